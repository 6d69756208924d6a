/*
 * Holds in-memory chat history for the local participant, sends outgoing messages through the
 * conference state after permission checks, and tracks recall of stored messages. Incoming
 * messages pass through fillDisplayNames to complete the time and the sender and recipient names.
 * They are then added to the active room's full list and its unread list and pushed to every
 * registered listener. Reading the cache through getCacheChatMsg empties the unread list. Recall
 * notifications and replies find the stored message by id, attach an operate record, and notify
 * listeners with that same object.
 */
package com.ixrodor.meeting.modules;

import android.text.TextUtils;
import android.util.Log;

import com.ixrodor.meeting.ModelBase;
import com.ixrodor.meeting.entities.BaseUser;
import com.ixrodor.meeting.interfaces.internal.IChatModelInner;
import com.ixrodor.meeting.listeners.ChatModelListener;
import com.drabefen.log.Logger;
import com.drabefen.nativeapi.adaptor.ChatMsgInfo;
import com.drabefen.nativeapi.adaptor.ChatProxyUser;
import com.drabefen.nativeapi.adaptor.RolePermission;
import com.drabefen.nativeapi.adaptor.RoomInfo;
import com.drabefen.nativeapi.adaptor.RoomUserInfo;
import com.drabefen.nativeapi.interfaces.ConfDataContainer;
import com.drabefen.nativeapi.interfaces.RolePermissionEngine;
import com.drabefen.nativeapi.interfaces.UserManager;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps chat history for the main room and the group room apart; which one every accessor uses is
 * decided by isGroupMeeting() at the moment of the call.
 */
public class ChatModel extends ModelBase implements IChatModelInner {
	//主会议室消息记录
	private ChatModelData mainRoomData = new ChatModelData();
	//分组会议室消息记录
	private ChatModelData groupRoomData = new ChatModelData();
	/**
	 * Copy-on-write, so each notify loop iterates a snapshot and a listener may add or remove
	 * listeners from inside a callback without breaking the loop.
	 */
	protected List<ChatModelListener> listeners = new CopyOnWriteArrayList<ChatModelListener>();
	/**
	 * Formats as "HH:mm:ss"; callers keep only the first five characters, so 14:03:27 becomes
	 * "14:03".
	 */
	private DateFormat timeFormat = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
	//主会议室数据即分组会议室数据都在这
	private static class ChatModelData {
		//会议室所有消息列表
		private ArrayList<ChatMsgInfo> msgs = new ArrayList<ChatMsgInfo>();
		// 没有阅读过的消息列表
		private ArrayList<ChatMsgInfo> unReadMsgs = new ArrayList<ChatMsgInfo>();

		/**
		 * Empties the full and unread lists of one room only; the other room's data is untouched.
		 */
		private void clearAll() {
			msgs.clear();
			unReadMsgs.clear();
		}
	}

	/**
	 * Returns the live list, not a copy, so callers that change it change the stored history.
	 */
	private ArrayList<ChatMsgInfo> getCurrentMsgList() {
		//根据是否在分组会议室，把相关数据切换到分组会议室的数据中
		final ChatModelData data = isGroupMeeting() ? groupRoomData : mainRoomData;
		return data.msgs;
	}

	/**
	 * Throws an unchecked RuntimeException when there is no local user, which stops
	 * fillDisplayNames before it reads the local user id.
	 */
	private void checkLocalUser() {
		if (getLocalUser() == null) {
			throw new RuntimeException("localUser is null");
		}
	}

