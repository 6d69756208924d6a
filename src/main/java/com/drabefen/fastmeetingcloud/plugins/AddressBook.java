/*
 * Caches the company address book, made of the department tree, every contact and the first
 * group's members, and serves per-department views to the current callback. requestDepartment
 * posts work to a lazily started worker thread. If data is not ready, it starts the group fetch
 * and a contact sync that loads the tree, then page 1, then further pages in batches of five.
 * pendingRequests counts the in-flight requests. When the last page of the last batch lands,
 * indexUsersByDepartment sets dataReady and the remembered department is requested again. Cached
 * data is guarded by lock, results reach the callback on the main thread, and reset or release
 * clears the caches.
 */
package com.drabefen.fastmeetingcloud.plugins;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Log;
import android.util.LongSparseArray;
import android.util.SparseIntArray;

import com.bravodex.clientcommon.beans.DepartmentInfo;
import com.drabefen.sdk.repository.bean.GroupInfo;
import com.bravodex.clientcommon.beans.IOrgNode;
import io.reactivex.disposables.CompositeDisposable;
import com.drabefen.fastmeetingcloud.RxTransformers;
import com.drabefen.fastmeetingcloud.okhttp.ApiException;
import com.drabefen.fastmeetingcloud.okhttp.retrofit.NetApiManager;
import com.drabefen.nativeapi.adaptor.OnlineUserInfo;
import com.drabefen.nativeapi.interfaces.QueryUserStateNotify;
import com.drabefen.sdk.PlatformConfig;
import com.drabefen.sdk.online.PaasOnlineManager;
import com.drabefen.fastmeetingcloud.okhttp.bean.BaseDto;
import com.drabefen.sdk.repository.bean.CompanyUserInfo;
import com.drabefen.sdk.repository.bean.ContactPageData;

import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.functions.Consumer;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

import org.reactivestreams.Publisher;

/**
 * AddressBook 的单例入口
 */
class AddressBook implements QueryUserStateNotify {

    private static final String TAG = "AddressBook";

    /**
     * Error code passed to onFailed when a sync ends without usable data.
     */
    public static final int NO_VALUE = -1;

    /**
     * Root id the API's tree must carry to be used directly; any other root is wrapped under a
     * synthetic root with this id.
     */
    public static final int ZERO_VALUE = 0;

    private static final int PAGE_SIZE = 500;//联系人单次查询分页大小
    private static final int PAGES_PER_BATCH = 5;//每批次请求的页数

    /**
     * 当前请求的分页批次，从 0 开始
     */
    private final AtomicInteger batchIndex = new AtomicInteger();

    /**
     * 联系人总页数
     */
    private volatile int totalPages;

    /**
     * Guards allUsers, rootDepartment, deptMap and the view, append and reset steps; io-thread
     * network callbacks and the worker thread both enter it.
     */
    private final Object lock = new Object();

    /**
     * 进行中的API请求数，用于判断是否完成联系人获取
     */
    private final AtomicInteger pendingRequests = new AtomicInteger();

    /**
     * 工作线程：
     * 1、部门数据的查询与构建放在工作线程
     * 2、数据刷新通知使用{@link #mainHandler}，保证在UI线程中执行
     */
    private Handler workerHandler;

    /**
     * 主线程 Handler：所有返回到外层的回调通知均在 UI 线程完成。
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * 转拼音排序方法
     */
    private final Collator collator = Collator.getInstance(Locale.CHINESE);

    /**
     * Orders users for department views and for the sorted group list.
     */
    private final Comparator<CompanyUserInfo> userComparator = new CompanyUserComparator();

    private final Comparator<DepartmentInfo> deptComparator = (o1, o2) -> compareDepartmentNames(o1, o2);

    /**
     * Compares subdepartment names with the Chinese-locale collator, so the order follows the
     * collator's rules rather than raw char values.
     */
    private int compareDepartmentNames(DepartmentInfo o1, DepartmentInfo o2) {
        return collator.compare(o1.getDepName(), o2.getDepName());
    }

    /**
     * Used only by containsUser's binary search, which relies on sortedUsers having been sorted
     * with the same comparator class.
     */
    private final Comparator<CompanyUserInfo> userSearchComparator = new CompanyUserComparator();

    /**
     * 所有联系人列表
     */
    private List<CompanyUserInfo> allUsers;

