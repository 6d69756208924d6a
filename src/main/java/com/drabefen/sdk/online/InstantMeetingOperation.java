package com.drabefen.sdk.online;

import com.bravodex.clientcommon.beans.GroupDto;
import com.drabefen.nativeapi.adaptor.OnlineUserInfo;
import com.drabefen.sdk.repository.bean.CompanyUserInfo;
import com.drabefen.sdk.repository.bean.DepartmentResultDto;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

/**
 * The company's users as the contact screens list them, the ones selected for a call, and the
 * local user; kept current with the users' online state (observers get the changed user).
 * Also the department tree, the user's groups and favourites, and whether the lists select.
 */
public class InstantMeetingOperation extends Observable {
    private static final InstantMeetingOperation INSTANCE = new InstantMeetingOperation();
    /** Most users one call or invitation may select. */
    private static final int MAX_SELECTED = 100;

    private List<CompanyUserInfo> companyUserData;
    private List<CompanyUserInfo> loadingUserData = new ArrayList<>();
    private final ArrayList<CompanyUserInfo> selectUserData = new ArrayList<>();
    private CompanyUserInfo localUser;
    private DepartmentResultDto.SubDepartments departmentData;
    private List<GroupDto.GroupInfo> groupData;
    private ArrayList<CompanyUserInfo> collectionUserData = new ArrayList<>();
    private boolean selectState;

    public static InstantMeetingOperation getInstance() {
        return INSTANCE;
    }

    public synchronized CompanyUserInfo getLocalUser() {
        return localUser;
    }

    /**
     * Returns the list itself, not a copy; later selections and release() show through it.
     */
    public synchronized ArrayList<CompanyUserInfo> getSelectUserData() {
        return selectUserData;
    }

    public synchronized void clearSelectUserData() {
        selectUserData.clear();
    }

    /** Selects the user; false when the selection is full. */
    public synchronized boolean addSelectUserData(CompanyUserInfo user) {
        // An already-selected user counts as added even when the selection is full.
        if (selectUserData.contains(user)) {
            return true;
        }
        if (selectUserData.size() >= MAX_SELECTED) {
            return false;
        }
        return selectUserData.add(user);
    }

    /** Selects all the users, or none when they would not fit. */
    public synchronized boolean addSelectUserData(ArrayList<CompanyUserInfo> users) {
        // Users already selected, and repeats within users, are counted once. For example, with 95
        // selected, 6 new users make 101 and nothing is added, while 5 new ones fit.
        ArrayList<CompanyUserInfo> added = new ArrayList<>();
        for (CompanyUserInfo user : users) {
            if (!selectUserData.contains(user) && !added.contains(user)) {
                added.add(user);
            }
        }
        if (selectUserData.size() + added.size() > MAX_SELECTED) {
            return false;
        }
        selectUserData.addAll(added);
        return true;
    }

    public synchronized void removeSelectUserData(CompanyUserInfo user) {
        selectUserData.remove(user);
    }

    public synchronized void removeSelectUserData(ArrayList<CompanyUserInfo> users) {
        selectUserData.removeAll(users);
    }

    public synchronized boolean getSelectState() {
        return selectState;
    }

    public synchronized void setSelectState(boolean selectState) {
        this.selectState = selectState;
    }

    /** The company's users, null until the last page of them has come. */
    public synchronized List<CompanyUserInfo> getCompanyUserData() {
        return companyUserData;
    }

    /**
     * Adds a page of the company's users; the local user (localUserId) is kept apart. The last
     * page makes the pages the company's users.
     */
    public synchronized void addCompanyUserData(List<CompanyUserInfo> users, String localUserId, boolean last) {
        for (CompanyUserInfo user : users) {
            // The ids are compared as text, so localUserId must be the plain decimal form: 42
            // matches "42" but not "042".
            if (String.valueOf(user.getUserId()).equals(localUserId)) {
                // The local user is kept in the list as well.
                localUser = user;
            }
            // Removing first moves a user repeated across pages to the end, replaced by the newer
            // object, so the user is listed once.
            loadingUserData.remove(user);
            loadingUserData.add(user);
        }
        if (last) {
            // Until the last page comes, the previous complete list stays visible; the finished
            // one is swapped in whole.
            companyUserData = loadingUserData;
            loadingUserData = new ArrayList<>();
        }
    }

    public synchronized DepartmentResultDto.SubDepartments getDepartmentData() {
        return departmentData;
    }

    public synchronized void setDepartmentData(DepartmentResultDto.SubDepartments departmentData) {
        this.departmentData = departmentData;
    }

