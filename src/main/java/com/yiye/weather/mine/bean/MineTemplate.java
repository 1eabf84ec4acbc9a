package com.yiye.weather.mine.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One group of the mine page: its title and its items.
 */
public class MineTemplate implements Serializable {

    public String title;
    public List<TemplateItem> template;

    public String getTitle() {
        return title;
    }

    public List<TemplateItem> getTemplate() {
        return template;
    }
}
