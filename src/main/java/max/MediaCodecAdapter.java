package max;

import android.media.MediaCodec;
import android.media.MediaCrypto;
import android.media.MediaFormat;
import android.os.Bundle;
import android.os.Handler;
import android.view.Surface;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.decoder.CryptoInfo;
import com.google.android.exoplayer2.mediacodec.MediaCodecInfo;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * A thin wrapper around a {@link MediaCodec}.
 */
public interface MediaCodecAdapter {

  interface RenderListener {}

  /** Configuration parameters for a {@link MediaCodecAdapter} */
   final class Configuration {

    public final MediaCodecInfo codecInfo;
    /** The {@link MediaFormat} in which the codec will be configured. */
    public final MediaFormat mediaFormat;
    public final Format format;
    /** The {@link Surface} of the codec. */
    public final Surface surface;
    /** The {@link MediaCrypto} of the codec. */
    public final MediaCrypto crypto;

    /** Creates a new configuration with the specified parameters. */
    public Configuration(
        MediaCodecInfo codecInfo,
        MediaFormat mediaFormat,
        Format format,
        Surface surface,
        MediaCrypto crypto) {
      this.codecInfo = codecInfo;
      this.mediaFormat = mediaFormat;
      this.format = format;
      this.surface = surface;
      this.crypto = crypto;
    }
  }

  /** A factory for creating {@link MediaCodecAdapter} instances. */
  interface Factory {
    /** Creates a {@link MediaCodecAdapter} instance. */
    MediaCodecAdapter create(Configuration configuration) throws IOException;
  }

  /**
   * Input slots come from dequeueInputBufferIndex, are filled through getInputBuffer and are
   * handed back with queueInputBuffer or queueSecureInputBuffer, all using the same index.
   */
  void start();
  void releaseOutputBuffer(int index);
  int dequeueInputBufferIndex();

  /**
   * An index returned here is read with getOutputBuffer and must be handed back through
   * releaseOutputBuffer.
   */
  int dequeueOutputBuffer(MediaCodec.BufferInfo bufferInfo);

  void queueInputBuffer(int index, int offset, long presentationTimeUs, int flags);

  void queueSecureInputBuffer(int index, CryptoInfo info, long presentationTimeUs);

  void flush();

  void release();

  MediaFormat getOutputFormat();

  ByteBuffer getInputBuffer(int index);

  ByteBuffer getOutputBuffer(int index);

  void setOutputSurface(Surface surface);

  void setParameters(Bundle bundle);

  void setOnFrameRenderedListener(RenderListener listener, Handler handler);

  void setSurfaceEnabled(int enabled, boolean frameRate);

  void scheduleRender(int index, long renderTimeStampNs);
}
