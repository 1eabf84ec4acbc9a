package app.weather.core.base;

import android.app.Activity;
import android.app.Dialog;

/**
 * A dialog whose views are set up by setupViews as soon as its content is set.
 */
public abstract class BaseDialog extends Dialog {

    public BaseDialog(Activity context, int themeResId) {
        super(context, themeResId);
    }

    public abstract void setupViews();

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        setupViews();
    }
}
