/*
 * Carries the metadata of one video asset as public fields, built empty by the constructor and
 * filled in by VideoDataParser through Gson. equals and hashCode cover every field except
 * audioTracks, in the same order, so equal objects share a hash, and toString prints the same set
 * of fields. Two shared sentinels stand for a failed parse (Invalid) and a parse with no asset ID
 * (Empty), and they override equals to match by subclass rather than by field. clone copies the
 * object shallowly.
 */
package com.renrovo.diva.interactive;

import org.joda.time.DateTime;
import org.joda.time.Period;

/**
 * Public field bag. The constructor makes every field non-null: strings are empty, timeCodeIn is
 * the epoch and the trims are zero. The fields stay publicly assignable, so equals, hashCode and
 * toString still handle null.
 */
public class VideoData implements Cloneable {
	
    /**
     * A compile-time constant, so the Empty and Invalid sentinels built on the next lines already
     * see it when their constructors run.
     */
    public static final String EmptyString = "";
    /**
     * Empty and Invalid are single shared instances whose fields can still be assigned, so a write
     * to one is seen by every holder; otherwise they keep the constructor defaults.
     */
    public static final VideoData Empty = new EmptyVideoData() {};
    public static final VideoData Invalid = new InvalidVideoData();
    
    /**
     * Values 1 to 3. None of them is 0, which is the assetState the constructor sets.
     */
    public static final int SCHEDULED = 1;
    public static final int LIVE = 2;
    public static final int ONDEMAND = 3;

    public String title;
    public String description;
    /**
     * VideoDataParser treats a null or empty AssetID as no result and returns Empty instead of the
     * parsed object.
     */
    public String AssetID;
    public String videoType;
    public String videosource;
    public String thumbnailurl;
    public String preroll;
    public String postroll;
    public String category1;
    public String category2;
    public String category3;
    public String category4;
    public String category5;
    public String category6;
    public String area;
    public String section;
    public String eventID;
    public String tournament;
    /**
     * The parser's Gson reads DateTime fields with a UTC formatter of pattern yyyyMMddHHmmssSSS.
     */
    public DateTime timeCodeIn;
    public String kind;
    /**
     * Periods go through the parser's hours:minutes:seconds formatter, which takes optional
     * milliseconds on the seconds.
     */
    public Period trimIn;
    public Period trimOut;
    public int assetState;
    public String videoid;
    /**
     * The constructor does not set this field, so it starts null, and equals, hashCode and
     * toString leave it out.
     */
    public AudioTracks audioTracks;

