/*
 * Stand-in for the partner API that the app calls at its api_url (http://127.0.0.1:18080/).
 * The real service cannot be reached here, so this small server does its work in memory:
 * the account, vehicles, OTPs, device tokens and jobs, loaded from seed.json beside this file.
 * Written from the app's callers and ../shared/API.md. Every reply is HTTP 200 with JSON, on one
 * line unless multiLine asks for it indented over several; dates are yyyy-MM-dd'T'HH:mm:ssZ.
 * Routes are straight lines (no road router here).
 * Tests start it in-process with start(); alone, from the project root, by the README's command
 * (its main method).
 */
package partnerapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PartnerApiServer {
    public static final int PORT = 18080;
    static final String SEED = "stubs/partner-api/partnerapi/seed.json";
    private static PartnerApiServer running;
    /** Replies are indented JSON over several lines while this is set; reset() clears it. */
    public volatile boolean multiLine;

    private final HttpServer server;
    private final ExecutorService pool = Executors.newFixedThreadPool(4);
    private final String seed;
    private final Random random = new SecureRandom();
    private final List<String> calls = Collections.synchronizedList(new ArrayList<>());
    private JSONObject account;
    private final Map<String, JSONObject> vehicles = new LinkedHashMap<>();
    private final Map<String, JSONObject> jobs = new LinkedHashMap<>();
    private final Set<String> accountTokens = new HashSet<>();
    private final Map<String, String[]> otps = new HashMap<>();   // vinId -> {otpValue, otpReqNo}
    private final Map<String, Device> devices = new HashMap<>();  // access token -> its device

    /** A vehicle's device token: the keys that go with the access token, and its lifetime. */
    private static class Device {
        String vinId, refreshKey, revokeKey;
        long lifeSec, expiresAt;
        boolean live() { return System.currentTimeMillis() < expiresAt; }
    }

    private PartnerApiServer(String seed) throws IOException {
        this.seed = seed;
        reset();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        server.createContext("/", this::exchange);
        server.setExecutor(pool);
        server.start();
    }

    /** The running server of this class loader, or a new one on the seed file (working dir = project root). */
    public static synchronized PartnerApiServer start() throws IOException {
        if (running == null)
            running = new PartnerApiServer(new String(Files.readAllBytes(Paths.get(SEED)), StandardCharsets.UTF_8));
        return running;
    }

    public static void main(String[] args) throws IOException {
        start();
        System.out.println("Partner API stand-in listening on http://127.0.0.1:" + PORT + "/");
    }

    public void stop() {
        synchronized (PartnerApiServer.class) {
            if (running == this) running = null;
        }
        server.stop(0);
        pool.shutdownNow();
    }

    /** Back to the seed: accounts, vehicles and jobs reloaded; tokens, OTPs and recorded calls cleared. */
    public synchronized void reset() {
        vehicles.clear();
        jobs.clear();
        try {
            JSONObject s = new JSONObject(seed);
            account = s.getJSONObject("account");
            JSONArray v = s.getJSONArray("vehicles"), j = s.getJSONArray("jobs");
            for (int i = 0; i < v.length(); i++) vehicles.put(v.getJSONObject(i).getString("vinId"), v.getJSONObject(i));
            for (int i = 0; i < j.length(); i++) jobs.put(j.getJSONObject(i).getString("jobId"), j.getJSONObject(i));
        } catch (JSONException e) {
            throw new IllegalStateException("Bad seed " + SEED, e);
        }
        accountTokens.clear();
        otps.clear();
        devices.clear();
        calls.clear();
        multiLine = false;
    }

    /** Every request so far as "METHOD /path" (no query), in order. */
    public List<String> calls() {
        synchronized (calls) {
            return new ArrayList<>(calls);
        }
    }

    public synchronized JSONObject job(String jobId) { return jobs.get(jobId); }

    public synchronized JSONObject vehicle(String vinId) { return vehicles.get(vinId); }

    public synchronized String accountToken() {
        String token = key();
        accountTokens.add(token);
        return token;
    }

    /** A device token triple for the vehicle, as confirmvehdev gives it; expInSec 0 is already expired. */
    public synchronized JSONObject deviceToken(String vinId, long expInSec) {
        Device d = new Device();
        d.vinId = vinId;
        d.lifeSec = expInSec;
        return issue(d);
    }

    private JSONObject issue(Device d) {
        String access = key();
        d.refreshKey = key();
        d.revokeKey = key();
        d.expiresAt = System.currentTimeMillis() + d.lifeSec * 1000;
        devices.put(access, d);
        return obj("accessToken", access, "refreshKey", d.refreshKey, "revokeKey", d.revokeKey);
    }

    private void exchange(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        calls.add(ex.getRequestMethod() + " " + path);
        JSONObject reply;
        try {
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String auth = ex.getRequestHeaders().getFirst("Authorization");
            reply = answer(ex.getRequestMethod(), path.substring(1), query(ex.getRequestURI().getRawQuery()),
                    auth != null && auth.startsWith("Bearer ") ? auth.substring(7) : null,
                    body.trim().isEmpty() ? new JSONObject() : new JSONObject(body));
        } catch (Exception e) {
            reply = fail(String.valueOf(e.getMessage()));
        }
        String text = reply.toString();
        try {
            if (multiLine) text = reply.toString(2);
        } catch (JSONException e) {
            throw new IOException(e);
        }
        byte[] out = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private synchronized JSONObject answer(String method, String path, Map<String, String> q, String token,
                                           JSONObject in) throws JSONException {
        String[] p = path.split("/", 2);
        String call = method + " " + p[0], id = p.length > 1 ? p[1] : null;
        switch (call) {
            case "POST login":
                if (account.optString("email").equals(in.optString("email"))
                        && account.optString("password").equals(in.optString("password")))
                    return ok().put("token", accountToken());
                return fail("Incorrect email or password");
            case "POST refreshtoken":
                Device old = devices.get(token);
                if (old == null || !old.refreshKey.equals(in.optString("refreshKey"))) return fail("Invalid token");
                devices.remove(token);
                return ok().put("token", issue(old));
            case "GET vehlist": case "POST bindvehdev": case "POST confirmvehdev":
                return accountTokens.contains(token) ? accountCall(call, in) : fail("No access token");
            case "POST devstatus": case "GET vehinfo": case "POST whenready": case "POST whenonjob":
            case "POST syncjob": case "GET job": case "POST job": case "GET directions": case "GET towingdirections":
                Device d = devices.get(token);
                if (d == null || !d.live()) return fail("Invalid token");
                return deviceCall(call, id == null ? null : jobs.get(id), q, in, vehicles.get(d.vinId));
            default:
                return fail("Not found");
        }
    }

    private JSONObject accountCall(String call, JSONObject in) throws JSONException {
        String vinId = in.optString("vinId");
        switch (call) {
            case "GET vehlist":
                JSONArray list = new JSONArray();
                for (JSONObject v : vehicles.values())
                    list.put(obj("vinId", v.get("vinId"), "vinName", v.get("vinName"),
                            "status", inUse(v.getString("vinId")) ? "INUSE" : "AVAILABLE"));
                return ok().put("vehicles", list);
            case "POST bindvehdev":
                if (!vehicles.containsKey(vinId)) return fail("Vehicle not found");
                String[] otp = {String.format("%06d", random.nextInt(1_000_000)), reqNo()};
                otps.put(vinId, otp);
                return ok().put("otpValue", otp[0]).put("otpReqNo", otp[1]);
            default: // confirmvehdev
                String[] sent = otps.get(vinId);
                if (sent == null || !sent[0].equals(in.optString("otp"))) return fail("Invalid OTP");
                otps.remove(vinId);
                Device d = new Device();
                d.vinId = vinId;
                d.lifeSec = in.getLong("tokenExpInSec");
                return ok().put("token", issue(d));
        }
    }

    private JSONObject deviceCall(String call, JSONObject job, Map<String, String> q, JSONObject in,
                                  JSONObject veh) throws JSONException {
        String vinId = veh.getString("vinId");
        switch (call) {
            case "POST devstatus":
                veh.put("status", in.getString("status"));
                return ok().put("status", veh.get("status"));
            case "GET vehinfo":
                return ok().put("vehInfo", pick(veh, "vinId", "vinName", "status", "onJobId", "lat", "lng"));
            case "POST whenready":
                return whenReady(place(veh, in));
            case "POST whenonjob":
                place(veh, in);
                return ok();
            case "POST syncjob":
                List<JSONObject> closed = new ArrayList<>();
                for (JSONObject j : jobs.values())
                    if (vinId.equals(j.optString("vinId")) && "CLOSED".equals(j.optString("jobStatus"))) closed.add(j);
                closed.sort(Comparator.comparingLong((JSONObject j) -> time(j.optString("dtComplete"))).reversed());
                return ok().put("dtSync", now()).put("jobs", new JSONArray(closed));
        }
        if (job == null) return fail("Job not found");
        double cmLat = job.getDouble("cmLat"), cmLng = job.getDouble("cmLng");
        switch (call) {
            case "GET job":
                return ok().put("jobInfo", job);
            case "POST job":
                place(veh, in);
                return jobAction(job, veh, in.optString("jobAction"), in);
            case "GET directions":
                Double lat = num(q.get("lat")), lng = num(q.get("lng"));
                if (lat == null || lng == null) return fail("lat and lng are required");
                return route(lat, lng, cmLat, cmLng);
            default: // towingdirections
                if (job.isNull("targetLat") || job.isNull("targetLng")) return fail("Job has no tow target");
                return route(cmLat, cmLng, job.getDouble("targetLat"), job.getDouble("targetLng"));
        }
    }

    /** The OPEN jobs, each with its great-circle distance (km, one decimal) from the posted place. */
    private JSONObject whenReady(double[] at) throws JSONException {
        JSONArray list = new JSONArray();
        for (JSONObject j : jobs.values()) {
            if (!"OPEN".equals(j.optString("jobStatus"))) continue;
            JSONObject e = pick(j, "jobId", "serviceType", "serviceDesc", "svcCon", "locNote", "dtRequest");
            e.put("lat", j.get("cmLat")).put("lng", j.get("cmLng"));
            e.put("distKm", at == null ? JSONObject.NULL
                    : Math.round(km(at[0], at[1], j.getDouble("cmLat"), j.getDouble("cmLng")) * 10) / 10.0);
            list.put(e);
        }
        return ok().put("count", list.length()).put("jobs", list);
    }

    /** ACCEPT, REACH and COMPLETE, each only in its turn and only by the vehicle that holds the job. */
    private JSONObject jobAction(JSONObject job, JSONObject veh, String action, JSONObject in) throws JSONException {
        String vinId = veh.getString("vinId"), status = job.getString("jobStatus"), error = null;
        boolean accept = action.equals("ACCEPT");
        if (!accept && !action.equals("REACH") && !action.equals("COMPLETE")) error = "Unknown jobAction";
        else if (!job.isNull("vinId") && !vinId.equals(job.getString("vinId"))) error = "Job is held by another vehicle";
        else if (accept && !status.equals("OPEN")) error = "Job is not open";
        else if (accept && !veh.isNull("onJobId")) error = "Vehicle is already on a job";
        else if (!accept && !status.equals("ONPROCESS")) error = "Job is not in process";
        else if (action.equals("REACH") && !job.isNull("dtReach")) error = "Job is already reached";
        else if (action.equals("COMPLETE") && job.isNull("dtReach")) error = "Job is not reached yet";
        if (error != null) return fail(error);

        if (accept) {
            job.put("jobStatus", "ONPROCESS").put("vinId", vinId);
            veh.put("onJobId", job.get("jobId"));
        } else if (action.equals("REACH")) {
            job.put("dtReach", now()).put("mileage", in.has("mileage") ? in.get("mileage") : JSONObject.NULL);
        } else {
            Double distance = num(in.opt("distanceKm"));
            job.put("dtComplete", now()).put("jobStatus", "CLOSED").put("payItmCode", "WAIT")
                    .put("distanceKm", distance == null ? JSONObject.NULL : distance);
            veh.put("onJobId", JSONObject.NULL);
        }
        return ok().put("jobInfo", job);
    }

    /** Records the vehicle's place when lat and lng are both numbers; gives it, or null. */
    private static double[] place(JSONObject veh, JSONObject in) throws JSONException {
        Double lat = num(in.opt("lat")), lng = num(in.opt("lng"));
        if (lat == null || lng == null) return null;
        veh.put("lat", lat).put("lng", lng);
        return new double[] {lat, lng};
    }

    /** A straight line of five points. */
    private static JSONObject route(double lat1, double lng1, double lat2, double lng2) throws JSONException {
        JSONArray points = new JSONArray();
        for (int i = 0; i <= 4; i++)
            points.put(obj("lat", lat1 + (lat2 - lat1) * i / 4, "lng", lng1 + (lng2 - lng1) * i / 4));
        return ok().put("route", points);
    }

    private boolean inUse(String vinId) {
        for (Device d : devices.values()) if (d.vinId.equals(vinId) && d.live()) return true;
        return false;
    }

    private static double km(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371.0 * 2 * Math.asin(Math.sqrt(a));
    }

    private static Double num(Object o) {
        try {
            return o == null || o == JSONObject.NULL ? null : Double.valueOf(o.toString().trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static SimpleDateFormat dateFormat() {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
        f.setTimeZone(TimeZone.getTimeZone("Asia/Bangkok"));
        return f;
    }

    private static String now() { return dateFormat().format(new Date()); }

    private static long time(String date) {
        try {
            return dateFormat().parse(date).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    private String key() { return UUID.randomUUID().toString().replace("-", ""); }

    private String reqNo() {
        String chars = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < 4; i++) s.append(chars.charAt(random.nextInt(chars.length())));
        return s.toString();
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> m = new HashMap<>();
        if (raw != null)
            for (String kv : raw.split("&")) {
                String[] p = kv.split("=", 2);
                m.put(URLDecoder.decode(p[0], StandardCharsets.UTF_8),
                        p.length > 1 ? URLDecoder.decode(p[1], StandardCharsets.UTF_8) : "");
            }
        return m;
    }

    /** A JSONObject of key/value pairs; a Java null becomes JSON null. */
    private static JSONObject obj(Object... kv) {
        try {
            JSONObject o = new JSONObject();
            for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1] == null ? JSONObject.NULL : kv[i + 1]);
            return o;
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static JSONObject pick(JSONObject from, String... keys) {
        Object[] kv = new Object[keys.length * 2];
        for (int i = 0; i < keys.length; i++) {
            kv[2 * i] = keys[i];
            kv[2 * i + 1] = from.opt(keys[i]);
        }
        return obj(kv);
    }

    private static JSONObject ok() { return obj("success", true); }

    private static JSONObject fail(String error) { return obj("success", false, "error", error); }
}
