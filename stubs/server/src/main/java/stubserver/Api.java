// Stand-in backend for local runs and tests: the in-memory store and the REST endpoints that the
// program's request classes call. It replaces the real server, which cannot be had.
package stubserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.Duration;
import java.time.Instant;
import java.time.LocalDate;
import java.time.Period;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;

/**
 * Routes one request ("METHOD/path" below /api) to the store. JSON is kept as Jackson trees; every
 * profile is rendered for the user who asks (vote state, unlock state, e-mail only for oneself).
 * Not thread-safe: the caller synchronizes on the instance.
 */
final class Api {

    interface Pusher { void push(int userId, String event, ObjectNode data); }

    /** An error reply: HTTP status plus the result code of the envelope. */
    static final class Fail extends RuntimeException {
        final int status;

        Fail(int status, String code) { super(code); this.status = status; }
    }

    static final class User {
        int id, credits;
        String salt, hash, confirmToken, resetToken, fbId;
        boolean confirmed, eyecatcher;
        ObjectNode profile, settings, vip;
        final Set<Integer> unlocked = new HashSet<>(), votedNot = new HashSet<>();
        final Set<String> devices = new HashSet<>();
        final List<String> purchases = new ArrayList<>();
        final List<ObjectNode> creditEntries = new ArrayList<>();
    }

    /** A bookmark, visit or block from user a to user b. */
    static final class Link { int id, a, b; String at, last; }

    static final class Img { int id, owner; byte[] data; String type, at; }

    static final class Msg { int id, from, to, type; String text, at, readAt; }

    static final class Conv { int id, a, b, routeA, routeB; String at, readA, readB; final List<Msg> msgs = new ArrayList<>(); }

    /** A live-stream event; type is the StreamIdentifier ordinal (0 visit, 1 bookmark, 4 message, 9 match). */
    static final class Ev { int id, type, from, to; String at; boolean viewed; }

    static final ObjectMapper M = new ObjectMapper();
    static final DateTimeFormatter TS = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSZ").withZone(ZoneOffset.UTC);
    static final Set<String> FIXED = Set.of("profile_id", "slug", "email", "vip", "is_unlocked", "fb_connected", "vote_state", "image",
            "age", "last_action_at", "created_at", "api_key", "plainPassword", "facebook_access_token", "facebook_id", "terms_accepted");

    final String base;
    final Pusher pusher;
    final ObjectNode config = M.createObjectNode();
    final Map<Integer, User> users = new LinkedHashMap<>();
    final Map<String, Integer> keys = new LinkedHashMap<>();
    final List<Link> bookmarks = new ArrayList<>(), visits = new ArrayList<>(), blocks = new ArrayList<>();
    final List<ObjectNode> reports = new ArrayList<>();
    final Map<Integer, Img> images = new LinkedHashMap<>();
    final List<Conv> convs = new ArrayList<>();
    final List<Ev> stream = new ArrayList<>();
    final SecureRandom rnd = new SecureRandom();
    int seq;
    String route, key;
    List<String> pathArgs = List.of();

    Api(String base, Pusher pusher) {
        this.base = base;
        this.pusher = pusher;
        config.set("credits", M.valueToTree(Map.of("email_verify", 20, "facebook_connect", 10)));
        config.set("prices", M.valueToTree(Map.of("send_message", 1, "profile_image_unlock", 5, "eyecatcher", 30, "rose", 5, "heart", 10, "champagne", 20)));
        config.set("online_status", M.valueToTree(Map.of("online_minutes", 60)));
        ArrayNode gifts = config.putArray("gifts");
        for (String g : List.of("rose", "heart", "champagne"))
            gifts.addObject().put("id", g).put("name", g).put("image_url", media("gift_" + g)).put("message_term", "a " + g);
        ObjectNode ads = config.putObject("ad_images");
        for (String a : List.of("match_teaser", "placeholder_male", "placeholder_male_blurred", "placeholder_female", "placeholder_female_blurred"))
            ads.put(a, media(a));
        ArrayNode packages = config.putArray("packages");
        int[][] hp = {{120, 999}, {270, 1999}, {600, 2999}};
        for (int i = 0; i < 9; i++) // the program's product ids: 01-03 and 04-06 for men, 07-09 for women
            packages.addObject().put("googlePlayStoreId", "de.velvetec.lovidoo.hearts.0" + (i + 1)).put("description", hp[i % 3][0] + " hearts")
                    .put("package", String.valueOf(hp[i % 3][0])).put("specialDescription", "").put("price", hp[i % 3][1] / 100f)
                    .put("subtitle", "").put("featured", i % 3 == 1);
    }

    // region helpers
    static String now() { return TS.format(Instant.now()); }

    String token() {
        byte[] b = new byte[16];
        rnd.nextBytes(b);
        return HexFormat.of().formatHex(b);
    }

