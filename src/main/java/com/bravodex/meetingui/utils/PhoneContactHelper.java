/*
 * Keeps a local SQLite cache of phone contacts copied from the Android system address book, and
 * can also write one contact into that address book. Reading from the system provider builds one
 * CallUserInfo per system contact, filling phone, email, address and organization from separate
 * queries. The async entry points post work to a lazily started HandlerThread; that work reads or
 * writes the cache and sends the result list to a main-looper Handler, whose handleMessage passes
 * it to the registered callback chosen by message code (1 cache query, 2 sync, 3 system load).
 * ContentValues objects are borrowed from a static pool shared by every instance. release() stops
 * the worker, closes the database on that thread, and drops pending results and callbacks.
 */
package com.bravodex.meetingui.utils;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.provider.ContactsContract;

import androidx.annotation.NonNull;

import com.ixrodor.meeting.utils.SynchronizedPool;
import com.bravodex.meetingui.Log;
import com.drabefen.nativeapi.adaptor.CallUserInfo;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * One object is both the open helper for the contacts table and the main-thread Handler.Callback
 * that receives results from the worker thread.
 */
public class PhoneContactHelper extends SQLiteOpenHelper implements Handler.Callback {

    private static final String LOG_TAG = "PhoneContactHelper";

    /**
     * Accepts an optional 0, 86 or 17951 prefix followed by an 11-digit mobile number with one of
     * the listed leading digits, e.g. "13812345678" matches through 13[0-9] plus eight digits, and
     * "8613812345678" matches with prefix 86. loadSystemContacts uses it to choose among a
     * contact's numbers.
     */
    public static final String PHONE_REGEX = "^(0|86|17951)?(13[0-9]|15[012356789]|17[678]|18[0-9]|14[57])[0-9]{8}$";
    public static final String DB_NAME = "phone_contacts.db";
    public static final int DB_VERSION = 1;
    /**
     * telephone is the primary key, so a replace() with an existing number deletes the old row and
     * inserts the new one. username and userid are NOT NULL, so a row missing either is rejected.
     */
    private static final String CREATE_TABLE_SQL = "create TABLE contacts(id text ,userid integer not null,username varchar(20) not null,telephone text primary key not null,email text,rank text,company text ,address text ,localstatus integer );";
    public static final String TABLE_NAME = "contacts";

    /**
     * Orders nicknames for the lists handed to callbacks; that sort replaces the SQL "username
     * ASC" order.
     */
    private final Collator collator = Collator.getInstance(java.util.Locale.CHINESE);

    private HelperCallback callback;
    private HelperLocalCallback localCallback;
    /**
     * Cached writable handle, set either by getDatabase or by onOpen when the opened database is
     * writable.
     */
    private SQLiteDatabase database;
    /**
     * Null means no worker thread is running; it is created and cleared only inside the
     * synchronized getWorkerHandler and quitWorkerThread.
     */
    private Handler workerHandler;
    /**
     * Bound to the main looper with this object as callback, so messages sent from the worker
     * reach handleMessage on the main thread.
     */
    private Handler mainHandler;

    /**
     * Static, so all helpers share it; obtainContentValues falls back to a new instance whenever
     * acquire returns null.
     */
    private static SynchronizedPool<ContentValues> valuesPool = new SynchronizedPool<>(3);

    private final Comparator<CallUserInfo> nicknameComparator = (contact1, contact2) -> compareByNickname(contact1, contact2);

    public PhoneContactHelper(Context context) {
        // The database file is not opened here; the first getDatabase call opens it.
        super(context, DB_NAME, null, DB_VERSION);
        mainHandler = new Handler(Looper.getMainLooper(), this);
    }


