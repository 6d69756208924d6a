package com.drabefen.fastmeetingcloud;

import android.os.Build;

import com.bravodex.meetingui.meeting.ModelDef;
import com.bravodex.meetingui.meeting.model.ChatModel;
import com.bravodex.meetingui.meeting.model.GroupRoomModel;
import com.bravodex.meetingui.meeting.model.HeadsetModel;
import com.bravodex.meetingui.meeting.model.HeadsetModel2;
import com.bravodex.meetingui.meeting.model.MeetingLayoutModel;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The meeting component (AppComponent.getMeetingComponent()): creates the meeting screen's models
 * and presenters for one room, keyed by their ModelDef names; MeetingLifecycle forwards the
 * activity's lifecycle to each of them in this order.
 */
public class ComponentRegistry {

    /**
     * A LinkedHashMap iterates in put order, so reordering the puts below reorders the lifecycle
     * calls.
     */
    private final Map<String, BaseMeetingService> serviceMap = new LinkedHashMap<>();

    public ComponentRegistry(MeetingRoom meetingRoom, LayoutBinding layoutBinding) {
        // Each service gets this registry while the map is still filling, so it must not look up
        // later services from its constructor.
        serviceMap.put(ModelDef.MEETING_ROOM_MODEL, new MeetingRoomPresenter(meetingRoom, layoutBinding, this));
        serviceMap.put(ModelDef.MEETING_LAYOUT_MODEL, new MeetingLayoutModel(meetingRoom, layoutBinding, this));
        serviceMap.put(ModelDef.AV_DEVICE_MODEL, new VideoAudioRequestPresenter(meetingRoom, layoutBinding, this));
        // API 31 routes audio with setCommunicationDevice (HeadsetModel2); older levels use speakerphone/SCO.
        serviceMap.put(ModelDef.HEADSET_MODEL, Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                ? new HeadsetModel2(meetingRoom, layoutBinding, this)
                : new HeadsetModel(meetingRoom, layoutBinding, this));
        serviceMap.put(ModelDef.CHAT_MODEL, new ChatModel(meetingRoom, layoutBinding, this));
        serviceMap.put(ModelDef.WAITING_ROOM_MODEL, new WaitingRoomPresenter(meetingRoom, layoutBinding, this));
        serviceMap.put(ModelDef.GROUP_MEETING_MODEL, new GroupRoomModel(meetingRoom, layoutBinding, this));
    }

    public Map<String, BaseMeetingService> getServiceMap() {
        return serviceMap;
    }

    public MeetingLayoutModel getMeetingLayoutModel() {
        // These casts hold only while each key is put with the class below, so changing a put
        // means changing its getter.
        return (MeetingLayoutModel) serviceMap.get(ModelDef.MEETING_LAYOUT_MODEL);
    }

    public ChatModel getChatModel() {
        return (ChatModel) serviceMap.get(ModelDef.CHAT_MODEL);
    }

    public WaitingRoomPresenter getWaitingRoomPresenter() {
        return (WaitingRoomPresenter) serviceMap.get(ModelDef.WAITING_ROOM_MODEL);
    }

    public GroupRoomModel getGroupRoomModel() {
        return (GroupRoomModel) serviceMap.get(ModelDef.GROUP_MEETING_MODEL);
    }
}
