package max;

/**
 * Stands for ExoPlayer's package-private mkv.VarintReader, which max can't reach. EbmlReader only
 * creates one.
 */
public final class VarintReader {
}
