/*
 * Wraps one untyped delegate object and offers several unrelated roles over it. The roles are
 * lifecycle debug logging through a Logger, reading the status word of a copied APDU response,
 * building an ArrayList with add and spread, a composite over an array of PositionedLoader,
 * opening assets through an AssetManager, and writing streams into a cache directory. The
 * constructor, or a direct write to the public field, decides the role. Each method casts delegate
 * to the type its role needs without checking it, so calling another role's method throws
 * ClassCastException.
 */
package max;

import android.app.Activity;
import android.content.res.AssetManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Objects;

public final class CacheDelegate implements PositionedLoader, AssetSource {
    /**
     * The runtime type of this object must match the methods called on the instance, because each
     * method casts it without checking.
     */
    public Object delegate;

    /**
     * Logging role: the Logger is tagged with cls and logs the creation at once; the saved state
     * is appended only when it is given.
     */
    public CacheDelegate(Class cls, Bundle bundle) {
        Logger logger = new Logger(cls);
        this.delegate = logger;
        if (bundle == null) {
            logger.debug("onCreate");
        } else {
            logger.debug("onCreate with savedInstanceState: " + bundle);
        }
    }

    /**
     * Response role: keeps a private copy, so later changes to bArr do not reach getStatusWord. At
     * least two bytes are required because the status word comes from the last two, so a 1-byte
     * array throws IllegalArgumentException.
     */
    public CacheDelegate(byte[] bArr) {
        if (bArr.length >= 2) {
            this.delegate = Arrays.copyOf(bArr, bArr.length);
            return;
        }
        throw new IllegalArgumentException("Invalid APDU response data");
    }

    /**
     * List role: appends the elements of obj to the ArrayList delegate. Null is ignored, and
     * arrays, collections, other iterables and iterators are each appended in their own order. Any
     * other type throws UnsupportedOperationException naming its class.
     */
    public final void spread(Object obj) {
        if (obj == null) {
            return;
        }
        if (obj instanceof Object[]) {
            Object[] objArr = (Object[]) obj;
            if (objArr.length > 0) {
                ArrayList arrayList = (ArrayList) this.delegate;
                // Grows capacity once for the whole array, so the bulk add does not reallocate
                // repeatedly.
                arrayList.ensureCapacity(arrayList.size() + objArr.length);
                Collections.addAll((ArrayList) this.delegate, objArr);
                return;
            }
            return;
        }
        if (obj instanceof Collection) {
            ((ArrayList) this.delegate).addAll((Collection) obj);
            return;
        }
        // Iterable is tested after Collection, so this loop only sees iterables that are not
        // collections.
        if (obj instanceof Iterable) {
            Iterator it = ((Iterable) obj).iterator();
            while (it.hasNext()) {
                ((ArrayList) this.delegate).add(it.next());
            }
        } else {
            // An Iterator is drained to its end, so the caller cannot reuse it afterwards.
            if (!(obj instanceof Iterator)) {
                Class<?> cls = obj.getClass();
                StringBuilder p = ImageSizeUtils.builderOf("Don't know how to spread ");
                p.append(cls);
                throw new UnsupportedOperationException(p.toString());
            }
            Iterator it2 = (Iterator) obj;
            while (it2.hasNext()) {
                ((ArrayList) this.delegate).add(it2.next());
            }
        }
    }

    /**
     * Composite role: keeps advancing the loaders that are due until a full pass makes no
     * progress, and returns true if any pass did. A loader is due if its next position equals the
     * overall minimum, or if it is set and not beyond positionUs. Example: loaders at 100 and 300
     * with positionUs 200 advance only the first; if that makes progress and it then reports 300,
     * the next pass advances both at the new minimum of 300.
     */
    @Override
    public final boolean advanceTo(long positionUs) {
        boolean madeProgress = false;
        boolean madeProgressThisPass;
        do {
            long nextPositionUs = getNextPositionUs();
            // Long.MIN_VALUE means no loader has a next position, so there is nothing to advance.
            if (nextPositionUs == Long.MIN_VALUE) {
                break;
            }
            madeProgressThisPass = false;
            for (PositionedLoader loader : (PositionedLoader[]) this.delegate) {
                long loaderPositionUs = loader.getNextPositionUs();
                boolean loaderDue = loaderPositionUs == nextPositionUs || (loaderPositionUs != Long.MIN_VALUE && loaderPositionUs <= positionUs);
                if (loaderDue) {
                    madeProgressThisPass |= loader.advanceTo(positionUs);
                }
            }
            madeProgress |= madeProgressThisPass;
        } while (madeProgressThisPass);
        return madeProgress;
    }