    static String hash(String salt, String password) {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest((salt + password).getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    void setPassword(User u, String password) {
        u.salt = token();
        u.hash = hash(u.salt, password);
    }

    static String newPassword(JsonNode b) {
        String first = b.path("first").asText("");
        if (first.length() < 6 || !first.equals(b.path("second").asText(""))) throw new Fail(400, "error_password_invalid");
        return first;
    }

    String media(String id) { return base + "/v1/media/" + id; }

    static ObjectNode obj(String k, JsonNode v) {
        ObjectNode o = M.createObjectNode();
        o.set(k, v);
        return o;
    }

    static <T> ArrayNode arr(List<T> l, Function<T, JsonNode> f) {
        ArrayNode a = M.createArrayNode();
        for (T x : l) a.add(f.apply(x));
        return a;
    }

    static <T> List<T> newest(List<T> l, Predicate<T> f) {
        List<T> r = new ArrayList<>();
        for (T x : l) if (f.test(x)) r.add(0, x);
        return r;
    }

    static <T> int count(List<T> l, Predicate<T> f) { return newest(l, f).size(); }

    static int num(String s) {
        try {
            return s == null ? 0 : (int) Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static <T> List<T> page(List<T> l, Map<String, String> q) {
        int off = Math.max(0, num(q.get("offset"))), lim = num(q.get("limit")) > 0 ? num(q.get("limit")) : 30;
        return l.subList(Math.min(off, l.size()), (int) Math.min(l.size(), (long) off + lim));
    }

    static int age(JsonNode dob) {
        try {
            String d = dob.isNumber() ? Instant.ofEpochMilli(dob.asLong()).toString() : dob.asText();
            return Period.between(LocalDate.parse(d.substring(0, 10)), LocalDate.now()).getYears();
        } catch (RuntimeException e) {
            return 0;
        }
    }

    static boolean validMail(String s) { return s.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"); }

    static boolean validName(String s) { return s.matches("[\\p{L}0-9_.-]{3,30}"); }

    static String slug(User u) { return u.profile.path("slug").asText(); }

    boolean is(String pattern) {
        String[] a = pattern.split("/"), b = route.split("/");
        if (a.length != b.length) return false;
        List<String> caps = new ArrayList<>();
        for (int i = 0; i < a.length; i++) {
            if (a[i].equals("*")) caps.add(b[i]);
            else if (!a[i].equals(b[i])) return false;
        }
        pathArgs = caps;
        return true;
    }

    String pathArg(int i) { return pathArgs.get(i); }
    // endregion

    // region users
    User find(Predicate<User> f) {
        for (User u : users.values()) if (f.test(u)) return u;
        return null;
    }

    User byEmail(String e) { return find(u -> e.equalsIgnoreCase(u.profile.path("email").asText(""))); }

    User byName(String n) { return find(u -> n.equalsIgnoreCase(u.profile.path("username").asText(""))); }

    User bySlug(String s) {
        User u = find(x -> slug(x).equals(s));
        if (u == null) throw new Fail(404, "error_not_found");
        return u;
    }

    User me() {
        User u = key == null || keys.get(key) == null ? null : users.get(keys.get(key));
        if (u == null) throw new Fail(403, "error_invalid_api_key");
        u.profile.put("last_action_at", now());
        return u;
    }

    User me(String slug) {
        User u = me();
        if (!slug.equals(slug(u))) throw new Fail(403, "error_forbidden");
        return u;
    }

    User create(String email, String username) {
        User u = new User();
        u.id = ++seq;
        u.profile = M.createObjectNode().put("profile_id", u.id)
                .put("slug", (username == null ? "user" : username.toLowerCase().replaceAll("[^a-z0-9]+", "-")) + "-" + u.id)
                .put("username", username).put("email", email).put("radar", true).put("visible", true).put("fb_connected", false)
                .put("created_at", now()).put("last_action_at", now());
        u.settings = M.createObjectNode().put("auto_unlock_images", false).put("vip_peek_mode", false).put("radar", true)
                .put("age_from", 18).put("age_to", 99).put("looking_for", 0);
        users.put(u.id, u);
        return u;
    }

    void copyProfile(User u, JsonNode b) {
        b.fields().forEachRemaining(e -> { if (!FIXED.contains(e.getKey())) u.profile.set(e.getKey(), e.getValue()); });
    }

    ObjectNode login(User u) {
        String k = token();
        keys.put(k, u.id);
        key = k;
        ObjectNode o = M.createObjectNode().put("api_key", k).put("status", "active");
        o.set("profile", view(me(), u));
        List<String> missing = new ArrayList<>();
        for (String f : List.of("username", "gender", "dob", "city"))
            if (!u.profile.hasNonNull(f) || u.profile.get(f).asText().isEmpty()) missing.add(f);
        if (!missing.isEmpty()) o.putObject("_links").putObject("basic_setup").set("mandatory_fields", M.valueToTree(missing));
        return o;
    }

    void delete(User u) {
        users.remove(u.id);
        keys.values().removeIf(id -> id == u.id);
        for (List<Link> l : List.of(bookmarks, visits, blocks)) l.removeIf(x -> x.a == u.id || x.b == u.id);
        convs.removeIf(c -> c.a == u.id || c.b == u.id);
        stream.removeIf(e -> e.from == u.id || e.to == u.id);
        images.values().removeIf(i -> i.owner == u.id);
    }

    /** Confirmed users other than me that neither blocked the other, filtered. */
    List<User> others(User me, Predicate<User> f) {
        List<User> r = new ArrayList<>();
        for (User u : users.values()) if (u != me && u.confirmed && !blocked(me, u) && f.test(u)) r.add(u);
        return r;
    }

    ObjectNode view(User u, User viewer) {
        ObjectNode o = u.profile.deepCopy();
        if (u != viewer) o.remove("email");
        if (!o.has("image")) o.putObject("image"); // a profile without photo still has an (empty) image description
        return o.put("age", age(u.profile.path("dob"))).put("vip", u.vip != null).put("vote_state", voteState(viewer, u))
                .put("is_unlocked", u == viewer || viewer.unlocked.contains(u.id));
    }
    // endregion

    // region relations, credits, events
    static Link find(List<Link> l, int a, int b) {
        for (Link x : l) if (x.a == a && x.b == b) return x;
        return null;
    }

    Link link(List<Link> l, int a, int b) {
        Link x = new Link();
        x.id = ++seq;
        x.a = a;
        x.b = b;
        x.at = x.last = now();
        l.add(x);
        return x;
    }

    int voteState(User viewer, User u) {
        boolean mine = find(bookmarks, viewer.id, u.id) != null, theirs = find(bookmarks, u.id, viewer.id) != null;
        return mine && theirs ? 3 : mine ? 1 : theirs ? 2 : 0;
    }

    boolean blocked(User a, User b) { return find(blocks, a.id, b.id) != null || find(blocks, b.id, a.id) != null; }

    boolean matched(Link x) { return find(bookmarks, x.b, x.a) != null; }

    /** "profile" is the other user as seen by the viewer, "bookmarked_profile" the bookmarked one. */
    ObjectNode bookmarkView(Link l, User viewer) {
        ObjectNode o = M.createObjectNode().put("bookmark_id", l.id).put("created_at", l.at);
        o.set("bookmarked_profile", view(users.get(l.b), viewer));
        o.set("profile", view(users.get(l.a == viewer.id ? l.b : l.a), viewer));
        return o;
    }

    Link addBookmark(User me, User o) {
        if (me == o) throw new Fail(400, "error_self");
        Link l = find(bookmarks, me.id, o.id);
        if (l != null) return l;
        l = link(bookmarks, me.id, o.id);
        me.votedNot.remove(o.id);
        Link back = find(bookmarks, o.id, me.id);
        if (back == null) {
            event(1, me, o);
            push(o, "profile_bookmarked", obj("bookmark", bookmarkView(l, o)));
        } else {
            event(9, me, o);
            event(9, o, me);
            push(o, "profile_matched", obj("bookmark", bookmarkView(back, o)));
        }
        return l;
    }

    ObjectNode visitView(Link v, User viewer) {
        ObjectNode o = M.createObjectNode().put("visit_id", v.id).put("last_visited_at", v.last).put("created_at", v.at);
        o.set("visitor_profile", view(users.get(v.a), viewer));
        return o;
    }

    void event(int type, User from, User to) {
        Ev e = new Ev();
        e.id = ++seq;
        e.type = type;
        e.from = from.id;
        e.to = to.id;
        e.at = now();
        stream.add(e);
    }

    void push(User to, String event, ObjectNode data) {
        pusher.push(to.id, event, data.put("event", event).put("event_id", token()).put("reciever", to.id));
    }

    int price(String k) { return config.path("prices").path(k).asInt(); }

    void credit(User u, int amount, String reference) {
        if (u.credits + amount < 0) throw new Fail(402, "error_insufficient_credits");
        u.credits += amount;
        ObjectNode e = M.createObjectNode().put("id", ++seq).put("amount", amount).put("reference_name", reference).put("created_at", now());
        u.creditEntries.add(0, e);
        push(u, "credit_entry", obj("credit_entry", e).put("new_balance", u.credits));
    }

    ObjectNode counter(User me) {
        int unread = 0;
        for (Conv c : convs) for (Msg m : c.msgs) if (m.to == me.id && m.readAt == null) unread++;
        return M.createObjectNode().put("credits", me.credits).put("new_messages", unread).put("new_relation_requests", 0)
                .put("passive_votes", count(bookmarks, x -> x.b == me.id)).put("active_votes", count(bookmarks, x -> x.a == me.id))
                .put("matches", count(bookmarks, x -> x.a == me.id && matched(x)))
                .put("new_votes", count(stream, e -> e.to == me.id && !e.viewed && e.type == 1))
                .put("new_matches", count(stream, e -> e.to == me.id && !e.viewed && e.type == 9));
    }

    ObjectNode vipView(User u) {
        ObjectNode o = u.vip.deepCopy();
        o.set("profile", view(u, u));
        return o;
    }

    ObjectNode imageView(Img i) {
        ObjectNode o = M.createObjectNode().put("image_id", i.id).put("created_at", i.at);
        for (String k : List.of("full", "large", "medium", "small", "large_square", "medium_square", "small_square", "medium_square_blurred", "small_square_blurred"))
            o.put(k, media(String.valueOf(i.id)));
        return o;
    }

    Img image(User owner, String id) {
        Img i = images.get(num(id));
        if (i == null || i.owner != owner.id) throw new Fail(404, "error_not_found");
        return i;
    }
    // endregion

    // region chat
    Conv conv(User me, User o) {
        for (Conv c : convs) if ((c.a == me.id && c.b == o.id) || (c.a == o.id && c.b == me.id)) return c;
        Conv c = new Conv();
        c.id = ++seq;
        c.a = me.id;
        c.b = o.id;
        c.routeA = ++seq;
        c.routeB = ++seq;
        c.at = now();
        convs.add(c);
        return c;
    }

    static int routeId(Conv c, User v) { return c.a == v.id ? c.routeA : c.routeB; }

    static String lastAt(Conv c) { return c.msgs.isEmpty() ? c.at : c.msgs.get(c.msgs.size() - 1).at; }

    ObjectNode routeView(Conv c, User v) {
        Msg last = c.msgs.isEmpty() ? null : c.msgs.get(c.msgs.size() - 1);
        ObjectNode o = M.createObjectNode().put("conversation_route_id", routeId(c, v)).put("visible", true).put("created_at", c.at)
                .put("last_read_at", c.a == v.id ? c.readA : c.readB);
        o.set("to_profile", view(users.get(c.a == v.id ? c.b : c.a), v));
        o.putObject("conversation").put("conversation_id", c.id).put("created_at", c.at).put("last_message_at", last == null ? null : last.at)
                .set("last_message", last == null ? null : msgView(last, v));
        return o;
    }

    ObjectNode msgView(Msg m, User v) {
        ObjectNode o = M.createObjectNode().put("conversation_message_id", m.id).put("message", m.text).put("type", m.type)
                .put("read_at", m.readAt).put("created_at", m.at);
        o.set("profile", view(users.get(m.from), v));
        return o;
    }

    ObjectNode send(User me, User o, int type, String text, String priceKey, String reference) {
        if (blocked(me, o)) throw new Fail(409, "error_user_blocked");
        if (price(priceKey) > 0) credit(me, -price(priceKey), reference);
        Conv c = conv(me, o);
        if (c.msgs.isEmpty()) push(o, "chat_conversation_route_created", obj("conversation_route", routeView(c, o)));
        Msg m = new Msg();
        m.id = ++seq;
        m.from = me.id;
        m.to = o.id;
        m.type = type;
        m.text = text;
        m.at = now();
        c.msgs.add(m);
        event(4, me, o);
        push(o, "chat_conversation_message_added", obj("conversation_message", msgView(m, o)).put("conversation_route_id", routeId(c, o)));
        // the sender's own screens show the sent message when it comes back over the socket
        push(me, "chat_conversation_message_added", obj("conversation_message", msgView(m, me)).put("conversation_route_id", routeId(c, me)));
        return M.createObjectNode().put("conversation_message_id", m.id).put("conversation_route_id", routeId(c, me))
                .put("created_at", m.at).put("code", "");
    }
    // endregion

    /**
     * Answers one request. Returns the JSON to send (the caller adds the success envelope) or an
     * Img for media; throws Fail for an error reply.
     */
    Object handle(String method, String path, Map<String, String> q, String apiKey, ObjectNode b, Img upload) {
        route = method + path;
        key = apiKey;
        if (is("GET/v1/media/*")) {
            Img i = images.get(num(pathArg(0)));
            if (i == null) throw new Fail(404, "error_not_found");
            return i;
        }
        // region account
        if (is("GET/v1/ping")) {
            if (apiKey == null || !keys.containsKey(apiKey)) throw new Fail(401, "error_invalid_api_key");
            User me = me();
            ObjectNode o = M.createObjectNode().put("server_time", now());
            o.set("counter", counter(me));
            o.set("profile", view(me, me));
            return o;
        }
        if (is("POST/v1/auth")) {
            String id = b.path("user").asText("");
            User u = byEmail(id) != null ? byEmail(id) : byName(id);
            if (u == null || u.hash == null || !u.confirmed || !u.hash.equals(hash(u.salt, b.path("password").asText(""))))
                throw new Fail(403, "error_login_failed");
            return login(u);
        }
        if (is("POST/v1/facebook_auth/*")) {
            String fb = pathArg(0);
            if (fb.isEmpty() || b.path("access_token").asText("").isEmpty()) throw new Fail(403, "error_facebook_token");
            User u = find(x -> fb.equals(x.fbId));
            if (u == null) {
                // a new user is named as Facebook's profile would name it (the program names its account after it)
                u = apiKey != null && keys.containsKey(apiKey) ? me() : create(null, "fb" + fb);
                u.fbId = fb;
                u.confirmed = true;
                u.profile.put("fb_connected", true);
                credit(u, config.path("credits").path("facebook_connect").asInt(), "facebook_connect");
            }
            return login(u);
        }
        if (is("POST/v2/registration")) {
            String email = b.path("email").asText(""), name = b.path("username").asText("");
            if (!validMail(email) || byEmail(email) != null || !validName(name) || byName(name) != null
                    || b.path("plainPassword").asText("").length() < 6) throw new Fail(403, "error_registration_invalid");
            User u = create(email, name);
            copyProfile(u, b);
            setPassword(u, b.path("plainPassword").asText());
            if (!b.path("facebook_id").asText("").isEmpty()) {
                u.fbId = b.path("facebook_id").asText();
                u.profile.put("fb_connected", true);
            }
            u.confirmToken = token();
            System.out.println("[stub mail] confirmation token for " + email + ": " + u.confirmToken);
            return M.createObjectNode();
        }
        if (is("GET/v2/registration/confirm/*")) {
            User u = find(x -> pathArg(0).equals(x.confirmToken));
            if (u == null) throw new Fail(401, "error_already_confirmed");
            u.confirmToken = null;
            u.confirmed = true;
            credit(u, config.path("credits").path("email_verify").asInt(), "email_verify");
            return login(u);
        }
        if (is("POST/v1/basic_setup")) {
            User me = me(), other = byName(b.path("username").asText(""));
            if (!validName(b.path("username").asText("")) || (other != null && other != me) || !b.path("terms_accepted").asBoolean())
                throw new Fail(403, "error_basic_setup_invalid");
            copyProfile(me, b);
            return obj("profile", view(me, me).put("api_key", apiKey));
        }
        if (is("POST/v2/validate")) {
            String mail = b.path("mail").asText(""), name = b.path("username").asText("");
            return obj("payload", M.createObjectNode().put("mailValid", validMail(mail)).put("mailNotexists", byEmail(mail) == null)
                    .put("passwordValid", b.path("password").asText("").length() >= 6).put("dateValid", age(b.path("dob")) >= 18)
                    .put("usernameValid", validName(name)).put("userNotExists", byName(name) == null));
        }
        if (is("GET/v1/password_reset/token/*")) {
            User u = byEmail(pathArg(0));
            if (u == null) throw new Fail(401, "error_unknown_email");
            if (u.resetToken != null) throw new Fail(400, "error_reset_pending");
            u.resetToken = token();
            System.out.println("[stub mail] password reset token for " + pathArg(0) + ": " + u.resetToken);
            return M.createObjectNode();
        }
        if (is("POST/v1/password_reset/reset/*")) {
            User u = find(x -> pathArg(0).equals(x.resetToken));
            if (u == null) throw new Fail(401, "error_invalid_token");
            setPassword(u, newPassword(b));
            u.resetToken = null;
            ObjectNode o = login(u);
            ((ObjectNode) o.get("profile")).put("api_key", o.get("api_key").asText());
            return o;
        }
        if (is("POST/v1/password_reset/change")) {
            User me = me();
            setPassword(me, newPassword(b));
            return obj("profile", view(me, me));
        }
        if (is("GET/v1/config")) return obj("payload", config);
        // endregion
        // region profiles
        if (is("GET/v1/profiles/*")) {
            User me = me(), u = bySlug(pathArg(0));
            if (u != me && "1".equals(q.get("is_visit"))) {
                Link v = find(visits, me.id, u.id);
                if (v == null) v = link(visits, me.id, u.id);
                else v.last = now();
                event(0, me, u);
                push(u, "profile_visit", obj("visit", visitView(v, u)));
            }
            return obj("profile", view(u, me));
        }
        if (is("PUT/v1/profiles/*")) {
            User me = me(pathArg(0));
            copyProfile(me, b);
            String mail = b.path("email").asText(""); // a changed mail is taken when valid and not another user's
            if (validMail(mail) && (byEmail(mail) == null || byEmail(mail) == me)) me.profile.put("email", mail);
            return obj("profile", view(me, me));
        }
        if (is("DELETE/v1/profiles/*")) {
            User me = me();
            if (!pathArg(0).equals(slug(me))) throw new Fail(401, "error_forbidden");
            delete(me);
            return M.createObjectNode();
        }
        if (is("GET/v1/profiles/*/proposals")) {
            User me = me(pathArg(0));
            List<User> l = others(me, u -> find(bookmarks, me.id, u.id) == null);
            return obj("proposals", arr(l.subList(0, Math.min(10, l.size())), u -> obj("proposed_profile", view(u, me)).put("proposal_id", u.id)));
        }
        if (is("GET/v1/profiles/*/votes")) {
            User me = me(pathArg(0));
            return obj("votes", arr(page(newest(bookmarks, x -> x.b == me.id), q),
                    x -> obj("profile", view(users.get(x.a), me)).put("bookmark_id", x.id).put("created_at", x.at)));
        }
        if (is("GET/v1/profiles/*/bookmarks")) {
            User me = me(pathArg(0));
            return obj("bookmarks", arr(page(newest(bookmarks, x -> x.a == me.id), q), x -> bookmarkView(x, me)));
        }
        if (is("POST/v1/profile/*/bookmarks/*")) {
            User me = me(pathArg(0));
            return obj("payload", obj("bookmark", bookmarkView(addBookmark(me, bySlug(pathArg(1))), me)));
        }
        if (is("DELETE/v1/profile/*/bookmarks/*")) {
            User me = me(pathArg(0)), o = bySlug(pathArg(1));
            bookmarks.removeIf(x -> x.a == me.id && x.b == o.id);
            return M.createObjectNode();
        }
        if (is("GET/v1/profiles/*/visits")) {
            User me = me(pathArg(0));
            List<Link> l = newest(visits, x -> x.b == me.id);
            l.sort(Comparator.comparing((Link x) -> x.last).reversed());
            return obj("visits", arr(page(l, q), x -> visitView(x, me)));
        }
        if (is("GET/v1/profiles/*/relations")) {
            User me = me(pathArg(0));
            return obj("relations", arr(newest(bookmarks, x -> x.a == me.id && matched(x)),
                    x -> obj("to_profile", view(users.get(x.b), me)).put("relation_id", x.id).put("created_at", x.at)));
        }
        if (is("GET/v1/profiles/*/counter")) return counter(me(pathArg(0)));
        if (is("GET/v1/profiles/*/credits")) return obj("credit_entries", M.valueToTree(page(me(pathArg(0)).creditEntries, q)));
        if (is("POST/v1/profiles/*/location")) {
            me(pathArg(0)).profile.put("lat", b.path("lat").asDouble()).put("lon", b.path("lon").asDouble());
            return M.createObjectNode().put("result", true);
        }
        if (is("GET/v1/profiles/*/images")) {
            me();
            User u = bySlug(pathArg(0));
            return obj("images", arr(page(newest(new ArrayList<>(images.values()), i -> i.owner == u.id), q), this::imageView));
        }
        if (is("POST/v1/profiles/*/images")) {
            User me = me(pathArg(0));
            if (upload == null || upload.data.length == 0) throw new Fail(400, "error_no_image");
            upload.id = ++seq;
            upload.owner = me.id;
            upload.at = now();
            images.put(upload.id, upload);
            if (!me.profile.has("image") || b.path("useForProfile").asBoolean()) me.profile.set("image", imageView(upload));
            return obj("image", imageView(upload));
        }
        if (is("PUT/v1/profiles/*/images/*")) {
            User me = me(pathArg(0));
            Img i = image(me, pathArg(1));
            me.profile.set("image", imageView(i));
            return obj("image", imageView(i));
        }
        if (is("DELETE/v1/profiles/*/images/*")) {
            User me = me(pathArg(0));
            Img i = image(me, pathArg(1));
            images.remove(i.id);
            if (me.profile.path("image").path("image_id").asInt() == i.id) me.profile.remove("image");
            return M.createObjectNode();
        }
        if (is("GET/v1/profiles/*/blocks")) {
            User me = me(pathArg(0));
            return obj("blocks", arr(page(newest(blocks, x -> x.a == me.id), q),
                    x -> obj("blocked_profile", view(users.get(x.b), me)).put("block_id", x.id).put("created_at", x.at)));
        }
        if (is("POST/v1/profiles/*/blocks/*") || is("DELETE/v1/profiles/*/blocks/*")) {
            User me = me(pathArg(0)), o = bySlug(pathArg(1));
            if (me == o) throw new Fail(400, "error_self");
            Link l = find(blocks, me.id, o.id);
            if (l == null) l = link(blocks, me.id, o.id);
            if (method.equals("DELETE")) blocks.remove(l);
            return obj("payload", obj("block", obj("blocked_profile", view(o, me)).put("block_id", l.id).put("created_at", l.at)));
        }
        if (is("POST/v1/profiles/*/reports/*")) {
            User me = me(pathArg(0)), o = bySlug(pathArg(1));
            reports.add(b.deepCopy().put("from", me.id).put("to", o.id).put("created_at", now()));
            return M.createObjectNode();
        }
        if (is("POST/v1/profiles/*/unlocks/*")) {
            User me = me(pathArg(0)), o = bySlug(pathArg(1));
            if (!me.unlocked.contains(o.id)) {
                credit(me, -price("profile_image_unlock"), "redeem_profile_image_unlock");
                me.unlocked.add(o.id);
            }
            return obj("profile", view(o, me));
        }
        if (is("POST/v1/profiles/*/payment/android")) {
            User me = me(pathArg(0));
            String receipt = b.path("receipt").asText(""), product;
            try {
                product = M.readTree(receipt).path("productId").asText("");
            } catch (Exception e) {
                product = "";
            }
            if (!me.purchases.remove(product)) throw new Fail(402, "error_payment_not_found");
            if (product.contains("vippackage")) {
                me.vip = M.createObjectNode().put("vip_subscription_id", ++seq).put("month", 1).put("created_at", now())
                        .put("expire_at", TS.format(Instant.now().plus(Duration.ofDays(30)))).put("expired", false);
                push(me, "vip_upgrade", obj("subscription", vipView(me)));
            } else {
                int hearts = 0;
                for (JsonNode pk : config.path("packages")) if (pk.path("googlePlayStoreId").asText().equals(product)) hearts = pk.path("package").asInt();
                credit(me, hearts, "google_play_store_credits");
            }
            return obj("payload", obj("receipt", M.createObjectNode().put("raw_receipt_data", receipt)));
        }
        // endregion
        // region search, hot or not, eye catcher, vip, settings, devices
        if (is("GET/v1/search/profiles/criteria")) {
            User me = me();
            int min = num(q.get("min_age")), max = num(q.get("max_age")), lf = num(q.get("looking_for")), body = num(q.get("body")),
                    hair = num(q.get("hair_color"));
            double lat = Double.parseDouble(q.getOrDefault("lat", "0")), lon = Double.parseDouble(q.getOrDefault("lon", "0")),
                    dist = Double.parseDouble(q.getOrDefault("max_distance_in_km", "0"));
            List<User> l = others(me, u -> {
                int age = age(u.profile.path("dob"));
                return (min <= 0 || age >= min) && (max <= 0 || age <= max) && lookingFor(lf, u)
                        && (body == 0 || u.profile.path("body").asInt() == body) && (hair == 0 || u.profile.path("hair_color").asInt() == hair)
                        && (!"1".equals(q.get("only_vip")) || u.vip != null) && (!"1".equals(q.get("only_with_image")) || u.profile.has("image"))
                        && (!"1".equals(q.get("only_online"))
                            || Instant.from(TS.parse(u.profile.path("last_action_at").asText())).isAfter(Instant.now().minusSeconds(3600)))
                        && (!"1".equals(q.get("radar")) || (u.profile.path("radar").asBoolean() && u.profile.has("lat")
                            && (dist <= 0 || lat == 0 || km(lat, lon, u) <= dist)));
            });
            return obj("profiles", arr(page(l, q), u -> view(u, me)));
        }
        if (is("GET/v1/search/profiles/name")) {
            User me = me();
            String t = q.getOrDefault("search_term", "").toLowerCase();
            return obj("profiles", arr(page(others(me, u -> u.profile.path("username").asText("").toLowerCase().contains(t)), q), u -> view(u, me)));
        }
        if (is("GET/v2/hot_or_not")) { // the card game deals only profiles with a photo
            User me = me();
            int lf = me.settings.path("looking_for").asInt();
            return obj("profiles", arr(page(others(me, u -> find(bookmarks, me.id, u.id) == null && !me.votedNot.contains(u.id) && lookingFor(lf, u) && u.profile.has("image")), q),
                    u -> view(u, me)));
        }
        if (is("POST/v2/hot_or_not")) {
            User me = me(), o = bySlug(b.path("slug").asText(""));
            ArrayNode l = M.createArrayNode();
            if (b.path("hot").asBoolean()) l.add(bookmarkView(addBookmark(me, o), me));
            else {
                bookmarks.removeIf(x -> x.a == me.id && x.b == o.id);
                me.votedNot.add(o.id);
            }
            return obj("bookmarks", l);
        }
        if (is("GET/v1/eyecatcher")) {
            User me = me();
            return obj("eyecatcher", arr(others(me, u -> u.eyecatcher), u -> obj("profile", view(u, me)))).put("is_eyecatcher", me.eyecatcher);
        }
        if (is("POST/v1/me/eye-catcher/buy-slot")) {
            User me = me();
            if (me.eyecatcher) throw new Fail(409, "error_already_eyecatcher");
            credit(me, -price("eyecatcher"), "redeem_eyecatcher");
            me.eyecatcher = true;
            return M.createObjectNode();
        }
        if (is("GET/v1/me/vip/status")) {
            User me = me();
            return obj("payload", obj("subscription", me.vip == null ? null : vipView(me)));
        }
        if (is("GET/v2/me/settings")) return me().settings;
        if (is("POST/v2/me/settings")) {
            User me = me();
            b.fields().forEachRemaining(e -> { if (me.settings.has(e.getKey())) me.settings.set(e.getKey(), e.getValue()); });
            me.profile.put("radar", me.settings.path("radar").asBoolean());
            return me.settings;
        }
        if (is("POST/v1/me/notificationdevice")) {
            me().devices.add(b.path("type").asText("") + "/" + b.path("token").asText(""));
            return M.createObjectNode();
        }
        if (is("DELETE/v1/me/notificationdevice/*/*")) {
            me().devices.remove(pathArg(0) + "/" + pathArg(1));
            return M.createObjectNode();
        }
        // endregion
        // region chat, live stream
        if (is("GET/v1/me/chat/conversations")) {
            User me = me();
            List<Conv> l = newest(convs, c -> c.a == me.id || (c.b == me.id && !c.msgs.isEmpty()));
            l.sort(Comparator.comparing(Api::lastAt).reversed());
            return obj("conversations", arr(page(l, q), c -> routeView(c, me)));
        }
        if (is("GET/v1/me/chat/conversation/*")) {
            User me = me();
            return obj("conversation_route", routeView(conv(me, bySlug(pathArg(0))), me));
        }
        if (is("GET/v1/me/chat/messages/*")) {
            User me = me();
            int before = q.containsKey("start_before_id") ? num(q.get("start_before_id")) : Integer.MAX_VALUE;
            List<Msg> l = new ArrayList<>(conv(me, bySlug(pathArg(0))).msgs);
            l.removeIf(m -> m.id >= before);
            int limit = num(q.get("limit")) > 0 ? num(q.get("limit")) : 30;
            return obj("messages", arr(l.subList(Math.max(0, l.size() - limit), l.size()), m -> msgView(m, me)));
        }
        if (is("POST/v1/me/chat/conversation/*/send-message")) {
            return send(me(), bySlug(pathArg(0)), 0, b.path("message").asText(""), "send_message", "send_message");
        }
        if (is("POST/v1/me/chat/conversation/*/send-gift")) {
            String gift = b.path("gift_id").asText("");
            if (!config.path("prices").has(gift)) throw new Fail(404, "error_unknown_gift");
            return send(me(), bySlug(pathArg(0)), 1, gift, gift, "redeem_gift");
        }
        if (is("POST/v1/me/chat/conversation/*/mark-as-read")) {
            User me = me(), o = bySlug(pathArg(0));
            Conv c = conv(me, o);
            String t = now();
            ArrayNode ids = M.createArrayNode();
            for (Msg m : c.msgs) if (m.to == me.id && m.readAt == null) {
                m.readAt = t;
                ids.add(m.id);
            }
            if (c.a == me.id) c.readA = t;
            else c.readB = t;
            if (ids.size() > 0) push(o, "chat_conversation_messages_read", obj("message_ids", ids).put("conversation_route_id", routeId(c, o)).put("read_at", t));
            return M.createObjectNode().put("conversation_route_id", routeId(c, me)).put("last_read_at", t);
        }
        if (is("GET/v2/livestream/notviewed")) {
            User me = me();
            boolean only = "1".equals(q.get("onlyVisitsAndBookmarks"));
            return obj("result", arr(newest(stream, e -> e.to == me.id && !e.viewed && (!only || e.type <= 1)), e -> {
                ObjectNode o = M.createObjectNode().put("id", e.id).put("stream_type", e.type).put("created_at", e.at).put("viewed", e.viewed);
                o.set("profile", view(users.get(e.from), me));
                o.set("to_profile", view(users.get(e.to), me));
                return o;
            }));
        }
        if (is("PUT/v2/livestream/setviewed")) {
            User me = me();
            int type = num(q.get("type"));
            for (Ev e : stream) if (e.to == me.id && e.type == type) e.viewed = true;
            return M.createObjectNode();
        }
        // endregion
        throw new Fail(404, "error_unknown_endpoint");
    }

    /** looking_for: 1 Him (gender 1), 2 Her (gender 0), anything else matches everyone. */
    static boolean lookingFor(int lf, User u) {
        return (lf != 1 && lf != 2) || u.profile.path("gender").asInt(-1) == (lf == 1 ? 1 : 0);
    }

    static double km(double lat, double lon, User u) {
        double la = Math.toRadians(u.profile.path("lat").asDouble()), la0 = Math.toRadians(lat);
        double dLon = Math.toRadians(u.profile.path("lon").asDouble() - lon);
        double h = Math.pow(Math.sin((la - la0) / 2), 2) + Math.cos(la0) * Math.cos(la) * Math.pow(Math.sin(dLon / 2), 2);
        return 12742 * Math.asin(Math.sqrt(h));
    }

    // region test access
    synchronized Integer userIdForKey(String k) { return k == null ? null : keys.get(k); }

    synchronized void recordPurchase(String email, String productId) {
        User u = byEmail(email);
        if (u == null) throw new IllegalArgumentException("no user " + email);
        u.purchases.add(productId);
    }

    synchronized ObjectNode user(String email) {
        User u = byEmail(email);
        if (u == null) return null;
        ObjectNode o = u.profile.deepCopy().put("credits", u.credits).put("confirmed", u.confirmed).put("confirmation_token", u.confirmToken)
                .put("reset_token", u.resetToken).put("password_hash", u.hash).put("vip", u.vip != null).put("eyecatcher", u.eyecatcher)
                .put("reports_received", count(reports, r -> r.path("to").asInt() == u.id));
        o.set("devices", M.valueToTree(u.devices));
        return o;
    }
    // endregion
}
