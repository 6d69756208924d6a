/*
 * Moves the current speaker into the visible page of video windows and highlights it.
 * voiceStimulation gets the page from PagingUtils and highlights the speaker through isShowList.
 * When the page must be reordered, it finds the speaker with getUserVideoInfo, evicts a head
 * window with getRemoveVideoInfo and inserts the speaker at the front of the upload list. The
 * evicted window is then passed through videoReplace and avatarReplace. Each of them may place
 * that window in a list and pass a different window on. All changes are made in place on the
 * caller's three lists, and the class keeps no state.
 */
package com.bravodex.layout.utils;

import android.os.Build;

import com.ixrodor.meeting.MeetingModule;
import com.ixrodor.meeting.entities.BaseUser;
import com.ixrodor.meeting.entities.VideoInfo;
import com.ixrodor.meeting.interfaces.IShareModel;
import com.bravodex.layout.LayoutConfig;
import com.bravodex.layout.LayoutType;
import com.bravodex.layout.android.PagingUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 自由模式排序帮助类
 * 自由模式的应用可能会出现在多种场景
 * 大多数情况下，排序将按照我们设定的规则，对于数据的不规律变动我们应该设定一个排序规则去
 * 更新当前视图应该显示的内容, 以及显示的位置
 */

public class AutoLayoutMicExcitationUtil {

    /**
     * Excitation by voice
     * 音频激励
     * @param localUser              当前用户的负载(初始值必须为设定的填充空布局的值)
     * @param type                   需要展示的布局
     * @param layoutConfig           布局管理器
     * @param baseUser               讲话用户
     * @param uploadVideoWnds        上下的音视频
     * @param privateDowningVideoWnd 个人订阅的音视频
     * @param privateUploadVideoWnds 个人上行的音视频
     */
    public void voiceStimulation(VideoInfo localUser,
                                 LayoutType type,
                                 LayoutConfig layoutConfig,
                                 BaseUser baseUser,
                                 List<VideoInfo> uploadVideoWnds,
                                 List<VideoInfo> privateDowningVideoWnd,
                                 List<VideoInfo> privateUploadVideoWnds) {
        // In full-screen layout an active share raises shareCount from 1 to 2 before it is passed
        // to PagingUtils; every other layout keeps 1.
        IShareModel shareModel = (IShareModel) MeetingModule.getInstance().queryInterface("SHARE_MODEL");
        int shareCount = 1;
        if (type == LayoutType.FULL_SCREEN) {
            if (shareModel.getActiveShareBean() != null) {
                shareCount = 2;
            }
        }
        List<VideoInfo> zoneWnds = PagingUtils.getPageWnds(type,
                shareModel.getActiveShareBean(),
                privateDowningVideoWnd,
                privateUploadVideoWnds,
                uploadVideoWnds,
                localUser, shareCount, layoutConfig.getPageSize());
        // With no speaker every visible window loses its highlight and no list is reordered.
        if (baseUser == null) {
            for (VideoInfo wnd : zoneWnds) {
                wnd.setIsHighlight(false);
            }
            return;
        }
        // Remote windows in the first uploadSize positions count as receiving video whatever their
        // flag, and later ones are split by isReceiveVideo. index also counts the local window, so
        // with uploadSize 2 and page [local, A, B], A is taken unconditionally and B goes by its
        // flag.
        List<VideoInfo> allReceiveVideo = new ArrayList<>();
        List<VideoInfo> allNoReceiveVideo = new ArrayList<>();
        int uploadSize = uploadVideoWnds.size();
        int index = 0;
        for (VideoInfo wnd : zoneWnds) {
            if (!wnd.isLocalUser()) {
                if (index < uploadSize) {
                    allReceiveVideo.add(wnd);
                } else {
                    if (wnd.isReceiveVideo()) {
                        allReceiveVideo.add(wnd);
                    } else {
                        allNoReceiveVideo.add(wnd);
                    }
                }
            }
            index++;
        }

        // Besides reporting whether the speaker is visible, isShowList highlights the speaker's
        // window and clears every other one, so it must run before the reorder check.
        boolean isLifted = isShowList(baseUser, zoneWnds);
        // 开麦用户未在显示中，或焦点自动布局下由远端用户开麦时，需要调整排序
        if (!baseUser.isLocalUser() && type == LayoutType.FOCUS_AUTO || !isLifted) {
            // Since && binds tighter than ||, reordering runs for a remote speaker in FOCUS_AUTO
            // layout or for any speaker not on the page. A null here means the speaker is already
            // in the upload list or was not found, so only the highlight changes.
            VideoInfo temp = getUserVideoInfo(localUser, baseUser, uploadVideoWnds, privateDowningVideoWnd, privateUploadVideoWnds);
            if (temp == null) {
                return;
            }
            // The evicted window is carried into videoReplace, whose target is the private
            // downlink list with the private upload list as refill source; whatever comes back is
            // placed by avatarReplace into the private upload list.
            VideoInfo showWnd = getRemoveVideoInfo(uploadVideoWnds, privateDowningVideoWnd, privateUploadVideoWnds);
            temp.setIsHighlight(true);
            // 补充开麦用户
            uploadVideoWnds.add(0, temp);
            // 更新上下行中的信息
            VideoInfo overProgressWndTemp = videoReplace(allReceiveVideo, showWnd, temp, privateDowningVideoWnd, privateUploadVideoWnds, isLifted);
            avatarReplace(allNoReceiveVideo, overProgressWndTemp, temp, privateUploadVideoWnds, isLifted);
            return;
        }
    }