    /**
     * 某部门-用户映射表
     */
    private LongSparseArray<ArrayList<CompanyUserInfo>> usersByDepartment;

    /**
     * 部门ID-部门映射表，节省查询时间
     */
    private LongSparseArray<DepartmentInfo> deptMap;

    /**
     * 当前请求的回调，回调完成后置空
     */
    private CallBack callBack;

    /**
     * API 获取的公司部门树<br/>
     * Company department information notes <br/>
     */
    private DepartmentInfo rootDepartment;

    /**
     * 拷贝 {@code allUsers} 中特定部门的所有联系人
     */
    private List<CompanyUserInfo> deptUsers;

    /**
     * 全拼排序的群组联系人列表
     */
    private ArrayList<CompanyUserInfo> sortedUsers;

    /**
     * 构建完成查询数据的标志
     * <p/>
     * 1）由 {@link #indexUsersByDepartment()} 写入 true
     * 2）由 {@link #reset()} 写入 false <br/>
     * Query data build completion flag<br>
     * 1) Write true by {@link #indexUsersByDepartment()} <br/>
     * 2) Write false by {@link #reset()} <br/>
     */
    private volatile boolean dataReady;

    /**
     * Raised by reset while caches are cleared. appendUsers, buildDepartmentView, the index loop
     * and online updates return early when they see it.
     */
    private boolean resetting;

    /**
     * Holds every subscription so cancelAll can dispose of them together; created lazily by
     * addDisposable.
     */
    private CompositeDisposable disposables;

    private OnlineUserStateChangeListener onlineListener;

    /**
     * 数据加载完成后待请求的部门ID，-1 表示没有
     */
    private long pendingDeptId = -1;

    private AddressBook() {
    }

