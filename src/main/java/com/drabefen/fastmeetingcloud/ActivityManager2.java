/*
 * Keeps one process-wide stack of weak references to activities so other code can find, finish or
 * count activities without holding them alive. addActivity fills the stack, and the finish and
 * remove methods trim it. getInstance creates the shared manager on first call, and every method
 * works on its single stack, with the bottom being the earliest added. Most finish methods walk
 * from bottom to top with an iterator, calling finish on live entries and removing entries as they
 * go, and they log exceptions thrown inside the walk rather than passing them on. exitApp runs
 * finishAll and then ends the process.
 */
package com.drabefen.fastmeetingcloud;

import android.app.Activity;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.drabefen.log.Logger;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.ListIterator;
import java.util.NoSuchElementException;
import java.util.Stack;

/**
 * Activity栈管理类
 */
public class ActivityManager2 {
    private final static String TAG = "ActivityManager";
    private static ActivityManager2 instance;
    /**
     * Holds weak references so a tracked activity can still be garbage collected; entries whose
     * referent is gone stay until a method removes them. The stack is created lazily by the first
     * addActivity, so methods that read it before then throw NullPointerException.
     */
    private Stack<WeakReference<AppCompatActivity>> activityStack;   // Activity栈

    private ActivityManager2() {
    }

    /**
     * Creates the manager lazily on first call; later calls return the same object, so the stack
     * persists for the life of the process.
     */
    public static ActivityManager2 getInstance() {
        if (instance == null) {
            instance = new ActivityManager2();
        }
        return instance;
    }

    /**
     * 添加Activity到堆栈
     */
    public void addActivity(WeakReference<AppCompatActivity> activity) {
        // A null reference is ignored; the same reference added twice gets two entries, since
        // Stack keeps duplicates and nothing here checks for them.
        if (activity == null) {
            return;
        }
        if (activityStack == null) {
            activityStack = new Stack<>();
        }

        activityStack.add(activity);
        Log.i(ActivityManager2.TAG, "addActivity() " + activity.toString());
    }

    /**
     * 结束所有Activity
     */
    public void finishAll() {
        if (activityStack.empty()) {
            return;
        }
        try {
            WeakReference<AppCompatActivity> weakReference;
            Activity activity;

            // Walks from bottom to top and removes every entry whether or not its activity was
            // still reachable, so a full pass leaves the stack empty; if finish throws, the catch
            // ends the walk and the later entries stay.
            ListIterator<WeakReference<AppCompatActivity>> it = activityStack.listIterator();
            while (it.hasNext()) {
                weakReference = it.next();
                activity = weakReference.get();
                if (activity != null) {
                    activity.finish();
                }
                it.remove();
            }
        } catch (Exception e) {
            Log.e(ActivityManager2.TAG, e.getMessage());
        }
    }

