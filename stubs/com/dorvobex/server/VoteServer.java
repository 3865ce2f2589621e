package com.dorvobex.server;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stands in for the app's vote server (the API_HOST of the manifest), which cannot be had. It
 * answers the endpoints of com.dorvobex.vote.setting.APIConfig that the app calls, as the app sends
 * and reads them, with state in memory: accounts with SMS validation, sessions, groups, votes,
 * likes, reports, feedback and the app's latest version. Success is HTTP 200 with JSON; a broken
 * rule is 400 or 409 with {"msg": ...}; a call that needs a session without one is 401.
 * Run: java -cp target/classes com.dorvobex.server.VoteServer PORT
 */
public class VoteServer implements HttpHandler {

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    static class Fail extends RuntimeException {
        final int code;

        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    static class User {
        String id = UUID.randomUUID().toString(), phone, password, nickname, realName, bio, avatar, pushId, clientType;
        LocalDateTime createdAt = LocalDateTime.now();
    }

    static class Group {
        String id = UUID.randomUUID().toString(), name, password;
        User owner;
        int num;
        LocalDateTime createdAt = LocalDateTime.now();
    }

    static class Member {
        Group group;
        User user;
        boolean available = true;
        int serial;
        LocalDateTime createdAt = LocalDateTime.now();
    }

    static class Ballot {
        int item;
        LocalDateTime at;
    }

    static class Vote {
        String id = UUID.randomUUID().toString(), content, item1, item2, pic;
        User creator;
        Group group; // null for a public vote
        boolean resultPublish;
        int serial;
        LocalDateTime deadline, createdAt = LocalDateTime.now();
        Map<User, Ballot> ballots = new LinkedHashMap<User, Ballot>();
        Set<User> likes = new HashSet<User>();
        List<String> reports = new ArrayList<String>();
    }

    static class Feedback {
        String id = UUID.randomUUID().toString(), content;
        User user;
        boolean fromService;
        int serial;
        LocalDateTime createdAt = LocalDateTime.now();
    }

    static class Session {
        String id = UUID.randomUUID().toString(), token = UUID.randomUUID().toString();
        User user;
    }

    /** One request: its form fields and uploaded files, its session and the path's captured parts. */
    class Call {
        final HttpExchange ex;
        final Map<String, String> form = new HashMap<String, String>();
        final Map<String, byte[]> files = new HashMap<String, byte[]>();
        final String route;
        Session session;
        String[] args;

        Call(HttpExchange ex) throws IOException {
            this.ex = ex;
            route = ex.getRequestMethod() + " " + ex.getRequestURI().getPath();
            session = sessions.get(cookie(ex.getRequestHeaders().getFirst("Cookie"), "SID"));
            byte[] body = ex.getRequestBody().readAllBytes();
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/form-data")) {
                parseMultipart(body, type.substring(type.indexOf("boundary=") + 9), form, files);
            } else {
                for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0) {
                        form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                                URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                    }
                }
            }
        }

        boolean is(String pattern) {
            Matcher m = Pattern.compile(pattern).matcher(route);
            if (!m.matches()) {
                return false;
            }
            args = new String[m.groupCount()];
            for (int i = 0; i < args.length; i++) {
                args[i] = m.group(i + 1);
            }
            return true;
        }

        /** The signed-in user: the session cookie with its XSRF token, else 401. */
        User me() {
            if (session == null || !session.token.equals(ex.getRequestHeaders().getFirst("X-XSRF-TOKEN"))) {
                throw new Fail(401, "请先登录");
            }
            return session.user;
        }

        /** The signed-in user, who must be the user of the path. */
        User self(String userId) {
            User me = me();
            if (!me.id.equals(userId)) {
                throw new Fail(400, "无权查看或修改他人的信息");
            }
            return me;
        }

        String need(String key, String msg) {
            String value = form.get(key);
            if (value == null || value.trim().isEmpty()) {
                throw new Fail(400, msg);
            }
            return value;
        }

        <T> List<T> page(List<T> list) {
            int offset = Math.min(num("offset", 0), list.size());
            return list.subList(offset, Math.min(offset + num("limit", 20), list.size()));
        }

        int num(String key, int byDefault) {
            try {
                return Integer.parseInt(form.get(key));
            } catch (NumberFormatException e) {
                return byDefault;
            }
        }

        /** Stores an uploaded file and gives its address on this server, or null when none came. */
        String upload(String field) {
            byte[] data = files.get(field);
            if (data == null) {
                return null;
            }
            String path = "/files/" + UUID.randomUUID() + ".jpg";
            stored.put(path, data);
            return "http://" + ex.getRequestHeaders().getFirst("Host") + path;
        }
    }

    private HttpServer server;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, User> users = new LinkedHashMap<String, User>();
    private final Map<String, Session> sessions = new HashMap<String, Session>();
    private final Map<String, String> smsCodes = new HashMap<String, String>();
    private final Set<String> validatedPhones = new HashSet<String>();
    private final Map<String, Group> groups = new LinkedHashMap<String, Group>();
    private final List<Member> members = new ArrayList<Member>();
    private final Map<String, Vote> votes = new LinkedHashMap<String, Vote>();
    private final List<Feedback> feedbacks = new ArrayList<Feedback>();
    private final Map<String, byte[]> stored = new HashMap<String, byte[]>();
    private int serial;
    private int nextGroupNum = 100001;
    private String latestVersion, updateContent;
    private boolean forcedUpdate;

    public VoteServer() {
        setLatestVersion("1.0", "", false);
    }

    public static void main(String[] args) throws IOException {
        new VoteServer().start(Integer.parseInt(args[0]));
        System.out.println("Vote server (stand-in) on http://127.0.0.1:" + args[0]);
    }

    public void start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** The code of the last SMS sent to a phone (what the SMS would carry), or null. */
    public synchronized String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    /** Adds a reply from the service side to a user's feedback thread. */
    public synchronized void addFeedbackReply(String userId, String content) {
        Feedback f = new Feedback();
        f.user = users.get(userId);
        f.fromService = true;
        f.content = content;
        f.serial = ++serial;
        feedbacks.add(f);
    }

    /** The push id (device token) a user's app last sent, or null. */
    public synchronized String pushId(String userId) {
        return users.get(userId).pushId;
    }

    /** The reports made on a vote. */
    public synchronized List<String> reports(String voteId) {
        return votes.get(voteId).reports;
    }

    /** Sets the app's latest version; an older app is told to update, forced or not. */
    public synchronized void setLatestVersion(String version, String content, boolean forced) {
        latestVersion = version;
        updateContent = content;
        forcedUpdate = forced;
        // An empty zip archive (its end record alone) stands in for the APK of that version.
        byte[] apk = new byte[22];
        apk[0] = 'P';
        apk[1] = 'K';
        apk[2] = 5;
        apk[3] = 6;
        stored.put("/download/vote-" + version + ".apk", apk);
    }

    @Override
    public synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        if (stored.containsKey(path)) {
            send(ex, 200, stored.get(path));
            return;
        }
        Call c = new Call(ex);
        int code = 200;
        Object answer;
        try {
            answer = route(c);
        } catch (Fail f) {
            code = f.code;
            answer = Json.obj("msg", f.getMessage());
        }
        System.out.println(c.route + " -> " + code);
        Headers headers = ex.getResponseHeaders();
        // The app keeps the last Set-Cookie as its cookie and the XSRF-TOKEN value as its token.
        if (c.session != null) {
            headers.add("Set-Cookie", "XSRF-TOKEN=" + c.session.token + "; Path=/");
            headers.add("Set-Cookie", "SID=" + c.session.id + "; Path=/; HttpOnly");
        } else {
            headers.add("Set-Cookie", "SID=; Path=/; Max-Age=0");
        }
        if (code == 401) {
            headers.add("WWW-Authenticate", "Session");
        }
        headers.add("Content-Type", "application/json; charset=UTF-8");
        send(ex, code, Json.write(answer).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, byte[] body) throws IOException {
        ex.sendResponseHeaders(code, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    private Object route(Call c) {
        // account
        if (c.is("POST /account/sendIdentityValidation")) return sendIdentityValidation(c);
        if (c.is("POST /account/identityValidation")) return identityValidation(c);
        if (c.is("POST /account/register")) return register(c);
        if (c.is("POST /account/login")) return login(c);
        if (c.is("POST /account/setPasswordByIdentity")) return setPasswordByIdentity(c);
        if (c.is("GET /account/logout")) return logout(c);
        if (c.is("POST /account/([^/]*)/update")) return updateUser(c, c.self(c.args[0]));
        if (c.is("GET /account/([^/]*)/(show|showOther)")) return showUser(c, c.args[0]);
        if (c.is("POST /account/([^/]*)/index")) return listVotes(c, v -> v.creator.id.equals(c.args[0]));
        // group
        if (c.is("POST /group/create")) return createGroup(c);
        if (c.is("GET /group/byNum/([^/]*)")) return groupByNum(c, c.args[0]);
        if (c.is("POST /group/byUser/([^/]*)")) return groupList(c, c.self(c.args[0]));
        if (c.is("POST /group/byUserCreated/([^/]*)")) return createdGroups(c.self(c.args[0]));
        if (c.is("POST /group/([^/]*)/join")) return joinGroup(c, group(c.args[0]));
        if (c.is("POST /group/([^/]*)/quit")) return quitGroup(c, group(c.args[0]));
        if (c.is("POST /group/([^/]*)/delete")) return deleteGroup(c, c.args[0]);
        if (c.is("POST /group/([^/]*)/members")) return groupMembers(c, group(c.args[0]));
        if (c.is("POST /group/([^/]*)/update")) return updateGroup(c, ownGroup(c, c.args[0]));
        if (c.is("POST /group/([^/]*)/kick/([^/]*)")) return kick(ownGroup(c, c.args[0]), c.args[1]);
        // vote
        if (c.is("POST /vote/public")) return listVotes(c, v -> v.group == null);
        if (c.is("POST /vote/group")) return listVotes(c, v -> v.group != null && member(v.group, c.me()) != null);
        if (c.is("POST /vote/create")) return createVote(c);
        if (c.is("POST /vote/byUser/([^/]*)/getCreate")) return listVotes(c, v -> v.creator.id.equals(c.args[0]));
        if (c.is("POST /vote/byUser/([^/]*)/getParticipate")) return listVotes(c, v -> v.ballots.containsKey(users.get(c.args[0])));
        if (c.is("POST /vote/byUser/([^/]*)/getLike")) return listVotes(c, v -> v.likes.contains(users.get(c.args[0])));
        if (c.is("POST /vote/([^/]*)/show")) return voteJson(vote(c, c.args[0]), c.me(), true);
        if (c.is("POST /vote/([^/]*)/join")) return joinVote(c, vote(c, c.args[0]));
        if (c.is("POST /vote/([^/]*)/quit")) return quitVote(c, vote(c, c.args[0]));
        if (c.is("POST /vote/([^/]*)/report")) return reportVote(c, vote(c, c.args[0]));
        if (c.is("POST /vote/([^/]*)/like")) return likeVote(c, vote(c, c.args[0]));
        // feedback and version
        if (c.is("POST /feedback/index")) return feedbackList(c);
        if (c.is("POST /feedback/create")) return createFeedback(c);
        if (c.is("POST /version/checkUpdate")) return checkUpdate(c);
        throw new Fail(404, "接口不存在");
    }

    // ---- account ----

    private Object sendIdentityValidation(Call c) {
        String phone = c.need("receiver", "请输入手机号");
        // No SMS is sent: the code, zero-padded to six digits from a random number below 1000000,
        // is only printed and kept for smsCode in place of the message a phone would get.
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(phone, code);
        System.out.println("SMS to " + phone + ": " + code);
        return Json.obj();
    }

    private Object identityValidation(Call c) {
        String phone = c.need("receiver", "请输入手机号");
        String code = smsCodes.get(phone);
        if (code == null || !code.equals(c.form.get("code"))) {
            throw new Fail(400, "验证码错误");
        }
        smsCodes.remove(phone);
        validatedPhones.add(phone);
        return Json.obj();
    }

    private Object register(Call c) {
        String phone = c.need("cellphone", "请输入手机号");
        if (userByPhone(phone) != null) {
            throw new Fail(409, "该手机号已注册");
        }
        User u = new User();
        u.phone = phone;
        u.password = c.need("password", "请输入密码");
        u.nickname = c.need("nickname", "请输入昵称");
        if (!validatedPhones.remove(phone)) {
            throw new Fail(400, "请先验证手机号");
        }
        users.put(u.id, u);
        signIn(c, u);
        return userJson(u, true);
    }

    private Object login(Call c) {
        User u = userByPhone(c.form.get("name"));
        if (u == null || !u.password.equals(c.form.get("password"))) {
            throw new Fail(400, "手机号或密码错误");
        }
        signIn(c, u);
        return userJson(u, true);
    }

    private Object setPasswordByIdentity(Call c) {
        String phone = c.need("receiver", "请输入手机号");
        User u = userByPhone(phone);
        if (u == null) {
            throw new Fail(400, "该手机号未注册");
        }
        String password = c.need("password", "请输入密码");
        if (!validatedPhones.remove(phone)) {
            throw new Fail(400, "请先验证手机号");
        }
        u.password = password;
        if ("1".equals(c.form.get("loginAfterSuccess"))) {
            signIn(c, u);
        }
        return userJson(u, true);
    }

    private void signIn(Call c, User u) {
        if (c.session != null) {
            sessions.remove(c.session.id);
        }
        c.session = new Session();
        c.session.user = u;
        sessions.put(c.session.id, c.session);
    }

    private Object logout(Call c) {
        if (c.session != null) {
            sessions.remove(c.session.id);
            c.session = null;
        }
        return Json.obj();
    }

    private Object updateUser(Call c, User me) {
        me.nickname = c.form.getOrDefault("nickname", me.nickname);
        me.realName = c.form.getOrDefault("real_name", me.realName);
        me.bio = c.form.getOrDefault("bio", me.bio);
        me.pushId = c.form.getOrDefault("push_id", me.pushId);
        me.clientType = c.form.getOrDefault("client_type", me.clientType);
        String avatar = c.upload("avatar");
        if (avatar != null) {
            me.avatar = avatar;
        }
        return userJson(me, true);
    }

    private Object showUser(Call c, String userId) {
        User me = c.me();
        User u = users.get(userId);
        if (u == null) {
            throw new Fail(400, "用户不存在");
        }
        return userJson(u, u == me);
    }

    private User userByPhone(String phone) {
        for (User u : users.values()) {
            if (u.phone.equals(phone)) {
                return u;
            }
        }
        return null;
    }

    private static Map<String, Object> userJson(User u, boolean self) {
        return Json.obj("uuid", u.id, "nickname", u.nickname, "cellphone", self ? u.phone : null,
                "real_name", u.realName, "bio", u.bio, "avatar", pic(u.avatar), "created_at", time(u.createdAt));
    }

    // ---- group ----

    private Object createGroup(Call c) {
        User me = c.me();
        Group g = new Group();
        g.name = c.need("name", "请输入群名称");
        g.password = c.form.get("password");
        g.owner = me;
        g.num = nextGroupNum++;
        groups.put(g.id, g);
        addMember(g, me);
        return groupJson(g, true);
    }

    private Object groupByNum(Call c, String num) {
        c.me();
        for (Group g : groups.values()) {
            if (String.valueOf(g.num).equals(num)) {
                return groupJson(g, false);
            }
        }
        throw new Fail(400, "群不存在");
    }

    private Object joinGroup(Call c, Group g) {
        Member m = member(g, c.me());
        if (m != null && m.available) {
            throw new Fail(409, "你已在该群中");
        }
        if (g.password != null && !g.password.equals(c.form.get("password"))) {
            throw new Fail(400, "群密码错误");
        }
        if (m == null) {
            addMember(g, c.me());
        } else {
            m.available = true;
        }
        return groupJson(g, true);
    }

    private Object groupList(Call c, User me) {
        List<Member> list = new ArrayList<Member>();
        for (Member m : members) {
            if (m.user == me) {
                list.add(m);
            }
        }
        // groups the user is in first, then the ones the user has quit; newest first in each
        list.sort((a, b) -> a.available != b.available ? (a.available ? -1 : 1) : b.serial - a.serial);
        List<Object> result = new ArrayList<Object>();
        for (Member m : c.page(list)) {
            result.add(Json.obj("group_detail", groupJson(m.group, true), "available", m.available,
                    "created_at", time(m.createdAt), "serial_num", m.serial));
        }
        return result;
    }

    private Object createdGroups(User me) {
        List<Object> result = new ArrayList<Object>();
        for (Group g : groups.values()) {
            if (g.owner == me) {
                result.add(0, groupJson(g, true));
            }
        }
        return result;
    }

    /** A member leaves the group; the owner dissolves it. */
    private Object quitGroup(Call c, Group g) {
        Member m = member(g, c.me());
        if (g.owner == c.me()) {
            groups.remove(g.id);
            members.removeIf(x -> x.group == g);
        } else if (m == null || !m.available) {
            throw new Fail(400, "你不在该群中");
        } else {
            m.available = false;
        }
        return Json.obj();
    }

    /** Removes a group the user has quit from the user's list. */
    private Object deleteGroup(Call c, String groupId) {
        Member m = groups.containsKey(groupId) ? member(groups.get(groupId), c.me()) : null;
        if (m == null) {
            throw new Fail(400, "群不存在");
        }
        if (m.available) {
            throw new Fail(400, "请先退出该群");
        }
        members.remove(m);
        return Json.obj();
    }

    private Object groupMembers(Call c, Group g) {
        Member mine = member(g, c.me());
        if (mine == null || !mine.available) {
            throw new Fail(400, "你不在该群中");
        }
        List<Object> result = new ArrayList<Object>();
        for (Member m : members) {
            if (m.group == g && m.available) {
                result.add(Json.obj("account_detail", userJson(m.user, false), "serial_num", m.serial));
            }
        }
        return result;
    }

    private Object updateGroup(Call c, Group g) {
        g.name = c.need("name", "请输入群名称");
        return groupJson(g, true);
    }

    private Object kick(Group g, String userId) {
        if (g.owner.id.equals(userId)) {
            throw new Fail(400, "不能移除群主");
        }
        Member m = member(g, users.get(userId));
        if (m == null || !m.available) {
            throw new Fail(400, "该用户不在群中");
        }
        members.remove(m);
        return Json.obj();
    }

    private Group group(String groupId) {
        Group g = groups.get(groupId);
        if (g == null) {
            throw new Fail(400, "群不存在");
        }
        return g;
    }

    private Group ownGroup(Call c, String groupId) {
        Group g = group(groupId);
        if (g.owner != c.me()) {
            throw new Fail(400, "只有群主可以操作");
        }
        return g;
    }

    private Member member(Group g, User u) {
        for (Member m : members) {
            if (m.group == g && m.user == u) {
                return m;
            }
        }
        return null;
    }

    private void addMember(Group g, User u) {
        Member m = new Member();
        m.group = g;
        m.user = u;
        m.serial = ++serial;
        members.add(m);
    }

    private int memberCount(Group g) {
        int count = 0;
        for (Member m : members) {
            if (m.group == g && m.available) {
                count++;
            }
        }
        return count;
    }

    /** The password goes only to the group's own people; a lookup by number only learns there is one. */
    private Map<String, Object> groupJson(Group g, boolean withPassword) {
        String password = withPassword || g.password == null ? g.password : "******";
        return Json.obj("uuid", g.id, "name", g.name, "account_uuid", g.owner.id, "member_count", memberCount(g),
                "password", password, "group_num", g.num, "created_at", time(g.createdAt));
    }

    // ---- vote ----

    private Object createVote(Call c) {
        User me = c.me();
        Vote v = new Vote();
        v.creator = me;
        v.content = c.need("content", "请输入投票内容");
        v.item1 = c.need("vote_item_1", "请输入选项");
        v.item2 = c.need("vote_item_2", "请输入选项");
        if (!"1".equals(c.form.get("for_square"))) {
            v.group = groups.get(c.form.get("group_uuid"));
            Member m = v.group == null ? null : member(v.group, me);
            if (m == null || !m.available) {
                throw new Fail(400, "请选择你所在的群");
            }
        }
        v.resultPublish = "1".equals(c.form.get("result_publish"));
        String deadline = c.form.get("deadline");
        if (deadline != null) {
            try {
                v.deadline = LocalDateTime.parse(deadline, TIME);
            } catch (DateTimeParseException e) {
                throw new Fail(400, "截止时间格式错误");
            }
            if (!v.deadline.isAfter(LocalDateTime.now())) {
                throw new Fail(400, "截止时间已过");
            }
        }
        v.pic = c.upload("pic");
        v.serial = ++serial;
        votes.put(v.id, v);
        return voteJson(v, me, false);
    }

    private Object joinVote(Call c, Vote v) {
        String item = c.form.get("item");
        if (!"1".equals(item) && !"2".equals(item)) {
            throw new Fail(400, "请选择选项");
        }
        if (v.deadline != null && !v.deadline.isAfter(LocalDateTime.now())) {
            throw new Fail(400, "投票已截止");
        }
        Ballot b = v.ballots.computeIfAbsent(c.me(), u -> new Ballot());
        b.item = Integer.parseInt(item);
        b.at = LocalDateTime.now();
        return voteJson(v, c.me(), true);
    }

    private Object quitVote(Call c, Vote v) {
        if (v.creator != c.me()) {
            throw new Fail(400, "只能删除自己发起的投票");
        }
        votes.remove(v.id);
        return Json.obj();
    }

    private Object reportVote(Call c, Vote v) {
        String content = c.need("content", "请输入举报内容");
        v.reports.add(content);
        System.out.println("Report on vote " + v.id + ": " + content);
        return Json.obj();
    }

    private Object likeVote(Call c, Vote v) {
        String like = c.form.get("like");
        if ("1".equals(like)) {
            v.likes.add(c.me());
        } else if ("0".equals(like)) {
            v.likes.remove(c.me());
        } else {
            throw new Fail(400, "参数错误");
        }
        return Json.obj();
    }

    /** A vote the user may see: public, the user's own, or of a group the user is in. */
    private boolean visible(Vote v, User me) {
        Member m = v.group == null ? null : member(v.group, me);
        return v.group == null || v.creator == me || (m != null && m.available);
    }

    private Vote vote(Call c, String voteId) {
        Vote v = votes.get(voteId);
        if (v == null || !visible(v, c.me())) {
            throw new Fail(400, "投票不存在");
        }
        return v;
    }

    private Object listVotes(Call c, Predicate<Vote> filter) {
        User me = c.me();
        List<Vote> list = new ArrayList<Vote>();
        for (Vote v : votes.values()) {
            if (visible(v, me) && filter.test(v)) {
                list.add(0, v);
            }
        }
        List<Object> result = new ArrayList<Object>();
        for (Vote v : c.page(list)) {
            result.add(voteJson(v, me, false));
        }
        return result;
    }

    private Map<String, Object> voteJson(Vote v, User me, boolean withVoters) {
        Ballot mine = v.ballots.get(me);
        int[] counts = new int[3];
        List<Object> voters = new ArrayList<Object>();
        for (Map.Entry<User, Ballot> e : v.ballots.entrySet()) {
            counts[e.getValue().item]++;
            voters.add(Json.obj("account_uuid", e.getKey().id, "account_nickname", e.getKey().nickname,
                    "avatar", pic(e.getKey().avatar), "vote_item", e.getValue().item, "vote_at", time(e.getValue().at)));
        }
        Map<String, Object> json = Json.obj("uuid", v.id, "account_uuid", v.creator.id,
                "account_nickname", v.creator.nickname, "avatar", pic(v.creator.avatar), "for_square", v.group == null,
                "group_uuid", v.group == null ? null : v.group.id, "group_name", v.group == null ? null : v.group.name,
                "group_member_count", v.group == null ? 0 : memberCount(v.group), "result_publish", v.resultPublish,
                "content", v.content, "vote_pic_meta", pic(v.pic), "vote_item_1", v.item1, "vote_item_2", v.item2,
                "vote_count_1", counts[1], "vote_count_2", counts[2], "created_at", time(v.createdAt),
                "deadline", time(v.deadline), "vote_item", mine == null ? 0 : mine.item,
                "vote_at", mine == null ? null : time(mine.at), "serial_num", v.serial,
                "like_count", v.likes.size(), "is_like", v.likes.contains(me));
        if (withVoters) {
            json.put("voter_list", voters);
        }
        return json;
    }

    // ---- feedback and version ----

    private Object feedbackList(Call c) {
        User me = c.me();
        List<Feedback> list = new ArrayList<Feedback>();
        for (Feedback f : feedbacks) {
            if (f.user == me) {
                list.add(0, f);
            }
        }
        List<Object> result = new ArrayList<Object>();
        for (Feedback f : c.page(list)) {
            result.add(Json.obj("uuid", f.id, "account_uuid", me.id, "service_uuid", f.fromService ? "service" : null,
                    "is_from_service", f.fromService, "content", f.content, "created_at", time(f.createdAt),
                    "serial_num", f.serial));
        }
        return result;
    }

    private Object createFeedback(Call c) {
        Feedback f = new Feedback();
        f.user = c.me();
        f.content = c.need("content", "请输入反馈内容");
        f.serial = ++serial;
        feedbacks.add(f);
        return Json.obj("uuid", f.id, "serial_num", f.serial);
    }

    private Object checkUpdate(Call c) {
        int type = 0;
        if (compareVersions(c.form.getOrDefault("current_version", "0"), latestVersion) < 0) {
            type = forcedUpdate ? 2 : 1;
        }
        String url = "http://" + c.ex.getRequestHeaders().getFirst("Host") + "/download/vote-" + latestVersion + ".apk";
        return Json.obj("version", latestVersion, "content", updateContent, "url", url, "update_type", type);
    }

    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = part(x, i) - part(y, i);
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    private static int part(String[] parts, int i) {
        try {
            return i < parts.length ? Integer.parseInt(parts[i].trim()) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    // ---- helpers ----

    private static Map<String, Object> pic(String url) {
        return url == null ? null : Json.obj("url", url);
    }

    private static String time(LocalDateTime t) {
        return t == null ? null : TIME.format(t);
    }

    private static String cookie(String header, String name) {
        if (header != null) {
            for (String part : header.split(";")) {
                if (part.trim().startsWith(name + "=")) {
                    return part.trim().substring(name.length() + 1);
                }
            }
        }
        return null;
    }

    private static void parseMultipart(byte[] body, String boundary, Map<String, String> form, Map<String, byte[]> files) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, delimiter, 0);
        while (at >= 0) {
            int start = at + delimiter.length + 2; // past the CRLF, or the "--" of the closing line
            int next = indexOf(body, delimiter, start);
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (next < 0 || headEnd < 0 || headEnd > next) {
                break;
            }
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            Matcher name = Pattern.compile("; name=\"([^\"]*)\"").matcher(head);
            byte[] data = Arrays.copyOfRange(body, headEnd + 4, next - 2);
            if (name.find()) {
                if (head.contains("filename=")) {
                    files.put(name.group(1), data);
                } else {
                    form.put(name.group(1), new String(data, StandardCharsets.UTF_8));
                }
            }
            at = next;
        }
    }

    private static int indexOf(byte[] data, byte[] part, int from) {
        outer:
        for (int i = from; i <= data.length - part.length; i++) {
            for (int j = 0; j < part.length; j++) {
                if (data[i + j] != part[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
