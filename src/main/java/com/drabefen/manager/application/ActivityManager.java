/*
 * Keeps a stack of weak references to the app's AppCompatActivity instances, so callers can find
 * or finish screens without keeping them in memory. addActivity pushes references and
 * removeActivity takes them out. The query methods read the bottom, the top or a class match,
 * while the kill and finish methods call finish on live activities and prune entries as they go.
 * An entry whose activity has been collected stays until one of the pruning loops reaches it. The
 * stack is created only by addActivity, so every other method expects at least one addActivity
 * call to have happened first.
 */
package com.drabefen.manager.application;

import android.app.Activity;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.drabefen.log.Logger;
import com.drabefen.manager.util.UiHelper;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.ListIterator;
import java.util.NoSuchElementException;
import java.util.Stack;

/**
 * activity管理类，单例
 */

public class ActivityManager {
    private static final String TAG = "ActivityManager";


    /**
     * Created lazily by getInstance; the private constructor keeps it the sole instance.
     */
    private static ActivityManager instance;

    /**
     * Index 0 is the oldest entry (bottom) and the last element the newest (top); iteration runs
     * bottom to top. Because the WeakReference objects themselves are stored, removal matches by
     * reference identity.
     */
    private Stack<WeakReference<AppCompatActivity>> myActivityStack;

    public static ActivityManager getInstance() {
        if (instance == null) {
            instance = new ActivityManager();
        }

        return instance;
    }

    private ActivityManager() {

    }

    /**
     * Counts every entry, including references whose activity has already been collected.
     */
    public int stackSize() {
        return myActivityStack.size();
    }

    /**
     * added the current Activity (or sub-class) to the stack
     */
    public void addActivity(WeakReference<AppCompatActivity> activity) {
        if (null == activity) {
            return;
        }
        if (myActivityStack == null) {
            myActivityStack = new Stack<>();
        }
        // Duplicates are not checked, so adding the same reference twice leaves two entries.
        myActivityStack.add(activity);
        Log.i(TAG, "addActivity() " + activity.toString());
    }

    /**
     * removed the current Activity (or sub-class) from the stack
     */
    public void removeActivity(WeakReference<AppCompatActivity> activity) {
        Log.i(TAG, "removeActivity() " + activity.get().getClass().getSimpleName());
        if (myActivityStack == null || myActivityStack.isEmpty()) {
            return;
        }
        // WeakReference does not override equals, so only the very reference object that was
        // passed to addActivity is removed. A new WeakReference around the same activity matches
        // nothing.
        myActivityStack.remove(activity);
    }

    /**
     * returned current Activity (or sub-class)
     */
    public AppCompatActivity getTopActivity() {
        if (myActivityStack.empty()) {
            return null;
        }
        Activity activity = null;
        try {
            activity = myActivityStack.lastElement().get();
        } catch (NoSuchElementException noSuchElementException) {
            Logger.error(TAG, noSuchElementException.getMessage());
        }

        // A collected top activity yields null; there is no fallback to a lower entry.
        if (activity == null) {
            return null;
        }
        return myActivityStack.lastElement().get();
    }

    public Activity getBottomActivity() {
        if (myActivityStack.empty()) {
            return null;
        }
        // May return null when the bottom activity has been collected, and the entry is not
        // removed.
        return myActivityStack.firstElement().get();
    }

    public Activity getActivityByClass(Class<? extends Activity> cls) {
        if (myActivityStack.empty()) {
            return null;
        }
        for (WeakReference<AppCompatActivity> reference : myActivityStack) {
            if (reference.get() != null) {
                // Exact class match, so a subclass of cls is not found; the bottom-most match
                // wins.
                if (reference.get().getClass() == cls) {
                    return reference.get();
                }
            }
        }
        return null;
    }

    /**
     * finished current Activity (or sub-class)
     */
    public void killTopActivity() {
        if (myActivityStack.empty()) {
            return;
        }
        try {
            // The top entry is popped even when its activity is already collected, so each call
            // shrinks the stack by one.
            WeakReference<AppCompatActivity> reference = myActivityStack.pop();

            Activity topActivity;
            if (reference != null && reference.get() != null) {
                topActivity = reference.get();
                topActivity.finish();
            }

            // If the stack is now empty, lastElement throws NoSuchElementException, which the
            // catch logs after the finish above has already run.
            topActivity = myActivityStack.lastElement().get();

        } catch (Exception e) {
            Log.e(TAG, String.valueOf(e.getMessage()));
        }
    }