    /**
     * 退出App
     */
    public void exitApp() {
        finishAll();

        // killProcess with this process's own pid ends the app, so nothing after this call runs.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * 结束除某个Activity之外的所有Activity
     */
    public void finishAllExcept(Activity activity) {
        if (activityStack.empty()) {
            return;
        }

        try {
            WeakReference<AppCompatActivity> weakReference;
            Activity o;

            // The excepted activity is neither finished nor removed, so afterwards it is the only
            // entry left in the stack.
            ListIterator<WeakReference<AppCompatActivity>> it = activityStack.listIterator();

            while (it.hasNext()) {
                weakReference = it.next();

                o = weakReference.get();
                // Comparison is by identity, so only the exact instance passed in is spared.
                if (o != null && o != activity) {
                    o.finish();
                }

                // Entries holding another activity or a cleared reference are dropped; with a null
                // argument a cleared reference equals the argument and is kept, while every live
                // activity is still finished.
                if (o != activity) {
                    it.remove();
                }
            }
        } catch (Exception e) {
            Log.e(ActivityManager2.TAG, e.getMessage());
        }
    }

    /**
     * 结束除了当前的其他所有Activity
     */
    public void finishOthersKeepingCurrent(Activity activity) {
        if (activityStack.empty())
            return;
        try {
            WeakReference<AppCompatActivity> weakReference;
            Activity o;
            // As in finishAllExcept, the kept activity keeps its entry; cleared references are
            // dropped along the way.
            ListIterator<WeakReference<AppCompatActivity>> it = activityStack.listIterator();
            while (it.hasNext()) {
                weakReference = it.next();
                o = weakReference.get();
                // Differs from finishAllExcept only for a null argument: here the else branch
                // still removes cleared references, and every live activity is finished.
                if (o != null) {
                    if (o != activity) {
                        o.finish();
                        it.remove();
                    }
                } else {
                    it.remove();
                }
            }
        } catch (Exception e) {
            Log.e(ActivityManager2.TAG, e.getMessage());
        }
    }

    /**
     * 获取指定的Activity
     */
    public Activity findActivity(Class<? extends Activity> activityClass) {
        if (activityStack.empty()) {
            return null;
        }

        Activity activity = null;
        WeakReference<AppCompatActivity> weakReference;
        // Matches the exact runtime class with ==, so a subclass of activityClass is not found;
        // iteration starts at the bottom, so with two instances the earliest added is returned,
        // and null comes back when nothing live matches.
        for (Iterator<WeakReference<AppCompatActivity>> iterator = activityStack.iterator(); iterator.hasNext(); ) {
            weakReference = iterator.next();
            if (weakReference.get() != null && weakReference.get().getClass() == activityClass) {
                activity = weakReference.get();
                break;
            }
        }

        return activity;
    }

    /**
     * 获取栈底Activity
     */
    public Activity getFirstActivity() {
        if (activityStack.empty()) {
            return null;
        }

        // Returns the bottom entry's referent, which is null if that activity was collected, even
        // when live entries sit above it.
        return activityStack.firstElement().get();
    }

    /**
     * 获取当前Activity（堆栈中最后一个压入的）
     */
    public AppCompatActivity getTopActivity() {
        if (activityStack.empty()) {
            return null;
        }

        Activity activity = null;
        try {
            // Looks only at the top entry: if its reference is cleared the result is null, with no
            // fallback to entries below.
            activity = activityStack.lastElement().get();
        } catch (NoSuchElementException e) {
            Logger.error(ActivityManager2.TAG, e.getMessage());
        }

        return activity == null ? null : activityStack.lastElement().get();
    }

    public boolean hasAliveActivity() {
        boolean result = false;

        // The try also covers a stack that was never created: the NullPointerException from
        // listIterator is swallowed and false is returned.
        try {
            ListIterator<WeakReference<AppCompatActivity>> iterator = activityStack.listIterator();
            if (!iterator.hasNext()) {
                return result;
            }

            iterator = activityStack.listIterator();
            while (iterator.hasNext()) {
                // Stops at the first entry that ActivityUtils.isAlive accepts; a cleared reference
                // reaches it as null.
                if (ActivityUtils.isAlive(iterator.next().get())) {
                    result = true;
                    break;
                }
            }
        } catch (Exception e) {
        }

        return result;
    }

    /**
     * 结束栈中第一个与该Activity同类的Activity
     * 在finish掉之后，不要在对栈中的Activity进行操作
     */
    public void finishSameClass(Activity activity) {
        if (activityStack.empty()) {
            return;
        }

        try {
            Activity activity1;

            Iterator<WeakReference<AppCompatActivity>> iterator = activityStack.iterator();
            while (iterator.hasNext()) {

                activity1 = iterator.next().get();
                if (activity1 == null) {
                    // Compares class names rather than Class objects; cleared references met
                    // before the match are removed, and only the first match counted from the
                    // bottom is handled.
                    iterator.remove();
                } else if (activity1.getClass().getName().equals(activity.getClass().getName())) {

                    // The entry is removed before finish is called, and the method returns at
                    // once, so the iterator is not touched again after the change.
                    iterator.remove();
                    activity1.finish();

                    return;
                }
            }
        } catch (Exception e) {
            Log.e(ActivityManager2.TAG, e.getMessage());
        }
    }

    /**
     * 结束指定的Activity
     */
    public void finishByClass(Class<? extends Activity> activityClass) {
        if (activityStack.empty()) {
            return;
        }

        try {
            Activity activity;
            WeakReference<AppCompatActivity> weakReference;

            // Finishes every live activity of exactly activityClass, not just the first, but
            // removes no entry, so finished and cleared references stay in the stack and still
            // count in getActivityCount.
            for (Iterator<WeakReference<AppCompatActivity>> iterator = activityStack.iterator(); iterator.hasNext(); ) {
                weakReference = iterator.next();
                if (weakReference.get() == null) {
                    continue;
                }

                activity = weakReference.get();
                if (activity.getClass() == activityClass) {
                    activity.finish();
                }
            }
        } catch (Exception e) {
            Log.e(ActivityManager2.TAG, e.getMessage());
        }
    }

    @SuppressWarnings("rawtypes")
    public void finishFirstByClassName(Class cls) {
        if (activityStack.empty()) {
            return;
        }
        try {
            Activity activity;

            // Same walk as finishSameClass but matched against cls.getName(): cleared references
            // before the match are dropped, and the first same-named activity from the bottom is
            // removed and then finished.
            Iterator<WeakReference<AppCompatActivity>> iterator = activityStack.iterator();
            while (iterator.hasNext()) {
                activity = iterator.next().get();
                if (activity == null) {
                    iterator.remove();
                } else if (activity.getClass().getName().equals(cls.getName())) {
                    iterator.remove();
                    activity.finish();

                    return;
                }
            }
        } catch (Exception e) {
            Log.e(ActivityManager2.TAG, e.getMessage());
        }
    }

    /**
     * 从Activity堆栈中弹出并结束当前Activity
     */
    public void popAndFinishTop() {
        if (activityStack.empty()) {
            return;
        }

        try {
            Activity activity = null;
            // pop removes the top entry whatever its state; finish is called only when the
            // reference is still live, so a cleared top entry is simply discarded.
            WeakReference<AppCompatActivity> weakReference = activityStack.pop();
            if (weakReference != null && weakReference.get() != null) {
                weakReference.get().finish();
            }

            activity = activityStack.lastElement().get();
        } catch (Exception e) {
            Log.e(ActivityManager2.TAG, e.getMessage());
        }
    }

    /**
     * 从堆栈中删除某个Activity
     */
    public void removeActivity(WeakReference<AppCompatActivity> weakReference) {
        Log.i(ActivityManager2.TAG, "removeActivity() " + weakReference.get().getClass().getSimpleName());

        if (activityStack != null && !activityStack.isEmpty()) {
            // Stack.remove uses equals, which WeakReference inherits from Object, so only the same
            // WeakReference object given to addActivity is removed; a new wrapper around the same
            // activity removes nothing.
            activityStack.remove(weakReference);
        }
    }

    public int getActivityCount() {
        // Counts entries, including cleared references and any left by finishByClass, not live
        // activities.
        return activityStack.size();
    }
}