    /**
     * 开麦用户是否已经正在显示
     *
     * @param baseUser  开麦用户
     * @param zoneWnds  转播List
     * @return true：开麦用户正在显示 false：开麦用静音未显示
     */
    private boolean isShowList(BaseUser baseUser, List<VideoInfo> zoneWnds) {
        // Every window is visited rather than stopping at the first match, so stale highlights on
        // other windows are always cleared.
        boolean isLifted = false;
        for (VideoInfo wnd : zoneWnds) {
            if (wnd.getUserId() == baseUser.getUserId()) {
                isLifted = true;
                wnd.setIsHighlight(true);
            } else {
                wnd.setIsHighlight(false);
            }
        }
        return isLifted;
    }

    /**
     * 获取toggle开关之后的开麦用户信息
     * @param localUser 当前用户信息(初始值必须为填充空布局的用户信息)
     * @param baseUser 当前上行用户信息
     * @param uploadVideoWnds 所有上行的用户信息
     * @param privateDowningVideoWnd 个人订阅的用户信息
     * @param privateUploadVideoWnds 个人上行的用户信息
     * @return 开麦用户的信息；已在上行列表中或未找到时返回 null
     */
    private VideoInfo getUserVideoInfo(
            VideoInfo localUser,
            BaseUser baseUser,
            List<VideoInfo> uploadVideoWnds,
            List<VideoInfo> privateDowningVideoWnd,
            List<VideoInfo> privateUploadVideoWnds) {
        // Lists are searched as upload, private downlink, then private upload, highlighting each
        // match; with repeated ids in one list the last match wins.
        VideoInfo temp = null;
        // 查找是不是上下行中的开麦用户
        for (VideoInfo info : uploadVideoWnds) {
            if (info.getUserId() == baseUser.getUserId()) {
                info.setIsHighlight(true);
                temp = info;
            }

        }
        // A speaker already in the upload list stays highlighted there, but null tells the caller
        // not to insert a duplicate.
        if (temp != null) {
            return null;
        }
        // 查找是不是个人订阅中的开麦用户
        for (VideoInfo info : privateDowningVideoWnd) {
            if (info.getUserId() == baseUser.getUserId()) {
                info.setIsHighlight(true);
                temp = info;
            }
        }
        if (temp != null) {
            return temp;
        }
        // 查找是不是个人上行中的开麦用户
        for (VideoInfo info : privateUploadVideoWnds) {
            if (info.getUserId() == baseUser.getUserId()) {
                info.setIsHighlight(true);
                temp = info;
            }
        }
        // 如果是开麦本地用户，无论从哪里查找都找不到，那么就只能使用本地用户信息
        if (temp == null) {
            // The local user may be in none of the lists, so localUser itself is used when its id
            // matches; any other unfound speaker gives null.
            if (baseUser.getUserId() == localUser.getUserId()) {
                temp = localUser;
                temp.setIsHighlight(true);
            } else {
                return null;
            }
        }
        return temp;
    }

