// Stands in for the app's backend (every ApiUrls endpoint but splash): an HTTP server on 127.0.0.1 over seed.json.
package com.learn.stub.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

/**
 * The backend the app talks to. Answers POST /api/v1/... with {"ret","res_info","data"} (ret 0 and non-null data
 * on success; ret -3 when the {@code token} header is missing or unknown on an endpoint that needs a user; another
 * ret with a readable res_info otherwise), and GET /files/... (downloads, images) and /articles/N.html (article
 * pages). The user is the one the token was issued to; user_id parameters are not trusted. Tokens, phone codes,
 * passwords, phones, exam records, mistakes and feedback live in memory and start again from the seed on reset().
 */
public class StubServer {
    /**
     * Classpath resource that reset() tries first; SEED_FILE, relative to the working directory,
     * is read only when that resource is absent.
     */
    private static final String SEED = "/com/learn/stub/server/seed.json";
    private static final String SEED_FILE = "stubs/server/com/learn/stub/server/seed.json";
    /**
     * The most articles one articles() reply carries; the client asks for the next page with the
     * returned last_id.
     */
    private static final int PAGE = 10;
    /**
     * Seed keys of a video that only the server reads: scheduling, room details and the later
     * state. videoView strips them before a video goes out.
     */
    private static final List<String> VIDEO_INTERNAL = Arrays.asList("day", "time", "month", "room", "changed", "deleted");
    /**
     * Set once by shared(); main() builds its own server and leaves this null.
     */
    private static StubServer shared;

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final SecureRandom random = new SecureRandom();
    /**
     * API path to handler, filled by the constructor. serve() looks up the exact request path, so
     * a trailing slash or any variant counts as an unknown endpoint.
     */
    private final Map<String, Route> routes = new LinkedHashMap<>();
    private HttpServer http;
    /**
     * Zero until the first start(), which lets the system pick a free port. It is kept after
     * stop(), so a restart binds the same port and the urls written into the seed stay valid.
     */
    private int port;

    /**
     * The working data, with {host} already replaced. Handlers change account objects inside it in
     * place (phone, password, type), so those changes last until reset().
     */
    private JsonObject seed;
    /**
     * Download bytes keyed by the path below /files/, built from the seed's files list; fileInfo
     * keeps the seed entry for the same path, read for its mime type.
     */
    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, JsonObject> fileInfo = new HashMap<>();
    /**
     * Issued token to user_id. One user can hold several tokens at once, and only logout removes
     * one.
     */
    private final Map<String, Long> tokens = new HashMap<>();
    /**
     * Phone to its pending six-digit code. A new phone_code replaces the old one, and a successful
     * bind, reset or exchange consumes it.
     */
    private final Map<String, String> codes = new HashMap<>();
    /**
     * Exam state keyed user_id/module/group (see examKey), each an object {grade, exam_record} as
     * last synced.
     */
    private final Map<String, JsonObject> exams = new HashMap<>();
    /**
     * Mistake book per user_id/module: question ids in insertion order, each at most once.
     */
    private final Map<String, Set<Long>> mistakes = new HashMap<>();
    private final Map<Long, List<JsonObject>> feedback = new HashMap<>();
    /**
     * Path to a canned reply body. serve() removes it when used, so it answers exactly one
     * request.
     */
    private final Map<String, String> nextReplies = new HashMap<>();

    /** The one server of this JVM (class loader), started on first use. */
    public static synchronized StubServer shared() {
        // Synchronized on the class, so concurrent first callers all get the same started server.
        if (shared == null) {
            shared = new StubServer();
            shared.start();
        }
        return shared;
    }

    public static void main(String[] args) throws InterruptedException {
        StubServer server = new StubServer();
        server.start();
        System.out.println(server.url());
        // Joining itself blocks forever. The non-daemon main thread keeps the JVM alive while the
        // daemon server threads answer requests.
        Thread.currentThread().join();
    }

    public StubServer() {
        // The username parameter is matched against both account name and bound phone by logIn.
        route("/api/v1/student/login", false, c -> logIn(c.param("username"), c.param("password")));
        route("/api/v1/student/phone_code", false, this::phoneCode);
        route("/api/v1/student/reset_pwd", false, this::resetPassword);
        route("/api/v1/app_version", false, this::appVersion);
        route("/api/v1/college/article/list", false, this::articles);
        route("/api/v1/student/bind", true, this::bind);
        route("/api/v1/student/exchange_phone", true, this::exchangePhone);
        route("/api/v1/student/modify_pwd", true, this::modifyPassword);
        // Only the presented token is dropped; other tokens of the same user stay valid.
        route("/api/v1/student/logout", true, c -> {
            tokens.remove(c.token);
            return new JsonObject();
        });
        route("/api/v1/student/phone_is_bind", true, c -> {
            JsonObject o = new JsonObject();
            // An account with no phone, or a JSON null phone, reads as "" through str() and so
            // counts as unbound.
            o.addProperty("is_bind", str(c.user, "phone").isEmpty() ? 0 : 1);
            return o;
        });
        route("/api/v1/student/service_record", true, this::serviceRecords);
        route("/api/v1/user/product_service/list", true, c -> userServices(c.user));
        route("/api/v1/user/major_module/list", true, this::courses);
        route("/api/v1/user/major_module/detail", true, this::courseDetail);
        // The seed's banners element itself, not a copy; it is only serialized, never changed.
        route("/api/v1/user/carousel/get", true, c -> seed.get("banners"));
        route("/api/v1/user/video/get_calendar", true, this::calendar);
        route("/api/v1/user/video/get_list", true, this::videoList);
        // The only video endpoint that shows a video as it is now, with changed fields applied and
        // a deleted video marked status -1. The list and course detail show it as scheduled.
        route("/api/v1/user/video/get_status", true, c -> videoView(find("videos", "course_video_id", c.number("course_video_id"), "视频不存在"), true));
        route("/api/v1/user/video/get_code", true, this::videoCode);
        route("/api/v1/user/video/get_token", true, this::videoToken);
        route("/api/v1/user/exam_group/item_list", true, this::groupItems);
        // The whole seed question object is returned unfiltered.
        route("/api/v1/user/exam_item/detail", true, c -> find("questions", "id", c.number("id"), "题目不存在"));
        route("/api/v1/user/exam_item/detail_list", true, this::questionList);
        route("/api/v1/user/exam_item/feedback", true, this::feedback);
        route("/api/v1/user/exam_record/sync", true, this::syncRecords);
        route("/api/v1/user/exam_record/get_mistakes", true, this::getMistakes);
        route("/api/v1/user/exam_record/set_mistakes", true, this::setMistakes);
        route("/api/v1/user/exam_record/remove_mistakes", true, this::removeMistakes);
    }

