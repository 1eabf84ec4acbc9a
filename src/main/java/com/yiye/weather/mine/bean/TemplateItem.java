/*
 * One item of a mine group: its title, icon and jump_url as strings, read only through getters.
 */
package com.yiye.weather.mine.bean;

import java.io.Serializable;

public class TemplateItem implements Serializable {

    public String title;
    public String icon;
    public String jump_url;

    public String getTitle() {
        return title;
    }

    public String getIcon() {
        return icon;
    }

    public String getJump_url() {
        return jump_url;
    }
}
