package com.evrarex.fpe.jpos;

import java.util.EventObject;
import java.util.LinkedList;

/**
 * First in, first out queue of the events a device service holds for delivery. Callers lock it
 * themselves.
 */
public class EventQueue {
    private final LinkedList events = new LinkedList();

    public void put(EventObject evt) {
        events.addLast(evt);
    }

    public EventObject get() {
        return (EventObject) events.removeFirst();
    }

    public boolean isEmpty() {
        return events.isEmpty();
    }

    public int size() {
        return events.size();
    }

    public void clear() {
        events.clear();
    }
}
