package com.sellavan.project.butler.quickQuestion.backend.cache;

import java.sql.Connection;
import java.util.Map;
import java.util.Set;

/**
 * Recomputes the exhausted and unasked topic caches on a background thread when the suggestor
 * reports topics possibly exhausted, so the request thread does not wait for the queries. Reports
 * that arrive while a recomputation is pending are folded into it.
 **/
public class TopicCacheRecomputer {

    private final Map cachesByClass;
    private boolean pending = false;

    /**
     * @param cachesByClass the server's caches keyed by class
     * @param conn the connection handed over for the background work; the caches query through
     *             their own
     **/
    public TopicCacheRecomputer(Map cachesByClass, Connection conn) {
        this.cachesByClass = cachesByClass;
    }

    public void topicsPossiblyExhausted (Set topicIds) {
        if (topicIds.isEmpty()) {
            return;
        }
        synchronized (this) {
            if (pending) {
                return;
            }
            pending = true;
        }
        Thread worker = new Thread(new Runnable() {
                public void run () {
                    synchronized (TopicCacheRecomputer.this) {
                        pending = false;
                    }
                    recompute(ExhaustedTopicCache.class, ExhaustedTopicCache.exhaustedTopicKey);
                    recompute(UnaskedTopicsCache.class, UnaskedTopicsCache.unaskedTopicKey);
                }
            }, "Topic cache recomputer");
        worker.setDaemon(true);
        worker.start();
    }

    private void recompute (Class cacheClass, Object key) {
        DBBackedCache cache = (DBBackedCache) cachesByClass.get(cacheClass);
        if (cache != null) {
            cache.recompute(key);
        }
    }
}
