package app.common.callback;

import android.view.View;

/**
 * The action of a Snackbar built by ToastUtil.showSnackbarWithIcon.
 */
public interface SnackbarCallback extends View.OnClickListener {
}
