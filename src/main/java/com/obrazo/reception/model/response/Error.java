/*
 * Carries a server error parsed from an XML error element, with all three parts optional, and lets
 * it cross a Bundle through Parcelable. The fields are written and read in the fixed order code,
 * msg, text. Changing one side without the other would shift values into the wrong fields.
 */
package com.obrazo.reception.model.response;

import android.os.Parcel;
import android.os.Parcelable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Server error passed to the UI in a result Bundle: a code, a message and an optional text.
 */
@Root(name = "error", strict = false)
public class Error implements Parcelable {
    @Element(name = "code", required = false)
    private String code;

    @Element(name = "msg", required = false)
    private String msg;

    @Element(name = "text", required = false)
    private String text;

    public Error() {
    }

    protected Error(Parcel in) {
        code = in.readString();
        msg = in.readString();
        text = in.readString();
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * text has no setter, so it comes only from the XML parser or from the parcel constructor.
     */
    public String getText() {
        return text;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(code);
        dest.writeString(msg);
        dest.writeString(text);
    }

    public static final Creator<Error> CREATOR = new Creator<Error>() {
        @Override
        public Error createFromParcel(Parcel in) {
            return new Error(in);
        }

        @Override
        public Error[] newArray(int size) {
            return new Error[size];
        }
    };
}
