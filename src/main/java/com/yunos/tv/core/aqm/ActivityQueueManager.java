package com.yunos.tv.core.aqm;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The process's activities, oldest first; the one last created or resumed is on top. Activities
 * report themselves (BaseActivity does, in onCreate, onResume and onDestroy).
 */
public class ActivityQueueManager {

    private static final List<WeakReference<Activity>> sQueue = new ArrayList<WeakReference<Activity>>();

    /**
     * Puts the activity on top, adding it when it is not yet in the queue.
     */
    public static synchronized void onTop(Activity activity) {
        remove(activity);
        sQueue.add(new WeakReference<Activity>(activity));
    }

    public static synchronized void remove(Activity activity) {
        Iterator<WeakReference<Activity>> it = sQueue.iterator();
        while (it.hasNext()) {
            Activity a = it.next().get();
            if (a == null || a == activity) {
                it.remove();
            }
        }
    }

    public static synchronized Activity getTop() {
        for (int i = sQueue.size() - 1; i >= 0; i--) {
            Activity a = sQueue.get(i).get();
            if (a != null) {
                return a;
            }
        }
        return null;
    }

    /**
     * The living activities, oldest first.
     */
    public static synchronized List<Activity> getActivities() {
        List<Activity> list = new ArrayList<Activity>();
        for (WeakReference<Activity> ref : sQueue) {
            Activity a = ref.get();
            if (a != null) {
                list.add(a);
            }
        }
        return list;
    }
}
