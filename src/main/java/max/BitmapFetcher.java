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
    public final Options holder;
    public BitmapFetcher(Bitmap bitmap, Options holder) {
        this.bitmap = bitmap;
        this.holder = holder;
    }

    public static final class Factory implements Fetcher.Factory<Bitmap> {

        @Override
        public final Fetcher create(Bitmap data, Options holder, ImageLoader imageLoader) {
            // data must be a Bitmap; anything else throws ClassCastException.
            Bitmap bitmap = (Bitmap) data;
            return new BitmapFetcher(bitmap, holder);
        }
    }

    @Override
    public final Object fetch(Continuation<? super FetchResult> continuation) {
        // The drawable takes the context's resources, so its density follows the display rather
        // than the bitmap's default.
        BitmapDrawable bitmapDrawable = new BitmapDrawable(holder.getContext().getResources(), bitmap);
        return new DrawableResult(bitmapDrawable, false, DataSource.MEMORY);
    }
}