	/**
	 * Checks the source user against RolePermissionEngine in two stages: the general CHAT
	 * permission first, then public or private chat depending on the target. Returns 1 when every
	 * check passes, -7 when CHAT or the public permission is missing, and -6 when the private
	 * permission is missing. sendChatMessage treats anything other than 1 as a refusal and hands
	 * that value back.
	 */
	private int checkChatPermission(final long srcUserId, final long dstUserId) {
		int errorCode = 1;
		final RolePermissionEngine rolePermissionEngine = RolePermissionEngine.getInstance();
		final 
		RolePermission chatPermission = RolePermission.CHAT;
		final
		boolean notChatPermission = !rolePermissionEngine.hasPermissions(srcUserId, new RolePermission[]{chatPermission});
		if (notChatPermission) {
			errorCode = -7;
			return errorCode;
		}
		// A target id of 0 marks a public message to the whole room; any other id means a single
		// recipient.
		final boolean isPublic = dstUserId == 0;
		if (isPublic) {
			final RolePermission rolePermission =
					RolePermission.OPERATE_PUBLIC_CHAT;
			final boolean notAllowToPublicChat = !rolePermissionEngine.hasPermissions(srcUserId, new RolePermission[]{rolePermission});
			if (notAllowToPublicChat) {
				errorCode = -7;
				return errorCode;
			}
		} else {
			final RolePermission rolePermission = 
					RolePermission.OPERATE_PRIVATE_CHAT;
			final boolean notAllowToPrivateChat = !rolePermissionEngine.hasPermissions(srcUserId, new RolePermission[]{rolePermission});
			if (notAllowToPrivateChat){
				errorCode = -6;
				return errorCode;
			}
		}
		return errorCode;
	}

	/**
	 * Builds an outgoing message from the local user to dstUserId, stamping both the short time
	 * string and epoch millis. The text is encoded with the platform default charset by getBytes,
	 * and the send path decodes it with new String, which uses the same default. Requires a local
	 * user and non-null content.
	 */
	private ChatMsgInfo buildChatMsg(final long dstUserId, final String content) {
		final ChatMsgInfo info = new ChatMsgInfo();
		BaseUser localUser = getLocalUser();
		info.srcUserId = localUser.getUserId();
		info.dstUserId = dstUserId;
		info.msg = content.getBytes();
		String timeStr = timeFormat.format(new Date());
		// Keeps hours and minutes only, e.g. "09:41:05" becomes "09:41".
		info.time = timeStr.substring(0, 5);
		info.timeMillis = System.currentTimeMillis();

		final ChatProxyUser srcRealUser = new ChatProxyUser();
		srcRealUser.userId = localUser.getUserId();
		srcRealUser.displayName = localUser.getNickName();

		final ChatProxyUser dstRealUser = new ChatProxyUser();
		dstRealUser.userId = dstUserId;
		// Public messages carry no recipient display name. For a private one the name stays null
		// when the user model does not know the id, which leaves fillDisplayNames to look it up.
		if (dstUserId == 0) {
			dstRealUser.displayName = null;
		} else {
			final BaseUser baseUser = getUserModel().getUser(dstUserId);
			if (baseUser != null) {
				dstRealUser.displayName = baseUser.getNickName();
			}
		}

		info.dstRealUser = dstRealUser;
		info.srcRealUser = srcRealUser;
		return info;
	}

	/**
	 * Recall counts as supported only when current room info exists and its server feature string
	 * contains "ChatRecall"; a null room or an empty string gives false.
	 */
	private boolean supportsRecall() {
		final RoomInfo packet = ConfDataContainer.getInstance().getCurrentRoomInfo();
		if (packet == null) {
			return false;
		}
		
		return !TextUtils.isEmpty(packet.svrSupportFeatures) && packet.svrSupportFeatures.contains("ChatRecall");
	}

	/**
	 * Finds the message by id, first in the active room's full list and then in its unread list,
	 * and attaches an operate record holding the operator, the code 1, the current time and true.
	 * Returns the marked message, or null when neither list holds the id. Stored messages are
	 * usually the same objects in both lists, so marking one in the full list also changes its
	 * unread entry. msgId must not be null.
	 */
	private ChatMsgInfo markMsgRecalled(final long operatorId, final String msgId) {
		ChatMsgInfo recallMsg = null;
		final ArrayList<ChatMsgInfo> msgArray = getCurrentMsgList();
		for (ChatMsgInfo info : msgArray) {
			boolean isMsgId = msgId.equals(info.getMsgId());
			if (isMsgId) {
				info.operate = new ChatMsgInfo.OperateInfo(operatorId, 1, System.currentTimeMillis(), true);
				recallMsg = info;
				return recallMsg;
			}
		}
		final ArrayList<ChatMsgInfo> unReadMsgList = getUnReadMsgList();
		for (ChatMsgInfo info : unReadMsgList) {
			boolean isMsgId = msgId.equals(info.getMsgId());
			if (isMsgId) {
				info.operate = new ChatMsgInfo.OperateInfo(operatorId, 1, System.currentTimeMillis(), true);
				recallMsg = info;
				break;
			}
		}
		return recallMsg;
	}

