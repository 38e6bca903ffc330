package com.sellavan.project.butler.quickQuestion.backend.cache;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Holds the values of a DBBackedCache in a synchronized map, together with the connection that
 * the subclass computes them through.
 **/
public abstract class AbstractDBBackedCache implements DBBackedCache {

    protected final Connection dbConnection;
    protected boolean initialized = false;
    protected final Map internalCache = Collections.synchronizedMap(new HashMap());

    protected AbstractDBBackedCache(Connection conn) {
        this.dbConnection = conn;
    }

    protected void noteValue (Object key, Object value) {
        internalCache.put(key, value);
    }

    /**
     * @throws IllegalStateException until initialize succeeds
     */
    public Object lookup (Object key) {
        if (!initialized) {
            throw new IllegalStateException ("Cache not initialized");
        }
        // A value cleared or never computed is computed now.
        if (!internalCache.containsKey(key)) {
            recompute(key);
        }
        return internalCache.get(key);
    }

    public void recomputeAll () {
        // Copies the keys first, since recompute may replace the entries.
        Iterator keys = new ArrayList(internalCache.keySet()).iterator();
        while (keys.hasNext()) {
            recompute(keys.next());
        }
    }

    public void clear () {
        internalCache.clear();
    }
}
