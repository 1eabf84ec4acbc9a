/*
 * Shared helpers for the Robolectric tests. startServer clears ObserverHub observers and starts
 * the data server on the port taken from the server_url string. waitFor pumps the main looper
 * until a condition holds or ten seconds pass. login stores a signed-in user, text flattens a view
 * tree's visible texts into one string, and screenshot renders a view to a PNG file. Tests call
 * startServer in setup before building activities, and call waitFor after any action whose answer
 * arrives on another thread.
 */
package com.yiye.weather;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.weather.core.event.ObserverHub;

import com.fixture.tremble.detective.R;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.InvocationTargetException;
import java.net.BindException;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

/** Starts the stand-in data server once and waits for answers on the main looper. */
public final class TestSupport {

    public static void startServer() throws Exception {
        // Pages of earlier tests are never destroyed: keep them from hearing this test's commands.
        ObserverHub.getInstance().deleteObservers();
        // The port comes from the app's own server_url resource, so the URLs the app builds reach
        // this server.
        int port = Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.server_url)).getPort();
        try {
            // DataServer is found by name in the default package and called reflectively; invoke
            // wraps anything it throws in InvocationTargetException.
            Class.forName("DataServer").getMethod("start", int.class, String.class).invoke(null, port, "stubs/server/data.txt");
        } catch (InvocationTargetException e) {
            // A BindException means the port is already bound, as after an earlier call in the
            // same run; it is ignored, and any other failure is rethrown.
            if (!(e.getCause() instanceof BindException)) {
                throw e;
            }
        }
    }

    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        // The deadline is ten seconds of wall-clock time from the call.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // idle() runs the tasks waiting on the paused main looper, so callbacks posted from
            // background threads are delivered before each check. The check also follows the first
            // idle, so a condition that is already true returns without sleeping.
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            // The deadline is checked only after a failed check, so a condition that turns true on
            // the last pass still passes; a timeout throws AssertionError and fails the test.
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // The pause lets background network threads make progress between looper passes.
            Thread.sleep(20);
        }
    }

    /** Stores a signed-in user where a sign-in would. */
    public static void login() {
        // commit() is synchronous, so an activity built right after this call reads these values.
        RuntimeEnvironment.getApplication().getSharedPreferences("user", Context.MODE_PRIVATE).edit()
                .putString("user_id", "10001").putString("nickname", "缓存昵称").putString("avatar", "").commit();
    }

    public static String text(View view) {
        // A view that is not VISIBLE adds nothing, and neither do any of its children.
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // Each non-empty text is followed by " | ", so texts "a" and "b" give "a | b | ".
            return text.length() > 0 ? text + " | " : "";
        }
        StringBuilder all = new StringBuilder();
        // A view that is neither a TextView nor a ViewGroup yields "".
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.append(text(((ViewGroup) view).getChildAt(i)));
            }
        }
        return all.toString();
    }

    public static void screenshot(View view, String name) throws Exception {
        // Each side is clamped to at least 1 because createBitmap rejects a zero width or height,
        // as for a view not yet laid out.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File file = new File("target/screenshots/" + name + ".png");
        // target/screenshots is created relative to the process working directory.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
