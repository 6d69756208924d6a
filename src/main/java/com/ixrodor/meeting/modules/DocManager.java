/*
 * Keeps a local copy of the room's shared file list, loaded from ConfDataContainer by syncDocList
 * and kept current by add, del, rename and moveDir. Changes that can affect order cancel any
 * pending sortTask and post a new one on MeetingCoreMessage 200 ms later, so a burst of changes is
 * sorted once. Lookups filter the list by parent guid or by file guid. Public methods and the sort
 * body lock this instance, because the sort runs from the posted task rather than on the caller's
 * stack.
 */
package com.ixrodor.meeting.modules;

import android.text.TextUtils;
import android.util.Log;

import com.ixrodor.meeting.ModelBase;
import com.ixrodor.meeting.interfaces.internal.IShareDocManagerInner;
import com.drabefen.nativeapi.adaptor.WbFileListItem;
import com.drabefen.nativeapi.interfaces.ConfDataContainer;
import com.drabefen.nativeapi.interfaces.MeetingCoreMessage;

import java.text.CollationKey;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * 文档管理.
 */

class DocManager extends ModelBase implements IShareDocManagerInner {

    /**
     * Matches one printable ASCII character (0x21 to 0x7e) that is not a letter or digit, such as
     * "#" or "_". Letters, digits, a space and non-ASCII characters such as CJK ones do not match.
     */
    private static final String NON_ALPHANUMERIC_REGEX = "((?=[\\x21-\\x7e]+)[^A-Za-z0-9])";

    private final ArrayList<WbFileListItem> docList = new ArrayList<>();

    /**
     * Reused buffer returned by getCurDocList; each call overwrites its contents.
     */
    private final ArrayList<WbFileListItem> curDirDocs = new ArrayList<>();

    /**
     * Held in a field so removeCallbacks can cancel the pending instance before a new one is
     * posted.
     */
    private final Runnable sortTask = this::sortDocList;

    /**
     * Pattern.matches needs the whole string to match, so only single-character strings can count
     * as special; callers pass the first character of a name.
     */
    private static boolean isSpecialChar(String str) {
        return Pattern.matches(NON_ALPHANUMERIC_REGEX, str);
    }

    /**
     * Lists with more than 500 entries stay unsorted. Entries with fileType 0 come before all
     * others. Within a group, null names go last, and names starting with a special character go
     * after those that don't. Remaining ties are ordered by a Chinese-locale Collator on
     * lowercased names. Example: with equal fileType, "_notes" sorts after both "Zeta" and "报告".
     */
    private void sortDocList() {
        // 根据文件个数来决定是否进行排序
        if (docList.size() > 500) {
            return;
        }

        synchronized (this) {
            Collections.sort(docList, new Comparator<WbFileListItem>() {
                final Collator collator = Collator.getInstance(Locale.CHINA);

                @Override
                public int compare(WbFileListItem item1, WbFileListItem item2) {
                    // fileType 为 0 的排在前面
                    if (item1.fileType == 0 && item2.fileType != 0) {
                        return -1;
                    }
                    if (item1.fileType != 0 && item2.fileType == 0) {
                        return 1;
                    }

                    // 没有名称的排在后面，非特殊字符开头的优先于特殊字符开头的
                    if (item1.wszFileDisplayName == null) {
                        return item2.wszFileDisplayName == null ? 0 : 1;
                    }
                    if (item2.wszFileDisplayName == null) {
                        return -1;
                    }
                    boolean special1 = DocManager.isSpecialChar(item1.wszFileDisplayName.substring(0, 1));
                    boolean special2 = DocManager.isSpecialChar(item2.wszFileDisplayName.substring(0, 1));
                    if (special1 && !special2) {
                        return 1;
                    }
                    if (!special1 && special2) {
                        return -1;
                    }

                    Locale locale = Locale.getDefault();
                    CollationKey key1 = collator.getCollationKey(item1.wszFileDisplayName.toLowerCase(locale));
                    CollationKey key2 = collator.getCollationKey(item2.wszFileDisplayName.toLowerCase(locale));
                    if (key1.equals(key2)) {
                        return 0;
                    }
                    // Equal collation keys give 0; otherwise only the sign of compareTo is kept.
                    return (key1.compareTo(key2) >= 0 ? 1 : -1);
                }
            });
        }

        Log.i("DocManager", "sort");
    }

