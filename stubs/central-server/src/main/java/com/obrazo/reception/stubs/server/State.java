/*
 * Stands in for the central and admin servers (part of the stand-in server): the in-memory state,
 * loaded once from the seed JSON file, and the JSON views of it that the answers are built from.
 * Every handler runs while holding this object's monitor.
 */
package com.obrazo.reception.stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class State {

    /** Nulls are written out: several client models need a key present even when its value is null. */
    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    enum Scope { PRE2FA, RESET, FULL }

    static final class Respondent {
        long id;
        String username, password, twoFactorType, twoFactorCode, externalCode, resetToken;
        boolean forceReset, externalLogin, loggedIn, busy;
        /** Public respondent fields from the seed (Name, Initials, Telephone, Latitude, ...); changed by reports. */
        JsonObject info;
        final Set<Long> groups = new LinkedHashSet<>();
        JsonObject settings = new JsonObject();
        JsonObject device;
        int loginGen;
    }

    static final class Session {
        Respondent r;
        Scope scope;
        int gen;
        Instant expires;
        String access, renewal;
    }

    static final class Alarm {
        String id, userId, deactivatedTime, lastLocation, plannedTime, notifyAfter;
        Long groupId, respondentId, calledId;
        boolean active, calledAnswered, presence, acknowledged, callConnected, scheduled;
        /** SdkAlarm fields from the seed that the server does not change (Name, AlarmText, IconRef, ...). */
        JsonObject base;
        /** The seed's "Details": location, alternatives, commands, cameras, flags, units, attachments. */
        JsonObject details;
        final List<JsonObject> reasons = new ArrayList<>(), actions = new ArrayList<>(), notes = new ArrayList<>(),
                sms = new ArrayList<>(), log = new ArrayList<>(), operatorInfo = new ArrayList<>();
    }

    final Map<Long, Respondent> respondents = new LinkedHashMap<>();
    final Map<Long, JsonObject> groups = new LinkedHashMap<>();
    final Map<String, JsonObject> users = new LinkedHashMap<>();
    final Map<String, List<JsonObject>> userNotes = new HashMap<>();
    final Map<String, Alarm> alarms = new LinkedHashMap<>();
    final Map<String, Session> tokens = new HashMap<>(), renewals = new HashMap<>();
    final Map<String, Respondent> externalCodes = new HashMap<>();
    final List<JsonObject> deliveryReports = new ArrayList<>(), debugLog = new ArrayList<>(), errorReports = new ArrayList<>(),
            beaconUploads = new ArrayList<>(), calls = new ArrayList<>();
    final JsonArray settings, resources, menus;
    final JsonObject support, dictionary, templates, files, beaconSettings, locations, informationFlags;
    final int tokenLifetime;
    final SecureRandom random = new SecureRandom();
    Instant lastChange = now();
    int nextId = 1;

    State(Path seedFile) throws IOException {
        JsonObject seed = JsonParser.parseString(Files.readString(seedFile)).getAsJsonObject();
        tokenLifetime = seed.has("TokenLifetimeSeconds") ? seed.get("TokenLifetimeSeconds").getAsInt() : 3600;
        settings = arr(seed, "Settings");
        resources = arr(seed, "Resources");
        menus = arr(seed, "ResponseCenterMenus");
        support = obj(seed, "SupportDetails");
        dictionary = obj(seed, "Dictionary");
        templates = obj(seed, "Templates");
        files = obj(seed, "Files");
        beaconSettings = obj(seed, "BeaconSettings");
        locations = obj(seed, "Locations");
        informationFlags = obj(seed, "InformationFlags");
        for (JsonElement e : arr(seed, "RespondentGroups")) {
            JsonObject g = e.getAsJsonObject();
            groups.put(g.get("RespondentGroupId").getAsLong(), g);
        }
        for (JsonElement e : arr(seed, "Respondents")) {
            JsonObject o = e.getAsJsonObject().deepCopy();
            Respondent r = new Respondent();
            r.id = take(o, "RespondentId").getAsLong();
            r.username = str(o, "Username");
            r.password = str(take(o, "Password"));
            r.twoFactorType = str(take(o, "TwoFactor"));
            r.twoFactorCode = str(take(o, "TwoFactorCode"));
            r.forceReset = bool(take(o, "ForcePasswordReset"), false);
            r.externalLogin = bool(take(o, "ExternalLogin"), false);
            r.externalCode = str(take(o, "ExternalCode"));
            r.loggedIn = bool(take(o, "LoggedIn"), false);
            r.busy = bool(take(o, "Busy"), false);
            JsonElement gs = take(o, "Groups");
            if (gs != null) for (JsonElement g : gs.getAsJsonArray()) r.groups.add(g.getAsLong());
            JsonElement st = take(o, "Settings");
            if (st != null) r.settings = st.getAsJsonObject();
            r.info = o;
            respondents.put(r.id, r);
        }
        for (JsonElement e : arr(seed, "Users")) {
            JsonObject u = e.getAsJsonObject().deepCopy();
            String id = u.get("UserId").getAsString();
            List<JsonObject> notes = new ArrayList<>();
            JsonElement ns = take(u, "Notes");
            if (ns != null) for (JsonElement n : ns.getAsJsonArray()) {
                JsonObject note = n.getAsJsonObject();
                if (!note.has("UID")) note.addProperty("UID", "note-" + nextId++);
                note.addProperty("UserId", u.get("UserId").getAsLong());
                notes.add(note);
            }
            users.put(id, u);
            userNotes.put(id, notes);
        }
        for (JsonElement e : arr(seed, "Alarms")) {
            JsonObject o = e.getAsJsonObject().deepCopy();
            Alarm a = new Alarm();
            a.id = o.get("AlarmId").getAsString();
            a.userId = str(o, "UserId");
            a.groupId = lng(take(o, "RespondentGroup"));
            a.active = bool(take(o, "Active"), true);
            a.deactivatedTime = str(take(o, "DeactivatedAlarmTime"));
            a.respondentId = lng(take(o, "RespondentId"));
            a.calledId = lng(take(o, "CalledRespondentId"));
            a.calledAnswered = bool(take(o, "CalledAnswered"), false);
            a.presence = bool(take(o, "Presence"), false);
            a.lastLocation = str(take(o, "LastLocation"));
            a.plannedTime = str(take(o, "PlannedTime"));
            a.notifyAfter = str(take(o, "NotifyAfter"));
            a.scheduled = bool(take(o, "Scheduled"), false);
            JsonElement d = take(o, "Details");
            a.details = d == null ? new JsonObject() : d.getAsJsonObject();
            JsonElement lg = take(o, "Log");
            if (!o.has("ServerAlarmTime")) o.addProperty("ServerAlarmTime", now().toString());
            a.base = o;
            if (lg != null) for (JsonElement l : lg.getAsJsonArray()) log(a, null, l.getAsString()).add("LastUpdated", o.get("ServerAlarmTime"));
            alarms.put(a.id, a);
        }
    }

    // ---- small JSON helpers ----

    static Instant now() {
        return Instant.now().truncatedTo(ChronoUnit.SECONDS);
    }

    static JsonArray arr(JsonObject o, String k) {
        return o.has(k) && o.get(k).isJsonArray() ? o.getAsJsonArray(k) : new JsonArray();
    }

    static JsonObject obj(JsonObject o, String k) {
        return o.has(k) && o.get(k).isJsonObject() ? o.getAsJsonObject(k) : new JsonObject();
    }

    static JsonElement take(JsonObject o, String k) {
        JsonElement e = o.remove(k);
        return e == null || e.isJsonNull() ? null : e;
    }

    static String str(JsonElement e) {
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static String str(JsonObject o, String k) {
        return str(o.get(k));
    }

    static Long lng(JsonElement e) {
        String s = str(e);
        return s == null || s.isEmpty() ? null : Long.valueOf(s);
    }

    static boolean bool(JsonElement e, boolean dflt) {
        return e == null || e.isJsonNull() ? dflt : e.getAsBoolean();
    }

    static boolean flag(JsonObject o, String k, boolean dflt) {
        return bool(o.get(k), dflt);
    }

    /** Builds an object from name/value pairs; values may be JsonElement, String, Number, Boolean or null. */
    static JsonObject o(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], el(kv[i + 1]));
        return o;
    }

    static JsonElement el(Object v) {
        if (v == null) return JsonNull.INSTANCE;
        if (v instanceof JsonElement) return (JsonElement) v;
        if (v instanceof Number) return new JsonPrimitive((Number) v);
        if (v instanceof Boolean) return new JsonPrimitive((Boolean) v);
        return new JsonPrimitive(v.toString());
    }

    static JsonArray list(Iterable<? extends JsonElement> items) {
        JsonArray a = new JsonArray();
        for (JsonElement e : items) a.add(e);
        return a;
    }

    /** Case-insensitive lookup of the first of several keys, for request bodies whose client class is missing. */
    static JsonElement any(JsonObject o, String... keys) {
        for (String k : keys)
            for (Map.Entry<String, JsonElement> e : o.entrySet())
                if (e.getKey().equalsIgnoreCase(k) && !e.getValue().isJsonNull()) return e.getValue();
        return null;
    }

    String newToken() {
        byte[] b = new byte[24];
        random.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02x", x));
        return s.toString();
    }

    void touch() {
        lastChange = now();
    }

    // ---- respondents and sessions ----

    Respondent byUsername(String name) {
        if (name == null) return null;
        for (Respondent r : respondents.values())
            if (name.equalsIgnoreCase(r.username) || name.equalsIgnoreCase(str(r.info, "Email"))) return r;
        return null;
    }

    /** A FULL session is a new login: it supersedes the respondent's earlier ones (401 NotLastLogin). */
    Session openSession(Respondent r, Scope scope) {
        Session s = new Session();
        s.r = r;
        s.scope = scope;
        if (scope == Scope.FULL) {
            r.loginGen++;
            s.renewal = newToken();
            renewals.put(s.renewal, s);
        }
        s.gen = r.loginGen;
        issueAccess(s);
        return s;
    }

    /** A new access token for the session; earlier ones stay valid until they expire. */
    void issueAccess(Session s) {
        s.access = newToken();
        s.expires = Instant.now().plusSeconds(tokenLifetime);
        tokens.put(s.access, s);
    }

    JsonObject respondentJson(Respondent r) {
        JsonObject o = r.info.deepCopy();
        o.addProperty("RespondentId", r.id);
        o.addProperty("Username", r.username);
        o.addProperty("LoggedIn", r.loggedIn);
        o.addProperty("Busy", r.busy);
        o.addProperty("Active", r.loggedIn && !r.busy);
        o.addProperty("Status", r.busy ? "Busy" : "Available");
        return o;
    }

    String initials(Long respondentId) {
        Respondent r = respondentId == null ? null : respondents.get(respondentId);
        return r == null ? null : str(r.info, "Initials");
    }

    String name(Long respondentId) {
        Respondent r = respondentId == null ? null : respondents.get(respondentId);
        return r == null ? null : str(r.info, "Name");
    }

    /** Forced groups are always part of a respondent's selection. */
    Set<Long> selectedGroups(Respondent r) {
        Set<Long> s = new LinkedHashSet<>(r.groups);
        for (Map.Entry<Long, JsonObject> g : groups.entrySet())
            if (flag(g.getValue(), "Forced", false)) s.add(g.getKey());
        return s;
    }

    /** Global settings with the respondent's own values laid over; "{base}" becomes this server's URL. */
    JsonArray settingsFor(Respondent r, String base) {
        JsonArray out = new JsonArray();
        Set<String> seen = new LinkedHashSet<>();
        for (JsonElement e : settings) {
            JsonObject s = e.getAsJsonObject().deepCopy();
            String key = str(s, "key");
            seen.add(key);
            if (r.settings.has(key)) s.add("defaultvalue", r.settings.get(key));
            out.add(s);
        }
        for (Map.Entry<String, JsonElement> e : r.settings.entrySet())
            if (!seen.contains(e.getKey())) out.add(o("key", e.getKey(), "defaultvalue", e.getValue(), "modify", false, "visible", false));
        for (JsonElement e : out) {
            JsonObject s = e.getAsJsonObject();
            String v = str(s, "defaultvalue");
            if (v != null && v.contains("{base}")) s.addProperty("defaultvalue", v.replace("{base}", base));
        }
        return out;
    }

    // ---- alarms ----

    boolean visible(Alarm a, Respondent me) {
        return me.id == (a.respondentId == null ? -1 : a.respondentId)
                || me.id == (a.calledId == null ? -1 : a.calledId)
                || (a.groupId != null && selectedGroups(me).contains(a.groupId));
    }

    JsonObject log(Alarm a, Respondent by, String text) {
        JsonObject e = o("Id", (long) nextId++, "LogText", text, "PredefinedId", null, "LogEventCode", 0,
                "RespondentId", by == null ? null : String.valueOf(by.id),
                "RespondentInitials", by == null ? null : str(by.info, "Initials"),
                "RespondentName", by == null ? null : str(by.info, "Name"),
                "LastUpdated", now().toString());
        a.log.add(e);
        touch();
        return e;
    }

    JsonObject user(Alarm a) {
        return a.userId == null ? null : users.get(a.userId);
    }

    boolean calledMe(Alarm a, Respondent me) {
        return a.calledId != null && a.calledId == me.id && !a.calledAnswered;
    }

    /** The SdkAlarm / CentralAlarm JSON of an alarm as the given respondent sees it. */
    JsonObject alarmJson(Alarm a, Respondent me) {
        JsonObject o = a.base.deepCopy();
        JsonObject u = user(a);
        if (u != null) {
            if (!o.has("Name")) o.add("Name", u.get("Name"));
            if (!o.has("TelephoneNumber")) o.add("TelephoneNumber", u.get("TelephoneNumber"));
        }
        if (!o.has("CallbackTelephoneNumber")) o.add("CallbackTelephoneNumber", o.get("TelephoneNumber"));
        boolean own = a.respondentId != null && a.respondentId == me.id;
        String group = a.groupId == null ? null : String.valueOf(a.groupId);
        o.addProperty("Active", a.active);
        o.addProperty("DeactivatedAlarmTime", a.deactivatedTime);
        o.addProperty("Called", a.calledId != null && a.calledId == me.id);
        o.addProperty("CalledAnswered", a.calledAnswered);
        o.addProperty("CallConnected", a.callConnected);
        o.addProperty("RespondentId", a.respondentId == null ? null : String.valueOf(a.respondentId));
        o.addProperty("RespondentOwn", own);
        o.addProperty("RespondentInitials", initials(a.respondentId));
        o.addProperty("RespondentName", name(a.respondentId));
        o.addProperty("RespondentGroup", group);
        o.addProperty("RespondentCount", a.respondentId == null ? 0 : 1);
        o.addProperty("Presence", a.presence);
        o.addProperty("LastLocation", a.lastLocation);
        o.addProperty("PlannedTime", a.plannedTime);
        o.addProperty("NotifyAfter", a.notifyAfter);
        if (!o.has("Readonly")) o.addProperty("Readonly", false);
        JsonObject d = a.details;
        JsonArray cameras = new JsonArray();
        for (JsonElement e : arr(d, "Cameras")) {
            JsonObject c = e.getAsJsonObject();
            cameras.add(o("Id", c.get("Id"), "Title", c.get("Title"), "ViewingPermitted", flag(c, "ViewingPermitted", true),
                    "ViewingWindowLong", flag(c, "ViewingWindowLong", false), "ViewingWindowLongEnd", c.get("ViewingWindowLongEnd"),
                    "ViewingWindowShortPeriod", c.has("ViewingWindowShortPeriod") ? c.get("ViewingWindowShortPeriod") : el(60)));
        }
        o.add("DynamicDetails", o("Active", a.active, "DeactivatedAlarmTime", a.deactivatedTime, "NotifyAfter", a.notifyAfter,
                "RespondentId", o.get("RespondentId"), "RespondentOwn", own, "RespondentInitials", o.get("RespondentInitials"),
                "RespondentName", o.get("RespondentName"), "RespondentGroup", group,
                "PossibleReasons", texts(arr(d, "PossibleReasons")), "RequireReason", flag(d, "RequireReason", false),
                "ReasonAllowed", flag(d, "ReasonAllowed", true), "ActionAllowed", flag(d, "ActionAllowed", true),
                "ReasonFreeText", flag(d, "ReasonFreeText", true), "PossibleActions", texts(arr(d, "PossibleActions")),
                "ActionFreeText", flag(d, "ActionFreeText", true), "ClearAllowed", flag(d, "ClearAllowed", true) && a.active,
                "SetNotifyAllowed", flag(d, "SetNotifyAllowed", false), "LastLocation", a.lastLocation, "Presence", a.presence,
                "CallType", o.get("CallType"), "CallConnected", a.callConnected, "CallOnHold", false,
                "CallbackTelephoneNumber", o.get("CallbackTelephoneNumber"), "Cameras", cameras,
                "Commands", arr(d, "Commands").deepCopy(), "Linked", d.has("LinkedAlarmId") ? o("AlarmId", d.get("LinkedAlarmId")) : null,
                "ProductMeasurements", new JsonArray(), "TaskPlanningTypes", arr(d, "TaskPlanningTypes").deepCopy()));
        return o;
    }

    /** Alternatives are strings or objects with Text/Value/Positive; this gives their texts. */
    static JsonArray texts(JsonArray alternatives) {
        JsonArray out = new JsonArray();
        for (JsonElement e : alternatives) out.add(e.isJsonObject() ? e.getAsJsonObject().get("Text") : e);
        return out;
    }

    JsonObject camera(Alarm a, long cameraId) {
        for (JsonElement e : arr(a.details, "Cameras"))
            if (e.getAsJsonObject().get("Id").getAsLong() == cameraId) return e.getAsJsonObject();
        return null;
    }
}
