/*
 * Keeps one process-wide list of activities so that a caller can close every screen but one.
 * getInstance builds the single instance on first use. addActivity and removeActivity keep the
 * list current. finishExceptMyActivity walks a snapshot of the list and asks every other activity
 * to finish.
 */
package com.gallarel;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Registry of the live activities. BaseActivity adds itself in onCreate and removes itself in
 * onDestroy, so the list holds every BaseActivity that has been created and not yet destroyed, in
 * creation order.
 */
public class ActivityManagement {
    private static ActivityManagement instance;
    private final List<Activity> activities = new ArrayList<>();

    private ActivityManagement() {
    }

    /**
     * The method is synchronized, so the null check and the creation act as one step, and
     * concurrent first calls still share one instance.
     */
    public static synchronized ActivityManagement getInstance() {
        if (instance == null) {
            instance = new ActivityManagement();
        }
        return instance;
    }

    /**
     * 登记一个Activity(重复登记只保留一份)
     */
    public void addActivity(Activity activity) {
        // contains compares with equals, which for Activity is identity, so registering the same
        // object twice changes nothing; null is ignored.
        if (activity != null && !activities.contains(activity)) {
            activities.add(activity);
        }
    }

    /**
     * 移除一个Activity
     */
    public void removeActivity(Activity activity) {
        // Removing a null or unregistered activity leaves the list unchanged.
        activities.remove(activity);
    }

    /**
     * 当前登记的Activity数量
     */
    public int getActivityNum() {
        return activities.size();
    }

    /**
     * 结束除keep以外的所有已登记Activity. Each one leaves the list when its onDestroy runs; a copy
     * is walked so that this works however finish() is delivered.
     */
    public static void finishExceptMyActivity(Activity keep) {
        List<Activity> copy = new ArrayList<>(getInstance().activities);
        for (Activity activity : copy) {
            // isFinishing skips activities that are already closing, so finish is never asked
            // twice; when keep is null, every registered activity is finished.
            if (activity != keep && !activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
