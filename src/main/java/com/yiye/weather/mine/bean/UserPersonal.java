/*
 * Holds a user's id, nickname and avatar as strings with read-only getters. It is Serializable, so
 * it can travel in an Intent or Bundle.
 */
package com.yiye.weather.mine.bean;

import java.io.Serializable;

public class UserPersonal implements Serializable {

    public String userid;
    public String nickname;
    public String avatar;

    public String getUserid() {
        return userid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }
}