    /**
     * 获取联系人单例
     */
    public static AddressBook getInstance() {
        // Double-checked locking; because INSTANCE is volatile, a thread that sees it non-null
        // also sees a fully constructed object.
        if (INSTANCE == null) {
            synchronized (AddressBook.class) {
                if (INSTANCE == null) {
                    INSTANCE = new AddressBook();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * 查询某部门用户列表。<br/>
     * 有缓存则使用缓存结果，否则进行查询。
     *
     * @param deptId   部门ID
     * @param callBack 回调方法
     */
    public void requestDepartment(final long deptId, CallBack callBack) {
        // Only the latest callback is kept, so a second request before the first finishes replaces
        // it and only the newer caller hears back.
        this.callBack = callBack;
        getWorkerHandler().post(() -> loadDepartmentUsers(deptId));
    }

    /**
     * 数据已就绪则构建部门视图，否则触发全量后台联系人同步
     */
    private void loadDepartmentUsers(long deptId) {
        boolean shouldBuildView;
        // Reads the flag under the lock so it is not seen halfway through a reset.
        synchronized (lock) {
            shouldBuildView = dataReady;
        }

        if (shouldBuildView) {
            buildDepartmentView(deptId);
        } else {
            // Both syncs start together: groups load on their own, while fetchDepartmentTree
            // remembers deptId and replays this request once all contact pages are in.
            fetchGroupsThenMembers();
            fetchDepartmentTree(deptId);
        }
    }

    /**
     * Takes only the first group of the list and fetches its members; an empty list makes get(0)
     * throw, which ends the chain in the printStackTrace handler.
     */
    private static Publisher<BaseDto<List<CompanyUserInfo>>> fetchGroupMembers(List groups) throws Exception {
        return NetApiManager.queryGroupMembers(((GroupInfo) groups.get(0)).getId());
    }

    /**
     * Reuses the existing list by replacing its contents, then sorts it with userComparator so
     * containsUser can binary-search it.
     */
    private void setSortedUsers(List users) throws Exception {
        if (sortedUsers == null) {
            sortedUsers = new ArrayList<>(users);
        } else {
            sortedUsers.clear();
            sortedUsers.addAll(users);
        }
        Collections.sort(sortedUsers, userComparator);
    }

    private void notifyUserOnlineStateChanged(CompanyUserInfo user) {
        if (onlineListener != null) {
            onlineListener.onUserOnlineStateChanged(user);
        }
    }

    /**
     * Middle step of the sync chain: stores the tree first, so deptMap exists before any contacts
     * arrive, then asks for page 1 of PAGE_SIZE users.
     */
    private Publisher<BaseDto<ContactPageData>> fetchContactsAfterTree(DepartmentInfo department) throws Exception {
        //部门数据拉取后，使用部门数据
        setRootDepartment(department);

        return NetApiManager.fetchCompanyContacts(1, PAGE_SIZE);
    }

    private void onFirstContactPageLoaded(ContactPageData contactPageData) throws Exception {
        /**
         * 对应 {@link #fetchDepartmentTree(long)} 中计入的请求
         */
        pendingRequests.decrementAndGet();

        int loadedPosition = contactPageData.getItems().size();
        int totalCount = contactPageData.getTotalRowsAmount();
        // With 1200 users and 500 on page 1, 500 < 1200 means not finished, so totalPages becomes
        // ceil(1200/500) = 3 and fetchNextPage requests pages 2 and 3. With zero users, 0 >= 0
        // finishes at once.
        boolean finished = loadedPosition >= totalCount;

        /**
         * add and build view
         */
        appendUsers(contactPageData.getItems(), finished);

        /**
         * 第一页已包含全部联系人
         */
        if (finished) {
            return;
        }

        totalPages = (int) Math.ceil(totalCount * 1.0 / PAGE_SIZE);

        /**
         * 加载剩下的 {@link #allUsers}<br/>
         * Load the remaining data
         */
        fetchNextPage();
    }

    /**
     * Pages of a batch may finish in any order; only the one that brings the counter to zero
     * passes finished as true, and that triggers the next batch or indexing.
     */
    private void onContactPageLoaded(ContactPageData contactPageData) throws Exception {
        /**
         * 对应 {@link #fetchContactsPage(int)} 中计入的请求
         */
        int left = pendingRequests.decrementAndGet();

        /**
         * left == 0 -> finished
         */
        appendUsers(contactPageData.getItems(), left == 0);
    }

    /**
     * 刷新UI：遍历联系人，返回当前部门联系人及其子部门
     */
    private void buildDepartmentView(long deptId) {
        // Checked once outside the lock as a fast exit and again inside it, since reset may start
        // between the two.
        if (resetting) {
            return;
        }
        synchronized (lock) {
            if (resetting) {
                return;
            }
            if (rootDepartment == null || allUsers == null) {
                Log.i(TAG, "There is no department tree or contacts");
                return;
            }

            // Requesting id 0 (the root) shows the first real department under root. When root
            // has no child, root itself is shown.
            if (deptId == 0) {
                /**
                 * "0"表示根目录
                 */
                List<DepartmentInfo> rootSubs = rootDepartment.getSubDepartments();
                if (rootSubs != null && !rootSubs.isEmpty()) {
                    deptId = rootSubs.get(0).getId();
                }
            }

            DepartmentInfo dept = findDepartment(deptId);
            if (dept == null) {
                return;
            }

            // Sized from the node count stored by countUsersInTree, which is direct subdepartments
            // plus direct users.
            ArrayList<IOrgNode> subDeptsAndUsers = new ArrayList<>(dept.getSubNodeCount());
            if (deptUsers == null) {
                deptUsers = new LinkedList<>();
            }
            deptUsers.clear();

            // Scans every cached user for the possibly redirected deptId and fills each match's
            // live online state before sorting.
            for (CompanyUserInfo user : allUsers) {
                if (user.getDepId() == deptId) {
                    fillOnlineState(user);
                    deptUsers.add(user);
                }
            }
            Collections.sort(deptUsers, userComparator);

            List<DepartmentInfo> subDepartments = dept.getSubDepartments();
            // In the returned node list, users always come before subdepartments.
            if (subDepartments != null && subDepartments.size() > 0) {
                /**
                 * 按部门名称全拼顺序排序
                 */
                Collections.sort(subDepartments, deptComparator);
                subDeptsAndUsers.addAll(deptUsers);
                subDeptsAndUsers.addAll(subDepartments);
            } else {
                subDeptsAndUsers.addAll(deptUsers);
            }

            final DepartmentInfo finalDept = dept;
            // Posts a new node list to the main thread, but the user and department objects in it
            // are the shared cached ones.
            mainHandler.post(() -> notifyTreeLoaded(finalDept, subDeptsAndUsers));
        }
    }

    /**
     * 追加联系人数据，全部加载完成后建立索引
     */
    private void appendUsers(List<CompanyUserInfo> partialContactUsers, boolean finished) {
        if (resetting) {
            return;
        }
        synchronized (lock) {
            if (resetting) {
                return;
            }
            /**
             * 追加联系人
             */
            addUsers(partialContactUsers);

            if (!finished) {
                return;
            }

            int totalPageCount = totalPages;
            int currIndex = batchIndex.get();
            // With 12 pages: after batch 1 (pages 2–6), 1*5+1 = 6 < 12, so batch 2 fetches 7–11.
            // Then 2*5+1 = 11 < 12, so batch 3 fetches page 12. Then 3*5+1 = 16 is not below 12,
            // and indexing runs.
            boolean hasNext = currIndex * PAGES_PER_BATCH + 1 < totalPageCount;
            if (hasNext) {
                /**
                 * 取下一批数据
                 */
                fetchNextPage();
                return;
            } else {
                /**
                 * 最后一批数据，建立索引
                 */
                indexUsersByDepartment();
            }
        }

        // Runs outside the lock. It replays the department requested before the data was ready,
        // passing the same callback through the worker thread again. If the data could not be
        // built, the caller is told of the failure instead.
        long deptId = pendingDeptId;
        if (deptId > -1) {
            pendingDeptId = -1;
            // dataReady stays false when indexing found no users or no tree, for example when the
            // tree request failed and its error handler called appendUsers with nothing loaded.
            if (dataReady) {
                requestDepartment(deptId, callBack);
            } else {
                final CallBack failedCallBack = callBack;
                if (failedCallBack != null) {
                    mainHandler.post(() -> failedCallBack.onFailed(NO_VALUE, "Contacts sync failed"));
                }
            }
        }
    }

    private void indexUsersByDepartment() {
        SparseIntArray countMap = new SparseIntArray();
        if (allUsers == null || rootDepartment == null) {
            return;
        }
        usersByDepartment = new LongSparseArray<>();

        /**
         * 当前用户及无效用户不在通讯录中显示
         */
        long currentUser = Long.parseLong(PlatformConfig.getInstance().getCurrentUserInfo().getUserId());
        // Walks backwards so that removing entry i does not shift entries not yet visited.
        for (int i = allUsers.size() - 1; i >= 0; --i) {
            if (resetting) {
                return;
            }
            CompanyUserInfo user = allUsers.get(i);
            // Removes the signed-in user and ids of zero or below from allUsers itself, so they
            // are gone from every later view, not only from the index.
            if (currentUser == user.getUserId() || user.getUserId() <= 0) {
                allUsers.remove(i);
                continue;
            }

            // SparseIntArray returns 0 for a missing key, so both branches store the running count
            // plus one.
            int count = countMap.get(user.getDepId());
            if (count == 0) {
                countMap.put(user.getDepId(), 1);
            } else {
                countMap.put(user.getDepId(), count + 1);
            }

            addUserToDepartment(usersByDepartment, user);
        }

        // Runs after the loop, so countMap holds every department's direct user count before
        // totals are summed up the tree.
        countUsersInTree(rootDepartment, countMap);

        // Set last, so a reader that sees true finds allUsers trimmed and the counts stored.
        dataReady = true;
    }

    /**
     * 统计部门（含子部门）的用户数，以及本部门直属节点数（子部门 + 直属用户）
     */
    private int countUsersInTree(DepartmentInfo dept, SparseIntArray countMap) {
        // A department with 2 direct users and two leaf subdepartments of 3 and 4 users gets
        // subNodeCount 2+2 = 4 and userCount 2+3+4 = 9; subNodeCount is fixed before children are
        // added.
        if (dept == null) {
            return 0;
        }
        int userCount = countMap.get((int) dept.getDepId());
        int subNodeCount;

        if (dept.getSubDepartments() != null) {
            subNodeCount = dept.getSubDepartments().size() + userCount;
            for (DepartmentInfo subDept : dept.getSubDepartments()) {
                userCount += countUsersInTree(subDept, countMap);
            }
        } else {
            subNodeCount = userCount;
        }

        dept.setUserCount(userCount);
        dept.setSubNodeCount(subNodeCount);
        return userCount;
    }

    /**
     * Drops queued work and stops the looper; clearing the handler lets the next getWorkerHandler
     * call start a fresh thread.
     */
    private synchronized void quitWorkerThread() {
        if (workerHandler == null) {
            return;
        }
        workerHandler.removeCallbacksAndMessages(null);
        workerHandler.getLooper().quit();
        workerHandler = null;
    }

    /**
     * Runs apart from the contact sync and is not counted in pendingRequests; errors are only
     * printed and leave sortedUsers unchanged.
     */
    private void fetchGroupsThenMembers() {
        addDisposable(NetApiManager.queryGroup(null)
                .compose(RxTransformers.extractResult())
                /**
                 * 查询群组成员，实际仅第一个群组
                 */
                .flatMap(AddressBook::fetchGroupMembers)
                .compose(RxTransformers.extractResult())
                .compose(RxTransformers.applySchedulers())
                .subscribe(this::setSortedUsers, Throwable::printStackTrace));
    }

    /**
     * 查询联系人
     *
     * @param pageNo 页码
     */
    private void fetchContactsPage(int pageNo) {
        // The increment happens while building the log text, before subscribing, so a quick reply
        // cannot drive the counter to zero ahead of its own request.
        Log.i(TAG, "Contacts sync start, current req page : " + pageNo
                + ", count : " + pendingRequests.incrementAndGet());

        addDisposable(NetApiManager.fetchCompanyContacts(pageNo, PAGE_SIZE)
                .compose(RxTransformers.extractResult())
                .subscribeOn(Schedulers.io())
                .subscribe(this::onContactPageLoaded, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // A failed page still decrements and calls appendUsers with no users, so
                        // the batch can finish; that page's users are simply missing.
                        throwable.printStackTrace();
                        int left = pendingRequests.decrementAndGet();
                        appendUsers(null, left == 0);
                    }
                }));
    }

    /**
     * 查询联系人，并构建索引
     *
     * @param deptId 目标部门
     */
    private void fetchDepartmentTree(long deptId) {
        // If a sync is already in flight, only its target department is replaced, and the newest
        // deptId is the one replayed when it finishes.
        if (pendingRequests.get() > 0) {
            pendingDeptId = deptId;
            return;
        }
        // Counts the tree-plus-first-page chain as one request, matched by the decrement in
        // onFirstContactPageLoaded or in the error handler.
        pendingRequests.incrementAndGet();
        batchIndex.set(0);
        totalPages = 0;
        pendingDeptId = deptId;
        // Clears the cached contacts and tree before reloading, so new pages are not appended onto
        // old data.
        reset();

        addDisposable(NetApiManager.fetchDepartmentTree(1)
                .compose(RxTransformers.extractResult())
                .flatMap(this::fetchContactsAfterTree)
                .compose(RxTransformers.extractResult())
                .subscribeOn(Schedulers.io())
                .subscribe(this::onFirstContactPageLoaded, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        if (throwable instanceof ApiException) {
                            ApiException apiException = (ApiException) throwable;
                            // These three codes end the sync at once: the counter is zeroed, no
                            // indexing runs and the error goes to the current callback. Any other
                            // failure is treated like an empty page, so the normal finish path
                            // runs.
                            if (20822 == apiException.getCode()
                                    || 20820 == apiException.getCode()
                                    || 20901 == apiException.getCode()) {
                                pendingRequests.set(0);
                                final CallBack failedCallBack = callBack;
                                if (failedCallBack != null) {
                                    mainHandler.post(() -> failedCallBack.onFailed(apiException.getCode(), apiException.getMessage()));
                                }
                            } else {
                                int left = pendingRequests.decrementAndGet();
                                appendUsers(null, left == 0);
                            }
                        } else {
                            int left = pendingRequests.decrementAndGet();
                            appendUsers(null, left == 0);
                        }
                    }
                }));
    }