    /** Binds 127.0.0.1 on a free port (after stop(), the same one again), loads the seed and starts answering; returns the port. */
    public synchronized int start() {
        // Already running: nothing is rebound and the same port comes back.
        if (http != null) {
            return port;
        }
        try {
            // On the first start the port is 0, so the system picks one. Backlog 0 means the
            // system default.
            http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        // The real port must be known before reset(), because reset() writes url(), which contains
        // it, into the seed. Every start, including a restart after stop(), therefore begins again
        // from the seed.
        port = http.getAddress().getPort();
        reset();
        http.createContext("/", this::serve);
        // Each exchange runs on a pooled daemon thread, so requests can arrive in parallel. The
        // shared maps and the seed are guarded by synchronizing on this server.
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        }));
        // The dispatcher thread takes the daemon flag of the thread that starts it: a daemon lets the JVM end.
        Thread starter = new Thread(http::start);
        // join() waits only until http.start() returns, which spawns the dispatcher; from then on
        // the server accepts connections.
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return port;
    }

    public synchronized void stop() {
        // stop(0) closes without waiting for running exchanges. Port and in-memory state are kept
        // until the next start() rebinds that port and resets to the seed.
        if (http != null) {
            http.stop(0);
            http = null;
        }
    }

    public String url() {
        // Before the first start() the port is 0.
        return "http://127.0.0.1:" + port;
    }

    public int port() {
        return port;
    }

    /** The last code issued to this phone by phone_code (null if none is pending). */
    public synchronized String codeFor(String phone) {
        // The code is removed once a bind, reset or exchange succeeds with it, so this gives null
        // afterwards.
        return codes.get(phone);
    }

    /** What the account sent through exam_item/feedback, oldest first. */
    public synchronized List<JsonObject> feedbackOf(String account) {
        // Looks the account up by name, not by phone. An unknown account, or one that sent
        // nothing, gives a new empty list. Any list returned is a copy, so callers cannot change
        // the stored one.
        JsonObject a = find("accounts", "account", account);
        List<JsonObject> list = a == null ? null : feedback.get(a.get("user_id").getAsLong());
        return list == null ? new ArrayList<>() : new ArrayList<>(list);
    }

    /** A test's own call: the next POST to this path gets this reply body as it is (say success with no data). */
    public synchronized void replyNext(String path, String body) {
        // The body must be a JSON object, because serve() parses it as one. It is returned as it
        // is even for a path with no route or a non-POST request; /files/ and /articles/ paths
        // never use it.
        nextReplies.put(path, body);
    }

    /** Logs in as the login endpoint does: the LoginBean data with a new token, or null for a wrong password. */
    public synchronized JsonObject login(String account, String password) {
        // Unlike the endpoint, any Failure, including empty input, gives null. The issued token
        // works for later HTTP requests.
        try {
            return logIn(account, password);
        } catch (Failure e) {
            return null;
        }
    }

    /** Back to the seed: accounts as seeded, no tokens, codes, records, mistakes or feedback. */
    public synchronized void reset() {
        // Every {host} marker becomes url(), so urls in the data carry the current port.
        String text;
        try (InputStream in = StubServer.class.getResourceAsStream(SEED)) {
            // Falls back to the file in the source tree when the resource is not on the classpath.
            byte[] bytes = in != null ? readAll(in) : Files.readAllBytes(Paths.get(SEED_FILE));
            text = new String(bytes, StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        seed = JsonParser.parseString(text.replace("{host}", url())).getAsJsonObject();
        tokens.clear();
        codes.clear();
        exams.clear();
        mistakes.clear();
        feedback.clear();
        nextReplies.clear();
        files.clear();
        fileInfo.clear();
        for (JsonElement e : seed.getAsJsonArray("files")) {
            JsonObject f = e.getAsJsonObject();
            // An entry with color becomes a 64x64 PNG of that colour. Otherwise its text is
            // space-padded up to size bytes, and without a size the text is used as it is.
            files.put(str(f, "path"), f.has("color") ? png(str(f, "color")) : padded(str(f, "text"), f.has("size") ? f.get("size").getAsInt() : 0));
            fileInfo.put(str(f, "path"), f);
        }
        // Seed videos give a day, a time and an optional month offset from the current month
        // instead of a date, so started_at follows the clock. Day 31 in a month of 30 days clamps
        // to the 30th.
        YearMonth month = YearMonth.now();
        for (JsonElement e : seed.getAsJsonArray("videos")) {
            JsonObject v = e.getAsJsonObject();
            YearMonth m = month.plusMonths(v.has("month") ? v.get("month").getAsInt() : 0);
            LocalDate day = m.atDay(Math.min(v.get("day").getAsInt(), m.lengthOfMonth()));
            // started_at is written as "yyyy-MM-dd" + " " + time; videosOn matches on that prefix.
            v.addProperty("started_at", day + " " + str(v, "time"));
        }
    }

    // ---- accounts and phones

    private JsonObject logIn(String account, String password) throws Failure {
        // Matches the account name or the bound phone. The first seed account that matches both
        // name and password wins.
        if (account.isEmpty() || password.isEmpty()) {
            throw new Failure("请输入账号和密码");
        }
        for (JsonElement e : seed.getAsJsonArray("accounts")) {
            JsonObject a = e.getAsJsonObject();
            boolean named = account.equals(str(a, "account")) || account.equals(str(a, "phone"));
            if (named && password.equals(str(a, "password"))) {
                // Two random longs in hex without zero padding: usually 32 digits, fewer when a
                // long is small.
                String token = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
                tokens.put(token, a.get("user_id").getAsLong());
                return loginBean(a, token);
            }
        }
        throw new Failure("账号或密码错误");
    }

    /**
     * Copies the fields the client shows. A null token is left out; reset_pwd passes null because
     * a password reset logs no one in.
     */
    private JsonObject loginBean(JsonObject a, String token) {
        JsonObject o = new JsonObject();
        o.add("user_id", a.get("user_id"));
        if (token != null) {
            o.addProperty("token", token);
        }
        for (String key : new String[]{"real_name", "phone", "card_number", "type"}) {
            o.add(key, a.get(key));
        }
        return o;
    }

    private JsonElement phoneCode(Call c) throws Failure {
        String phone = phone(c.param("phone"));
        // %06d keeps leading zeros, so 4217 becomes 004217. Each request replaces any code pending
        // for the phone.
        codes.put(phone, String.format("%06d", random.nextInt(1000000)));
        return new JsonObject();
    }

    private String phone(String phone) throws Failure {
        // Exactly 11 digits beginning with 1. A blank phone fails here too, since param() gives
        // "".
        if (!phone.matches("1\\d{10}")) {
            throw new Failure("手机号格式不正确");
        }
        return phone;
    }

    private void checkCode(String phone, String code) throws Failure {
        // An empty code never matches. That matters when no code is pending and codes.get gives
        // null.
        if (code.isEmpty() || !code.equals(codes.get(phone))) {
            throw new Failure("验证码错误或已失效");
        }
    }

    private JsonObject owner(String phone) {
        // Empty gives null up front. Otherwise find() would match an unbound account, whose
        // missing or null phone also reads as "".
        return phone.isEmpty() ? null : find("accounts", "phone", phone);
    }

    private JsonElement bind(Call c) throws Failure {
        // Rebinding the phone the user already owns passes the owner check. The code is removed
        // only after every check passes, so a failed bind leaves it usable. Binding sets type to 1
        // and returns the LoginBean with the caller's own token.
        String phone = phone(c.param("phone"));
        checkCode(phone, c.param("code"));
        JsonObject other = owner(phone);
        if (other != null && other != c.user) {
            throw new Failure("该手机号已被其他账号绑定");
        }
        codes.remove(phone);
        c.user.addProperty("phone", phone);
        c.user.addProperty("type", 1);
        return loginBean(c.user, c.token);
    }

    private JsonElement resetPassword(Call c) throws Failure {
        // Needs no token: the phone code proves ownership, and the account is found by its bound
        // phone. The new password is checked before the code is consumed, so a mismatch keeps the
        // code for a retry.
        String phone = phone(c.param("phone"));
        checkCode(phone, c.param("code"));
        JsonObject a = owner(phone);
        if (a == null) {
            throw new Failure("该手机号未绑定账号");
        }
        String password = newPassword(c.param("password"), c.param("confirm_pwd"));
        codes.remove(phone);
        a.addProperty("password", password);
        return loginBean(a, null);
    }

    private String newPassword(String password, String confirm) throws Failure {
        if (password.isEmpty()) {
            throw new Failure("请输入新密码");
        }
        if (!password.equals(confirm)) {
            throw new Failure("两次输入的密码不一致");
        }
        return password;
    }

    private JsonElement modifyPassword(Call c) throws Failure {
        // The old password must match. The new one only has to be non-empty and confirmed, and may
        // equal the old one; existing tokens stay valid.
        if (!c.param("password").equals(str(c.user, "password"))) {
            throw new Failure("原密码错误");
        }
        c.user.addProperty("password", newPassword(c.param("new_password"), c.param("confirm_pwd")));
        return new JsonObject();
    }

    private JsonElement exchangePhone(Call c) throws Failure {
        // Each phone needs its own pending code, and old must be the user's current phone. A new
        // phone owned by anyone, this user included, is refused, so exchanging to the same number
        // fails.
        String old = c.param("old_phone");
        if (old.isEmpty() || !old.equals(str(c.user, "phone"))) {
            throw new Failure("原手机号不正确");
        }
        checkCode(old, c.param("old_code"));
        String phone = phone(c.param("new_phone"));
        checkCode(phone, c.param("new_code"));
        if (owner(phone) != null) {
            throw new Failure("该手机号已被绑定");
        }
        codes.remove(old);
        codes.remove(phone);
        c.user.addProperty("phone", phone);
        return new JsonObject();
    }

    // ---- majors, courses, services

    private JsonArray userServices(JsonObject user) {
        // Resolves the user's service ids in order. Each seed service is copied, so dropping its
        // course list leaves the seed intact.
        JsonArray list = new JsonArray();
        for (JsonElement id : user.getAsJsonArray("services")) {
            JsonObject s = find("services", "service_id", id.getAsString()).deepCopy();
            s.remove("courses");
            list.add(s);
        }
        return list;
    }

    private JsonElement serviceRecords(Call c) {
        // One row per owned service, reduced to name and status.
        JsonArray list = new JsonArray();
        for (JsonElement e : userServices(c.user)) {
            JsonObject s = e.getAsJsonObject();
            JsonObject o = new JsonObject();
            o.add("name", s.get("service_name"));
            o.add("status", s.get("status"));
            o.add("status_text", s.get("status_text"));
            list.add(o);
        }
        return list;
    }

    private JsonObject userService(JsonObject user, String serviceId) throws Failure {
        // Makes sure the user owns the service. The result is the seed object itself, not a copy.
        for (JsonElement id : user.getAsJsonArray("services")) {
            if (id.getAsString().equals(serviceId)) {
                return find("services", "service_id", serviceId);
            }
        }
        throw new Failure("没有该专业的服务");
    }

    private JsonElement courses(Call c) throws Failure {
        // Courses of one owned service, each a copy without detail; course detail serves that
        // separately.
        JsonArray list = new JsonArray();
        for (JsonElement id : userService(c.user, c.number("product_service_id")).getAsJsonArray("courses")) {
            JsonObject course = find("courses", "major_module_id", id.getAsString()).deepCopy();
            course.remove("detail");
            list.add(course);
        }
        return list;
    }

    /** A course of one of the user's services. */
    private JsonObject userCourse(Call c, String moduleId) throws Failure {
        // Scans every owned service, so a course listed under several services is reachable
        // through any of them. An id the user does not own fails even when the course exists.
        for (JsonElement id : c.user.getAsJsonArray("services")) {
            for (JsonElement course : find("services", "service_id", id.getAsString()).getAsJsonArray("courses")) {
                if (course.getAsString().equals(moduleId)) {
                    return find("courses", "major_module_id", moduleId);
                }
            }
        }
        throw new Failure("课程不存在");
    }

    private JsonElement courseDetail(Call c) throws Failure {
        // Rebuilds the seed's detail into the client shape. Each lesson ref names a video, a
        // question group or a file, which become resource_type 1, 2 or 3. Grades are this user's,
        // for this module.
        String moduleId = c.number("major_module_id");
        JsonObject detail = userCourse(c, moduleId).getAsJsonObject("detail");
        JsonArray series = new JsonArray();
        for (JsonElement e : detail.getAsJsonArray("course_series")) {
            JsonArray lessons = new JsonArray();
            for (JsonElement l : e.getAsJsonObject().getAsJsonArray("list")) {
                JsonObject ref = l.getAsJsonObject();
                JsonObject lesson;
                if (ref.has("video")) {
                    // Course detail shows the video as scheduled (now false), not in its later
                    // state.
                    lesson = videoView(find("videos", "course_video_id", str(ref, "video")), false);
                    lesson.addProperty("resource_type", 1);
                } else if (ref.has("group")) {
                    JsonObject group = find("groups", "id", str(ref, "group"));
                    lesson = new JsonObject();
                    lesson.addProperty("resource_type", 2);
                    lesson.add("name", group.get("name"));
                    lesson.add("exam_item_group_id", group.get("id"));
                    lesson.addProperty("amount", group.getAsJsonArray("items").size());
                    // -1 when no record was synced for this module and group, or after a retry
                    // removed it.
                    lesson.addProperty("grade", grade(c, moduleId, str(group, "id")));
                } else {
                    lesson = courseware(str(ref, "file"));
                    lesson.addProperty("resource_type", 3);
                }
                lessons.add(lesson);
            }
            JsonObject s = new JsonObject();
            s.add("name", e.getAsJsonObject().get("name"));
            s.add("list", lessons);
            series.add(s);
        }
        JsonArray attachment = new JsonArray();
        for (JsonElement id : detail.getAsJsonArray("attachment")) {
            attachment.add(courseware(id.getAsString()));
        }
        JsonArray exam = new JsonArray();
        for (JsonElement id : detail.getAsJsonArray("exam")) {
            JsonObject group = find("groups", "id", id.getAsString());
            int grade = grade(c, moduleId, id.getAsString());
            JsonObject o = new JsonObject();
            o.add("exam_group_id", group.get("id"));
            o.add("name", group.get("name"));
            o.addProperty("exam_count", group.getAsJsonArray("items").size());
            // Any negative grade, and so the -1 of no record, reads as not done; 0 and up as done.
            o.addProperty("exam_status_text", grade < 0 ? "未完成" : "已完成");
            o.addProperty("grade", grade);
            exam.add(o);
        }
        JsonObject o = new JsonObject();
        o.add("course_series", series);
        o.add("attachment", attachment);
        o.add("exam", exam);
        // sections passes through from the seed unchanged.
        o.add("sections", detail.get("sections"));
        return o;
    }

    private JsonObject courseware(String attachmentId) {
        // file_size is the length of the generated bytes, which padded() makes at least the seed's
        // size, so it equals what a download delivers.
        JsonObject f = find("files", "attachment_id", attachmentId);
        JsonObject o = new JsonObject();
        o.add("attachment_id", f.get("attachment_id"));
        o.add("name", f.get("name"));
        o.addProperty("url", url() + "/files/" + str(f, "path"));
        o.addProperty("file_size", files.get(str(f, "path")).length);
        o.add("mime_type", f.get("mime_type"));
        return o;
    }

    // ---- home

    private JsonElement articles(Call c) throws Failure {
        // Keyset paging by id, newest first. A last_id of 0 or below, or none at all, starts at
        // the top; otherwise only ids below it count. With ids 1 to 25, page one gives 25..16 and
        // last_id 16, sending 16 gives 15..6, then 5..1, and then an empty list with last_id 0.
        long last = c.param("last_id").isEmpty() ? 0 : Long.parseLong(c.number("last_id"));
        if (last <= 0) {
            last = Long.MAX_VALUE;
        }
        List<JsonObject> sorted = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray("articles")) {
            sorted.add(e.getAsJsonObject());
        }
        sorted.sort((a, b) -> Long.compare(b.get("id").getAsLong(), a.get("id").getAsLong()));
        JsonArray list = new JsonArray();
        long lastId = 0;
        for (JsonObject a : sorted) {
            if (a.get("id").getAsLong() < last && list.size() < PAGE) {
                JsonObject o = a.deepCopy();
                // The body text is left out of the list; only the article page shows it.
                o.remove("text");
                o.addProperty("image_url", url() + "/files/article.png");
                // Only type 1 articles get a page url, and every article gets the same image.
                if (o.get("type").getAsInt() == 1) {
                    o.addProperty("url", url() + "/articles/" + o.get("id") + ".html");
                }
                list.add(o);
                lastId = a.get("id").getAsLong();
            }
        }
        JsonObject o = new JsonObject();
        o.add("list", list);
        o.addProperty("last_id", lastId);
        return o;
    }

    private JsonElement appVersion(Call c) throws Failure {
        // Only the exact value android is accepted, after trimming.
        if (!"android".equals(c.param("device"))) {
            throw new Failure("不支持的设备类型");
        }
        return seed.get("version");
    }

    // ---- videos

    private JsonObject videoView(JsonObject video, boolean now) {
        // A copy without the internal keys. With now true the later state is layered on top:
        // changed overrides fields, and deleted sets status -1.
        JsonObject o = video.deepCopy();
        for (String key : VIDEO_INTERNAL) {
            o.remove(key);
        }
        if (now && video.has("changed")) {
            for (Map.Entry<String, JsonElement> e : video.getAsJsonObject("changed").entrySet()) {
                o.add(e.getKey(), e.getValue());
            }
        }
        if (now && video.has("deleted") && video.get("deleted").getAsBoolean()) {
            o.addProperty("status", -1);
            o.addProperty("status_text", "已删除");
        }
        return o;
    }

    /** "Y-M" gives "yyyy-MM-", "Y-M-D" gives "yyyy-MM-dd": the start of started_at for that month or day. */
    private String datePrefix(String date) throws Failure {
        // A one-digit month or day gains a leading zero, so Y-3 gives yyyy-03-.
        try {
            String[] parts = date.split("-");
            if (parts.length == 2) {
                return YearMonth.of(Integer.parseInt(parts[0]), Integer.parseInt(parts[1])) + "-";
            }
            if (parts.length == 3) {
                // Non-numbers and out-of-range parts, such as month 13 or day 31 of a 30-day
                // month, throw runtime exceptions that the catch turns into the format failure.
                return LocalDate.of(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2])).toString();
            }
        } catch (RuntimeException e) {
            // falls through to the failure below
        }
        throw new Failure("日期格式不正确");
    }

    private JsonElement calendar(Call c) throws Failure {
        // Only Y-M is accepted. A full day parses, but it is refused here because its prefix lacks
        // the trailing dash.
        String prefix = datePrefix(c.param("date"));
        if (!prefix.endsWith("-")) {
            throw new Failure("日期格式不正确");
        }
        // The prefix is yyyy-MM- here, so its first seven characters parse back into the month.
        YearMonth month = YearMonth.parse(prefix.substring(0, 7));
        JsonArray days = new JsonArray();
        for (int d = 1; d <= month.lengthOfMonth(); d++) {
            JsonObject o = new JsonObject();
            o.addProperty("day", d);
            // Status 1 when at least one video starts on that day, whether it was later changed or
            // deleted.
            o.addProperty("status", videosOn(month.atDay(d).toString()).size() > 0 ? 1 : 0);
            days.add(o);
        }
        return days;
    }

    private List<JsonObject> videosOn(String prefix) {
        // Matches the start of started_at, so a month prefix selects the whole month and a day
        // prefix a single day. Matches are sorted by started_at as text.
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray("videos")) {
            if (str(e.getAsJsonObject(), "started_at").startsWith(prefix)) {
                list.add(e.getAsJsonObject());
            }
        }
        list.sort((a, b) -> str(a, "started_at").compareTo(str(b, "started_at")));
        return list;
    }

    private JsonElement videoList(Call c) throws Failure {
        // Videos appear as scheduled (now false), even those since changed or deleted.
        JsonArray list = new JsonArray();
        for (JsonObject v : videosOn(datePrefix(c.param("date")))) {
            list.add(videoView(v, false));
        }
        return list;
    }

    /** The video (as it is now) whose stream of that kind is the given one. */
    private JsonObject videoByStream(String key, String stream) throws Failure {
        for (JsonElement e : seed.getAsJsonArray("videos")) {
            JsonObject now = videoView(e.getAsJsonObject(), true);
            // Compares against the current view, so a stream set in changed is found and a deleted
            // video never is. The seed object is returned rather than the view because room, which
            // callers read, is stripped from the view.
            if (!stream.isEmpty() && stream.equals(str(now, key)) && now.get("status").getAsInt() != -1) {
                return e.getAsJsonObject();
            }
        }
        throw new Failure("视频不存在或已删除");
    }

    private JsonElement videoCode(Call c) throws Failure {
        JsonObject video = videoByStream("live_stream", c.param("live_stream"));
        JsonObject room = video.getAsJsonObject("room");
        JsonObject o = new JsonObject();
        o.addProperty("platform", str(video, "platform"));
        for (String key : new String[]{"code", "room_number", "domain", "private_domain", "service_type", "watch_client_password", "watch_web_password"}) {
            o.add(key, room.get(key));
        }
        return o;
    }

    private JsonElement videoToken(Call c) throws Failure {
        // An empty or "0" playback_stream means a live token, looked up through orderpay_stream
        // instead.
        boolean playback = !c.param("playback_stream").isEmpty() && !"0".equals(c.param("playback_stream"));
        JsonObject video = playback ? videoByStream("playback_stream", c.param("playback_stream"))
                : videoByStream("orderpay_stream", c.param("orderpay_stream"));
        JsonObject room = video.getAsJsonObject("room");
        JsonObject o = new JsonObject();
        o.addProperty("platform", str(video, "platform"));
        for (String key : new String[]{"token", "room_id", "room_number", "domain", "private_domain"}) {
            o.add(key, room.get(key));
        }
        return o;
    }

    // ---- questions, records, mistakes, feedback

    private String examKey(Call c, String moduleId, String groupId) {
        // user/module/group, so the same group under two modules keeps two separate grades.
        return str(c.user, "user_id") + "/" + moduleId + "/" + groupId;
    }

    private int grade(Call c, String moduleId, String groupId) {
        JsonObject exam = exams.get(examKey(c, moduleId, groupId));
        return exam == null ? -1 : exam.get("grade").getAsInt();
    }

    private JsonElement groupItems(Call c) throws Failure {
        // group_id is checked against the seed first; a missing or non-numeric major_module_id
        // then fails in number().
        JsonObject group = find("groups", "id", c.number("group_id"), "题目组不存在");
        JsonArray items = new JsonArray();
        for (JsonElement id : group.getAsJsonArray("items")) {
            JsonObject q = find("questions", "id", id.getAsString());
            JsonObject o = new JsonObject();
            o.add("id", q.get("id"));
            o.add("type", q.get("type"));
            items.add(o);
        }
        JsonObject exam = exams.get(examKey(c, c.number("major_module_id"), c.number("group_id")));
        JsonObject o = new JsonObject();
        o.add("items", items);
        // No stored record yet gives an empty array.
        o.add("exam_record", exam == null ? new JsonArray() : exam.get("exam_record"));
        return o;
    }

    private JsonElement questionList(Call c) throws Failure {
        JsonArray list = new JsonArray();
        // Reads ids from the JSON body and skips unknown ids, so the reply can be shorter than the
        // request.
        for (JsonElement id : c.array("ids")) {
            JsonObject q = find("questions", "id", id.getAsString());
            if (q != null) {
                list.add(q);
            }
        }
        return list;
    }

    private JsonElement feedback(Call c) throws Failure {
        // Only text is required. The other keys are stored as sent, and missing ones as "".
        if (c.param("text").isEmpty()) {
            throw new Failure("请输入错题信息");
        }
        JsonObject o = new JsonObject();
        for (String key : new String[]{"major_module_id", "exam_item_group_id", "exam_item_id", "text"}) {
            o.addProperty(key, c.param(key));
        }
        // Filed under the token's user, whatever ids the request names.
        feedback.computeIfAbsent(c.user.get("user_id").getAsLong(), k -> new ArrayList<>()).add(o);
        return new JsonObject();
    }

    /** Stores each group's grade and records; grade -1 without records forgets the group (a retry). */
    private JsonElement syncRecords(Call c) throws Failure {
        // Body grade is an array of {major_module_id, group_id, grade, exam_record}, and a missing
        // grade counts as -1. Each entry replaces the stored one whole. Grade -1 that comes with
        // records is kept and reads as not done.
        for (JsonElement e : c.array("grade")) {
            JsonObject g = e.getAsJsonObject();
            String key = examKey(c, str(g, "major_module_id"), str(g, "group_id"));
            JsonArray records = g.has("exam_record") ? g.getAsJsonArray("exam_record") : new JsonArray();
            int grade = g.has("grade") ? g.get("grade").getAsInt() : -1;
            if (grade == -1 && records.size() == 0) {
                exams.remove(key);
            } else {
                JsonObject exam = new JsonObject();
                exam.addProperty("grade", grade);
                exam.add("exam_record", records);
                exams.put(key, exam);
            }
        }
        return new JsonObject();
    }

    private Set<Long> mistakesOf(Call c, String moduleId) {
        // Creates an empty book on first use, so even reading an unseen module stores an empty
        // set.
        return mistakes.computeIfAbsent(str(c.user, "user_id") + "/" + moduleId, k -> new LinkedHashSet<>());
    }

    private JsonElement getMistakes(Call c) throws Failure {
        JsonArray ids = new JsonArray();
        for (Long id : mistakesOf(c, c.number("major_module_id"))) {
            ids.add(id);
        }
        JsonObject o = new JsonObject();
        o.add("mistakes_ids", ids);
        return o;
    }

    /** Adds the group's wrong answers; with is_removing_mistakes 1 the group's other questions leave the book. */
    private JsonElement setMistakes(Call c) throws Failure {
        // Reads from the JSON body, and is_removing_mistakes must be present. Example: book
        // {1,2,3}, group items {2,3,4}, mistakes_ids [4] with the flag 1: 2 and 3 leave and 4
        // joins, giving {1,4}; with 0 the result is {1,2,3,4}.
        Set<Long> book = mistakesOf(c, c.bodyNumber("major_module_id"));
        Set<Long> wrong = new LinkedHashSet<>();
        for (JsonElement id : c.array("mistakes_ids")) {
            wrong.add(id.getAsLong());
        }
        if ("1".equals(c.bodyNumber("is_removing_mistakes"))) {
            JsonObject group = find("groups", "id", c.bodyNumber("exam_item_group_id"), "题目组不存在");
            for (JsonElement id : group.getAsJsonArray("items")) {
                if (!wrong.contains(id.getAsLong())) {
                    book.remove(id.getAsLong());
                }
            }
        }
        book.addAll(wrong);
        return new JsonObject();
    }

    private JsonElement removeMistakes(Call c) throws Failure {
        // Ids not in the book are ignored.
        Set<Long> book = mistakesOf(c, c.bodyNumber("major_module_id"));
        for (JsonElement id : c.array("mistakes_ids")) {
            book.remove(id.getAsLong());
        }
        return new JsonObject();
    }

    // ---- data helpers

    private static String str(JsonObject o, String key) {
        // A missing key or JSON null gives "". Numbers come back as their text, which is how
        // find() compares ids sent as parameters.
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    /** The element of the seed list whose key has that value (compared as text), or null. */
    private JsonObject find(String list, String key, String value) {
        // Linear scan in seed order; the first match wins. Because str() gives "" for a missing
        // key, an empty value also matches elements without that key.
        for (JsonElement e : seed.getAsJsonArray(list)) {
            if (str(e.getAsJsonObject(), key).equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject find(String list, String key, String value, String missing) throws Failure {
        // Same lookup, but a miss becomes a Failure carrying the given message for the client.
        JsonObject o = find(list, key, value);
        if (o == null) {
            throw new Failure(missing);
        }
        return o;
    }

    private static byte[] padded(String text, int size) {
        // Pads with spaces up to size bytes; size 0, or a text already that long, leaves the bytes
        // unchanged. Example: 5 bytes of text with size 8 gives those 5 bytes followed by 3
        // spaces.
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        if (bytes.length >= size) {
            return bytes;
        }
        byte[] out = Arrays.copyOf(bytes, size);
        Arrays.fill(out, bytes.length, size, (byte) ' ');
        return out;
    }

    private static byte[] png(String rgb) {
        // rgb is a hex string read base 16 into the 24-bit colour TYPE_INT_RGB expects; every
        // pixel gets the same colour.
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 64; y++) {
                image.setRGB(x, y, Integer.parseInt(rgb, 16));
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        // Reads until the stream reports its end; the caller closes the stream.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    // ---- HTTP

    private interface Handler {
        /**
         * Returns the data member of a success reply; a thrown Failure becomes the failure reply.
         */
        JsonElement handle(Call call) throws Failure;
    }

    private static final class Route {
        /**
         * When true, answer() requires a known token and sets Call.user before the handler runs.
         */
        final boolean needsUser;
        final Handler handler;

        Route(boolean needsUser, Handler handler) {
            this.needsUser = needsUser;
            this.handler = handler;
        }
    }

    private void route(String path, boolean needsUser, Handler handler) {
        // A later registration of the same path replaces the earlier one.
        routes.put(path, new Route(needsUser, handler));
    }

    /** A ret other than 0 with the text the app shows. */
    private static final class Failure extends Exception {
        /**
         * ret 1 is the ordinary failure. The server also uses -1 for an unknown endpoint or a
         * wrong method, and -3 for a missing or unknown token.
         */
        final int ret;

        Failure(String message) {
            this(1, message);
        }

        Failure(int ret, String message) {
            super(message);
            this.ret = ret;
        }
    }

    /** One request: its form (or query) parameters, its JSON body, and the user of its token. */
    private final class Call {
        final Map<String, String> params;
        final JsonObject body;
        /**
         * Set by answer(): token is the raw header, and user is the seed account object itself, so
         * handlers change the account by changing this object.
         */
        String token;
        JsonObject user;

        Call(Map<String, String> params, JsonObject body) {
            this.params = params;
            this.body = body;
        }

        String param(String name) {
            String value = params.get(name);
            // A missing parameter gives "" and values are trimmed, so handlers test isEmpty()
            // rather than null.
            return value == null ? "" : value.trim();
        }

        /** A whole-number parameter, as text. */
        String number(String name) throws Failure {
            // An optional minus followed by digits, kept as text so find() can compare it with
            // seed ids. Both "12a" and "" fail with a message naming the parameter.
            String value = param(name);
            if (!value.matches("-?\\d+")) {
                throw new Failure("参数" + name + "有误");
            }
            return value;
        }

        String bodyNumber(String name) throws Failure {
            // Any JSON primitive passes, a string or boolean included, and it comes back as text.
            if (body == null || !body.has(name) || !body.get(name).isJsonPrimitive()) {
                throw new Failure("请求数据缺少" + name);
            }
            return body.get(name).getAsString();
        }

        JsonArray array(String name) throws Failure {
            // Only a JSON body provides arrays; form requests always fail here.
            if (body == null || !body.has(name) || !body.get(name).isJsonArray()) {
                throw new Failure("请求数据缺少" + name);
            }
            return body.getAsJsonArray(name);
        }
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            // Downloads and article pages are handled first, so routes, method and canned replies
            // never apply to them.
            if (path.startsWith("/files/") || path.startsWith("/articles/")) {
                serveFile(exchange, path);
                return;
            }
            Route route = routes.get(path);
            String next;
            synchronized (this) {
                // Removed under the same lock replyNext uses, so a canned reply is handed to one
                // request only.
                next = nextReplies.remove(path);
            }
            JsonObject reply;
            if (next != null) {
                reply = JsonParser.parseString(next).getAsJsonObject();
            } else if (route == null) {
                reply = envelope(new Failure(-1, "接口不存在"), null);
            } else if (!"POST".equals(exchange.getRequestMethod())) {
                reply = envelope(new Failure(-1, "请使用POST请求"), null);
            } else {
                reply = answer(route, exchange);
            }
            // Every API answer is HTTP 200, and the outcome is in ret. The exchange is closed in
            // finally, also when something throws.
            send(exchange, 200, "application/json; charset=utf-8", gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    private JsonObject answer(Route route, HttpExchange exchange) throws IOException {
        byte[] raw = readAll(exchange.getRequestBody());
        // String.valueOf turns a missing header into "null", which ends up in the urlencoded
        // branch.
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type")).toLowerCase();
        Map<String, String> params = new HashMap<>();
        // Query parameters go in first, so form or multipart fields of the same name override
        // them. A JSON body fills body instead and adds no parameters.
        parseForm(exchange.getRequestURI().getRawQuery(), params);
        JsonObject body = null;
        if (type.contains("json")) {
            try {
                body = JsonParser.parseString(new String(raw, StandardCharsets.UTF_8)).getAsJsonObject();
            } catch (RuntimeException e) {
                return envelope(new Failure("请求数据格式不正确"), null);
            }
        } else if (type.startsWith("multipart/form-data")) {
            parseMultipart(raw, type.substring(type.indexOf("boundary=") + 9), params);
        } else {
            parseForm(new String(raw, StandardCharsets.UTF_8), params);
        }
        Call call = new Call(params, body);
        call.token = exchange.getRequestHeaders().getFirst("token");
        // The token lookup and the handler run under the server lock, so requests change the
        // in-memory state one at a time.
        synchronized (this) {
            try {
                if (route.needsUser) {
                    Long userId = call.token == null ? null : tokens.get(call.token);
                    if (userId == null) {
                        throw new Failure(-3, "登录已失效，请重新登录");
                    }
                    // The user comes from the token alone; user_id parameters are never consulted.
                    call.user = find("accounts", "user_id", String.valueOf(userId));
                }
                return envelope(null, route.handler.handle(call));
            } catch (Failure f) {
                return envelope(f, null);
            }
        }
    }

    private static JsonObject envelope(Failure failure, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("ret", failure == null ? 0 : failure.ret);
        o.addProperty("res_info", failure == null ? "成功" : failure.getMessage());
        // On failure data is left out entirely; on success it is always added.
        if (failure == null) {
            o.add("data", data);
        }
        return o;
    }

    private static void parseForm(String text, Map<String, String> into) throws IOException {
        // Pairs split on &. A pair without = becomes a name with an empty value, and a repeated
        // name keeps its last value. URLDecoder also turns + into a space.
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            into.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static void parseMultipart(byte[] raw, String boundary, Map<String, String> into) {
        // ISO-8859-1 maps each byte to one char, so indexes stay exact; each value is turned back
        // into bytes and read as UTF-8. Parts without a blank line after a name= header are
        // skipped, which drops the preamble and the closing "--".
        String text = new String(raw, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + boundary.replace("\"", ""))) {
            int split = part.indexOf("\r\n\r\n");
            int name = part.indexOf("name=\"");
            if (split < 0 || name < 0 || name > split) {
                continue;
            }
            // Drops the CRLF that comes before the next boundary.
            String value = part.substring(split + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
            into.put(part.substring(name + 6, part.indexOf('"', name + 6)),
                    new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
        }
    }

    /** GET /files/PATH (Range "bytes=N-" resumes) and /articles/ID.html. */
    private void serveFile(HttpExchange exchange, String path) throws IOException {
        byte[] bytes;
        String type;
        synchronized (this) {
            if (path.startsWith("/articles/")) {
                // The id is the path after /articles/ with .html removed; an unknown id gives null
                // and so a 404.
                JsonObject a = find("articles", "id", path.substring(10).replace(".html", ""));
                bytes = a == null ? null : ("<html><head><meta charset=\"utf-8\"><title>" + str(a, "title") + "</title></head><body><h1>"
                        + str(a, "title") + "</h1><p>" + str(a, "date") + "</p><p>" + str(a, "text") + "</p></body></html>").getBytes(StandardCharsets.UTF_8);
                type = "text/html; charset=utf-8";
            } else {
                String name = path.substring(7);
                bytes = files.get(name);
                // The mime type comes from the same seed entry that produced the bytes.
                type = bytes == null ? null : str(fileInfo.get(name), "mime_type");
            }
        }
        if (bytes == null) {
            send(exchange, 404, "text/plain; charset=utf-8", "文件不存在".getBytes(StandardCharsets.UTF_8));
            return;
        }
        exchange.getResponseHeaders().set("Content-Disposition", "attachment; filename=\"" + path.substring(path.lastIndexOf('/') + 1) + "\"");
        exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
        String range = exchange.getRequestHeaders().getFirst("Range");
        // Only the open form bytes=N- is honoured. N of 0, N at or past the end, or any other form
        // sends the whole file with 200. Example: a 100-byte file with bytes=40- gives 206,
        // Content-Range bytes 40-99/100, and 60 bytes.
        int from = range != null && range.matches("bytes=\\d+-") ? Integer.parseInt(range.substring(6, range.length() - 1)) : 0;
        if (from > 0 && from < bytes.length) {
            exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (bytes.length - 1) + "/" + bytes.length);
            send(exchange, 206, type, Arrays.copyOfRange(bytes, from, bytes.length));
        } else {
            send(exchange, 200, type, bytes);
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        // The length is given up front. For HttpExchange a length of 0 means a chunked body, so an
        // empty body is sent chunked.
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
