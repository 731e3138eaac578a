/*
 * Holds the parsing state for EBML elements: a stack of open elements, each with its id and size,
 * a varint reader, an 8-byte scratch buffer, the output processor and the current state, element
 * id and element size.
 */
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

        public Element(int id, long size) {
            this.id = id;
            this.size = size;
        }
    }

    // Reads byteLength bytes as a big-endian unsigned integer
    public final long readBytesAsLong(ExtractorInput input, int byteLength) throws IOException {
        // byteLength must be at most 8, the size of scratch.
        input.readFully(this.scratch, 0, byteLength);
        long value = 0;
        for (int i = 0; i < byteLength; i++) {
            // Example: bytes 0x01 0x02 give (0<<8)|1 = 1, then (1<<8)|2 = 258; the & 255 stops a
            // negative byte from sign-extending.
            value = (value << 8) | (this.scratch[i] & 255);
        }
        return value;
    }
}