    /**
     * 获取需要替换的流数据
     * @param uploadVideoWnds  所有上下行的数据
     * @param privateDowningVideoWnd 所有个人订阅的列表
     * @param privateUploadVideoWnds 所有个人上行的列表
     * @return 需要替换开麦用户的流
     */
    private VideoInfo getRemoveVideoInfo(List<VideoInfo> uploadVideoWnds, List<VideoInfo> privateDowningVideoWnd, List<VideoInfo> privateUploadVideoWnds) {
        // Only the head of the first non-empty list, in the order upload, private downlink,
        // private upload, is removed; with all three empty the result is null and both replace
        // steps then change nothing.
        VideoInfo tmp = null;
        // 上下行
        if (uploadVideoWnds.size() > 0) {
            tmp = uploadVideoWnds.get(0);
            uploadVideoWnds.remove(0);
        } else if (privateDowningVideoWnd.size() > 0) {
            tmp = privateDowningVideoWnd.get(0);
            privateDowningVideoWnd.remove(0);
        } else if (privateUploadVideoWnds.size() > 0) {
            tmp = privateUploadVideoWnds.get(0);
            privateUploadVideoWnds.remove(0);
        }
        if (tmp != null) {
            tmp.setIsHighlight(false);
        }
        return tmp;
    }