    /**
     * Gson builds objects through this no-argument constructor when one exists, so any field
     * missing from the JSON keeps the default set here.
     */
    public VideoData() {
        assetState = 0;
        videoid = EmptyString;
        title = EmptyString;
        description = EmptyString;
        AssetID = EmptyString;
        videoType = EmptyString;
        videosource = EmptyString;
        thumbnailurl = EmptyString;
        preroll = EmptyString;
        postroll = EmptyString;
        category1 = EmptyString;
        category2 = EmptyString;
        category3 = EmptyString;
        category4 = EmptyString;
        category5 = EmptyString;
        category6 = EmptyString;
        area = EmptyString;
        section = EmptyString;
        eventID = EmptyString;
        tournament = EmptyString;
        // Epoch millisecond 0 in the JVM default zone.
        timeCodeIn = new DateTime(0L);
        kind = EmptyString;
        trimIn = Period.ZERO;
        trimOut = Period.ZERO;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Object.clone copies field references, so the immutable String, DateTime and Period
        // values are shared as they are, and so is the AudioTracks object. Since the class
        // implements Cloneable, this call does not throw the declared exception.
        return super.clone();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Exact class match: here a plain VideoData never equals an instance of a subclass, even
        // when every field is identical.
        if (getClass() != obj.getClass())
            return false;
        VideoData other = (VideoData) obj;
        // Each object field follows this pattern: two nulls match, null against a value fails, and
        // otherwise the field's own equals decides.
        if (AssetID == null) {
            if (other.AssetID != null)
                return false;
        } else if (!AssetID.equals(other.AssetID))
            return false;
        if (area == null) {
            if (other.area != null)
                return false;
        } else if (!area.equals(other.area))
            return false;
        // assetState is a primitive, so plain == is enough.
        if (assetState != other.assetState)
            return false;
        if (category1 == null) {
            if (other.category1 != null)
                return false;
        } else if (!category1.equals(other.category1))
            return false;
        if (category2 == null) {
            if (other.category2 != null)
                return false;
        } else if (!category2.equals(other.category2))
            return false;
        if (category3 == null) {
            if (other.category3 != null)
                return false;
        } else if (!category3.equals(other.category3))
            return false;
        if (category4 == null) {
            if (other.category4 != null)
                return false;
        } else if (!category4.equals(other.category4))
            return false;
        if (category5 == null) {
            if (other.category5 != null)
                return false;
        } else if (!category5.equals(other.category5))
            return false;
        if (category6 == null) {
            if (other.category6 != null)
                return false;
        } else if (!category6.equals(other.category6))
            return false;
        if (description == null) {
            if (other.description != null)
                return false;
        } else if (!description.equals(other.description))
            return false;
        if (eventID == null) {
            if (other.eventID != null)
                return false;
        } else if (!eventID.equals(other.eventID))
            return false;
        if (kind == null) {
            if (other.kind != null)
                return false;
        } else if (!kind.equals(other.kind))
            return false;
        if (section == null) {
            if (other.section != null)
                return false;
        } else if (!section.equals(other.section))
            return false;
        if (thumbnailurl == null) {
            if (other.thumbnailurl != null)
                return false;
        } else if (!thumbnailurl.equals(other.thumbnailurl))
            return false;
        if (preroll == null) {
            if (other.preroll != null)
                return false;
        } else if (!preroll.equals(other.preroll))
            return false;
        if (postroll == null) {
            if (other.postroll != null)
                return false;
        } else if (!postroll.equals(other.postroll))
            return false;
        if (title == null) {
            if (other.title != null)
                return false;
        } else if (!title.equals(other.title))
            return false;
        if (tournament == null) {
            if (other.tournament != null)
                return false;
        } else if (!tournament.equals(other.tournament))
            return false;
        // Joda Period equality goes field by field, so a trim of 60 minutes does not equal a trim
        // of 1 hour.
        if (trimIn == null) {
            if (other.trimIn != null)
                return false;
        } else if (!trimIn.equals(other.trimIn))
            return false;
        if (trimOut == null) {
            if (other.trimOut != null)
                return false;
        } else if (!trimOut.equals(other.trimOut))
            return false;
        // Joda DateTime equality compares the instant and the chronology, zone included, so the
        // same instant held in two zones is unequal.
        if (timeCodeIn == null) {
            if (other.timeCodeIn != null)
                return false;
        } else if (!timeCodeIn.equals(other.timeCodeIn))
            return false;
        if (videoType == null) {
            if (other.videoType != null)
                return false;
        } else if (!videoType.equals(other.videoType))
            return false;
        if (videoid == null) {
            if (other.videoid != null)
                return false;
        } else if (!videoid.equals(other.videoid))
            return false;
        if (videosource == null) {
            if (other.videosource != null)
                return false;
        } else if (!videosource.equals(other.videosource))
            return false;
        // Reached only when all the fields checked above match; audioTracks is never compared.
        return true;
    }

