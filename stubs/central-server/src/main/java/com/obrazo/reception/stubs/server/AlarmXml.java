/*
 * Stands in for the central server (part of the stand-in server): the XML of
 * GET /api/alarms/{id}/formated, read by the legacy stack with Simple-XML (names lower-cased) into
 * model.response.Alarm and saved by Repository.saveAlarmDetails. The shape is what those Simple-XML
 * models read: every name is lower case, scalars are child elements (left out when null), lists are
 * wrapper elements with fixed entry names:
 *
 * <alarm>
 *   <alarmid/> <active/> <alarmtypecode/> <presence/> <respondentgroupid/> <reasonallowed/>
 *   <reasonfreetext/> <requirereason/> <actionfreetext/> <requireaction/> <requiretransfercomment/>
 *   <allowclear/> <acknowledgment/> <requiresacknowledgment/>
 *   <location><lat/><lon/><address/></location>
 *   <respondentinfo><id/><name/><initials/><own/><called/></respondentinfo>
 *   <alarmview><element>...</element></alarmview>  (also <userview> and <contacts>; LabelStringElement:
 *       id label value style type data thumb notetype utc inputtype triggeridentifier rendertype
 *       title viewingpermitted viewingwindowlong viewingwindowlongend viewingwindowshortperiod)
 *   <logview><logentry><iconref/><iconreffallback/><initials/><utc/><value/></logentry></logview>
 *   <reasonalternatives><item><text/><value/><positive/></item></reasonalternatives>
 *       (also <actionalternatives>, <transferalternatives>, <replyalternatives>)
 *   <commands><command><commandid/><triggertype/><triggeridentifier/><triggerargs/><inputtype/></command></commands>
 * </alarm>
 *
 * Times are ISO 8601 UTC without milliseconds (what DateFormatTransformer reads).
 */
package com.obrazo.reception.stubs.server;

import static com.obrazo.reception.stubs.server.State.arr;
import static com.obrazo.reception.stubs.server.State.flag;
import static com.obrazo.reception.stubs.server.State.str;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.obrazo.reception.stubs.server.State.Alarm;
import com.obrazo.reception.stubs.server.State.Respondent;

final class AlarmXml {

    private final StringBuilder x = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n");

    private AlarmXml() {
    }

