/*
 * Static helpers for hiding the soft keyboard, turning an Activity translucent by reflection,
 * copying to the clipboard, converting between dp and px, trimming URL queries, returning fixed
 * package and version values, reading a device id, checking network state, measuring screen sides
 * and sizing dialogs. Many read the process-wide context from WZApplication.getInstance() or
 * AppContextHolder.getContext() instead of taking one as a parameter, so the application must be
 * set up before they are called. Most failures are caught and turned into a fallback result such
 * as false, -1, null or "0" rather than thrown.
 */
package app.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityOptions;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.core.content.ContextCompat;

import app.AppContextHolder;
import app.manager.user.UserManager;

import com.yiye.weather.WZApplication;

import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.util.regex.Pattern;

public class KeyboardUtil {

    public static final DecimalFormat decimalFormat = new DecimalFormat();
    /**
     * Matches text between two # signs with no # inside, for example "#topic#" in "see #topic#
     * now".
     */
    public static final Pattern hashtagPattern = Pattern.compile("#[^#]+#");
    public static float[] cache = null;




    public static void hideKeyboard(final Activity activity, final EditText text) {

        // A missing or finishing Activity is skipped.
        if (activity == null) return;
        if (activity.isFinishing()) return;
        try {
            InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            // The keyboard is hidden for whatever view currently has focus in the Activity, and
            // only when that view has a window token. HIDE_NOT_ALWAYS keeps a keyboard that was
            // opened with SHOW_FORCED on screen.
            if (inputMethodManager.isActive() && activity.getCurrentFocus() != null && activity.getCurrentFocus().getWindowToken() != null)
                inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (RuntimeException e) {
            e.printStackTrace();
        } catch (final Throwable e) {
            e.printStackTrace();
        }
    }


    /**
     * 通过反射将Activity转为透明
     */
    public static void convertActivityToTranslucent(final Activity activity) {
        // Lollipop and later use the two-argument form, which also passes the Activity's options.
        // Older versions use the one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setTranslucentLollipop(activity);
        } else {
            setTranslucentLegacy(activity);
        }
    }

    public static void setTranslucentLollipop(final Activity activity) {
        try {
            // The Activity's options are read first so they can be handed to convertToTranslucent.
            Method getActivityOpts = Activity.class.getDeclaredMethod("getActivityOptions");
            getActivityOpts.setAccessible(true);
            Object opts = getActivityOpts.invoke(activity);
            Class<?>[] classes = Activity.class.getDeclaredClasses();
            Class<?> translucentConversionListenerClazz = null;
            // The listener type is found by its simple name. If several declared classes match,
            // the last one wins.
            for (Class<?> clazz : classes) {
                if (clazz.getSimpleName().contains("TranslucentConversionListener")) {
                    translucentConversionListenerClazz = clazz;
                }
            }
            Method convertToTranslucent = Activity.class.getDeclaredMethod("convertToTranslucent",
                    translucentConversionListenerClazz, ActivityOptions.class);
            convertToTranslucent.setAccessible(true);
            convertToTranslucent.invoke(activity, null, opts);
        } catch (final Throwable e) {
        }
    }

    public static void setTranslucentLegacy(final Activity activity) {
        try {
            Class<?>[] classes = Activity.class.getDeclaredClasses();
            Class<?> translucentConversionListenerClazz = null;
            for (Class<?> clazz : classes) {
                if (clazz.getSimpleName().contains("TranslucentConversionListener")) {
                    translucentConversionListenerClazz = clazz;
                }
            }
            Method convertToTranslucent = Activity.class.getDeclaredMethod("convertToTranslucent",
                    translucentConversionListenerClazz);
            convertToTranslucent.setAccessible(true);
            // The null is wrapped in an Object[] so that it reaches the method as one null
            // argument rather than as a null varargs array.
            convertToTranslucent.invoke(activity, new Object[]{null});
        } catch (final Throwable e) {
        }
    }




    public static boolean copyToClipboard(final Context context, final String value) {
        // Null or empty text returns false without touching the clipboard.
        if (TextUtils.isEmpty(value)) return false;
        // Returns true once setText has run. A RuntimeException from the service is printed and
        // gives false.
        try {
            final ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setText(value);
            return true;
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        return false;

    }



    public static int dpToPx(float dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel: 10 dp at density 2.75 gives
        // 27.5 + 0.5 = 28 px.
        return (int) (dp * WZApplication.getInstance().getResources().getDisplayMetrics().density + 0.5f);
    }




    public static String removeUrlQuery(String imageUrl) {
        // Null or empty input gives an empty string, not null.
        String url = "";
        if (TextUtils.isEmpty(imageUrl)) {
            return url;
        }
        if (imageUrl.contains("?")) {
            // Cuts at the first '?', where the query starts: "a.jpg?x=1" becomes "a.jpg", "a?b?c" becomes "a".
            int queryIndex = imageUrl.indexOf("?");
            url = imageUrl.substring(0, queryIndex);
        } else {
            // Input without '?' is returned unchanged.
            return imageUrl;
        }
        return url;
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable != null) {
            try {
                // A Drawable that is not a BitmapDrawable fails the cast and yields null, as does
                // a null drawable.
                BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
                return bitmapDrawable.getBitmap();
            } catch (RuntimeException e) {
            }
        }
        return null;
    }

