/*
 * Loads images through one shared instance. Every method picks a context (the one passed in, or
 * else the ImageView's own), builds a request through Glide.with with a placeholder, an error image and
 * DiskCacheStrategy.ALL, and hands the request to the target view. loadImage adds a CircleTransform and
 * is used for avatars. loadImageWithFallback is used for covers and sends URLs ending in .gif
 * through a separate asGif() chain. Runtime and checked exceptions raised while building a request are
 * printed, not passed to the caller.
 */
package app.util;

import android.content.Context;
import android.widget.ImageView;

import app.common.transform.CircleTransform;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import com.fixture.tremble.detective.R;

public class ImageLoader {
    public static volatile ImageLoader instance = null;

    /**
     * The instance is created under the class lock, so concurrent first calls still share one
     * instance.
     */
    public static ImageLoader getInstance() {
        synchronized (ImageLoader.class) {
            if (instance == null) {
                instance = new ImageLoader();
            }
            return instance;
        }
    }
    /**
     * 加载图片
     */
    public void loadImage(Context context, ImageView imageView, Object url, int errorResId) {
        // Returns without loading when there is no view to load into.
        if (imageView == null || imageView.getContext() == null) {
            return;
        }
        try {
            Glide.with(context != null ? context : imageView.getContext())
                    .load(url)
                    .placeholder(R.drawable.ic_user_default_avatar)
                    .error(errorResId)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .dontAnimate()
                    .transform(new CircleTransform())
                    .into(imageView);
        } catch (RuntimeException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * 加载头像
     */
    public void loadAvatar(final ImageView imageView, Object url) {
        // Uses the default avatar as both placeholder and error image, and the ImageView's own
        // context.
        loadImage(null, imageView, url, R.drawable.ic_user_default_avatar);
    }
    public void loadCoverSized(Context context, ImageView imageView, Object url, int errorResId) {
        // Fixes the placeholder to the default cover; the error image still comes from the caller.
        loadImageWithFallback(context, imageView, url, R.drawable.ic_default_item_cover, errorResId);
    }
    public void loadImageWithFallback(Context context, ImageView imageView, Object url, int placeholderResId, int errorResId) {
        // A null url still goes to Glide, which clears the view's earlier request and shows the
        // error image.
        if (imageView == null) return;
        try {
            if (url instanceof String) {
                String urlStr = (String) url;
                // Only the exact suffixes .gif and .GIF match, so "a.Gif" or "a.gif?w=1" goes
                // through the plain chain below.
                if (urlStr.endsWith(".gif") || urlStr.endsWith(".GIF")) {
                    Glide.with(context != null ? context : imageView.getContext())
                            .asGif().load(urlStr)
                            .error(errorResId)
                            .placeholder(placeholderResId)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(imageView);
                    return;
                }
            }
            // Any url that is not a String always takes this path.
            Glide.with(context != null ? context : imageView.getContext())
                    .load(url)
                    .placeholder(placeholderResId)
                    .error(errorResId)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .dontAnimate()
                    .into(imageView);
        } catch (RuntimeException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public void loadDefaultCover(ImageView imageView, Object url) {
        // Uses the default cover as both placeholder and error image.
        loadCoverSized(null, imageView, url, R.drawable.ic_default_item_cover);
    }
}
