/*
 * Holds the mine page's groups, each one a MineTemplate.
 */
package com.yiye.weather.mine.bean;

import java.io.Serializable;
import java.util.List;

public class TemplateData implements Serializable {

    public List<MineTemplate> tools;

    public List<MineTemplate> getTools() {
        return tools;
    }
}
