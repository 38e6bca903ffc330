package com.sellavan.project.butler.quickQuestion.backend.cache;

/**
 * A cache of values computed from the database. The question server initializes, clears and
 * recomputes every registered cache; the suggestor looks values up.
 **/
public interface DBBackedCache {

    /**
     * Prepares the cache for lookups; sets it initialized on success.
     **/
    public void initialize ();

    /**
     * Answers the value for the key, computing it on a miss.
     **/
    public Object lookup (Object key);

    /**
     * Computes the value for the key again from the database.
     **/
    public void recompute (Object key);

    /**
     * Computes every value held again from the database.
     **/
    public void recomputeAll ();

    /**
     * Forgets every value held; later lookups compute them again.
     **/
    public void clear ();
}