    /**
     * 取消在进行中的请求
     */
    private synchronized void cancelAll() {
        // Zeroes the counter so the next request starts a fresh sync, then stops the worker, drops
        // this handler's pending main-thread posts and disposes every subscription.
        pendingRequests.set(0);
        quitWorkerThread();
        mainHandler.removeCallbacksAndMessages(null);
        if (disposables != null) {
            disposables.dispose();
            disposables = null;
        }
    }

    private void addUsers(List<CompanyUserInfo> contactTask) {
        // A failed page passes null, which adds nothing; the list is created on first use.
        if (contactTask == null) {
            return;
        }

        if (allUsers == null) {
            allUsers = new ArrayList<>();
        }

        allUsers.addAll(contactTask);
    }

    /**
     * 更新用户-部门索引
     */
    private void addUserToDepartment(LongSparseArray<ArrayList<CompanyUserInfo>> deptUserMap, CompanyUserInfo info) {
        // Creates a department's list the first time one of its users is seen, sized from that
        // department's stored user count when the department is known.
        ArrayList<CompanyUserInfo> dept = deptUserMap.get(info.getDepId());
        if (dept == null) {
            DepartmentInfo departmentInfo = findDepartment(info.getDepId());
            if (departmentInfo != null) {
                dept = new ArrayList<>(departmentInfo.getUserCount());
            } else {
                dept = new ArrayList<>();
            }

            deptUserMap.put(info.getDepId(), dept);
        }

        dept.add(info);
    }

