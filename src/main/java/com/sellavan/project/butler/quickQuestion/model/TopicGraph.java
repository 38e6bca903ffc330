/*
 * Keeps one process-wide registry of topics keyed by id, plus directed links from each topic to
 * its subtopics and back to its supertopics. Every public method is static and forwards to the
 * single private instance THE_GRAPH, whose constructor seeds the registry with the root topic.
 * connect records each link in both maps, so the parent and child views stay mirror images. The
 * two iterators walk either map breadth-first from a start topic. Link reads and writes lock the
 * topic involved and then the link map, while the id map is locked on its own.
 */
package com.sellavan.project.butler.quickQuestion.model;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;

public class TopicGraph {
    /**
     * Breadth-first walk: next takes the head of the FIFO queue, marks it visited and appends its
     * unseen neighbours, so the start topic comes first and nearer topics come before farther
     * ones. Neighbours are read when a topic is returned, not when the iterator is built, so links
     * added during the walk can still be reached.
     */
    static class TopicGraphIterator implements Iterator {

        private TopicGraphIterator(final Topic seed, final boolean upward) {
            queue.addLast(seed);
            this.upward = upward;
        }
        
        public boolean hasNext() {
            return !queue.isEmpty();
        }

        public Object next() throws NoSuchElementException {
            if (hasNext()) {
                final Topic current = (Topic)queue.removeFirst();
                expandElement(current);
                return current;
            }
            throw new NoSuchElementException();
        }

        public void remove() throws IllegalStateException, UnsupportedOperationException {
            throw new UnsupportedOperationException();
        }

        private void expandElement(final Topic current) {
            visited.add(current);
            final Set followers = upward ? parents(current) : children(current);
            final Iterator elements = followers.iterator();
            while (elements.hasNext()) {
                final Topic element = (Topic)elements.next();
                // Topics already returned or queued are not queued again, so a cycle in the links
                // cannot make the walk endless and a shared topic is returned once.
                if (!visited.contains(element) && !queue.contains(element))
                    queue.addLast(element);
            }
        }
        
        private final Set                   visited = new HashSet();
        private final LinkedList            queue = new LinkedList();
        private final boolean               upward;
    }
    
    /**
     * Returns the topic already registered under id, in which case title is ignored, or else
     * registers a new one, so equal ids always give the same Topic object.
     */
    public static Topic getTopic(final String id, final String title) {
        return THE_GRAPH.internTopic(id, title);
    }

    /**
     * Returns null when nothing has been registered under id.
     */
    public static Topic getTopic(final String id) {
        return THE_GRAPH.lookupTopic(id);
    }

    /**
     * Connecting the same pair twice changes nothing, because links are held in sets.
     */
    public static void connect(final Topic superTopic, final Topic subTopic) {
        THE_GRAPH.connectTopics(superTopic, subTopic);
    }

    /**
     * Read-only view that is never null; a topic without parents gives an empty set.
     */
    public static Set parents(final Topic topic) {
        return Collections.unmodifiableSet(THE_GRAPH.getParents(topic));
    }
    
    public static Set children(final Topic topic) {
        return Collections.unmodifiableSet(THE_GRAPH.getChildren(topic));
    }
    
    public static Iterator upward(final Topic start) {
        return new TopicGraphIterator(start, true);
    }

    public static Iterator downward(final Topic start) {
        return new TopicGraphIterator(start, false);
    }

    private TopicGraph() {
        idsToTopics.put(ROOT_ID, ROOT);
    }
    
    private Topic internTopic(final String id, final String title) {
        Topic topic = null;
        // Lookup and insert happen under one lock, so two callers with the same new id cannot both
        // create a Topic.
        synchronized (idsToTopics) {
            topic = (Topic)idsToTopics.get(id);
            if (topic == null) {
                topic = new Topic(id, title);
                idsToTopics.put(id, topic);
            }
        }
        return topic;
    }

    private Topic lookupTopic(final String id) {
        Topic topic = null;
        synchronized (idsToTopics) {
            topic = (Topic)idsToTopics.get(id);
        }
        return topic;
    }

    /**
     * Each direction is written under the lock of the topic whose link set changes, and then under
     * the lock of the link map.
     */
    private void connectTopics(final Topic superTopic, final Topic subTopic) {
        synchronized (superTopic) {
            updateLink(childrenLinks, superTopic, subTopic);
        }
        synchronized (subTopic) {
            updateLink(parentLinks, subTopic, superTopic);
        }
    }

    /**
     * Creates the target set on the first link from key; later links add to that set, and a
     * duplicate value leaves it unchanged.
     */
    private static void updateLink(final Map links, final Topic key, final Topic value) {
        synchronized (links) {
            Set pointedTo = (Set)links.get(key);
            if (pointedTo == null) {
                pointedTo = new HashSet();
                links.put(key, pointedTo);
            }
            pointedTo.add(value);
        }
    }

    private Set getParents(final Topic key) {
        synchronized (key) {
            return getLinks(parentLinks, key);
        }
    }
    
    private Set getChildren(final Topic key) {
        synchronized (key) {
            return getLinks(childrenLinks, key);
        }
    }
    
    /**
     * Returns the stored set itself, or the shared empty set when key has no links; the public
     * accessors wrap the result read-only before it leaves the class.
     */
    private static Set getLinks(final Map links, final Topic key) {
        synchronized (links) {
            Set pointedTo = (Set)links.get(key);
            if (pointedTo == null)
                pointedTo = Collections.EMPTY_SET;
            return pointedTo;
        }
    }
    
    private final Map                   idsToTopics = new HashMap();
    /**
     * Maps each topic to the set of its supertopics; childrenLinks holds the reverse direction.
     */
    private final Map                   parentLinks = new HashMap();
    private final Map                   childrenLinks = new HashMap();
    
    private static final String         ROOT_ID = "331E190FA462643538383066342D396332392D313162312D396461642D633337393633366637323730";
    private static final Topic          ROOT = new Topic(ROOT_ID, "General");
    // Created after ROOT, which its constructor registers.
    private static final TopicGraph     THE_GRAPH = new TopicGraph();
    /**
     * Holds only ROOT.
     */
    public static final Topic []        DEFAULT_TOPICS = new Topic [] { ROOT };
 }
