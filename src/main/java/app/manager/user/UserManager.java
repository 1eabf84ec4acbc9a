package app.manager.user;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import app.AppContextHolder;

import java.util.UUID;

/**
 * Keeps the signed-in user (user_id, nickname, avatar) and the device id in the "user"
 * preferences. Signing in is a service of its own that writes these keys; the app only reads them.
 */
public class UserManager {

    public static final UserManager instance = new UserManager();

    public static UserManager getInstance() {
        return instance;
    }

    public SharedPreferences prefs() {
        return AppContextHolder.getContext().getSharedPreferences("user", Context.MODE_PRIVATE);
    }

    public boolean isLogin() {
        return !TextUtils.isEmpty(getUserId());
    }

    public String getUserId() {
        return prefs().getString("user_id", "");
    }

    public String getNickname() {
        return prefs().getString("nickname", "");
    }

    public String getAvatar() {
        return prefs().getString("avatar", "");
    }

    /**
     * Made once and kept, so the same device keeps its city cards across starts.
     */
    public synchronized String getDeviceId() {
        String deviceId = prefs().getString("device_id", "");
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = UUID.randomUUID().toString();
            prefs().edit().putString("device_id", deviceId).apply();
        }
        return deviceId;
    }
}