    /**
     * Synchronized like cancelAll, so an add cannot interleave with disposal; after cancelAll the
     * next add creates a fresh container.
     */
    private synchronized void addDisposable(Disposable disposable) {
        if (disposable == null) {
            return;
        }
        if (disposables == null) {
            disposables = new CompositeDisposable();
        }
        disposables.add(disposable);
    }

    private void fetchNextPage() {
        /**
         * 下一批次，第一批从第 2 页开始
         */
        int nextIndex = batchIndex.incrementAndGet();

        /**
         * Fetches N pages at a time
         */
        int startPage = ((nextIndex > 0 ? nextIndex : 1) - 1) * PAGES_PER_BATCH + 2;
        for (int i = 0; i < PAGES_PER_BATCH; i++) {
            int pageCount = startPage + i;
            // Pages past totalPages are not requested, so the last batch may hold fewer than five.
            if (pageCount > totalPages) {
                /**
                 * All done
                 */
                break;
            }
            fetchContactsPage(pageCount);
        }
    }

    /**
     * 设置最新的部门查询结果，更新数据
     */
    private void setRootDepartment(DepartmentInfo department) {
        synchronized (lock) {
            // An API root whose id is not 0 goes under a synthetic root with id 0, so deptId 0
            // always names the top and buildDepartmentView's redirect finds the real root as the
            // first child.
            if (department.getDepId() != ZERO_VALUE) {
                /**
                 * root id is not 0, add virtual value
                 */
                rootDepartment = new DepartmentInfo();
                rootDepartment.setDepId(0);
                rootDepartment.setParentDepId(-1);
                rootDepartment.setDepName("root");
                ArrayList<DepartmentInfo> departments = new ArrayList<>();
                departments.add(department);
                rootDepartment.setSubDepartments(departments);
            } else {
                rootDepartment = department;
            }
            // Rebuilt from scratch with every node of the tree, so findDepartment works at any
            // depth.
            deptMap = new LongSparseArray<>();
            indexDepartments(rootDepartment, deptMap);
        }
    }