    static String build(State st, Alarm a, Respondent me, String base) {
        AlarmXml w = new AlarmXml();
        JsonObject d = a.details, u = st.user(a), j = st.alarmJson(a, me);
        w.open("alarm");
        w.el("alarmid", a.id);
        w.el("active", a.active);
        w.el("alarmtypecode", str(a.base, "AlarmTypeCode"));
        w.el("presence", a.presence);
        w.el("respondentgroupid", a.groupId);
        w.el("reasonallowed", flag(d, "ReasonAllowed", true));
        w.el("reasonfreetext", flag(d, "ReasonFreeText", true));
        w.el("requirereason", flag(d, "RequireReason", false));
        w.el("actionfreetext", flag(d, "ActionFreeText", true));
        w.el("requireaction", flag(d, "RequireAction", false));
        w.el("requiretransfercomment", flag(d, "RequireTransferComment", false));
        w.el("allowclear", flag(d, "ClearAllowed", true) && a.active);
        w.el("acknowledgment", State.str(d, "Acknowledgment"));
        w.el("requiresacknowledgment", flag(d, "RequiresAcknowledgment", false));
        JsonObject loc = State.obj(d, "Location");
        if (loc.size() > 0) {
            w.open("location");
            w.el("lat", str(loc, "Lat"));
            w.el("lon", str(loc, "Lon"));
            w.el("address", str(loc, "Address"));
            w.close("location");
        }
        boolean called = st.calledMe(a, me);
        if (a.respondentId != null || called) {
            long id = a.respondentId != null ? a.respondentId : me.id;
            w.open("respondentinfo");
            w.el("id", id);
            w.el("name", st.name(id));
            w.el("initials", st.initials(id));
            w.el("own", a.respondentId != null && a.respondentId == me.id);
            w.el("called", called);
            w.close("respondentinfo");
        }

        w.open("alarmview");
        w.label("Alarm", str(a.base, "AlarmText"), "text");
        w.label("Message", str(a.base, "TextMessage"), "text");
        w.label("Time", str(a.base, "ServerAlarmTime"), "datetime");
        w.label("Name", str(j, "Name"), "text");
        w.label("Telephone", str(j, "TelephoneNumber"), "phonenumber");
        if (loc.size() > 0) w.label("Address", str(loc, "Address"), "text");
        if (loc.size() > 0) w.row("Coordinate", str(loc, "Lat") + ", " + str(loc, "Lon"), "coordinate", null, str(loc, "Lat") + ";" + str(loc, "Lon"), null);
        if (a.lastLocation != null) w.label("Location", a.lastLocation, "text");
        if (a.plannedTime != null) w.label("Due date", a.plannedTime, "plannedtime");
        if (str(a.base, "CallType") != null && !a.callConnected) w.label("Call", "Take call", "takecall");
        for (JsonElement e : arr(d, "Cameras")) {
            JsonObject c = e.getAsJsonObject();
            w.open("element");
            w.el("id", str(c, "Id"));
            w.el("label", "Camera");
            w.el("value", str(c, "Title"));
            w.el("style", "video");
            w.el("title", str(c, "Title"));
            w.el("rendertype", 1);
            w.el("viewingpermitted", flag(c, "ViewingPermitted", true));
            w.el("viewingwindowlong", flag(c, "ViewingWindowLong", false));
            w.el("viewingwindowlongend", str(c, "ViewingWindowLongEnd"));
            w.el("viewingwindowshortperiod", c.has("ViewingWindowShortPeriod") ? str(c, "ViewingWindowShortPeriod") : "60");
            w.close("element");
        }
        JsonObject at = State.obj(d, "Attachments");
        for (JsonElement e : arr(at, "Images"))
            w.row("Image", e.getAsString(), "image", "image", base + "/files/" + e.getAsString(), base + "/files/" + e.getAsString());
        for (JsonElement e : arr(at, "Videos"))
            w.row("Video", e.getAsString(), "video", "video", base + "/files/" + e.getAsString(), null, 2);
        for (JsonElement e : arr(at, "Links"))
            w.row("Link", str(e.getAsJsonObject(), "LinkDescription"), "url", null, str(e.getAsJsonObject(), "LinkUrl"), null);
        for (JsonElement e : arr(d, "InternalLinks"))
            w.row("Link", str(e.getAsJsonObject(), "Description"), "internalurl", null, base + "/files/" + str(e.getAsJsonObject(), "File"), null);
        for (JsonElement e : arr(d, "Commands")) {
            JsonObject c = e.getAsJsonObject();
            if (!"INLINEBUTTON".equals(str(c, "TriggerType"))) continue;
            w.open("element");
            w.el("label", "Command");
            w.el("value", str(c, "TriggerIdentifier"));
            w.el("style", "command");
            w.el("data", str(c, "CommandId") + (str(c, "TriggerArgs") == null || str(c, "TriggerArgs").isEmpty() ? "" : ";" + str(c, "TriggerArgs")));
            w.el("inputtype", str(c, "InputType"));
            w.el("triggeridentifier", str(c, "TriggerIdentifier"));
            w.el("rendertype", 0);
            w.close("element");
        }
        if (arr(d, "UnitMetadata").size() > 0) w.row("Warden call", "Units", "wardencall", null, null, null);
        for (JsonObject n : a.notes) {
            w.open("element");
            w.el("label", "Note");
            w.el("value", str(n, "Note"));
            w.el("style", "note");
            w.el("notetype", 0);
            w.el("utc", str(n, "Time"));
            w.el("rendertype", 0);
            w.close("element");
        }
        w.close("alarmview");

        w.open("userview");
        if (u != null) {
            w.label("Name", str(u, "Name"), "text");
            w.label("Telephone", str(u, "TelephoneNumber"), "phonenumber");
            w.row("Email", str(u, "Email"), "email", null, str(u, "Email"), null);
            w.row("User notes", String.valueOf(st.userNotes.getOrDefault(a.userId, java.util.List.of()).size()), "usernotes", null, null, null);
            w.label("Date of birth", str(u, "DateOfBirth"), "text");
            w.label("Medication", str(u, "Medication"), "text");
            w.label("Medical condition", str(u, "MedicalCondition"), "text");
            w.label("Key placement", str(u, "KeyPlacement"), "text");
            for (JsonElement e : arr(u, "Addresses")) {
                JsonObject ad = e.getAsJsonObject();
                w.label("Address", String.join(", ", nonNull(str(ad, "StreetAddress"), str(ad, "PostalCode"), str(ad, "City"))), "text");
                w.label("Door code", str(ad, "DoorCode"), "text");
            }
        }
        w.close("userview");

        w.open("contacts");
        if (u != null) for (JsonElement e : arr(u, "Contacts")) {
            JsonObject c = e.getAsJsonObject();
            String rel = str(c, "Relation");
            w.label(str(c, "Name") + (rel == null ? "" : " (" + rel + ")"), str(c, "Telephone1"), "phonenumber");
        }
        w.close("contacts");

        w.open("logview");
        for (JsonObject l : a.log) {
            w.open("logentry");
            w.el("iconref", str(a.base, "IconRef"));
            w.el("iconreffallback", str(a.base, "IconRefFallback"));
            w.el("initials", str(l, "RespondentInitials"));
            w.el("utc", str(l, "LastUpdated"));
            w.el("value", str(l, "LogText"));
            w.close("logentry");
        }
        w.close("logview");

        w.items("reasonalternatives", d, "PossibleReasons");
        w.items("actionalternatives", d, "PossibleActions");
        w.items("transferalternatives", d, "Transfers");
        w.items("replyalternatives", d, "Replies");

        w.open("commands");
        for (JsonElement e : arr(d, "Commands")) {
            JsonObject c = e.getAsJsonObject();
            w.open("command");
            for (String k : new String[]{"CommandId", "TriggerType", "TriggerIdentifier", "TriggerArgs", "InputType"})
                w.el(k.toLowerCase(), str(c, k));
            w.close("command");
        }
        w.close("commands");
        w.close("alarm");
        return w.x.toString();
    }

