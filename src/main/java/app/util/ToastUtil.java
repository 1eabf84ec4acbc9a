/*
 * Shows short messages either as system Toasts or through CustomToast, and builds styled Snackbars
 * that carry an inflated icon-and-text layout. ConfigFlag.isCustomToastEnabled chooses between
 * CustomToast and Toast in showMessage, and in showToast only below Android O. From O on,
 * showToast always uses a Toast. Null or empty text is dropped before anything is shown, except in
 * showSnackbarWithIcon, which always shows.
 */
package app.util;

import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.AppContextHolder;
import app.common.callback.SnackbarCallback;
import toast.CustomToast;

import com.fixture.tremble.detective.R;
import com.google.android.material.snackbar.Snackbar;

public class ToastUtil {

    public static void showSnackbar(String msg) {
        // Sends the text to CustomToast with a duration argument of 3500; no Snackbar is built
        // here.
        if (!TextUtils.isEmpty(msg))
            CustomToast.getInstance().showText(msg, 3500);
    }

    public static void showToast(final String message) {
        if (TextUtils.isEmpty(message)) {
            return;
        }

        // From Android O (API 26) on, the flag is ignored and a system Toast is always used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Uses the application context, so no Activity has to be at hand.
            Toast.makeText(AppContextHolder.getContext().getApplicationContext(), message, Toast.LENGTH_SHORT).show();
        } else {
            if (ConfigFlag.isCustomToastEnabled()) {
                CustomToast.getInstance().showText(message, 2000);
            } else {
                Toast.makeText(AppContextHolder.getContext().getApplicationContext(), message, Toast.LENGTH_SHORT).show();
            }
        }
    }


    public static void showSnackbarWithIcon(View view, String message, SnackbarCallback callback, int icon, String assertsFile, String snackText) {
        // The Snackbar's own text is left null; the visible text comes from the layout inflated
        // below.
        Snackbar snackbar = Snackbar.make(view, null, Snackbar.LENGTH_LONG);
        // The action is set only when both a label and a callback are given.
        if (!TextUtils.isEmpty(message) && callback != null) {
                    snackbar.setAction(message, callback);
        }
        // The view returned by getView() is cast to SnackbarLayout below, so it must be of that type.
        View snackbarView = snackbar.getView();
        snackbarView.setBackgroundColor(ResourceUtils.getColor(R.color.gray_cc));
        // 自定义actionButton 的文字颜色
        Button actionButton = snackbarView.findViewById(R.id.snackbar_action);
        actionButton.setTextColor(ResourceUtils.getColor(R.color.gray_77));
        // 定义 Snackbar 根布局
        Snackbar.SnackbarLayout snackbarLayout = (Snackbar.SnackbarLayout) snackbarView;
        // 定义显示文字的控件
        TextView errorMessageView = null;
        View layout = LayoutInflater.from(snackbarView.getContext()).inflate(R.layout.snackbar_error_layout, null);
        errorMessageView = layout.findViewById(R.id.tv_message);
        // assertsFile only picks the text colour: "snackbar_error" gives tips_color,
        // "snackbar_done" gives green, and any other value keeps the layout's own colour.
        if (TextUtils.equals(assertsFile, "snackbar_error")) {
            errorMessageView.setTextColor(ResourceUtils.getColor(R.color.tips_color));
        } else if (TextUtils.equals(assertsFile, "snackbar_done")) {
            errorMessageView.setTextColor(ResourceUtils.getColor(R.color.green));
        }
        errorMessageView.setText(snackText);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        // 将自定义的 View 添加到 Snackbar 根布局中
        snackbarLayout.addView(layout, 0, params);

        // The icon is looked up in the whole Snackbar layout, so the inflated layout must contain
        // iv_icon.
        ImageView imageView = snackbarLayout.findViewById(R.id.iv_icon);
        imageView.setImageResource(icon);
        snackbar.show();
    }

    public static void showMessage(String message) {
        if (TextUtils.isEmpty(message)) {
            return;
        }
        // With the flag on, text goes to CustomToast at its default position. With the flag off,
        // showToast decides by Android version.
        if(ConfigFlag.isCustomToastEnabled()){
            CustomToast.getInstance().showAtDefaultPosition(message, 2000);
        }else {
            showToast(message);

        }

    }
}
