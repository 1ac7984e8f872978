/*
 * A single shared wrapper around EventBus.getDefault(): Instance() creates it on first use, and
 * register, unregister and post all go to the default bus.
 */
package com.elvirio.library.manager;

import org.greenrobot.eventbus.EventBus;

/**
 * Wraps the default EventBus.
 */
public class EventBusManager {

    private static volatile EventBusManager instance = null;

    public static EventBusManager Instance() {
        // Double-checked locking: the lock is taken only while the instance is missing, and
        // volatile makes the fully built instance visible to other threads.
        if (instance == null) {
            synchronized (EventBusManager.class) {
                if (instance == null) {
                    instance = new EventBusManager();
                }
            }
        }
        return instance;
    }

    public void register(Object subscriber) {
        // Skipping subscribers that are already registered avoids the exception EventBus throws on
        // a second register of the same object.
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber);
        }
    }

    public void unregister(Object subscriber) {
        EventBus.getDefault().unregister(subscriber);
    }

    public void post(Object event) {
        EventBus.getDefault().post(event);
    }
}
