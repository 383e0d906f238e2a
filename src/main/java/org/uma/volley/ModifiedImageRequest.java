/*
 * A Volley image request that decodes the response bytes into a bitmap, optionally downsampled to
 * a maximum size, then passes it through an optional image processor before caching and delivery.
 * Decoding is serialized across all instances through one static lock, and failures, including
 * out-of-memory, become ParseErrors delivered to the error listener. Priority defaults to LOW, and
 * the retry policy starts with a short timeout.
 */
package org.uma.volley;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import org.uma.utils.UMaBitmapUtils;

/**
 * Decodes an image response, sampled down to the maximum size when one is given, and runs the
 * image processor over it.
 */
public class ModifiedImageRequest extends AbstractRequest<Bitmap> {
    /**
     * Static, so at most one image of any request is being decoded at a time, which limits peak
     * bitmap memory.
     */
    private static final Object DECODE_LOCK = new Object();

    private final Response.Listener<Bitmap> listener;
    private final int maxWidth;
    private final int maxHeight;
    private final Bitmap.Config decodeConfig;
    private final Priority priority;
    /**
     * Volatile because it may be set on one thread and read during parsing on a network thread.
     */
    private volatile IImageProcessor imageProcessor;

    public ModifiedImageRequest(String url, Response.Listener<Bitmap> listener, int maxWidth, int maxHeight,
                                Bitmap.Config decodeConfig, Response.ErrorListener errorListener, Priority priority) {
        super(Method.GET, url, errorListener);
        // Starts with a 1000 ms timeout and allows 2 retries. With a backoff of 2, each retry's
        // timeout grows from 1000 ms to 3000 ms and then 9000 ms.
        setRetryPolicy(new DefaultRetryPolicy(1000, 2, 2f));
        this.listener = listener;
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
        this.decodeConfig = decodeConfig;
        this.priority = priority;
    }

    public void setImageProcessor(IImageProcessor imageProcessor) {
        this.imageProcessor = imageProcessor;
    }

    @Override
    public Priority getPriority() {
        // A null priority falls back to LOW, so these requests wait behind higher-priority ones.
        return priority != null ? priority : Priority.LOW;
    }

    @Override
    protected Response<Bitmap> parseNetworkResponse(NetworkResponse response) {
        synchronized (DECODE_LOCK) {
            try {
                Bitmap bitmap = decode(response.data);
                if (bitmap != null && imageProcessor != null) {
                    // The processor only ever sees a non-null bitmap, and its result replaces the
                    // decoded one.
                    bitmap = imageProcessor.process(bitmap);
                }
                if (bitmap == null) {
                    // Covers both undecodable bytes and a processor that returned null.
                    return Response.error(new ParseError(response));
                }
                return Response.success(bitmap, HttpHeaderParser.parseCacheHeaders(response));
            } catch (OutOfMemoryError e) {
                // Catching OutOfMemoryError turns a huge image into a request failure and keeps
                // the dispatcher thread alive.
                return Response.error(new ParseError(e));
            }
        }
    }

    private Bitmap decode(byte[] data) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = decodeConfig;
        // 0 for both bounds means no limit, so the full image is decoded in one pass.
        if (maxWidth == 0 && maxHeight == 0) {
            return BitmapFactory.decodeByteArray(data, 0, data.length, options);
        }
        // The bounds-only pass returns no bitmap but fills outWidth and outHeight, which the
        // sample size is computed from.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        // This must be reset, or the second decode would also return only bounds.
        options.inJustDecodeBounds = false;
        options.inSampleSize = UMaBitmapUtils.calculateInSampleSize(options.outWidth, options.outHeight,
                maxWidth, maxHeight);
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }

    @Override
    protected void deliverResponse(Bitmap response) {
        // With no listener the bitmap is dropped.
        if (listener != null) {
            listener.onResponse(response);
        }
    }
}
