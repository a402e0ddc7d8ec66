/*
 * Stand-in for the app server's database: the in-memory store behind JuiceServer. Everything the
 * phone's commands write lands here, and every reply is read from here.
 * The fields are public so tests can check what the app stored; JuiceServer changes them only while
 * holding this object's lock.
 */
package server;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Predicate;

public final class Store {

    /** Profile field keys by category, as p.text serves and p.set saves them. */
    public static final String[][] CATEGORIES = {
        { "basic", "Basic info", "firstname", "lastname", "zip", "aboutme", "meet", "homepage", "hometown" },
        { "personal", "Personal", "gender", "status", "children", "orientation", "ethnicity", "faith", "smoker",
            "drinker" },
        { "interests", "Interests", "likes_dislikes", "blogging", "music", "movies", "sports", "tv", "travels",
            "video_games" },
        { "background", "Background", "high_school", "college", "education", "occupation" },
    };

    /** A registered member. Its phone is the `n` of every command it sends. */
    public static final class User {
        public final int id;
        public volatile String phone;
        public final String name;
        public volatile String password;
        public final String dob, carrier, appId, lang, country;
        public volatile String email = "";
        /** Path of the profile image in {@link Store#uploads}. */
        public volatile String thumbnail;
        public final long joined = System.currentTimeMillis();
        /** Profile fields (the keys of {@link Store#CATEGORIES}). */
        public final Map<String, String> fields = new ConcurrentHashMap<>();
        /** alert_email, alert_sms (yes/no), alert_wakeup, status_private (0/1), and any other p.set key. */
        public final Map<String, String> settings = new ConcurrentHashMap<>();
        /** Profile names of friends (kept on both sides). */
        public final List<String> friends = new CopyOnWriteArrayList<>();
        /** Profile names of the channels this member subscribes to. */
        public final List<String> channels = new CopyOnWriteArrayList<>();

        User(int id, String phone, String name, String password, String dob, String carrier,
                String appId, String lang, String country) {
            this.id = id; this.phone = phone; this.name = name; this.password = password; this.dob = dob;
            this.carrier = carrier; this.appId = appId; this.lang = lang; this.country = country;
            settings.put("alert_email", "yes");
            settings.put("alert_sms", "no");
            settings.put("alert_wakeup", "0");
            settings.put("status_private", "0");
        }

        /** Age in years from the 8-char birth date (YYYYMMDD or MMDDYYYY), or -1. */
        public int age() {
            try {
                int a = Integer.parseInt(dob.substring(0, 4)), b = Integer.parseInt(dob.substring(4));
                int year = a > 1800 ? a : b % 10000, mmdd = a > 1800 ? b : a;
                java.time.LocalDate now = java.time.LocalDate.now();
                int age = now.getYear() - year;
                return now.getMonthValue() * 100 + now.getDayOfMonth() < mmdd ? age - 1 : age;
            } catch (RuntimeException e) {
                return -1;
            }
        }
    }

    /** A cast: public, status or private (a private message when it has a recipient). */
    public static final class Cast {
        public final int id;
        public final String owner;
        /** text, image, audio or video */
        public final String type;
        public volatile String title = "", subject = "", text = "", keywords = "", caption = "",
                location = "", topic = "", community = "", recipient = "";
        /** Path of the media file in {@link Store#uploads} (null for text casts). */
        public volatile String media;
        public volatile boolean isPrivate, status, deleted;
        public volatile int views;
        public final long created = System.currentTimeMillis();
        public final List<String> flags = new CopyOnWriteArrayList<>();

        Cast(int id, String owner, String type) { this.id = id; this.owner = owner; this.type = type; }

        /** The line lists show for it. */
        public String label() {
            if (!title.isEmpty())
                return title;
            if ("text".equals(type) && !text.isEmpty())
                return text;
            return subject.isEmpty() ? owner + "'s " + type : subject;
        }
    }

    /** A comment on a profile (kind "profile", target = profile name) or a cast ("cast", target = id). */
    public static final class Comment {
        public final int id;
        public final String kind, target, author, type, text, media;
        public final long created = System.currentTimeMillis();

        Comment(int id, String kind, String target, String author, String type, String text, String media) {
            this.id = id; this.kind = kind; this.target = target; this.author = author;
            this.type = type; this.text = text; this.media = media;
        }
    }

    /** A pending friend request. */
    public static final class FriendRequest {
        public final int id;
        public final String from, to;

        FriendRequest(int id, String from, String to) { this.id = id; this.from = from; this.to = to; }
    }

    /** A cast sent privately from one member to another. */
    public static final class Message {
        public final int id, cast;
        public final String from, to;