    public synchronized void setGroupData(List<GroupDto.GroupInfo> groupData) {
        this.groupData = groupData;
    }

    /** The company's users of one department (not of its sub-departments). */
    public synchronized List<CompanyUserInfo> queryUserByDepartmentID(int depId) {
        List<CompanyUserInfo> users = new ArrayList<>();
        // Empty, not null, while the users are not loaded.
        if (companyUserData != null) {
            for (CompanyUserInfo user : companyUserData) {
                if (user.getDepId() == depId) {
                    users.add(user);
                }
            }
        }
        return users;
    }

    /** Adds to users the users of the department and of all its sub-departments; returns users. */
    public synchronized ArrayList<CompanyUserInfo> queryAllChildByParentId(ArrayList<CompanyUserInfo> users,
                                                                           DepartmentResultDto.SubDepartments department) {
        // Users are appended without removing repeats; the tree is walked depth-first.
        users.addAll(queryUserByDepartmentID(department.getDepId()));
        if (department.getSubDepartments() != null) {
            for (DepartmentResultDto.SubDepartments sub : department.getSubDepartments()) {
                queryAllChildByParentId(users, sub);
            }
        }
        return users;
    }

    /** The number of users of the department with its sub-departments. */
    public synchronized int getDepUserNumberByID(int depId) {
        DepartmentResultDto.SubDepartments department = findDepartment(departmentData, depId);
        // A department not in the tree, or no tree at all, counts only the users directly in it.
        // For example, depId 7 missing from the tree counts only users with depId 7.
        return department == null ? queryUserByDepartmentID(depId).size()
                : queryAllChildByParentId(new ArrayList<>(), department).size();
    }

    private DepartmentResultDto.SubDepartments findDepartment(DepartmentResultDto.SubDepartments department, int depId) {
        // Depth-first; the first department with the id wins, and a null tree gives null.
        if (department == null || department.getDepId() == depId) {
            return department;
        }
        if (department.getSubDepartments() != null) {
            for (DepartmentResultDto.SubDepartments sub : department.getSubDepartments()) {
                DepartmentResultDto.SubDepartments found = findDepartment(sub, depId);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The users as the company's users list them now (with their meeting state). */
    public synchronized ArrayList<CompanyUserInfo> updateUserDataState(ArrayList<CompanyUserInfo> users) {
        ArrayList<CompanyUserInfo> updated = new ArrayList<>();
        for (CompanyUserInfo user : users) {
            // Matched by equals; a user not among the company's users, or any user before they
            // load, is returned as given.
            int index = companyUserData == null ? -1 : companyUserData.indexOf(user);
            updated.add(index < 0 ? user : companyUserData.get(index));
        }
        return updated;
    }

    /** A copy of the user's favourites; with updateState, as the company's users list them now. */
    public synchronized List<CompanyUserInfo> getCollectionUserData(boolean updateState) {
        // A copy, so callers may change it without touching the stored favourites.
        ArrayList<CompanyUserInfo> users = new ArrayList<>(collectionUserData);
        return updateState ? updateUserDataState(users) : users;
    }

    public synchronized void setCollectionUserData(ArrayList<CompanyUserInfo> users) {
        // Copied, so later changes to users do not reach here; null clears the favourites.
        collectionUserData = users == null ? new ArrayList<>() : new ArrayList<>(users);
    }

    public synchronized boolean isCollected(long userId) {
        // Matched by id, not by equals.
        for (CompanyUserInfo user : collectionUserData) {
            if (user.getUserId() == userId) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sets the meeting state of the company user the online info is about.
     */
    public synchronized void updateCompanyUserState(OnlineUserInfo info) {
        if (companyUserData == null) {
            return;
        }
        for (CompanyUserInfo user : companyUserData) {
            if (user.getUserId() == info.getUserId()) {
                // setChanged is needed for notifyObservers to notify at all; each matching user
                // gets its own notification.
                user.setMeetingState(info.getUserState());
                setChanged();
                // Observers run on the caller's thread with this object's lock held; other threads
                // calling in wait until they return.
                notifyObservers(user);
            }
        }
    }

    public synchronized void release() {
        companyUserData = null;
        // A load in progress is dropped: pages added after this start a new list.
        loadingUserData.clear();
        // Cleared in place, so the list handed out by getSelectUserData empties too; favourites
        // handed out earlier are copies and stay.
        selectUserData.clear();
        collectionUserData.clear();
        departmentData = null;
        groupData = null;
        selectState = false;
        localUser = null;
    }
}
