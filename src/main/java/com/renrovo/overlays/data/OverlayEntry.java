/*
 * Holds one overlay sidecar entry: identifiers, title, culture, an HTML link, a data string, a
 * time code and a list of PngEntry bitmap variants, each tagged with a target name and sizes. Both
 * classes are public mutable field bags whose constructors set every field to an empty string,
 * zero, epoch-zero time or an empty list, so unset fields do not read as null. Equality and
 * hashing span all fields, and the Empty and Invalid singletons are sentinels that match only
 * their own kind.
 */
package com.renrovo.overlays.data;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

/**
 * Class representing a full Dmt sidecar entry object.
 */
public class OverlayEntry {
    /**
     * Sentinel type whose equals ignores all fields and accepts any EmptyOverlayEntry; because the
     * base equals compares runtime classes, a new OverlayEntry with identical default fields still
     * does not equal Empty.
     */
    private static class EmptyOverlayEntry extends OverlayEntry {
        @Override
        public boolean equals(final Object obj) {
            return obj instanceof EmptyOverlayEntry;
        }
    }

    /**
     * A separate class from EmptyOverlayEntry, so Invalid never equals Empty even though their
     * fields match.
     */
    private static class InvalidOverlayEntry extends OverlayEntry{
        @Override
        public boolean equals(final Object obj) {
            return obj instanceof InvalidOverlayEntry;
        }
    }

    /**
     * Shared sentinels; OverlayEntryParser returns Invalid when parsing fails. Their fields hold
     * ordinary defaults, so recognise them with equals or == rather than by field values.
     */
    public static final OverlayEntry Empty = new EmptyOverlayEntry();
    public static final OverlayEntry Invalid = new InvalidOverlayEntry();

    /**
     * Class representing an entry in a bitmap (Png) file collection.
     */
    public static class PngEntry {
        /**
         * Raw attribute strings; selectPngEntryFor compares Target without regard to case.
         */
        public String Alignment;
        public String Target;
        public String AlignmentBase;
        /**
         * Parsed from integer attributes, with 0 when the attribute is absent or not an integer;
         * TargetWidth is the value width matching uses.
         */
        public int TargetWidth;
        public int TargetHeight;
        public int Width;
        public int Height;

        /**
         * Text of the PNGUri, XMLUri and HTMLUri child elements; HARXMLUri is filled from XMLUri.
         */
        public String PNGUri;
        public String HARXMLUri;
        public String HTMLUri;

        public PngEntry() {
            Alignment = "";
            AlignmentBase = "";
            TargetWidth = 0;
            TargetHeight = 0;
            Width = 0;
            Height = 0;
            Target = "";
            PNGUri = "";
            HARXMLUri = "";
            HTMLUri = "";
        }

        /**
         * Value equality over all ten fields, null-safe for strings; the getClass check means a
         * subclass instance never equals a plain PngEntry.
         */
        public boolean equals(final Object obj) {
            if (this == obj)
                return true;
            if (obj == null)
                return false;
            if (getClass() != obj.getClass())
                return false;
            final PngEntry other = (PngEntry) obj;
            if (Alignment == null) {
                if (other.Alignment != null)
                    return false;
            } else if (!Alignment.equals(other.Alignment))
                return false;
            if (AlignmentBase == null) {
                if (other.AlignmentBase != null)
                    return false;
            } else if (!AlignmentBase.equals(other.AlignmentBase))
                return false;
            if (HARXMLUri == null) {
                if (other.HARXMLUri != null)
                    return false;
            } else if (!HARXMLUri.equals(other.HARXMLUri))
                return false;
            if (HTMLUri == null) {
                if (other.HTMLUri != null)
                    return false;
            } else if (!HTMLUri.equals(other.HTMLUri))
                return false;
            if (Height != other.Height)
                return false;
            if (PNGUri == null) {
                if (other.PNGUri != null)
                    return false;
            } else if (!PNGUri.equals(other.PNGUri))
                return false;
            if (Target == null) {
                if (other.Target != null)
                    return false;
            } else if (!Target.equals(other.Target))
                return false;
            if (TargetHeight != other.TargetHeight)
                return false;
            if (TargetWidth != other.TargetWidth)
                return false;
            if (Width != other.Width)
                return false;
            return true;
        }

