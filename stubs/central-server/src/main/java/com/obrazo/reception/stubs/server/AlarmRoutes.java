/*
 * Stands in for the central server (part of the stand-in server): alarm lists and details, the
 * alarm actions of both app stacks, cameras, user details, history and notes, calls and location
 * reports. Each action changes the alarm and is written to its log.
 */
package com.obrazo.reception.stubs.server;

import static com.obrazo.reception.stubs.server.CentralServer.Auth.FULL;
import static com.obrazo.reception.stubs.server.CentralServer.Auth.NONE;
import static com.obrazo.reception.stubs.server.CentralServer.Style.A;
import static com.obrazo.reception.stubs.server.CentralServer.Style.C;
import static com.obrazo.reception.stubs.server.State.arr;
import static com.obrazo.reception.stubs.server.State.flag;
import static com.obrazo.reception.stubs.server.State.o;
import static com.obrazo.reception.stubs.server.State.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.obrazo.reception.stubs.server.CentralServer.ApiError;
import com.obrazo.reception.stubs.server.CentralServer.Call;
import com.obrazo.reception.stubs.server.State.Alarm;
import com.obrazo.reception.stubs.server.State.Respondent;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

final class AlarmRoutes {

    /** A 1x1 PNG, the camera still when the seed gives none. */
    private static final String DEFAULT_IMAGE =
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==";

    private AlarmRoutes() {
    }

