/*
 * Holds immutable track metadata: titles and credits, ratings, artwork, dates, track and disc
 * numbering, and an extras bundle. Values are gathered in the mutable Builder and copied into
 * final fields by the constructor; buildUpon copies them back for editing. toBundle writes each
 * field under a key that keyForField derives from its numeric id. equals and hashCode cover every
 * field except extras and trackNumberLegacy, and they compare artwork by its byte content.
 */
package max;

import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.Nullable;

import java.util.Arrays;

public final class TrackMetadata implements BundleConvertible {
    /**
     * The constructor fills it from the same builder value as trackNumber, so the two are always
     * equal; it is left out of toBundle, equals and hashCode.
     */
    @Deprecated
    public final Integer trackNumberLegacy;
    public final Integer trackNumber;
    public final Integer totalTrackCount;
    public final Integer folderType;
    public final Integer isBrowsableFlag;
    public final Integer mediaType;
    public final Integer totalDiscCount;
    public final CharSequence genre;
    public final CharSequence compositor;
    public final CharSequence conductor;
    public final Integer discNumber;
    public final Integer totalDiscCountExtra;
    public final CharSequence writer;
    public final CharSequence lyricist;
    public final CharSequence composer;
    /**
     * Kept by reference and written under key "rs", but ignored by equals and hashCode, so
     * instances that differ only in extras are equal.
     */
    public final Bundle extras;
    /**
     * Ids become bundle keys through keyForField, so changing an id changes the key its field is
     * written under; each id must stay unique and fixed. compositor goes under FIELD_COMPOSER and
     * composer under FIELD_COMPOSER_EXTRA.
     */
    private static final int FIELD_TITLE = 0;
    private static final int FIELD_ARTIST = 1;
    private static final int FIELD_ALBUM_TITLE = 2;
    private static final int FIELD_ALBUM_ARTIST = 3;
    private static final int FIELD_DISPLAY_TITLE = 4;
    private static final int FIELD_SUBTITLE = 5;
    private static final int FIELD_DESCRIPTION = 6;
    /**
     * Id 7 is unassigned, so key "7" is never written.
     */
    private static final int FIELD_USER_RATING = 8;
    private static final int FIELD_OVERALL_RATING = 9;
    private static final int FIELD_ARTWORK_DATA = 10;
    private static final int FIELD_ARTWORK_URI = 11;
    private static final int FIELD_YEAR = 12;
    private static final int FIELD_RECORDING_YEAR = 13;
    private static final int FIELD_RECORDING_MONTH = 14;
    private static final int FIELD_IS_PLAYABLE = 15;
    private static final int FIELD_TRACK_NUMBER = 16;
    private static final int FIELD_TOTAL_TRACK_COUNT = 17;
    private static final int FIELD_FOLDER_TYPE = 18;
    private static final int FIELD_IS_BROWSABLE = 19;
    private static final int FIELD_MEDIA_TYPE = 20;
    private static final int FIELD_TOTAL_DISC_COUNT = 21;
    private static final int FIELD_GENRE = 22;
    private static final int FIELD_COMPOSER = 23;
    private static final int FIELD_CONDUCTOR = 24;
    private static final int FIELD_DISC_NUMBER = 25;
    private static final int FIELD_TOTAL_DISC_COUNT_EXTRA = 26;
    private static final int FIELD_WRITER = 27;
    private static final int FIELD_LYRICIST = 28;
    private static final int FIELD_ARTWORK_PICTURE_TYPE = 29;
    private static final int FIELD_COMPOSER_EXTRA = 30;
    /**
     * Base 36 turns 1000 into the two-character key "rs", well apart from the single-character
     * keys "0" through "u" used by ids 0 to 30.
     */
    private static final int FIELD_EXTRAS = 1000;

    public final CharSequence title;
    public final CharSequence artist;
    public final CharSequence albumTitle;
    public final CharSequence albumArtist;
    public final CharSequence displayTitle;
    public final CharSequence subtitle;
    public final CharSequence description;
    @Nullable
    public final MediaRating userRating;
    @Nullable
    public final MediaRating overallRating;
    @Nullable
    public final byte[] artworkData;
    @Nullable
    public final Integer artworkPictureType;
    @Nullable
    public final Uri artworkUri;
    @Nullable
    public final Integer year;
    @Nullable
    public final Integer recordingYear;
    @Nullable
    public final Integer recordingMonth;
    @Nullable
    public final Boolean isPlayable;