    /**
     * Depth-first; if two nodes share an id, the one visited last stays in the map.
     */
    private void indexDepartments(DepartmentInfo department, LongSparseArray<DepartmentInfo> map) {
        map.put(department.getDepId(), department);
        List<DepartmentInfo> subDepartments = department.getSubDepartments();
        if (subDepartments != null) {
            for (DepartmentInfo child : subDepartments) {
                indexDepartments(child, map);
            }
        }
    }

    /**
     * Synchronized so concurrent callers share one thread.
     */
    private synchronized Handler getWorkerHandler() {
        if (workerHandler == null) {
            /**
             * Using the worker thread does not affect the main thread.
             */
            final HandlerThread worker = new HandlerThread("ADDRESS_BOOK_THREAD");
            worker.start();
            workerHandler = new Handler(worker.getLooper());
        }
        return workerHandler;
    }

    /**
     * 此 {@code callback} 为当前使用中的回调，结果回调后被标记为 {@code null}
     *
     * @see #requestDepartment(long, CallBack)
     * @see #notifyTreeLoaded(DepartmentInfo, ArrayList)
     */
    public interface CallBack {

        void onTreeLoadResult(DepartmentInfo current, List<IOrgNode> users);

        void onFailed(int errorCode, String msg);

    }

    /**
     * 通过主线程回调通知树构建完毕
     */
    private void notifyTreeLoaded(DepartmentInfo current, ArrayList<IOrgNode> users) {
        // Only the first result after requestDepartment reaches the caller; later posts find
        // callBack null and are dropped.
        if (callBack != null) {
            callBack.onTreeLoadResult(current, users);
            /**
             * Reset the callback to identify the completion of the request
             */
            callBack = null;
        }
    }

