/*
 * Moves the focused user's video into a highlighted slot of a paged layout by editing the caller's
 * lists in place. updateFocusedUserVideo splits the first page into page and leftover lists and
 * flags matches with highlightUserVideo. If a move is still needed, it finds the stream with
 * findHighlightedUserVideo and takes a stream to displace with pollNextVideo. The displaced stream
 * goes through rearrangeVideos against the normal list. Anything that call hands back goes through
 * replaceVideoSlot against the assistant list. The helpers change list contents and highlight
 * flags directly.
 */
package com.drabefen.fastmeetingcloud;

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

public class VideoLayoutHelper {

    /**
     * Returns null at once when oldVideoInfo is null, changing nothing.
     */
    private VideoInfo replaceVideoSlot(List<VideoInfo> recentVideoInfos,
                                       VideoInfo oldVideoInfo,
                                       VideoInfo newVideoInfo,
                                       List<VideoInfo> normalVideoInfos,
                                       boolean isShare) {
        VideoInfo videoInfo = oldVideoInfo;
        if (oldVideoInfo == null) {
            return videoInfo;
        }
        // List.sort exists only from API 24, so on older devices recent keeps its given order. A
        // VideoInfo instance serves as the Comparator.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            recentVideoInfos.sort(new VideoInfo());
        }
        // For a local old stream, only normal changes. If new is in it, new's slot takes the last
        // element and the last slot is dropped, so [A,N,B,C] becomes [A,C,B]. Otherwise the last
        // element moves to the front, so [A,B,C] becomes [C,A,B]. The old stream is returned.
        if (oldVideoInfo.isLocalUser()) {
            int oldVideoIndex = normalVideoInfos.indexOf(newVideoInfo);
            if (oldVideoIndex >= 0) {
                if (normalVideoInfos.size() > 0) {
                    normalVideoInfos.set(oldVideoIndex, normalVideoInfos.get(normalVideoInfos.size() - 1));
                    normalVideoInfos.remove(normalVideoInfos.size() - 1);
                }
            } else {
                if (normalVideoInfos.size() > 0) {
                    normalVideoInfos.add(0, normalVideoInfos.get(normalVideoInfos.size() - 1));
                    normalVideoInfos.remove(normalVideoInfos.size() - 1);
                }
            }
        } else {
            // Without a share, old takes the slot of the first recent stream, which becomes the
            // stream to place. For example, recent [R] and normal [X,R] with old O give normal
            // [X,O] and videoInfo R.
            int oldVideoIndex = recentVideoInfos.size() > 0 && !isShare ?
                    // 有最近视频，直接替换
                    (normalVideoInfos.indexOf(recentVideoInfos.get(0))) :
                    -1;
            if (oldVideoIndex >= 0) {
                normalVideoInfos.set(oldVideoIndex, oldVideoInfo);
                videoInfo = recentVideoInfos.get(0);
            }

            // The stream being placed then takes new's slot in normal. If new is absent, the
            // stream is appended instead, unless it belongs to new's user.
            oldVideoIndex = normalVideoInfos.indexOf(newVideoInfo);
            if (oldVideoIndex >= 0 && normalVideoInfos.size() > oldVideoIndex) {
                normalVideoInfos.set(oldVideoIndex, videoInfo);
            } else {
                // 找不到新视频的位置且不是同一用户，那么就加入小窗口集合中
                if (videoInfo.getUserId() != newVideoInfo.getUserId()) {
                    normalVideoInfos.add(videoInfo);
                }
            }
        }
        // Returns old, or the first recent stream when the swap above happened.
        return videoInfo;
    }

    /**
     * Removes and returns the head of the first non-empty list, checking recent, then normal, then
     * assistant. Returns null when all three are empty.
     */
    private VideoInfo pollNextVideo(List<VideoInfo> recentVideoInfos,
                                    List<VideoInfo> normalVideoInfos,
                                    List<VideoInfo> assistantVideoInfos) {
        VideoInfo nextVideo = null;
        if (recentVideoInfos.size() > 0) {
            nextVideo = recentVideoInfos.get(0);
            recentVideoInfos.remove(0);
        } else if (normalVideoInfos.size() > 0) {
            nextVideo = normalVideoInfos.get(0);
            normalVideoInfos.remove(0);
        } else if (assistantVideoInfos.size() > 0) {
            nextVideo = assistantVideoInfos.get(0);
            assistantVideoInfos.remove(0);
        }
        if (nextVideo != null) {
            // 取出的流不置为高亮
            nextVideo.setIsHighlight(false);
        }
        return nextVideo;
    }

    /**
     * Searches recent, then normal, then assistant for the user's streams, flagging every match
     * and keeping the last one found. A match in recent stops the search with null. When no list
     * matches, videoInfo is flagged and returned if it belongs to user; otherwise null is
     * returned.
     */
    private VideoInfo findHighlightedUserVideo(VideoInfo videoInfo,
                                               BaseUser user,
                                               List<VideoInfo> recentVideoInfos,
                                               List<VideoInfo> normalVideoInfos,
                                               List<VideoInfo> assistantInfos) {
        VideoInfo highlightedUserVideo = null;

        // 在最近视频集合中查找需要高亮的用户
        for (VideoInfo info : recentVideoInfos) {
            if (info.getUserId() == user.getUserId()) {
                highlightedUserVideo = info;
                highlightedUserVideo.setIsHighlight(true);
            }
        }
        // 已在最近视频集合中找到就return
        if (highlightedUserVideo != null) {
            // null here means the user is already among the recent streams, so the caller makes no
            // move.
            return null;
        }

        // 在普通视频集合中查找需要高亮的用户
        for (VideoInfo info : normalVideoInfos) {
            if (info.getUserId() == user.getUserId()) {
                highlightedUserVideo = info;
                highlightedUserVideo.setIsHighlight(true);
            }
        }

        // assistant is searched only when normal held no match.
        if (highlightedUserVideo == null) {
            // 在助教视频集合中查找需要高亮的用户
            for (VideoInfo info : assistantInfos) {
                if (info.getUserId() == user.getUserId()) {
                    highlightedUserVideo = info;
                    highlightedUserVideo.setIsHighlight(true);
                }
            }

            // The fallback is the first-page video passed in as videoInfo, which is matched by
            // user id only.
            if (highlightedUserVideo == null) {
                if (user.getUserId() == videoInfo.getUserId()) {
                    videoInfo.setIsHighlight(true);
                    highlightedUserVideo = videoInfo;
                } else {
                    return null;
                }
            }
        }
        return highlightedUserVideo;
    }

    /**
     * Flags every stream of user and clears the flag on all others; returns true if any matched.
     * For example, [A,U,B] with user U ends flagged false, true, false and returns true.
     */
    private boolean highlightUserVideo(BaseUser user, List<VideoInfo> videoInfos) {
        boolean hasHighLightedUserVideo = false;
        for (VideoInfo videoInfo : videoInfos) {
            if (videoInfo.getUserId() == user.getUserId()) {
                hasHighLightedUserVideo = true;
                videoInfo.setIsHighlight(true);
            } else {
                videoInfo.setIsHighlight(false);
            }
        }
        return hasHighLightedUserVideo;
    }

    /**
     * Like replaceVideoSlot, but streams not receiving video are never put into normal, and a
     * replacement can be taken from recentExceed. For a local old stream it returns old. Otherwise
     * it returns the stream still needing a slot, or null once placement leaves nothing over.
     */
    private VideoInfo rearrangeVideos(List<VideoInfo> recentVideoInfos,
                                 VideoInfo oldVideoInfo,
                                 VideoInfo newVideoInfo,
                                 List<VideoInfo> normalVideoInfos,
                                 List<VideoInfo> recentExceedNumberVideoInfos,
                                 boolean isShare) {
        VideoInfo videoInfo = oldVideoInfo;
        if (oldVideoInfo == null) {
            return videoInfo;
        }
        // Same API 24 guard as in replaceVideoSlot; below it, recent is left unsorted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            recentVideoInfos.sort(new VideoInfo());
        }
        // For a local old stream, new is removed from normal by moving the last element into its
        // slot. A found index implies normal is non-empty.
        if (oldVideoInfo.isLocalUser()) {
            int oldVideoIndex = normalVideoInfos.indexOf(newVideoInfo);
            if (oldVideoIndex >= 0) {
                normalVideoInfos.set(oldVideoIndex, normalVideoInfos.get(normalVideoInfos.size() - 1));
                normalVideoInfos.remove(normalVideoInfos.size() - 1);
            }
        } else {
            int oldVideoIndex = recentVideoInfos.size() > 0 && !isShare ?
                    (normalVideoInfos.indexOf(recentVideoInfos.get(0))) :
                    -1;

            // The swap with the first recent stream happens only when old is receiving video;
            // otherwise old itself is carried forward.
            if (oldVideoIndex >= 0 && videoInfo.isReceiveVideo()) {
                normalVideoInfos.set(oldVideoIndex, videoInfo);
                videoInfo = recentVideoInfos.get(0);
            }

            oldVideoIndex = normalVideoInfos.indexOf(newVideoInfo);
            if (oldVideoIndex >= 0 && normalVideoInfos.size() > oldVideoIndex) {
                // A receiving stream takes new's slot and the method falls through to return null.
                // A non-receiving stream is left unplaced: new is removed by moving the last
                // element in, so [A,N,B] becomes [A,B], and that stream is returned.
                if (videoInfo.isReceiveVideo()) {
                    normalVideoInfos.set(oldVideoIndex, videoInfo);
                } else {
                    if (normalVideoInfos.size() > 0) {
                        normalVideoInfos.set(oldVideoIndex, normalVideoInfos.get(normalVideoInfos.size() - 1));
                        normalVideoInfos.remove(normalVideoInfos.size() - 1);
                    }
                    return videoInfo;
                }
            } else {
                // 未找到新视频的位置且不是同一用户，那么就加入小窗口集合中
                if (videoInfo.getUserId() != newVideoInfo.getUserId()) {
                    // A receiving stream is appended to normal, and the head of recentExceed, if
                    // there is one, is removed and returned as the next stream to place. A
                    // non-receiving stream is returned unplaced.
                    if (videoInfo.isReceiveVideo()) {
                        normalVideoInfos.add(videoInfo);
                        if (recentExceedNumberVideoInfos.size() > 0) {
                            videoInfo = recentExceedNumberVideoInfos.get(0);
                            recentExceedNumberVideoInfos.remove(0);
                            return videoInfo;
                        }
                    } else {
                        return videoInfo;
                    }
                }
            }
            // Reached after a placement with nothing left over, after appending with recentExceed
            // empty, or when the stream belongs to new's user.
            videoInfo = null;
        }
        return videoInfo;
    }

    /*
     * 对高亮的用户视频进行重新排布
     *
     * 0. 找到高亮的用户视频流
     * 1. 找到当前显示大窗口的视频流，把此视频流替换成非高亮视频流
     *    -  非高亮视频流来源
     *         1. 从最近视频列表中获取
     *         2. 从普通视频流列表中获取
     *         3. 从助教视频流列表中获取
     * 2. 从普通视频流列表和助教视频流列表中找到高亮的用户视频，如果
     *    找到了，则把此视频流替换成第1步中被替换的视频流
     *
     */
    public void updateFocusedUserVideo(VideoInfo firstPageVideo,
                     LayoutType layoutType,
                     LayoutConfig layoutConfig,
                     BaseUser foucsedUser,
                     List<VideoInfo> nextMinorVideos,
                     List<VideoInfo> nextNormalVideos,
                     List<VideoInfo> nextAssistantVideos,
                     LayoutConfig nextLayoutConfig
    ) {
        // 共享模式
        IShareModel shareModel = (IShareModel) MeetingModule.getInstance().queryInterface("SHARE_MODEL");
        // Mode 2 is passed only for a full-screen layout with an active share; every other case
        // passes 1.
        int layoutMode = (LayoutType.FULL_SCREEN == layoutType && shareModel.getActiveShareBean() != null) ?
                2 : 1;

        // 计算主窗口用户
        List<VideoInfo> nextFirstPageVideos = PagingUtils.getPageWnds(layoutType,
                shareModel.getActiveShareBean(),
                nextNormalVideos,
                nextAssistantVideos,
                nextMinorVideos,
                firstPageVideo,
                layoutMode,
                layoutConfig.getPageSize());

        // 没有焦点用户时取消所有高亮
        if (foucsedUser == null) {
            for (VideoInfo videoInfo : nextFirstPageVideos) {
                videoInfo.setIsHighlight(false);
            }
            // Returns after clearing the flags and before the lists are split, so none of the
            // input lists changes in this case.
            return;
        }

        List<VideoInfo> nextMinorPageVideos = new ArrayList<>();
        List<VideoInfo> nextMinorRemainVideos = new ArrayList<>();

        // 计算小窗口用户
        int size = nextMinorVideos.size();
        int index = 0;
        // index counts every first-page entry, local ones included, but only remote entries are
        // sorted. Entries before index size go to the page list; later ones go there only if
        // receiving video, and the rest go to the remaining list. For example, size 2 and [Local,
        // A, B, C], with B receiving and C not, give page [A, B] and remaining [C].
        for (VideoInfo videoInfo : nextFirstPageVideos) {
            if (!videoInfo.isLocalUser()) {
                if (index < size) {
                    // 在一页
                    nextMinorPageVideos.add(videoInfo);
                } else {
                    // 只保留正在收视频的用户
                    if (videoInfo.isReceiveVideo()) {
                        nextMinorPageVideos.add(videoInfo);
                    } else {
                        nextMinorRemainVideos.add(videoInfo);
                    }
                }
            }
            index++;
        }


        // 查看高亮用户视频相关视频流
        boolean hasHighLightedUserVideo = highlightUserVideo(foucsedUser, nextFirstPageVideos);
        // Java binds && before ||, so the method continues only for a remote focused user in
        // FOCUS_AUTO or for a user with no stream on the first page. A local user on the first
        // page stops here, and so does any user on the first page outside FOCUS_AUTO.
        if (!(!foucsedUser.isLocalUser()
                && LayoutType.FOCUS_AUTO == layoutType
                || !hasHighLightedUserVideo)) {
            // 已高亮且不是自动焦点布局下的远端用户，不管
            return;
        }

        // The three lists are passed as recent, normal and assistant, and firstPageVideo is passed
        // as the fallback.
        VideoInfo highlightedUserVideo = findHighlightedUserVideo(firstPageVideo, foucsedUser,
                nextMinorVideos, nextNormalVideos, nextAssistantVideos);

        // null means the user was found in nextMinorVideos, or was found nowhere and is not
        // firstPageVideo's user.
        if (highlightedUserVideo == null) {
            return;
        }
        // 获取替换的非高亮视频
        VideoInfo replacedMinorVideo = pollNextVideo(nextMinorVideos, nextNormalVideos, nextAssistantVideos);
        // Set after polling because pollNextVideo clears the flag on whatever it removes. That can
        // be this same stream when nextMinorVideos is empty and it heads nextNormalVideos.
        highlightedUserVideo.setIsHighlight(true);
        // The two calls that follow first place the displaced stream against nextNormalVideos,
        // using nextAssistantVideos as the overflow source. Any stream that call returns is then
        // placed into nextAssistantVideos, with the non-receiving remainder of the first page as
        // its recent list. A null from the first call makes the second return at once.
        nextMinorVideos.add(0, highlightedUserVideo);

        // 用新的流替换旧的流 nextMinorPageVideos
        VideoInfo oldVideoInfo = rearrangeVideos(
                nextMinorPageVideos,
                replacedMinorVideo,
                highlightedUserVideo,
                nextNormalVideos,
                nextAssistantVideos,
                shareModel.getActiveShareBean() != null);

        // 用新的流替换旧的流 nextMinorRemainVideos
        replaceVideoSlot(nextMinorRemainVideos,
                oldVideoInfo,
                highlightedUserVideo,
                nextAssistantVideos,
                shareModel.getActiveShareBean() != null);
    }
}