    @Override
    public int hashCode() {
        // Folds the same fields as equals, in the same order, so equal objects hash alike. A null
        // field adds 0, and int overflow wraps around.
        final int prime = 31;
        int result = 1;
        // Each step multiplies the running value by 31 and adds one field's hash. Starting from
        // result 1, this step gives 31 plus the AssetID hash.
        result = prime * result
                + ((AssetID == null) ? 0 : AssetID.hashCode());
        result = prime * result + ((area == null) ? 0 : area.hashCode());
        // The int is added as it is, so an assetState of 2 adds 2.
        result = prime * result + assetState;
        result = prime * result
                + ((category1 == null) ? 0 : category1.hashCode());
        result = prime * result
                + ((category2 == null) ? 0 : category2.hashCode());
        result = prime * result
                + ((category3 == null) ? 0 : category3.hashCode());
        result = prime * result
                + ((category4 == null) ? 0 : category4.hashCode());
        result = prime * result
                + ((category5 == null) ? 0 : category5.hashCode());
        result = prime * result
                + ((category6 == null) ? 0 : category6.hashCode());
        result = prime * result
                + ((description == null) ? 0 : description.hashCode());
        result = prime * result + ((eventID == null) ? 0 : eventID.hashCode());
        result = prime * result + ((kind == null) ? 0 : kind.hashCode());
        result = prime * result + ((section == null) ? 0 : section.hashCode());
        result = prime * result
                + ((thumbnailurl == null) ? 0 : thumbnailurl.hashCode());
        result = prime * result + ((preroll == null) ? 0 : preroll.hashCode());
        result = prime * result + ((postroll == null) ? 0 : postroll.hashCode());
        result = prime * result + ((title == null) ? 0 : title.hashCode());
        result = prime * result
                + ((tournament == null) ? 0 : tournament.hashCode());
        result = prime * result + ((trimIn == null) ? 0 : trimIn.hashCode());
        result = prime * result + ((trimOut == null) ? 0 : trimOut.hashCode());
        result = prime * result
                + ((timeCodeIn == null) ? 0 : timeCodeIn.hashCode());
        result = prime * result
                + ((videoType == null) ? 0 : videoType.hashCode());
        result = prime * result + ((videoid == null) ? 0 : videoid.hashCode());
        result = prime * result
                + ((videosource == null) ? 0 : videosource.hashCode());
        return result;
    }

    @Override
    public String toString() {
        // A null field prints as the text null, and audioTracks is not printed.
        StringBuilder sb = new StringBuilder();
        sb.append("VideoData [assetState=").append(assetState)
                .append(", videoid=").append(videoid).append(", title=")
                .append(title).append(", description=").append(description)
                .append(", AssetID=").append(AssetID).append(", videoType=")
                .append(videoType).append(", videosource=").append(videosource)
                .append(", thumbnailurl=").append(thumbnailurl)
                .append(", preroll=").append(preroll)
                .append(", postroll=").append(postroll).append(", category1=")
                .append(category1).append(", category2=").append(category2)
                .append(", category3=").append(category3).append(", category4=")
                .append(category4).append(", category5=").append(category5)
                .append(", category6=").append(category6).append(", area=")
                .append(area).append(", section=").append(section)
                .append(", eventID=").append(eventID).append(", tournament=")
                .append(tournament).append(", timeCodeIn=").append(timeCodeIn)
                .append(", kind=").append(kind).append(", trimIn=")
                .append(trimIn).append(", trimOut=").append(trimOut)
                .append("]");
        return sb.toString();
    }

    /**
     * The audio tracks of the stream; defaultId -1 when none is marked default.
     */
    public static class AudioTracks {
        public int defaultId = -1;

        public int getDefaultId() {
            return defaultId;
        }
    }

    /**
     * Matches any EmptyVideoData, including the anonymous subclass held in Empty, whatever their
     * fields hold.
     */
    private static class EmptyVideoData extends VideoData {
        @Override
        public boolean equals(Object obj) {
            return obj instanceof EmptyVideoData;
        }
    }

    /**
     * Matches any InvalidVideoData by type alone, so field values play no part in comparisons with
     * Invalid.
     */
    private static class InvalidVideoData extends VideoData {
        @Override
        public boolean equals(Object obj) {
            return obj instanceof InvalidVideoData;
        }
    }
}
