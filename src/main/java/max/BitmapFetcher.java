package max;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

public final class BitmapFetcher implements ImageFetcher {
    public final Bitmap bitmap;
    public final ImageOptions holder;
    public BitmapFetcher(Bitmap bitmap, ImageOptions holder) {
        this.bitmap = bitmap;
        this.holder = holder;
    }

    public static final class Factory implements ImageFetcher.Factory<Bitmap> {

        @Override
        public final ImageFetcher create(Object data, ImageOptions holder) {
            // data must be a Bitmap; anything else throws ClassCastException.
            Bitmap bitmap = (Bitmap) data;
            return new BitmapFetcher(bitmap, holder);
        }
    }

    @Override
    public final Object fetch(SuspendContinuation<? super FetchResult> continuation) {
        // The drawable takes the context's resources, so its density follows the display rather
        // than the bitmap's default.
        BitmapDrawable bitmapDrawable = new BitmapDrawable(holder.context.getResources(), bitmap);
        return new DrawableFetchResult(bitmapDrawable, false, 2);
    }
}