    public static String getPackageName(){
        // Returns a fixed string; nothing is read from the running package. getVersionName and
        // getVersionCode also return fixed values.
        return "com.fixture.tremble.detective";
    }
    /**
     * 获取当前版本名
     *
     * @return
     */
    public static String getVersionName() {
        return "1.0.1";

    }/**
     * 获取当前版本号
     * 10001 v 1.0.1
     * @return
     */
    public static int getVersionCode() {
        return 10001;
    }


    /**
     * 获取手机的IMEI字符串
     *
     * @param context 上下文
     * @return 唯一字符串
     */
    @SuppressLint("HardwareIds")
    public static String getImei(Context context) {
        // "0" is the result when the permission is missing or the phone reports no id.
        String deviceId = "0";
        int sdkVersion = Build.VERSION.SDK_INT;

        // Android 10 及以上使用本地保存的设备ID
        if (sdkVersion >= Build.VERSION_CODES.Q) {
            // From Android 10 on the id comes from UserManager, and no permission check is made.
            return UserManager.getInstance().getDeviceId();
        } else {
            try {
                TelephonyManager telephonyManager =
                        (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

                // Without READ_PHONE_STATE the method returns "0" before any TelephonyManager
                // call.
                if (ContextCompat.checkSelfPermission(
                        context,
                        Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                    return deviceId;
                }

                if (sdkVersion >= Build.VERSION_CODES.O) {
                    deviceId = telephonyManager.getImei();
                } else {
                    deviceId = telephonyManager.getDeviceId();
                }

                // A null or empty id from the phone also becomes "0".
                if (TextUtils.isEmpty(deviceId)) {
                    deviceId = "0";
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            return deviceId;
        }
    }


    /**
     * 得到网络类型
     *
     * @return 0 网络不可用  1 wifi   2 其他  -1 获取失败
     */
    public static int getNetworkType() {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) WZApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                // Online means the active network is both connected and in the CONNECTED state.
                // Every type other than Wi-Fi, mobile included, returns 2.
                if (networkInfo != null && networkInfo.isConnected() && networkInfo.getState() == NetworkInfo.State.CONNECTED) {
                    if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                        return 1;
                    } else {
                        return 2;
                    }
                } else {
                    return 0;
                }
            }
        } catch (Exception e) {
        }
        // -1 is reached when the service is null or any lookup throws.
        return -1;
    }

    /**
     * 获取屏幕长边
     */
    public static int getScreenLongSide() {
        DisplayMetrics dm = AppContextHolder.getContext().getResources().getDisplayMetrics();
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        // Reads the current metrics, so portrait and landscape give the same answer: 1080x2340
        // gives 2340 here and 1080 from getScreenShortSide.
        return width > height ? width : height;
    }

    /**
     * 获取屏幕当前宽度
     */
    public static int screenWidth() {
        return AppContextHolder.getContext().getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 获取屏幕短边
     */
    public static int getScreenShortSide() {
        DisplayMetrics dm = AppContextHolder.getContext().getResources().getDisplayMetrics();
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        return width > height ? height : width;
    }


    /**
     * 判断网络状态是WiFi或者移动网络
     *
     * @return true  wifi, 4G
     */
    public static boolean isMobileOrWifiConnected() {
        ConnectivityManager cm = (ConnectivityManager) WZApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        if (networkInfo == null) {
            return false;
        }

        // Only the network type is checked, not whether it is connected. Any type besides mobile
        // and Wi-Fi gives false.
        int nType = networkInfo.getType();
        if (nType == ConnectivityManager.TYPE_MOBILE || nType == ConnectivityManager.TYPE_WIFI) {
            return true;
        }

        return false;
    }

    /**
     * 判断设备是否在联网
     *
     * @return true 联网   false  不联网
     */
    public static boolean isNetworkAvailable() {
        ConnectivityManager mgr = (ConnectivityManager) WZApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);

        try {
            NetworkInfo activeInfo = mgr.getActiveNetworkInfo();
            // Checks availability rather than connection; a null active network or an exception
            // gives false.
            if ((activeInfo != null) && activeInfo.isAvailable()) {
                return true;
            }
        } catch (Exception e) {
        }

        return false;
    }


    public static int pxToDp(final Context context, final float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Rounds to the nearest dp like dpToPx: 28 px at density 2.75 is 10.18 + 0.5, cast to 10.
        return (int) (pxValue / scale + 0.5f);
    }

    public static int setDialogWidth(Dialog dialog) {
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        WindowManager windowManager = (WindowManager) dialog.getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm);
        // Height wraps its content; only the width follows the screen.
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        int width = 0;
        // 窗口背景设为透明
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // 按屏幕宽度设置对话框宽度
        width = windowManager.getDefaultDisplay().getWidth();
        // Margins depend on screen width: up to 720 px subtracts 100, 721 to 1099 subtracts 200,
        // 1101 to 1499 subtracts 280, and everything else subtracts 200. For example 1080 gives
        // 880 and 1440 gives 1160. A width of exactly 1100 falls through to the last branch and
        // gives 900.
        if (width <= 720) {
            width = width - 100;
            lp.width = width;
        } else if (width > 720 && width < 1100) {
            width = width - 200;
            lp.width = width;
        } else if (width > 1100 && width < 1500) {
            width = width - 280;
            lp.width = width;
        } else {
            width = width - 200;
            lp.width = width;
        }

        // 居中显示
        lp.gravity = Gravity.CENTER;
        // Returns the width written into lp, for example 880 on a 1080 px wide screen.
        return lp.width;
    }

}
