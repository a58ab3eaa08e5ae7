/*
 * Holds one alarm command, filled by one of two parsers. Gson reads the capitalised JSON keys
 * named in SerializedName, and Simple XML reads the lower-case elements named in Element. Every
 * element is optional, so any field may stay null. The parcel constructor and writeToParcel must
 * keep the same field order, because a Parcel carries no names and values are read back in the
 * order they were written.
 */
package com.obrazo.reception.model.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * A command the user can run on an alarm. It arrives in the formatted alarm (XML) and in a push
 * (JSON), and travels inside a parcelled Push.
 */
@Root(name = "command", strict = false)
public class Command implements Parcelable {
    @SerializedName("CommandId")
    @Element(name = "commandid", required = false)
    private String commandId;

    @SerializedName("TriggerType")
    @Element(name = "triggertype", required = false)
    private String triggerType;

    @SerializedName("TriggerIdentifier")
    @Element(name = "triggeridentifier", required = false)
    private String triggerIdentifier;

    @SerializedName("TriggerArgs")
    @Element(name = "triggerargs", required = false)
    private String triggerArgs;

    /**
     * Boxed Integer so that a missing input type stays null instead of becoming 0; writeValue and
     * readValue carry that null through a parcel.
     */
    @SerializedName("InputType")
    @Element(name = "inputtype", required = false)
    private Integer inputType;

    /**
     * Gives the XML and JSON parsers an empty object to fill field by field.
     */
    public Command() {
    }

    protected Command(Parcel in) {
        commandId = in.readString();
        triggerType = in.readString();
        triggerIdentifier = in.readString();
        triggerArgs = in.readString();
        // Returns the boxed value that writeValue stored, or null when a null was written.
        inputType = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    public String getCommandId() {
        return commandId;
    }

    public void setCommandId(String commandId) {
        this.commandId = commandId;
    }

    public String getTriggerType() {
        return triggerType;
    }

    public void setTriggerType(String triggerType) {
        this.triggerType = triggerType;
    }

    public String getTriggerIdentifier() {
        return triggerIdentifier;
    }

    public void setTriggerIdentifier(String triggerIdentifier) {
        this.triggerIdentifier = triggerIdentifier;
    }

    public String getTriggerArgs() {
        return triggerArgs;
    }

    public void setTriggerArgs(String triggerArgs) {
        this.triggerArgs = triggerArgs;
    }

    public Integer getInputType() {
        return inputType;
    }

    public void setInputType(Integer inputType) {
        this.inputType = inputType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(commandId);
        dest.writeString(triggerType);
        dest.writeString(triggerIdentifier);
        dest.writeString(triggerArgs);
        // writeValue stores a type tag ahead of the value, so a null inputType survives the round
        // trip; it must stay last to match the read in the parcel constructor.
        dest.writeValue(inputType);
    }

    /**
     * Parcelable needs this to rebuild a command, for example when a Push that holds commands is
     * unparcelled.
     */
    public static final Creator<Command> CREATOR = new Creator<Command>() {
        @Override
        public Command createFromParcel(Parcel in) {
            return new Command(in);
        }

        @Override
        public Command[] newArray(int size) {
            return new Command[size];
        }
    };
}
