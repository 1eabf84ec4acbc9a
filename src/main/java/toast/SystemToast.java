package toast;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

/**
 * A system Toast carrying CustomToast's view. The duration is given in milliseconds and mapped to
 * the nearest Toast length.
 */
public class SystemToast {

    public final Toast toast;

    public SystemToast(Context context) {
        toast = new Toast(context);
    }

    public void setView(View view) {
        toast.setView(view);
    }

    public void setDuration(int duration) {
        toast.setDuration(duration > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
    }

    public void setGravity(int gravity, int xOffset, int yOffset) {
        toast.setGravity(gravity, xOffset, yOffset);
    }

    public void show() {
        toast.show();
    }
}