        /**
         * Folds the same ten fields as equals using the multiply-by-31 scheme, with null strings
         * contributing 0, so equal entries hash equally.
         */
        public int hashCode() {
            final int prime = 31;
            int result = 1;
            result = prime * result + ((Alignment == null) ? 0 : Alignment.hashCode());
            result = prime * result + ((AlignmentBase == null) ? 0 : AlignmentBase.hashCode());
            result = prime * result + ((HARXMLUri == null) ? 0 : HARXMLUri.hashCode());
            result = prime * result + ((HTMLUri == null) ? 0 : HTMLUri.hashCode());
            result = prime * result + Height;
            result = prime * result + ((PNGUri == null) ? 0 : PNGUri.hashCode());
            result = prime * result + ((Target == null) ? 0 : Target.hashCode());
            result = prime * result + TargetHeight;
            result = prime * result + TargetWidth;
            result = prime * result + Width;
            return result;
        }
    }

    public String MsgID;
    public String VideoID;
    public String TrackID;
    public String Title;
    public String Culture;
    public String HTMLUri;
    public String DataBlob;
    public DateTime TimeCode;
    public List<PngEntry> PngEntries;

    /**
     * Initializes a new instance of the Entry class.
     */
    public OverlayEntry() {
        MsgID = "";
        VideoID = "";
        TrackID = "";
        Title = "";
        Culture = "";
        HTMLUri = "";
        DataBlob = "";
        // Epoch millisecond 0, so an entry whose time was never set still has a non-null TimeCode;
        // OverlayEntryParser never sets it.
        TimeCode = new DateTime(0);
        // Must start non-null because OverlayEntryParser appends to it with addAll instead of
        // assigning a list.
        PngEntries = new ArrayList<PngEntry>();
    }

    /**
     * Compares all nine fields; PngEntries goes through List.equals, element by element in order,
     * so the same variants in another order make entries unequal.
     */
    public boolean equals(final Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        final OverlayEntry other = (OverlayEntry) obj;
        if (Culture == null) {
            if (other.Culture != null)
                return false;
        } else if (!Culture.equals(other.Culture))
            return false;
        if (DataBlob == null) {
            if (other.DataBlob != null)
                return false;
        } else if (!DataBlob.equals(other.DataBlob))
            return false;
        if (HTMLUri == null) {
            if (other.HTMLUri != null)
                return false;
        } else if (!HTMLUri.equals(other.HTMLUri))
            return false;
        if (MsgID == null) {
            if (other.MsgID != null)
                return false;
        } else if (!MsgID.equals(other.MsgID))
            return false;
        if (TimeCode == null) {
            if (other.TimeCode != null)
                return false;
        } else if (!TimeCode.equals(other.TimeCode))
            return false;
        if (Title == null) {
            if (other.Title != null)
                return false;
        } else if (!Title.equals(other.Title))
            return false;
        if (TrackID == null) {
            if (other.TrackID != null)
                return false;
        } else if (!TrackID.equals(other.TrackID))
            return false;
        if (VideoID == null) {
            if (other.VideoID != null)
                return false;
        } else if (!VideoID.equals(other.VideoID))
            return false;
        if (PngEntries == null) {
            if (other.PngEntries != null)
                return false;
        } else if (!PngEntries.equals(other.PngEntries))
            return false;
        return true;
    }

    /**
     * Hashes the same nine fields as equals, the list through List.hashCode.
     */
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((Culture == null) ? 0 : Culture.hashCode());
        result = prime * result + ((DataBlob == null) ? 0 : DataBlob.hashCode());
        result = prime * result + ((HTMLUri == null) ? 0 : HTMLUri.hashCode());
        result = prime * result + ((MsgID == null) ? 0 : MsgID.hashCode());
        result = prime * result + ((TimeCode == null) ? 0 : TimeCode.hashCode());
        result = prime * result + ((Title == null) ? 0 : Title.hashCode());
        result = prime * result + ((TrackID == null) ? 0 : TrackID.hashCode());
        result = prime * result + ((VideoID == null) ? 0 : VideoID.hashCode());
        result = prime * result + ((PngEntries == null) ? 0 : PngEntries.hashCode());
        return result;
    }

    /**
     * Picks the entry for the given target whose TargetWidth is closest to the given width.
     */
    public PngEntry selectPngEntryFor(final int width, final String target) {
        PngEntry selectedEntry = null;
        // Starts at the largest int so the first matching entry is taken unless its difference is
        // itself Integer.MAX_VALUE.
        int bestDWidth = Integer.MAX_VALUE;
        int dWidth;
        // A null list gives null, the same result as no entry matching target.
        if (this.PngEntries == null)
            return null;
        for (final PngEntry entry : this.PngEntries)
            if (target.equalsIgnoreCase(entry.Target)) {
                dWidth = Math.abs(width - entry.TargetWidth);
                // Strict less-than keeps the earlier entry on ties: for width 800 and TargetWidths
                // 640, 1024, 960 the differences are 160, 224, 160, so the 640 entry is returned.
                if (dWidth < bestDWidth) {
                    selectedEntry = entry;
                    bestDWidth = dWidth;
                }
            }
        return selectedEntry;
    }
}