    /**
     * All fields are public and start null; build can be called more than once, and each instance
     * shares the builder's current references.
     */
    public static final class Builder {
        @Nullable
        public MediaRating overallRating;
        @Nullable
        public MediaRating userRating;
        @Nullable public CharSequence title;
        @Nullable public CharSequence artist;
        @Nullable public CharSequence albumTitle;
        @Nullable public CharSequence albumArtist;
        @Nullable public CharSequence displayTitle;
        @Nullable public CharSequence subtitle;
        @Nullable public CharSequence description;
        @Nullable public byte[] artworkData;
        @Nullable public Integer artworkPictureType;
        @Nullable public Uri artworkUri;
        @Nullable public Integer year;
        @Nullable public Integer recordingYear;
        @Nullable public Integer recordingMonth;
        @Nullable public Boolean isPlayable;
        @Nullable public Integer trackNumber;
        @Nullable public Integer totalTrackCount;
        @Nullable public Integer folderType;
        @Nullable public Integer isBrowsableFlag;
        @Nullable public Integer mediaType;
        @Nullable public Integer totalDiscCount;
        @Nullable public CharSequence genre;
        @Nullable public CharSequence compositor;
        @Nullable public CharSequence conductor;
        @Nullable public Integer discNumber;
        @Nullable public Integer totalDiscCountExtra;
        @Nullable public CharSequence writer;
        @Nullable public CharSequence lyricist;
        @Nullable public CharSequence composer;
        @Nullable public Bundle extras;

        /**
         * Copies references only, so the artwork array and extras bundle are shared with metadata
         * rather than duplicated; trackNumberLegacy is not copied because the constructor derives
         * it from trackNumber.
         */
        public Builder(TrackMetadata metadata) {
            title = metadata.title;
            artist = metadata.artist;
            albumTitle = metadata.albumTitle;
            albumArtist = metadata.albumArtist;
            displayTitle = metadata.displayTitle;
            subtitle = metadata.subtitle;
            description = metadata.description;
            userRating = metadata.userRating;
            overallRating = metadata.overallRating;
            artworkData = metadata.artworkData;
            artworkPictureType = metadata.artworkPictureType;
            artworkUri = metadata.artworkUri;
            year = metadata.year;
            recordingYear = metadata.recordingYear;
            recordingMonth = metadata.recordingMonth;
            isPlayable = metadata.isPlayable;
            trackNumber = metadata.trackNumber;
            totalTrackCount = metadata.totalTrackCount;
            folderType = metadata.folderType;
            isBrowsableFlag = metadata.isBrowsableFlag;
            mediaType = metadata.mediaType;
            totalDiscCount = metadata.totalDiscCount;
            genre = metadata.genre;
            compositor = metadata.compositor;
            conductor = metadata.conductor;
            discNumber = metadata.discNumber;
            totalDiscCountExtra = metadata.totalDiscCountExtra;
            writer = metadata.writer;
            lyricist = metadata.lyricist;
            composer = metadata.composer;
            extras = metadata.extras;
        }

        public Builder() {
        }

        // Replaces the artwork unless existing artwork of type 3 would be overwritten by another type
        public final Builder setArtworkData(byte[] data, int pictureType) {
            // Existing type 3 artwork is kept against any other type: stored type 3 with new type
            // 0 is ignored, stored type 3 with new type 3 replaces it, and with no stored artwork
            // any type is taken.
            if (artworkData == null || ObjectUtils.areEqual(pictureType, 3) || !ObjectUtils.areEqual(artworkPictureType, 3)) {
                // The clone keeps later writes to the caller's array out of the builder; a null
                // data throws NullPointerException whenever this branch runs.
                artworkData = (byte[]) data.clone();
                artworkPictureType = Integer.valueOf(pictureType);
            }
            return this;
        }

        public final TrackMetadata build() {
            return new TrackMetadata(this);
        }
    }

    /**
     * Every field is null, so its bundle holds only the null-valued keys that toBundle writes
     * unconditionally.
     */
    public static final TrackMetadata EMPTY = new Builder().build();
    public static final MetadataBundleCreator BUNDLEABLE_CREATOR = MetadataBundleCreator.INSTANCE;

