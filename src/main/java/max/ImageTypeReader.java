/*
 * Gives image decoding one interface over three kinds of source: a ParcelFileDescriptor, a
 * ByteBuffer and an InputStream, each read through Glide's header parsers and Android's
 * BitmapFactory. Every read method rewinds its source to the start before reading, so orientation,
 * type and bitmap can be requested in any order, and more than once, against the same data.
 * rewind() does nothing for the descriptor and buffer readers; only the stream reader uses it, to
 * cap how far its mark reaches. Parsers are tried in list order, and the array pool lends them
 * temporary byte arrays.
 */
package max;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.ParcelFileDescriptor;

import com.bumptech.glide.load.ImageHeaderParser;
import com.bumptech.glide.load.ImageHeaderParserUtils;
import com.bumptech.glide.load.data.InputStreamRewinder;
import com.bumptech.glide.load.data.ParcelFileDescriptorRewinder;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.util.ByteBufferUtil;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;
import java.util.Objects;

public interface ImageTypeReader {
    abstract int getOrientation() throws IOException;

    abstract Bitmap decodeBitmap(BitmapFactory.Options options) throws IOException;

    abstract ImageHeaderParser.ImageType getImageType() throws IOException;

    abstract void rewind();

    public static final class ParcelFileDescriptorReader implements ImageTypeReader {
        public final ArrayPool arrayPool;
        public final List<ImageHeaderParser> parsers;
        public final ParcelFileDescriptorRewinder rewinder;

        public ParcelFileDescriptorReader(ParcelFileDescriptor parcelFileDescriptor, List<ImageHeaderParser> list, ArrayPool byteArrayPool) {
            // The descriptor and stream readers reject a null pool or parser list at construction;
            // the buffer reader stores its arguments as given.
            this.arrayPool = Objects.requireNonNull(byteArrayPool, "Argument must not be null");
            this.parsers = Objects.requireNonNull(list, "Argument must not be null");
            this.rewinder = new ParcelFileDescriptorRewinder(parcelFileDescriptor);
        }

        @Override
        public void rewind() {
        }

        @Override
        public int getOrientation() throws IOException {
            return ImageHeaderParserUtils.getOrientation(this.parsers, this.rewinder, this.arrayPool);
        }

        @Override
        public Bitmap decodeBitmap(BitmapFactory.Options options) throws IOException {
            // rewindAndGet repositions the descriptor to its start before decoding; the null
            // argument means no padding rectangle is filled in.
            return BitmapFactory.decodeFileDescriptor(this.rewinder.rewindAndGet().getFileDescriptor(), null, options);
        }

        @Override
        public ImageHeaderParser.ImageType getImageType() throws IOException {
            return ImageHeaderParserUtils.getType(this.parsers, this.rewinder, this.arrayPool);
        }
    }

    public static final class ByteBufferReader implements ImageTypeReader {
        public final ByteBuffer buffer;
        public final List<ImageHeaderParser> parsers;
        public final ArrayPool byteArrayPool;

        public ByteBufferReader(ByteBuffer buffer, List<ImageHeaderParser> list, ArrayPool byteArrayPool) {
            this.buffer = buffer;
            this.parsers = list;
            this.byteArrayPool = byteArrayPool;
        }

        @Override
        public void rewind() {
        }

        @Override
        public int getOrientation() throws IOException {
            List<ImageHeaderParser> parsers = this.parsers;
            // Parsers are tried in list order, and the first result other than -1 wins. For
            // example, if the first parser returns -1 and the second returns 6, the result is 6.
            // The buffer is rewound after every attempt, even one that throws, so each parser
            // starts from position 0.
            ByteBuffer buffer = ByteBufferUtil.rewind(this.buffer);
            ArrayPool byteArrayPool = this.byteArrayPool;
            // -1 means no parser could read an orientation
            int orientation = -1;
            // A null buffer yields -1 without consulting any parser.
            if (buffer != null) {
                int size = parsers.size();
                for (int index = 0; index < size; index++) {
                    ImageHeaderParser parser = parsers.get(index);
                    int parsed;
                    try {
                        parsed = parser.getOrientation(buffer, byteArrayPool);
                    } finally {
                        ByteBufferUtil.rewind(buffer);
                    }
                    if (parsed != -1) {
                        return parsed;
                    }
                }
                return orientation;
            }
            return orientation;
        }

        @Override
        public Bitmap decodeBitmap(BitmapFactory.Options options) throws IOException {
            // toStream wraps the rewound buffer, so BitmapFactory reads it from position 0
            // regardless of earlier header queries.
            return BitmapFactory.decodeStream(ByteBufferUtil.toStream(ByteBufferUtil.rewind(this.buffer)), null, options);
        }

        @Override
        public ImageHeaderParser.ImageType getImageType() throws IOException {
            // The buffer overload of getType reads straight from the rewound buffer and takes no
            // array pool.
            return ImageHeaderParserUtils.getType(this.parsers, ByteBufferUtil.rewind(this.buffer));
        }
    }

    public static final class InputStreamImageReader implements ImageTypeReader {
        public final ArrayPool byteArrayPool;
        public final List<ImageHeaderParser> parsers;
        public final InputStreamRewinder streamReader;

        public InputStreamImageReader(InputStream inputStream, List<ImageHeaderParser> list, ArrayPool byteArrayPool) {
            this.byteArrayPool = Objects.requireNonNull(byteArrayPool, "Argument must not be null");
            this.parsers = Objects.requireNonNull(list, "Argument must not be null");
            this.streamReader = new InputStreamRewinder(inputStream, byteArrayPool);
        }

        @Override
        public void rewind() {
            // Caps the stream's mark limit at the length of its current buffer, under the stream's
            // own lock.
            this.streamReader.fixMarkLimits();
        }

        @Override
        public int getOrientation() throws IOException {
            // Each read resets the stream to its mark first, which lets a decode that follows a
            // header query start again at the first byte.
            return ImageHeaderParserUtils.getOrientation(this.parsers, this.streamReader.rewindAndGet(), this.byteArrayPool);
        }

        @Override
        public Bitmap decodeBitmap(BitmapFactory.Options options) throws IOException {
            return BitmapFactory.decodeStream(this.streamReader.rewindAndGet(), null, options);
        }

        @Override
        public ImageHeaderParser.ImageType getImageType() throws IOException {
            return ImageHeaderParserUtils.getType(this.parsers, this.streamReader.rewindAndGet(), this.byteArrayPool);
        }
    }
}
