/*
 * Maps one XML element of the formatted alarm onto fields, with every element optional, and
 * parcels the whole object so rows can be passed in a Bundle. After parsing, only label and value
 * can be changed; the other fields have getters only. writeToParcel and the parcel constructor
 * walk all seventeen fields in one fixed order, using special encodings for the date, the nullable
 * inputType and the two booleans. Any new field has to be added at the same position on both
 * sides.
 */
package com.obrazo.reception.model.response;

import android.os.Parcel;
import android.os.Parcelable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

import java.util.Date;

/**
 * One labelled value of the formatted alarm (alarm view, user view, contacts). A camera row
 * (render type 1, or render type 0 with style "video") also carries the camera fields, which
 * share their names with CameraCare.
 */
@Root(name = "element", strict = false)
public class LabelStringElement implements Parcelable {
    @Element(name = "label", required = false)
    private String label;

    @Element(name = "value", required = false)
    private String value;

    @Element(name = "style", required = false)
    private String style;

    @Element(name = "type", required = false)
    private String type;

    @Element(name = "data", required = false)
    private String data;

    @Element(name = "thumb", required = false)
    private String thumb;

    /**
     * A primitive, so an element the XML leaves out reads as 0 and cannot be told apart from an
     * explicit 0.
     */
    @Element(name = "notetype", required = false)
    private int noteType;

    /**
     * Stays null when the element is absent; the parcel code relies on that null.
     */
    @Element(name = "utc", required = false)
    private Date utc;

    /**
     * Boxed, unlike noteType and renderType, so its absence stays visible as null.
     */
    @Element(name = "inputtype", required = false)
    private Integer inputType;

    @Element(name = "triggeridentifier", required = false)
    private String triggerIdentifier;

    /**
     * A missing rendertype element leaves 0, so such a row is treated as render type 0 and only
     * its style can mark it as a camera row.
     */
    @Element(name = "rendertype", required = false)
    private int renderType;

    @Element(name = "id", required = false)
    private long id;

    @Element(name = "title", required = false)
    private String title;

    @Element(name = "viewingwindowshortperiod", required = false)
    private long viewingWindowShortPeriod;

    @Element(name = "viewingpermitted", required = false)
    private boolean viewingPermitted;

    @Element(name = "viewingwindowlong", required = false)
    private boolean viewingWindowLong;

    @Element(name = "viewingwindowlongend", required = false)
    private String viewingWindowLongEnd;

    /**
     * Gives the XML parser an empty object to fill.
     */
    public LabelStringElement() {
    }

    protected LabelStringElement(Parcel in) {
        label = in.readString();
        value = in.readString();
        style = in.readString();
        type = in.readString();
        data = in.readString();
        thumb = in.readString();
        noteType = in.readInt();
        // The long read here is either -1, standing for "no date", or milliseconds since the
        // epoch.
        long utcTime = in.readLong();
        // For example, -1 gives a null utc and 1000 gives a Date one second after the epoch.
        utc = utcTime == -1 ? null : new Date(utcTime);
        inputType = (Integer) in.readValue(Integer.class.getClassLoader());
        triggerIdentifier = in.readString();
        renderType = in.readInt();
        id = in.readLong();
        title = in.readString();
        viewingWindowShortPeriod = in.readLong();
        // Each boolean travels as one byte: any non-zero byte reads as true.
        viewingPermitted = in.readByte() != 0;
        viewingWindowLong = in.readByte() != 0;
        viewingWindowLongEnd = in.readString();
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getStyle() {
        return style;
    }

    public String getType() {
        return type;
    }

    public String getData() {
        return data;
    }

    public String getThumb() {
        return thumb;
    }

    public int getNoteType() {
        return noteType;
    }

    public Date getUtc() {
        return utc;
    }

    public Integer getInputType() {
        return inputType;
    }

    public String getTriggerIdentifier() {
        return triggerIdentifier;
    }

    public int getRenderType() {
        return renderType;
    }

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public long getViewingWindowShortPeriod() {
        return viewingWindowShortPeriod;
    }

    public boolean isViewingPermitted() {
        return viewingPermitted;
    }

    public boolean isViewingWindowLong() {
        return viewingWindowLong;
    }

    public String getViewingWindowLongEnd() {
        return viewingWindowLongEnd;
    }

    /**
     * Option lists show the label; see OptionsDialogFragment.
     */
    @Override
    public String toString() {
        // Returns null when the element carried no label.
        return label;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(label);
        dest.writeString(value);
        dest.writeString(style);
        dest.writeString(type);
        dest.writeString(data);
        dest.writeString(thumb);
        dest.writeInt(noteType);
        // A null date is written as -1, which the parcel constructor turns back into null.
        dest.writeLong(utc != null ? utc.getTime() : -1);
        // writeValue tags the value, so a null inputType is read back as null rather than 0.
        dest.writeValue(inputType);
        dest.writeString(triggerIdentifier);
        dest.writeInt(renderType);
        dest.writeLong(id);
        dest.writeString(title);
        dest.writeLong(viewingWindowShortPeriod);
        dest.writeByte((byte) (viewingPermitted ? 1 : 0));
        dest.writeByte((byte) (viewingWindowLong ? 1 : 0));
        dest.writeString(viewingWindowLongEnd);
    }

    /**
     * Parcelable needs this to rebuild rows taken out of a Parcel or a Bundle.
     */
    public static final Creator<LabelStringElement> CREATOR = new Creator<LabelStringElement>() {
        @Override
        public LabelStringElement createFromParcel(Parcel in) {
            return new LabelStringElement(in);
        }

        @Override
        public LabelStringElement[] newArray(int size) {
            return new LabelStringElement[size];
        }
    };
}
