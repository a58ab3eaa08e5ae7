/*
 * Simple XML mapping of one formatted alarm. It carries flags for what the respondent must or may
 * enter, the location, the respondent holding the alarm, and lists of view rows, log entries,
 * alternatives and commands. strict = false lets the parser skip elements the class does not map.
 * Every element is optional, so a missing one leaves its field at the Java default: false for
 * primitives and null for objects and lists. Fields are only set by parsing, and the getters
 * return them as they are.
 */
package com.obrazo.reception.model.response;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.util.List;

/**
 * The formatted alarm of GET /api/alarms/{id}/formated (XML; every element name is read in lower
 * case). Repository.saveAlarmDetails stores it into the alarm's details, log, alternatives,
 * contacts and commands.
 */
@Root(name = "alarm", strict = false)
public class Alarm {
    @Element(name = "alarmid", required = false)
    private String alarmId;

    /**
     * active is a primitive, so a missing <active> reads as false; the boxed flags further down
     * stay null instead.
     */
    @Element(name = "active", required = false)
    private boolean active;

    /**
     * Boxed Integer, so an absent type code is null rather than 0.
     */
    @Element(name = "alarmtypecode", required = false)
    private Integer alarmTypeCode;

    /**
     * A primitive like active, so an absent <presence> is false.
     */
    @Element(name = "presence", required = false)
    private boolean presence;

    @Element(name = "respondentgroupid", required = false)
    private String respondentGroupId;

    /**
     * From here to requiresAcknowledgment the flags are Boolean objects, and each is null when its
     * element is absent. Unboxing one of them without a null check throws NullPointerException.
     */
    @Element(name = "actionfreetext", required = false)
    private Boolean actionFreeText;

    @Element(name = "reasonallowed", required = false)
    private Boolean reasonAllowed;

    @Element(name = "reasonfreetext", required = false)
    private Boolean reasonFreeText;

    @Element(name = "requireaction", required = false)
    private Boolean requireAction;

    @Element(name = "requirereason", required = false)
    private Boolean requireReason;

    @Element(name = "requiretransfercomment", required = false)
    private Boolean requireTransferComment;

    @Element(name = "allowclear", required = false)
    private Boolean allowClear;

    @Element(name = "acknowledgment", required = false)
    private String acknowledgment;

    @Element(name = "requiresacknowledgment", required = false)
    private Boolean requiresAcknowledgment;

    /**
     * Parsed through the nested Location class, and null when the alarm has no <location> element.
     */
    @Element(name = "location", required = false)
    private Location location;

    /**
     * Parsed through RespondentInfo, and null when no respondent element is present.
     */
    @Element(name = "respondentinfo", required = false)
    private RespondentInfo respondentInfo;

    /**
     * A wrapped list: <alarmview> holds one <element> child per row, each parsed as a
     * LabelStringElement. When the wrapper is absent the field is null, not an empty list.
     */
    @ElementList(name = "alarmview", entry = "element", required = false)
    private List<LabelStringElement> alarmView;

    @ElementList(name = "userview", entry = "element", required = false)
    private List<LabelStringElement> userView;

    @ElementList(name = "contacts", entry = "element", required = false)
    private List<LabelStringElement> contacts;

    /**
     * Each <logentry> child of <logview> becomes one AlarmLogEntry, in document order.
     */
    @ElementList(name = "logview", entry = "logentry", required = false)
    private List<AlarmLogEntry> logView;

    /**
     * The four alternative lists all use <item> entries, but each sits under its own wrapper, so
     * items never mix between lists.
     */
    @ElementList(name = "reasonalternatives", entry = "item", required = false)
    private List<Item> reasonAlternatives;

    @ElementList(name = "actionalternatives", entry = "item", required = false)
    private List<Item> actionAlternatives;

    @ElementList(name = "transferalternatives", entry = "item", required = false)
    private List<Item> transferAlternatives;

    @ElementList(name = "replyalternatives", entry = "item", required = false)
    private List<Item> replyAlternatives;

    /**
     * Each <command> child of <commands> becomes one Command; the field is null when <commands> is
     * absent.
     */
    @ElementList(name = "commands", entry = "command", required = false)
    private List<Command> commands;

    public String getAlarmId() {
        return alarmId;
    }

    public boolean isActive() {
        return active;
    }

    public Integer getAlarmTypeCode() {
        return alarmTypeCode;
    }

    public boolean isPresence() {
        return presence;
    }

    public String getRespondentGroupId() {
        return respondentGroupId;
    }

    public Boolean getActionFreeText() {
        return actionFreeText;
    }

    public Boolean getReasonAllowed() {
        return reasonAllowed;
    }

    public Boolean getReasonFreeText() {
        return reasonFreeText;
    }

    public Boolean getRequireAction() {
        return requireAction;
    }

    public Boolean getRequireReason() {
        return requireReason;
    }

    public Boolean getRequireTransferComment() {
        return requireTransferComment;
    }

    public Boolean getAllowClear() {
        return allowClear;
    }

    public String getAcknowledgment() {
        return acknowledgment;
    }

    public Boolean getRequiresAcknowledgment() {
        return requiresAcknowledgment;
    }

    public Location getLocation() {
        return location;
    }

    public RespondentInfo getRespondentInfo() {
        return respondentInfo;
    }

    /**
     * Returns the parsed list itself, which may be null, so changes made through it also change
     * this alarm.
     */
    public List<LabelStringElement> getAlarmView() {
        return alarmView;
    }

    public List<LabelStringElement> getUserView() {
        return userView;
    }

    public List<LabelStringElement> getContacts() {
        return contacts;
    }

    public List<AlarmLogEntry> getLogView() {
        return logView;
    }

    public List<Item> getReasonAlternatives() {
        return reasonAlternatives;
    }

    public List<Item> getActionAlternatives() {
        return actionAlternatives;
    }

    public List<Item> getTransferAlternatives() {
        return transferAlternatives;
    }

    public List<Item> getReplyAlternatives() {
        return replyAlternatives;
    }

    public List<Command> getCommands() {
        return commands;
    }

    /**
     * Where the alarm is: coordinates, or only an address to geocode.
     */
    @Root(name = "location", strict = false)
    public static class Location {
        /**
         * lat and lon are boxed, so a missing coordinate stays null instead of 0.0, which would be
         * a valid point on the map.
         */
        @Element(name = "lat", required = false)
        private Double lat;

        @Element(name = "lon", required = false)
        private Double lon;

        @Element(name = "address", required = false)
        private String address;

        public Double getLat() {
            return lat;
        }

        public Double getLon() {
            return lon;
        }

        public String getAddress() {
            return address;
        }
    }

    /**
     * The respondent who has the alarm, if any.
     */
    @Root(name = "respondentinfo", strict = false)
    public static class RespondentInfo {
        /**
         * id, name and initials stay null when their elements are missing.
         */
        @Element(name = "id", required = false)
        private String id;

        @Element(name = "name", required = false)
        private String name;

        @Element(name = "initials", required = false)
        private String initials;

        /**
         * own and called are primitives, so an absent element reads as false.
         */
        @Element(name = "own", required = false)
        private boolean own;

        @Element(name = "called", required = false)
        private boolean called;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getInitials() {
            return initials;
        }

        public boolean isOwn() {
            return own;
        }

        public boolean isCalled() {
            return called;
        }
    }
}
