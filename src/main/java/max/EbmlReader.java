package max;

import com.google.android.exoplayer2.extractor.ExtractorInput;
import com.google.android.exoplayer2.extractor.mkv.EbmlProcessor;

import java.io.IOException;
import java.util.ArrayDeque;

public final class EbmlReader implements ElementReader {
    public final ArrayDeque<Element> stack = new ArrayDeque<>();
    public final VarintReader buffer = new VarintReader();
    public final byte[] scratch = new byte[8];
    public EbmlProcessor output;
    public int state;
    public int elementId;
    public long elementSize;

    public static final class Element {
        public final long size;
        public final int id;

        public Element(int i, long j) {
            this.id = i;
            this.size = j;
        }
    }

    // Reads i bytes as a big-endian unsigned integer
    public final long readBytesAsLong(ExtractorInput input, int i) throws IOException {
        // i must be at most 8, the size of scratch.
        input.readFully(this.scratch, 0, i);
        long j = 0;
        for (int i2 = 0; i2 < i; i2++) {
            // Masking with 255 drops sign extension; bytes 01 02 give 258. Eight bytes with the
            // top bit set yield a negative long.
            j = (j << 8) | (this.scratch[i2] & 255);
        }
        return j;
    }
}
