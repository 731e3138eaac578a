package max;

/**
 * Stands for ExoPlayer's package-private mkv.EbmlReader, which max can't reach. EbmlReader uses
 * none of its members.
 */
public interface ElementReader {
}