    static void register(CentralServer s) {
        State st = s.state;

        // ---- lists and details (both stacks) ----
        s.route("GET", "/api/alarms", FULL, C, c -> {
            boolean onlyActive = "true".equalsIgnoreCase(c.param("onlyactive"));
            boolean scheduledView = "scheduledview".equalsIgnoreCase(c.param("mode"));
            JsonArray out = new JsonArray();
            for (Alarm a : st.alarms.values()) {
                if (!st.visible(a, c.me) || onlyActive && !a.active || a.scheduled && !scheduledView) continue;
                out.add(st.alarmJson(a, c.me));
            }
            c.header("LastPushDate", st.lastChange.toString());
            c.json(out);
        });
        s.route("GET", "/api/alarms/{alarmId}", FULL, C, c -> c.json(st.alarmJson(alarm(st, c), c.me)));
        s.route("GET", "/api/alarms/{alarmId}/formated", FULL, A, c -> c.xml(AlarmXml.build(st, alarm(st, c), c.me, c.base())));
        s.route("GET", "/api/alarms/{alarmId}/attachments", FULL, C, c -> {
            Alarm a = alarm(st, c);
            JsonObject at = State.obj(a.details, "Attachments").deepCopy();
            for (String k : new String[]{"Coordinates", "Locations", "Videos", "Realarms", "Images", "Links"})
                if (!at.has(k)) at.add(k, new JsonArray());
            at.add("Logs", State.list(a.log));
            at.addProperty("Latest", a.log.isEmpty() ? str(a.base, "ServerAlarmTime") : str(a.log.get(a.log.size() - 1), "LastUpdated"));
            c.json(at);
        });
        s.route("GET", "/files/{name}", NONE, C, c -> {
            String f = str(st.files, c.var("name"));
            if (f == null) throw CentralServer.notFound("file " + c.var("name"));
            c.send(200, "application/octet-stream", java.util.Base64.getDecoder().decode(f));
        });
        s.route("GET", "/api/alarms/{alarmId}/unitsmetadata", FULL, C, c -> c.json(o("UnitMetadata", arr(alarm(st, c).details, "UnitMetadata"))));
        s.route("GET", "/api/template", FULL, C, c -> {
            String name = c.param("template");
            JsonObject t = State.obj(st.templates, name == null ? "" : name);
            if (t.size() == 0) t = State.obj(st.templates, "default");
            if (t.size() == 0) throw CentralServer.notFound("template " + name);
            c.json(t);
        });
        s.route("GET", "/api/users/{userId}", FULL, C, c -> {
            JsonObject u = st.users.get(c.var("userId"));
            if (u == null) throw CentralServer.notFound("user " + c.var("userId"));
            c.json(u);
        });
        s.route("GET", "/api/users/{userId}/history", FULL, C, c -> {
            JsonArray out = new JsonArray();
            for (Alarm a : st.alarms.values()) {
                if (!c.var("userId").equals(a.userId) || a.id.equals(c.param("alarmid")) || !st.visible(a, c.me)) continue;
                JsonObject j = st.alarmJson(a, c.me);
                JsonObject h = new JsonObject();
                for (String k : new String[]{"AlarmId", "UserId", "Name", "Active", "ServerAlarmTime", "AlarmText", "IconRef", "IconRefFallback",
                        "RespondentId", "RespondentOwn", "RespondentInitials", "RespondentGroup", "Template"})
                    h.add(k, j.has(k) ? j.get(k) : null);
                h.add("Logs", State.list(a.log));
                out.add(h);
            }
            c.json(out);
        });
        s.route("GET", "/api/users/{userId}/notes", FULL, C, c -> {
            List<JsonObject> notes = new ArrayList<>(userNotes(st, c));
            notes.sort(Comparator.comparing((JsonObject n) -> String.valueOf(str(n, "Created"))).reversed());
            int type = parseInt(c.param("noteType"), 0), page = Math.max(1, parseInt(c.param("page"), 1)),
                    size = Math.max(1, parseInt(c.param("pageSize"), 100));
            if (type != 0) notes.removeIf(n -> parseInt(str(n, "NoteType"), 0) != type);
            c.json(State.list(notes.subList(Math.min(notes.size(), (page - 1) * size), Math.min(notes.size(), page * size))));
        });
        s.route("POST", "/api/users/{userId}/notes", FULL, A, c -> {
            List<JsonObject> notes = userNotes(st, c);
            JsonObject b = c.jsonObject();
            String text = str(b, "Note");
            if (text == null || text.isBlank()) throw CentralServer.badParameters("Note is empty");
            String now = State.now().toString();
            JsonObject n = o("UID", "note-" + st.nextId++, "AdminId", c.me.id, "AdminName", str(c.me.info, "Name"),
                    "UserId", Long.parseLong(c.var("userId")), "Note", text, "Created", now, "LastUpdated", now,
                    "NoteType", parseInt(str(b, "NoteType"), 0), "AlarmId", str(b, "AlarmId"));
            notes.add(n);
            Alarm a = str(b, "AlarmId") == null ? null : st.alarms.get(str(b, "AlarmId"));
            if (a != null) st.log(a, c.me, "User note added: " + text);
            c.ok(n);
        });

        // ---- SDK alarm calls ----
        s.route("POST", "/api/alarms/{alarmId}/acknowledgement", FULL, C, c -> {
            Alarm a = alarm(st, c);
            a.acknowledged = true;
            st.log(a, c.me, "Alarm acknowledged");
            c.json(o("data", o("Success", true), "errors", new JsonArray()));
        });
        s.route("POST", "/api/alarms/callrespondentdelivered", FULL, C, c -> {
            Alarm a = alarm(st, c, c.param("alarmid"));
            st.log(a, c.me, "Assigned alarm delivered to " + str(c.me.info, "Name"));
            c.ok(null);
        });

        // ---- legacy alarm actions ----
        s.route("POST", "/api/alarms/{alarmId}/accept", FULL, A, c -> {
            Alarm a = alarm(st, c);
            active(a);
            // Someone else's alarm is taken over, as the app offers it
            String from = a.respondentId != null && a.respondentId != c.me.id ? st.name(a.respondentId) : null;
            a.respondentId = c.me.id;
            if (a.calledId != null && a.calledId == c.me.id) a.calledAnswered = true;
            st.log(a, c.me, "Alarm " + (from == null ? "accepted" : "taken over from " + from) + " by " + str(c.me.info, "Name"));
            c.ok(a.id);
        });
        s.route("POST", "/api/alarms/{alarmId}/clear", FULL, A, c -> {
            Alarm a = alarm(st, c);
            active(a);
            notOthers(a, c.me);
            if (!flag(a.details, "ClearAllowed", true)) throw CentralServer.notAllowed("Clearing this alarm is not allowed");
            if (flag(a.details, "RequireReason", false) && a.reasons.isEmpty()) throw CentralServer.notAllowed("A reason is required first");
            if (flag(a.details, "RequireAction", false) && a.actions.isEmpty()) throw CentralServer.notAllowed("An action is required first");
            a.active = false;
            a.deactivatedTime = State.now().toString();
            if (a.respondentId == null) a.respondentId = c.me.id;
            st.log(a, c.me, "Alarm cleared by " + str(c.me.info, "Name"));
            c.ok(a.id);
        });
        s.route("POST", "/api/alarms/{alarmId}/transfer", FULL, A, c -> {
            Alarm a = alarm(st, c);
            active(a);
            notOthers(a, c.me);
            String target = c.param("Target"), comment = c.param("Comment");
            boolean listed = false;
            for (JsonElement e : arr(a.details, "Transfers")) {
                JsonObject t = e.isJsonObject() ? e.getAsJsonObject() : o("Text", e, "Value", e);
                listed |= target != null && (target.equals(str(t, "Value")) || target.equals(str(t, "Text")));
            }
            if (!listed) throw CentralServer.badParameters("unknown transfer target " + target);
            if (flag(a.details, "RequireTransferComment", false) && (comment == null || comment.isBlank()))
                throw CentralServer.badParameters("A transfer comment is required");
            for (java.util.Map.Entry<Long, JsonObject> g : st.groups.entrySet())
                if (target.equals(str(g.getValue(), "Description"))) a.groupId = g.getKey();
            a.respondentId = null;
            st.log(a, c.me, "Alarm transferred to " + target + (comment == null || comment.isEmpty() ? "" : ": " + comment));
            c.ok(a.id);
        });
        s.route("POST", "/api/alarms/{alarmId}/reason", FULL, A, c -> register(st, c, "Reason", "ReasonAllowed", "ReasonFreeText", "PossibleReasons", true));
        s.route("POST", "/api/alarms/{alarmId}/action", FULL, A, c -> register(st, c, "Action", "ActionAllowed", "ActionFreeText", "PossibleActions", false));
        s.route("POST", "/api/alarms/{alarmId}/command", FULL, A, c -> {
            Alarm a = alarm(st, c);
            active(a);
            String id = c.param("CommandId");
            JsonObject cmd = null;
            for (JsonElement e : arr(a.details, "Commands"))
                if (id != null && id.equals(str(e.getAsJsonObject(), "CommandId"))) cmd = e.getAsJsonObject();
            if (cmd == null) throw CentralServer.badParameters("unknown command " + id);
            String args = c.param("CommandArgs"), message = c.param("Message");
            String label = str(cmd, "TriggerIdentifier");
            st.log(a, c.me, "Command " + label + " sent" + ("null".equals(args) || args == null ? "" : " (" + args + ")")
                    + (message == null || message.isEmpty() ? "" : ": " + message));
            String reply = str(cmd, "Response") != null ? str(cmd, "Response") : label + ": OK";
            c.ok(o("response", reply, "Response", reply));
        });
        s.route("POST", "/api/alarms/{alarmId}/takecall", FULL, A, c -> {
            Alarm a = alarm(st, c);
            String error = !a.active ? "The alarm is not active" : str(a.base, "CallType") == null ? "No call is waiting"
                    : a.callConnected ? "The call has already been taken" : a.respondentId != null && a.respondentId != c.me.id
                    ? "The alarm belongs to another respondent" : null;
            if (error == null) {
                a.callConnected = true;
                a.respondentId = c.me.id;
                st.log(a, c.me, "Call taken by " + str(c.me.info, "Name"));
            }
            JsonObject j = st.alarmJson(a, c.me);
            c.json(o("Success", error == null, "CallSid", error == null ? "CA" + st.newToken().substring(0, 32) : null,
                    "CallerId", j.get("TelephoneNumber"), "CallerText", j.get("Name"), "ErrorMessage", error));
        });
        s.route("POST", "/api/alarms/{alarmId}/operatorinformation", FULL, A, c -> {
            Alarm a = alarm(st, c);
            a.operatorInfo.add(st.log(a, c.me, "Operator information: " + c.bodyString()));
            c.ok(null);
        });
        s.route("POST", "/api/alarms/{alarmId}/registercameraviewed", FULL, A, c -> {
            st.log(alarm(st, c), c.me, "Camera viewed: " + c.bodyString());
            c.ok(null);
        });
        s.route("POST", "/api/calls/registercall", FULL, A, c -> {
            Alarm a = alarm(st, c, c.param("alarmId"));
            String id = "Central-" + st.nextId++;
            st.calls.add(o("CallId", id, "AlarmId", a.id, "RespondentId", c.me.id, "Info", c.param("info"), "Time", State.now().toString()));
            st.log(a, c.me, "Call registered: " + c.param("info"));
            c.json(o("data", id, "errors", null));
        });
        s.route("GET", "/api/calls", FULL, A, c -> {
            JsonArray out = new JsonArray();
            for (JsonObject call : st.calls) if (call.get("RespondentId").getAsLong() == c.me.id) out.add(call);
            c.json(out);
        });
        s.route("POST", "/api/alarms/{alarmId}/sendsms", FULL, A, c -> {
            Alarm a = alarm(st, c);
            JsonObject b = c.jsonObject();
            if (str(b, "Message") == null || str(b, "TelephoneNumber") == null || str(b, "TelephoneNumber").isBlank())
                throw CentralServer.badParameters("Message and TelephoneNumber are required");
            b.addProperty("Sent", State.now().toString());
            b.addProperty("RespondentId", c.me.id);
            a.sms.add(b);
            st.log(a, c.me, "SMS to " + str(b, "TelephoneNumber") + ": " + str(b, "Message"));
            c.ok(null);
        });
        s.route("POST", "/api/alarms/{alarmId}/task", FULL, A, c -> {
            Alarm a = alarm(st, c);
            JsonObject b = c.jsonObject();
            if (str(b, "Note") != null) {
                a.notes.add(o("Note", str(b, "Note"), "Time", State.now().toString(), "RespondentId", c.me.id));
                st.log(a, c.me, "Note: " + str(b, "Note"));
            } else if (str(b, "DueDate") != null) {
                a.plannedTime = dueDate(str(b, "DueDate"));
                a.notifyAfter = a.plannedTime;
                st.log(a, c.me, "Due date set to " + a.plannedTime);
            } else {
                throw CentralServer.badParameters("Note or DueDate is required");
            }
            c.ok(null);
        });
        s.route("POST", "/api/callrespondentanswer", FULL, A, c -> {
            JsonObject b = c.jsonObject();
            Alarm a = alarm(st, c, str(State.any(b, "alarmId", "globalAlarmId", "id")));
            String reply = str(State.any(b, "replyText", "reply", "text", "answer"));
            if (a.calledId == null || a.calledId != c.me.id || a.calledAnswered) throw CentralServer.notAllowed("The alarm is not assigned to you");
            Boolean positive = null;
            JsonArray replies = arr(a.details, "Replies");
            for (JsonElement e : replies) {
                JsonObject r = e.getAsJsonObject();
                if (reply != null && (reply.equals(str(r, "Text")) || reply.equals(str(r, "Value")))) positive = flag(r, "Positive", true);
            }
            if (positive == null && replies.size() > 0) throw CentralServer.badParameters("unknown reply " + reply);
            a.calledAnswered = true;
            if (positive == null || positive) {
                active(a);
                a.respondentId = c.me.id;
            }
            st.log(a, c.me, "Answer from " + str(c.me.info, "Name") + ": " + reply);
            c.ok(null);
        });

        // ---- cameras ----
        s.route("POST", "/api/alarms/{alarmId}/viewcamera/{cameraId}", FULL, A, c -> {
            Alarm a = alarm(st, c);
            JsonObject cam = camera(st, a, c);
            if (!flag(cam, "ViewingPermitted", true)) throw CentralServer.notAllowed("Viewing this camera is not permitted");
            st.log(a, c.me, "Camera " + str(cam, "Title") + " opened");
            c.json(cameraJson(c, cam));
        });
        s.route("POST", "/api/alarms/{alarmId}/cameracommand/{cameraId}/{commandId}", FULL, A, c -> {
            Alarm a = alarm(st, c);
            JsonObject cam = camera(st, a, c);
            JsonObject cmd = item(arr(cam, "Commands"), "CommandId", c.var("commandId"));
            cam.add("LastCommand", cmd.get("CommandId"));
            st.log(a, c.me, "Camera " + str(cam, "Title") + " command " + str(cmd, "TitleKey"));
            c.ok(null);
        });
        s.route("POST", "/api/alarms/{alarmId}/cameragotopreset/{cameraId}/{presetId}", FULL, A, c -> {
            Alarm a = alarm(st, c);
            JsonObject cam = camera(st, a, c);
            JsonObject preset = item(arr(cam, "Presets"), "CameraPresetId", c.var("presetId"));
            cam.add("CurrentPreset", preset.get("CameraPresetId"));
            st.log(a, c.me, "Camera " + str(cam, "Title") + " moved to preset " + str(preset, "TitleKey"));
            c.ok(null);
        });
        s.route("POST", "/api/alarms/{alarmId}/cameraconfigurepreset/{cameraId}/{presetId}", FULL, A, c -> {
            Alarm a = alarm(st, c);
            JsonObject cam = camera(st, a, c);
            JsonObject preset = item(arr(cam, "Presets"), "CameraPresetId", c.var("presetId"));
            preset.addProperty("ConfiguredAt", State.now().toString());
            cam.add("CurrentPreset", preset.get("CameraPresetId"));
            st.log(a, c.me, "Camera " + str(cam, "Title") + " preset " + str(preset, "TitleKey") + " configured");
            c.ok(null);
        });
        s.route("GET", "/camera/{cameraId}/image", NONE, C, c -> {
            for (Alarm a : st.alarms.values()) {
                JsonObject cam = st.camera(a, c.longVar("cameraId"));
                if (cam == null) continue;
                c.json(o("roomStatus", str(cam, "RoomStatus") != null ? str(cam, "RoomStatus") : "normal",
                        "imageData", str(cam, "ImageData") != null ? str(cam, "ImageData") : DEFAULT_IMAGE));
                return;
            }
            throw CentralServer.notFound("camera " + c.var("cameraId"));
        });

        // ---- location by NFC tag or beacon ----
        s.route("POST", "/api/alarms/reportlocation", FULL, A, c -> {
            String tag = c.param("location");
            if (tag == null || tag.isEmpty()) throw CentralServer.badParameters("location is required");
            String place = str(st.locations, tag) != null ? str(st.locations, tag) : tag;
            String now = State.now().toString();
            c.me.info.addProperty("LocationText", place);
            c.me.info.addProperty("LocationTime", now);
            c.me.info.addProperty("LastUpdate", now);
            JsonArray ids = new JsonArray();
            for (Alarm a : st.alarms.values()) {
                if (!a.active || !st.visible(a, c.me) || !tag.equals(str(a.details, "LocationTag"))) continue;
                ids.add(a.id);
                if (a.respondentId != null && a.respondentId == c.me.id) {
                    a.presence = true;
                    a.lastLocation = place;
                    st.log(a, c.me, "Presence registered at " + place);
                }
            }
            c.ok(ids);
        });
    }