        Message(int id, String from, String to, int cast) {
            this.id = id; this.from = from; this.to = to; this.cast = cast;
        }
    }

    /** An event shown in a member's new-alerts list. */
    public static final class Alert {
        public final int id;
        public final String user, type, related, title, cast, mediaType, text, owner;

        Alert(int id, String user, String type, String related, String title, String cast,
                String mediaType, String text, String owner) {
            this.id = id; this.user = user; this.type = type; this.related = related; this.title = title;
            this.cast = cast; this.mediaType = mediaType; this.text = text; this.owner = owner;
        }
    }

    /** A group of members a cast can be shared with. */
    public static final class Group {
        public final int id;
        public final String owner, name;
        public final List<String> members = new CopyOnWriteArrayList<>();

        Group(int id, String owner, String name) { this.id = id; this.owner = owner; this.name = name; }
    }

    /** Stored bytes served by GET at /path. */
    public static final class Upload {
        public final String path, mime, owner, kind;
        public final byte[] data;

        Upload(String path, String mime, String owner, String kind, byte[] data) {
            this.path = path; this.mime = mime; this.owner = owner; this.kind = kind; this.data = data;
        }
    }

    /** A request that has no effect beyond being recorded (invites, e-mail shares, support...). */
    public static final class Entry {
        public final String kind, user;
        public final List<String> args;

        Entry(String kind, String user, List<String> args) {
            this.kind = kind; this.user = user; this.args = args;
        }

        public String toString() { return kind + " " + user + " " + args; }
    }

    public final List<User> users = new CopyOnWriteArrayList<>();
    public final List<Cast> casts = new CopyOnWriteArrayList<>();
    public final List<Comment> comments = new CopyOnWriteArrayList<>();
    public final List<FriendRequest> requests = new CopyOnWriteArrayList<>();
    public final List<Message> messages = new CopyOnWriteArrayList<>();
    public final List<Alert> alerts = new CopyOnWriteArrayList<>();
    public final List<Group> groups = new CopyOnWriteArrayList<>();
    /** Uploaded and generated files by path (e.g. "m/12.jpg"). */
    public final Map<String, Upload> uploads = new ConcurrentHashMap<>();
    /** Carrier code to name, for m.carriers. The app always sends carrier code "1". */
    public final Map<String, String> carriers = new ConcurrentHashMap<>();
    /** Recorded requests (m.init, m.p.password_reset, m.share, j.share by e-mail, m.mediabox.*, m.p.support...). */
    public final List<Entry> log = new CopyOnWriteArrayList<>();

    private final AtomicInteger seq = new AtomicInteger(0);

    public Store() {
        carriers.put("1", "Default carrier");
    }

    /** One id sequence for everything, so a comment id never equals a cast id. */
    int nextId() { return seq.incrementAndGet(); }

    // ---- lookups

    /** The member whose phone this is, or null. */
    public User user(String phone) { return first(users, u -> u.phone.equals(phone)); }

    /** The member with this profile name (any case), or null. */
    public User byName(String name) { return first(users, u -> u.name.equalsIgnoreCase(name)); }

    public Cast cast(String id) {
        return first(casts, c -> String.valueOf(c.id).equals(id == null ? null : id.trim()));
    }

    public FriendRequest request(String from, String to) {
        return first(requests, r -> r.from.equalsIgnoreCase(from) && r.to.equalsIgnoreCase(to));
    }

    public boolean areFriends(String a, String b) {
        User u = byName(a);
        return u != null && contains(u.friends, b);
    }

    /** The recorded requests of one kind (a command name). */
    public List<Entry> log(String kind) {
        List<Entry> out = new ArrayList<>(log);
        out.removeIf(e -> !e.kind.equals(kind));
        return out;
    }

    static boolean contains(List<String> names, String name) {
        return names.stream().anyMatch(n -> n.equalsIgnoreCase(name));
    }

    private static <T> T first(List<T> list, Predicate<T> test) {
        for (T t : list)
            if (test.test(t)) return t;
        return null;
    }

    // ---- data no command creates (channels and groups are seed data)

    /** Subscribes a member to another member's channel. */
    public synchronized void addChannel(String member, String channelOwner) {
        User u = byName(member);
        if (u != null && byName(channelOwner) != null && !contains(u.channels, channelOwner))
            u.channels.add(byName(channelOwner).name);
    }

    /** Creates a group owned by a member; returns it. */
    public synchronized Group addGroup(String owner, String name, String... members) {
        Group g = new Group(nextId(), owner, name);
        g.members.addAll(Arrays.asList(members));
        groups.add(g);
        return g;
    }
}
