/*
 * Stand-in for the app's own server, which can't be had: a small working replacement on
 * 127.0.0.1 speaking the app's XML protocol. POST /mobile.php takes the <c m="...">
 * commands, POST /fast_upload.php the multipart uploads, and GET /m/... serves the stored files.
 * Every reply is computed from what earlier commands put in the Store. The licence check m.init
 * always refuses.
 *
 * Start: java -cp CLASSES server.JuiceServer PORT   (the app then runs with -Dserver=http://127.0.0.1:PORT/)
 * Tests: JuiceServer s = JuiceServer.start(0); s.url(); s.store(); s.stop();
 */
package server;

import java.awt.image.BufferedImage;
import java.io.*;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import server.Store.*;

public final class JuiceServer {

    static final String LICENCE_MESSAGE = "This copy of FrogJuice is not licensed. It cannot be used.";

    static final String LEGAL_TEXT = "FrogJuice terms of use. By accepting you agree that what you post"
            + " may be seen by other members, that you own the rights to what you post, that you will not"
            + " post offensive or unlawful material, and that your account may be closed if you do.";

    private static final String XML = "text/xml; charset=utf-8";

    private static final String UNAVAILABLE = Xml.fail("This cast is not available.");

    private final HttpServer http;
    private final ExecutorService pool;
    private final Store store;
    private volatile boolean verbose;

