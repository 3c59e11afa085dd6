package com.yunos.tv.core.util;

import android.app.Activity;

import com.yunos.tv.core.aqm.ActivityQueueManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The path of pages the user went through to reach a screen: the page names of the recording
 * activities in the queue, oldest first, up to that screen.
 */
public class ActivityPathRecorder {

    private static final ActivityPathRecorder sInstance = new ActivityPathRecorder();

    /**
     * A screen that takes part in the path.
     */
    public interface PathNode {
        String getFullPageName();
    }

    public static ActivityPathRecorder getInstance() {
        return sInstance;
    }

    public List<String> getCurrentPath(PathNode node) {
        List<String> path = new ArrayList<String>();
        for (Activity a : ActivityQueueManager.getActivities()) {
            if (a instanceof PathNode) {
                path.add(((PathNode) a).getFullPageName());
            }
            if (a == node) {
                break;
            }
        }
        return path;
    }
}
