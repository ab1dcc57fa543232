// Stand-in for the Firebase Android client's com.firebase.client.DataSnapshot (in-process, see Firebase.java).
// An unchanging copy of one node of the local tree: plain values (String, Long, Double, Boolean,
// Map, List). A query's snapshot keeps the query's order; any other node lists its children by key.
package com.firebase.client;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class DataSnapshot {

    private final String key;
    private final Object value;
    private final boolean ordered;

    DataSnapshot(String key, Object value, boolean ordered) {
        this.key = key;
        this.value = value;
        this.ordered = ordered;
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof Map) {
            Map<?, ?> map = (Map<?, ?>) value;
            List<String> keys = new ArrayList<>();
            for (Object k : map.keySet()) {
                keys.add((String) k);
            }
            if (!ordered) {
                Collections.sort(keys, LocalRepo.KEY_ORDER);
            }
            for (String k : keys) {
                children.add(new DataSnapshot(k, map.get(k), false));
            }
        } else if (value instanceof List) {
            List<?> list = (List<?>) value;
            for (int i = 0; i < list.size(); i++) {
                children.add(new DataSnapshot(String.valueOf(i), list.get(i), false));
            }
        }
        return children;
    }

    /** Maps the stored value onto the given class: plain types as they are, other classes by their fields. */
    @SuppressWarnings("unchecked")
    public <T> T getValue(Class<T> valueType) {
        return (T) LocalRepo.fromPlain(value, valueType);
    }
}