    private JuiceServer(int port, Store store) throws IOException {
        this.store = store;
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "juice-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts a server on 127.0.0.1; port 0 takes a free one. */
    public static JuiceServer start(int port) throws IOException {
        return new JuiceServer(port, new Store());
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The base URL the app takes as its `server` property. */
    public String url() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public Store store() {
        return store;
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        JuiceServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        s.verbose = true;
        System.out.println("FrogJuice server stand-in on " + s.url());
    }

    // ---- HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            byte[] body = readAll(ex.getRequestBody());
            if (path.endsWith("/mobile.php")) {
                send(ex, XML, command(new String(body, StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8));
            } else if (path.endsWith("/fast_upload.php")) {
                String reply;
                synchronized (store) {
                    reply = upload(ex.getRequestHeaders().getFirst("Content-Type"), body);
                }
                log("upload " + body.length + " bytes -> " + reply);
                send(ex, XML, reply.getBytes(StandardCharsets.UTF_8));
            } else {
                Upload u = store.uploads.get(path.substring(1));
                if (u == null) ex.sendResponseHeaders(404, -1);
                else send(ex, u.mime, u.data);
            }
        } catch (Throwable t) {
            t.printStackTrace();
            send(ex, XML, Xml.fail("Server error: " + t).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    /** Always 200 with an exact Content-Length (the client reads exactly that many bytes). */
    private static void send(HttpExchange ex, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, data.length == 0 ? -1 : data.length);
        OutputStream out = ex.getResponseBody();
        out.write(data);
        out.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0;)
            out.write(buf, 0, n);
        return out.toByteArray();
    }

    private void log(String line) {
        if (verbose)
            System.out.println(line);
    }

    // ---- commands

    /** The arguments of one command, by position. */
    private static final class Req {
        final String n;
        final List<Xml.Node> args;

        Req(Xml.Node c) {
            n = c.attr("n").trim();
            args = c.kids;
        }

        /** Value of the k-th argument of any kind, "" when absent. */
        String s(int k) {
            return k < args.size() ? args.get(k).value() : "";
        }

        /** The k-th <i> argument as a number. */
        int i(int k, int dflt) {
            int seen = 0;
            for (Xml.Node x : args)
                if (x.tag.equals("i") && seen++ == k) return num(x.value(), dflt);
            return dflt;
        }

        /** The last <b>: the status flag of j.create, the inline-thumbnail flag of the lists. */
        boolean lastB() {
            String v = "0";
            for (Xml.Node x : args)
                if (x.tag.equals("b"))
                    v = x.value();
            return "1".equals(v.trim());
        }

        /** The first <st> argument: <m n="key"><s>value</s></m>... */
        Map<String, String> st() {
            Map<String, String> out = new LinkedHashMap<>();
            for (Xml.Node x : args)
                if (x.tag.equals("st")) {
                    for (Xml.Node m : x.kids)
                        out.put(m.attr("n"), m.kids.isEmpty() ? m.value() : m.kids.get(0).value());
                    break;
                }
            return out;
        }

        List<String> values() {
            List<String> out = new ArrayList<>();
            for (Xml.Node x : args)
                out.add(x.tag.equals("st") ? st().toString() : x.value());
            return out;
        }
    }

    String command(String body) {
        Xml.Node c = Xml.parse(body);
        String m = c.attr("m");
        String reply;
        synchronized (store) {
            reply = dispatch(m, new Req(c));
        }
        log(body + "\n  -> " + reply);
        return reply;
    }

    private String dispatch(String m, Req q) {
        switch (m) {
        case "m.init": // the licence check: always refused, whatever was sent
            store.log.add(new Store.Entry(m, q.n, q.values()));
            return Xml.no().open("st").ms("type", "LICENSE").ms("message", LICENCE_MESSAGE).ms("url", "")
                    .close("st").end();
        case "m.p.check":
            return store.user(q.n) != null ? Xml.ok().s("1").end() : Xml.ok().b(false).end();
        case "m.legal":
            return Xml.ok().s(LEGAL_TEXT).end();
        case "m.carriers": {
            Xml x = Xml.ok().open("st");
            for (Map.Entry<String, String> e : store.carriers.entrySet())
                x.ms(e.getKey(), e.getValue());
            return x.close("st").end();
        }
        case "p.register":
            return register(q);
        case "m.p.login": {
            User u = store.user(q.n);
            if (u == null) return Xml.fail("No account uses this mobile number.");
            return u.password.equals(q.s(0)) ? Xml.ok().end() : Xml.fail("Invalid password.");
        }
        case "m.p.password_reset":
            store.log.add(new Store.Entry(m, q.n, q.values()));
            return store.user(q.n) == null ? Xml.fail("No account uses this mobile number.") : Xml.done();
        case "m.p.mobile_reset":
            return mobileReset(q);
        }
        User me = store.user(q.n);
        if (me == null) return Xml.fail("Please register or log in first.");
        switch (m) {
        case "p": return profile(q, me);
        case "p.text": return profileText(q, me);
        case "p.get": return getSettings(q, me);
        case "p.set": return setSettings(q, me);
        case "p.friends": return friends(q, me, false);
        case "s.p.friends": return friends(q, me, true);
        case "p.groups": return groups(q, me);
        case "p.requests": return requests(q, me);
        case "p.request": return friendRequest(q, me);
        case "p.grant": return grant(q, me);
        case "p.revoke": return revoke(q, me);
        case "p.status_request": return nudge(q, me);
        case "p.conversations": return conversations(q, me);
        case "p.conversation": return conversation(q, me);
        case "p.comments": return comments(q, me, false);
        case "j.comments": return comments(q, me, true);
        case "p.comment.set": return commentSet(q, me, false);
        case "j.comment.set": return commentSet(q, me, true);
        case "p.comment.unset":
        case "j.comment.unset": return commentUnset(q, me);
        case "j.create": return createCast(q, me);
        case "j.edit": return editCast(q, me);
        case "j.delete": return deleteCast(q, me);
        case "j.flag": return flagCast(q, me);
        case "j.share": return shareCast(q, me);
        case "j": return cast(q, me);
        case "j.text": return castText(q, me);
        case "p.juicecasts": return userCasts(q, me, false);
        case "p.status": return userCasts(q, me, true);
        case "p.channels": return channels(q, me);
        case "p.channel.unset": return channelUnset(q, me);
        case "p.alerts": return alerts(q, me);
        case "s.j.recent": return recentCasts(q, me);
        case "s.c.top": return top(q, me);
        case "s": return search(q);
        case "s.p.age_gender": return ageGender(q);
        case "s.p.recent": return recentMembers(q);
        case "m.share":
        case "m.mediabox.send":
        case "m.mediabox.share":
        case "m.p.support":
            store.log.add(new Store.Entry(m, me.phone, q.values()));
            return Xml.done();
        default:
            return Xml.fail("Unknown command " + m);
        }
    }

    // ---- registration and account

    private String register(Req q) {
        String phone = q.n, name = q.s(0).trim(), password = q.s(2), dob = q.s(3);
        if (phone.length() < 10 || phone.length() > 20)
            return Xml.fail("Enter a mobile number of 10 to 20 digits.");
        if (name.length() < 4) return Xml.fail("The profile name needs at least 4 characters.");
        if (password.length() < 6 || password.indexOf(' ') >= 0)
            return Xml.fail("The password needs at least 6 characters and no spaces.");
        if (dob.length() != 8) return Xml.fail("Enter the birth date as 8 digits.");
        if (store.user(phone) != null)
            return Xml.fail("The mobile number " + phone + " is already registered.");
        if (store.byName(name) != null) return Xml.fail("The profile name " + name + " is already taken.");
        User u = new User(store.nextId(), phone, name, password, dob, q.s(4), q.s(5), q.s(7), q.s(8));
        u.thumbnail = avatar(u);
        store.users.add(u);
        return Xml.ok().open("st").ms("result", "true").close("st").end();
    }

    /** Moves a profile to a new phone when its name and password match. */
    private String mobileReset(Req q) {
        User u = store.byName(q.s(0).trim());
        String phone = q.s(3).trim();
        if (u == null || !u.password.equals(q.s(1))) return Xml.fail("Profile name or password is wrong.");
        if (phone.length() < 10 || phone.length() > 20)
            return Xml.fail("Enter a mobile number of 10 to 20 digits.");
        User other = store.user(phone);
        if (other != null && other != u)
            return Xml.fail("The mobile number " + phone + " is already registered.");
        u.phone = phone;
        return Xml.done();
    }

    // ---- profiles and settings

    /** The profile named by argument k; "" (or the literal null) means the caller. */
    private User target(Req q, int k, User me) {
        String name = q.s(k).trim();
        return name.isEmpty() || name.equals("null") ? me : store.byName(name);
    }

    private String profile(Req q, User me) {
        User u = target(q, 0, me);
        if (u == null) return noMember(q.s(0));
        Map<String, String> f = new LinkedHashMap<>();
        boolean details = false;
        for (Xml.Node x : q.args)
            details |= x.tag.equals("i");
        if (!details) { // categories and photo
            for (String[] cat : Store.CATEGORIES)
                f.put(cat[0], cat[1]);
        } else { // every field plus the relation flags
            for (String[] cat : Store.CATEGORIES)
                for (int k = 2; k < cat.length; k++) {
                    String v = u.fields.get(cat[k]);
                    if (v != null && !v.isEmpty())
                        f.put(cat[k], v);
                }
            f.put("friends", String.valueOf(u.friends.size()));
            f.put("is_friend", flag(store.areFriends(me.name, u.name)));
            f.put("request_sent", flag(store.request(me.name, u.name) != null));
            f.put("request_received", flag(store.request(u.name, me.name) != null));
            f.put("is_channel", flag(Store.contains(me.channels, u.name)));
            int age = u.age();
            f.put("age", age < 0 ? "" : String.valueOf(age));
        }
        f.put("thumbnail", url(u.thumbnail));
        return Xml.ok().fields(f).end();
    }

    private static String noMember(String name) {
        return Xml.fail("There is no member named " + name + ".");
    }

    private static String flag(boolean b) {
        return b ? "1" : "0";
    }

    private static String[] category(String key) {
        for (String[] cat : Store.CATEGORIES)
            if (cat[0].equals(key)) return cat;
        return null;
    }

    private static boolean isField(String key) {
        for (String[] cat : Store.CATEGORIES)
            if (Arrays.asList(cat).subList(2, cat.length).contains(key)) return true;
        return false;
    }

    private String profileText(Req q, User me) {
        User u = target(q, 0, me);
        String[] cat = category(q.s(1).trim());
        if (u == null || cat == null) return Xml.fail("There is no such profile section.");
        Map<String, String> f = new LinkedHashMap<>();
        for (int k = 2; k < cat.length; k++)
            f.put(cat[k], u.fields.getOrDefault(cat[k], ""));
        return Xml.ok().fields(f).end();
    }

    private String getSettings(Req q, User me) {
        Map<String, String> f = new LinkedHashMap<>();
        for (String key : q.st().keySet()) {
            String v = key.equals("username") ? me.name : key.equals("email") ? me.email
                    : isField(key) ? me.fields.get(key) : me.settings.get(key);
            f.put(key, v == null ? "" : v);
        }
        return Xml.ok().fields(f).end();
    }

    private String setSettings(Req q, User me) {
        for (Map.Entry<String, String> e : q.st().entrySet()) {
            String key = e.getKey(), v = e.getValue();
            if (key.equals("username"))
                continue; // the profile name is fixed at registration
            if (key.equals("email"))
                me.email = v;
            else if (isField(key))
                me.fields.put(key, v.trim());
            else
                me.settings.put(key, v);
        }
        return Xml.done();
    }

    // ---- friends, requests, groups

    /** p.friends: <s>USER</s>[<s>recent</s>]<i>max</i><i>offset</i>; s.p.friends: <s>OWNER</s><s>TEXT</s>... */
    private String friends(Req q, User me, boolean search) {
        User owner = target(q, 0, me);
        if (owner == null) return noMember(q.s(0));
        String text = search ? q.s(1).trim().toLowerCase() : "";
        List<User> list = newest(store.users,
                u -> Store.contains(owner.friends, u.name) && u.name.toLowerCase().contains(text));
        Xml x = Xml.ok().open("ar");
        for (User u : page(list, q.i(0, 10), q.i(1, 0)))
            friendEntry(x, String.valueOf(u.id), u.name, thumb(u, q.lastB()), u.name, u.friends.size());
        return x.close("ar").end();
    }

    /** One friends-list entry: exactly s s s s i. */
    private static void friendEntry(Xml x, String id, String name, String thumb, String display, int count) {
        x.open("st").ms("id", id).ms("username", name).ms("thumbnail", thumb).ms("display", display)
                .mi("count", count).close("st");
    }

    private String groups(Req q, User me) {
        List<Group> list = newest(store.groups,
                g -> g.owner.equalsIgnoreCase(me.name) || Store.contains(g.members, me.name));
        Xml x = Xml.ok().open("ar");
        for (Group g : page(list, q.i(0, 10), q.i(1, 0)))
            friendEntry(x, String.valueOf(g.id), g.name, "", g.owner, g.members.size());
        return x.close("ar").end();
    }

    private String requests(Req q, User me) {
        List<FriendRequest> list = newest(store.requests, r -> r.to.equalsIgnoreCase(me.name));
        Xml x = Xml.ok().open("ar");
        for (FriendRequest r : page(list, q.i(0, 10), q.i(1, 0))) {
            User from = store.byName(r.from);
            x.open("st").mi("id", r.id).ms("display", r.from).ms("thumbnail", from == null ? "" : url(from.thumbnail))
                    .ms("type", "profile").ms("username", r.from).close("st");
        }
        return x.close("ar").end();
    }

    private String friendRequest(Req q, User me) {
        User t = store.byName(q.s(0).trim());
        if (t == null) return noMember(q.s(0));
        if (t == me) return Xml.fail("You cannot add yourself as a friend.");
        if (store.areFriends(me.name, t.name)) return Xml.fail(t.name + " is already your friend.");
        if (store.request(t.name, me.name) != null) // they asked first: this accepts
            befriend(me, t);
        else if (store.request(me.name, t.name) == null) {
            store.requests.add(new FriendRequest(store.nextId(), me.name, t.name));
            alert(t, "request_friend", me.name, me.name + " wants to be your friend", null);
        }
        return Xml.done();
    }

    private String grant(Req q, User me) {
        User from = store.byName(q.s(0).trim());
        if (from == null || store.request(from.name, me.name) == null)
            return Xml.fail("There is no friend request from " + q.s(0) + ".");
        befriend(me, from);
        return Xml.done();
    }

    /** me accepts the request of other. */
    private void befriend(User me, User other) {
        dropRequests(me, other);
        me.friends.add(other.name);
        other.friends.add(me.name);
        alert(other, "accept_friend", me.name, me.name + " accepted your friend request", null);
    }

    private void dropRequests(User a, User b) {
        for (FriendRequest r : store.requests)
            if ((r.from.equalsIgnoreCase(a.name) && r.to.equalsIgnoreCase(b.name))
                    || (r.from.equalsIgnoreCase(b.name) && r.to.equalsIgnoreCase(a.name)))
                store.requests.remove(r);
    }

    /** Declines a request or ends a friendship, in either direction. */
    private String revoke(Req q, User me) {
        User other = store.byName(q.s(0).trim());
        if (other == null) return noMember(q.s(0));
        dropRequests(me, other);
        me.friends.removeIf(n -> n.equalsIgnoreCase(other.name));
        other.friends.removeIf(n -> n.equalsIgnoreCase(me.name));
        return Xml.done();
    }

    private String nudge(Req q, User me) {
        User t = store.byName(q.s(0).trim());
        if (t == null) return noMember(q.s(0));
        alert(t, "status_request", me.name, me.name + " asks for your status", null);
        return Xml.done();
    }

    // ---- private messages

    private String conversations(Req q, User me) {
        Map<String, List<Cast>> byPartner = new LinkedHashMap<>();
        for (Message m : newest(store.messages)) {
            Cast c = store.cast(String.valueOf(m.cast));
            if (c == null || c.deleted)
                continue;
            String partner = m.from.equalsIgnoreCase(me.name) ? m.to : m.to.equalsIgnoreCase(me.name) ? m.from : null;
            if (partner != null)
                byPartner.computeIfAbsent(partner, k -> new ArrayList<>()).add(c);
        }
        Xml x = Xml.ok().open("st");
        for (String p : page(new ArrayList<>(byPartner.keySet()), q.i(1, 10), q.i(2, 0)))
            x.m(p).open("st").mi("count", byPartner.get(p).size()).ms("last", byPartner.get(p).get(0).label())
                    .close("st").close("m");
        return x.close("st").end();
    }

    private String conversation(Req q, User me) {
        String partner = q.s(0).trim();
        List<Cast> list = new ArrayList<>();
        for (Message m : newest(store.messages)) {
            Cast c = store.cast(String.valueOf(m.cast));
            if (c != null && !c.deleted && ((m.from.equalsIgnoreCase(me.name) && m.to.equalsIgnoreCase(partner))
                    || (m.to.equalsIgnoreCase(me.name) && m.from.equalsIgnoreCase(partner))))
                list.add(c);
        }
        return castArray(page(list, q.i(1, 10), q.i(2, 0)), false);
    }

    private void sendPrivate(User from, User to, Cast c) {
        store.messages.add(new Message(store.nextId(), from.name, to.name, c.id));
        alert(to, "private_juicecast", from.name, c.label(), c);
    }

    // ---- comments

    private String comments(Req q, User me, boolean onCast) {
        Cast cast = onCast ? store.cast(q.s(0)) : null;
        User u = onCast ? me : target(q, 0, me);
        if (onCast && !visible(cast, me)) return UNAVAILABLE;
        if (u == null) return noMember(q.s(0));
        String kind = onCast ? "cast" : "profile", target = onCast ? String.valueOf(cast.id) : u.name;
        List<Comment> list = newest(store.comments, c -> c.kind.equals(kind) && c.target.equalsIgnoreCase(target));
        Xml x = Xml.ok().open("st").m("comments").open("ar");
        for (Comment c : page(list, q.i(0, 10), q.i(1, 0))) {
            User author = store.byName(c.author);
            String line = !c.text.isEmpty() ? c.text : c.author + "'s " + c.type;
            x.open("st").ms("id", String.valueOf(c.id)).ms("title", line).ms("display", line).ms("username", c.author)
                    .ms("type", c.type).ms("media_type", c.type)
                    .ms("thumbnail", url("image".equals(c.type) ? c.media : author == null ? null : author.thumbnail))
                    .ms("url", url(c.media)).close("st");
        }
        return x.close("ar").close("m").close("st").end();
    }

    /** p.comment.set <s>PROFILE</s> / j.comment.set <s>JC_ID</s>, then <s>TEXT</s><s>...</s>. */
    private String commentSet(Req q, User me, boolean onCast) {
        Comment c = comment(me, onCast ? "cast" : "profile", q.s(0), "text", q.s(1), null);
        return c == null ? Xml.fail("There is nothing to comment on named " + q.s(0) + ".") : Xml.done();
    }

    /** Stores a comment and alerts the owner of what it is on; null when the target is unknown. */
    private Comment comment(User me, String kind, String target, String type, String text, String media) {
        User owner;
        Cast cast = null;
        if (kind.equals("cast")) {
            cast = store.cast(target);
            if (!visible(cast, me)) return null;
            owner = store.byName(cast.owner);
            target = String.valueOf(cast.id);
        } else {
            owner = target.trim().isEmpty() || target.equals("null") ? me : store.byName(target.trim());
            if (owner == null) return null;
            target = owner.name;
        }
        Comment c = new Comment(store.nextId(), kind, target, me.name, type, text == null ? "" : text, media);
        store.comments.add(c);
        if (owner != null && owner != me) {
            String line = c.text.isEmpty() ? me.name + " commented (" + type + ")" : c.text;
            if (cast != null)
                alert(owner, "juicecast_comment", me.name, line, cast);
            else
                alert(owner, "profile_comment", me.name, line, null);
        }
        return c;
    }

    /** <s>OWNER</s><s>COMMENT_ID</s>: the comment whose id is either argument. */
    private String commentUnset(Req q, User me) {
        for (Comment c : store.comments) {
            String id = String.valueOf(c.id);
            if (!id.equals(q.s(0).trim()) && !id.equals(q.s(1).trim()))
                continue;
            Cast cast = c.kind.equals("cast") ? store.cast(c.target) : null;
            boolean mine = c.author.equalsIgnoreCase(me.name)
                    || (cast == null ? c.target.equalsIgnoreCase(me.name) : cast.owner.equalsIgnoreCase(me.name));
            if (!mine) return Xml.fail("You can only delete your own comments.");
            store.comments.remove(c);
            return Xml.done();
        }
        return Xml.fail("That comment no longer exists.");
    }

    // ---- casts

    /**
     * <s>TEXT</s><s>SUBJECT</s><b>PRIVATE</b><s>RECIPIENT</s><s>TYPE</s> then for text <s>BODY</s><s></s>
     * (else subject and a local location), <i>w</i><i>h</i><i>duration</i><b>STATUS</b>.
     */
    private String createCast(Req q, User me) {
        Cast c = new Cast(store.nextId(), me.name, q.s(4).trim());
        c.title = q.s(0);
        c.subject = q.s(1);
        c.isPrivate = "1".equals(q.s(2));
        c.recipient = q.s(3).trim();
        c.status = q.lastB();
        User to = null;
        if (c.isPrivate && !c.recipient.isEmpty() && (to = store.byName(c.recipient)) == null)
            return noMember(c.recipient);
        if ("text".equals(c.type)) {
            c.text = q.s(5);
            c.media = put("txt", "text/plain; charset=utf-8", me.name, "text", c.text.getBytes(StandardCharsets.UTF_8));
        } else {
            c.location = q.s(6);
        }
        published(me, c);
        if (to != null)
            sendPrivate(me, to, c);
        return Xml.ok().s(String.valueOf(c.id)).end();
    }

    private void published(User me, Cast c) {
        store.casts.add(c);
        if (c.status || !c.isPrivate) // friends hear of a new status or public cast
            for (String f : me.friends) {
                User u = store.byName(f);
                if (u != null)
                    alert(u, c.status ? "status" : "juicecast", me.name, c.label(), c);
            }
    }

    private Cast own(Req q, User me) {
        Cast c = store.cast(q.s(0));
        return c != null && !c.deleted && c.owner.equalsIgnoreCase(me.name) ? c : null;
    }

    private String editCast(Req q, User me) {
        Cast c = own(q, me);
        if (c == null) return Xml.fail("You can only change your own casts.");
        Map<String, String> f = q.st();
        c.title = f.getOrDefault("title", c.title);
        c.keywords = f.getOrDefault("keywords", c.keywords);
        c.caption = f.getOrDefault("caption", c.caption);
        c.community = f.getOrDefault("community", c.community);
        c.location = f.getOrDefault("location", c.location);
        c.topic = f.getOrDefault("topic", c.topic);
        return Xml.done();
    }

    private String deleteCast(Req q, User me) {
        Cast c = own(q, me);
        if (c == null) return Xml.fail("You can only remove your own casts.");
        c.deleted = true;
        return Xml.done();
    }

    private String flagCast(Req q, User me) {
        Cast c = store.cast(q.s(0));
        if (!visible(c, me)) return UNAVAILABLE;
        c.flags.add(q.s(1));
        store.log.add(new Store.Entry("j.flag", me.phone, q.values()));
        return Xml.done();
    }

    /** Short form <i>JC</i><s>FRIEND</s> (private send); long form <s>MODE</s><s>X</s><s>Y</s><i>JC</i>. */
    private String shareCast(Req q, User me) {
        boolean shortForm = !q.args.isEmpty() && q.args.get(0).tag.equals("i");
        Cast c = store.cast(shortForm ? q.s(0) : q.s(3));
        if (!visible(c, me)) return UNAVAILABLE;
        String mode = shortForm ? "private" : q.s(0).trim();
        if (mode.equals("private") || mode.equals("friend")) {
            User to = store.byName(q.s(1).trim());
            if (to == null && !shortForm)
                to = store.byName(q.s(2).trim());
            if (to == null) return noMember(q.s(1));
            if (shortForm)
                sendPrivate(me, to, c);
            else
                alert(to, "juicecast", c.owner, me.name + " shared: " + c.label(), c);
        } else if (mode.equals("group")) {
            Group g = null;
            for (Group x : store.groups)
                if (String.valueOf(x.id).equals(q.s(1).trim()))
                    g = x;
            if (g == null) return Xml.fail("There is no such group.");
            List<String> names = new ArrayList<>(g.members);
            names.add(g.owner);
            for (String n : names) {
                User u = store.byName(n);
                if (u != null && u != me)
                    alert(u, "juicecast", c.owner, me.name + " shared: " + c.label(), c);
            }
        } else { // mobile, email, email_mobile: only recorded
            store.log.add(new Store.Entry("j.share", me.phone, q.values()));
        }
        return Xml.done();
    }

    private boolean visible(Cast c, User me) {
        if (c == null || c.deleted) return false;
        if (!c.isPrivate || c.owner.equalsIgnoreCase(me.name) || c.recipient.equalsIgnoreCase(me.name))
            return true;
        for (Message m : store.messages)
            if (m.cast == c.id && m.to.equalsIgnoreCase(me.name)) return true;
        return false;
    }

    /** j <s>JC</s><i>max</i><i>offset</i>: the cast as <st><m n="juicecast"><ar><st>...</st></ar></m></st>. */
    private String cast(Req q, User me) {
        Cast c = store.cast(q.s(0));
        if (!visible(c, me)) return UNAVAILABLE;
        Xml x = Xml.ok().open("st").m("juicecast").open("ar");
        if (q.i(1, 0) == 0) {
            c.views++;
            x.open("st").ms("id", String.valueOf(c.id)).ms("aname", c.owner).ms("aid", String.valueOf(c.id))
                    .ms("title", c.label()).ms("is_friend", flag(store.areFriends(me.name, c.owner)))
                    .ms("type", c.type).ms("media_type", c.type)
                    .ms("display", "text".equals(c.type) ? c.text : c.label()).ms("url", url(c.media)).close("st");
        }
        return x.close("ar").close("m").close("st").end();
    }

    private String castText(Req q, User me) {
        Cast c = store.cast(q.s(0));
        if (!visible(c, me)) return UNAVAILABLE;
        return Xml.ok().open("st").ms("text", c.text.isEmpty() ? c.label() : c.text).close("st").end();
    }

    /** p.juicecasts / p.status <s>USER</s><i>max</i><i>offset</i>[<b>inline</b>]. */
    private String userCasts(Req q, User me, boolean status) {
        User u = target(q, 0, me);
        if (u == null) return noMember(q.s(0));
        boolean hidden = status && u != me && "1".equals(u.settings.get("status_private"))
                && !store.areFriends(me.name, u.name);
        List<Cast> list = newest(store.casts, c -> !hidden && c.owner.equalsIgnoreCase(u.name) && !c.deleted
                && c.status == status && (!c.isPrivate || u == me));
        return castArray(page(list, q.i(0, 10), q.i(1, 0)), q.lastB());
    }

    /** An array of casts: <ar><st>id title username thumbnail type media_type play_content</st>...</ar>. */
    private String castArray(List<Cast> list, boolean inline) {
        Xml x = Xml.ok().open("ar");
        for (Cast c : list)
            x.open("st").ms("id", String.valueOf(c.id)).ms("title", c.label()).ms("username", c.owner)
                    .ms("thumbnail", thumb(c, inline)).ms("type", "juicecast").ms("media_type", c.type)
                    .ms("play_content", play(c)).close("st");
        return x.close("ar").end();
    }

    /** The text of a text cast, else the URL of its file. */
    private String play(Cast c) {
        return "text".equals(c.type) ? c.text : url(c.media);
    }

    /** Casts as <st><m n="c"><st>...</st></m>...</st> (only the keys parseContentList allows). */
    private String contents(List<Cast> list, boolean inline) {
        Xml x = Xml.ok().open("st");
        for (Cast c : list)
            x.m("c").open("st").mi("id", c.id).ms("title", c.label()).ms("username", c.owner)
                    .ms("thumbnail", thumb(c, inline)).ms("type", "juicecast").ms("media_type", c.type)
                    .ms("display", "text".equals(c.type) ? c.text : c.label()).ms("play_content", play(c))
                    .close("st").close("m");
        return x.close("st").end();
    }

    private boolean isPublic(Cast c) {
        if (c.deleted || c.isPrivate) return false;
        User owner = store.byName(c.owner);
        return !c.status || owner == null || !"1".equals(owner.settings.get("status_private"));
    }

    /** s.j.recent <i>max</i><i>offset</i>[<i>1</i>]: the trailing 1 (view mode 2) asks for inline thumbnails. */
    private String recentCasts(Req q, User me) {
        return contents(page(newest(store.casts, this::isPublic), q.i(0, 10), q.i(1, 0)), q.i(2, 0) == 1);
    }

    /**
     * s.c.top <s>CATEGORY</s><s>PERIOD</s><i>max</i><i>offset</i>: members (memberList) or casts (contents).
     * It carries no inline flag: view mode 2 decodes the thumbnails and mode 1 never reads them, so
     * they are always inline.
     */
    private String top(Req q, User me) {
        String category = q.s(0).trim(), period = q.s(1).trim();
        long since = period.startsWith("p") ? System.currentTimeMillis() - num(period.substring(1), 0) * 86400000L : 0;
        int max = q.i(0, 10), offset = q.i(1, 0);
        if (category.isEmpty()) { // members: friends plus views of their casts in the period
            Map<User, Integer> score = new LinkedHashMap<>();
            for (User u : newest(store.users))
                score.put(u, u.friends.size());
            for (Cast c : store.casts)
                if (isPublic(c) && c.created >= since && store.byName(c.owner) != null)
                    score.merge(store.byName(c.owner), 1 + c.views, Integer::sum);
            List<User> list = new ArrayList<>(score.keySet());
            list.sort((a, b) -> score.get(b) - score.get(a));
            return memberList(page(list, max, offset), true);
        }
        List<Cast> list = newest(store.casts, c -> isPublic(c) && c.type.equals(category) && c.created >= since);
        list.sort((a, b) -> b.views - a.views);
        return contents(page(list, max, offset), true);
    }

    // ---- channels and alerts

    private String channels(Req q, User me) {
        Xml x = Xml.ok().open("st").ms("total", String.valueOf(me.channels.size())).m("channel_list").open("ar");
        for (String name : page(new ArrayList<>(me.channels), q.i(0, 10), q.i(1, 0))) {
            User u = store.byName(name);
            if (u != null)
                x.open("st").ms("profile_name", u.name).ms("id", String.valueOf(u.id)).ms("avatar", url(u.thumbnail))
                        .close("st");
        }
        return x.close("ar").close("m").close("st").end();
    }

    /** <s>OWNER</s>: the channel owner's profile name. */
    private String channelUnset(Req q, User me) {
        String name = q.s(0).trim();
        for (String n : me.channels)
            if (n.equalsIgnoreCase(name)) {
                me.channels.remove(n);
                return Xml.done();
            }
        return Xml.fail("You are not subscribed to that channel.");
    }

    private void alert(User to, String type, String related, String title, Cast c) {
        store.alerts.add(new Alert(store.nextId(), to.name, type, related, title, c == null ? "" : String.valueOf(c.id),
                c == null ? "" : c.type, c == null ? "" : play(c), c == null ? related : c.owner));
    }

    /** p.alerts <i>max</i><i>offset</i> as <st><m n="a"><st>...</st></m>...</st>. */
    private String alerts(Req q, User me) {
        List<Alert> list = newest(store.alerts, a -> a.user.equalsIgnoreCase(me.name));
        Xml x = Xml.ok().open("st");
        for (Alert a : page(list, q.i(0, 10), q.i(1, 0))) {
            x.m("a").open("st").mi("id", a.related).ms("title", a.title).ms("type", a.type);
            if (!a.cast.isEmpty())
                x.ms("url", a.cast);
            x.ms("media_type", a.mediaType).ms("display", a.text).ms("username", a.owner).close("st").close("m");
        }
        return x.close("st").end();
    }

    // ---- search and browsing

    private String search(Req q) {
        String text = q.s(0).trim().toLowerCase();
        List<User> list = newest(store.users, u -> (u.name + "\n" + u.fields.getOrDefault("firstname", "") + " "
                + u.fields.getOrDefault("lastname", "")).toLowerCase().contains(text));
        Xml x = Xml.ok().open("ar");
        for (User u : page(list, q.i(0, 10), q.i(1, 0)))
            x.open("st").mi("id", u.name).ms("profile", u.name).ms("type", "profile")
                    .ms("thumbnail", thumb(u, q.lastB())).close("st");
        return x.close("ar").end();
    }

    /** <s>""|M|F</s><i>FROM</i><i>TO</i><i>max</i><i>offset</i><b>inline</b>. */
    private String ageGender(Req q) {
        String gender = q.s(0).trim();
        int from = q.i(0, 0), to = q.i(1, 999);
        List<User> list = newest(store.users, u -> (gender.isEmpty()
                || u.fields.getOrDefault("gender", "").regionMatches(true, 0, gender, 0, 1))
                && (u.age() < 0 || (u.age() >= from && u.age() <= to)));
        Xml x = Xml.ok().open("st");
        for (User u : page(list, q.i(2, 10), q.i(3, 0)))
            x.m("p").open("st").mi("id", u.name).ms("profile", u.name).ms("thumbnail", thumb(u, q.lastB()))
                    .ms("type", "profile").close("st").close("m");
        return x.close("st").end();
    }

    private String recentMembers(Req q) {
        return memberList(page(newest(store.users), q.i(0, 10), q.i(1, 0)), q.lastB());
    }

    /** Members by name: <m n="NAME"><st>thumbnail, profile</st></m>... */
    private String memberList(List<User> list, boolean inline) {
        Xml x = Xml.ok().open("st");
        for (User u : list)
            x.m(u.name).open("st").ms("thumbnail", thumb(u, inline)).ms("profile", u.name).close("st").close("m");
        return x.close("st").end();
    }

    // ---- uploads and files

    private static final Pattern NAME = Pattern.compile("(?i)\\bname=\"([^\"]*)\"");
    private static final Pattern FILENAME = Pattern.compile("(?i)filename=\"([^\"]*)\"");
    private static final Pattern TYPE = Pattern.compile("(?im)^content-type:\\s*(\\S+)");

    /** fast_upload.php: stores the file and makes a cast, a media comment or the profile photo of it. */
    private String upload(String contentType, byte[] body) {
        String boundary = "00d00e00c00a00f00";
        int b = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (b >= 0)
            boundary = contentType.substring(b + 9).split("[;, ]")[0].replace("\"", "");
        String raw = new String(body, StandardCharsets.ISO_8859_1), delim = "--" + boundary;
        Map<String, String> fields = new LinkedHashMap<>();
        byte[] file = null;
        String fileName = "", fileMime = "";
        for (int p = raw.indexOf(delim); p >= 0;) {
            int start = p + delim.length(), next = raw.indexOf(delim, start), head = raw.indexOf("\r\n\r\n", start);
            if (next < 0 || head < 0 || head > next)
                break;
            String headers = raw.substring(start, head);
            int end = raw.startsWith("\r\n", next - 2) ? next - 2 : next;
            Matcher name = NAME.matcher(headers), fn = FILENAME.matcher(headers), type = TYPE.matcher(headers);
            if (fn.find()) {
                fileName = fn.group(1);
                fileMime = type.find() ? type.group(1) : "";
                file = Arrays.copyOfRange(body, head + 4, end);
            } else if (name.find()) {
                fields.put(name.group(1), new String(body, head + 4, end - head - 4, StandardCharsets.UTF_8));
            }
            p = next;
        }
        User me = store.user(fields.getOrDefault("mobile", "").trim());
        if (me == null) return Xml.fail("Please register or log in first.");
        if (file == null) return Xml.fail("No file was sent.");
        // A private upload names its recipient (UploadForm): it becomes a message to that member.
        String to = fields.getOrDefault("recipients", "").trim();
        User recipient = to.isEmpty() ? null : store.byName(to);
        if (!to.isEmpty() && recipient == null) return noMember(to);
        String[] m = media(file, fileName, fileMime);
        // The phone's MIME says what the user made (an audio file goes up as type=video, audio/amr).
        String kind = fileMime.matches("(image|audio|video)/.*") ? fileMime.substring(0, 5) : m[2];
        if ("profile_image".equals(fields.get("type"))) {
            me.thumbnail = put(m[0], m[1], me.name, "profile_image", file);
            return Xml.ok().s(me.thumbnail).end();
        }
        String path = put(m[0], m[1], me.name, kind, file);
        String jc = fields.get("jc_id"), profile = fields.get("profile_name");
        if (jc != null || profile != null) {
            Comment c = comment(me, jc != null ? "cast" : "profile", jc != null ? jc : profile, kind,
                    fields.getOrDefault("title", ""), path);
            return c == null ? Xml.fail("There is nothing to comment on.") : Xml.ok().s(String.valueOf(c.id)).end();
        }
        Cast c = new Cast(store.nextId(), me.name, kind);
        c.media = path;
        c.title = fields.getOrDefault("title", "");
        c.isPrivate = "1".equals(fields.get("private"));
        c.status = "1".equals(fields.get("is_status"));
        c.recipient = to;
        published(me, c);
        if (recipient != null)
            sendPrivate(me, recipient, c);
        return Xml.ok().s(String.valueOf(c.id)).end();
    }

    /** Extension, MIME type and kind of the media files the app's loader accepts (3-letter extensions). */
    private static final String[][] MEDIA = { { "jpg", "image/jpeg", "image" }, { "png", "image/png", "image" },
        { "gif", "image/gif", "image" }, { "3gp", "video/3gpp", "video" }, { "mp4", "video/mp4", "video" },
        { "mpg", "video/mpeg", "video" }, { "amr", "audio/amr", "audio" }, { "wav", "audio/x-wav", "audio" } };

    /** The file's row of MEDIA: from its first bytes, else its name, else the MIME the phone sent. */
    private static String[] media(byte[] d, String fileName, String mime) {
        String head = new String(d, 0, Math.min(d.length, 12), StandardCharsets.ISO_8859_1), ext = null;
        if (head.startsWith("\u00ff\u00d8")) ext = "jpg";
        else if (head.startsWith("\u0089PNG")) ext = "png";
        else if (head.startsWith("GIF8")) ext = "gif";
        else if (head.startsWith("RIFF") && head.endsWith("WAVE")) ext = "wav";
        else if (head.startsWith("#!AMR")) ext = "amr";
        else if (head.length() == 12 && head.startsWith("ftyp", 4)) ext = head.startsWith("3g", 8) ? "3gp" : "mp4";
        if ("jpg".equals(ext) && mime.startsWith("video/"))
            ext = null; // a camera's motion-JPEG recording: a video, named by the phone
        String hint = (fileName.substring(fileName.lastIndexOf('.') + 1) + "/" + mime).toLowerCase()
                .replace("jpeg", "jpg").replace("mpeg", "mpg");
        for (String[] m : MEDIA)
            if (m[0].equals(ext) || (ext == null && hint.contains(m[0]))) return m;
        return new String[] { "bin", mime.isEmpty() ? "application/octet-stream" : mime, "video" };
    }

    /** Stores bytes under a new path m/ID.EXT and returns the path. */
    private String put(String ext, String mime, String owner, String kind, byte[] data) {
        String path = "m/" + store.nextId() + "." + ext;
        store.uploads.put(path, new Upload(path, mime, owner, kind, data));
        return path;
    }

    /** A member's first profile photo: a small PNG in a colour of their own. */
    private String avatar(User u) {
        BufferedImage img = new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB);
        int rgb = java.awt.Color.HSBtoRGB((u.name.hashCode() & 255) / 255f, 0.5f, 0.9f);
        for (int y = 0; y < 32; y++)
            for (int x = 0; x < 32; x++)
                img.setRGB(x, y, (x - 16) * (x - 16) + (y - 12) * (y - 12) < 50 || y > 24 ? 0xffffff : rgb);
        return put("png", "image/png", u.name, "avatar", png(img));
    }

    private static byte[] png(BufferedImage img) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try { ImageIO.write(img, "png", out); } catch (IOException e) { throw new UncheckedIOException(e); }
        return out.toByteArray();
    }

