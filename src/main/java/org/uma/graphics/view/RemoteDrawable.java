/*
 * Draws a bitmap that an IResourceLoader fetches for a uri, painted through a BitmapShader into
 * the rounded bounds of AbsRoundedDrawable. Until the bitmap arrives, the default drawable is
 * shown. Loads start from setUri, bounds changes, setVisible or reload, but only while the state
 * is idle and the drawable is visible, has a callback and has had its bounds set, unless
 * ignoreAttach is true. Hiding the drawable cancels the load and drops the bitmap. Each request
 * carries a requestId, and BitmapDataAdapter drops responses from requests that were superseded or
 * cancelled. A fresh network bitmap fades in over transitionDuration milliseconds.
 */
package org.uma.graphics.view;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.ref.WeakReference;

import org.uma.cache.IImageLoader;
import org.uma.graphics.drawable.AbsRoundedDrawable;
import org.uma.marker.IResourceLoader;
import org.uma.network.ILoadDataListener;
import org.uma.network.LoadDataListener;
import org.uma.utils.UMaFlagUtils;
import org.uma.volley.IImageProcessor;

public class RemoteDrawable extends AbsRoundedDrawable {

    private WeakReference<IImageLoader> cacheManagerRef;
    private String uri;
    private Shader shader;
    /**
     * Incremented for each new request and on each cancel. Only the adapter whose captured id
     * still matches may deliver a result.
     */
    private int requestId;
    private Paint paint;
    private boolean ignoreVisibilityChange;
    private ColorFilter colorFilter;
    /**
     * Non-zero only while a fade-in is running; draw computes the current alpha from it.
     */
    private long transitionStartTime;
    private long transitionDuration = 281;
    private boolean transitionEnabled = true;
    private IImageProcessor imageProcessor;
    private Drawable defaultDrawable;
    private Matrix localMatrix = new Matrix();
    private ImageView.ScaleType scaleType = ImageView.ScaleType.CENTER_CROP;
    private WeakReference<ILoadDataListener<Bitmap>> bitmapCallbackRef;
    private Bitmap bitmap;
    /**
     * Key given to the loader with each request and used again to cancel it, so each drawable gets
     * its own object by default.
     */
    private Object tag = new Object();
    // 0: idle, 1: loading, 2: loaded, 3: error
    private @LoadingStates
    int loadState = 0;
    private WeakReference<IResourceLoader> loaderRef;
    private String name;
    private boolean ignoreAttach;

    public RemoteDrawable(Bitmap bitmap) {
        // updateShader runs before any bounds exist, so the shader starts with an identity matrix.
        // The state is then put back to idle even though a bitmap is held.
        setBitmapResult(0, bitmap);
        setLoadState(0);
    }

    public RemoteDrawable(Drawable defaultDrawable) {
        this.defaultDrawable = defaultDrawable;
    }

    public RemoteDrawable() {
        this((Drawable) null);
    }

    @Override
    public AbsRoundedDrawable setCornerRadius(int mRadiusX, int mRadiusY) {
        super.setCornerRadius(mRadiusX, mRadiusY);
        // Rebuilding the shader here can restart the fade-in when a bitmap is present and
        // transitions are enabled.
        updateShader(1);
        if (defaultDrawable instanceof AbsRoundedDrawable) {
            ((AbsRoundedDrawable) defaultDrawable).setCornerRadius(mRadiusX, mRadiusY);
        }

        return this;
    }

    public void setTransitionDuration(long transitionDuration) {
        this.transitionDuration = transitionDuration;
    }

    public boolean isTransitionEnabled() {
        return transitionEnabled;
    }

    public void setTransitionEnabled(boolean transitionEnabled) {
        this.transitionEnabled = transitionEnabled;
    }

    public boolean isIgnoreVisibilityChange() {
        return ignoreVisibilityChange;
    }

    public void setIgnoreVisibilityChange(boolean ignoreVisibilityChange) {
        this.ignoreVisibilityChange = ignoreVisibilityChange;
    }

