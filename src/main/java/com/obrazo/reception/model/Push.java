/*
 * Holds one alarm push as read from JSON by Gson, with each field bound to a server key by its
 * annotation. It also implements Parcelable so it can travel between Android components;
 * writeToParcel and the Parcel constructor write and read every field in one fixed order, which
 * must stay identical in both. Null dates are encoded as -1 and nullable numbers through
 * writeValue, so null survives the round trip. convertToSdkPush copies the same fields into the
 * SDK's SdkPushMessage and turns its commands into SdkAlarmCommand objects.
 */
package com.obrazo.reception.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.quanevio.skyresponsesharedsdk.data.model.dataModels.SdkAlarmCommand;
import com.quanevio.skyresponsesharedsdk.data.repository.model.SdkPushMessage;
import com.obrazo.reception.model.response.Command;

import java.util.ArrayList;
import java.util.Date;

public class Push implements Parcelable {
    @SerializedName("PushId")
    private String pushId;

    @SerializedName("Name")
    private String name;

    @SerializedName("Active")
    private boolean active;

    /**
     * Gson fills this from the JSON value; it stays null when the key is absent, and the parcel
     * stores it as -1 in that case.
     */
    @SerializedName("DeactivatedAlarmTime")
    private Date deactivatedAlarmTime;

    @SerializedName("ServerAlarmTime")
    private Date serverAlarmTime;

    /**
     * Boxed so that a missing value stays null; the parcel code uses writeValue and readValue for
     * the same reason.
     */
    @SerializedName("RespondentsCount")
    private Integer respondentsCount;

    @SerializedName("IconRef")
    private Integer iconRef;

    @SerializedName("IconRefFallback")
    private Integer iconRefFallback;

    @SerializedName("RespondentId")
    private String respondentId;

    @SerializedName("RespondentCalled")
    private boolean respondentCalled;

    @SerializedName("RespondentOwn")
    private boolean respondentOwn;

    @SerializedName("RespondentInitials")
    private String respondentInitials;

    @SerializedName("RespondentGroup")
    private String respondentGroup;

    @SerializedName("Readonly")
    private boolean readonly;

    @SerializedName("AlarmText")
    private String alarmText;

    @SerializedName("UserTelephone")
    private String userTelephone;

    @SerializedName("UserId")
    private String userId;

    @SerializedName("Command")
    private String command;

    @SerializedName("Argument")
    private String argument;

    @SerializedName("Timestamp")
    private String timestamp;

    @SerializedName("CallMessage")
    private String callMessage;

    @SerializedName("Level")
    private Integer level;

    /**
     * Parcelled as a typed list of Command, so Command must itself be Parcelable with a CREATOR.
     */
    @SerializedName("Commands")
    private ArrayList<Command> commands;

    @SerializedName("Presence")
    private boolean presence;

    @SerializedName("UseSound")
    private String useSound;

    /**
     * The JSON key is "Location", but the field and its accessors use the name lastLocation.
     */
    @SerializedName("Location")
    private String lastLocation;

    @SerializedName("Priority")
    private Integer priority;

    @SerializedName("Silent")
    private boolean silent;

    /**
     * Carries no annotation, so Gson binds it to a JSON key named exactly "externalId"; it is also
     * the first value in the parcel.
     */
    private String externalId;

    @SerializedName("AlarmTypeCode")
    private Integer alarmTypeCode;

    @SerializedName("PlannedTime")
    private Date plannedTime;

    @SerializedName("TaskType")
    private String taskType;

    /**
     * Used by Gson, which then sets the fields by reflection.
     */
    public Push() {
    }

    public String getPushId() {
        return pushId;
    }

