// Stand-in for the Firebase Android client's com.firebase.client.Query (in-process, see Firebase.java).
// A location in the local tree with an order (by key, or by a named child), an optional end value
// and an optional limit to the last n children.
package com.firebase.client;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Query {

    final LocalRepo repo;
    final List<String> path;
    private final String orderBy;
    private final int limitLast;
    private final Object end;

    Query(LocalRepo repo, List<String> path, String orderBy, int limitLast, Object end) {
        this.repo = repo;
        this.path = path;
        this.orderBy = orderBy;
        this.limitLast = limitLast;
        this.end = end;
    }

    public Query orderByChild(String childKey) {
        return new Query(repo, path, childKey, limitLast, end);
    }

    public Query limitToLast(int limit) {
        return new Query(repo, path, orderBy, limit, end);
    }

    /** Keeps the children whose order value is at most this one (inclusive). */
    public Query endAt(double value) {
        return new Query(repo, path, orderBy, limitLast, value);
    }

    /** Answers once, on the main thread, with the data as it stands now. */
    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        repo.readOnce(this, listener);
    }

    /** Reports the children now in the query at once, then every change to them, on the main thread. */
    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        repo.addChildListener(this, listener);
        return listener;
    }

    public void removeEventListener(ChildEventListener listener) {
        repo.removeChildListener(listener);
    }

    boolean isConstrained() {
        return orderBy != null || limitLast >= 0 || end != null;
    }

    private Object orderValue(Map.Entry<String, Object> child) {
        if (orderBy == null) {
            return child.getKey();
        }
        Object v = child.getValue();
        return v instanceof Map ? ((Map<?, ?>) v).get(orderBy) : null;
    }

    /** The children of node that this query holds, in its order. */
    LinkedHashMap<String, Object> window(Object node) {
        LinkedHashMap<String, Object> result = new LinkedHashMap<>();
        if (!(node instanceof Map)) {
            return result;
        }
        List<Map.Entry<String, Object>> entries = new ArrayList<>();
        for (Map.Entry<?, ?> e : ((Map<?, ?>) node).entrySet()) {
            entries.add(new java.util.AbstractMap.SimpleEntry<>((String) e.getKey(), (Object) e.getValue()));
        }
        Collections.sort(entries, new Comparator<Map.Entry<String, Object>>() {
            @Override
            public int compare(Map.Entry<String, Object> a, Map.Entry<String, Object> b) {
                int c = orderBy == null ? LocalRepo.KEY_ORDER.compare(a.getKey(), b.getKey())
                        : LocalRepo.compareValues(orderValue(a), orderValue(b));
                return c != 0 ? c : LocalRepo.KEY_ORDER.compare(a.getKey(), b.getKey());
            }
        });
        if (end != null) {
            List<Map.Entry<String, Object>> kept = new ArrayList<>();
            for (Map.Entry<String, Object> e : entries) {
                Object v = orderValue(e);
                int c = orderBy == null ? LocalRepo.KEY_ORDER.compare((String) v, String.valueOf(end))
                        : LocalRepo.compareValues(v, end);
                if (c <= 0) {
                    kept.add(e);
                }
            }
            entries = kept;
        }
        if (limitLast >= 0 && entries.size() > limitLast) {
            entries = entries.subList(entries.size() - limitLast, entries.size());
        }
        for (Map.Entry<String, Object> e : entries) {
            result.put(e.getKey(), e.getValue());
        }
        return result;
    }

    /** What a value listener on this query sees of node. */
    DataSnapshot snapshot(Object node) {
        String key = path.isEmpty() ? null : path.get(path.size() - 1);
        if (node instanceof Map) {
            LinkedHashMap<String, Object> w = window(node);
            return new DataSnapshot(key, w.isEmpty() ? null : w, true);
        }
        return new DataSnapshot(key, isConstrained() ? null : node, true);
    }
}
