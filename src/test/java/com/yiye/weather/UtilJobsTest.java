/*
 * Tests utility code with Robolectric's native graphics: the KeyboardUtil and ToastUtil statics,
 * the CustomToast overlay, the icon snackbar, PrivacyDialog, ImageLoader, and device and screen
 * helpers. ConfigFlag.debug and ConfigFlag.customToastEnabled decide whether messages go to a
 * system Toast, a Toast with a custom view, or the CustomToast overlay. Tests set these flags, and
 * reset() clears both flags and the CustomToast singleton after each test. page() builds a
 * WebViewActivity to serve as a host window, and looper is the paused main looper that tests
 * advance to run delayed hides.
 */
package com.yiye.weather;

import static app.util.KeyboardUtil.*;
import static app.util.ToastUtil.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.graphics.*;
import android.graphics.drawable.*;
import android.net.*;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.*;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.*;
import app.common.callback.SnackbarCallback;
import app.util.*;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.fixture.tremble.detective.R;
import com.yiye.weather.webview.ui.WebViewActivity;
import java.io.*;
import java.time.Duration;
import java.util.Base64;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.*;
import org.robolectric.shadows.*;
import privacy.dialog.PrivacyDialog;
import toast.CustomToast;

/** Messages, snackbar, privacy dialog, image loading and device helpers. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UtilJobsTest {
  Application app = RuntimeEnvironment.getApplication();
  ShadowLooper looper = shadowOf(Looper.getMainLooper());

  @After
  public void reset() {
    // The flags and the singleton are static, so they would otherwise carry into the next test.
    ConfigFlag.debug = ConfigFlag.customToastEnabled = null;
    CustomToast.instance = null;
  }

  Activity page() {
    return Robolectric.buildActivity(WebViewActivity.class).setup().get();
  }

  static String text(View v) {
    return ((TextView) v).getText().toString();
  }

  @Test
  public void messagesGoToToastOrCustomToast() {
    // With both flags null, messages go to a plain system Toast.
    showToast("a");
    assertEquals("a", ShadowToast.getTextOfLatestToast());
    // Empty text, null and empty snackbar text show nothing, so the count stays at the single
    // toast from "a".
    showToast("");
    showMessage(null);
    showSnackbar("");
    assertEquals(1, ShadowToast.shownToastCount());
    // With debug false and custom toasts on, showMessage and showSnackbar put their text in a
    // Toast with its own view; the showSnackbar toast is long and centred, while showToast still
    // shows plain text.
    ConfigFlag.debug = false;
    ConfigFlag.customToastEnabled = true;
    showMessage("b");
    assertEquals("b", text(ShadowToast.getLatestToast().getView()));
    showSnackbar("c");
    Toast t = ShadowToast.getLatestToast();
    assertEquals("c", text(t.getView()));
    assertEquals(Toast.LENGTH_LONG, t.getDuration());
    assertEquals(Gravity.CENTER, t.getGravity());
    showToast("d");
    assertEquals("d", ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void debugOverlayRemovesItselfAfterItsTime() {
    // With debug also true, messages go to the CustomToast overlay instead of any Toast, as the
    // zero toast count at the end confirms.
    ConfigFlag.debug = ConfigFlag.customToastEnabled = true;
    showMessage("a");
    CustomToast toast = CustomToast.getInstance();
    View first = toast.toastView;
    // showMessage puts the overlay at y = 470 / 5 = 94, while a direct showText call below uses y
    // 0.
    assertEquals(470 / 5, toast.layoutParams.y);
    // The first overlay is still attached at 1900 ms and gone by 2100 ms, so its time ends between
    // the two.
    looper.idleFor(Duration.ofMillis(1900));
    assertNotNull(first.getParent());
    looper.idleFor(Duration.ofMillis(200));
    assertNull(first.getParent());
    toast.showText("b", 1000);
    View second = toast.toastView;
    assertEquals(0, toast.layoutParams.y);
    // A new message replaces the current overlay: the showText view is detached, and the
    // snackbar's new view is attached.
    showSnackbar("c");
    looper.idle();
    assertNull(second.getParent());
    assertNotNull(toast.toastView.getParent());
    // The snackbar's overlay is gone after another 3500 ms.
    looper.idleFor(Duration.ofMillis(3500));
    assertNull(toast.toastView.getParent());
    assertEquals(0, ShadowToast.shownToastCount());
  }

  /**
   * Shows an icon snackbar over the activity content and checks that "出错" and the icon are
   * visible. The action must show only when the label is non-empty and the callback non-null. The
   * action is clicked either way, and the message text colour is returned.
   */
  int snack(String label, SnackbarCallback cb, String file) {
    Activity a = page();
    showSnackbarWithIcon(a.findViewById(android.R.id.content), label, cb, R.drawable.ic_weather_sunny, file, "出错");
    looper.idle();
    TextView msg = a.findViewById(R.id.tv_message);
    assertTrue(msg.isShown());
    assertEquals("出错", text(msg));
    assertNotNull(((ImageView) a.findViewById(R.id.iv_icon)).getDrawable());
    View action = a.findViewById(R.id.snackbar_action);
    assertEquals(!label.isEmpty() && cb != null, action.isShown());
    action.performClick();
    return msg.getCurrentTextColor();
  }

  @Test
  public void snackbarWithIconColoursTextAndOffersAction() {
    boolean[] clicked = {false};
    // The file name picks the colour. "snackbar_error" gives tips_color and its callback runs.
    // "snackbar_done" gives green even with no callback and a hidden action. Any other name gives
    // 0xFF333333.
    assertEquals(app.getColor(R.color.tips_color), snack("重试", v -> clicked[0] = true, "snackbar_error"));
    assertTrue(clicked[0]);
    assertEquals(app.getColor(R.color.green), snack("重试", null, "snackbar_done"));
    assertEquals(0xFF333333, snack("", v -> {}, "other"));
  }

  @Test
  public void privacyDialogLinksOpenPagesAndButtonsAnswer() {
    Activity a = page();
    StringBuilder log = new StringBuilder();
    PrivacyDialog.Callback cb = new PrivacyDialog.Callback() {
      public void onConfirm() { log.append("ok"); }
      public void onCancel() { log.append("no"); }
    };
    PrivacyDialog d = PrivacyDialog.create(a).withCallback(cb);
    d.show();
    TextView tv = d.findViewById(R.id.dialog_provacy_text);
    Spanned s = (Spanned) tv.getText();
    // The dialog text carries exactly two ClickableSpans, the service agreement first and the
    // privacy policy second.
    ClickableSpan[] spans = s.getSpans(0, s.length(), ClickableSpan.class);
    assertEquals(2, spans.length);
    String[] urls = {"https://policy.example/service.html", "https://policy.example/privacy.html"}, titles = {"《服务协议》", "《隐私政策》"};
    for (int i = 0; i < 2; i++) {
      assertEquals(titles[i], s.subSequence(s.getSpanStart(spans[i]), s.getSpanEnd(spans[i])).toString());
      // Clicking a span starts WebViewActivity; the recorded intent is built into a real activity
      // to check that it shows the span text as title and loads the matching URL.
      spans[i].onClick(tv);
      Activity web = Robolectric.buildActivity(WebViewActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
      assertEquals(titles[i], text(web.findViewById(R.id.webview_title)));
      assertEquals(urls[i], shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
    }
    // Submit and cancel each dismiss their dialog and call their callback once; "okno" shows both
    // the order and the count across the two dialogs.
    d.findViewById(R.id.btn_submit).performClick();
    assertFalse(d.isShowing());
    d = PrivacyDialog.create(a).withCallback(cb);
    d.show();
    d.findViewById(R.id.btn_cancel).performClick();
    assertFalse(d.isShowing());
    assertEquals("okno", log.toString());
  }

  ImageView view() {
    ImageView v = new ImageView(app);
    // Fixed 50×50 layout params give Glide a target size, which is why round() expects a bitmap 50
    // pixels wide.
    v.setLayoutParams(new ViewGroup.LayoutParams(50, 50));
    return v;
  }

  static Bitmap bitmap(ImageView v) {
    return v.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) v.getDrawable()).getBitmap() : null;
  }

  /**
   * A transparent corner pixel and an opaque centre pixel show that a circular crop was applied.
   */
  static boolean round(ImageView v) {
    Bitmap b = bitmap(v);
    return b != null && b.getWidth() == 50 && Color.alpha(b.getPixel(0, 0)) == 0 && Color.alpha(b.getPixel(25, 25)) == 255;
  }

  @Test
  public void imageLoaderFillsViews() throws Exception {
    TestSupport.startServer();
    // Dropping Glide's singleton and caches makes every load below start fresh.
    Glide.tearDown();
    File dir = app.getCacheDir(), png = new File(dir, "c.png"), fake = new File(dir, "c.gif"), gif = new File(dir, "g.gif");
    Bitmap blue = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
    blue.eraseColor(Color.BLUE);
    // Both c.png and c.gif get PNG data; the sized load of c.gif is expected to end showing the
    // rain drawable given as its fallback.
    for (File f : new File[] {png, fake}) blue.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(f));
    // g.gif gets the bytes decoded from this Base64 text; loadImageWithFallback must turn them
    // into a GifDrawable.
    new FileOutputStream(gif).write(Base64.getDecoder().decode("R0lGODlhAQABAIAAAP8AAAAAACH5BAAAAAAALAAAAAABAAEAAAICRAEAOw=="));
    ImageLoader loader = ImageLoader.getInstance();
    ImageView avatar = view(), cover = view(), sized = view(), anim = view(), web = view();
    loader.loadAvatar(avatar, png);
    loader.loadDefaultCover(cover, png.getPath());
    loader.loadCoverSized(null, sized, fake.getPath(), R.drawable.ic_weather_rain);
    loader.loadImageWithFallback(app, anim, gif.getPath(), 0, 0);
    // This avatar comes from the data server over HTTP and must also come out round.
    loader.loadImage(app, web, app.getString(R.string.server_url) + "img/avatar.png", 0);
    // All five loads run asynchronously; the wait needs the round avatars, the blue cover, the
    // animated drawable and the rain fallback.
    TestSupport.waitFor(() -> round(avatar) && round(web) && bitmap(cover) != null && bitmap(cover).getPixel(0, 0) == Color.BLUE
        && anim.getDrawable() instanceof GifDrawable && sized.getDrawable() != null
        && shadowOf(sized.getDrawable()).getCreatedFromResId() == R.drawable.ic_weather_rain);
    // A null path makes the default cover show ic_default_item_cover after one looper pass.
    loader.loadDefaultCover(cover, null);
    looper.idle();
    assertEquals(R.drawable.ic_default_item_cover, shadowOf(cover.getDrawable()).getCreatedFromResId());
  }

  /**
   * Makes InputMethodManager.isActive() return true, so hideKeyboard takes its hiding path under
   * Robolectric.
   */
  @Implements(InputMethodManager.class)
  public static class ActiveIme extends ShadowInputMethodManager {
    @Implementation
    protected boolean isActive() { return true; }
  }

  /**
   * The qualifiers give a 400×700 dp screen at hdpi, which is 1.5 px per dp; the pixel values
   * below depend on this.
   */
  @Test
  @Config(qualifiers = "w400dp-h700dp-hdpi", shadows = ActiveIme.class)
  public void deviceHelpers() {
    Activity a = page();
    EditText e = new EditText(a);
    a.setContentView(e);
    shadowOf(a).setCurrentFocus(e);
    InputMethodManager imm = a.getSystemService(InputMethodManager.class);
    imm.showSoftInput(e, 0);
    // hideKeyboard hides the soft input for a live activity but leaves it showing once the
    // activity is finishing.
    hideKeyboard(a, e);
    assertFalse(shadowOf(imm).isSoftInputVisible());
    imm.showSoftInput(e, 0);
    a.finish();
    hideKeyboard(a, e);
    assertTrue(shadowOf(imm).isSoftInputVisible());
    // copyToClipboard returns true and stores the text, and returns false for empty text.
    assertTrue(copyToClipboard(app, "x"));
    assertEquals("x", app.getSystemService(ClipboardManager.class).getText().toString());
    assertFalse(copyToClipboard(app, ""));
    // At 1.5 density, dpToPx(3) = 4.5 → 5 and pxToDp(4) = 2.67 → 3, so both round to the nearest
    // integer.
    assertEquals(5, dpToPx(3));
    assertEquals(3, pxToDp(app, 4));
    // removeUrlQuery keeps what comes before the first '?', returns text without a '?' unchanged,
    // and gives "" for null.
    assertEquals("a", removeUrlQuery("a?b?c"));
    assertEquals("a", removeUrlQuery("a"));
    assertEquals("", removeUrlQuery(null));
    Bitmap b = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
    // A BitmapDrawable gives back its own bitmap; a ColorDrawable gives null.
    assertSame(b, drawableToBitmap(new BitmapDrawable(app.getResources(), b)));
    assertNull(drawableToBitmap(new ColorDrawable()));
    // The only thing checked about getImei is that it returns the same value on each call.
    assertEquals(getImei(app), getImei(app));
    // Robolectric's default active network is a connected mobile one, which gives 2; WiFi gives 1
    // and a disconnected network gives 0.
    assertEquals(2, getNetworkType());
    NetworkInfo n = app.getSystemService(ConnectivityManager.class).getActiveNetworkInfo();
    shadowOf(n).setConnectionType(ConnectivityManager.TYPE_WIFI);
    assertEquals(1, getNetworkType());
    shadowOf(n).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
    assertEquals(0, getNetworkType());
    // In landscape the long side is 700 dp × 1.5 = 1050 px and the short side is 400 dp × 1.5 =
    // 600 px; screenWidth then equals the long side.
    RuntimeEnvironment.setQualifiers("+land");
    assertEquals(1050, screenWidth());
    assertEquals(1050, getScreenLongSide());
    assertEquals(600, getScreenShortSide());
  }

  @Test
  public void dialogWidthKeepsAMarginByScreenWidth() {
    // Pairs of screen width in dp and the dialog width expected back; at mdpi one dp is one pixel.
    // The screen widths sit on both sides of 720 and 1100, so each boundary is checked from both
    // sides.
    int[] w = {720, 620, 721, 521, 1100, 900, 1101, 821, 1500, 1300};
    for (int i = 0; i < 10; i += 2) {
      RuntimeEnvironment.setQualifiers("w" + w[i] + "dp-h2000dp-mdpi");
      // setDialogWidth returns the width it applied, which is compared directly.
      assertEquals(w[i + 1], setDialogWidth(new Dialog(app)));
    }
  }
}
