/*
 * Shows short text messages in a floating view. In debug mode (ConfigFlag.isDebug) the text view
 * is added straight to the WindowManager as an overlay window and removed after the duration by a
 * delayed runnable; otherwise it is handed to a SystemToast. getInstance must run first, because
 * it stores the application context and debug flag that the constructor and view builders read.
 * Each showText or showAtDefaultPosition call removes the view on screen, builds a fresh TextView
 * and shows it with the one shared LayoutParams.
 */
package toast;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import app.AppContextHolder;
import app.util.ConfigFlag;
import app.util.KeyboardUtil;

import com.fixture.tremble.detective.R;

public class CustomToast {

    public WindowManager windowManager;
    public WindowManager.LayoutParams layoutParams;

    public View toastView;
    public Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Created lazily by getInstance, where double-checked locking on the class keeps two threads
     * from building two instances.
     */
    public static CustomToast instance;

    /**
     * Both are reassigned on every getInstance call, so each show follows the debug flag current
     * at that call.
     */
    public static Context appContext;
    public static boolean debugEnabled;

    /**
     * Posted with the show duration. removeToastView cancels it, so a pending hide from an earlier
     * toast cannot cut the next one short.
     */
    public final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            removeToastView();
        }
    };


    public static CustomToast getInstance() {
        appContext = AppContextHolder.getContext();
        debugEnabled = ConfigFlag.isDebug();

        if (instance == null) {
            synchronized (CustomToast.class) {
                if (instance == null) {
                    instance = new CustomToast();
                }
            }
        }
        return instance;
    }

    /**
     * Reads appContext, so it depends on getInstance having assigned it first.
     */
    public CustomToast() {
        if (windowManager == null) {
            windowManager = (WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE);
        }
        if (layoutParams == null) {
            createLayoutParams();
        }
    }

    public final View createTextView() {
        TextView textView = new TextView(appContext);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        textView.setTextColor(Color.WHITE);
        textView.setFocusable(false);
        textView.setClickable(false);
        textView.setFocusableInTouchMode(false);

        textView.setBackgroundResource(R.drawable.tv_bg_toast_center_shape);
        textView.setLineSpacing(KeyboardUtil.dpToPx(2), 1);
        textView.setPadding(KeyboardUtil.dpToPx(20), KeyboardUtil.dpToPx(10), KeyboardUtil.dpToPx(20), KeyboardUtil.dpToPx(10));
        // On a 1080 px wide screen, for example, the width is capped at 864 px and longer messages
        // wrap.
        textView.setMaxWidth((int) (KeyboardUtil.screenWidth() * 0.8));
        return textView;
    }

    public final void createLayoutParams() {
        layoutParams = new WindowManager.LayoutParams();

        // The window takes neither focus nor touches, so input keeps going to the app underneath.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;

        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        layoutParams.gravity = Gravity.CENTER;
        layoutParams.format = PixelFormat.TRANSLUCENT;

        // The window type is picked by API level: overlay on 26 and up, system error on 23–25,
        // system alert on 19–22 and toast type below 19. The overlay types need draw-over-apps
        // permission, and a failed addView is caught in showView.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
                } else {
                    layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
                }
            }
        }

        // 设置包名
        layoutParams.packageName = appContext.getPackageName();
        //使用toast动画
        layoutParams.windowAnimations = android.R.style.Animation_Toast;

        // 获取屏幕像素高度，并设置 y 坐标，使其从屏幕中心向下偏移一定距离
        int screenHeight = appContext.getResources().getDisplayMetrics().heightPixels;
        // For example, a 2000 px tall screen gives y = 400, so the centered window sits 400 px
        // below the middle.
        layoutParams.y = screenHeight / 5; // 向下偏移屏幕高度的 1/5
    }

    public final void removeToastView() {
        // Removal happens only in debug mode, the only mode that adds the view to the
        // WindowManager, and only while the view is attached, so a repeat call or an already
        // hidden view does nothing.
        if (toastView != null && toastView.getParent() != null && debugEnabled) {
            windowManager.removeView(toastView);
            handler.removeCallbacks(hideRunnable);
        }
    }

    public final void showView(int duration, int gravity) {
        if (debugEnabled) {
            removeToastView();
            try {
                windowManager.addView(toastView, layoutParams);
                // postDelayed treats duration as milliseconds, while the non-debug path passes the
                // same value to SystemToast.setDuration.
                handler.postDelayed(hideRunnable, duration);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            showSystemToast(duration, gravity);
        }
    }

    public void showText(String msg, int duration) {
        // This must run before toastView is replaced, because afterwards nothing refers to the old
        // view and it could not be removed.
        removeToastView();

        toastView = createTextView();
        if (toastView instanceof TextView) {
            ((TextView) toastView).setText(msg);
        }
        // Zeroing y drops the downward offset set in createLayoutParams and puts the text at the
        // exact center.
        layoutParams.y = 0;
        showView(duration, Gravity.CENTER);

    }

    public final void showSystemToast(int duration, int gravity) {
        try {
            SystemToast toast = new SystemToast(appContext);
            // The freshly built text view becomes the toast's content.
            toast.setView(toastView);
            toast.setDuration(duration);
            // NO_GRAVITY leaves the system toast at its default position.
            if (gravity != Gravity.NO_GRAVITY) {
                toast.setGravity(gravity, 0, 0);
            }
            toast.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showAtDefaultPosition(String placeText, int duration) {
        removeToastView();

        toastView = createTextView();
        if (toastView instanceof TextView) {
            ((TextView) toastView).setText(placeText);
        }

        showView(duration, Gravity.NO_GRAVITY); // 使用默认位置展示
    }

}
