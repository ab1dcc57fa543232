// Part of the stand-in for the Firebase Android client (see Firebase.java): the in-process tree of
// one root URL, its listeners, and the conversion of app objects to and from plain values.
// Not a class of the real client.
package com.firebase.client;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URI;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Keeps an in-memory tree for each URL scheme and host, shared across the process through a static
 * map, together with its auth state and the child listeners registered on it. A write replaces the
 * maps along its path with copies. Each registration then diffs its query's window against what it
 * last reported, and the resulting added, changed and removed events are posted to the main
 * looper. Completion callbacks are posted after the write, or held in a static list while offline
 * and posted once setOnline(true) runs. Push keys, key and value ordering, and reflection-based
 * object conversion support these paths.
 */
final class LocalRepo {

    private static final Map<String, LocalRepo> REPOS = new HashMap<>();
    private static boolean online = true;
    private static final List<Runnable> HELD_UNTIL_ONLINE = new ArrayList<>();

    private static final String PUSH_CHARS =
            "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";
    private static final Random RANDOM = new Random();
    private static long lastPushTime;
    private static final int[] LAST_RANDOM = new int[12];

    /** Firebase key order: keys that are 32-bit integers first, by value; then the rest as strings. */
    static final Comparator<String> KEY_ORDER = new Comparator<String>() {
        @Override
        public int compare(String a, String b) {
            Integer ia = asInt(a);
            Integer ib = asInt(b);
            if (ia != null && ib != null) {
                return ia.compareTo(ib);
            } else if (ia != null) {
                return -1;
            } else if (ib != null) {
                return 1;
            }
            return a.compareTo(b);
        }
    };

    private static final class ChildReg {
        final Query query;
        final ChildEventListener listener;
        LinkedHashMap<String, Object> shown = new LinkedHashMap<>();
        volatile boolean active = true;

        ChildReg(Query query, ChildEventListener listener) {
            this.query = query;
            this.listener = listener;
        }
    }

    private Object root;
    private AuthData auth;
    private final List<ChildReg> childRegs = new ArrayList<>();

    static synchronized LocalRepo forUrl(String url) {
        URI uri = parse(url);
        String key = uri.getScheme().toLowerCase() + "://" + uri.getRawAuthority().toLowerCase();
        LocalRepo repo = REPOS.get(key);
        if (repo == null) {
            repo = new LocalRepo();
            REPOS.put(key, repo);
        }
        return repo;
    }

    static List<String> pathOf(String url) {
        List<String> path = new ArrayList<>();
        String p = parse(url).getPath();
        if (p != null) {
            for (String part : p.split("/")) {
                if (!part.isEmpty()) {
                    path.add(part);
                }
            }
        }
        return path;
    }

    private static URI parse(String url) {
        try {
            URI uri = new URI(url);
            if (uri.getScheme() == null || uri.getRawAuthority() == null) {
                throw new IllegalArgumentException("Invalid Firebase url: " + url);
            }
            return uri;
        } catch (Exception e) {
            throw new IllegalArgumentException("Invalid Firebase url: " + url, e);
        }
    }

