/*
 * Shows a centered consent dialog whose text links to the service agreement and privacy policy
 * pages, each opened in WebViewActivity with its title as the page title. Callers chain create,
 * the with* setters and then show the dialog. The submit and cancel buttons both dismiss it and
 * then report the choice through the optional Callback.
 */
package privacy.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.weather.core.base.BaseDialog;
import app.util.KeyboardUtil;

import com.fixture.tremble.detective.R;
import com.yiye.weather.webview.ui.WebViewActivity;

public class PrivacyDialog extends BaseDialog implements View.OnClickListener {

    /**
     * Optional listener; while it is null, both buttons only dismiss the dialog.
     */
    public Callback mCallback;

    public static PrivacyDialog create(Activity context) {
        return new PrivacyDialog(context);
    }

    public PrivacyDialog(@NonNull Activity context) {
        super(context, R.style.CenterDialogAnimationStyle);
        setContentView(R.layout.dialog_privacy_service);
        KeyboardUtil.setDialogWidth(this);
    }

    @Override
    public void setupViews() {
        TextView tv = findViewById(R.id.dialog_provacy_text);

        String textString = "你可阅读《服务协议》《隐私政策》了解详细信息。如你同意请点击”同意“开始接受我们的服务。";
        SpannableString styledString = new SpannableString(textString);
        //设置颜色
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#28A9FF"));
        // Span offsets count the characters of textString: "你可阅读" fills 0–3, "《服务协议》" fills 4–9
        // and "《隐私政策》" fills 10–15, so the color covers both titles with their brackets, since the
        // end index 16 is exclusive.
        styledString.setSpan(colorSpan, 4, 16, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        //设置点击字体样式和点击事件
        ClickableSpan serviceSpan = new ClickableSpan() {
            // Overriding updateDrawState without calling super keeps ClickableSpan's default link
            // color and underline off, so the blue comes from colorSpan alone.
            @Override
            public void updateDrawState(TextPaint ds) {
                //设置超链接字体是否显示下划线
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View widget) {
                WebViewActivity.loadUrl(getContext(), "https://policy.example/service.html", "《服务协议》");
            }
        };
        // Offsets 4 to 10 make only the service agreement title clickable; the privacy span takes
        // over at 10.
        styledString.setSpan(serviceSpan, 4, 10, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        ClickableSpan privacySpan = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                //设置超链接字体是否显示下划线
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View widget) {
                WebViewActivity.loadUrl(getContext(), "https://policy.example/privacy.html", "《隐私政策》");

            }
        };
        styledString.setSpan(privacySpan, 10, 16, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        //设置文字点击可以点击
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        tv.setText(styledString);

        findViewById(R.id.btn_submit).setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);
    }

    public PrivacyDialog withCancelable(boolean cancelable) {
        setCancelable(cancelable);
        return this;
    }

    public PrivacyDialog withCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        setCanceledOnTouchOutside(canceledOnTouchOutside);
        return this;
    }

    public PrivacyDialog withCallback(Callback callback) {
        mCallback = callback;
        return this;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        // Each branch dismisses before calling back, so a callback that finishes the activity or
        // opens another dialog runs with this one already closed.
        if( id == R.id.btn_cancel) {
            dismiss();
            if (mCallback != null) {
                mCallback.onCancel();
            }
        }
        else if(id == R.id.btn_submit){
            dismiss();
            if (mCallback != null) {
                mCallback.onConfirm();
            }
        }
    }

    /**
     * onConfirm answers the submit button and onCancel the cancel button; both must be
     * implemented.
     */
    public static abstract class Callback {
        public abstract void onConfirm();
        public abstract void  onCancel();
    }

}
