/*
 * Exposes an in-memory Bitmap to the Coil image loader. The nested Factory makes one fetcher per
 * Bitmap request and keeps that request's Options. fetch then wraps the bitmap in a BitmapDrawable
 * using the resources of the options' context.
 */
package max;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import coil.ImageLoader;
import coil.decode.DataSource;
import coil.fetch.DrawableResult;
import coil.fetch.FetchResult;
import coil.fetch.Fetcher;
import coil.request.Options;
import kotlin.coroutines.Continuation;

public final class BitmapFetcher implements Fetcher {
    public final Bitmap bitmap;
    public final Options options;
    public BitmapFetcher(Bitmap bitmap, Options options) {
        this.bitmap = bitmap;
        this.options = options;
    }

    public static final class Factory implements Fetcher.Factory<Bitmap> {

        @Override
        public final Fetcher create(Bitmap data, Options options, ImageLoader imageLoader) {
            return new BitmapFetcher(data, options);
        }
    }

    /**
     * Returns the result directly without suspending, so the continuation is never used.
     */
    @Override
    public final Object fetch(Continuation<? super FetchResult> continuation) {
        BitmapDrawable bitmapDrawable = new BitmapDrawable(options.getContext().getResources(), bitmap);
        // false marks the drawable as not sampled, and MEMORY reports that the image came from
        // memory, so no decoding or loading step runs.
        return new DrawableResult(bitmapDrawable, false, DataSource.MEMORY);
    }
}