    static void setOnline(boolean isOnline) {
        List<Runnable> held = new ArrayList<>();
        synchronized (LocalRepo.class) {
            online = isOnline;
            if (isOnline) {
                held.addAll(HELD_UNTIL_ONLINE);
                HELD_UNTIL_ONLINE.clear();
            }
        }
        for (Runnable r : held) {
            post(r);
        }
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    // ---- authentication ----

    synchronized AuthData getAuth() {
        return auth;
    }

    synchronized void setAuth(AuthData authData) {
        auth = authData;
    }

    void authenticate(String token, final Firebase.AuthResultHandler handler) {
        if (token == null || token.trim().isEmpty()) {
            post(new Runnable() {
                @Override
                public void run() {
                    handler.onAuthenticationError(new FirebaseError(-1, "Invalid token: the token is empty"));
                }
            });
            return;
        }
        // Unlike the real client, which sends the token to the server to be verified and rejects
        // invalid or expired ones, this stub accepts any non-empty token unchecked and takes the
        // uid from its unverified payload (see uidOf).
        final AuthData data = new AuthData(token, uidOf(token));
        setAuth(data);
        post(new Runnable() {
            @Override
            public void run() {
                handler.onAuthenticated(data);
            }
        });
    }

    /** A JWT's claim d.uid or uid when the token is one; else the token itself. */
    static String uidOf(String token) {
        String[] parts = token.split("\\.");
        if (parts.length == 3) {
            try {
                JSONObject claims = new JSONObject(new String(Base64.getUrlDecoder().decode(parts[1]), "UTF-8"));
                JSONObject d = claims.optJSONObject("d");
                String uid = d != null ? d.optString("uid", null) : null;
                if (uid == null) {
                    uid = claims.optString("uid", null);
                }
                if (uid != null) {
                    return uid;
                }
            } catch (Exception ignored) {
            }
        }
        return token;
    }

    // ---- reads, writes and listeners ----

    synchronized void readOnce(Query query, final ValueEventListener listener) {
        final DataSnapshot snapshot = query.snapshot(get(root, query.path));
        post(new Runnable() {
            @Override
            public void run() {
                listener.onDataChange(snapshot);
            }
        });
    }

    synchronized void addChildListener(Query query, ChildEventListener listener) {
        ChildReg reg = new ChildReg(query, listener);
        childRegs.add(reg);
        fire(reg);
    }

    synchronized void removeChildListener(ChildEventListener listener) {
        for (int i = childRegs.size() - 1; i >= 0; i--) {
            if (childRegs.get(i).listener == listener) {
                childRegs.remove(i).active = false;
            }
        }
    }

    void write(final Firebase ref, Object plainValue, final Firebase.CompletionListener listener) {
        synchronized (this) {
            root = setAt(root, ref.path, 0, plainValue);
            for (ChildReg reg : new ArrayList<>(childRegs)) {
                fire(reg);
            }
        }
        if (listener != null) {
            Runnable done = new Runnable() {
                @Override
                public void run() {
                    listener.onComplete(null, ref);
                }
            };
            synchronized (LocalRepo.class) {
                if (!online) {
                    HELD_UNTIL_ONLINE.add(done);
                    return;
                }
            }
            post(done);
        }
    }

    /** Posts the child events between what reg last reported and what its query holds now. */
    private void fire(final ChildReg reg) {
        LinkedHashMap<String, Object> old = reg.shown;
        LinkedHashMap<String, Object> now = reg.query.window(get(root, reg.query.path));
        reg.shown = now;
        for (Map.Entry<String, Object> e : old.entrySet()) {
            if (!now.containsKey(e.getKey())) {
                final DataSnapshot snap = new DataSnapshot(e.getKey(), e.getValue(), false);
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (reg.active) {
                            reg.listener.onChildRemoved(snap);
                        }
                    }
                });
            }
        }
        // The real client also calls onChildMoved when a child's position in an ordered query
        // changes, and onCancelled when a listen is refused. This stub never calls either, so a
        // move shows up only as onChildChanged with the new previous key when the value also
        // changed, and otherwise not at all.
        String previous = null;
        for (Map.Entry<String, Object> e : now.entrySet()) {
            final DataSnapshot snap = new DataSnapshot(e.getKey(), e.getValue(), false);
            final String prev = previous;
            final boolean added = !old.containsKey(e.getKey());
            if (added || !e.getValue().equals(old.get(e.getKey()))) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (!reg.active) {
                            return;
                        }
                        if (added) {
                            reg.listener.onChildAdded(snap, prev);
                        } else {
                            reg.listener.onChildChanged(snap, prev);
                        }
                    }
                });
            }
            previous = e.getKey();
        }
    }

    private static Object get(Object node, List<String> path) {
        for (String key : path) {
            if (!(node instanceof Map)) {
                return null;
            }
            node = ((Map<?, ?>) node).get(key);
        }
        return node;
    }

    /** Copies the maps along the path, so snapshots already handed out never change. */
    private static Object setAt(Object node, List<String> path, int i, Object value) {
        if (i == path.size()) {
            return value;
        }
        LinkedHashMap<String, Object> copy = new LinkedHashMap<>();
        if (node instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) node).entrySet()) {
                copy.put((String) e.getKey(), e.getValue());
            }
        }
        String key = path.get(i);
        Object child = setAt(copy.get(key), path, i + 1, value);
        if (child == null) {
            copy.remove(key);
        } else {
            copy.put(key, child);
        }
        return copy.isEmpty() ? null : copy;
    }

    // ---- keys and ordering ----

    /** 8 characters of the time in ms, then 12 random ones, counted up when the time repeats. */
    static synchronized String nextPushKey() {
        long now = System.currentTimeMillis();
        if (now <= lastPushTime) {
            now = lastPushTime;
            int i = LAST_RANDOM.length - 1;
            while (i >= 0 && LAST_RANDOM[i] == 63) {
                LAST_RANDOM[i] = 0;
                i--;
            }
            if (i < 0) {
                now++;
            } else {
                LAST_RANDOM[i]++;
            }
        } else {
            for (int i = 0; i < LAST_RANDOM.length; i++) {
                LAST_RANDOM[i] = RANDOM.nextInt(64);
            }
        }
        lastPushTime = now;
        char[] key = new char[20];
        long t = now;
        for (int i = 7; i >= 0; i--) {
            key[i] = PUSH_CHARS.charAt((int) (t % 64));
            t /= 64;
        }
        for (int i = 0; i < LAST_RANDOM.length; i++) {
            key[8 + i] = PUSH_CHARS.charAt(LAST_RANDOM[i]);
        }
        return new String(key);
    }

    private static Integer asInt(String key) {
        if (!key.matches("-?(0|[1-9][0-9]{0,9})") || key.equals("-0")) {
            return null;
        }
        try {
            return Integer.valueOf(key);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static int rank(Object v) {
        if (v == null) {
            return 0;
        } else if (v instanceof Boolean) {
            return ((Boolean) v) ? 2 : 1;
        } else if (v instanceof Number) {
            return 3;
        } else if (v instanceof String) {
            return 4;
        }
        return 5;
    }

    /** Firebase value order: null, false, true, numbers, strings, then objects. */
    static int compareValues(Object a, Object b) {
        int ra = rank(a);
        int rb = rank(b);
        if (ra != rb) {
            return ra < rb ? -1 : 1;
        } else if (ra == 3) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        } else if (ra == 4) {
            return ((String) a).compareTo((String) b);
        }
        return 0;
    }

    // ---- app objects to and from plain values ----

    private static boolean isDataField(Field f) {
        int m = f.getModifiers();
        return !Modifier.isStatic(m) && !Modifier.isTransient(m) && !f.isSynthetic();
    }

    /** String, Boolean, Long, Double, Map, List; an app object becomes a map of its non-null fields. */
    static Object toPlain(Object v) {
        if (v == null || v instanceof String || v instanceof Boolean) {
            return v;
        } else if (v instanceof Double || v instanceof Float) {
            return ((Number) v).doubleValue();
        } else if (v instanceof Number) {
            return ((Number) v).longValue();
        } else if (v instanceof Character) {
            return v.toString();
        } else if (v instanceof Enum) {
            return ((Enum<?>) v).name();
        }
        if (v instanceof Collection || v.getClass().isArray()) {
            List<Object> list = new ArrayList<>();
            if (v instanceof Collection) {
                for (Object item : (Collection<?>) v) {
                    list.add(toPlain(item));
                }
            } else {
                for (int i = 0; i < Array.getLength(v); i++) {
                    list.add(toPlain(Array.get(v, i)));
                }
            }
            return list.isEmpty() ? null : list;
        }
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        if (v instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                Object pv = toPlain(e.getValue());
                if (pv != null) {
                    map.put(String.valueOf(e.getKey()), pv);
                }
            }
        } else {
            // The real client maps app objects with Jackson, through getters, public fields and
            // annotations. This stub reads every non-static, non-transient declared field, private
            // ones included, and ignores getters and annotations.
            for (Class<?> c = v.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
                for (Field f : c.getDeclaredFields()) {
                    if (!isDataField(f) || map.containsKey(f.getName())) {
                        continue;
                    }
                    try {
                        f.setAccessible(true);
                        Object pv = toPlain(f.get(v));
                        if (pv != null) {
                            map.put(f.getName(), pv);
                        }
                    } catch (Exception e) {
                        throw new IllegalArgumentException("Cannot store field " + f, e);
                    }
                }
            }
        }
        return map.isEmpty() ? null : map;
    }

    /** The plain value v as an instance of type; an app class is filled field by field from a map. */
    static Object fromPlain(Object v, Class<?> type) {
        if (v == null) {
            return type.isPrimitive() ? Array.get(Array.newInstance(type, 1), 0) : null;
        }
        if (type.isInstance(v)) {
            return v;
        }
        if (type == String.class && (v instanceof Number || v instanceof Boolean)) {
            return String.valueOf(v);
        }
        if (type == boolean.class && v instanceof Boolean) {
            return v;
        }
        if (v instanceof Number) {
            Number n = (Number) v;
            if (type == long.class || type == Long.class) {
                return n.longValue();
            } else if (type == int.class || type == Integer.class) {
                return n.intValue();
            } else if (type == double.class || type == Double.class) {
                return n.doubleValue();
            } else if (type == float.class || type == Float.class) {
                return n.floatValue();
            } else if (type == short.class || type == Short.class) {
                return n.shortValue();
            } else if (type == byte.class || type == Byte.class) {
                return n.byteValue();
            }
        }
        if (type.isEnum() && v instanceof String) {
            for (Object constant : type.getEnumConstants()) {
                if (((Enum<?>) constant).name().equals(v)) {
                    return constant;
                }
            }
        }
        if (!(v instanceof Map) || type.isPrimitive() || type.isInterface() || type.isArray()) {
            throw new IllegalArgumentException("Cannot read " + v + " as " + type.getName());
        }
        Map<?, ?> map = (Map<?, ?>) v;
        try {
            Constructor<?> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            Object result = constructor.newInstance();
            for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
                for (Field f : c.getDeclaredFields()) {
                    if (isDataField(f) && map.containsKey(f.getName())) {
                        f.setAccessible(true);
                        f.set(result, fromPlain(map.get(f.getName()), f.getType()));
                    }
                }
            }
            return result;
        } catch (IllegalArgumentException e) {
            throw e;
        } catch (Exception e) {
            throw new IllegalArgumentException("Cannot read a " + type.getName() + " from " + v, e);
        }
    }
}