    /**
     * Takes the builder's references as they are, so later changes to the builder's fields do not
     * reach an instance that is already built.
     */
    public TrackMetadata(Builder builder) {
        title = builder.title;
        artist = builder.artist;
        albumTitle = builder.albumTitle;
        albumArtist = builder.albumArtist;
        displayTitle = builder.displayTitle;
        subtitle = builder.subtitle;
        description = builder.description;
        userRating = builder.userRating;
        overallRating = builder.overallRating;
        artworkData = builder.artworkData;
        artworkPictureType = builder.artworkPictureType;
        artworkUri = builder.artworkUri;
        year = builder.year;
        recordingYear = builder.recordingYear;
        recordingMonth = builder.recordingMonth;
        isPlayable = builder.isPlayable;
        trackNumber = builder.trackNumber;
        trackNumberLegacy = builder.trackNumber;
        totalTrackCount = builder.totalTrackCount;
        folderType = builder.folderType;
        isBrowsableFlag = builder.isBrowsableFlag;
        mediaType = builder.mediaType;
        totalDiscCount = builder.totalDiscCount;
        genre = builder.genre;
        compositor = builder.compositor;
        conductor = builder.conductor;
        discNumber = builder.discNumber;
        totalDiscCountExtra = builder.totalDiscCountExtra;
        writer = builder.writer;
        lyricist = builder.lyricist;
        composer = builder.composer;
        extras = builder.extras;
    }

    @Override
    public final Bundle toBundle() {
        Bundle bundle = new Bundle();
        // Text, artwork bytes and artwork Uri are put even when null, so their keys are always
        // present; the typed fields further down are put only when set, because unboxing a null
        // Integer or Boolean would throw.
        bundle.putCharSequence(keyForField(FIELD_TITLE), title);
        bundle.putCharSequence(keyForField(FIELD_ARTIST), artist);
        bundle.putCharSequence(keyForField(FIELD_ALBUM_TITLE), albumTitle);
        bundle.putCharSequence(keyForField(FIELD_ALBUM_ARTIST), albumArtist);
        bundle.putCharSequence(keyForField(FIELD_DISPLAY_TITLE), displayTitle);
        bundle.putCharSequence(keyForField(FIELD_SUBTITLE), subtitle);
        bundle.putCharSequence(keyForField(FIELD_DESCRIPTION), description);
        bundle.putByteArray(keyForField(FIELD_ARTWORK_DATA), artworkData);
        bundle.putParcelable(keyForField(FIELD_ARTWORK_URI), artworkUri);
        bundle.putCharSequence(keyForField(FIELD_GENRE), genre);
        bundle.putCharSequence(keyForField(FIELD_COMPOSER), compositor);
        bundle.putCharSequence(keyForField(FIELD_CONDUCTOR), conductor);
        bundle.putCharSequence(keyForField(FIELD_WRITER), writer);
        bundle.putCharSequence(keyForField(FIELD_LYRICIST), lyricist);
        bundle.putCharSequence(keyForField(FIELD_COMPOSER_EXTRA), composer);
        // Each rating is nested as its own bundle under its field key.
        if (userRating != null) {
            bundle.putBundle(keyForField(FIELD_USER_RATING), userRating.toBundle());
        }
        if (overallRating != null) {
            bundle.putBundle(keyForField(FIELD_OVERALL_RATING), overallRating.toBundle());
        }
        if (year != null) {
            bundle.putInt(keyForField(FIELD_YEAR), year);
        }
        if (recordingYear != null) {
            bundle.putInt(keyForField(FIELD_RECORDING_YEAR), recordingYear);
        }
        if (recordingMonth != null) {
            bundle.putInt(keyForField(FIELD_RECORDING_MONTH), recordingMonth);
        }
        if (isPlayable != null) {
            bundle.putBoolean(keyForField(FIELD_IS_PLAYABLE), isPlayable);
        }
        if (trackNumber != null) {
            bundle.putInt(keyForField(FIELD_TRACK_NUMBER), trackNumber);
        }
        if (totalTrackCount != null) {
            bundle.putInt(keyForField(FIELD_TOTAL_TRACK_COUNT), totalTrackCount);
        }
        if (folderType != null) {
            bundle.putInt(keyForField(FIELD_FOLDER_TYPE), folderType);
        }
        if (isBrowsableFlag != null) {
            bundle.putInt(keyForField(FIELD_IS_BROWSABLE), isBrowsableFlag);
        }
        if (mediaType != null) {
            bundle.putInt(keyForField(FIELD_MEDIA_TYPE), mediaType);
        }
        if (totalDiscCount != null) {
            bundle.putInt(keyForField(FIELD_TOTAL_DISC_COUNT), totalDiscCount);
        }
        if (discNumber != null) {
            bundle.putInt(keyForField(FIELD_DISC_NUMBER), discNumber);
        }
        if (totalDiscCountExtra != null) {
            bundle.putInt(keyForField(FIELD_TOTAL_DISC_COUNT_EXTRA), totalDiscCountExtra);
        }
        if (artworkPictureType != null) {
            bundle.putInt(keyForField(FIELD_ARTWORK_PICTURE_TYPE), artworkPictureType);
        }
        // extras is nested under key "rs" as the same Bundle object, not a copy.
        if (extras != null) {
            bundle.putBundle(keyForField(FIELD_EXTRAS), extras);
        }
        return bundle;
    }