    // ---- helpers ----

    private static Alarm alarm(State st, Call c) {
        return alarm(st, c, c.var("alarmId"));
    }

    /** The alarm if it exists and the caller may see it; else 404 ERROR_ALARMNOTFOUND. */
    private static Alarm alarm(State st, Call c, String id) {
        Alarm a = id == null ? null : st.alarms.get(id);
        if (a == null || !st.visible(a, c.me)) throw CentralServer.notFound("ERROR_ALARMNOTFOUND");
        return a;
    }

    private static void active(Alarm a) {
        if (!a.active) throw CentralServer.notAllowed("The alarm is deactivated");
    }

    private static void notOthers(Alarm a, Respondent me) {
        if (a.respondentId != null && a.respondentId != me.id) throw CentralServer.notAllowed("The alarm belongs to another respondent");
    }

    private static int parseInt(String s, int dflt) {
        try {
            return s == null ? dflt : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return dflt;
        }
    }

    private static List<JsonObject> userNotes(State st, Call c) {
        List<JsonObject> notes = st.userNotes.get(c.var("userId"));
        if (notes == null) throw CentralServer.notFound("user " + c.var("userId"));
        return notes;
    }

    /** Stores a reason or an action given as a JSON string body. */
    private static void register(State st, Call c, String what, String allowedKey, String freeKey, String listKey, boolean reason) throws Exception {
        Alarm a = alarm(st, c);
        notOthers(a, c.me);
        String text = c.bodyString();
        if (!flag(a.details, allowedKey, true)) throw CentralServer.notAllowed(what + " is not allowed on this alarm");
        if (text.isBlank()) throw CentralServer.badParameters(what + " is empty");
        boolean listed = false;
        for (JsonElement e : State.texts(arr(a.details, listKey))) listed |= text.equals(e.getAsString());
        if (!listed && !flag(a.details, freeKey, true)) throw CentralServer.badParameters(what + " must be one of the alternatives");
        JsonObject entry = o("Text", text, "Time", State.now().toString(), "RespondentId", c.me.id);
        (reason ? a.reasons : a.actions).add(entry);
        st.log(a, c.me, what + ": " + text);
        c.ok(text);
    }