    @Override
    public synchronized void add(WbFileListItem item) {
        // A null item is ignored. An item whose guidFile is already present is copied into the
        // existing entry, which keeps its position and posts no resort. A new item is appended and
        // a sort is scheduled.
        if (item == null) {
            return;
        }

        for (int i = 0; i < docList.size(); i++) {
            WbFileListItem temp = docList.get(i);
            if (temp.guidFile.equals(item.guidFile)) {
                temp.copy(item);
                return;
            }
        }

        docList.add(item);

        MeetingCoreMessage.getInstance().removeCallbacks(sortTask);
        MeetingCoreMessage.getInstance().postDelayed(sortTask, 200);
        Log.i("DocManager", ("number:" + docList.size() + " time:" + System.currentTimeMillis()));
    }

    @Override
    public synchronized void del(String guidFile) {
        // Removes at most the first match. Breaking right after remove avoids continuing the
        // for-each over a modified list, which would throw ConcurrentModificationException.
        if (TextUtils.isEmpty(guidFile)) {
            return;
        }

        for (WbFileListItem f: docList) {
            if (f.guidFile.equals(guidFile)) {
                docList.remove(f);
                break;
            }
        }
    }

    @Override
    public synchronized ArrayList<WbFileListItem> getCurDocList(String parent) {
        // Returns null for an empty parent. Otherwise it syncs, then collects that parent's direct
        // children in the current docList order.
        if (TextUtils.isEmpty(parent)) {
            return null;
        }

        syncDocList();

        curDirDocs.clear();
        for (WbFileListItem item : docList) {
            if (parent.equals(item.guidParent)) {
                curDirDocs.add(item);
            }
        }
        return curDirDocs;
    }

    @Override
    public synchronized String getRootDirGuid() {
        // Returns the guidFile of the first entry with fileType 4 whose parent is the fixed guid
        // string, or that same string when nothing matches.
        syncDocList();

        for (WbFileListItem item : docList) {
            if (item.guidParent.equals("00000000,0000,0000,00,00,00,00,00,00,00,00")) {
                if (item.fileType == 4) {
                    return item.guidFile;
                }
            }
        }
        return "00000000,0000,0000,00,00,00,00,00,00,00,00";
    }

    @Override
    public synchronized WbFileListItem getWbFileListItem(String guidFile) {
        // Does not sync first, so it sees only what earlier calls loaded; an unknown or null guid
        // gives null.
        for (WbFileListItem item : docList) {
            if (item.guidFile.equals(guidFile)) {
                return item;
            }
        }
        return null;
    }

    @Override
    public void init() {
        syncDocList();
    }

    @Override
    public synchronized void moveDir(String guidFile, String guidParent, long result) {
        // Ignores the update unless result is 0 and both guids are non-empty. A move schedules no
        // resort.
        if (result != 0 || TextUtils.isEmpty(guidFile) || TextUtils.isEmpty(guidParent)) {
            return;
        }

        for (WbFileListItem f: docList) {
            if (f.guidFile.equals(guidFile)) {
                f.guidParent = guidParent;
                break;
            }
        }
    }

    @Override
    public synchronized void release() {
        docList.clear();
        curDirDocs.clear();
    }

    @Override
    public synchronized void rename(String guidFile, String wszFileDisplayName, long result) {
        // Applies the same result and argument checks as moveDir. A rename schedules a resort
        // because the name decides the order.
        if (result != 0 || TextUtils.isEmpty(guidFile) || TextUtils.isEmpty(wszFileDisplayName)) {
            return;
        }

        for (WbFileListItem f: docList) {
            if (f.guidFile.equals(guidFile)) {
                f.wszFileDisplayName = wszFileDisplayName;

                MeetingCoreMessage.getInstance().removeCallbacks(sortTask);
                MeetingCoreMessage.getInstance().postDelayed(sortTask, 200);
                break;
            }
        }
    }

    @Override
    public synchronized void syncDocList() {
        // Reloads only when the local count differs from the container's file count, so a
        // same-size list with different contents is not reloaded. A reload replaces all local
        // entries with the container's items and schedules a sort.
        ConfDataContainer ctrl = ConfDataContainer.getInstance();
        if (docList.size() != ctrl.getRoomFileListSize()) {
            docList.clear();
            docList.addAll(Arrays.asList(ctrl.getRoomFileList()));

            MeetingCoreMessage.getInstance().removeCallbacks(sortTask);
            MeetingCoreMessage.getInstance().postDelayed(sortTask, 200);
            Log.i("DocManager", ("number:" + docList.size() + " time:" + System.currentTimeMillis()));
        }
    }
}