    public void setPushId(String pushId) {
        this.pushId = pushId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isActive() {return active;}

    public void setActive(boolean active) {this.active = active;}

    public Date getDeactivatedAlarmTime() {return deactivatedAlarmTime;}

    public void setDeactivatedAlarmTime(Date deactivatedAlarmTime) {this.deactivatedAlarmTime = deactivatedAlarmTime;}

    public Date getServerAlarmTime() {return serverAlarmTime;}

    public void setServerAlarmTime(Date serverAlarmTime) {this.serverAlarmTime = serverAlarmTime;}

    public Integer getRespondentsCount() {return respondentsCount;}

    public void setRespondentsCount(Integer respondentsCount) {this.respondentsCount = respondentsCount;}

    public Integer getIconRef() {return iconRef;}

    public void setIconRef(Integer iconRef) {this.iconRef = iconRef;}

    public Integer getIconRefFallback() {return iconRefFallback;}

    public void setIconRefFallback(Integer iconRefFallback) {this.iconRefFallback = iconRefFallback;}

    public String getRespondentId() {return respondentId;}

    public void setRespondentId(String respondentId) {this.respondentId = respondentId;}

    public boolean isRespondentCalled() {return respondentCalled;}

    public void setRespondentCalled(boolean respondentCalled) {this.respondentCalled = respondentCalled;}

    public boolean isRespondentOwn() {return respondentOwn;}

    public void setRespondentOwn(boolean respondentOwn) {this.respondentOwn = respondentOwn;}

    public String getRespondentInitials() {return respondentInitials;}

    public void setRespondentInitials(String respondentInitials) {this.respondentInitials = respondentInitials;}

    public String getRespondentGroup() {return respondentGroup;}

    public void setRespondentGroup(String respondentGroup) {this.respondentGroup = respondentGroup;}

    public boolean isReadonly() {return readonly;}

    public void setReadonly(boolean readonly) {this.readonly = readonly;}

    public String getAlarmText() {return alarmText;}

    public void setAlarmText(String alarmText) {this.alarmText = alarmText;}

    public String getUserTelephone() {return userTelephone;}

    public void setUserTelephone(String userTelephone) {this.userTelephone = userTelephone;}

    public String getUserId() {return userId;}

    public void setUserId(String userId) {this.userId = userId;}

    public String getCommand() {return command;}

    public void setCommand(String command) {this.command = command;}

    public String getArgument() {return argument;}

    public void setArgument(String argument) {this.argument = argument;}

    public String getTimestamp() {return timestamp;}

    public void setTimestamp(String timestamp) {this.timestamp = timestamp;}

    public String getCallMessage() {return callMessage;}

    public void setCallMessage(String callMessage) {this.callMessage = callMessage;}

    public Integer getLevel() {return level;}

    public void setLevel(Integer level) {this.level = level;}

    public ArrayList<Command> getCommands() {
        return commands;
    }

    public void setCommands(ArrayList<Command> commands) {
        this.commands = commands;
    }

    public boolean isPresence() {
        return presence;
    }

    public void setPresence(boolean presence) {
        this.presence = presence;
    }

    public String getUseSound() {return useSound;}

    public void setUseSound(String useSound) {this.useSound = useSound;}

    public String getLastLocation() {
        return lastLocation;
    }

    public void setLastLocation(String lastLocation) {
        this.lastLocation = lastLocation;
    }

    public Integer getPriority() {
        return priority;
    }

    public void setPriority(Integer priority) {
        this.priority = priority;
    }

    public boolean isSilent() {
        return silent;
    }

    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    public String getExternalId() {
        return externalId;
    }

    public void setExternalId(String externalId) {
        this.externalId = externalId;
    }

    public Integer getAlarmTypeCode() {
        return alarmTypeCode;
    }

    public void setAlarmTypeCode(Integer alarmTypeCode) {
        this.alarmTypeCode = alarmTypeCode;
    }

    public Date getPlannedTime() {
        return plannedTime;
    }

    public void setPlannedTime(Date plannedTime) {
        this.plannedTime = plannedTime;
    }

    public String getTaskType() {
        return taskType;
    }

    public void setTaskType(String taskType) {
        this.taskType = taskType;
    }

    /**
     * Rebuilds a Push through the Parcel constructor; Android finds it by the name CREATOR when
     * unparcelling.
     */
    public static final Creator<Push> CREATOR = new Creator<Push>() {
        @Override
        public Push createFromParcel(Parcel in) {
            return new Push(in);
        }

        @Override
        public Push[] newArray(int size) {
            return new Push[size];
        }
    };

    /**
     * Reads in exactly the order writeToParcel writes; adding, removing or moving a field on one
     * side only shifts every later read.
     */
    protected Push(Parcel in) {
        externalId = in.readString();
        name = in.readString();
        active = in.readByte() != 0;
        long deactivatedTime = in.readLong();
        // -1 is the marker writeToParcel uses for a null date; any other value is epoch
        // milliseconds.
        deactivatedAlarmTime = deactivatedTime == -1 ? null : new Date(deactivatedTime);
        long serverTime = in.readLong();
        serverAlarmTime = serverTime == -1 ? null : new Date(serverTime);
        // readValue returns null when null was written, so the nullable Integer comes back
        // unchanged.
        respondentsCount = (Integer) in.readValue(Integer.class.getClassLoader());
        iconRef = (Integer) in.readValue(Integer.class.getClassLoader());
        iconRefFallback = (Integer) in.readValue(Integer.class.getClassLoader());
        respondentId = in.readString();
        respondentCalled = in.readByte() != 0;
        respondentOwn = in.readByte() != 0;
        respondentInitials = in.readString();
        respondentGroup = in.readString();
        readonly = in.readByte() != 0;
        alarmText = in.readString();
        userTelephone = in.readString();
        userId = in.readString();
        command = in.readString();
        argument = in.readString();
        pushId = in.readString();
        timestamp = in.readString();
        callMessage = in.readString();
        level = (Integer) in.readValue(Integer.class.getClassLoader());
        // Returns null if the written list was null, and otherwise a new list built with
        // Command.CREATOR.
        commands = in.createTypedArrayList(Command.CREATOR);
        presence = in.readByte() != 0;
        useSound = in.readString();
        lastLocation = in.readString();
        priority = (Integer) in.readValue(Integer.class.getClassLoader());
        silent = in.readByte() != 0;
        alarmTypeCode = (Integer) in.readValue(Integer.class.getClassLoader());
        // Same -1 null marker as the other two dates.
        long plannedTimeVal = in.readLong();
        plannedTime = plannedTimeVal == -1 ? null : new Date(plannedTimeVal);
        taskType = in.readString();
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the Parcel constructor read for read; externalId goes first and
        // pushId comes later, after argument.
        dest.writeString(externalId);
        dest.writeString(name);
        // Booleans travel as one byte, 1 for true and 0 for false, and are read back as nonzero.
        dest.writeByte((byte) (active ? 1 : 0));
        // A null date is written as -1; for example a date at 1500 ms after the epoch is written
        // as 1500.
        dest.writeLong(deactivatedAlarmTime != null ? deactivatedAlarmTime.getTime() : -1);
        dest.writeLong(serverAlarmTime != null ? serverAlarmTime.getTime() : -1);
        // writeValue also records the type, so null and a number both round-trip through
        // readValue.
        dest.writeValue(respondentsCount);
        dest.writeValue(iconRef);
        dest.writeValue(iconRefFallback);
        dest.writeString(respondentId);
        dest.writeByte((byte) (respondentCalled ? 1 : 0));
        dest.writeByte((byte) (respondentOwn ? 1 : 0));
        dest.writeString(respondentInitials);
        dest.writeString(respondentGroup);
        dest.writeByte((byte) (readonly ? 1 : 0));
        dest.writeString(alarmText);
        dest.writeString(userTelephone);
        dest.writeString(userId);
        dest.writeString(command);
        dest.writeString(argument);
        dest.writeString(pushId);
        dest.writeString(timestamp);
        dest.writeString(callMessage);
        dest.writeValue(level);
        // A null list is written with length -1, and createTypedArrayList reads it back as null.
        dest.writeTypedList(commands);
        dest.writeByte((byte) (presence ? 1 : 0));
        dest.writeString(useSound);
        dest.writeString(lastLocation);
        dest.writeValue(priority);
        dest.writeByte((byte) (silent ? 1 : 0));
        dest.writeValue(alarmTypeCode);
        dest.writeLong(plannedTime != null ? plannedTime.getTime() : -1);
        dest.writeString(taskType);
    }

    /**
     * Builds the SDK message from the same fields, in the positional order of the SdkPushMessage
     * constructor.
     */
    public SdkPushMessage convertToSdkPush() {
        ArrayList<SdkAlarmCommand> alarmCommands = new ArrayList<>();
        // Each Command becomes one SdkAlarmCommand, in list order.
        for (Command command : commands) {
            // The command id is parsed as an int, so a non-numeric id throws
            // NumberFormatException; the positions given null have no counterpart in Command.
            alarmCommands.add(new SdkAlarmCommand(Integer.parseInt(command.getCommandId()), command.getTriggerType(), command.getTriggerIdentifier(), command.getTriggerArgs(), null, command.getInputType(), null, null, null));
        }

        // Dates go over as Date.toString() text in the JVM's default format and time zone, or
        // null; all other fields pass through as they are.
        return new SdkPushMessage(
                externalId, name, active, deactivatedAlarmTime != null ? deactivatedAlarmTime.toString() : null, serverAlarmTime != null ? serverAlarmTime.toString() : null, respondentsCount, iconRef, iconRefFallback, respondentId, respondentCalled, respondentOwn, respondentInitials, respondentGroup, readonly, alarmText, userTelephone, userId,
                command, argument, pushId, timestamp, callMessage, level, alarmCommands, presence, useSound, lastLocation,
                priority, silent, alarmTypeCode, plannedTime != null ? plannedTime.toString() : null, taskType
                );
    }

    /**
     * Lists most fields for logging but leaves out name, alarmText and userTelephone.
     */
    @Override
    public String toString() {
        return "Push{" +
                "externalId='" + externalId + '\'' +
                ", active=" + active +
                ", deactivatedAlarmTime=" + deactivatedAlarmTime +
                ", serverAlarmTime=" + serverAlarmTime +
                ", respondentsCount=" + respondentsCount +
                ", iconRef=" + iconRef +
                ", iconRefFallback=" + iconRefFallback +
                ", respondentId='" + respondentId + '\'' +
                ", respondentCalled=" + respondentCalled +
                ", respondentOwn=" + respondentOwn +
                ", respondentInitials='" + respondentInitials + '\'' +
                ", respondentGroup='" + respondentGroup + '\'' +
                ", readonly=" + readonly +
                ", userId='" + userId + '\'' +
                ", command='" + command + '\'' +
                ", argument='" + argument + '\'' +
                ", pushId='" + pushId + '\'' +
                ", timestamp='" + timestamp + '\'' +
                ", callMessage='" + callMessage + '\'' +
                ", level=" + level +
                ", commands=" + commands +
                ", presence=" + presence +
                ", useSound='" + useSound + '\'' +
                ", lastLocation='" + lastLocation + '\'' +
                ", priority=" + priority +
                ", silent=" + silent +
                ", alarmTypeCode=" + alarmTypeCode +
                ", plannedTime=" + plannedTime +
                ", taskType=" + taskType +
                '}';
    }
}
