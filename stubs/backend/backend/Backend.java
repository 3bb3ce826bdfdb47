/*
 * Stand-in for the app's REST server, which can't be had: a small in-memory server for the
 * endpoints of webservice/Api.java that the app calls. Test code, not part of the app.
 * Every call is POST /<path> (form-url-encoded or multipart) with the caller's token (user_auth of
 * login/registeration) in the Authorization header; uploads are served back under GET /files/<name>.
 * Run alone: java -cp target/test-classes:<class path> backend.Backend [port]  (default 8080).
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class Backend {

    /** Profiles a non-member (user_type other than "1") may judge per LIKE_WINDOW_MS. */
    public static final int LIKE_LIMIT = 10;
    static final long LIKE_WINDOW_MS = 12 * 3600_000L;
    static final int PAGE_SIZE = 10;
    static final double NEARBY_KM = 5;

    private static final List<String> PROFILE_KEYS = List.of("user_id", "user_name", "user_email",
            "user_gender", "user_prefered_gender", "user_dob", "user_about", "user_image", "user_thumb",
            "user_latitude", "user_longitude", "user_device_token", "user_device_type", "user_type",
            "user_isactive", "user_created", "user_prefered_min_age", "user_prefered_max_age",
            "user_prefered_max_distance", "user_prefered_location", "quiz_complete");
    private static final List<String> SETTING_KEYS = List.of("user_prefered_gender",
            "user_prefered_max_distance", "user_prefered_min_age", "user_prefered_max_age", "user_prefered_location");

    private interface Endpoint {
        Map<String, Object> answer(Request r, User me) throws IOException;
    }

    private static class User {
        final Map<String, String> f = new LinkedHashMap<>();
        final List<Long> judgedAt = new ArrayList<>();
        final Map<String, String> answers = new HashMap<>();
        String password, token;
        boolean deleted;

        String id() {
            return f.get("user_id");
        }
    }

    private record Zone(String status, long at) {
    }

    private static class Msg {
        String id, from, to, types, content, media, thumb, read = "0", created;
    }

    private static class Post {
        String id, user, video, thumb, description, created;
        boolean deleted;
    }

    private record Comment(String id, String post, String user, String text, String created) {
    }

    private final HttpServer server;
    private final Path files = Files.createTempDirectory("backend-files");
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Map<String, Endpoint> routes = new HashMap<>();
    private final List<?> questions;
    private int seq;

    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, Zone> zones = new HashMap<>();          // "judge>judged"
    private final List<String[]> visits = new ArrayList<>();          // {visitor, visited}
    private final List<String[]> reports = new ArrayList<>();         // {reporter, reported}
    private final Set<String> blocks = new HashSet<>();               // "blocker>blocked"
    private final Map<String, String[]> referrals = new HashMap<>();  // device id -> {user, referrer}
    private final List<String[]> purchases = new ArrayList<>();       // {user, txn_id, purchase_type, date}
    private final List<Msg> messages = new ArrayList<>();
    private final List<Post> posts = new ArrayList<>();
    private final Set<String> postLikes = new HashSet<>();            // "user>post"
    private final List<Comment> comments = new ArrayList<>();
    private final List<String[]> postReports = new ArrayList<>();     // {user, post, reason}
    private final Set<String> follows = new HashSet<>();              // "follower>followed"

    public Backend(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        try (InputStreamReader in = new InputStreamReader(
                Backend.class.getResourceAsStream("questions.json"), StandardCharsets.UTF_8)) {
            questions = gson.fromJson(in, List.class);
        }
        routes.put("user_master/registeration", this::register);
        routes.put("user_master/login", this::login);
        routes.put("user_master/view_profile", this::viewProfile);
        routes.put("user_master/update_profile", this::updateProfile);
        routes.put("user_master/update_lat_long", this::updateLatLong);
        routes.put("user_master/update_user_setting", this::updateSettings);
        routes.put("user_master/delete_account", (r, me) -> {
            me.deleted = true;
            return ok("Account deleted", null);
        });
        routes.put("matches/getMatchesList", this::matchesList);
        routes.put("matches/like_status", this::likeStatus);
        routes.put("matches/getMyMatchList", (r, me) ->
                userPage(matches(me, null), r, origin(r, me, "user_latitude", "user_longitude")));
        routes.put("matches/getMyMatchListByType", (r, me) -> userPage(matches(me, r.get("type")), r, origin(r, me, "", "")));
        routes.put("matches/profile_view", this::profileView);
        routes.put("matches/searchUserByLocation", this::search);
        routes.put("user_master/Profile_like_list", this::likedBy);
        routes.put("user_master/Profile_visited_list", this::visitors);
        routes.put("user_master/getNearByUser5km", (r, me) -> {
            double[] o = origin(r, me, "latitude", "longitude");
            return userPage(near(me, o), r, o);
        });
        routes.put("user_master/getNotificationNearByUser", (r, me) -> !"1".equals(me.f.get("user_type"))
                ? refuse("Nearby notifications are for members only")
                : ok(near(me, origin(r, me, "latitude", "longitude")).size() + " users within " + (int) NEARBY_KM + " km", null));
        routes.put("user_master/report_user", this::reportUser);
        routes.put("user_master/riffer_entry", this::referral);
        routes.put("user_master/purchase", (r, me) -> {
            purchases.add(new String[]{me.id(), r.get("txn_id"), r.get("purchase_type"), now()});
            me.f.put("user_type", "1");
            return ok("You are now a member", null);
        });
        routes.put("user_master/getQuestionList", (r, me) -> ok("", questions));
        routes.put("user_master/submit_answer", this::submitAnswer);
        routes.put("user_master/answer_match_percentage", this::matchPercentage);
        routes.put("message/send_message", this::sendMessage);
        routes.put("message/getMessageList", this::messageList);
        routes.put("message/getSingleMessage", (r, me) -> messages.stream()
                .filter(m -> m.id.equals(r.get("message_id")) && (m.from.equals(me.id()) || m.to.equals(me.id())))
                .findFirst().map(m -> ok("", message(m, me))).orElse(refuse("Message not found")));
        routes.put("message/coversationList", this::conversations);
        routes.put("post_master/add_post", this::addPost);
        routes.put("post_master/getUserPostList", this::userPosts);
        routes.put("post_master/post_list", (r, me) -> ok("", page(livePosts()
                .filter(p -> !hidden(me, users.get(p.user))).map(p -> post(p, me)).toList(), r)));
        routes.put("post_master/like_post", this::likePost);
        routes.put("post_master/add_comment", this::addComment);
        routes.put("post_master/comment_list", (r, me) -> ok("", page(newestFirst(comments).stream()
                .filter(c -> c.post().equals(r.get("post_id")))
                .map(c -> withUser(map("comment_id", c.id(), "post_id", c.post(), "user_id", c.user(),
                        "comment_description", c.text(), "comment_created", c.created()), users.get(c.user())))
                .toList(), r)));
        routes.put("post_master/report_post", this::reportPost);
        routes.put("post_master/delete_post", this::deletePost);
        routes.put("user_master/follow", this::follow);
    }

    public static void main(String[] args) throws IOException {
        Backend b = new Backend(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        b.start();
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            try {
                b.stop();
            } catch (IOException ignored) {
            }
        }));
        System.out.println("Backend listening on " + b.baseUrl());
    }

    public void start() {
        server.start();
    }

    public void stop() throws IOException {
        server.stop(0);
        try (Stream<Path> s = Files.list(files)) {
            s.forEach(p -> p.toFile().delete());
        }
        Files.deleteIfExists(files);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The base URL the app's Retrofit client takes, e.g. http://127.0.0.1:8080/ */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(1);
        String type = "application/json; charset=utf-8";
        int status = 200;
        byte[] out;
        try {
            synchronized (this) {
                Endpoint e = routes.get(path);
                Path file = path.startsWith("files/") ? files.resolve(Path.of(path).getFileName()) : null;
                if (file != null && Files.isRegularFile(file)) {
                    out = Files.readAllBytes(file);
                    type = URLConnection.guessContentTypeFromName(file.toString());
                } else if (e == null) {
                    status = 404;
                    out = "Not found".getBytes(StandardCharsets.UTF_8);
                } else {
                    Request r = new Request(ex);
                    User me = users.values().stream().filter(u -> !u.deleted && u.token.equals(r.token)).findFirst().orElse(null);
                    out = gson.toJson(me == null && !path.equals("user_master/login") && !path.equals("user_master/registeration")
                            ? envelope(3, false, "Your session has expired, please log in again", null)
                            : e.answer(r, me)).getBytes(StandardCharsets.UTF_8);
                }
            }
        } catch (RuntimeException | IOException e) {
            e.printStackTrace();
            status = 500;
            out = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    // ---- helpers

    /** A JSON object from key, value, key, value, ... */
    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static Map<String, Object> envelope(int code, boolean result, String msg, Object data) {
        Map<String, Object> m = map("ResponseCode", code, "Result", result, "ResponseMsg", msg);
        if (data != null) m.put("ResultData", data);
        return m;
    }

    private static Map<String, Object> ok(String msg, Object data) {
        return envelope(1, true, msg, data);
    }

    private static Map<String, Object> refuse(String msg) {
        return envelope(2, false, msg, null);
    }

    /** Adds the name and pictures of a user, for rows about something of theirs. */
    private static Map<String, Object> withUser(Map<String, Object> m, User u) {
        for (String k : List.of("user_name", "user_image", "user_thumb")) m.put(k, u.f.get(k));
        return m;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    private String nextId() {
        return String.valueOf(++seq);
    }

    private static double num(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static <T> List<T> page(List<T> l, Request r) {
        int start = Math.min(Math.max((int) num(r.get("start")), 0), l.size());
        return new ArrayList<>(l.subList(start, Math.min(start + PAGE_SIZE, l.size())));
    }

    private static <T> List<T> newestFirst(List<T> l) {
        List<T> c = new ArrayList<>(l);
        Collections.reverse(c);
        return c;
    }

    private static List<String> commaList(String s) {
        return Arrays.stream(s.split(",")).map(String::trim).filter(x -> !x.isEmpty())
                .collect(Collectors.toCollection(ArrayList::new));
    }

    private String save(Request.Upload u) throws IOException {
        String name = nextId() + "_" + u.name.replaceAll("[^A-Za-z0-9._-]", "_");
        Files.write(files.resolve(name), u.data);
        return baseUrl() + "files/" + name;
    }

    /** A user who exists and has not deleted the account, or null. */
    private User user(String id) {
        User u = users.get(id);
        return u == null || u.deleted ? null : u;
    }

    private boolean hidden(User a, User b) {
        return blocks.contains(a.id() + ">" + b.id()) || blocks.contains(b.id() + ">" + a.id());
    }

    /** Every other user the caller may see. */
    private Stream<User> others(User me) {
        return users.values().stream().filter(u -> u != me && !u.deleted && !hidden(me, u));
    }

    private static String age(User u) {
        try {
            return String.valueOf(Period.between(LocalDate.parse(u.f.get("user_dob").substring(0, 10)), LocalDate.now()).getYears());
        } catch (RuntimeException e) {
            return "";
        }
    }

    /** The coordinates sent under the given keys, or the caller's stored ones when none were sent. */
    private static double[] origin(Request r, User me, String latKey, String lngKey) {
        double lat = num(r.get(latKey)), lng = num(r.get(lngKey));
        return lat == 0 && lng == 0 ? new double[]{num(me.f.get("user_latitude")), num(me.f.get("user_longitude"))}
                : new double[]{lat, lng};
    }

    private static double km(double[] o, User u) {
        double lat = Math.toRadians(num(u.f.get("user_latitude"))), lat0 = Math.toRadians(o[0]);
        double dLng = Math.toRadians(num(u.f.get("user_longitude")) - o[1]);
        double a = Math.pow(Math.sin((lat - lat0) / 2), 2) + Math.cos(lat0) * Math.cos(lat) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371 * 2 * Math.asin(Math.min(1, Math.sqrt(a)));
    }

    /** A page of users as list rows (MatchListResponse / CommonListModel ResultDatum). */
    private static Map<String, Object> userPage(List<User> l, Request r, double[] o) {
        return ok("", page(l, r).stream().map(u -> {
            Map<String, Object> m = withUser(map("user_id", u.id(), "user_gender", u.f.get("user_gender"),
                    "user_about", u.f.get("user_about")), u);
            m.put("age", age(u));
            m.put("distance", String.format(Locale.US, "%.2f", km(o, u)));
            return m;
        }).toList());
    }

    /** A user's whole profile (RegisterResponse.ResultData) as the viewer sees it. */
    private Map<String, Object> profile(User u, User viewer) {
        Map<String, Object> m = new LinkedHashMap<>(u.f);
        m.put("age", age(u));
        m.put("total_follow", followers(u));
        m.put("total_video", (int) livePosts().filter(p -> p.user.equals(u.id())).count());
        m.put("isfollow", follows.contains(viewer.id() + ">" + u.id()) ? "1" : "0");
        if (u == viewer) m.put("user_auth", u.token);
        return m;
    }

    private int followers(User u) {
        return (int) follows.stream().filter(k -> k.endsWith(">" + u.id())).count();
    }

    // ---- accounts

    private Map<String, Object> register(Request r, User me) throws IOException {
        String email = r.get("user_email").trim();
        if (email.isEmpty() || r.get("user_password").isEmpty()) return refuse("Please enter your email and password");
        if (users.values().stream().anyMatch(u -> !u.deleted && u.f.get("user_email").equalsIgnoreCase(email)))
            return refuse("This email is already registered");
        User u = new User();
        PROFILE_KEYS.forEach(k -> u.f.put(k, r.get(k)));
        u.f.putAll(Map.of("user_id", String.valueOf(users.size() + 1), "user_email", email, "user_type", "0",
                "user_isactive", "1", "user_created", now(), "quiz_complete", "0"));
        List<String> images = new ArrayList<>();
        for (Request.Upload f : r.allFiles()) images.add(save(f));
        u.f.put("user_image", String.join(",", images));
        u.f.put("user_thumb", String.join(",", images));
        u.password = r.get("user_password");
        u.token = UUID.randomUUID().toString();
        users.put(u.id(), u);
        return ok("Registered successfully", profile(u, u));
    }

    private Map<String, Object> login(Request r, User me) {
        String email = r.get("user_email").trim();
        User u = users.values().stream().filter(x -> !x.deleted && x.f.get("user_email").equalsIgnoreCase(email)
                && x.password.equals(r.get("user_password"))).findFirst().orElse(null);
        if (u == null) return refuse("Invalid email or password");
        for (String k : List.of("user_device_token", "user_device_type")) if (r.has(k)) u.f.put(k, r.get(k));
        return ok("Logged in successfully", profile(u, u));
    }

    private Map<String, Object> viewProfile(Request r, User me) {
        User u = user(r.get("user_id"));
        return u == null ? refuse("User not found") : ok("", profile(u, me));
    }

    private Map<String, Object> updateProfile(Request r, User me) throws IOException {
        for (String k : List.of("user_name", "user_gender", "user_prefered_gender", "user_dob", "user_about", "user_device_type"))
            if (r.has(k)) me.f.put(k, r.get(k));
        List<String> images = commaList(r.get("old_images")), thumbs = commaList(r.get("old_thumbs"));
        for (Request.Upload f : r.files("user_profile[]")) {
            String url = save(f);
            images.add(url);
            thumbs.add(url);
        }
        me.f.put("user_image", String.join(",", images));
        me.f.put("user_thumb", String.join(",", thumbs));
        return ok("Profile updated", profile(me, me));
    }

    private Map<String, Object> updateLatLong(Request r, User me) {
        me.f.put("user_latitude", r.get("user_latitude"));
        me.f.put("user_longitude", r.get("user_longitude"));
        return ok("Location updated", null);
    }

    private Map<String, Object> updateSettings(Request r, User me) {
        Map<String, Object> m = map("user_id", me.id());
        for (String k : SETTING_KEYS) {
            if (r.has(k)) me.f.put(k, r.get(k));
            m.put(k, me.f.get(k));
        }
        return ok("Settings saved", m);
    }

    // ---- matches

    /** Whether the caller's preferences (gender, ages, distance when set) admit u. */
    private static boolean wanted(User me, User u, double[] o) {
        String genders = me.f.get("user_prefered_gender"), min = me.f.get("user_prefered_min_age"),
                max = me.f.get("user_prefered_max_age"), dist = me.f.get("user_prefered_max_distance"), age = age(u);
        if (!genders.isEmpty() && commaList(genders).stream().noneMatch(g -> g.equalsIgnoreCase(u.f.get("user_gender"))))
            return false;
        if (!min.isEmpty() && (age.isEmpty() || num(age) < num(min))) return false;
        if (!max.isEmpty() && (age.isEmpty() || num(age) > num(max))) return false;
        return num(dist) <= 0 || km(o, u) <= num(dist);
    }

    private Map<String, Object> matchesList(Request r, User me) {
        double[] o = origin(r, me, "user_latitude", "user_longitude");
        return userPage(others(me).filter(u -> !zones.containsKey(me.id() + ">" + u.id()) && wanted(me, u, o))
                .sorted(Comparator.comparingDouble(u -> km(o, u))).toList(), r, o);
    }

    /** "2" or "3" when a and b put each other in the same love or friend zone, else "". */
    private String matchType(User a, User b) {
        Zone x = zones.get(a.id() + ">" + b.id()), y = zones.get(b.id() + ">" + a.id());
        return x != null && y != null && !x.status().equals("1") && x.status().equals(y.status()) ? x.status() : "";
    }

    /** Mutual matches (of the given type, or any), newest match first. */
    private List<User> matches(User me, String type) {
        return others(me).filter(u -> !matchType(me, u).isEmpty() && (type == null || matchType(me, u).equals(type)))
                .sorted(Comparator.comparingLong((User u) -> -Math.max(zones.get(me.id() + ">" + u.id()).at(),
                        zones.get(u.id() + ">" + me.id()).at()))).toList();
    }

    private Map<String, Object> likeStatus(Request r, User me) {
        User u = user(r.get("opp_user_id"));
        String status = r.get("status");
        if (u == null || u == me) return refuse("User not found");
        if (!List.of("1", "2", "3").contains(status)) return refuse("Unknown status");
        long now = System.currentTimeMillis();
        me.judgedAt.removeIf(t -> t <= now - LIKE_WINDOW_MS);
        if (!"1".equals(me.f.get("user_type")) && me.judgedAt.size() >= LIKE_LIMIT)
            return refuse("You have reached the limit of " + LIKE_LIMIT + " profiles in 12 hours. Become a member for unlimited profiles.");
        me.judgedAt.add(now);
        zones.put(me.id() + ">" + u.id(), new Zone(status, now));
        Map<String, Object> a = ok(status.equals("1") ? "Saved" : "Added to your " + (status.equals("2") ? "love" : "friend") + " zone", null);
        a.put("is_match", matchType(me, u).equals(status) ? "1" : "0");
        a.put("status", status);
        return a;
    }

    private Map<String, Object> likedBy(Request r, User me) {
        return userPage(others(me).filter(u -> {
            Zone z = zones.get(u.id() + ">" + me.id());
            return z != null && !z.status().equals("1");
        }).sorted(Comparator.comparingLong((User u) -> -zones.get(u.id() + ">" + me.id()).at())).toList(), r, origin(r, me, "", ""));
    }

    private Map<String, Object> profileView(Request r, User me) {
        User u = user(r.get("opp_user_id"));
        if (u == null) return refuse("User not found");
        if (u != me) visits.add(new String[]{me.id(), u.id()});
        return ok("", profile(u, me));
    }

    private Map<String, Object> visitors(Request r, User me) {
        Set<User> seen = others(me).collect(Collectors.toSet());
        return userPage(newestFirst(visits).stream().filter(v -> v[1].equals(me.id())).map(v -> users.get(v[0]))
                .distinct().filter(seen::contains).toList(), r, origin(r, me, "", ""));
    }

    private Map<String, Object> search(Request r, User me) {
        String key = r.get("search_keyword").trim().toLowerCase(Locale.ROOT);
        double[] o = origin(r, me, "user_latitude", "user_longitude");
        return userPage(others(me).filter(u -> u.f.get("user_name").toLowerCase(Locale.ROOT).contains(key))
                .sorted(Comparator.comparingDouble(u -> km(o, u))).toList(), r, o);
    }

    private List<User> near(User me, double[] o) {
        return others(me).filter(u -> km(o, u) <= NEARBY_KM).sorted(Comparator.comparingDouble(u -> km(o, u))).toList();
    }

    private Map<String, Object> reportUser(Request r, User me) {
        User u = user(r.get("report_user"));
        if (u == null || u == me) return refuse("User not found");
        reports.add(new String[]{me.id(), u.id()});
        if (!r.get("user_block").equals("1")) return ok("User reported", null);
        blocks.add(me.id() + ">" + u.id());
        return ok("User blocked", null);
    }

    private Map<String, Object> referral(Request r, User me) {
        User by = user(r.get("opp_user_id"));
        if (by == null || by == me) return refuse("Invalid referral");
        if (referrals.containsKey(r.get("device_id"))) return refuse("This device has already been referred");
        referrals.put(r.get("device_id"), new String[]{me.id(), by.id()});
        return ok("Referral saved", null);
    }

    // ---- chemistry

    private Map<String, Object> submitAnswer(Request r, User me) {
        List<String> items = r.all("answer_data[]");
        if (items.isEmpty() || items.stream().anyMatch(s -> !s.contains("@"))) return refuse("Please answer all questions");
        for (String s : items) me.answers.put(s.substring(0, s.indexOf('@')), s.substring(s.indexOf('@') + 1));
        me.f.put("quiz_complete", "1");
        return ok("Answers saved", null);
    }

    private Map<String, Object> matchPercentage(Request r, User me) {
        User u = user(r.get("opp_user_id"));
        if (u == null) return refuse("User not found");
        Set<String> both = new HashSet<>(me.answers.keySet());
        both.retainAll(u.answers.keySet());
        long agree = both.stream().filter(n -> me.answers.get(n).equalsIgnoreCase(u.answers.get(n))).count();
        return ok("", both.isEmpty() ? 0 : (int) Math.round(100.0 * agree / both.size()));
    }

    // ---- messages

    /** A message row (ChatModel.ResultDatum) as the viewer sees it: name and pictures are the partner's. */
    private Map<String, Object> message(Msg m, User viewer) {
        User partner = users.get(m.from.equals(viewer.id()) ? m.to : m.from);
        return withUser(map("message_id", m.id, "user_id", m.from, "opp_userid", partner.id(), "message_types", m.types,
                "message_content", m.content, "media_url", m.media, "media_thumb", m.thumb, "is_read", m.read,
                "message_created", m.created, "message_updated", m.created,
                "type", m.from.equals(viewer.id()) ? "send" : "receive"), partner);
    }

    private Map<String, Object> sendMessage(Request r, User me) throws IOException {
        User to = user(r.get("receiver_id"));
        if (to == null) {
            Map<String, Object> a = refuse("This user has deleted the account");
            a.put("isdeleted", "1");
            return a;
        }
        List<Request.Upload> media = r.files("message_media[]"), thumb = r.files("media_thumb");
        if (r.get("message_content").isEmpty() && media.isEmpty()) return refuse("Empty message");
        Msg m = new Msg();
        m.id = nextId();
        m.from = me.id();
        m.to = to.id();
        m.types = r.get("message_type");
        m.content = r.get("message_content");
        m.media = media.isEmpty() ? "" : save(media.get(0));
        m.thumb = thumb.isEmpty() ? "" : save(thumb.get(0));
        m.created = now();
        messages.add(m);
        Map<String, Object> a = ok("Message sent", message(m, me));
        a.put("isdeleted", "0");
        return a;
    }

    private Map<String, Object> messageList(Request r, User me) {
        String opp = r.get("opp_userid");
        List<Msg> l = page(newestFirst(messages).stream()
                .filter(m -> m.from.equals(me.id()) && m.to.equals(opp) || m.from.equals(opp) && m.to.equals(me.id())).toList(), r);
        List<Map<String, Object>> out = l.stream().map(m -> message(m, me)).toList();
        l.stream().filter(m -> m.to.equals(me.id())).forEach(m -> m.read = "1");
        return ok("", out);
    }

    private Map<String, Object> conversations(Request r, User me) {
        Map<User, Msg> last = new LinkedHashMap<>();
        for (Msg m : newestFirst(messages))
            if (m.from.equals(me.id()) || m.to.equals(me.id())) last.putIfAbsent(users.get(m.from.equals(me.id()) ? m.to : m.from), m);
        Set<User> seen = others(me).collect(Collectors.toSet());
        return ok("", last.entrySet().stream().filter(e -> seen.contains(e.getKey())).map(e -> {
            User p = e.getKey();
            Msg m = e.getValue();
            long unread = messages.stream().filter(x -> x.from.equals(p.id()) && x.to.equals(me.id()) && x.read.equals("0")).count();
            return withUser(map("user_id", me.id(), "opp_userid", p.id(), "total_unread", String.valueOf(unread),
                    "type", m.from.equals(me.id()) ? "send" : "receive", "message_created", m.created,
                    "message_types", m.types, "match_type", matchType(me, p),
                    "chatdata", List.of(map("message_content", m.content, "message_types", m.types))), p);
        }).toList());
    }

    // ---- posts

    /** Posts not deleted, of users not deleted, newest first. */
    private Stream<Post> livePosts() {
        return newestFirst(posts).stream().filter(p -> !p.deleted && user(p.user) != null);
    }

    private Post livePost(String id) {
        return livePosts().filter(p -> p.id.equals(id)).findFirst().orElse(null);
    }

    /** A post row (UserVideosResponse / VideoResponse ResultData): post_image is the video, post_thumb its picture. */
    private Map<String, Object> post(Post p, User viewer) {
        return withUser(map("post_id", p.id, "user_id", p.user, "post_image", p.video, "post_thumb", p.thumb,
                "post_description", p.description, "post_isactive", "1", "post_created", p.created, "post_updated", p.created,
                "islike", postLikes.contains(viewer.id() + ">" + p.id) ? "1" : "0",
                "total_like", String.valueOf(postLikes.stream().filter(k -> k.endsWith(">" + p.id)).count()),
                "total_comment", String.valueOf(comments.stream().filter(c -> c.post().equals(p.id)).count()),
                "isfollow", follows.contains(viewer.id() + ">" + p.user) ? "1" : "0"), users.get(p.user));
    }

    private Map<String, Object> addPost(Request r, User me) throws IOException {
        List<Request.Upload> video = r.files("post_video"), thumb = r.files("post_image");
        if (video.isEmpty()) return refuse("Please choose a video");
        Post p = new Post();
        p.id = nextId();
        p.user = me.id();
        p.video = save(video.get(0));
        p.thumb = thumb.isEmpty() ? "" : save(thumb.get(0));
        p.description = r.get("post_description");
        p.created = now();
        posts.add(p);
        return ok("Video uploaded", null);
    }

    private Map<String, Object> userPosts(Request r, User me) {
        String id = r.get("opp_user_id");
        Map<String, Object> a = ok("", page(livePosts().filter(p -> p.user.equals(id)).map(p -> post(p, me)).toList(), r));
        User u = user(id);
        a.put("followers_count", String.valueOf(u == null ? 0 : followers(u)));
        return a;
    }

    private Map<String, Object> likePost(Request r, User me) {
        Post p = livePost(r.get("post_id"));
        if (p == null) return refuse("Post not found");
        String key = me.id() + ">" + p.id;
        boolean liked = postLikes.add(key) || !postLikes.remove(key);
        Map<String, Object> a = ok(liked ? "Liked" : "Unliked", null), row = post(p, me);
        a.put("islike", row.get("islike"));
        a.put("total_like", row.get("total_like"));
        return a;
    }

    private Map<String, Object> addComment(Request r, User me) {
        Post p = livePost(r.get("post_id"));
        String text = r.get("comment_description").trim();
        if (p == null) return refuse("Post not found");
        if (text.isEmpty()) return refuse("Enter Comments");
        comments.add(new Comment(nextId(), p.id, me.id(), text, now()));
        return ok("Comment added", null);
    }

    private Map<String, Object> reportPost(Request r, User me) {
        Post p = livePost(r.get("post_id"));
        if (p == null) return refuse("Post not found");
        postReports.add(new String[]{me.id(), p.id, r.get("report_reason")});
        return ok("Post reported", null);
    }

    private Map<String, Object> deletePost(Request r, User me) {
        Post p = livePost(r.get("post_id"));
        if (p == null) return refuse("Post not found");
        if (!p.user.equals(me.id())) return refuse("Only the owner can delete this post");
        p.deleted = true;
        return ok("Post deleted", null);
    }

    private Map<String, Object> follow(Request r, User me) {
        User u = user(r.get("opp_user_id"));
        if (u == null || u == me) return refuse("User not found");
        String key = me.id() + ">" + u.id();
        boolean now = follows.add(key) || !follows.remove(key);
        Map<String, Object> a = ok(now ? "Followed" : "Unfollowed", null);
        a.put("isfollow", now ? "1" : "0");
        a.put("followers_count", String.valueOf(followers(u)));
        return a;
    }
}
