/*
 * Loads images into ImageViews through Coil with round-cornered output, and fills contact text
 * views. loadFile builds a file request shaped by DEFAULT_TRANSFORM. loadBytes decodes bytes to a
 * bitmap and hands it to loadBitmapInto, which enqueues a request under a derived memory cache key
 * and reports success or failure through onLoaded. loadModel and loadBitmap feed into these paths,
 * while loadUrl and bindDetails pass photo loading to ContactViewUtils.loadPhoto. applyBackground
 * picks a frame's background drawable.
 */
package max;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import coil.Coil;
import coil.memory.MemoryCache;
import coil.request.ErrorResult;
import coil.request.ImageRequest;
import coil.request.SuccessResult;
import coil.request.ViewTargetRequestManager;
import coil.transform.RoundedCornersTransformation;
import coil.transform.Transformation;

import com.cysadex.cp.unyc.R;

import java.io.File;
import java.util.Objects;

import kotlin.Unit;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class ImageLoader {
    public static final RoundedTransformFunction DEFAULT_TRANSFORM = RoundedTransformFunction.INSTANCE;

    public static final void loadFile(ImageView imageView, File file) {
        // Disposes any Coil request still tagged on this view, so an earlier load cannot land on
        // the view after this one.
        Object requestManager = imageView.getTag(coil.base.R.id.coil_request_manager);
        if (requestManager instanceof ViewTargetRequestManager) ((ViewTargetRequestManager) requestManager).dispose();

        RoundedTransformFunction transform = DEFAULT_TRANSFORM;
        coil.ImageLoader imageLoader = Coil.imageLoader(imageView.getContext());
        ImageRequest.Builder requestBuilder = new ImageRequest.Builder(imageView.getContext());
        requestBuilder.data(file);
        requestBuilder.target(imageView);
        // Adds the 350-radius rounded-corner transformation to the builder before the request is
        // built and enqueued asynchronously.
        transform.invoke(requestBuilder);
        imageLoader.enqueue(requestBuilder.build());
    }

    /**
     * Shows the bitmap with no placeholder.
     */
    public static void loadBitmap(ImageView imageView, Bitmap bitmap, String key, Function1 onLoaded) {
        loadBitmapInto(imageView, bitmap, key, null, onLoaded);
    }

    public static final void loadBytes(ImageView imageView, byte[] bytes, String key, Integer defaultDrawableResId, Function1<? super Boolean, Unit> onLoaded) {
        // A null array becomes an empty one so decodeByteArray gets valid bounds. For empty or
        // undecodable bytes decodeByteArray returns null, and that null bitmap is what goes into
        // the request.
        if (bytes == null) {
            bytes = new byte[0];
        }

        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        Object requestManager = imageView.getTag(coil.base.R.id.coil_request_manager);
        if (requestManager instanceof ViewTargetRequestManager) ((ViewTargetRequestManager) requestManager).dispose();
        loadBitmapInto(imageView, bitmap, key, defaultDrawableResId, onLoaded);
    }

    public static void loadUrl(ImageView imageView, String url, Function1 onLoaded, int flags) {
        // When bit value 4 is set in flags, onLoaded is dropped and loadPhoto gets null.
        if ((flags & 4) != 0) onLoaded = null;

        if (imageView != null) {
            // A null imageView is tolerated here and nothing is loaded.
            ContactViewUtils.INSTANCE.loadPhoto(url, imageView, false, onLoaded);
        }
    }

    public static void applyCircleBackground(FrameLayout frameLayout, boolean circular) {
        applyBackground(frameLayout, circular, R.drawable.circle_image_background);
    }

    /**
     * A null photoResult loads nothing. Otherwise the contact id serves as the cache key.
     */
    public static void loadModel(ImageView imageView, PhotoResult photoResult, Function1 callback) {
        if (photoResult != null) {
            // No placeholder resource is passed, so none is shown while the bytes load.
            loadBytes(imageView, photoResult.photoData, photoResult.contact.id, null, callback);
        }
        return;
    }

    public static final void loadBitmapInto(
        ImageView imageView,
        Bitmap bitmap,
        String key,
        Integer defaultDrawableResId,
        Function1<? super Boolean, Unit> onLoaded
    ) {
        // The cache key wraps the caller's key. For example, key "42" gives "max_key_42}", and a
        // null key gives "max_key_null}".
        String cacheKeyString = "max_key_" + key + "}";
        // With an empty extras map, the key matches on its string alone.
        MemoryCache.Key cacheKey = new MemoryCache.Key(cacheKeyString, MapsKt.emptyMap());
        coil.ImageLoader imageLoader = Coil.imageLoader(imageView.getContext());
        ImageRequest.Builder requestBuilder = new ImageRequest.Builder(imageView.getContext());
        requestBuilder.data(bitmap);
        requestBuilder.target(imageView);
        requestBuilder.memoryCacheKey(cacheKey);
        // Only success and error reach onLoaded, with true and false respectively. A started or
        // cancelled request never calls it.
        requestBuilder.listener(new ImageRequest.Listener() {
            @Override
            public final void onStart(ImageRequest request) {}

            @Override
            public final void onSuccess(ImageRequest request, SuccessResult result) {
                MemoryCache.Key cacheKey = result.getMemoryCacheKey();
                requestBuilder.placeholderMemoryCacheKey(cacheKey);
                if (onLoaded != null) {
                    onLoaded.invoke(true);
                    return;
                }
                return;
            }

            @Override
            public final void onError(ImageRequest request, ErrorResult result) {
                if (onLoaded != null) {
                    onLoaded.invoke(false);
                    return;
                }
                return;
            }

            @Override
            public final void onCancel(ImageRequest request) {}
        });
        // A placeholder is set only when a resource id is supplied.
        if (defaultDrawableResId != null) {
            requestBuilder.placeholder(defaultDrawableResId.intValue());
        }
        // This uses the same 350 radius as RoundedTransformFunction, but it is set inline here
        // rather than through DEFAULT_TRANSFORM.
        requestBuilder.transformations(CollectionsKt.toList(ArraysKt.asList(
                new Transformation[]{new RoundedCornersTransformation(350.0F, 350.0F, 350.0F, 350.0F)})));
        imageLoader.enqueue(requestBuilder.build());
    }

    /**
     * Null details leave the holder untouched. Each view in the holder may be null and is then
     * skipped.
     */
    public static final void bindDetails(ContactViews holder, ContactDetails details) {
        if (details != null) {
            ContactViewUtils contactViewUtils = ContactViewUtils.INSTANCE;
            String displayName = details.displayName;
            String displaySecondaryName = details.secondaryName;
            Logger LOG = ContactViewUtils.LOG;
            PhoneNumberUtil.INSTANCE.filterNumber(displayName);
            Objects.requireNonNull(LOG);
            // The text views are filled only for a non-empty displayName. The photo below is
            // loaded either way.
            if (!(displayName == null ? true : displayName.length() == 0)) {
                TextView primaryView = holder.nameView;
                if (primaryView != null) {
                    primaryView.setText(displayName);
                    primaryView.setVisibility(View.VISIBLE);
                }

                TextView secondaryView = holder.secondaryNameView;
                if (secondaryView != null) {
                    // The secondary line is hidden when it is empty or equals the primary name.
                    // For example, both "Ana" gives GONE.
                    if ((displaySecondaryName == null ? true : displaySecondaryName.length() == 0) || Intrinsics.areEqual(displayName, displaySecondaryName)) {
                        secondaryView.setVisibility(View.GONE);
                    }

                    else {
                        secondaryView.setText(displaySecondaryName);
                        secondaryView.setVisibility(View.VISIBLE);
                    }
                }

                TextView descriptionView = holder.descriptionView;
                if (descriptionView != null) {
                    descriptionView.setText(NameFormatter.INSTANCE.format(displayName));
                    descriptionView.setVisibility(View.VISIBLE);
                }
            }

            ImageView imageView = holder.photoView;
            if (imageView != null) {
                contactViewUtils.loadPhoto(details.photoUrl, imageView, true, null);
            }

            return;
        }
    }

    public static final void applyBackground(FrameLayout frameLayout, boolean circular, int backgroundResId) {
        Resources resources = frameLayout.getContext().getResources();
        Resources.Theme theme = frameLayout.getContext().getTheme();
        // A circular frame always gets circle_background, whatever id is passed. So
        // applyCircleBackground uses circle_image_background only when circular is false.
        int targetResId = circular ? R.drawable.circle_background : backgroundResId;
        Drawable drawable = ResourcesCompat.getDrawable(resources, targetResId, theme);
        frameLayout.setBackground(drawable);
    }
}
