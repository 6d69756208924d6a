/*
 * Runs a phone-conference screen. It loads and edits contacts through a contact store, places and
 * hangs up calls through the shared PhoneModel, and turns the model's callbacks into dialog and
 * toast updates on the view. start must run first, because it creates the contact store, registers
 * this object as the model's callback and makes a UI handler. onPhoneMeetingViewVisible(true) then
 * creates the work handler that contact loading posts to, and hiding the view releases both
 * handlers. Call progress is tracked in callOutUsers and callOutSuccessCount: onCall resets them
 * and onStateCallBack counts against them.
 */
package com.drabefen.fastmeetingcloud;

import android.Manifest;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.bravodex.meetingui.utils.PhoneContactHelper;
import com.drabefen.fastmeetingcloud.EventDto.BaseDto;
import com.drabefen.fastmeetingcloud.contract.IPhoneMeetingContract;
import com.drabefen.log.Logger;
import com.drabefen.manager.model.PhoneModel;
import com.drabefen.manager.util.NetUtils;
import com.drabefen.nativeapi.adaptor.CallUserInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 电话会议View层，处理对应的显示事件
 */
public class PhoneMeetingPresenterImpl implements IPhoneMeetingContract.IPhoneMeetingPresenter,
        PhoneModel.OnPhoneInvitationCallBack {

    private static final String LOG_TAG = "PhoneMeetingPresenterImpl";
    /**
     * Request codes sent to the view along with a permission request so the result can be matched
     * to it. getLocalMember uses REQUEST_CODE_READ_CONTACTS.
     */
    public static final int REQUEST_CODE_CALL_OUT = 1000;
    public static final int REQUEST_CODE_HANG_UP = 1001;
    public static final int REQUEST_CODE_ADD_CONTACT = 1002;
    public static final int REQUEST_CODE_READ_CONTACTS = 1003;

    private IPhoneMeetingContract.IPhoneMeetingView view;

    private PhoneModel phoneModel;

    /**
     * The contacts currently shown in the list. It is refilled from the contact store on each load
     * and cleared when the view hides.
     */
    private ArrayList<CallUserInfo> localMembers;

    /**
     * The users invited by the latest onCall. Its size is the number of 800 states needed before
     * the call-out dialog closes as succeeded.
     */
    private ArrayList<CallUserInfo> callOutUsers;

    private PhoneContactHelper contactStore;

    private BaseUiHandler uiHandler;

    /**
     * initHandlers sets this and releaseHandlers nulls it, and both methods test it to decide
     * whether the handlers exist. volatile makes a write on one thread visible to the others.
     */
    private volatile MainThreadHandler workHandler;

    /**
     * Lets onBack post its event only once per visible period. It is reset each time the view
     * becomes visible.
     */
    private boolean backEventSent = false;

    /**
     * The number of 800 states counted since the last onCall. It resets when every invited user
     * has succeeded or when any one fails.
     */
    private int callOutSuccessCount = 0;

    public PhoneMeetingPresenterImpl(IPhoneMeetingContract.IPhoneMeetingView view) {
        this.view = view;
        this.view.setPresenter(this);

        // Starts with no activity reference so that uiHandler is non-null from construction on.
        // start or initHandlers later replace it with a handler bound to the view's activity.
        uiHandler = new BaseUiHandler(null);
        localMembers = new ArrayList<>();
        callOutUsers = new ArrayList<>();
    }

    /**
     * 处理用户状态错误的处理方法
     *
     * @param item 要处理状态的项
     * @return 是否有错误状态需要处理
     */
    private boolean handleCallStatusError(CallUserInfo item) {
        // Only statuses 803, 808, 809 and 810 produce a toast and a true result. Any other status
        // shows nothing and returns false, which lets handleInvitationList keep scanning.
        Context context = AppEnvironment.getInstance().getContext();
        String tipMessage = null;

        // 根据不同的状态设置不同的消息字符串
        switch (item.callStatus) {
            case 808:
                tipMessage = context.getString(AppResources.StringRes2.tip_call_status_808);
                break;
            case 809:
                tipMessage = context.getString(AppResources.StringRes2.tip_call_status_809);
                break;
            case 803:
                tipMessage = context.getString(AppResources.StringRes2.tip_call_status_803);
                break;
            case 810:
                tipMessage = context.getString(AppResources.StringRes2.tip_call_status_810);
                break;
            default:
                // 当callStatus不是预定义的错误状态时，不显示消息
                break;
        }

        // 只有当有有效消息时才显示
        if (tipMessage != null) {
            ToastUtils2.show(tipMessage);
            return true;
        }
        return false;
    }

    /**
     * 初始化工作线程 Handler 与 UI Handler
     */
    private void initHandlers() {
        // The guard checks workHandler alone. If it already exists, uiHandler is left as it is, so
        // a second call replaces neither handler.
        if (null == workHandler) {
            workHandler = MainThreadHandler.create();
            uiHandler = new BaseUiHandler(view.getWeakReferenceActivity());
        }
    }

    /**
     * Both handlers are cleared and set to null together; after this, getLocalMember would throw
     * until initHandlers runs again.
     */
    private void releaseHandlers() {
        // The work handler is quit first, then pending messages are dropped from both handlers so
        // nothing queued before the hide runs afterwards.
        if (null != workHandler) {
            workHandler.quitHandler();
            uiHandler.removeCallbacksAndMessages(null);

            workHandler.removeCallbacksAndMessages(null);
            workHandler = null;
            uiHandler = null;
        }
    }

    private int getSimState(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Returns one of TelephonyManager's SIM_STATE constants. callServicePhone dials only when
        // the state is SIM_STATE_READY.
        return manager.getSimState();
    }

    protected static String substringFrom(String text, int start) {
        try {
            // Any exception, such as a start past the end of the text, is printed and turned into
            // an empty string.
            return text.substring(start);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    protected static String substringOfLength(String text, int start, int length) {
        // end is start plus length. An end past the text makes substring throw, so the method
        // returns "" instead; for example, substringOfLength("123", 0, 4) gives "".
        int end = length + start;
        try {
            return text.substring(start, end);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 去掉号码中的 "-" 和空格，并去掉中国区号前缀
     */
    public static String normalizePhoneNumber(String phoneNumber) {
        // Null or empty input returns null, not an empty string.
        if (phoneNumber != null && !"".equals(phoneNumber)) {
            String number = phoneNumber.replace("-", "").replace(" ", "");
            // Prefixes are stripped only from numbers longer than five characters after cleaning.
            // They are checked in the order 0086, +86, 00186, and only the first match is removed.
            // Example: "+86 138-0000-0000" is cleaned to "+8613800000000", matches "+86", and
            // "13800000000" is returned. "12345" is returned unchanged.
            if (number.length() > 5) {
                if (substringOfLength(number, 0, 4).equals("0086")) {
                    number = substringFrom(number, 4);
                } else if (substringOfLength(number, 0, 3).equals("+86")) {
                    number = substringFrom(number, 3);
                } else if (substringOfLength(number, 0, 5).equals("00186")) {
                    number = substringFrom(number, 5);
                }
            }
            return number;
        }
        return null;
    }

    /**
     * 删除旧号码对应的联系人，并去掉列表中新旧号码的重复项后追加新联系人
     */
    private void replaceContactInList(String oldPhoneNumber, List<CallUserInfo> list, CallUserInfo newContact) {
        // The old number is deleted from the store before the list is changed. The entry with the
        // old number is dropped, and so is any entry already holding the new number, so the edited
        // contact appears once, at the end of the list.
        contactStore.deleteContact(oldPhoneNumber);
        Iterator<CallUserInfo> iterator = list.iterator();
        while (iterator.hasNext()) {
            CallUserInfo item = iterator.next();
            if (item.userPhoneNumber.equals(oldPhoneNumber)) {
                iterator.remove();
                continue;
            }
            if (item.userPhoneNumber.equals(newContact.userPhoneNumber)) {
                iterator.remove();
            }
        }
        list.add(newContact);
    }

    @Override
    public void callServicePhone(Context context) {
        int state = getSimState(context);
        if (state != TelephonyManager.SIM_STATE_READY) {
            ToastUtils2.show(context.getString(AppResources.StringRes2.tip_sim_not_ready));
        } else {
            String phone = context.getString(AppResources.StringRes2.service_phone_number);
            KeyboardUtils.callPhone(context, phone);
        }
    }

    @Override
    public boolean checkPermissions(String permission) {
        return PermissionUtils3.hasPermission(view.getWeakReferenceActivity().get(), permission);
    }

    @Override
    public void getLocalMember() {
        if (checkPermissions(Manifest.permission.READ_CONTACTS)) {
            // Loading needs the work handler, which exists only from
            // onPhoneMeetingViewVisible(true) until the next hide. Without the permission, the
            // view is asked to request it using REQUEST_CODE_READ_CONTACTS.
            workHandler.post(this::loadLocalMembers);
        } else {
            requestPermissions(Manifest.permission.READ_CONTACTS, REQUEST_CODE_READ_CONTACTS);
        }
    }

    private void loadLocalMembers() {
        // The system contacts are copied into the contact store first, and the shown list is then
        // rebuilt from the store. The list therefore reflects what the store holds after the
        // import.
        contactStore.saveContacts(PhoneContactHelper.loadSystemContacts((Context) view.getWeakReferenceActivity().get()));
        localMembers.clear();
        localMembers.addAll(contactStore.getAllContacts());
        view.refreshLocalMemberList(localMembers, true);
    }

    @Override
    public void hangUp(CallUserInfo data) {
        ArrayList<CallUserInfo> dates = new ArrayList<>();
        dates.add(data);
        hangUp(dates);
    }

    @Override
    public void hangUp(ArrayList<CallUserInfo> data) {
        // The argument 1 is passed to PhoneModel unchanged, just as onCall passes 1 to
        // inviteUsers.
        phoneModel.hangUpUsers(data, 1);
    }

    @Override
    public void onAdd(String oldPhoneNumber, CallUserInfo newContact, boolean isEdit) {
        // This acts only while the add-contacts dialog is open, so a call that arrives after the
        // dialog closed changes neither the store nor the list. An edit replaces the entry keyed
        // by the old number; an add appends the contact without checking for duplicates.
        if (view.addContactsDialogShowing()) {
            view.dismissAddContactsDialog();
            if (isEdit) {
                replaceContactInList(oldPhoneNumber, localMembers, newContact);

                contactStore.updateContact(newContact);

                // 更新联系人信息弹框的数据信息
                view.updateInfoByEdit(newContact);
            } else {
                contactStore.saveContact(newContact);
                localMembers.add(newContact);
            }
            view.refreshLocalMemberList(localMembers, true);
        }
    }

    @Override
    public void onBack() {
        // Posts event 227 only once. Later calls do nothing until the view becomes visible again
        // and resets the flag.
        if (!backEventSent) {
            EventBus.getDefault().post(new BaseDto(227));
            backEventSent = true;
        }
    }

    @Override
    public void onCall(CallUserInfo item) {
        ArrayList<CallUserInfo> localMember = new ArrayList<>();
        localMember.add(item);
        onCall(localMember);
    }

    @Override
    public void onCall(ArrayList<CallUserInfo> localMember) {
        Context context = AppEnvironment.getInstance().getContext();
        // 判断当前是否有网络，有网络时去呼叫，无网络时不呼叫
        if (NetUtils.isNetworkConnected()) {
            StringBuilder inviteName = new StringBuilder();
            String codeNumber;
            // At least one item is required, because the single-item branch reads index 0. Numbers
            // are normalized in place on the caller's CallUserInfo objects, so the list passed in
            // is changed. Nicknames are joined with commas: Ann and Bo give "Ann,Bo".
            if (localMember.size() > 1) {
                for (int i = 0; i < localMember.size(); i++) {
                    codeNumber = normalizePhoneNumber(localMember.get(i).userPhoneNumber);
                    localMember.get(i).userPhoneNumber = codeNumber;

                    if (i == localMember.size() - 1) {
                        inviteName.append(localMember.get(i).userNickname);
                    } else {
                        inviteName.append(localMember.get(i).userNickname);
                        inviteName.append(",");
                    }
                }
            } else {
                codeNumber = normalizePhoneNumber(localMember.get(0).userPhoneNumber);
                localMember.get(0).userPhoneNumber = codeNumber;
                inviteName.append(localMember.get(0).userNickname);
            }

            // Validation comes after normalization, so numbers are rewritten even when a nickname
            // then stops the call. At the first bad nickname, a toast names it and no invite is
            // sent.
            for (CallUserInfo item : localMember) {
                if (InputValidator2.isInvalid(item.userNickname)
                        || InputValidator2.containsIllegalChars(item.userNickname)) {
                    String content = String.format(context.getString(AppResources.StringRes2.tip_invalid_nickname_format),
                            item.userNickname);
                    ToastUtils2.show(content);
                    return;
                }
            }

            // The counter resets before inviteUsers so that states for the new call start from
            // zero. callOutUsers is filled with the same list, and onStateCallBack compares
            // against its size.
            callOutSuccessCount = 0;
            phoneModel.inviteUsers(localMember, 1);
            // 将选择的通讯录保存起来，主要用来判断是否都已呼叫成功
            callOutUsers.clear();
            callOutUsers.addAll(localMember);

            view.showCallOutDialog(localMember, inviteName.toString(),
                    localMember.size() > 1);
        } else {
            //没有网络，显示网络连接不通
            ToastUtils2.showRes(AppResources.StringRes2.tip_no_network);
        }
    }

    @Override
    public void onCallInvitationCallBack(ArrayList<CallUserInfo> dates) {
        // The model's callback is moved onto the main thread before any view method is called.
        MainThreadPoster.post(() -> handleInvitationList(dates));
    }

    private void handleInvitationList(ArrayList<CallUserInfo> dates) {
        // Stops at the first user with an error status, so only one toast shows and the dialog is
        // dismissed once.
        for (CallUserInfo data : dates) {
            Logger.info(LOG_TAG, "hst_user :" + data.userNickname + ",status:" + data.callStatus);
            if (handleCallStatusError(data)) {
                view.disCallOutDialog();
                break;
            }
        }
    }

    @Override
    public void onCallListCallBack(CallUserInfo data) {
    }

    @Override
    public void onClear(List<CallUserInfo> data) {
        // Resets the layout to the full member list and shows the given data with the false flag,
        // the same flag refreshLocalMembers uses for an empty store.
        view.setEmptyLayoutEnable(false);
        // 隐藏搜索列表布局且显示成员列表布局
        view.setSearchDataLayoutVisibility(false);
        view.setMemberDataLayoutVisibility(true);
        view.refreshLocalMemberList(data, false);
    }

    @Override
    public void onDeleteContact(CallUserInfo data) {
        Context context = AppEnvironment.getInstance().getContext();
        // deleteContact's result is treated as the number of removed contacts, and zero or less
        // means failure. Either way an open add-contacts dialog is closed, but the info dialog and
        // the list change only on success.
        if (contactStore.deleteContact(data.userPhoneNumber) > 0) {
            ToastUtils2.show(context.getResources().getString(AppResources.StringRes2.tip_delete_contact_success));
            if (view.addContactsDialogShowing()) {
                view.dismissAddContactsDialog();
            }
            view.dismissContactInfoDialog();
            view.refreshLocalMemberListByDelete(data);
        } else {
            ToastUtils2.show(context.getResources().getString(AppResources.StringRes2.tip_delete_contact_failed));
            if (view.addContactsDialogShowing()) {
                view.dismissAddContactsDialog();
            }
        }
    }

    @Override
    public void onEditContactInfo(CallUserInfo entity) {
        view.showEditContactDialog(entity);
    }

    @Override
    public void onHangUpCallBack(CallUserInfo dataBase) {
        // Posted to the main thread directly so it works even after handlers were released.
        MainThreadPoster.post(this::dismissCallOutDialogIfShowing);
    }

    /**
     * Checks whether the dialog is showing first, because a hang-up can arrive when no call-out
     * dialog is open.
     */
    private void dismissCallOutDialogIfShowing() {
        if (view.callOutDialogShowing()) {
            view.disCallOutDialog();
        }
    }

    @Override
    public void onMemberItemClick(CallUserInfo data) {
        view.showNextView(data);
    }

    @Override
    public void onPhoneMeetingViewVisible(boolean visible) {
        Logger.info(LOG_TAG, "phoneMeetingView visible = " + visible);
        // Becoming visible re-arms onBack, creates the handlers and reloads the list from the
        // store without re-importing system contacts. Hiding clears the list and releases the
        // handlers.
        if (visible) {
            backEventSent = false;
            initHandlers();
            workHandler.post(this::refreshLocalMembers);
        } else {
            localMembers.clear();
            releaseHandlers();
        }
    }

    private void refreshLocalMembers() {
        localMembers.clear();
        // addAll returns true only when the store returned at least one contact, so the second
        // argument tells the view whether the list is non-empty.
        if (localMembers.addAll(contactStore.getAllContacts())) {
            view.refreshLocalMemberList(localMembers, true);
        } else {
            view.refreshLocalMemberList(localMembers, false);
        }
    }

    @Override
    public void onStateCallBack(CallUserInfo dataBase) {
        // 800 and 801 act only while the call-out dialog is showing. Each 800 adds one to the
        // counter; with three invited users the dialog closes on the third 800, and the counter
        // and list reset. A single 801 closes the dialog at once and resets the same state.
        switch (dataBase.callStatus) {
            case 800:
                // 呼叫成功，全部成功后关闭呼叫弹框
                if (view.callOutDialogShowing()) {
                    callOutSuccessCount++;
                    if (callOutSuccessCount == callOutUsers.size()) {
                        // Dismissal is posted to uiHandler, and dismissCallOutDialogOnSuccess
                        // checks again that the dialog is still showing when it runs.
                        uiHandler.post(this::dismissCallOutDialogOnSuccess);
                        callOutSuccessCount = 0;
                        callOutUsers.clear();
                        ToastUtils2.showRes(AppResources.StringRes2.tip_call_succeeded);
                    }
                }
                break;
            case 801:
                // 呼叫失败
                if (view.callOutDialogShowing()) {
                    uiHandler.post(this::dismissCallOutDialog);
                    callOutSuccessCount = 0;
                    callOutUsers.clear();
                    ToastUtils2.showRes(AppResources.StringRes2.tip_call_failed);
                }
                break;
            case 808:
                ToastUtils2.showRes(AppResources.StringRes2.tip_call_status_808);
                break;
            case 809:
                ToastUtils2.showRes(AppResources.StringRes2.tip_call_status_809);
                break;
            default:
                break;
        }
    }

    private void dismissCallOutDialogOnSuccess() {
        if (view.callOutDialogShowing()) {
            view.disCallOutDialog();
        }
    }

    private void dismissCallOutDialog() {
        view.disCallOutDialog();
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        // Clears the callback on the shared PhoneModel instance so the model stops calling this
        // presenter.
        phoneModel.clearCallBack();
    }

    @Override
    public void requestPermissions(String permission, int requestCode) {
        view.requestPermission(permission, requestCode);
    }

    @Override
    public void start() {
        // Creates what the other methods expect to exist: the contact store used for loading and
        // editing, and the callback link that feeds onStateCallBack and the invitation and hang-up
        // callbacks. It also builds a UI handler bound to the view's activity.
        contactStore = new PhoneContactHelper(AppEnvironment.getInstance().getContext());

        phoneModel = PhoneModel.getInstance();
        phoneModel.setCallBack(this);
        uiHandler = new BaseUiHandler(view.getWeakReferenceActivity());
    }

}