    /**
     * Stops requests and threads before clearing caches, so no late reply appends into the cleared
     * data; then it unregisters from online-state updates.
     */
    void release() {
        cancelAll();
        reset();
        PaasOnlineManager.getInstance().removeQueryUserStateNotify(this);
        if (sortedUsers != null) {
            sortedUsers.clear();
            sortedUsers = null;
        }
        onlineListener = null;
    }

    public interface OnlineUserStateChangeListener {
        void onUserOnlineStateChanged(CompanyUserInfo user);
    }

    public void setOnlineUserStateChangeListener(OnlineUserStateChangeListener listener) {
        this.onlineListener = listener;
    }

    /**
     * 填充用户在线状态
     *
     * @param info 联系人
     */
    public void fillOnlineState(CompanyUserInfo info) {
        // Copies the live state from the online manager's map onto the user object; users missing
        // from the map keep their previous state.
        HashMap<Long, OnlineUserInfo> onlineMap = PaasOnlineManager.getInstance().getOnlineMap();
        if (onlineMap == null) {
            return;
        }
        if (info != null) {
            OnlineUserInfo onlineUserInfo = onlineMap.get(info.getUserId());
            if (onlineUserInfo != null) {
                info.setMeetingState(onlineUserInfo.getUserState());
            }
        }
    }

    @Override
    public void onQueryUserStateCallBack(OnlineUserInfo info) {
        if (info == null) {
            return;
        }
        synchronized (lock) {
            if (allUsers == null || allUsers.size() <= 0) {
                return;
            }

            for (CompanyUserInfo user : allUsers) {
                if (resetting) {
                    return;
                }
                if (user.getUserId() == info.getUserId()) {
                    user.setMeetingState(info.getUserState());
                    mainHandler.post(() -> notifyUserOnlineStateChanged(user));
                    return;
                }
            }
        }
    }

    /**
     * 清空联系人及部门缓存
     */
    public void reset() {
        // Raised before taking the lock, so readers outside it bail out early, and lowered inside
        // it once clearing is done.
        resetting = true;
        synchronized (lock) {
            if (allUsers != null) {
                allUsers.clear();
                allUsers = null;
            }
            if (deptUsers != null) {
                deptUsers.clear();
                deptUsers = null;
            }
            if (deptMap != null) {
                deptMap.clear();
                deptMap = null;
            }
            if (usersByDepartment != null) {
                usersByDepartment.clear();
                deptMap = null;
            }
            // A null tree and a false dataReady make the next requestDepartment start a full sync.
            rootDepartment = null;
            dataReady = false;

            resetting = false;
        }
    }

    /**
     * Refreshes each user's online state before returning the cached list itself. It is null until
     * group members have loaded, and again after release.
     */
    public ArrayList<CompanyUserInfo> getSortedUsers() {
        if (sortedUsers != null) {
            for (CompanyUserInfo user : sortedUsers) {
                fillOnlineState(user);
            }
        }
        return sortedUsers;
    }


    /**
     * Returns the live cache, which reset clears and sets to null.
     */
    public List<CompanyUserInfo> getAllUsers() {
        return allUsers;
    }

    /**
     * Returns null before the tree has loaded or after reset.
     */
    public DepartmentInfo findDepartment(long deptId) {
        if (deptMap == null) {
            return null;
        }
        return deptMap.get(deptId);
    }

    /**
     * Registers this object for online-state updates; release removes it again.
     */
    void registerOnlineListener() {
        PaasOnlineManager.getInstance().addQueryUserStateNotify(this);
    }

    private static volatile AddressBook INSTANCE;

    /**
     * Returns false until group members have loaded; the binary search relies on setSortedUsers
     * having sorted the list with a CompanyUserComparator.
     */
    public boolean containsUser(CompanyUserInfo user) {
        return user != null && sortedUsers != null
                && Collections.binarySearch(sortedUsers, user, userSearchComparator) >= 0;
    }

}