	private void notifyChatMessage(final ChatMsgInfo info) {
		for (ChatModelListener listener : listeners) {
			listener.onChatMessage(info);
		}
	}

	private void notifyRecallChatMsg(final ChatMsgInfo info) {
		for (ChatModelListener listener : listeners) {
			listener.onRecallChatMsg(info);
		}
	}

	/**
	 * Completes a message before it is stored. It stamps the time when missing, then fills sender
	 * and recipient display names that are still null from UserManager, preferring the nickname
	 * and falling back to the user name when the nickname is empty. The sender lookup is skipped
	 * when the local user sent the message. The recipient lookup is skipped for public messages
	 * and for messages addressed to the local user.
	 */
	private void fillDisplayNames(ChatMsgInfo chatMsg) {
		if (TextUtils.isEmpty(chatMsg.time)) {
			String timeStr = timeFormat.format(new Date());
			chatMsg.time = timeStr.substring(0, 5);
			chatMsg.timeMillis = System.currentTimeMillis();
		}

		checkLocalUser();

		UserManager userManager = UserManager.getInstance();
		BaseUser localUser = getLocalUser();
		boolean notLocalUser = chatMsg.srcUserId != localUser.getUserId();
		if (notLocalUser && chatMsg.srcRealUser.displayName == null) {
			final RoomUserInfo roomUserInfo = userManager.getUser(chatMsg.srcUserId);
			String displayName = roomUserInfo.strNickName;
			if (TextUtils.isEmpty(displayName)) {
				displayName = roomUserInfo.strUserName;
			}
			
			chatMsg.srcRealUser.displayName = displayName;
		}

		final long dstUserId = chatMsg.dstUserId;
		// True for any nonzero recipient, that is, a private message.
		boolean isSystemId = dstUserId != 0;

		boolean allow = isSystemId
				&& dstUserId != localUser.getUserId()
				&& chatMsg.dstRealUser.displayName == null;
		if (allow) {
			ChatProxyUser dstRealUser = chatMsg.dstRealUser;
			final RoomUserInfo roomUserInfo = userManager.getUser(chatMsg.dstUserId);
			// An unknown recipient ends the method and leaves its name null.
			if (roomUserInfo == null) {
				return;
			}
			String displayName = roomUserInfo.strNickName;
			if (TextUtils.isEmpty(displayName)) {
				displayName = roomUserInfo.strUserName;
			}
			
			dstRealUser.displayName = displayName;
		}
	}

	/**
	 * Names are filled before the message enters either list, and listeners are notified only
	 * after it is stored, so a listener calling getMsgCount already sees it counted.
	 */
	private void storeChatMsg(ChatMsgInfo chatMsg) {
		fillDisplayNames(chatMsg);
		getCurrentMsgList().add(chatMsg);
		getUnReadMsgList().add(chatMsg);
		notifyChatMessage(chatMsg);
	}

	private ArrayList<ChatMsgInfo> getUnReadMsgList() {
		final ChatModelData data = isGroupMeeting() ? groupRoomData : mainRoomData;
		return data.unReadMsgs;
	}