    /**
     * Returns the smallest next position among the loaders that report one, skipping the
     * Long.MIN_VALUE marker. If every loader reports the marker, or the array is empty, it returns
     * Long.MIN_VALUE instead of Long.MAX_VALUE.
     */
    @Override
    public final long getNextPositionUs() {
        long minPositionUs = Long.MAX_VALUE;
        for (PositionedLoader loader : (PositionedLoader[]) this.delegate) {
            long loaderPositionUs = loader.getNextPositionUs();
            if (loaderPositionUs != Long.MIN_VALUE) {
                minPositionUs = Math.min(minPositionUs, loaderPositionUs);
            }
        }
        if (minPositionUs == Long.MAX_VALUE) {
            return Long.MIN_VALUE;
        }
        return minPositionUs;
    }

    @Override
    public final void reevaluate(long positionUs) {
        for (PositionedLoader loader : (PositionedLoader[]) this.delegate) {
            loader.reevaluate(positionUs);
        }
    }

    /**
     * Applies the same minimum rule to buffered positions, so the composite counts as buffered
     * only as far as its least-buffered loader.
     */
    @Override
    public final long getBufferedPositionUs() {
        long minPositionUs = Long.MAX_VALUE;
        for (PositionedLoader loader : (PositionedLoader[]) this.delegate) {
            long loaderPositionUs = loader.getBufferedPositionUs();
            if (loaderPositionUs != Long.MIN_VALUE) {
                minPositionUs = Math.min(minPositionUs, loaderPositionUs);
            }
        }
        if (minPositionUs == Long.MAX_VALUE) {
            return Long.MIN_VALUE;
        }
        return minPositionUs;
    }

    /**
     * Returns true as soon as any loader is loading, and false for an empty array.
     */
    @Override
    public final boolean isLoading() {
        for (PositionedLoader loader : (PositionedLoader[]) this.delegate) {
            if (loader.isLoading()) {
                return true;
            }
        }
        return false;
    }

    public final short getStatusWord() {
        // Status word: the last two bytes of the response, big-endian.
        byte[] response = (byte[]) this.delegate;
        // Example: a response ending 0x90 0x00 gives 0x9000, which as a short is -28672; the & 255
        // masks stop each byte from being sign-extended before the shift and the or.
        int high = (response[response.length - 2] & 255) << 8;
        return (short) ((response[response.length - 1] & 255) | high);
    }

    /**
     * Every log* method writes one debug line through the Logger role, so each throws
     * ClassCastException on an instance built for another role.
     */
    public final void logActivityCreated(Bundle bundle) {
        ((Logger) this.delegate).debug("onActivityCreated: " + bundle);
    }

    public final void logDestroy() {
        ((Logger) this.delegate).debug("onDestroy");
    }

    public final void logDestroyView() {
        ((Logger) this.delegate).debug("onDestroyView");
    }

    public final void logPause() {
        ((Logger) this.delegate).debug("onPause");
    }

    public final void logResume() {
        ((Logger) this.delegate).debug("onResume");
    }

    public final void logSaveInstanceState(Bundle bundle) {
        ((Logger) this.delegate).debug("onSaveInstanceState: " + bundle);
    }

    public final void logStart() {
        ((Logger) this.delegate).debug("onStart");
    }

    public final void logStop() {
        ((Logger) this.delegate).debug("onStop");
    }

    public final int size() {
        return ((ArrayList) this.delegate).size();
    }

    /**
     * Asset role: drops the first character of str before opening, so "/a.json" opens "a.json". A
     * failed open returns null instead of throwing, and an empty str throws
     * StringIndexOutOfBoundsException.
     */
    @Override
    public final InputStream openAsset(String str) {
        String substring = str.substring(1);
        try {
            return ((AssetManager) this.delegate).open(substring);
        } catch (IOException unused) {
            return null;
        }
    }

    /**
     * Field role: a null field is rejected at once with NullPointerException.
     */
    public CacheDelegate(Field field) {
        Objects.requireNonNull(field);
        this.delegate = field;
    }

