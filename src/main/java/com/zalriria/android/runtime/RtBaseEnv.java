/*
 * Holds process-wide static state: a key/value map and a listener list, each guarded by
 * synchronizing on itself. broadcast hands a message to deliver on the main thread, either
 * directly or through a lazily created main-looper Handler. deliver calls each registered listener
 * in registration order.
 */
package com.zalriria.android.runtime;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Process-wide runtime: a key/value store shared by every screen and a message bus. Messages are
 * handed to every ear on the main thread: at once when broadcast from it, else posted there.
 */
public class RtBaseEnv {

    /**
     * A value stays until rmv removes it or set replaces it under the same key; HashMap allows
     * null keys and values.
     */
    private static final Map<String, Object> sValues = new HashMap<String, Object>();
    private static final List<MsgEar> sEars = new ArrayList<MsgEar>();
    private static Handler sMainHandler;

    public static class Msg {
        public String name;
        public Object data;

        public Msg(String name, Object data) {
            this.name = name;
            this.data = data;
        }

        public static Msg obtain(String name, Object data) {
            return new Msg(name, data);
        }
    }

    public interface MsgEar {
        public void onMsg(Msg msg);
    }

    public static Object get(String key) {
        synchronized (sValues) {
            return sValues.get(key);
        }
    }

    public static void set(String key, Object value) {
        synchronized (sValues) {
            sValues.put(key, value);
        }
    }

    public static Object rmv(String key) {
        synchronized (sValues) {
            return sValues.remove(key);
        }
    }

    public static void listen(MsgEar ear) {
        if (ear == null) {
            return;
        }
        synchronized (sEars) {
            // A listener added twice is kept once, so it hears each message once.
            if (!sEars.contains(ear)) {
                sEars.add(ear);
            }
        }
    }

    public static void unlisten(MsgEar ear) {
        synchronized (sEars) {
            sEars.remove(ear);
        }
    }

    public static void broadcast(final Msg msg) {
        if (msg == null) {
            return;
        }
        // On the main thread delivery is synchronous: every listener has run by the time broadcast
        // returns.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            deliver(msg);
            return;
        }
        // The class lock keeps two background threads from each creating a Handler.
        synchronized (RtBaseEnv.class) {
            if (sMainHandler == null) {
                sMainHandler = new Handler(Looper.getMainLooper());
            }
        }
        // Posted messages are delivered in posting order, after whatever the main thread is doing;
        // the listener list is read at delivery time, not at broadcast.
        sMainHandler.post(new Runnable() {
            @Override
            public void run() {
                deliver(msg);
            }
        });
    }

    private static void deliver(Msg msg) {
        List<MsgEar> ears;
        synchronized (sEars) {
            // a copy: an ear may listen or unlisten while it hears
            ears = new ArrayList<MsgEar>(sEars);
        }
        for (MsgEar ear : ears) {
            ear.onMsg(msg);
        }
    }
}