    private static String[] nonNull(String... parts) {
        return java.util.Arrays.stream(parts).filter(p -> p != null && !p.isEmpty()).toArray(String[]::new);
    }

    private void open(String name) {
        x.append('<').append(name).append('>');
    }

    private void close(String name) {
        x.append("</").append(name).append(">\n");
    }

    private void el(String name, Object value) {
        if (value == null) return;
        open(name);
        x.append(escape(value.toString()));
        x.append("</").append(name).append('>');
    }

    /** A plain label/value row; rows without a value are left out. A phone number row carries the number as its data. */
    private void label(String label, String value, String style) {
        row(label, value, style, null, "phonenumber".equals(style) ? value : null, null);
    }

    private void row(String label, String value, String style, String type, String data, String thumb) {
        row(label, value, style, type, data, thumb, 0);
    }

    /** A row as DetailsRecyclerAdapter reads it: the style picks the action, data is what the action opens or calls. */
    private void row(String label, String value, String style, String type, String data, String thumb, int renderType) {
        if (value == null || value.isEmpty()) return;
        open("element");
        el("label", label);
        el("value", value);
        el("style", style);
        el("type", type);
        el("data", data);
        el("thumb", thumb);
        el("rendertype", renderType);
        close("element");
    }

    /** Alternatives given as strings (text = value) or as objects with Text/Value/Positive. */
    private void items(String wrapper, JsonObject details, String key) {
        open(wrapper);
        for (JsonElement e : arr(details, key)) {
            JsonObject i = e.isJsonObject() ? e.getAsJsonObject() : State.o("Text", e, "Value", e);
            open("item");
            el("text", str(i, "Text"));
            el("value", str(i, "Value") != null ? str(i, "Value") : str(i, "Text"));
            el("positive", i.has("Positive") ? flag(i, "Positive", true) : null);
            close("item");
        }
        close(wrapper);
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