    /**
     * Finishes every live activity whose class is exactly cls, but leaves all entries in the
     * stack.
     */
    public void killActivity(Class<? extends Activity> cls) {
        if (myActivityStack.empty()) {
            return;
        }
        try {
            for (WeakReference<AppCompatActivity> weakReference : myActivityStack) {
                if (weakReference.get() == null) {
                    continue;
                }
                Activity activity = weakReference.get();
                if (activity.getClass() == cls) {
                    activity.finish();
                }
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }

    }

    public void killActivity(Activity activity) {
        if (myActivityStack.empty()) {
            return;
        }
        try {
            Iterator<WeakReference<AppCompatActivity>> iterator = myActivityStack.iterator();
            Activity current;
            while (iterator.hasNext()) {
                WeakReference<AppCompatActivity> weakReference = iterator.next();

                current = weakReference.get();
                if (current == null) {
                    iterator.remove();
                    continue;
                }

                // Matches by class name, not identity. It finishes and removes the bottom-most
                // tracked activity of the argument's class, which may be another instance; cleared
                // entries met before it are pruned, and the loop stops at the first match.
                if (current.getClass().getName().equals(activity.getClass().getName())) {
                    iterator.remove();
                    current.finish();
                    break;
                }
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * Finishes every activity other than self, yet removes every entry, self's included, so the
     * stack ends empty; for example, [A, B, self] becomes []. finishOtherAllActivity differs by
     * keeping self's entry.
     */
    public void finishAllActivityExcludeSelf(Activity self) {
        if (myActivityStack.empty()) {
            return;
        }
        try {
            ListIterator<WeakReference<AppCompatActivity>> listIterator = myActivityStack.listIterator();

            WeakReference<AppCompatActivity> weakReference;
            Activity activity;

            while (listIterator.hasNext()) {
                weakReference = listIterator.next();
                activity = weakReference.get();
                if (activity != null) {
                    if (activity != self) {
                        activity.finish();
                    }
                }
                listIterator.remove();
            }

        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * Finishes each live activity and removes every entry, live or cleared, leaving an empty
     * stack.
     */
    public void finishAllActivity() {
        if (myActivityStack.empty()) {
            return;
        }

        try {
            ListIterator<WeakReference<AppCompatActivity>> listIterator = myActivityStack.listIterator();

            WeakReference<AppCompatActivity> weakReference;
            Activity activity;

            while (listIterator.hasNext()) {
                weakReference = listIterator.next();
                activity = weakReference.get();
                if (activity != null) {
                    activity.finish();
                }
                listIterator.remove();
            }

        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * 除self外，其他全部finish掉
     */
    public void finishOtherAllActivity(Activity self) {
        if (myActivityStack.empty()) {
            return;
        }

        try {
            ListIterator<WeakReference<AppCompatActivity>> listIterator = myActivityStack.listIterator();

            WeakReference<AppCompatActivity> weakReference;
            Activity activity;

            while (listIterator.hasNext()) {
                weakReference = listIterator.next();
                activity = weakReference.get();
                // self is compared by identity, and its entry is the only one kept; for example,
                // [A, collected, self, B] ends as [self].
                if (activity != null) {
                    if (activity != self) {
                        activity.finish();
                        listIterator.remove();
                    }
                } else {
                    listIterator.remove();
                }
            }

        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }


    /**
     * finished all Activity (or sub-class) and exit program
     */
    public void finishAllActivityAndExit() {
        finishAllActivity();
        // finishAllActivity runs first, then the process is ended by its own pid.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * Walks from the bottom, pruning cleared entries. It finishes and removes only the first
     * activity whose class name equals cls, leaving all others running and in the stack.
     */
    public void killAllActivityExceptOne(Class cls) {
        if (myActivityStack.empty()) {
            return;
        }
        try {
            Activity activity;
            WeakReference<AppCompatActivity> weakReference;

            Iterator<WeakReference<AppCompatActivity>> iterator = myActivityStack.iterator();

            while (iterator.hasNext()) {
                weakReference = iterator.next();
                activity = weakReference.get();

                if (activity == null) {
                    iterator.remove();
                    continue;
                }

                if (activity.getClass().getName().equals(cls.getName())) {
                    iterator.remove();
                    activity.finish();
                    break;
                }
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * 检查是否有任一Activity是存活的
     */
    public boolean hasActiveActivity() {
        // Stays false unless an entry that UiHelper reports active is found. Any exception thrown
        // while walking is swallowed, and since a true result breaks out at once, an exception
        // leaves the answer false.
        boolean result = false;

        try {
            ListIterator<WeakReference<AppCompatActivity>> listIterator = myActivityStack.listIterator();
            while (listIterator.hasNext()) {
                if (UiHelper.isActivityActive(listIterator.next().get())) {
                    result = true;
                    break;
                }
            }
        } catch (Exception e) {
        }

        return result;
    }
}
