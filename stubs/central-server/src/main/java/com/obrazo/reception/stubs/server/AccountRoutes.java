/*
 * Stands in for the central and admin servers (part of the stand-in server): login, tokens, the
 * respondent's own data, groups, menus, resources, settings, object search, media, support
 * details, debug log, delivery reports, beacon upload and the error-report upload.
 */
package com.obrazo.reception.stubs.server;

import static com.obrazo.reception.stubs.server.CentralServer.Auth.FULL;
import static com.obrazo.reception.stubs.server.CentralServer.Auth.NONE;
import static com.obrazo.reception.stubs.server.CentralServer.Auth.PRE2FA;
import static com.obrazo.reception.stubs.server.CentralServer.Auth.RESET;
import static com.obrazo.reception.stubs.server.CentralServer.Style.A;
import static com.obrazo.reception.stubs.server.CentralServer.Style.B;
import static com.obrazo.reception.stubs.server.CentralServer.Style.C;
import static com.obrazo.reception.stubs.server.State.o;
import static com.obrazo.reception.stubs.server.State.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.obrazo.reception.stubs.server.CentralServer.ApiError;
import com.obrazo.reception.stubs.server.CentralServer.Call;
import com.obrazo.reception.stubs.server.State.Respondent;
import com.obrazo.reception.stubs.server.State.Scope;
import com.obrazo.reception.stubs.server.State.Session;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class AccountRoutes {

    private AccountRoutes() {
    }

    static void register(CentralServer s) {
        State st = s.state;

        // ---- login ----
        s.route("GET", "/api/checklogin", NONE, B, c -> {
            Respondent r = st.byUsername(c.param("id"));
            boolean external = r != null && r.externalLogin;
            c.ok(o("ExternalLogin", external, "Url", external
                    ? c.base() + "/extlogin?user=" + URLEncoder.encode(r.username, StandardCharsets.UTF_8) : null));
        });
        s.route("POST", "/api/token", NONE, B, c -> {
            if (!"password".equals(c.param("grant_type"))) throw new ApiError(400, "unsupported_grant_type", "grant_type must be password");
            Respondent r = st.byUsername(c.param("UserName"));
            if (r == null || r.password == null || !r.password.equals(c.param("Password")))
                throw new ApiError(400, "invalid_grant", "The user name or password is incorrect.");
            Scope scope = r.twoFactorType != null ? Scope.PRE2FA : r.forceReset ? Scope.RESET : Scope.FULL;
            Session se = st.openSession(r, scope);
            c.json(tokenJson(st, se, r.twoFactorType != null ? r.twoFactorType : "none"));
        });
        s.route("POST", "/api/2fa", PRE2FA, C, c -> {
            JsonObject b = c.jsonObject();
            JsonElement code = State.any(b, "authCode", "code", "twoFactorCode");
            if (code == null) // the SDK's request class is missing: take its one string field, whatever its name
                for (Map.Entry<String, JsonElement> e : b.entrySet())
                    if (e.getValue().isJsonPrimitive() && e.getValue().getAsJsonPrimitive().isString()) code = e.getValue();
            if (code == null || !str(code).equals(c.me.twoFactorCode)) throw new ApiError(400, "TwoFactorInvalidOnetimeCode", "The code is not valid.");
            st.tokens.remove(c.session.access);
            Session se = st.openSession(c.me, c.me.forceReset ? Scope.RESET : Scope.FULL);
            JsonObject t = tokenJson(st, se, null);
            c.ok(o("access_token", t.get("access_token"), "expires_in", t.get("expires_in"), "token_type", "bearer",
                    "forcePasswordReset", t.get("forcePasswordReset"), "renewal_token", t.get("renewal_token")));
        });
        s.route("GET", "/extlogin", NONE, C, c -> {
            Respondent r = st.byUsername(c.param("user"));
            if (r == null || !r.externalLogin) throw new ApiError(404, "ERROR_NOTFOUND", "no external login for this user");
            String code = st.newToken();
            st.externalCodes.put(code, r);
            String next = c.base() + "/extlogin/done?userpool=stand-in-pool&adminid=1&token=" + code
                    + "&user=" + URLEncoder.encode(r.username, StandardCharsets.UTF_8);
            c.send(200, "text/html; charset=utf-8", ("<html><body><span id=\"user-email\">" + r.username + "</span>"
                    + "<a id=\"continue\" href=\"" + next + "\">Continue</a>"
                    + "<script>location.href=document.getElementById('continue').href;</script></body></html>")
                    .getBytes(StandardCharsets.UTF_8));
        });
        s.route("GET", "/extlogin/done", NONE, C, c -> c.send(200, "text/html; charset=utf-8", "<html><body>Signed in</body></html>".getBytes(StandardCharsets.UTF_8)));
        s.route("GET", "/api/cognito", NONE, B, c -> {
            Respondent r = st.byUsername(c.param("user"));
            String token = c.param("token");
            boolean valid = r != null && r.externalLogin && token != null
                    && (r == st.externalCodes.remove(token) || token.equals(r.externalCode));
            if (!valid) throw new ApiError(400, "invalid_grant", "The external login is not valid.");
            Session se = st.openSession(r, Scope.FULL);
            String location = c.base() + "/extranet/#/login-check?access_token=" + se.access + "&token_type=bearer&expires_in="
                    + st.tokenLifetime + "&role=respondent&group=" + !st.selectedGroups(r).isEmpty();
            c.header("location", location);
            // A short page, as web servers send with a redirect. Ktor 3.0.3 can retry a response without a body (KTOR-8051).
            c.send(301, "text/html; charset=utf-8", ("<html><body><a href=\"" + location + "\">Moved</a></body></html>").getBytes(StandardCharsets.UTF_8));
        });
        s.route("GET", "/api/me/forceresetpassword", RESET, C, c -> {
            String resetToken = st.newToken();
            c.me.resetToken = resetToken;
            c.ok(o("passwordConstraints", o("MinLength", 6, "MinUpperCase", 0, "MinLowerCase", 1, "MinNumbers", 1, "ForbiddenChars", " "),
                    "PasswordResetToken", resetToken));
        });
        s.route("POST", "/api/me/resetpassword", RESET, C, c -> {
            JsonObject b = c.jsonObject();
            String resetToken = str(b, "PasswordResetToken"), password = str(b, "Password");
            if (resetToken == null || !resetToken.equals(c.me.resetToken))
                throw new ApiError(400, "InvalidPasswordResetToken", "The password reset token is not valid.");
            if (password == null || password.length() < 6 || !password.matches(".*[0-9].*") || !password.matches(".*[a-z].*") || password.contains(" "))
                throw new ApiError(400, "PasswordConstraints", "The password does not meet the constraints.");
            c.me.password = password;
            c.me.forceReset = false;
            c.me.resetToken = null;
            if (c.session.scope == Scope.RESET) st.tokens.remove(c.session.access);
            c.ok(null);
        });
        s.route("POST", "/api/accesstoken/refreshtoken", NONE, C, c -> {
            Session se = st.renewals.get(c.bodyString());
            if (se == null || se.gen != se.r.loginGen) throw new ApiError(400, "invalid_grant", "RenewalTokenNotFound");
            st.issueAccess(se); // the renewal token stays the same, so two clients refreshing at once both succeed
            c.ok(tokenJson(st, se, "none"));
        });

        // ---- registration and session ----
        s.route("POST", "/api/me/register", FULL, C, c -> {
            JsonObject b = c.jsonObject();
            String phone = str(b, "telephone");
            if (phone != null && !phone.isBlank() && !phone.matches("\\+?[0-9 ()-]{5,20}"))
                throw new ApiError(400, "FailedRegisterBadTelephone", "The telephone number is not valid.");
            if (phone != null && !phone.isBlank()) c.me.info.addProperty("Telephone", phone);
            c.me.device = b;
            c.me.loggedIn = true;
            st.touch();
            c.json(o("data", o("DeviceToken", "central-" + c.me.id + "-" + Integer.toHexString(String.valueOf(b.get("devicetoken")).hashCode()),
                    "UsingPush", true)));
        });
        s.route("GET", "/api/me/renewaltoken", FULL, C, c -> c.ok(o("name", "renewal_token", "description", c.session.renewal)));
        s.route("POST", "/api/me/unregister", FULL, C, c -> {
            c.me.loggedIn = false;
            c.me.device = null;
            c.ok(null);
        });
        s.route("GET", "/api/settings", FULL, C, c -> c.json(st.settingsFor(c.me, c.base())));
        s.route("POST", "/api/debug/log", FULL, C, c -> {
            st.debugLog.add(o("Username", c.param("username"), "RespondentId", c.me.id, "Message", c.bodyString(), "Time", State.now().toString()));
            c.ok(null);
        });

        // ---- me, groups, respondents ----
        s.route("GET", "/api/me", FULL, C, c -> c.json(st.respondentJson(c.me)));
        s.route("POST", "/api/me/setbusy", FULL, C, c -> setBusy(st, c, true));
        s.route("POST", "/api/me/setavailable", FULL, C, c -> setBusy(st, c, false));
        s.route("GET", "/api/respondentgroups", FULL, C, c -> {
            JsonArray out = new JsonArray();
            Set<Long> mine = st.selectedGroups(c.me);
            for (Map.Entry<Long, JsonObject> g : st.groups.entrySet()) {
                int active = 0, total = 0;
                for (Respondent r : st.respondents.values()) {
                    if (!st.selectedGroups(r).contains(g.getKey())) continue;
                    total++;
                    if (r.loggedIn && !r.busy) active++;
                }
                JsonObject o = g.getValue().deepCopy();
                o.addProperty("Forced", State.flag(o, "Forced", false));
                o.addProperty("UsingPlanningView", State.flag(o, "UsingPlanningView", false));
                o.addProperty("Selected", mine.contains(g.getKey()));
                o.addProperty("ActiveRespondents", active);
                o.addProperty("TotalRespondents", total);
                out.add(o);
            }
            c.json(out);
        });
        s.route("POST", "/api/me/respondentgroups", FULL, C, c -> {
            JsonElement b = c.json();
            if (!b.isJsonArray()) throw CentralServer.badParameters("body must be a JSON array of group ids");
            Set<Long> chosen = new LinkedHashSet<>();
            for (JsonElement e : b.getAsJsonArray()) {
                long id = Long.parseLong(e.getAsString());
                if (!st.groups.containsKey(id)) throw CentralServer.badParameters("unknown respondent group " + id);
                chosen.add(id);
            }
            c.me.groups.clear();
            c.me.groups.addAll(chosen);
            st.touch();
            c.ok(null);
        });
        s.route("GET", "/api/respondentgroups/{groupId}", FULL, C, c -> {
            long id = c.longVar("groupId");
            if (!st.groups.containsKey(id)) throw CentralServer.notFound("respondent group " + id);
            // The SDK names the filter parameter freely (default "filterOnActive"): any true/false parameter counts.
            String filter = c.param("filterOnActive");
            for (String v : c.params.values()) if (filter == null && (v.equalsIgnoreCase("true") || v.equalsIgnoreCase("false"))) filter = v;
            boolean onlyActive = !"false".equalsIgnoreCase(filter);
            JsonArray out = new JsonArray();
            for (Respondent r : st.respondents.values())
                if (st.selectedGroups(r).contains(id) && (!onlyActive || r.loggedIn)) out.add(st.respondentJson(r));
            c.json(out);
        });
        s.route("GET", "/api/getrespondent/{id}", FULL, C, c -> {
            Respondent r = st.respondents.get(c.longVar("id"));
            if (r == null) throw CentralServer.notFound("respondent " + c.var("id"));
            c.ok(st.respondentJson(r));
        });
        s.route("GET", "/api/responsecentermenus", FULL, C, c -> c.ok(st.menus));
        s.route("GET", "/api/resources", FULL, C, c -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : st.resources) {
                JsonObject r = e.getAsJsonObject().deepCopy();
                for (String k : new String[]{"Name", "Relation", "Telephone1", "Telephone2", "Telephone3", "Email"})
                    if (!r.has(k)) r.add(k, null);
                out.add(r);
            }
            c.ok(out);
        });

        // ---- object search ----
        s.route("GET", "/api/users", FULL, C, c -> {
            String q = c.param("q") == null ? "" : c.param("q").toLowerCase();
            JsonArray out = new JsonArray();
            for (JsonObject u : st.users.values()) {
                String hay = (str(u, "UserId") + " " + str(u, "Name") + " " + str(u, "TelephoneNumber")).toLowerCase();
                if (!hay.contains(q)) continue;
                out.add(o("UserId", str(u, "UserId"), "Name", str(u, "Name") == null ? "" : str(u, "Name"),
                        "TelephoneNumber", str(u, "TelephoneNumber") == null ? "" : str(u, "TelephoneNumber"),
                        "ExchangeTelephoneNumber", u.get("ExchangeTelephoneNumber"),
                        "PositioningEnabled", State.flag(u, "PositioningEnabled", false),
                        "AdditionalInformation", State.arr(u, "AdditionalInformation")));
            }
            c.json(out);
        });
        s.route("POST", "/api/users/{userId}/informationrequest", FULL, C, c -> {
            JsonObject u = st.users.get(c.var("userId"));
            if (u == null) throw CentralServer.notFound("user " + c.var("userId"));
            JsonObject b = c.jsonObject();
            String flag = str(State.any(b, "FlagId"));
            String title = str(st.informationFlags, flag == null ? "" : flag);
            State.Alarm a = new State.Alarm();
            a.id = "IR" + st.nextId++;
            a.userId = str(u, "UserId");
            a.active = true;
            a.respondentId = c.me.id;
            a.groupId = st.selectedGroups(c.me).stream().findFirst().orElse(null);
            a.details = new JsonObject();
            a.base = o("AlarmId", a.id, "UserId", u.get("UserId"), "Name", u.get("Name"), "TelephoneNumber", u.get("TelephoneNumber"),
                    "AlarmText", title != null ? title : "Information request", "TextMessage", str(State.any(b, "TextMessage")),
                    "AlarmCode", 0, "AlarmTypeCode", 0, "Level", 1, "Priority", 3, "ServerAlarmTime", State.now().toString(),
                    "Template", u.has("Template") ? u.get("Template") : State.el("default"));
            st.alarms.put(a.id, a);
            st.log(a, c.me, "Information request sent: " + str(State.any(b, "TextMessage")));
            c.json(o("AlarmId", a.id, "Template", a.base.get("Template")));
        });

        // ---- location and delivery reports ----
        s.route("POST", "/api/me/report", FULL, C, c -> {
            JsonObject b = c.text().isBlank() ? new JsonObject() : c.jsonObject();
            JsonElement lat = State.any(b, "latitude", "currentDeviceLatitude"), lon = State.any(b, "longitude", "currentDeviceLongitude");
            JsonElement text = State.any(b, "locationtext", "location");
            String now = State.now().toString();
            if (lat != null && lon != null) {
                c.me.info.add("Latitude", lat);
                c.me.info.add("Longitude", lon);
                c.me.info.addProperty("LocationTime", now);
            }
            if (text != null) c.me.info.add("LocationText", text);
            c.me.info.addProperty("LastUpdate", now);
            c.json(o("data", o("LatestPush", st.lastChange.toString()), "errors", null));
        });
        s.route("POST", "/api/deliveryreports", FULL, A, c -> {
            JsonObject b = c.jsonObject();
            b.addProperty("RespondentId", c.me.id);
            b.addProperty("Received", State.now().toString());
            st.deliveryReports.add(b);
            State.Alarm a = st.alarms.get(str(State.any(b, "alarmId", "AlarmId")));
            if (a != null && st.visible(a, c.me)) st.log(a, c.me, "Push delivered to " + str(c.me.info, "Name"));
            c.ok(null);
        });
        s.route("GET", "/api/getuploadurl", FULL, A, c -> c.ok(o("Url", c.base() + "/upload/beacons/" + c.me.id + "-" + st.newToken().substring(0, 12))));
        s.route("PUT", "/upload/beacons/{id}", NONE, C, c -> {
            st.beaconUploads.add(o("Id", c.var("id"), "Bytes", c.body.length, "Body", c.text(), "Received", State.now().toString()));
            c.send(200, null, new byte[0]);
        });
        s.route("GET", "/beacons/settings", NONE, C, c -> c.json(st.beaconSettings));

        // ---- media, support, error report ----
        s.route("GET", "/media/dict", NONE, C, c -> {
            String lang = c.param("language") == null ? "en" : c.param("language").toLowerCase();
            JsonObject d = State.obj(st.dictionary, lang);
            if (d.size() == 0 && lang.contains("-")) d = State.obj(st.dictionary, lang.substring(0, lang.indexOf('-')));
            if (d.size() == 0) d = State.obj(st.dictionary, "en");
            c.json(d);
        });
        s.route("GET", "/media/file", FULL, C, c -> {
            String f = str(st.files, c.param("filename") == null ? "" : c.param("filename"));
            if (f == null) throw CentralServer.notFound("file " + c.param("filename"));
            c.send(200, "application/octet-stream", Base64.getDecoder().decode(f));
        });
        s.route("GET", "/api/supportdetails", NONE, C, c -> {
            JsonObject d = State.obj(st.support, c.param("brand") == null ? "" : c.param("brand"));
            c.json(d.size() > 0 ? d : State.obj(st.support, "default"));
        });
        // The bare server URL: the About screen's connectivity line expects 200 there.
        s.route("GET", "/", NONE, C, c -> c.send(200, "text/plain; charset=utf-8", "OK".getBytes(StandardCharsets.UTF_8)));
        s.route("POST", "/api/errorreport", NONE, C, c -> {
            JsonObject report = o("Id", "report-" + st.nextId++, "AppId", first(c, "appid", "app", "applicationid"),
                    "Version", first(c, "version"), "Username", first(c, "username", "user"),
                    "Bytes", c.body.length, "Received", State.now().toString());
            String type = c.ex.getRequestHeaders().getFirst("Content-Type");
            JsonArray parts = new JsonArray();
            Matcher bm = type == null ? null : Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
            if (bm != null && bm.find()) {
                String body = new String(c.body, StandardCharsets.ISO_8859_1);
                Matcher pm = Pattern.compile("name=\"([^\"]*)\"(?:; filename=\"([^\"]*)\")?").matcher(body);
                while (pm.find()) parts.add(o("Name", pm.group(1), "Filename", pm.group(2)));
            }
            report.add("Parts", parts);
            st.errorReports.add(report);
            c.xml("<?xml version=\"1.0\" encoding=\"utf-8\"?><result><success>true</success><link>" + c.base()
                    + "/errorreports/" + str(report, "Id") + "</link></result>");
        });
        s.route("GET", "/errorreports/{id}", NONE, C, c -> {
            for (JsonObject r : st.errorReports) if (c.var("id").equals(str(r, "Id"))) {
                c.json(r);
                return;
            }
            throw CentralServer.notFound("error report " + c.var("id"));
        });
    }

    private static String first(Call c, String... names) {
        for (String n : names) if (c.param(n) != null) return c.param(n);
        return null;
    }

    private static void setBusy(State st, Call c, boolean busy) throws java.io.IOException {
        c.me.busy = busy;
        String message = c.bodyString();
        if (!message.isEmpty()) c.me.info.addProperty("StatusMessage", message);
        st.touch();
        c.ok(null);
    }

    /** The answer of /api/token and of the refresh: what SdkCentralTokenResponse / CentralTokenResponse read. */
    private static JsonObject tokenJson(State st, Session se, String twoFactorType) {
        return o("access_token", se.access, "token_type", "bearer", "expires_in", st.tokenLifetime,
                "renewal_token", se.renewal, "userName", se.r.username, "twoFactorAuthType", twoFactorType,
                "forcePasswordReset", se.r.forceReset ? "forcePasswordReset" : null);
    }
}