    /**
     * Returns a fixed subdirectory of the context cache directory and creates it if it is absent.
     * A plain file at that path is deleted first so that the directory can be made there.
     */
    public final File getNetworkCacheDir() {
        // The double cast requires the CacheProvider to be a DefaultCacheProvider, whose context
        // supplies the cache root.
        DefaultCacheProvider provider = (DefaultCacheProvider) ((CacheProvider) this.delegate);
        Objects.requireNonNull(provider);
        File file = new File(provider.context.getCacheDir(), "lottie_network_cache");
        if (file.isFile()) {
            file.delete();
        }
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    /**
     * Copies inputStream into a file with the temporary name from cacheFileName and returns that
     * file. For key "a/b" the name is the prefix, then "ab", then ".temp" and the extension. The
     * input stream is closed in every case, and the output stream whenever it was opened. An
     * IOException from reading or writing reaches the caller.
     */
    public final File writeToCache(String str, InputStream inputStream, FileExtension fileExtension) throws IOException {
        String fileName = cacheFileName(str, fileExtension, true);
        File file = new File(getNetworkCacheDir(), fileName);
        try {
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            try {
                // Copies in chunks of up to 1024 bytes until read returns -1 at end of stream.
                byte[] bArr = new byte[1024];
                while (true) {
                    int read = inputStream.read(bArr);
                    if (read == -1) {
                        break;
                    }
                    fileOutputStream.write(bArr, 0, read);
                }
                fileOutputStream.flush();
                fileOutputStream.close();
                return file;
            } catch (Throwable th) {
                fileOutputStream.close();
                throw th;
            }
        } finally {
            inputStream.close();
        }
    }

    /**
     * Logging role tagged with the activity's class.
     */
    public CacheDelegate(Activity activity, Bundle bundle) {
        this(activity.getClass(), bundle);
    }

    /**
     * kind picks the container: 2 a HashMap, 4 a main-looper Handler, 8 a SparseArray, 14 a
     * LinkedHashSet, and any other value an ArrayDeque.
     */
    public CacheDelegate(int kind, ImageSizeUtils imageSizeUtils) throws IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        if (kind == 2) {
            this.delegate = new HashMap();
            return;
        }
        if (kind == 4) {
            Handler createHandler;
            Looper mainLooper = Looper.getMainLooper();
            // API 28 and later use AsyncHandlers.create. Older versions call the three-argument
            // Handler constructor by reflection and pass true for its boolean.
            if (Build.VERSION.SDK_INT >= 28) {
                createHandler = AsyncHandlers.create(mainLooper);
            } else {
                try {
                    createHandler = (Handler) Handler.class.getDeclaredConstructor(Looper.class, Handler.Callback.class, Boolean.TYPE).newInstance(mainLooper, null, Boolean.TRUE);
                } catch (IllegalAccessException | InstantiationException | NoSuchMethodException e) {
                    // If that constructor cannot be reached or instantiated, falls back to a plain
                    // Handler on the main looper.
                    Log.w("HandlerCompat", "Unable to invoke Handler(Looper, Callback, boolean) constructor", e);
                    createHandler = new Handler(mainLooper);
                } catch (InvocationTargetException e) {
                    // Exceptions thrown inside the constructor are unwrapped: runtime exceptions
                    // and errors are rethrown as they are, and any other cause is wrapped in
                    // RuntimeException.
                    Throwable cause = e.getCause();
                    if (cause instanceof RuntimeException) {
                        throw ((RuntimeException) cause);
                    }
                    if (cause instanceof Error) {
                        throw ((Error) cause);
                    }
                    throw new RuntimeException(cause);
                }
            }
            this.delegate = createHandler;
            return;
        }
        if (kind == 8) {
            this.delegate = new SparseArray();
        } else if (kind != 14) {
            this.delegate = new ArrayDeque();
        } else {
            this.delegate = new LinkedHashSet();
        }
    }

    public CacheDelegate(Fragment fragment, Bundle bundle) {
        this(fragment.getClass(), bundle);
    }

    public CacheDelegate(int initialCapacity) {
        // A negative initialCapacity throws IllegalArgumentException.
        this.delegate = new ArrayList(initialCapacity);
    }

    /**
     * Logging role tagged with the component's class; the construction is logged immediately.
     */
    public CacheDelegate(TrackedComponent component) {
        Logger logger = new Logger(component.getClass());
        this.delegate = logger;
        logger.debug("constructor");
    }

    public static String cacheFileName(String str, FileExtension fileExtension, boolean temporary) {
        StringBuilder p = ImageSizeUtils.builderOf("lottie_cache_");
        p.append(str.replaceAll("\\W+", ""));
        if (temporary) {
            Objects.requireNonNull(fileExtension);
            str = ".temp" + fileExtension.extension;
        } else {
            str = fileExtension.extension;
        }
        p.append(str);
        return p.toString();
    }

    /**
     * Logs the view creation; the saved state is appended only when it is given.
     */
    public final void logCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        if (bundle == null) {
            ((Logger) this.delegate).debug("onCreateView with: " + layoutInflater + ", " + viewGroup);
            return;
        }
        ((Logger) this.delegate).debug("onCreateView with: " + layoutInflater + ", " + viewGroup + ", savedInstancedState: " + bundle);
    }

    /**
     * Appends one element to the list role's ArrayList, null included.
     */
    public final void add(Object obj) {
        ((ArrayList) this.delegate).add(obj);
    }

    /**
     * Fills objArr when it is large enough, and otherwise a new array of the same runtime type, as
     * ArrayList.toArray does.
     */
    public final Object[] toArray(Object[] objArr) {
        return ((ArrayList) this.delegate).toArray(objArr);
    }
}