	@Override
	public void addListener(ChatModelListener listener) {
		// Skips a listener that is already registered, so each one is called at most once per
		// event.
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	@Override
	public List<ChatMsgInfo> getCacheChatMsg() {
		// Marks everything as read by emptying the active room's unread list, then returns the
		// live full list, the same object that later messages are appended to.
		getUnReadMsgList().clear();
		return getCurrentMsgList();
	}

	@Override
	public int getMsgCount() {
		return getCurrentMsgList().size();
	}

	@Override
	public List<ChatMsgInfo> getUnReadMsg() {
		// Returns the active room's live unread list, not a copy.
		return getUnReadMsgList();
	}

	@Override
	public int getUnReadMsgCount() {
		return getUnReadMsgList().size();
	}

	@Override
	public boolean hasPrivateChatPermission() {
		// Decides from two byte flags on the local user's room info. When the user-level flag is
		// -1, the answer falls back to the room: managers always get true, and others get true
		// only if the room flag is 1. Otherwise only a user flag of 1 gives true. Example: user
		// -1, not a manager, room 0 gives false; user 0, room 1 also gives false.
		final BaseUser localUser = getLocalUser();
		final RoomUserInfo roomUserInfo = localUser.getRoomUserInfo();
		final byte hasRoomPriChatPermission = roomUserInfo.hasRoomPrivateChatPermission;
		
		final byte hasPubChatPermission = roomUserInfo.hasUserPrivateChatPermission;
	
		Log.d("Debug", "RoomUserInfo:" + roomUserInfo);
		Log.d("Debug","hasRoomPrivateChatPermission:" + hasRoomPriChatPermission
				+ " hasPubChatPermission:" + hasPubChatPermission);

		boolean result;
		boolean notPermission = hasPubChatPermission == -1;
		if (notPermission) {
			boolean isManager = localUser.isManager();
			if (isManager) {
				result = true;
			} else {
				result = hasRoomPriChatPermission == 1;
			}
		} else {
			result = hasPubChatPermission == 1;
		}

		return result;
	}

	@Override
	public boolean hasPubChatPermission() {
		// Makes the same decision as hasPrivateChatPermission, using the public-chat user and room
		// flags instead.
		final BaseUser localUser = getLocalUser();
		final RoomUserInfo roomUserInfo = localUser.getRoomUserInfo();
		final byte hasRoomPubChatPermission = roomUserInfo.hasRoomPubChatPermission;
		
		final byte hasPubChatPermission = roomUserInfo.hasUserPubChatPermission;

		boolean result;
		boolean notPermission = hasPubChatPermission == -1;
		if (notPermission) {
			boolean isManager = localUser.isManager();
			if (isManager) {
				result = true;
			} else {
				result = hasRoomPubChatPermission == 1;
			}
		} else {
			result = hasPubChatPermission == 1;
		}

		return result;
	}

	@Override
	public void onMainRoomChatMsg(ChatMsgInfo chatMsg) {
		// Stores into the main room lists whatever isGroupMeeting says, and unlike storeChatMsg it
		// notifies no listener.
		fillDisplayNames(chatMsg);
		mainRoomData.msgs.add(chatMsg);
		mainRoomData.unReadMsgs.add(chatMsg);
	}

	@Override
	public void onMainRoomRecallChatMsgNotify(long mainRoomId, String msgId) {

	}

	@Override
	public void onMainRoomRecallChatMsgRep(int errorCode, String msgId) {

	}

	@Override
	public void onRecallChatMsgNotify(long operatorId, String msgId) {
		// Ignores an empty id or a negative operator. A message not found in the active room is
		// dropped without notification.
		if (TextUtils.isEmpty(msgId) || operatorId < 0) {
			return;
		}
		
		ChatMsgInfo chatMsg = markMsgRecalled(operatorId, msgId);
		if (chatMsg == null) {
			return;
		}
		notifyRecallChatMsg(chatMsg);
	}

	@Override
	public void onRecallChatMsgRep(int errorCode, String msgId) {
		// A nonzero error code or an empty id is only logged. On success the local user is
		// recorded as the operator of the recall.
		final boolean noMsgId = TextUtils.isEmpty(msgId);
		final boolean failed = errorCode != 0;
		if (noMsgId || failed) {
			final String msg = "recall chat msg failed:" + errorCode;
			Logger.warn(getClass().getSimpleName(), msg);
			return;
		}
		
		final long userId = getLocalUser().getUserId();
		ChatMsgInfo chatMsg = markMsgRecalled(userId, msgId);
		if (chatMsg == null) {
			return;
		}
		notifyRecallChatMsg(chatMsg);
	}

	@Override
	public void recallChatMsg(ChatMsgInfo chatMsg) {
		// Only sends the request with the message's own sender, recipient and id. Marking the
		// message happens in onRecallChatMsgRep and onRecallChatMsgNotify.
		final long userId = chatMsg.srcUserId;
		getConfState().recallChatMsg(userId, chatMsg.dstUserId, chatMsg.getMsgId());
	}

	@Override
	public void receiveChatMessageListener(ChatMsgInfo chatMsg) {
		Logger.info(getClass().getSimpleName(), "receiveChatMessageListener:" + chatMsg.toString());
		storeChatMsg(chatMsg);
	}

	@Override
	public void release() {
		// Unlike releaseMeeting, this also drops all listeners.
		mainRoomData.clearAll();
		groupRoomData.clearAll();
		listeners.clear();
	}

	@Override
	public void releaseGroupMeeting() {
		// Clears group room history only, leaving main room history intact.
		groupRoomData.clearAll();
	}

	@Override
	public void releaseMeeting() {
		final String meesage = "ChatModel#releaseMeeting";
		Logger.info(getClass().getSimpleName(), meesage);
		groupRoomData.clearAll();
		mainRoomData.clearAll();
	}

	@Override
	public void removeListener(ChatModelListener listener) {
		listeners.remove(listener);
	}

	@Override
	public int sendChatMessage(long dstUserId, String message) {
		// Returns the permission code unchanged when the check fails, and 0 (not 1) after sending.
		// When the room lacks recall support, the message is filled, added to the active full list
		// (not the unread list) and announced at once. When recall is supported, it is neither
		// stored nor announced here.
		final BaseUser localUser = getLocalUser();
		final long srcUserId = localUser.getUserId(); 
		
		int errorCode = checkChatPermission(srcUserId, dstUserId);
		if (errorCode != 1) {
			return errorCode;
		}
		ChatMsgInfo chatMsg = buildChatMsg(dstUserId, message);
		Logger.info(getClass().getSimpleName(), "send:" + chatMsg.toString());
		
		getConfState().chatMsg(chatMsg.srcUserId, chatMsg.dstUserId,
				new String(chatMsg.msg));
		
		boolean allow = supportsRecall();
		if (!allow){
			fillDisplayNames(chatMsg);
			getCurrentMsgList().add(chatMsg);
			notifyChatMessage(chatMsg);
		}

		return 0;
	}

	@Override
	public void triggerNotification() {
		// Replays the whole active history to every listener, one notification per message, in
		// list order.
		if (listeners == null) {
			return;
		}
		final ArrayList<ChatMsgInfo> msgArray = getCurrentMsgList();
		if (msgArray.isEmpty()) {
			return;
		}
		Logger.info(getClass().getSimpleName(), "triggerNotification:");
		for (ChatMsgInfo msg : msgArray) {
			notifyChatMessage(msg);
		}
	}

	@Override
	public boolean sendChatMessage(ChatMsgInfo chatMsg) {
		// Rebuilds the message from only its recipient id and text, so the caller's sender, time
		// and names are replaced with local values. Unlike the other overload, this one skips the
		// permission check and returns true after sending; a null message returns false.
		if (chatMsg == null) {
			return false;
		}
		
		chatMsg = buildChatMsg(chatMsg.dstUserId, new String(chatMsg.msg));
		
		getConfState().chatMsg(chatMsg.srcUserId, chatMsg.dstUserId, new String(chatMsg.msg));
		boolean allow = supportsRecall();
		if (!allow) {
			fillDisplayNames(chatMsg);
			getCurrentMsgList().add(chatMsg);
			notifyChatMessage(chatMsg);
		}

		return true;
	}

}