    /**
     * Inserts an empty raw contact to obtain its id, then adds one data row per non-empty field:
     * name, mobile phone, work email, organization and work postal address. Each insert is a
     * separate call, so an exception partway leaves earlier rows in place and the method logs the
     * message and returns false.
     */
    public static boolean addToSystemContacts(Context context, CallUserInfo contact) {
        // 创建一个空的ContentValues
        ContentValues contentValues = obtainContentValues();
        try {
            // 向RawContacts.CONTENT_URI执行一个空值插入
            // 目的是获得系统返回的rawContactId
            Uri rawContactUri = context.getContentResolver()
                    .insert(ContactsContract.RawContacts.CONTENT_URI, contentValues);
            // parseId reads the id from the returned URI; every later data row is linked to the
            // new raw contact through RAW_CONTACT_ID.
            long rawContactId = ContentUris.parseId(rawContactUri);
            // 往data表添加姓名
            String name = contact.userNickname;
            if (name != null && !name.isEmpty()) {
                // The same ContentValues is reused for every row, so it is cleared first or keys
                // from the previous kind would be written into this one.
                contentValues.clear();
                contentValues.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
                contentValues.put(ContactsContract.Data.MIMETYPE,
                        ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
                contentValues.put(ContactsContract.CommonDataKinds.StructuredName.
                        GIVEN_NAME, name);
                context.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, contentValues);
            }
            // 往data表添加电话
            String phone = contact.userPhoneNumber;
            if (phone != null && !phone.isEmpty()) {
                contentValues.clear();
                contentValues.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
                contentValues.put(ContactsContract.Data.MIMETYPE,
                        ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
                contentValues.put(ContactsContract.CommonDataKinds.Phone.NUMBER, phone);
                contentValues.put(ContactsContract.CommonDataKinds.Phone.TYPE,
                        ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
                context.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, contentValues);
            }
            // 往data表添加邮箱
            String email = contact.email;
            if (email != null && !email.isEmpty()) {
                contentValues.clear();
                contentValues.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
                contentValues.put(ContactsContract.Data.MIMETYPE,
                        ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE);
                contentValues.put(ContactsContract.CommonDataKinds.Email.DATA, email);
                contentValues.put(ContactsContract.CommonDataKinds.Email.TYPE,
                        ContactsContract.CommonDataKinds.Email.TYPE_WORK);
                context.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, contentValues);
            }
            // 往data表添加公司
            String rank = contact.rank;
            // rank is written only as the title of the organization row, so a rank without a
            // non-empty company is not stored.
            String company = contact.company;
            if (company != null && !company.isEmpty()) {
                contentValues.clear();
                contentValues.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
                contentValues.put(ContactsContract.Data.MIMETYPE,
                        ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE);
                contentValues.put(ContactsContract.CommonDataKinds.Organization.COMPANY, company);//设置公司名字
                contentValues.put(ContactsContract.CommonDataKinds.Organization
                        .TITLE, rank);//设置职位
                contentValues.put(ContactsContract.CommonDataKinds.Organization.TYPE,
                        ContactsContract.CommonDataKinds.Organization.TYPE_WORK);//设置组织类型
                context.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, contentValues);
            }
            // 往data表添加地址
            String postal = contact.address;
            if (postal != null && !postal.isEmpty()) {
                contentValues.clear();
                contentValues.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
                //往data表入地址数据
                contentValues.put(ContactsContract.Data.MIMETYPE,
                        ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE);
                contentValues.put(ContactsContract.CommonDataKinds.StructuredPostal.FORMATTED_ADDRESS, postal);
                contentValues.put(ContactsContract.CommonDataKinds.StructuredPostal.TYPE,
                        ContactsContract.CommonDataKinds.StructuredPostal.TYPE_WORK);
                context.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, contentValues);
                contentValues.clear();
            }
        } catch (Exception e) {
            Log.debug(LOG_TAG, e.getMessage());
            return false;
        }
        // 释放
        valuesPool.release(contentValues);
        return true;
    }

    /**
     * Requires a non-null userPhoneNumber, which is dereferenced; saveContacts filters out null
     * and empty numbers before calling. localstatus gets no entry, so each replace leaves that
     * column NULL.
     */
    private ContentValues fillContentValues(CallUserInfo user, ContentValues values) {
        values.clear();
        values.put("id", user.userPhoneNumber.replaceAll("/+", ""));
        values.put("userid", user.userId);
        values.put("username", user.userNickname);
        values.put("telephone", user.userPhoneNumber);
        values.put("email", user.email);
        values.put("address", user.address);
        values.put("rank", user.rank);
        values.put("company", user.company);
        return values;
    }

    /**
     * A pooled instance may still hold keys from its last use, so it is cleared before being
     * handed out.
     */
    private static ContentValues obtainContentValues() {
        ContentValues values = valuesPool.acquire();
        if (values != null) {
            values.clear();
        } else {
            values = new ContentValues();
        }
        return values;
    }

    /**
     * getWritableDatabase creates the table through onCreate on first use and calls onOpen, which
     * also assigns database.
     */
    private SQLiteDatabase getDatabase() {
        if (database == null) {
            database = getWritableDatabase();
        }
        return database;
    }

    /**
     * 加载到系统中的表的通讯录
     *
     * @param context context
     * @return 结果通讯录
     */
    public static ArrayList<CallUserInfo> loadSystemContacts(Context context) {
        // Every system contact produces one entry with localState 1 and userId set to its system
        // _ID; each entry costs four further queries (phone, email, postal, organization). A null
        // top-level cursor yields an empty list.
        ArrayList<CallUserInfo> listContacts = new ArrayList<>();

        ContentResolver resolver = context.getContentResolver();
        Uri uri = ContactsContract.Contacts.CONTENT_URI;

        Cursor cursor = resolver.query(uri, null, null, null, null);
        if (cursor != null) {
            String name;
            String id;

            while (cursor.moveToNext()) {
                CallUserInfo contactInfo = new CallUserInfo();
                contactInfo.localState = 1;
                id = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                name = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));

                contactInfo.userId = Long.parseLong(id);
                contactInfo.userNickname = name;
                // The contact id is appended to the selection string rather than bound; it comes
                // from the provider's own _ID column.
                Cursor phone = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                        ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=" + id, null, null);

                // 遍历查询到的电话集合，遇到正确手机格式的号码即停止，否则保留最后一个号码
                while (phone.moveToNext()) {
                    String tel = phone.getString(phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                    // Dashes and spaces are stripped before the regex test, so "138-1234-5678"
                    // becomes "13812345678" and matches, ending the loop.
                    tel = tel.replace("-", "");
                    tel = tel.replaceAll(" ", "");
                    contactInfo.userPhoneNumber = tel;
                    if (Pattern.matches(PHONE_REGEX, tel)) {
                        break;
                    }
                }

                //Close Cursor object.
                phone.close();

                // The first non-empty email wins; with none, email stays unset.
                Cursor emails = resolver.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, null, ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = " + id, null, null);
                while (emails.moveToNext()) {
                    String email = emails.getString(emails.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
                    if (email != null && email.length() > 0) {
                        contactInfo.email = email;
                        break;
                    }
                }
                emails.close();

                // Use the ContactsContract.Data provider to get the postal address
                Cursor postals = resolver.query(ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_URI, null, ContactsContract.CommonDataKinds.StructuredPostal.CONTACT_ID + " = " + id, null, null);
                while (postals.moveToNext()) {
                    // StructuredPostal.DATA is the same column as FORMATTED_ADDRESS, which
                    // addToSystemContacts writes, so addresses round-trip. The first non-empty one
                    // is kept.
                    String address = postals.getString(postals.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.DATA));
                    if (address != null && address.length() > 0) {
                        contactInfo.address = address;
                        break;
                    }
                }
                postals.close();

                // Use the ContactsContract.Data provider to get the organization data
                String selection = ContactsContract.Data.CONTACT_ID + " = ? AND " + ContactsContract.Data.MIMETYPE + " = ?";
                String[] selectionArgs = {
                        id,
                        ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE
                };
                Cursor organizationCursor = resolver.query(ContactsContract.Data.CONTENT_URI, null, selection, selectionArgs, null);
                if (organizationCursor.moveToFirst()) {
                    String org = organizationCursor.getString(organizationCursor.getColumnIndex(ContactsContract.CommonDataKinds.Organization.COMPANY));
                    String title = organizationCursor.getString(organizationCursor.getColumnIndex(ContactsContract.CommonDataKinds.Organization.TITLE));
                    if (org != null && org.length() > 0) {
                        contactInfo.company = org;
                    }
                    if (title != null && title.length() > 0) {
                        contactInfo.rank = title;
                    }
                }
                organizationCursor.close();
                listContacts.add(contactInfo);
            }
            cursor.close();
        }

        return listContacts;
    }

    /**
     * Starts a new HandlerThread on first use; after quitWorkerThread clears the field, the next
     * call starts a fresh thread.
     */
    private synchronized Handler getWorkerHandler() {
        if (workerHandler == null) {
            HandlerThread workerThread = new HandlerThread("ADDRESS_BOOK_THREAD");
            workerThread.start();
            workerHandler = new Handler(workerThread.getLooper());
        }

        return workerHandler;
    }

    /**
     * Runs on the worker; reads the system address book without touching the cache and sends the
     * unsorted list as code 3.
     */
    private void loadLocalContacts(Context context) {
        ArrayList<CallUserInfo> datas = loadSystemContacts(context);
        Message msg = mainHandler.obtainMessage();
        msg.what = 3;
        msg.obj = datas;

        mainHandler.sendMessage(msg);
    }

    /**
     * Runs on the worker; reads the cache, re-sorts by collator and sends it as code 1.
     */
    private void sendQueriedContacts() {
        ArrayList<CallUserInfo> contacts = getAllContacts();
        Collections.sort(contacts, nicknameComparator);

        Message msg = mainHandler.obtainMessage();
        msg.what = 1;
        msg.obj = contacts;

        mainHandler.sendMessage(msg);
    }

    private int compareByNickname(CallUserInfo contact1, CallUserInfo contact2) {
        return collator.compare(contact1.userNickname, contact2.userNickname);
    }

    /**
     * Runs on the worker. saveContacts replaces rows by telephone and deletes nothing, so the list
     * read back also holds cached rows whose system contact is gone. The sorted result goes out as
     * code 2.
     */
    private void syncContacts(Context context) {
        // 加载系统中的通讯录
        ArrayList<CallUserInfo> contacts = PhoneContactHelper.loadSystemContacts(context);

        // 缓存到数据库中
        saveContacts(contacts);

        // 从数据库中读取通讯录返回
        ArrayList<CallUserInfo> users = getAllContacts();
        Collections.sort(users, nicknameComparator);

        Message msg = mainHandler.obtainMessage();
        msg.what = 2;
        msg.obj = users;

        mainHandler.sendMessage(msg);
    }

    /**
     * Without a worker, the database is closed on the caller's thread. Otherwise the order
     * matters: queued tasks are removed first so the close posted next survives, and quitSafely
     * lets messages already due, including that close, run before the looper stops.
     */
    private synchronized void quitWorkerThread() {
        if (workerHandler == null) {
            // 主动关闭
            close();
            return;
        }

        workerHandler.removeCallbacksAndMessages(null);
        // 当前任务结束后在工作线程上关闭数据库
        workerHandler.post(this::close);
        workerHandler.getLooper().quitSafely();
        workerHandler = null;
    }

    /********************************** public methods ************************************/

    /**
     * 启动子线程，与系统通讯录同步
     * @param context context
     */
    public void syncContactsAsync(Context context) {
        // The lambda holds context until the task runs on the worker.
        getWorkerHandler().post(() -> syncContacts(context));
    }

    /**
     * 保存单个联系人信息
     * @param userInfo    用户信息
     */
    public void updateContact(CallUserInfo userInfo) {
        // Same write as saveContact, followed by a log line.
        ContentValues cv = obtainContentValues();
        fillContentValues(userInfo, cv);
        getDatabase().replace(TABLE_NAME, null, cv);
        Log.debug(LOG_TAG, "Update DAO BY CONTACTS ID : Name:" + userInfo.userNickname);
    }

    /**
     * 异步加载系统中的通讯录
     * @param context context
     */
    public void loadLocalContactsAsync(Context context) {
        getWorkerHandler().post(() -> loadLocalContacts(context));
    }

    /**
     * 从缓存中查询联系人
     */
    public void queryContactsAsync() {
        // Result arrives through HelperCallback.onAsyncQueryContacts.
        getWorkerHandler().post(this::sendQueriedContacts);
    }

    /**
     * Runs on the main thread. With no callback registered the result is dropped. Returning false
     * lets the Handler's own handleMessage also run, which for a plain Handler does nothing.
     */
    @Override
    public boolean handleMessage(@NonNull Message msg) {
        // 同步通讯录结果回调
        switch (msg.what) {
            case 1:
                if (callback != null) {
                    callback.onAsyncQueryContacts((List<CallUserInfo>) msg.obj);
                }
                break;

            case 2:
                if (callback != null) {
                    callback.onContactsSyncCompleted((List<CallUserInfo>) msg.obj);
                }
                break;

            case 3:
                if (localCallback != null) {
                    localCallback.onLocalContactsLoaded((List<CallUserInfo>) msg.obj);
                }
                break;
        }
        return false;
    }


    /**
     * 根据电话号码删除指定联系人
     *
     * @param id 电话号码
     * @return 删除的联系人个数
     */
    public int deleteContact(String id) {
        Log.debug(LOG_TAG, "DELETE DAO BY CONTACTS phone : phone:" + id);
        // Matches the telephone column exactly; as it is the primary key, the count is 0 or 1.
        return getDatabase().delete(TABLE_NAME, "telephone = ?", new String[]{id});
    }

    /**
     * 添加单个终端信息。
     *
     * @param userInfo 联系人信息
     */
    public void saveContact(CallUserInfo userInfo) {
        // Fills a pooled ContentValues and returns it to the pool after the replace.
        ContentValues cv = obtainContentValues();
        fillContentValues(userInfo, cv);
        getDatabase().replace(TABLE_NAME, null, cv);
        valuesPool.release(cv);
    }

    /**
     * 添加多个联系人信息。
     *
     * @param contacts 批量添加的联系人
     */
    public void saveContacts(ArrayList<CallUserInfo> contacts) {
        // One ContentValues is reused for every row. Contacts with a null or empty number are
        // skipped, since telephone is the non-null primary key and fillContentValues dereferences
        // it.
        SQLiteDatabase db = getDatabase();
        ContentValues cv = obtainContentValues();

        for (CallUserInfo contact : contacts) {
            if (contact.userPhoneNumber == null || contact.userPhoneNumber.isEmpty()) {
                continue;
            }
            fillContentValues(contact, cv);
            db.replace(TABLE_NAME, null, cv);
        }
        // 释放
        valuesPool.release(cv);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs once, when the database file is first created.
        db.execSQL(CREATE_TABLE_SQL);
        db.setLocale(java.util.Locale.CHINESE);
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        // Only a writable handle is cached, so getDatabase never keeps a read-only one.
        if (!db.isReadOnly()) {
            database = db;
            db.execSQL("PRAGMA foreign_keys = 1;");
            db.execSQL(String.format("PRAGMA foreign_keys = %s", "ON"));
        }
    }

    /**
     * No upgrade steps; with DB_VERSION 1 this is not called on an existing version-1 file.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * 根据关键字在底层联系人库中搜索联系人。SQL语句模糊查询，查询结果按名字升序排列。
     *
     * @param key 用于查询的关键字
     */
    public ArrayList<CallUserInfo> searchContacts(String key) {
        // The key is wrapped as "%key%", so "li" matches "Lily" and "Ali"; % or _ inside key also
        // act as wildcards, and SQLite LIKE ignores ASCII case. A null key is concatenated as
        // "%null%".
        SQLiteDatabase db = getDatabase();
        Cursor cursor = db.query(TABLE_NAME, null, "username like ? ", new String[]{"%" + key + "%"}, null,
                null, "username ASC", null);
        ArrayList<CallUserInfo> users = new ArrayList<>(cursor.getCount());
        while (cursor.moveToNext()) {
            CallUserInfo contactInfo = new CallUserInfo();
            contactInfo.id = cursor.getLong(cursor.getColumnIndex("id"));
            contactInfo.userId = cursor.getInt(cursor.getColumnIndex("userid"));
            contactInfo.userNickname = cursor.getString(cursor.getColumnIndex("username"));
            contactInfo.userPhoneNumber = cursor.getString(cursor.getColumnIndex("telephone"));
            contactInfo.email = cursor.getString(cursor.getColumnIndex("email"));
            contactInfo.rank = cursor.getString(cursor.getColumnIndex("rank"));
            contactInfo.company = cursor.getString(cursor.getColumnIndex("company"));
            contactInfo.address = cursor.getString(cursor.getColumnIndex("address"));
            users.add(contactInfo);
        }
        cursor.close();
        Log.debug(LOG_TAG, "Query DAO BY CONTACTS KEY : key:" + key + " Size:" + users.size());
        return users;
    }

    /**
     * 根据电话号码查找联系人。
     *
     * @param phoneNumber 号码
     */
    public CallUserInfo getContactByPhone(String phoneNumber) {
        // Exact match on telephone; returns null when nothing matches. The loop keeps the last
        // row, but the primary key allows at most one. The log prints true when no contact was
        // found.
        SQLiteDatabase db = getDatabase();
        CallUserInfo contactInfo = null;
        Cursor c = db.query(TABLE_NAME, null, "telephone = ? ", new String[]{phoneNumber}, null, null, null, null);
        while (c.moveToNext()) {
            contactInfo = new CallUserInfo();
            contactInfo.id = c.getLong(c.getColumnIndex("id"));
            contactInfo.userId = c.getInt(c.getColumnIndex("userid"));
            contactInfo.userNickname = c.getString(c.getColumnIndex("username"));
            contactInfo.userPhoneNumber = c.getString(c.getColumnIndex("telephone"));
            contactInfo.email = c.getString(c.getColumnIndex("email"));
            contactInfo.rank = c.getString(c.getColumnIndex("rank"));
            contactInfo.company = c.getString(c.getColumnIndex("company"));
            contactInfo.address = c.getString(c.getColumnIndex("address"));
        }
        c.close();
        Log.debug(LOG_TAG, "Query DAO BY CONTACTS ID : ID:" + phoneNumber
                + "User :" + (contactInfo == null));
        return contactInfo;
    }

    /**
     * 拿到所有联系人，查询结果按名字升序排列。
     */
    public ArrayList<CallUserInfo> getAllContacts() {
        // Ordered by SQL "username ASC"; the async paths re-sort with the collator before
        // delivering.
        SQLiteDatabase db = getDatabase();
        ArrayList<CallUserInfo> users = new ArrayList<>();
        Cursor cursor = db.query(TABLE_NAME, null, null, null, null, null, "username ASC", null);
        while (cursor.moveToNext()) {
            CallUserInfo contactInfo = new CallUserInfo();
            contactInfo.id = cursor.getLong(cursor.getColumnIndex("id"));
            contactInfo.userId = cursor.getInt(cursor.getColumnIndex("userid"));
            contactInfo.userNickname = cursor.getString(cursor.getColumnIndex("username"));
            contactInfo.userPhoneNumber = cursor.getString(cursor.getColumnIndex("telephone"));
            contactInfo.email = cursor.getString(cursor.getColumnIndex("email"));
            contactInfo.rank = cursor.getString(cursor.getColumnIndex("rank"));
            contactInfo.company = cursor.getString(cursor.getColumnIndex("company"));
            contactInfo.address = cursor.getString(cursor.getColumnIndex("address"));
            users.add(contactInfo);
        }
        cursor.close();
        Log.debug(LOG_TAG, "Query DAO BY CONTACTS : data Size:" + users.size());
        return users;
    }

    /**
     * 释放资源
     */
    public void release() {
        // The worker is stopped first; then results already posted to the main thread are removed,
        // so no callback fires for them.
        quitWorkerThread();
        mainHandler.removeCallbacksAndMessages(null);
        // 数据库由 quitWorkerThread 关闭
        // 清除回调
        callback = null;
        localCallback = null;
    }

    public void setCallback(HelperCallback helperCallback) {
        this.callback = helperCallback;
    }

    public void setLocalCallback(HelperLocalCallback callback) {
        this.localCallback = callback;
    }

    /**
     * Called on the main thread with collator-sorted lists: onAsyncQueryContacts after
     * queryContactsAsync, onContactsSyncCompleted after syncContactsAsync.
     */
    public interface HelperCallback {
        void onAsyncQueryContacts(List<CallUserInfo> contacts);

        void onContactsSyncCompleted(List<CallUserInfo> contacts);
    }

    /**
     * Receives the list from loadLocalContactsAsync on the main thread; that list is unsorted and
     * not written to the cache.
     */
    public interface HelperLocalCallback {
        void onLocalContactsLoaded(List<CallUserInfo> contacts);
    }
}