    /** SendDueDateCommand sends "yyyy-MM-dd HH:mm:ss" in UTC; it is kept as ISO 8601 UTC, the form the alarm answers carry. */
    private static String dueDate(String value) {
        try {
            return Instant.parse(value).toString();
        } catch (DateTimeParseException e) {
            try {
                return LocalDateTime.parse(value.trim().replace(' ', 'T')).toInstant(ZoneOffset.UTC).toString();
            } catch (DateTimeParseException e2) {
                throw CentralServer.badParameters("DueDate must be yyyy-MM-dd HH:mm:ss (UTC)");
            }
        }
    }

    private static JsonObject camera(State st, Alarm a, Call c) {
        JsonObject cam = st.camera(a, c.longVar("cameraId"));
        if (cam == null) throw CentralServer.notFound("camera " + c.var("cameraId"));
        return cam;
    }

    private static JsonObject item(JsonArray items, String key, String id) {
        for (JsonElement e : items) if (id.equals(str(e.getAsJsonObject(), key))) return e.getAsJsonObject();
        throw new ApiError(404, "ERROR_NOTFOUND", key + " " + id + " not found");
    }

    /** What CentralCameraViewResponse reads; the address defaults to this server, where type 6 stills are served. */
    private static JsonObject cameraJson(Call c, JsonObject cam) {
        long id = cam.get("Id").getAsLong();
        int type = cam.has("CameraType") ? cam.get("CameraType").getAsInt() : 6;
        JsonObject o = cam.deepCopy();
        o.remove("ImageData");
        o.addProperty("CameraType", type);
        if (!o.has("CameraAddress")) o.addProperty("CameraAddress", c.base());
        if (!o.has("MjpegPath") && type == 6) o.addProperty("MjpegPath", "/camera/" + id + "/image");
        for (String k : new String[]{"MjpegPath", "WebmPath", "HlsPath"}) if (!o.has(k)) o.add(k, null);
        if (!o.has("VideoPlaybackTimeout")) o.addProperty("VideoPlaybackTimeout", 10);
        if (!o.has("VideoPlaybackNumRetries")) o.addProperty("VideoPlaybackNumRetries", 3);
        if (!o.has("ViewingWindowShortPeriod")) o.addProperty("ViewingWindowShortPeriod", 60);
        if (!o.has("Commands")) o.add("Commands", new JsonArray());
        if (!o.has("Presets")) o.add("Presets", new JsonArray());
        return o;
    }
}