    /**
     * Requires exactly the same class, so a subclass instance never equals a TrackMetadata.
     */
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || TrackMetadata.class != obj.getClass()) {
            return false;
        }
        TrackMetadata other = (TrackMetadata) obj;
        // Artwork is compared element by element with Arrays.equals, so distinct arrays with the
        // same bytes match and null matches only null.
        return ObjectUtils.areEqual(title, other.title) && ObjectUtils.areEqual(artist, other.artist) && ObjectUtils.areEqual(albumTitle, other.albumTitle) && ObjectUtils.areEqual(albumArtist, other.albumArtist) && ObjectUtils.areEqual(displayTitle, other.displayTitle) && ObjectUtils.areEqual(subtitle, other.subtitle) && ObjectUtils.areEqual(description, other.description) && ObjectUtils.areEqual(userRating, other.userRating) && ObjectUtils.areEqual(overallRating, other.overallRating)
                && Arrays.equals(artworkData, other.artworkData)
                && ObjectUtils.areEqual(artworkPictureType, other.artworkPictureType)
                && ObjectUtils.areEqual(artworkUri, other.artworkUri)
                && ObjectUtils.areEqual(year, other.year)
                && ObjectUtils.areEqual(recordingYear, other.recordingYear)
                && ObjectUtils.areEqual(recordingMonth, other.recordingMonth)
                && ObjectUtils.areEqual(isPlayable, other.isPlayable)
                && ObjectUtils.areEqual(trackNumber, other.trackNumber)
                && ObjectUtils.areEqual(totalTrackCount, other.totalTrackCount)
                && ObjectUtils.areEqual(folderType, other.folderType)
                && ObjectUtils.areEqual(isBrowsableFlag, other.isBrowsableFlag)
                && ObjectUtils.areEqual(mediaType, other.mediaType)
                && ObjectUtils.areEqual(totalDiscCount, other.totalDiscCount)
                && ObjectUtils.areEqual(genre, other.genre)
                && ObjectUtils.areEqual(compositor, other.compositor)
                && ObjectUtils.areEqual(conductor, other.conductor)
                && ObjectUtils.areEqual(discNumber, other.discNumber)
                && ObjectUtils.areEqual(totalDiscCountExtra, other.totalDiscCountExtra)
                && ObjectUtils.areEqual(writer, other.writer)
                && ObjectUtils.areEqual(lyricist, other.lyricist)
                && ObjectUtils.areEqual(composer, other.composer);
    }

    public final int hashCode() {
        // Mirrors equals: the same 30 values in the same order, with the artwork hashed by content
        // so equal byte arrays give equal hashes, a null array contributing 0.
        Object[] objArr = {title, artist, albumTitle, albumArtist, displayTitle, subtitle, description, userRating, overallRating, Integer.valueOf(Arrays.hashCode(artworkData)), artworkPictureType, artworkUri, year, recordingYear, recordingMonth, isPlayable, trackNumber, totalTrackCount, folderType, isBrowsableFlag, mediaType, totalDiscCount, genre, compositor, conductor, discNumber, totalDiscCountExtra, writer, lyricist, composer};
        return Arrays.hashCode(objArr);
    }

    public static String keyForField(int field) {
        // Radix 36 keeps keys short: 9 gives "9", 10 gives "a", 29 gives "t" and 1000 gives "rs";
        // a negative id would get a leading minus sign.
        return Integer.toString(field, 36);
    }

    /**
     * Starts a Builder holding this instance's references, so edits create a new TrackMetadata and
     * leave this one unchanged.
     */
    public final Builder buildUpon() {
        return new Builder(this);
    }
}