    /**
     * 音频激励替换
     * @param overProgressArrays  上下行数据
     * @param overProgressWnd     上下行最后一个非开麦的数据
     * @param showAvatar          开启音频的数据
     * @param privateUploadVideoWnds 个人上行的音视频
     * @param showList            开麦数据是否已经在显示中
     * @return 开启音频替换到最后一个空格之后，返回最后一个空格中应该显示的数据
     */
    private VideoInfo avatarReplace(
            List<VideoInfo> overProgressArrays,
            VideoInfo overProgressWnd,
            VideoInfo showAvatar,
            List<VideoInfo> privateUploadVideoWnds,
            boolean showList) {
        // A null carried window means everything was already placed, so null is returned
        // unchanged.
        if (overProgressWnd != null) {
            // VideoInfo serves as the Comparator; List.sort needs API 24 (N), so on older devices
            // the pool keeps page order and its first entry may differ.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                overProgressArrays.sort(new VideoInfo());
            }
            // （如果本地用户开麦需要加入到音频激励列表中（始终让当前的第一个替换））
            if (overProgressWnd.isLocalUser()) {
                // For a local carried window the speaker's slot is overwritten by the last entry
                // and the last entry dropped, e.g. [X, S, Y] becomes [X, Y]; if the speaker is
                // absent the last entry moves to the front, e.g. [X, Y] becomes [Y, X].
                int index = privateUploadVideoWnds.indexOf(showAvatar);
                // 上行包含
                if (index >= 0) {
                    if (privateUploadVideoWnds.size() > 0) {
                        privateUploadVideoWnds.set(index, privateUploadVideoWnds.get(privateUploadVideoWnds.size() - 1));
                        privateUploadVideoWnds.remove(privateUploadVideoWnds.size() - 1);
                    }
                } else {
                    // 上行没有包含
                    if (privateUploadVideoWnds.size() > 0) {
                        privateUploadVideoWnds.add(0, privateUploadVideoWnds.get(privateUploadVideoWnds.size() - 1));
                        privateUploadVideoWnds.remove(privateUploadVideoWnds.size() - 1);
                    }
                }
            } else {
                // （将被激励的数据替换到当前的静音数据）
                int index = -1;
                // Only when the speaker was off the page is the pool's first entry looked up; if
                // found, the carried window takes its slot and that entry is carried on instead.
                if (overProgressArrays.size() > 0) {
                    if (!showList) {
                        // 查找静音列表，是否包含正在讲话
                        index = privateUploadVideoWnds.indexOf(overProgressArrays.get(0));
                    }
                }
                if (index >= 0) {
                    privateUploadVideoWnds.set(index, overProgressWnd);
                    overProgressWnd = overProgressArrays.get(0);
                }
                // The carried window then takes the speaker's slot, or is appended when the
                // speaker is absent, unless it has the speaker's own id.
                index = privateUploadVideoWnds.indexOf(showAvatar);
                if (index >= 0 && privateUploadVideoWnds.size() > index) {
                    privateUploadVideoWnds.set(index, overProgressWnd);
                } else {
                    if (overProgressWnd.getUserId() != showAvatar.getUserId()) {
                        privateUploadVideoWnds.add(overProgressWnd);
                    }
                }
            }
        }
        return overProgressWnd;
    }

    /**
     * 开麦显示内容的替换
     * @param overProgressArrays   上下行无流列表
     * @param overProgressWnd      上下行无流静音
     * @param showAvatar           开麦用户
     * @param overProgressVideoWnds 上下行有流列表
     * @param privateDownVideoWnds  个人订阅有流列表
     * @param showList             开麦用户是否在显示列表
     * @return 仍需继续替换的数据，没有时返回 null
     */
    private VideoInfo videoReplace(
            List<VideoInfo> overProgressArrays,
            VideoInfo overProgressWnd,
            VideoInfo showAvatar,
            List<VideoInfo> overProgressVideoWnds,
            List<VideoInfo> privateDownVideoWnds,
            boolean showList) {
        if (overProgressWnd != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                overProgressArrays.sort(new VideoInfo());
            }
            // （如果本地用户开麦需要加入到音频激励列表中（始终让当前的第一个替换））
            if (overProgressWnd.isLocalUser()) {
                // The speaker, if present, is removed by moving the last entry into its slot, and
                // the local window is still returned for avatarReplace.
                int index = overProgressVideoWnds.indexOf(showAvatar);
                // 上行包含
                if (index >= 0) {
                    overProgressVideoWnds.set(index, overProgressVideoWnds.get(overProgressVideoWnds.size() - 1));
                    overProgressVideoWnds.remove(overProgressVideoWnds.size() - 1);
                }
            } else {
                // （将被激励的数据替换到当前的静音数据）
                int index = -1;
                // The pool's first entry is only swapped out when the speaker was off the page and
                // the carried window receives video.
                if (overProgressArrays.size() > 0) {
                    if (!showList) {
                        // 查找静音列表，是否包含正在讲话
                        index = overProgressVideoWnds.indexOf(overProgressArrays.get(0));
                    }
                }
                // 只要是在静音数组中调整开麦用户为非静音状态，然后刷新
                if (index >= 0 && overProgressWnd.isReceiveVideo()) {
                    overProgressVideoWnds.set(index, overProgressWnd);
                    overProgressWnd = overProgressArrays.get(0);
                }
                // 如果存在相同的数据则只会修改显示的状态
                index = overProgressVideoWnds.indexOf(showAvatar);
                if (index >= 0 && overProgressVideoWnds.size() > index) {
                    if (!overProgressWnd.isReceiveVideo()) {
                        if (overProgressVideoWnds.size() > 0) {
                            overProgressVideoWnds.set(index, overProgressVideoWnds.get(overProgressVideoWnds.size() - 1));
                            overProgressVideoWnds.remove(overProgressVideoWnds.size() - 1);
                        }
                    } else {
                        overProgressVideoWnds.set(index, overProgressWnd);
                        overProgressWnd = null;
                    }
                } else {
                    // With the speaker absent, a carried window without video is returned
                    // unplaced; one with video is appended, and the head of the refill list is
                    // removed and carried next, or null if that list is empty.
                    if (overProgressWnd.getUserId() != showAvatar.getUserId()) {
                        if (!overProgressWnd.isReceiveVideo()) {
                            return overProgressWnd;
                        }
                        overProgressVideoWnds.add(overProgressWnd);
                        if (privateDownVideoWnds.size() > 0) {
                            overProgressWnd = privateDownVideoWnds.get(0);
                            privateDownVideoWnds.remove(0);
                        } else {
                            overProgressWnd = null;
                        }
                    } else {
                        overProgressWnd = null;
                    }
                }
            }
        }
        return overProgressWnd;
    }
    
}
