/*
 * A stand-in of the app's server for local runs and tests, not the real server. It runs on the
 * JDK's own HTTP server and answers every endpoint the app calls from its own in-memory state
 * (codes, users, tokens, topics, comments, equipment, assets, orders, messages); adverts,
 * channels, series, goods, banners, splash images and tasks come from data.json beside this file.
 * Point the app at it with the system property memedia.server=http://127.0.0.1:PORT.
 */
package com.gavin.memedia.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public class StandInServer {

    /** Starts the stand-in on the port given as first argument (8080 if none) until killed. */
    public static void main(String[] args) throws IOException {
        int port = new StandInServer().start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("stand-in server on http://127.0.0.1:" + port
                + " (run the app with -Dmemedia.server=http://127.0.0.1:" + port + ")");
    }

    interface Route {
        Map<String, Object> answer(Req r) throws Exception;
    }

    /** A JSON request: the MMRequest fields, its header and the user its token names. */
    static final class Req {
        JsonObject body;
        JsonObject header;
        User user;

        String s(String name) {
            JsonElement e = body.get(name);
            return e == null || e.isJsonNull() ? null : e.getAsString();
        }

        long n(String name) {
            JsonElement e = body.get(name);
            return e == null || e.isJsonNull() || e.getAsString().isEmpty() ? 0 : e.getAsLong();
        }
    }

    /** Thrown by a handler to answer with a non-zero header.resultCode. */
    static final class Refusal extends RuntimeException {
        final int code;

        Refusal(int code, String text) {
            super(text);
            this.code = code;
        }
    }

    static final class User {
        long usersKey;
        String phone, token, userName, userAvatar, userAvatarUrl, advertsLike, lastCheckIn, today, invitationCode;
        long birthday, available, used, todayExperience;
        int gender, exp, signinDays, commentCnt, topicCnt, accumulatedAtk, accumulatedHeal;
        final List<Map<String, Object>> addresses = new ArrayList<>();
        final List<Owned> equipment = new ArrayList<>();
        final List<Message> messages = new ArrayList<>();
        final Set<String> shared = new HashSet<>();
        /** Watch rewards credited, per delivery key. */
        final Map<Long, Integer> watched = new HashMap<>();
        final List<String> feedback = new ArrayList<>();
        /** The asset ledger, newest first: HttpAssetDetail.HttpAsset fields, points in hundredths. */
        final List<Map<String, Object>> assets = new ArrayList<>();
    }

    static final class Owned {
        long userEquipmentId, equipmentId;
        int cnt, isActive;
    }

    static final class Message {
        long msgkey;
        String title, content, createTime;
        boolean read;
    }

    static final class Topic {
        long topicId, channelId, created;
        String title, content;
        User author;
        int hp = MAX_HP;
        final List<String> pics = new ArrayList<>();
        final List<Interaction> comments = new ArrayList<>();
    }

    /** A comment, attack, cure or prop use on a topic (kind 0..3), with its replies. */
    static final class Interaction {
        long commentId, time;
        Topic topic;
        User user;
        int kind, hpValue;
        String content;
        final List<Reply> replies = new ArrayList<>();
    }

    static final class Reply {
        long replyId, time;
        User user, to;
        String content;
    }

    /** A comment on a video, with praise, replies and reports. */
    static final class VideoComment {
        long commentKey, advertsKey, time;
        User user;
        String content;
        final Set<Long> praisedBy = new HashSet<>();
        final List<Reply> replies = new ArrayList<>();
        final List<String> reports = new ArrayList<>();
    }

    static final class Order {
        long orderKey, created, rewardsKey;
        String orderNum, cashGate, exchangeCode, snCode, trackingNo, delivAddress, delivName, delivMobile, delivZip;
        User user;
        JsonObject reward;
        int count, payType, points, cash, amount, newStatus;
    }

    static final int MAX_HP = 100;
    static final int PAY_SECONDS = 15 * 60;
    static final int PAGE = 10;

    final Gson gson = new com.google.gson.GsonBuilder().disableHtmlEscaping().create();
    final Random random = new Random();
    final Map<String, Route> routes = new HashMap<>();
    final TopicPages pages = new TopicPages(this);
    final MediaFiles media = new MediaFiles(this);
    HttpServer http;
    String origin;
    JsonObject data;
    long seq = 1000;

    // state
    final Map<String, String> clientCodes = new HashMap<>();
    final Map<String, String> codes = new HashMap<>();
    final Map<String, String> lastCodes = new HashMap<>();
    final Map<String, User> usersByPhone = new LinkedHashMap<>();
    final Map<String, User> usersByToken = new HashMap<>();
    final Map<Long, Topic> topics = new LinkedHashMap<>();
    final Map<Long, Interaction> interactions = new HashMap<>();
    final Map<Long, VideoComment> videoComments = new LinkedHashMap<>();
    final Map<Long, JsonObject> goods = new LinkedHashMap<>();
    final Map<String, Order> orders = new LinkedHashMap<>();
    final List<JsonObject> userActions = new ArrayList<>();
    final List<JsonObject> pushReports = new ArrayList<>();
    JsonObject settings;
    JsonObject update;
    /** The chest (points in hundredths) the next topic, interaction or reply wins. */
    int nextChest;

    public synchronized int start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        origin = "http://127.0.0.1:" + http.getAddress().getPort();
        data = (JsonObject) absoluteMedia(loadData());
        for (JsonElement e : data.getAsJsonArray("goods")) {
            goods.put(e.getAsJsonObject().get("rewardsKey").getAsLong(), e.getAsJsonObject().deepCopy());
        }
        settings = data.getAsJsonObject("settings").deepCopy();
        update = data.getAsJsonObject("update").deepCopy();
        routes();
        http.createContext("/", this::exchange);
        http.start();
        return http.getAddress().getPort();
    }

    public void stop() {
        // Outside the lock: a request being handled may be waiting for it while the server stops.
        HttpServer server;
        synchronized (this) {
            server = http;
            http = null;
        }
        if (server != null) {
            server.stop(0);
        }
    }

    // ---- what a test may say through the stand-in ----

    /** The last verification code sent to this phone, or null. */
    public synchronized String verificationCode(String phone) {
        return lastCodes.get(phone);
    }

    /** The feedback texts the user with this phone sent, oldest first. */
    public synchronized List<String> feedback(String phone) {
        return usersByPhone.get(phone).feedback;
    }

    /** Marks an unpaid order as paid; orders stay unpaid otherwise. */
    public synchronized void setPaid(String orderNum) {
        Order o = orders.get(orderNum);
        if (o != null && status(o) == 19) {
            complete(o);
        }
    }

    /** Adds points (in hundredths) to the user with this phone. */
    public synchronized void addPoints(String phone, long hundredths) {
        earn(usersByPhone.get(phone), hundredths, 0, "积分奖励");
    }

    /** Adds copies of a good under new keys: a catalogue longer than one page. */
    public synchronized void copyGoods(long rewardsKey, int copies) {
        for (int i = 0; i < copies; i++) {
            JsonObject g = goods.get(rewardsKey).deepCopy();
            g.addProperty("rewardsKey", ++seq);
            goods.put(seq, g);
        }
    }

    public synchronized void addSystemMessage(String phone, String title, String content) {
        message(usersByPhone.get(phone), title, content);
    }

    /** A comment on a video by another viewer, as if posted from another phone. */
    public synchronized void addVideoComment(long advertsKey, String userName, String content) {
        VideoComment c = new VideoComment();
        c.user = new User();
        c.user.usersKey = ++seq;
        c.user.userName = userName;
        c.commentKey = ++seq;
        c.advertsKey = advertsKey;
        c.content = content;
        c.time = System.currentTimeMillis();
        videoComments.put(c.commentKey, c);
    }

    /** The reports sent on the video comments, as "reporter's key: text". */
    public synchronized List<String> videoCommentReports() {
        List<String> all = new ArrayList<>();
        for (VideoComment c : videoComments.values()) {
            all.addAll(c.reports);
        }
        return all;
    }

    public synchronized void setSetting(String name, String value) {
        settings.addProperty(name, value);
    }

    public synchronized void setUpdate(String lastVersion, String description, boolean mandatory) {
        update.addProperty("lastVersion", lastVersion);
        update.addProperty("description", description);
        update.addProperty("mandatory", mandatory);
    }

    /** Sets the chest the next topic, comment, attack, cure or reply wins; a real server draws it at random. */
    public synchronized void setNextChest(int hundredths) {
        nextChest = hundredths;
    }

    /** Credits the pending chest to this user once and answers it as chestCoinCnt. */
    int chest(User u) {
        int won = nextChest;
        nextChest = 0;
        earn(u, won, 0, "宝箱");
        return won;
    }

    // ---- transport ----

    private void exchange(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceAll("/{2,}", "/");
            if (path.startsWith("/MeMedia/")) {
                path = path.substring("/MeMedia".length());
            }
            synchronized (this) {
                if (path.startsWith("/media/")) {
                    media.serve(ex, path);
                } else if ("POST".equals(ex.getRequestMethod())
                        && (path.equals("/Recreation/Topic") || path.equals("/Recreation/AvatarUpload"))) {
                    Multipart form = new Multipart(ex);
                    send(ex, 200, "application/json", json(form.header(), path.endsWith("Topic")
                            ? createTopic(form) : uploadAvatar(form)));
                } else if ("POST".equals(ex.getRequestMethod()) && routes.containsKey(path)) {
                    Req r = new Req();
                    r.body = JsonParser.parseString(new String(read(ex.getRequestBody()), StandardCharsets.UTF_8))
                            .getAsJsonObject();
                    r.header = r.body.has("header") ? r.body.getAsJsonObject("header") : new JsonObject();
                    r.user = userOf(r.header);
                    Map<String, Object> answer;
                    try {
                        answer = routes.get(path).answer(r);
                    } catch (Refusal refusal) {
                        answer = answer(refusal.code, refusal.getMessage());
                    }
                    send(ex, 200, "application/json", json(r.header, answer));
                } else {
                    String html = pages.page(path, query(ex));
                    if (html == null) {
                        send(ex, 404, "text/plain", "no such page");
                    } else {
                        send(ex, 200, "text/html; charset=utf-8", html);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e));
        } finally {
            ex.close();
        }
    }

    static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    static void send(HttpExchange ex, int status, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
        out.close();
    }

    static Map<String, String> query(HttpExchange ex) throws IOException {
        Map<String, String> q = new HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return q;
    }

    /** Fills the response header: the caller's client code (issued on first sight) and the time. */
    String json(JsonObject requestHeader, Map<String, Object> answer) {
        @SuppressWarnings("unchecked")
        Map<String, Object> header = (Map<String, Object>) answer.get("header");
        header.put("clientCode", clientCode(requestHeader));
        header.put("responseTime", System.currentTimeMillis());
        return gson.toJson(answer);
    }

    String clientCode(JsonObject header) {
        String clientId = header.has("clientID") ? header.get("clientID").getAsString() : "";
        String code = clientCodes.get(clientId);
        if (code == null) {
            code = "C" + (++seq) + Long.toHexString(random.nextLong() & 0xffffffL);
            clientCodes.put(clientId, code);
        }
        return code;
    }

    User userOf(JsonObject header) {
        JsonElement token = header.get("userToken");
        return token == null || token.isJsonNull() ? null : usersByToken.get(token.getAsString());
    }

    JsonElement loadData() throws IOException {
        InputStream in = StandInServer.class.getResourceAsStream("data.json");
        if (in == null) {
            in = new FileInputStream("stubs/com/gavin/memedia/server/data.json");
        }
        try {
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8));
        } finally {
            in.close();
        }
    }

    /** Media paths in the data file ("/media/...") become URLs of this server. */
    JsonElement absoluteMedia(JsonElement e) {
        if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> entry : e.getAsJsonObject().entrySet()) {
                entry.setValue(absoluteMedia(entry.getValue()));
            }
        } else if (e.isJsonArray()) {
            JsonArray array = e.getAsJsonArray();
            for (int i = 0; i < array.size(); i++) {
                array.set(i, absoluteMedia(array.get(i)));
            }
        } else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString() && e.getAsString().startsWith("/media/")) {
            return new JsonPrimitive(origin + e.getAsString());
        }
        return e;
    }

    // ---- small helpers ----

    static Map<String, Object> answer(int code, String text) {
        Map<String, Object> header = new LinkedHashMap<>();
        header.put("resultCode", code);
        header.put("resultText", text);
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("header", header);
        return answer;
    }

    static Map<String, Object> ok(Object... fields) {
        return with(answer(0, ""), fields);
    }

    static Map<String, Object> with(Map<String, Object> map, Object... fields) {
        for (int i = 0; i < fields.length; i += 2) {
            map.put((String) fields[i], fields[i + 1]);
        }
        return map;
    }

    static User login(Req r) {
        if (r.user == null) {
            throw new Refusal(401, "请先登录");
        }
        return r.user;
    }

    static String time(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(ms));
    }

    static String day(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(ms));
    }

    static <T> List<T> page(List<T> all, int index, int size) {
        int from = Math.min(all.size(), Math.max(0, index) * size);
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    static List<JsonObject> objects(JsonArray array) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : array) {
            list.add(e.getAsJsonObject());
        }
        return list;
    }

    static long num(JsonObject o, String name) {
        return o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsLong() : 0;
    }

    static String str(JsonObject o, String name) {
        return o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString() : null;
    }

    static String money(long hundredths) {
        return BigDecimal.valueOf(hundredths, 2).toPlainString();
    }

    String digits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(random.nextInt(10));
        }
        return sb.toString();
    }

    void earn(User u, long hundredths) {
        String today = day(System.currentTimeMillis());
        if (!today.equals(u.today)) {
            u.today = today;
            u.todayExperience = 0;
        }
        u.available += hundredths;
        u.todayExperience += hundredths;
    }

    void earn(User u, long hundredths, int changeType, String descript) {
        earn(u, hundredths);
        ledger(u, hundredths, changeType, descript);
    }

    /** Writes a change of points into the user's asset ledger (changeType: HttpAsset.ChangeType). */
    static void ledger(User u, long hundredths, int changeType, String descript) {
        if (hundredths != 0) {
            u.assets.add(0, with(new LinkedHashMap<String, Object>(), "experience", hundredths, "changeType", changeType,
                    "descript", descript, "subType", 0, "logDate", System.currentTimeMillis()));
        }
    }

    void message(User u, String title, String content) {
        Message m = new Message();
        m.msgkey = ++seq;
        m.title = title;
        m.content = content;
        m.createTime = time(System.currentTimeMillis());
        u.messages.add(0, m);
    }

    static int level(User u) {
        return 1 + u.exp / 100;
    }

    int attack(User u) {
        return 8 + 2 * level(u) + activeEffect(u, 0);
    }

    int heal(User u) {
        return 8 + 2 * level(u) + activeEffect(u, 1);
    }

    int activeEffect(User u, int type) {
        int effect = 0;
        for (Owned o : u.equipment) {
            JsonObject e = equipmentData(o.equipmentId);
            if (o.isActive == 1 && e != null && num(e, "type") == type) {
                effect += num(e, "effect");
            }
        }
        return effect;
    }

    JsonObject equipmentData(long equipmentId) {
        for (JsonObject e : objects(data.getAsJsonArray("equipments"))) {
            if (num(e, "equipmentId") == equipmentId) {
                return e;
            }
        }
        return null;
    }

    void give(User u, long equipmentId, int cnt, int active) {
        for (Owned o : u.equipment) {
            if (o.equipmentId == equipmentId) {
                o.cnt += cnt;
                return;
            }
        }
        Owned o = new Owned();
        o.userEquipmentId = ++seq;
        o.equipmentId = equipmentId;
        o.cnt = cnt;
        o.isActive = active;
        u.equipment.add(o);
    }

    JsonObject equipment(Owned o) {
        JsonObject e = equipmentData(o.equipmentId).deepCopy();
        e.addProperty("userEquipmentId", o.userEquipmentId);
        e.addProperty("cnt", o.cnt);
        e.addProperty("isActive", o.isActive);
        return e;
    }

    JsonObject delivery(long deliveryKey) {
        for (JsonObject d : objects(data.getAsJsonArray("adverts"))) {
            if (num(d, "deliveryKey") == deliveryKey) {
                JsonObject copy = d.deepCopy();
                int comments = 0;
                for (VideoComment c : videoComments.values()) {
                    comments += c.advertsKey == deliveryKey ? 1 : 0;
                }
                copy.addProperty("commentTime", comments);
                return copy;
            }
        }
        return null;
    }

    /** Deliveries of a channel or series, newest index first, one page before or after lastIndex. */
    List<JsonObject> deliveries(String by, long key, int direction, long lastIndex) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject d : objects(data.getAsJsonArray("adverts"))) {
            long index = num(d, "index");
            if (num(d, by) == key && (lastIndex == 0 || (direction == 0 ? index > lastIndex : index < lastIndex))) {
                list.add(delivery(num(d, "deliveryKey")));
            }
        }
        list.sort((a, b) -> Long.compare(num(b, "index"), num(a, "index")));
        // newer than lastIndex: the page closest to it, which ends the list
        int from = direction == 0 && lastIndex != 0 ? Math.max(0, list.size() - PAGE) : 0;
        return new ArrayList<>(list.subList(from, Math.min(list.size(), from + PAGE)));
    }

    // ---- routes: path -> handler ----

    void routes() {
        routes.put("/Common/ClientCodeGen", r -> ok());
        routes.put("/Common/VerificationCodeSend", this::verificationCodeSend);
        routes.put("/Common/startPage", this::startPage);
        routes.put("/Common/UserSettingGet", r -> ok("currentTime", System.currentTimeMillis(), "settings", settings));
        routes.put("/Common/UpdateCheck", this::updateCheck);
        routes.put("/Common/MessageLoop", r -> {
            pushReports.add(r.body);
            return ok();
        });
        routes.put("/Common/QueryAddress", this::queryAddress);
        routes.put("/Account/UserLogin", this::userLogin);
        routes.put("/Account/UserRegister", this::userRegister);
        routes.put("/Account/UserInfoSearch", this::userInfoSearch);
        routes.put("/Account/UserInfoUpdate", this::userInfoUpdate);
        routes.put("/Account/UserAsset", this::userAsset);
        routes.put("/Account/UserCheckIn", this::userCheckIn);
        routes.put("/Account/UsersActionAdd", this::usersActionAdd);
        routes.put("/Account/saveUserAdderss", this::addressSave);
        routes.put("/Account/searchUserAdderss", r -> ok("address", login(r).addresses));
        routes.put("/Account/updateUserAdderss", this::addressUpdate);
        routes.put("/Account/deleteUserAdderss", this::addressDelete);
        routes.put("/Adverts/AdvertsInitList", this::advertsInitList);
        routes.put("/Adverts/AdvertsSearch", this::advertsSearch);
        routes.put("/Adverts/AdvertDetail", this::advertDetail);
        routes.put("/Adverts/SeriesAdvertsList", this::seriesAdvertsList);
        routes.put("/Adverts/CommentList", this::commentList);
        routes.put("/Adverts/PublishComment", this::publishComment);
        routes.put("/Adverts/PariseComment", this::praiseComment);
        routes.put("/Adverts/CommentReply", this::commentReply);
        routes.put("/Adverts/CommentReplyList", this::commentReplyList);
        routes.put("/Adverts/ReportComment", this::reportComment);
        routes.put("/Product/AdvertsShareExperence", r -> advertBonus(r, "share", "shareExperence"));
        routes.put("/Product/AdvertsWinning", r -> advertBonus(r, "win", "winExperience"));
        routes.put("/Reward/RewardsBannerSearch/2v", r -> ok("rewardsBanner", data.get("banners")));
        routes.put("/Reward/RewardsSearch/3v", this::rewardsSearch);
        routes.put("/Reward/RewardDetailSearch/3v", this::rewardDetail);
        routes.put("/Reward/RewardShare", this::rewardShare);
        routes.put("/Booking/OrderSubmit/2v", this::orderSubmit);
        routes.put("/Booking/OrdersSearch", this::ordersSearch);
        routes.put("/Booking/OrdersDetailedSearchV2", this::orderDetail);
        routes.put("/Booking/cancle", this::orderCancel);
        routes.put("/Booking/retryPay", this::retryPay);
        routes.put("/Booking/isCompletePay", r -> status(myOrder(r)) == 1 ? ok() : answer(2, "未支付"));
        routes.put("/Recreation/UserGrade", this::userGrade);
        routes.put("/Recreation/Equipment", this::equipmentInit);
        routes.put("/Recreation/EquipmentSub", this::equipmentSub);
        routes.put("/Recreation/userEquipmentActivate", this::equipmentActivate);
        routes.put("/Recreation/TopicComment", this::topicComment);
        routes.put("/Recreation/TopicCommentReply", this::topicCommentReply);
        routes.put("/Recreation/SystemMsgPrompt", this::systemMsgPrompt);
        routes.put("/Recreation/SystemMsgList", this::systemMsgList);
        routes.put("/Common/FeedBackCommit", r -> {
            login(r).feedback.add(r.s("feedbackContent"));
            return ok();
        });
        routes.put("/Account/UserAssetDetail", this::userAssetDetail);
        routes.put("/Account/UserTaskList", this::userTaskList);
        routes.put("/Account/UserTaskCommit", this::userTaskCommit);
        routes.put("/Account/InvitationCode", this::invitationCode);
        routes.put("/Adverts/AdvertsType", r -> ok("advertsType", data.get("adTypes")));
        // Nothing in the stand-in draws activity prizes, so no user has a winning record.
        routes.put("/Activity/WinningRecord", r -> {
            login(r);
            return ok("recordCount", 0, "activityWinRecord", new ArrayList<>());
        });
        routes.put("/Activity/WinningDetail", r -> {
            login(r);
            throw new Refusal(2, "中奖记录不存在");
        });
    }

    // ---- common ----

    Map<String, Object> verificationCodeSend(Req r) {
        String phone = r.s("mobilephone");
        int type = (int) r.n("codeType");
        if (phone == null || phone.isEmpty()) {
            return answer(-3, "手机号码为空");
        }
        if (type == 0 && usersByPhone.containsKey(phone)) {
            return answer(-1, "该手机号已注册");
        }
        if (type == 1 && !usersByPhone.containsKey(phone)) {
            return answer(-2, "该手机号未注册");
        }
        if (type == 2) {
            login(r);
        }
        // No SMS goes out here. The six random digits are only kept in memory, where a test reads
        // them through verificationCode(phone). A new request for the same phone and type replaces
        // the earlier code.
        lastCodes.put(phone, digits(6));
        codes.put(phone + "/" + type, lastCodes.get(phone));
        return ok("expired", 1);
    }

    /** Takes the code of this phone and type if it matches; each code is good once. */
    boolean takeCode(String phone, int type, String code) {
        String key = phone + "/" + type;
        if (code != null && code.equals(codes.get(key))) {
            codes.remove(key);
            return true;
        }
        return false;
    }

    Map<String, Object> startPage(Req r) {
        JsonObject splash = data.getAsJsonObject("splash");
        if (r.n("dataTime") >= num(splash, "dataTime")) {
            return answer(2, "启动页没有更新");
        }
        return ok("dataTime", num(splash, "dataTime"), "startPage", splash.get("startPage"));
    }

    Map<String, Object> updateCheck(Req r) {
        String client = r.header.has("clientVersion") ? r.header.get("clientVersion").getAsString() : "0";
        String last = str(update, "lastVersion");
        boolean newer = compareVersions(last, client) > 0;
        return ok("resultCode", newer && update.get("mandatory").getAsBoolean() ? 1 : 0, "lastVersion", last,
                "description", str(update, "description"),
                "addressUrl", newer ? origin + "/media/apk/memedia-" + last + ".apk" : null);
    }

    static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(i < x.length ? Integer.parseInt(x[i].replaceAll("\\D", "0")) : 0,
                    i < y.length ? Integer.parseInt(y[i].replaceAll("\\D", "0")) : 0);
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    Map<String, Object> queryAddress(Req r) {
        List<Map<String, Object>> list = new ArrayList<>();
        long parent = r.n("type") == 0 ? 0 : r.n("searchId");
        for (JsonObject region : objects(data.getAsJsonArray("regions"))) {
            if (num(region, "parent") == parent) {
                list.add(with(new LinkedHashMap<String, Object>(), "id", num(region, "id"), "name", str(region, "name")));
            }
        }
        return ok("queryAddress", list);
    }

    // ---- account ----

    Map<String, Object> userLogin(Req r) {
        String phone = r.s("loginName");
        User u = phone == null ? null : usersByPhone.get(phone);
        int code = u == null ? -2 : r.n("loginTyep") == 1 && !takeCode(phone, 1, r.s("verifyCode")) ? -3 : 0;
        if (code != 0) {
            return with(answer(code, code == -2 ? "该手机号未注册" : "验证码错误"), "resultCode", code);
        }
        if (r.n("loginTyep") == 1) {
            usersByToken.remove(u.token);
            u.token = Long.toString(random.nextLong() & Long.MAX_VALUE);
            usersByToken.put(u.token, u);
        }
        return ok("resultCode", 0, "baseInfo", baseInfo(u), "assetInfo", assetInfo(u));
    }

    Map<String, Object> userRegister(Req r) {
        String phone = r.s("loginName");
        if (usersByPhone.containsKey(phone)) {
            return answer(-1, "该手机号已注册");
        }
        if (phone == null || !takeCode(phone, 0, r.s("verifyCode"))) {
            return answer(-3, "验证码错误");
        }
        User u = new User();
        u.usersKey = ++seq;
        u.phone = phone;
        u.userName = r.s("userName");
        u.token = Long.toString(random.nextLong() & Long.MAX_VALUE);
        usersByPhone.put(phone, u);
        usersByToken.put(u.token, u);
        for (JsonObject starter : objects(data.getAsJsonArray("starterEquipments"))) {
            give(u, num(starter, "equipmentId"), (int) num(starter, "cnt"), (int) num(starter, "isActive"));
        }
        message(u, "欢迎加入", "欢迎来到觅媒，看视频、聊话题、赚金币。");
        return ok("baseInfo", baseInfo(u));
    }

    static Map<String, Object> baseInfo(User u) {
        return with(new LinkedHashMap<String, Object>(), "userToken", u.token, "userName", u.userName,
                "userAvatar", u.userAvatar, "userAvatarUrl", u.userAvatarUrl, "birthday", u.birthday, "gender", u.gender);
    }

    Map<String, Object> assetInfo(User u) {
        earn(u, 0);
        return with(new LinkedHashMap<String, Object>(), "statusExperience", 0, "todayExperience", u.todayExperience,
                "available", u.available, "used", u.used, "videoExperience", 0, "invitationExperience", 0);
    }

    Map<String, Object> userInfoSearch(Req r) {
        User u = login(r);
        List<Map<String, Object>> likes = new ArrayList<>();
        List<String> liked = new ArrayList<>();
        if (u.advertsLike != null) {
            for (String s : u.advertsLike.split(",")) {
                liked.add(s.trim());
            }
        }
        for (JsonObject type : objects(data.getAsJsonArray("adTypes"))) {
            if (liked.contains(String.valueOf(num(type, "adType")))) {
                likes.add(with(new LinkedHashMap<String, Object>(), "adType", num(type, "adType"),
                        "adTypeName", str(type, "adTypeName")));
            }
        }
        return ok("advertsLikeInfo", likes, "userAvatar", u.userAvatar, "userName", u.userName,
                "birthday", u.birthday, "gender", u.gender);
    }

    Map<String, Object> userInfoUpdate(Req r) throws Exception {
        User u = login(r);
        if (r.s("userName") != null) {
            u.userName = r.s("userName");
        }
        if (r.s("userAvatar") != null) {
            u.userAvatar = r.s("userAvatar");
        }
        if (r.s("advertsLike") != null) {
            u.advertsLike = r.s("advertsLike");
        }
        String birthday = r.s("birthday");
        if (birthday != null && !birthday.isEmpty()) {
            u.birthday = birthday.matches("-?\\d+") ? Long.parseLong(birthday)
                    : new SimpleDateFormat("yyyy-MM-dd").parse(birthday).getTime();
        }
        u.gender = (int) r.n("gender");
        return ok();
    }

    Map<String, Object> userAsset(Req r) {
        return ok("assetInfo", assetInfo(login(r)));
    }

    Map<String, Object> userCheckIn(Req r) {
        User u = login(r);
        long now = System.currentTimeMillis();
        if (day(now).equals(u.lastCheckIn)) {
            return with(answer(2, "今天已经签到过了"), "signinDays", u.signinDays, "exp", u.exp);
        }
        u.signinDays = day(now - 24 * 3600 * 1000L).equals(u.lastCheckIn) ? u.signinDays + 1 : 1;
        u.lastCheckIn = day(now);
        int gained = 10;
        u.exp += gained;
        return ok("signinDays", u.signinDays, "experience", gained, "exp", u.exp);
    }

    /** One page of the ledger: all entries (type 0), today's (1) or invitation income (2). */
    Map<String, Object> userAssetDetail(Req r) {
        User u = login(r);
        List<Map<String, Object>> all = new ArrayList<>();
        for (Map<String, Object> a : u.assets) {
            Object type = a.get("changeType");
            if (r.n("type") == 0 || (r.n("type") == 1 && day((Long) a.get("logDate")).equals(day(System.currentTimeMillis())))
                    || (r.n("type") == 2 && (type.equals(8) || type.equals(10)))) {
                all.add(a);
            }
        }
        return ok("recordCount", all.size(),
                "userAssets", page(all, (int) r.n("pageIndex"), r.n("pageSize") > 0 ? (int) r.n("pageSize") : PAGE));
    }

    Map<String, Object> userTaskList(Req r) {
        User u = login(r);
        List<JsonObject> all = new ArrayList<>();
        for (JsonObject t : objects(data.getAsJsonArray("tasks"))) {
            JsonObject task = t.deepCopy();
            task.addProperty("taskStatus", u.shared.contains(taskMark(t)) ? 1 : 0);
            all.add(task);
        }
        return ok("recordCount", all.size(), "taskList", page(all, (int) r.n("pageIndex"), PAGE));
    }

    /** What a done task leaves in User.shared: once for good, or for the day if it is daily (taskType 1). */
    static String taskMark(JsonObject t) {
        return "task" + num(t, "noviceTaskKey") + (num(t, "taskType") == 1 ? day(System.currentTimeMillis()) : "");
    }

    Map<String, Object> userTaskCommit(Req r) {
        User u = login(r);
        for (JsonObject t : objects(data.getAsJsonArray("tasks"))) {
            if (num(t, "noviceTaskKey") == r.n("noviceTaskKey")) {
                if (!u.shared.add(taskMark(t))) {
                    return with(answer(2, "任务已完成"), "resultCode", 2);
                }
                earn(u, num(t, "experience"), 4, str(t, "taskName"));
                return ok("resultCode", 0);
            }
        }
        return with(answer(2, "任务不存在"), "resultCode", 2);
    }

    /** The user's invitation code, issued on first ask; registering takes no code, so nobody has been invited. */
    Map<String, Object> invitationCode(Req r) {
        User u = login(r);
        if (u.invitationCode == null) {
            u.invitationCode = Long.toString(u.usersKey, 36).toUpperCase() + digits(4);
        }
        return ok("invitationCode", u.invitationCode, "invitationRules", str(settings, "INVITATION_RULES"),
                "invitingReward", num(data, "invitingReward"), "invitationCount", 0);
    }

    Map<String, Object> usersActionAdd(Req r) {
        JsonArray actions = r.body.has("actions") ? r.body.getAsJsonArray("actions") : new JsonArray();
        for (JsonElement action : actions) {
            userActions.add(action.getAsJsonObject());
            if (r.user != null) {
                watchReward(r.user, action.getAsJsonObject());
            }
        }
        return ok("resultCode", 0, "statusExperience", 0);
    }

    /** A claimed watch reward (action 10000001, played at least lowTime): lowExperience, rewardTime times per user. */
    void watchReward(User u, JsonObject action) {
        JsonObject d = "10000001".equals(str(action, "actionCode")) ? delivery(num(action, "advertsKey")) : null;
        if (d == null) {
            return;
        }
        for (JsonObject reward : objects(d.getAsJsonArray("rewards"))) {
            int times = u.watched.getOrDefault(num(d, "deliveryKey"), 0);
            if (num(reward, "rewardType") == 1 && num(action, "playLength") >= num(reward, "lowTime")
                    && times < num(reward, "rewardTime")) {
                u.watched.put(num(d, "deliveryKey"), times + 1);
                earn(u, num(reward, "lowExperience"), 0, str(d, "adName"));
            }
        }
    }

    Map<String, Object> addressSave(Req r) {
        User u = login(r);
        Map<String, Object> address = new LinkedHashMap<>();
        address.put("userAddressKey", ++seq);
        address.put("status", u.addresses.isEmpty() ? 1 : 0);
        fillAddress(address, r);
        u.addresses.add(address);
        return ok("userAddressKey", address.get("userAddressKey"));
    }

    static void fillAddress(Map<String, Object> address, Req r) {
        for (String name : new String[]{"userName", "userPhone", "province", "city", "district", "address", "postCode"}) {
            address.put(name, r.s(name));
        }
    }

    Map<String, Object> findAddress(User u, long key) {
        for (Map<String, Object> address : u.addresses) {
            if (((Number) address.get("userAddressKey")).longValue() == key) {
                return address;
            }
        }
        throw new Refusal(2, "地址不存在");
    }

    Map<String, Object> addressUpdate(Req r) {
        User u = login(r);
        Map<String, Object> address = findAddress(u, r.n("userAddressKey"));
        fillAddress(address, r);
        if (r.n("status") == 1) {
            for (Map<String, Object> other : u.addresses) {
                other.put("status", 0);
            }
        }
        address.put("status", (int) r.n("status"));
        return ok();
    }

    Map<String, Object> addressDelete(Req r) {
        User u = login(r);
        u.addresses.remove(findAddress(u, r.n("userAddressKey")));
        return ok();
    }

    // ---- adverts and video comments ----

    Map<String, Object> advertsInitList(Req r) {
        List<JsonObject> auto = new ArrayList<>();
        for (JsonObject d : objects(data.getAsJsonArray("adverts"))) {
            if (d.has("autoDownload") && d.get("autoDownload").getAsBoolean()) {
                auto.add(delivery(num(d, "deliveryKey")));
            }
        }
        return ok("channels", data.get("channels"), "autoDownloads", auto);
    }

    Map<String, Object> advertsSearch(Req r) {
        List<JsonObject> series = new ArrayList<>();
        for (JsonObject s : objects(data.getAsJsonArray("series"))) {
            if (num(s, "channelId") == r.n("channelId")) {
                series.add(s);
            }
        }
        return ok("deliveries", deliveries("channelId", r.n("channelId"), (int) r.n("direction"), r.n("lastIndex")),
                "series", series);
    }

    Map<String, Object> advertDetail(Req r) {
        JsonObject d = delivery(r.n("deliveryKey"));
        return d == null ? answer(2, "视频不存在") : ok("delivery", d);
    }

    Map<String, Object> seriesAdvertsList(Req r) {
        for (JsonObject s : objects(data.getAsJsonArray("series"))) {
            if (num(s, "seriesKey") == r.n("seriesKey")) {
                int total = 0;
                for (JsonObject d : objects(data.getAsJsonArray("adverts"))) {
                    total += num(d, "seriesKey") == r.n("seriesKey") ? 1 : 0;
                }
                return ok("total", total, "series", s, "seriesDownloads",
                        deliveries("seriesKey", r.n("seriesKey"), (int) r.n("direction"), r.n("lastIndex")));
            }
        }
        return ok("total", 0);
    }

    Map<String, Object> commentList(Req r) {
        List<VideoComment> all = new ArrayList<>();
        for (VideoComment c : videoComments.values()) {
            if (c.advertsKey == r.n("advertsKey")) {
                all.add(0, c);
            }
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (VideoComment c : page(all, (int) r.n("pageIndex"), PAGE)) {
            List<Map<String, Object>> replies = new ArrayList<>();
            for (Reply reply : page(c.replies, 0, 5)) {
                replies.add(reply(reply));
            }
            list.add(with(new LinkedHashMap<String, Object>(), "commentKey", c.commentKey, "usersKey", c.user.usersKey,
                    "userName", c.user.userName, "hasPraise", r.user != null && c.praisedBy.contains(r.user.usersKey),
                    "pariseTime", c.praisedBy.size(), "userAvatarUrl", c.user.userAvatarUrl,
                    "userAvatarImageUrl", c.user.userAvatarUrl, "content", c.content, "replyCnt", c.replies.size(),
                    "advertKey", c.advertsKey, "createDate", time(c.time), "replys", replies,
                    "yourself", r.user == c.user, "isOfficial", "0"));
        }
        return ok("recordCount", all.size(), "newComments", list);
    }

    static Map<String, Object> reply(Reply reply) {
        return with(new LinkedHashMap<String, Object>(), "replyKey", reply.replyId, "usersKey", reply.user.usersKey,
                "userName", reply.user.userName, "replyUsersKey", reply.to.usersKey, "replyUserName", reply.to.userName,
                "userAvatarUrl", reply.user.userAvatarUrl, "replyUserAvatarUrl", reply.to.userAvatarUrl,
                "userAvatarImageUrl", reply.user.userAvatarUrl, "replyUserAvatarImageUrl", reply.to.userAvatarUrl,
                "content", reply.content, "replyTime", time(reply.time), "isOfficial", "0", "replyIsOfficial", "0");
    }

    VideoComment videoComment(Req r) {
        VideoComment c = videoComments.get(r.n("commentKey"));
        if (c == null || c.advertsKey != r.n("advertsKey")) {
            throw new Refusal(2, "评论不存在");
        }
        return c;
    }

    Map<String, Object> publishComment(Req r) {
        User u = login(r);
        if (delivery(r.n("advertsKey")) == null) {
            return answer(2, "视频不存在");
        }
        VideoComment c = new VideoComment();
        c.commentKey = ++seq;
        c.advertsKey = r.n("advertsKey");
        c.user = u;
        c.content = r.s("content");
        c.time = System.currentTimeMillis();
        videoComments.put(c.commentKey, c);
        return ok("commentKey", c.commentKey);
    }

    Map<String, Object> praiseComment(Req r) {
        User u = login(r);
        return videoComment(r).praisedBy.add(u.usersKey) ? ok() : answer(2, "已经赞过了");
    }

    Map<String, Object> commentReply(Req r) {
        User u = login(r);
        VideoComment c = videoComment(r);
        Reply reply = new Reply();
        reply.replyId = ++seq;
        reply.user = u;
        reply.to = c.user;
        for (User other : usersByPhone.values()) {
            if (other.usersKey == r.n("replyUserToken")) {
                reply.to = other;
            }
        }
        reply.content = r.s("content");
        reply.time = System.currentTimeMillis();
        c.replies.add(reply);
        return ok("replyKey", reply.replyId);
    }

    Map<String, Object> commentReplyList(Req r) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Reply reply : page(videoComment(r).replies, (int) r.n("pageIndex"), 5)) {
            list.add(reply(reply));
        }
        return ok("replys", list);
    }

    Map<String, Object> reportComment(Req r) {
        User u = login(r);
        videoComment(r).reports.add(u.usersKey + ": " + r.s("reportComment"));
        return ok();
    }

    /** Share or win points of a video, once per user and video. */
    Map<String, Object> advertBonus(Req r, String kind, String field) {
        User u = login(r);
        JsonObject d = delivery(r.n("advertKey"));
        if (d == null) {
            return answer(2, "视频不存在");
        }
        long experience = u.shared.add(kind + r.n("advertKey")) ? num(d, field) : 0;
        earn(u, experience, "win".equals(kind) ? 6 : 0, str(d, "adName"));
        return ok("experience", experience);
    }

    // ---- rewards and orders ----

    Map<String, Object> rewardsSearch(Req r) {
        List<Map<String, Object>> all = new ArrayList<>();
        for (JsonObject g : goods.values()) {
            if (r.n("category") == 0 || num(g, "category") == r.n("category")) {
                Map<String, Object> item = new LinkedHashMap<>();
                for (String name : new String[]{"rewardsKey", "rewardType", "rewardName", "imageUrl", "quantity",
                        "exchangeTime", "minExperience", "maxExperience", "rate", "payType", "price", "hot",
                        "category", "rewardsShowInfo"}) {
                    item.put(name, g.get(name));
                }
                all.add(item);
            }
        }
        return ok("recordCount", all.size(), "categories", data.get("categories"),
                "rewards", page(all, (int) r.n("pageIndex"), PAGE));
    }

    Map<String, Object> rewardDetail(Req r) {
        JsonObject g = goods.get(r.n("rewardsKey"));
        if (g == null) {
            return ok("rewardsKey", 0);
        }
        Map<String, Object> detail = ok();
        for (Map.Entry<String, JsonElement> e : g.entrySet()) {
            detail.put(e.getKey(), e.getValue());
        }
        detail.put("imageUrl", g.get("images"));
        detail.put("h5Url", origin + "/h5/reward/" + num(g, "rewardsKey") + ".html");
        detail.put("shareUrl", origin + "/h5/reward/" + num(g, "rewardsKey") + ".html");
        return detail;
    }

    Map<String, Object> rewardShare(Req r) {
        User u = login(r);
        JsonObject g = goods.get(r.n("rewardsKey"));
        if (g == null) {
            return answer(2, "商品不存在");
        }
        if (!u.shared.add("reward" + r.n("rewardsKey"))) {
            return answer(2, "已经分享过了");
        }
        earn(u, num(g, "shareExperience"), 0, "分享" + str(g, "rewardName"));
        return ok();
    }

    Map<String, Object> orderSubmit(Req r) {
        User u = login(r);
        JsonObject g = goods.get(r.n("rewardsKey"));
        if (g == null) {
            return answer(2, "商品不存在");
        }
        int count = (int) r.n("rewardsCnt");
        int points = (int) r.n("orderPoints");
        int payType = (int) num(g, "payType");
        if (count < 1 || count > num(g, "quantity")
                || (num(g, "maxExchangeCount") > 0 && count > num(g, "maxExchangeCount"))) {
            return answer(3, "库存不足");
        }
        if (num(g, "smsVerification") == 0 && !takeCode(u.phone, 2, r.s("verifyCode"))) {
            return answer(-3, "验证码错误");
        }
        long min = payType == 3 ? 0 : (payType == 0 ? num(g, "maxExperience") : num(g, "minExperience")) * count;
        long max = payType == 3 ? 0 : num(g, "maxExperience") * count;
        if (points < min || points > max || points > u.available) {
            return answer(4, "积分不足");
        }
        BigDecimal amount = new BigDecimal(str(g, "price")).multiply(BigDecimal.valueOf(count));
        BigDecimal cash = payType == 0 ? BigDecimal.ZERO : payType == 3 ? amount : amount.subtract(
                BigDecimal.valueOf(points, 2).multiply(new BigDecimal(str(g, "rate"))).setScale(2, java.math.RoundingMode.CEILING));
        if (r.n("orderAmt") != amount.movePointRight(2).intValue()
                || (payType != 0 && r.n("orderCash") != cash.movePointRight(2).intValue())) {
            return answer(5, "订单金额有误");
        }
        Order o = new Order();
        o.orderKey = ++seq;
        o.orderNum = "MM" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + o.orderKey;
        o.created = System.currentTimeMillis();
        o.user = u;
        o.reward = g;
        o.rewardsKey = num(g, "rewardsKey");
        o.count = count;
        o.payType = payType;
        o.points = points;
        o.cash = cash.movePointRight(2).intValue();
        o.amount = amount.movePointRight(2).intValue();
        o.cashGate = r.s("cashGate");
        o.exchangeCode = r.s("exchangeCode");
        o.delivAddress = r.s("delivAddress");
        o.delivName = r.s("delivName");
        o.delivMobile = r.s("delivMobile");
        o.delivZip = r.s("delivZip");
        o.newStatus = 19;
        orders.put(o.orderNum, o);
        u.available -= points;
        u.used += points;
        ledger(u, -points, 1, "兑换" + str(g, "rewardName"));
        g.addProperty("quantity", num(g, "quantity") - count);
        g.addProperty("exchangeTime", num(g, "exchangeTime") + count);
        if (o.cash == 0) {
            complete(o);
        }
        return ok("orderNum", o.orderNum, "orderKey", o.orderKey, "clientPayStr", o.cash == 0 ? "" : payString(o));
    }

    /** What the payment SDK is given: WeChat's PayReq fields for gate "001", an Alipay order string otherwise. */
    String payString(Order o) {
        // The sign fields are random digits and the app and partner ids are fixed text. The WeChat
        // or Alipay SDK therefore cannot finish a real payment with this string. An order here
        // becomes paid only through setPaid or when no cash is due.
        if ("001".equals(o.cashGate)) {
            return gson.toJson(with(new LinkedHashMap<String, Object>(), "appid", "standin", "partnerid", "standin",
                    "prepayid", "prepay" + o.orderNum, "package", "Sign=WXPay", "noncestr", digits(16),
                    "timestamp", String.valueOf(System.currentTimeMillis() / 1000), "sign", digits(32)));
        }
        return "partner=\"standin\"&out_trade_no=\"" + o.orderNum + "\"&subject=\"" + str(o.reward, "rewardName")
                + "\"&total_fee=\"" + money(o.cash) + "\"&sign=\"" + digits(32) + "\"";
    }

    /** The order's status, closing it (and giving back points and stock) once its pay time is over. */
    int status(Order o) {
        if (o.newStatus == 19 && System.currentTimeMillis() - o.created > PAY_SECONDS * 1000L) {
            close(o, -2);
        }
        return o.newStatus;
    }

    void close(Order o, int status) {
        o.newStatus = status;
        o.user.available += o.points;
        o.user.used -= o.points;
        ledger(o.user, o.points, 3, "取消订单退回" + str(o.reward, "rewardName"));
        o.reward.addProperty("quantity", num(o.reward, "quantity") + o.count);
        o.reward.addProperty("exchangeTime", num(o.reward, "exchangeTime") - o.count);
    }

    void complete(Order o) {
        o.newStatus = 1;
        if (num(o.reward, "rewardType") == 1) {
            o.snCode = "SN" + digits(12);
        }
        if (num(o.reward, "rewardType") == 4) {
            o.trackingNo = digits(12);
        }
        if (num(o.reward, "rewardType") == 5) {
            give(o.user, num(o.reward, "equipmentId"), o.count, 0);
        }
        message(o.user, "兑换成功", "您已成功兑换" + str(o.reward, "rewardName") + "，订单号" + o.orderNum + "。");
    }

    Order myOrder(Req r) {
        User u = login(r);
        Order o = orders.get(r.s("orderNum"));
        if (o == null || o.user != u) {
            throw new Refusal(2, "订单不存在");
        }
        return o;
    }

    static String statusText(int status) {
        return status == 19 ? "等待支付" : status == 1 ? "兑换成功" : status == -1 ? "交易关闭" : "交易关闭(超时)";
    }

    Map<String, Object> ordersSearch(Req r) {
        User u = login(r);
        List<Map<String, Object>> all = new ArrayList<>();
        for (Order o : orders.values()) {
            if (o.user == u) {
                int status = status(o);
                all.add(0, with(new LinkedHashMap<String, Object>(), "ordersKey", o.orderKey, "ordersNo", o.orderNum,
                        "rewardsName", str(o.reward, "rewardName"), "bookingDate", o.created,
                        "codeType", num(o.reward, "rewardType"), "imageUrl", str(o.reward, "imageUrl"),
                        "status", status, "newStatus", status, "statusText", statusText(status),
                        "experience", o.points, "exchangeCount", o.count));
            }
        }
        return ok("recordCount", all.size(), "orders", page(all, (int) r.n("pageIndex"), PAGE));
    }

    Map<String, Object> orderDetail(Req r) {
        User u = login(r);
        for (Order o : orders.values()) {
            if (o.orderKey == r.n("ordersKey") && o.user == u) {
                int status = status(o);
                JsonObject g = o.reward;
                Map<String, Object> address = o.delivAddress == null ? null : with(new LinkedHashMap<String, Object>(),
                        "userName", o.delivName, "phone", o.delivMobile, "postCode", o.delivZip, "address", o.delivAddress);
                // The courier name is fixed and the tracking number is random digits drawn in
                // complete(). The search and after-sale links point back at this server, so no
                // real shipment or service desk lies behind them.
                return ok("status", status, "newStatus", status, "statusText", statusText(status),
                        "experience", o.points, "experienceText", money(o.points) + "积分",
                        "codeType", num(g, "rewardType"), "ordersNo", o.orderNum, "exchangeCode", o.exchangeCode,
                        "exchangeCount", o.count, "bookingDate", o.created, "cash", money(o.cash),
                        "payType", o.payType, "rewardName", str(g, "rewardName"),
                        "maxImageUrl", g.getAsJsonArray("maxImageUrl").get(0).getAsString(), "price", str(g, "price"),
                        "rate", str(g, "rate"), "snCode", o.snCode, "rewardsKey", o.rewardsKey,
                        "useDescription", str(g, "useDescription"), "jumpUrl", str(g, "jumpUrl"),
                        "jumpUrlName", str(g, "jumpUrlName"), "cashGate", o.cashGate, "supportOp", num(g, "supportOp"),
                        "timeOutSecond", status == 19 ? PAY_SECONDS - (System.currentTimeMillis() - o.created) / 1000 : 0,
                        "userAddress", address, "logistics", o.trackingNo == null ? null : with(new LinkedHashMap<String, Object>(),
                                "company", "顺丰速运", "no", o.trackingNo, "searchUrl", origin + "/logistics/" + o.trackingNo),
                        "afterSaleStatusTxt", status == 1 ? "申请售后" : null, "afterSaleUrl", status == 1 ? origin + "/afterSale/" + o.orderNum : null);
            }
        }
        return answer(2, "订单不存在");
    }

    Map<String, Object> orderCancel(Req r) {
        Order o = myOrder(r);
        if (status(o) != 19) {
            return answer(2, "订单不能关闭");
        }
        close(o, -1);
        return ok();
    }

    Map<String, Object> retryPay(Req r) {
        Order o = myOrder(r);
        if (status(o) != 19) {
            return answer(2, "订单已关闭");
        }
        if (r.s("cashGate") != null) {
            o.cashGate = r.s("cashGate");
        }
        return ok("orderNum", o.orderNum, "clientPayStr", payString(o));
    }

    // ---- character, equipment and topics ----

    Map<String, Object> userGrade(Req r) {
        User u = login(r);
        int level = level(u);
        return ok("level", level, "curExp", u.exp, "nextExp", level * 100, "curHp", MAX_HP,
                "basicAtk", 8 + 2 * level, "totalAtk", attack(u), "basicHeal", 8 + 2 * level, "totalHeal", heal(u),
                "commentCnt", u.commentCnt, "topicCnt", u.topicCnt, "extra", level >= 5 ? 1 : 0,
                "accumulatedAtk", u.accumulatedAtk, "accumulatedHeal", u.accumulatedHeal);
    }

    Map<String, Object> equipmentInit(Req r) {
        User u = login(r);
        List<Map<String, Object>> active = new ArrayList<>();
        List<Map<String, Object>> all = new ArrayList<>();
        for (JsonObject c : objects(data.getAsJsonArray("equipmentClasses"))) {
            List<JsonObject> on = new ArrayList<>();
            List<JsonObject> owned = new ArrayList<>();
            for (Owned o : u.equipment) {
                if (num(equipmentData(o.equipmentId), "type") == num(c, "type")) {
                    owned.add(equipment(o));
                    if (o.isActive == 1) {
                        on.add(equipment(o));
                    }
                }
            }
            active.add(with(new LinkedHashMap<String, Object>(), "type", num(c, "type"), "name", str(c, "name"), "equipments", on));
            all.add(with(new LinkedHashMap<String, Object>(), "type", num(c, "type"), "name", str(c, "name"), "equipments", owned));
        }
        return ok("activeEquipmentAry", active, "equipmentAry", all);
    }

    Map<String, Object> equipmentSub(Req r) {
        User u = login(r);
        List<JsonObject> owned = new ArrayList<>();
        for (Owned o : u.equipment) {
            if (num(equipmentData(o.equipmentId), "type") == r.n("type")) {
                owned.add(equipment(o));
            }
        }
        return ok("equipments", page(owned, (int) r.n("page") - 1, 20));
    }

    Map<String, Object> equipmentActivate(Req r) {
        User u = login(r);
        Owned chosen = null;
        for (Owned o : u.equipment) {
            if (o.userEquipmentId == r.n("userEquipmentId") && o.equipmentId == r.n("equipmentId")) {
                chosen = o;
            }
        }
        if (chosen == null) {
            return answer(2, "没有这件装备");
        }
        JsonObject e = equipmentData(chosen.equipmentId);
        if (level(u) < num(e, "minLevel")) {
            return answer(3, "等级不足");
        }
        long replacedUser = -1, replaced = -1;
        for (Owned o : u.equipment) {
            JsonObject other = equipmentData(o.equipmentId);
            if (o != chosen && o.isActive == 1 && num(other, "type") == num(e, "type")
                    && (num(e, "type") != 3 || num(other, "subType") == num(e, "subType"))) {
                o.isActive = 0;
                replacedUser = o.userEquipmentId;
                replaced = o.equipmentId;
            }
        }
        chosen.isActive = 1;
        int level = level(u);
        return ok("replaceUserEquipmentId", replacedUser, "replaceEquipmentId", replaced,
                "basicAtk", 8 + 2 * level, "totalAtk", attack(u), "basicHeal", 8 + 2 * level, "totalHeal", heal(u));
    }

    Topic topic(long topicId) {
        Topic t = topics.get(topicId);
        if (t == null) {
            throw new Refusal(2, "话题不存在");
        }
        return t;
    }

    Map<String, Object> createTopic(Multipart form) {
        User u = usersByToken.get(str(form.header(), "userToken"));
        if (u == null) {
            return answer(401, "请先登录");
        }
        if (form.text("title") == null && form.text("content") == null) {
            return answer(2, "话题内容不能为空");
        }
        Topic t = new Topic();
        t.topicId = ++seq;
        t.channelId = form.text("channelId") == null ? 0 : Long.parseLong(form.text("channelId"));
        t.title = form.text("title");
        t.content = form.text("content");
        t.author = u;
        t.created = System.currentTimeMillis();
        for (int i = 1; form.file("pic" + i) != null; i++) {
            String path = "/media/topic/" + t.topicId + "/" + i + "." + form.extension("pic" + i);
            media.put(path, form.file("pic" + i));
            t.pics.add(origin + path);
        }
        topics.put(t.topicId, t);
        u.topicCnt++;
        u.exp += 20;
        return ok("topicId", t.topicId, "exp", 20, "chestCoinCnt", chest(u));
    }

    Map<String, Object> uploadAvatar(Multipart form) {
        User u = usersByToken.get(str(form.header(), "userToken"));
        if (u == null) {
            return answer(401, "请先登录");
        }
        String name = form.firstFile();
        if (name == null) {
            return answer(2, "没有收到图片");
        }
        String path = "/media/avatar/" + u.usersKey + "/" + (++seq) + "." + form.extension(name);
        media.put(path, form.file(name));
        u.userAvatarUrl = origin + path;
        return ok("userAvatarUrl", u.userAvatarUrl);
    }

    /** A comment (type 0) or an attack, cure or prop (type 1, equipmentType 0/1/2) on a topic. */
    Map<String, Object> topicComment(Req r) {
        User u = login(r);
        Topic t = topic(r.n("topicId"));
        Interaction i = new Interaction();
        i.kind = r.n("type") == 0 ? 0 : 1 + (int) r.n("equipmentType");
        int gained = 5;
        if (i.kind == 0) {
            if (r.s("content") == null || r.s("content").isEmpty()) {
                return answer(2, "评论内容不能为空");
            }
            i.content = r.s("content");
            u.commentCnt++;
        } else {
            if (t.hp == 0) {
                return answer(2, "话题已经阵亡");
            }
            gained = 3;
            if (i.kind == 1) {
                i.hpValue = Math.min(t.hp, attack(u));
                t.hp -= i.hpValue;
                u.accumulatedAtk += i.hpValue;
            } else if (i.kind == 2) {
                i.hpValue = Math.min(MAX_HP - t.hp, heal(u));
                t.hp += i.hpValue;
                u.accumulatedHeal += i.hpValue;
            } else {
                Owned prop = null;
                for (Owned o : u.equipment) {
                    if (o.equipmentId == r.n("equipmentId") && num(equipmentData(o.equipmentId), "type") == 2 && o.cnt > 0) {
                        prop = o;
                    }
                }
                if (prop == null) {
                    return answer(2, "道具数量不足");
                }
                if (--prop.cnt == 0) {
                    u.equipment.remove(prop);
                }
                i.hpValue = (int) Math.min(t.hp, num(equipmentData(prop.equipmentId), "effect"));
                t.hp -= i.hpValue;
                u.accumulatedAtk += i.hpValue;
                i.content = str(equipmentData(prop.equipmentId), "equipmentName");
            }
        }
        i.commentId = ++seq;
        i.topic = t;
        i.user = u;
        i.time = System.currentTimeMillis();
        t.comments.add(i);
        interactions.put(i.commentId, i);
        u.exp += gained;
        if (t.hp == 0 && i.kind != 0 && t.author != u) {
            message(t.author, "话题阵亡", "你的话题《" + t.title + "》被击败了。");
        }
        return ok("type", 0, "commentId", i.commentId, "hpValue", i.hpValue, "curHp", t.hp, "exp", gained,
                "chestCoinCnt", chest(u), "content", i.content);
    }

    Map<String, Object> topicCommentReply(Req r) {
        User u = login(r);
        Interaction i = interactions.get(r.n("commentId"));
        if (i == null || i.topic.topicId != r.n("topicId")) {
            return answer(2, "评论不存在");
        }
        if (r.s("content") == null || r.s("content").isEmpty()) {
            return answer(2, "回复内容不能为空");
        }
        Reply reply = new Reply();
        reply.replyId = ++seq;
        reply.user = u;
        reply.to = i.user;
        for (User other : usersByPhone.values()) {
            if (other.usersKey == r.n("replyUsersId")) {
                reply.to = other;
            }
        }
        reply.content = r.s("content");
        reply.time = System.currentTimeMillis();
        i.replies.add(reply);
        u.exp += 2;
        return ok("replyId", reply.replyId, "exp", 2, "chestCoinCnt", chest(u));
    }

    // ---- system messages ----

    Map<String, Object> systemMsgPrompt(Req r) {
        User u = login(r);
        int unread = 0;
        for (Message m : u.messages) {
            unread += m.read ? 0 : 1;
        }
        return ok("level", level(u), "curExp", u.exp, "msgCnt", unread);
    }

    /** Newest first, one page after the cursor lastKey; what is returned counts as read. */
    Map<String, Object> systemMsgList(Req r) {
        User u = login(r);
        List<Map<String, Object>> list = new ArrayList<>();
        long lastKey = r.n("lastKey");
        for (Message m : u.messages) {
            if (list.size() < PAGE && (lastKey == 0 || m.msgkey < lastKey)) {
                m.read = true;
                list.add(with(new LinkedHashMap<String, Object>(), "msgkey", String.valueOf(m.msgkey),
                        "title", m.title, "content", m.content, "createTime", m.createTime));
                lastKey = m.msgkey;
            }
        }
        return ok("total", u.messages.size(), "lastKey", lastKey, "list", list);
    }

    /** A multipart/form-data body as the app's MultipartUploader writes it: text fields and files. */
    static final class Multipart {
        final Map<String, byte[]> parts = new LinkedHashMap<>();
        final Map<String, String> fileNames = new LinkedHashMap<>();

        Multipart(HttpExchange ex) throws IOException {
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            byte[] delimiter = ("--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", ""))
                    .getBytes(StandardCharsets.ISO_8859_1);
            byte[] body = read(ex.getRequestBody());
            for (int at = indexOf(body, delimiter, 0), next; at >= 0; at = next) {
                int start = at + delimiter.length + 2;
                next = indexOf(body, delimiter, start);
                int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
                if (next < 0 || headersEnd < 0 || headersEnd > next) {
                    break;
                }
                int end = next - 2;
                // the uploader writes one more CRLF before the closing delimiter
                if (body.length >= next + delimiter.length + 2 && body[next + delimiter.length] == '-'
                        && end - 2 >= headersEnd + 4 && body[end - 2] == '\r' && body[end - 1] == '\n') {
                    end -= 2;
                }
                String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
                String name = between(headers, "name=\"");
                parts.put(name, java.util.Arrays.copyOfRange(body, headersEnd + 4, Math.max(headersEnd + 4, end)));
                if (headers.contains("filename=\"")) {
                    fileNames.put(name, between(headers, "filename=\""));
                }
            }
        }

        static int indexOf(byte[] in, byte[] what, int from) {
            outer:
            for (int i = Math.max(0, from); i <= in.length - what.length; i++) {
                for (int j = 0; j < what.length; j++) {
                    if (in[i + j] != what[j]) {
                        continue outer;
                    }
                }
                return i;
            }
            return -1;
        }

        static String between(String text, String open) {
            int from = text.indexOf(open) + open.length();
            return text.substring(from, text.indexOf('"', from));
        }

        String text(String name) {
            return parts.containsKey(name) ? new String(parts.get(name), StandardCharsets.UTF_8).trim() : null;
        }

        byte[] file(String name) {
            return fileNames.containsKey(name) ? parts.get(name) : null;
        }

        String firstFile() {
            return fileNames.isEmpty() ? null : fileNames.keySet().iterator().next();
        }

        String extension(String name) {
            String file = fileNames.get(name);
            return file != null && file.lastIndexOf('.') > 0 ? file.substring(file.lastIndexOf('.') + 1).toLowerCase() : "jpg";
        }

        JsonObject header() {
            return text("header") == null ? new JsonObject() : JsonParser.parseString(text("header")).getAsJsonObject();
        }
    }
}
