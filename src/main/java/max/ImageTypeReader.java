package max;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.ParcelFileDescriptor;

import com.bumptech.glide.load.ImageHeaderParser;
import com.bumptech.glide.load.data.ParcelFileDescriptorRewinder;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;
import java.util.Objects;

/**
 * Reads orientation, image type and a decoded bitmap from one image source. Each implementation
 * wraps a different kind of source.
 */
public interface ImageTypeReader {
    abstract int getOrientation() throws IOException;

    abstract Bitmap decodeBitmap(BitmapFactory.Options options);

    abstract ImageHeaderParser.ImageType getImageType() throws IOException;

    abstract void rewind();

    public static final class ParcelFileDescriptorReader implements ImageTypeReader {
        public final ByteArrayPool arrayPool;
        public final List<ImageHeaderParser> parsers;
        public final ParcelFileDescriptorRewinder rewinder;

        public ParcelFileDescriptorReader(ParcelFileDescriptor parcelFileDescriptor, List<ImageHeaderParser> list, ByteArrayPool byteArrayPool) {
            // Null arguments fail here, at construction, rather than on the first read.
            this.arrayPool = Objects.requireNonNull(byteArrayPool, "Argument must not be null");
            this.parsers = Objects.requireNonNull(list, "Argument must not be null");
            this.rewinder = new ParcelFileDescriptorRewinder(parcelFileDescriptor);
        }

        @Override
        public void rewind() {
        }

        @Override
        public int getOrientation() throws IOException {
            return com.bumptech.glide.load.c.b(this.parsers, new com.bumptech.glide.load.b(this.rewinder, this.arrayPool));
        }

        @Override
        public Bitmap decodeBitmap(BitmapFactory.Options options) {
            return BitmapFactory.decodeFileDescriptor(this.rewinder.a().getFileDescriptor(), null, options);
        }

        @Override
        public ImageHeaderParser.ImageType getImageType() throws IOException {
            return com.bumptech.glide.load.c.e(this.parsers, new com.bumptech.glide.load.a(this.rewinder, this.arrayPool));
        }
    }

    public static final class ByteBufferReader implements ImageTypeReader {
        public final ByteBuffer buffer;
        public final List<ImageHeaderParser> parsers;
        public final ByteArrayPool byteArrayPool;

        public ByteBufferReader(ByteBuffer buffer, List<ImageHeaderParser> list, ByteArrayPool byteArrayPool) {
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
            // The buffer is rewound before the first parser so parsing always starts at position
            // 0.
            ByteBuffer buffer = ByteBuffers.rewind(this.buffer);
            ByteArrayPool byteArrayPool = this.byteArrayPool;
            // -1 means no parser could read an orientation
            int orientation = -1;
            // A null buffer or an empty parser list returns -1.
            if (buffer != null) {
                int size = parsers.size();
                for (int index = 0; index < size; index++) {
                    ImageHeaderParser parser = parsers.get(index);
                    int parsed;
                    try {
                        parsed = parser.c(buffer, byteArrayPool);
                    } finally {
                        ByteBuffers.rewind(buffer);
                    }
                    // The first parser to return something other than -1 wins, and later parsers
                    // are not tried.
                    if (parsed != -1) {
                        return parsed;
                    }
                }
                return orientation;
            }
            return orientation;
        }

        @Override
        public Bitmap decodeBitmap(BitmapFactory.Options options) {
            return BitmapFactory.decodeStream(new ByteBuffers.ByteBufferInputStream(ByteBuffers.rewind(this.buffer)), null, options);
        }

        @Override
        public ImageHeaderParser.ImageType getImageType() throws IOException {
            return com.bumptech.glide.load.c.d(this.parsers, ByteBuffers.rewind(this.buffer));
        }
    }

    public static final class InputStreamReader2 implements ImageTypeReader {
        public final ByteArrayPool byteArrayPool;
        public final List<ImageHeaderParser> parsers;
        public final com.bumptech.glide.load.data.c streamReader;

        public InputStreamReader2(InputStream inputStream, List<ImageHeaderParser> list, ByteArrayPool byteArrayPool) {
            // Null arguments fail here, at construction, rather than on the first read.
            this.byteArrayPool = Objects.requireNonNull(byteArrayPool, "Argument must not be null");
            this.parsers = Objects.requireNonNull(list, "Argument must not be null");
            this.streamReader = new com.bumptech.glide.load.data.c(inputStream, byteArrayPool);
        }

        @Override
        public void rewind() {
            MarkableBufferedStream bufferedStream = this.streamReader.a;
            // Holds the stream's own lock, so the assignment does not interleave with other code
            // synchronized on the same stream.
            synchronized (bufferedStream) {
                // Caps the mark limit at the length of the current buffer.
                bufferedStream.markLimit = bufferedStream.buffer.length;
            }
        }

        @Override
        public int getOrientation() throws IOException {
            return com.bumptech.glide.load.c.a(this.parsers, this.streamReader.a(), this.byteArrayPool);
        }

        @Override
        public Bitmap decodeBitmap(BitmapFactory.Options options) {
            return BitmapFactory.decodeStream(this.streamReader.a(), null, options);
        }

        @Override
        public ImageHeaderParser.ImageType getImageType() throws IOException {
            return com.bumptech.glide.load.c.c(this.parsers, this.streamReader.a(), this.byteArrayPool);
        }
    }
}