    private String url(String path) {
        return path == null ? "" : url() + path;
    }

    /**
     * A thumbnail: the file's URL, or with the inline flag a 32x32 PNG scaled down from the picture, in
     * base64.
     */
    private String thumbOf(String path, boolean inline) {
        if (!inline) return url(path);
        Upload u = path == null ? null : store.uploads.get(path);
        BufferedImage picture;
        try { picture = u == null ? null : ImageIO.read(new ByteArrayInputStream(u.data)); } catch (IOException e) { picture = null; }
        if (picture == null) return "";
        BufferedImage small = new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB);
        small.getGraphics().drawImage(picture, 0, 0, 32, 32, null);
        return Base64.getEncoder().encodeToString(png(small));
    }

    private String thumb(User u, boolean inline) {
        return thumbOf(u.thumbnail, inline);
    }

    private String thumb(Cast c, boolean inline) {
        User owner = store.byName(c.owner);
        String path = "image".equals(c.type) && c.media != null ? c.media : owner == null ? null : owner.thumbnail;
        return thumbOf(path, inline);
    }

    // ---- helpers

    private static int num(String s, int dflt) {
        try { return Integer.parseInt(s.trim()); } catch (RuntimeException e) { return dflt; }
    }

    private static <T> List<T> newest(List<T> list) {
        return newest(list, t -> true);
    }

    /** The items that pass, last stored first. */
    private static <T> List<T> newest(List<T> list, Predicate<T> keep) {
        List<T> out = new ArrayList<>(list);
        out.removeIf(keep.negate());
        Collections.reverse(out);
        return out;
    }

    private static <T> List<T> page(List<T> list, int max, int offset) {
        if (max <= 0)
            max = 10;
        int from = Math.max(0, Math.min(offset, list.size()));
        return list.subList(from, Math.min(list.size(), from + max));
    }
}
