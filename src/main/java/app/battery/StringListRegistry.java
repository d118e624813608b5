/*
 * Keeps a process-wide registry of string lists keyed by name. updateList adds or removes entries
 * and creates a list on first use, while getList returns a copy. Lists are copy-on-write and
 * stored in a concurrent map, so reads can run alongside single updates.
 */
package app.battery;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class StringListRegistry {

    public static StringListRegistry instance;

    public static StringListRegistry getInstance() {
        if (instance == null) {
            synchronized (StringListRegistry.class) {
                if (instance == null) {
                    instance = new StringListRegistry();
                }
            }
        }
        return instance;
    }

    /** key -> 字符串集合 */
    public final Map<String, List<String>> lists = new ConcurrentHashMap<>();

    /**
     * 根据key找到对应list的副本
     * @param outerIndexKey
     */
    public List<String> getList(String outerIndexKey) {
        // Null or empty keys return null, as do keys that were never created; callers must check
        // for null, not for an empty list.
        if (TextUtils.isEmpty(outerIndexKey)) {
            return null;
        }

        List<String> innerStringList = lists.get(outerIndexKey);
        if (innerStringList != null) {
            // Because this is a copy, changes to the returned list never reach the registry.
            return new ArrayList<>(innerStringList);
        }

        return null;
    }

    /**
     * Null or empty keys and values are ignored; adding the same string twice stores it twice, and
     * removal drops only the first match.
     */
    public void updateList(String outerIndexKey, String newStr, boolean isAdd) {
        if (TextUtils.isEmpty(outerIndexKey)) {
            return;
        }

        if (TextUtils.isEmpty(newStr)) {
            return;
        }

        List<String> connectionList = getOrCreateList(outerIndexKey);
        if (connectionList != null) {
            if (isAdd) {
                connectionList.add(newStr);
            } else {
                connectionList.remove(newStr);
            }
        }
    }

    /**
     * Synchronized so that two first calls for the same key cannot each put a new list and lose
     * entries added to the one that gets replaced.
     */
    public final synchronized List<String> getOrCreateList(String outerIndexKey) {
        if (TextUtils.isEmpty(outerIndexKey)) {
            return null;
        }
        if (lists.get(outerIndexKey) == null) {
            lists.put(outerIndexKey, new CopyOnWriteArrayList<>());
        }
        // Returns the stored list itself, not a copy, so changes to it update the registry
        // directly.
        return lists.get(outerIndexKey);
    }
}
