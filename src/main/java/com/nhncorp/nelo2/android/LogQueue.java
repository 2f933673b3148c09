package com.nhncorp.nelo2.android;

import java.util.LinkedList;

/**
 * LogQueue, the events waiting to be sent: a normal queue, filtered before sending, and a system
 * queue of saved events, sent first as they are. Safe across threads: each call holds this
 * queue's lock.
 */
class LogQueue {

    private final LinkedList<NeloEvent> queue = new LinkedList<>();

    private final LinkedList<NeloEvent> sysQueue = new LinkedList<>();

    public synchronized void put(NeloEvent event) {
        queue.add(event);
    }

    /** The oldest event, or null when none waits. */
    public synchronized NeloEvent get() {
        return queue.poll();
    }

    public synchronized int size() {
        return queue.size();
    }

    public synchronized void sysPut(NeloEvent event) {
        sysQueue.add(event);
    }

    /** The oldest system event, or null when none waits. */
    public synchronized NeloEvent sysGet() {
        return sysQueue.poll();
    }

    public synchronized int sysSize() {
        return sysQueue.size();
    }
}