    public void setIgnoreAttach(boolean ignoreAttach) {
        this.ignoreAttach = ignoreAttach;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setLoader(IResourceLoader loader) {
        this.loaderRef = new WeakReference<>(loader);
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        // 如果uri 一样, 则不处理
        if (uri != null && uri.equals(this.uri)) {
            return;
        }
        this.uri = uri;
        // Cancel first so the old request's id is outdated before the state goes back to idle.
        // release then drops the old image before a new load can start.
        cancelLoad();
        setLoadState(0);
        release();
        loadIfVisible();
    }

    public void setDefaultDrawable(Drawable resDrawable) {
        if (resDrawable != null) {
            defaultDrawable = resDrawable;
            setDefaultBounds(getBounds());
            // The current color filter is applied to the bitmap paint; the default drawable itself
            // is not given the filter.
            updatePaintColorFilter();
            invalidateSelf();
        }
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    /**
     * Only the image is dropped; loadState is left as it was, so callers that want a reload reset
     * it themselves.
     */
    public void release() {
        bitmap = null;
        if (paint != null) {
            paint.setShader(null);
        }

        shader = null;
        invalidateSelf();
    }

    private void loadIfVisible() {
        // && binds tighter than ||, so ignoreAttach alone is enough. Otherwise the drawable must
        // be visible, have a callback and have seen a bounds change.
        if (loadState == 0 && (ignoreAttach || isVisible() && getCallback() != null && mBoundChangedBefore)) {
            startLoad();
        }
    }

    private void setLoadState(@LoadingStates int loadState) {
        this.loadState = loadState;
    }

    private void startLoad() {
        IResourceLoader resourceLoader = loaderRef == null ? null : loaderRef.get();
        if (resourceLoader != null && !TextUtils.isEmpty(uri)) {
            if (loadState != 0) {
                return;
            }

            Rect bounds = getBounds();
            IImageLoader cacheManager = cacheManagerRef == null ? null : cacheManagerRef.get();
            // The current bounds size is passed to the cache lookup and to the load request.
            Bitmap bmp = resourceLoader
                    .getCached(cacheManager,
                            uri,
                            bounds.width(),
                            bounds.height(),
                            0);
            if (bmp != null) {
                // 如果已有缓存, 则生成bitmap 后返回. 没有缓存直接显示加载中
                setBitmapResult(1, bmp);
                return;
            }
            setLoadState(1);
            resourceLoader.load(cacheManager,
                    uri,
                    new BitmapDataAdapter(this, ++requestId),
                    imageProcessor,
                    bounds.width(),
                    bounds.height(),
                    tag,
                    0);
        }
    }

    private void cancelLoad() {
        IResourceLoader resourceLoader = loaderRef == null ? null : loaderRef.get();
        if (1 == loadState && null != resourceLoader) {
            loadState = 0;
            // Bumping the id makes a late response from the cancelled request fail the id check in
            // BitmapDataAdapter.
            requestId++;
            resetTransition();
            resourceLoader.cancel(tag);
            invalidateSelf();
        }
        // The state ends idle in every case, including when no load was running or the loader was
        // already collected.
        loadState = 0;
    }

    private void resetTransition() {
        transitionStartTime = 0;
        if (paint != null && paint.getAlpha() != 0xFF) {
            paint.setAlpha(0xFF);
        }
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        if (paint != null && shader != null) {

            if (transitionStartTime > 0) {
                // Elapsed time is turned into a 0–1 progress; values out of range, such as those
                // caused by a clock change, snap to fully shown. With a duration of 281 and 140 ms
                // elapsed, progress is about 0.498, giving alpha 127.
                float normalized = (float) (System.currentTimeMillis() - transitionStartTime) / transitionDuration;
                if (normalized < 0 || normalized > 1) {
                    normalized = 1;
                }
                int alpha = (int) (0xff * normalized);
                paint.setAlpha(alpha);
                if (normalized < 1) {
                    if (defaultDrawable != null) {
                        // While fading, the default drawable is drawn underneath so the image
                        // blends over it, and invalidateSelf asks for the next frame.
                        defaultDrawable.draw(canvas);
                    }

                    invalidateSelf();
                } else {
                    transitionStartTime = 0;
                }
            }
            if (this.mCornerRadius > 0) {
                canvas.drawRoundRect(mRoundedBounds, this.mCornerRadius, this.mCornerRadius, paint);
            } else {
                canvas.drawRect(mRoundedBounds, paint);
            }
        } else if (defaultDrawable != null) {
            defaultDrawable.draw(canvas);
            transitionStartTime = 0;// 默认状态, 不要有过渡
        }
    }

    @Override
    public int getIntrinsicHeight() {
        // The default drawable's size wins over the bitmap's, so the reported size stays the same
        // when the image arrives.
        return defaultDrawable != null ? defaultDrawable.getIntrinsicHeight() : bitmap != null ? bitmap.getHeight() : 0;
    }

    @Override
    public int getIntrinsicWidth() {

        return defaultDrawable != null ? defaultDrawable.getIntrinsicWidth() : bitmap != null ? bitmap.getWidth() : 0;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        setDefaultBounds(bounds);
        // A bounds change only recomputes the shader matrix. The existing shader is kept, so no
        // new fade starts.
        updateShader(0);
        // The first bounds change can start a load that was waiting for a size.
        loadIfVisible();
    }

    private void setDefaultBounds(Rect bounds) {
        if (defaultDrawable != null) {
            defaultDrawable.setBounds(bounds);
        }
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void setAlpha(int alpha) {
      // no action
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        this.colorFilter = colorFilter;
        updatePaintColorFilter();
    }

    private void updatePaintColorFilter() {
        if (paint != null) {
            paint.setColorFilter(this.colorFilter);
        }
    }

    @Override
    public void clearColorFilter() {
        super.clearColorFilter();
        colorFilter = null;
        updatePaintColorFilter();
    }

    // code 0: fresh bitmap, 1: bitmap from cache, anything else: failure
    void setBitmapResult(int code, Bitmap bmp) {
        switch (code) {
            case 1:
            case 0:
                this.bitmap = bmp;
                // Success sets the state to loaded. Code 1 adds flag 2, giving flags 3, which
                // rebuilds the shader without a fade.
                setLoadState(2);
                int flags = 1;
                if (code == 1) {
                    flags |= 2;
                }

                updateShader(flags);
                ILoadDataListener<Bitmap> bitmapCallback = bitmapCallbackRef == null ? null : bitmapCallbackRef.get();
                if (bitmapCallback != null) {
                    bitmapCallback.onResponse(0, null, this.bitmap);
                }

                break;
            case 3:
                // Code 3 leaves the state untouched, while other unknown codes mark an error.
                break;
            default:
                setLoadState(3);
                break;
        }
    }

    // flag bit 1: rebuild the shader, bit 2: bitmap came from cache, skip the fade-in
    private void updateShader(int flag) {
        boolean renewShader = UMaFlagUtils.isFlagEnabled(flag, 1);
        boolean cached = UMaFlagUtils.isFlagEnabled(flag, 2);

        if (paint == null) {
            paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
            updatePaintColorFilter();
        } else {
            // The shader is detached first and attached again only if a bitmap is still present.
            paint.setShader(null);
        }

        if (bitmap == null) {
            transitionStartTime = 0;
            return;
        }

        if (shader == null || renewShader) {
            shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            // The fade starts only for a fresh shader that is enabled for transitions, visible and
            // not from cache.
            transitionStartTime = (transitionEnabled && isVisible() && !cached) ? System.currentTimeMillis() : 0;
        }

        if (paint.getShader() != shader) {
            paint.setShader(shader);
        }
        Rect b = getBounds();
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        int left = b.left;
        int top = b.top;
        float scale;
        localMatrix.reset();

        float scaleWidth = b.width() / (float) bitmapWidth;
        float scaleHeight = b.height() / (float) bitmapHeight;
        // The larger ratio covers the bounds completely. For bounds of 200×100 and a 100×100
        // bitmap, the ratios are 2 and 1, so the scale is 2.
        scale = Math.max(scaleWidth, scaleHeight);
        // With empty rounded bounds, the matrix stays identity.
        if (mRoundedBounds.width() > 0 && mRoundedBounds.height() > 0) {
            float dx = 0, dy = 0;
            if (scaleType == ImageView.ScaleType.FIT_START) {
                scaleWidth = scaleHeight = scale; // 起点对齐
                // Start alignment centers horizontally and keeps the top edge.
                dx += (b.width() - scale * bitmapWidth) / 2.0f;
            } else if (scaleType == ImageView.ScaleType.FIT_END) {
                scaleWidth = scaleHeight = scale; // 终点对齐
                // End alignment centers horizontally and places the image at the bottom: dy is the
                // full height overflow.
                dx += (b.width() - scale * bitmapWidth) / 2.0f;
                dy += (b.height() - scale * bitmapHeight);
            } else if (scaleType == ImageView.ScaleType.FIT_CENTER || scaleType == ImageView.ScaleType.CENTER_CROP) {
                scaleWidth = scaleHeight = scale; // 中心对齐
                dx += (b.width() - scale * bitmapWidth) / 2.0f;
                // In the 200×100 example, dx = 0 and dy = (100 - 200) / 2 = -50, so the middle 100
                // rows of the scaled 200×200 image show. Scale types not listed here keep separate
                // axis ratios and stretch the image to the bounds.
                dy += (b.height() - scale * bitmapHeight) / 2.0f;
            }

            localMatrix.preScale(scaleWidth, scaleHeight);
            localMatrix.postTranslate(left + dx, top + dy);
        }
        shader.setLocalMatrix(localMatrix);
        invalidateSelf();
    }


    @Override
    public boolean setVisible(boolean visible, boolean restart) {
        // This uses the new visibility argument instead of isVisible(), because the superclass is
        // updated only at the end of the method.
        if (loadState == 0 && (ignoreVisibilityChange || visible) && (ignoreAttach || getCallback() != null && mBoundChangedBefore)) {
            startLoad();
        } else if (!visible && !ignoreVisibilityChange) {
            if (1 == loadState) {
                cancelLoad();
            }
            // After a hide, the bitmap is dropped and the state is idle, so showing the drawable
            // again fetches the image again.
            setLoadState(0);
            release();
        }

        if (transitionStartTime != 0) {
            // A fade in progress is cut short to full opacity on any visibility change.
            resetTransition();
        }

        return super.setVisible(visible, restart);
    }

    public void reload() {
        // cancelLoad puts even a loaded drawable back to idle, so reload fetches again; the
        // current bitmap stays visible until the new result arrives.
        cancelLoad();
        loadIfVisible();
    }

    public void setScaleType(ImageView.ScaleType initialScaleType) {
        this.scaleType = initialScaleType;
        // When there is no bitmap, updateShader returns early and only clears the transition.
        updateShader(0);
    }

    public void setCacheManager(IImageLoader instance) {
        this.cacheManagerRef = new WeakReference<>(instance);
    }

    public IImageProcessor getImageProcessor() {
        return imageProcessor;
    }

    public void setImageProcessor(IImageProcessor imageProcessor) {
        this.imageProcessor = imageProcessor;
    }

    public void setBitmapCallback(ILoadDataListener<Bitmap> bitmapCallback) {
        this.bitmapCallbackRef = new WeakReference<>(bitmapCallback);
    }

    public boolean isLoaded() {
        return 2 == loadState;
    }

    @Nullable
    public Bitmap getBitmap() {
        return bitmap;
    }

    @Retention(RetentionPolicy.SOURCE)
    @interface LoadingStates {
    }

    /**
     * Static and weakly referencing the drawable, so a pending request does not keep the drawable
     * alive.
     */
    private static class BitmapDataAdapter extends LoadDataListener<Bitmap> {

        private final int requestId;
        private final WeakReference<RemoteDrawable> drawableRef;

        public BitmapDataAdapter(RemoteDrawable drawable, int requestId) {
            this.requestId = requestId;
            this.drawableRef = new WeakReference<>(drawable);
        }

        @Override
        public void onResponse(int code, String decoded, Bitmap bmp) {
            RemoteDrawable d = drawableRef.get();
            if (d != null && d.requestId == requestId) {
                d.setBitmapResult(code, bmp);
            }
        }

        @Override
        public void onPostResponse(int code, Object data) {
            super.onPostResponse(code, data);
            RemoteDrawable d = drawableRef.get();
            // The post-response is forwarded only for the current request, matching the id check
            // in onResponse.
            if (d != null && d.requestId == requestId) {
                ILoadDataListener<Bitmap> bitmapCallback = d.bitmapCallbackRef == null ? null : d.bitmapCallbackRef.get();
                if (bitmapCallback != null) {
                    bitmapCallback.onPostResponse(code, data);
                }
            }
        }
    }
}
