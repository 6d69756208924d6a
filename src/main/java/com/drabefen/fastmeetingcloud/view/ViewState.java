/*
 * Maps a participant's speech, share, video and main-speaker status to enum constants that carry
 * drawable, text-color and toast string resource ids for the views that show them. The speech and
 * main-speaker updaters keep the last state in static fields. When a later call finds the user
 * back at "none", they can return a transition constant (DONE_TO_NONE or WAIT_TO_NONE) once
 * instead of plain NONE, and then reset the cache to NONE. Share and video states are worked out
 * fresh on each call from ShareManager items and the user's flags, with nothing stored. The cached
 * fields are single static values, not kept per user, so calls for different users share them.
 */
package com.drabefen.fastmeetingcloud.view;

import com.drabefen.fastmeetingcloud.AppResources;
import com.drabefen.fastmeetingcloud.model.ReceiveDataRules;
import com.drabefen.manager.model.AudioModel;
import com.drabefen.manager.model.UserModel2;
import com.drabefen.manager.share.ShareItem;
import com.drabefen.manager.share.ShareManager;

import java.util.Iterator;

/**
 * 用于管理所有 View 显示状态的类
 */
public class ViewState {

    /**
     * 自定义 View 中通用的 State 接口，内部定义了 View 显示时的图片和字体颜色
     */
    interface BasicState {

        /**
         * 每个状态对应的图片
         *
         * @return view 的图片资源 id
         */
        int getStateDrawableResId();

        /**
         * 每个状态对应的字体颜色
         *
         * @return view 的字体颜色 id
         */
        int getStateTextColorId();
    }

    /**
     * Speech states differ in drawable and toast id, but every constant ends up with the same text
     * color. DONE and DISABLE override getStateTextColorId with the same id as the enum-level
     * default.
     */
    public enum SpeechState implements BasicState {
        /**
         * 未上麦，默认状态
         */
        NONE() {
            @Override
            public int getStateDrawableResId() {
                return AppResources.DrawableRes2.H1;
            }

            @Override
            public int getToastStrResId() {
                return AppResources.StringRes2.wh;
            }
        },

        /**
         * 上麦完成状态转为未上麦
         */
        DONE_TO_NONE() {
            @Override
            public int getStateDrawableResId() {
                return AppResources.DrawableRes2.H1;
            }

            @Override
            public int getToastStrResId() {
                // The toast for this transition depends on the global AudioModel speech mode. Mode
                // 1 picks its own string, and any other mode falls back to the string NONE uses.
                if (AudioModel.getInstance().getSpeechMode() == 1) {
                    return AppResources.StringRes2.i3;
                }
                return AppResources.StringRes2.wh;
            }
        },

        /**
         * 正在等待上麦
         */
        WAIT() {
            @Override
            public int getStateDrawableResId() {
                return AppResources.DrawableRes2.Ph;
            }

            @Override
            public int getToastStrResId() {
                return AppResources.StringRes2.uh;
            }
        },

        /**
         * 正在等待状态转为未上麦
         */
        WAIT_TO_NONE() {
            @Override
            public int getStateDrawableResId() {
                return AppResources.DrawableRes2.H1;
            }

            @Override
            public int getToastStrResId() {
                return AppResources.StringRes2.vh;
            }
        },

        /**
         * 上麦完成
         */
        DONE() {

            @Override
            public int getStateDrawableResId() {
                return AppResources.DrawableRes2.I1;
            }

            @Override
            public int getStateTextColorId() {
                return AppResources.ColorIds.Pf;
            }

            @Override
            public int getToastStrResId() {
                return AppResources.StringRes2.th;
            }
        },

        /**
         * 上麦功能关闭
         */
        DISABLE() {
            @Override
            public int getStateDrawableResId() {
                return AppResources.DrawableRes2.A6;
            }

            @Override
            public int getStateTextColorId() {
                return AppResources.ColorIds.Pf;
            }

            @Override
            public int getToastStrResId() {
                return AppResources.StringRes2.Qc;
            }
        };

        /**
         * Default color for constants that don't override it, namely NONE, DONE_TO_NONE, WAIT and
         * WAIT_TO_NONE.
         */
        @Override
        public int getStateTextColorId() {
            return AppResources.ColorIds.Pf;
        }

        /**
         * 麦克状态变化提示
         *
         * @return Toast 的文字提示资源 id
         */
        public abstract int getToastStrResId();
    }

    /**
     * Two-state share status where isSharingState is true only for DONE, the only value
     * getShareState returns for a user who owns a share item.
     */
    public enum ShareState implements BasicState {
        /**
         * 未共享
         */
        NONE() {
            @Override
            public boolean isSharingState() {
                return false;
            }

            @Override
            public int getStateDrawableResId() {
                return AppResources.DrawableRes2.G1;
            }
        },

        /**
         * 共享完成
         */
        DONE() {
            @Override
            public boolean isSharingState() {
                return true;
            }

            @Override
            public int getStateDrawableResId() {
                return AppResources.DrawableRes2.ii;
            }

            @Override
            public int getStateTextColorId() {
                return AppResources.ColorIds.Pf;
            }
        };

        /**
         * Used by NONE; DONE overrides it with this same id.
         */
        @Override
        public int getStateTextColorId() {
            return AppResources.ColorIds.Pf;
        }

        /**
         * 是否有其他人在占用共享权限，和是否处于共享中 区分开
         *
         * @return true 共享中，false 未共享
         */
        public abstract boolean isSharingState();
    }

    /**
     * getVideoState in this class returns only WAITING, DONE or NONE, never DISABLE or
     * LOCAL_WATCH. LOCAL_WATCH is the only constant whose text color differs from the default
     * here.
     */
    public enum VideoState implements BasicState {
        /**
         * 狀態：视频功能关闭
         */
        DISABLE() {
            @Override
            public int getStateDrawableResId() {
                return AppResources.DrawableRes2.P4;
            }
        },

        WAITING() {
            @Override
            public int getStateDrawableResId() {
                return AppResources.DrawableRes2.qh;
            }
        },
        /**
         * 狀態：默认状态
         */
        NONE() {
            @Override
            public int getStateDrawableResId() {
                return AppResources.DrawableRes2.z1;
            }
        },

        /**
         * 狀態：视频完成
         */
        DONE() {
            @Override
            public int getStateDrawableResId() {
                return AppResources.DrawableRes2.y1;
            }

            @Override
            public int getStateTextColorId() {
                return AppResources.ColorIds.Pf;
            }
        },

        /**
         * 狀態：本地上鏡
         */
        LOCAL_WATCH() {
            @Override
            public int getStateDrawableResId() {
                return AppResources.DrawableRes2.A1;
            }

            @Override
            public int getStateTextColorId() {
                return AppResources.ColorIds.Be;
            }
        };

        @Override
        public int getStateTextColorId() {
            return AppResources.ColorIds.Pf;
        }
    }

    /**
     * Unlike the other enums it does not implement BasicState and carries only a toast id. NONE
     * and DONE_TO_NONE return the same string.
     */
    public enum MainSpeakerState {
        /**
         * 未设置主讲人，或者用户放弃主讲人
         */
        NONE() {
            @Override
            public int getToastResId() {
                return AppResources.StringRes2.F6;
            }
        },

        /**
         * 比如设置成主讲人完成后，状态变成未设置
         */
        DONE_TO_NONE() {
            @Override
            public int getToastResId() {
                return AppResources.StringRes2.F6;
            }
        },

        /**
         * 正在等待设置为主讲人
         */
        WAIT() {
            @Override
            public int getToastResId() {
                return AppResources.StringRes2.e3;
            }
        },

        /**
         * 正在等待设置为主讲人的状态变成未设置
         */
        WAIT_TO_NONE() {
            @Override
            public int getToastResId() {
                return AppResources.StringRes2.D6;
            }
        },

        /**
         * 当前是主讲人
         */
        DONE() {
            @Override
            public int getToastResId() {
                return AppResources.StringRes2.a7;
            }
        };

        /**
         * 状态变化时的 Toast 的文本提示资源 ID
         *
         * @return Toast 的文字提示资源 id
         */
        public abstract int getToastResId();
    }

    /**
     * Last state stored by updateMainSpeakerState. It is null until the first call, and null
     * matches neither DONE nor WAIT, so the first call never yields a transition constant.
     */
    private static MainSpeakerState mainSpeakerState;
    /**
     * Last state stored by updateSpeechState. It is null until first written, which likewise rules
     * out a transition result on the first call.
     */
    private static SpeechState speechState;

    private ViewState() {
        // Throwing here blocks instantiation even through reflection, since all members are
        // static.
        throw new RuntimeException("This class could not create instance");
    }

    /**
     * 更新主讲人的状态
     *
     * @return 最新的主讲人状态
     */
    public static MainSpeakerState updateMainSpeakerState(UserModel2 userModel2) {
        // Trace: cache DONE and the user now reports no main speaker, so the cache drops to NONE
        // and this call returns DONE_TO_NONE. A second identical call skips both transition checks
        // and returns NONE.
        if (userModel2.isMainSpeakerNone() && mainSpeakerState == MainSpeakerState.DONE) {
            mainSpeakerState = MainSpeakerState.NONE;
            return MainSpeakerState.DONE_TO_NONE;
        }
        if (userModel2.isMainSpeakerNone() && mainSpeakerState == MainSpeakerState.WAIT) {
            mainSpeakerState = MainSpeakerState.NONE;
            return MainSpeakerState.WAIT_TO_NONE;
        }
        // A plain "none" with no remembered DONE or WAIT is cached and returned as NONE.
        if (userModel2.isHandUp()) {
            // Hand-up is tested before the none flag. A user who is both hand-up and none, with a
            // cache that is not DONE or WAIT, is stored and returned as WAIT.
            mainSpeakerState = MainSpeakerState.WAIT;
        } else if (userModel2.isMainSpeakerNone()) {
            mainSpeakerState = MainSpeakerState.NONE;
        } else {
            mainSpeakerState = MainSpeakerState.DONE;
        }
        return mainSpeakerState;
    }

    /**
     * 获取共享的状态
     * 异地会议，每个人界面都有共享状态。本地是否在共享。
     *
     * @return 最新的共享状态
     */
    public static ShareState getShareState(UserModel2 userModel2) {
        // Linear scan of ShareManager's items. The first item whose user id equals this user's
        // gives DONE, and an empty list or no match gives NONE.
        Iterator<ShareItem> it = ShareManager.getShareItems().iterator();
        while (it.hasNext()) {
            ShareItem item = it.next();
            if (userModel2.getUserId() == item.getUserId()) {
                return ShareState.DONE;
            }
        }
        return ShareState.NONE;
    }

    /**
     * 更新麦克状态
     *
     * @return 最新的麦克状态
     */
    public static SpeechState updateSpeechState(UserModel2 userModel2) {
        // Same transition pattern as updateMainSpeakerState. Cache DONE plus a none flag returns
        // DONE_TO_NONE once and resets the cache to NONE, so the next such call returns NONE.
        if (userModel2.isSpeechNone() && speechState == SpeechState.DONE) {
            speechState = SpeechState.NONE;
            return SpeechState.DONE_TO_NONE;
        }
        if (userModel2.isSpeechNone() && speechState == SpeechState.WAIT) {
            speechState = SpeechState.NONE;
            return SpeechState.WAIT_TO_NONE;
        }
        // Once the transition checks pass, pending audio takes priority over the remaining flags.
        // It is cached as WAIT, so a later none produces WAIT_TO_NONE.
        if (userModel2.isAudioPending()) {
            speechState = SpeechState.WAIT;
            return speechState;
        }
        if (userModel2.isSpeechNone()) {
            return SpeechState.NONE;
        }
        // Any user who is neither none nor pending counts as speaking, and DONE is cached so a
        // later none yields DONE_TO_NONE.
        speechState = SpeechState.DONE;
        return speechState;
    }

    /**
     * 获取视频状态
     *
     * @return 最新的视频状态
     */
    public static VideoState getVideoState(UserModel2 userModel2) {
        // Video counts only while the user's video isn't stopped and ReceiveDataRules allows
        // receiving video. A pending user then shows WAITING and others show DONE; every other
        // case, including receiving turned off, gives NONE.
        if (!userModel2.isVideoStopped() && ReceiveDataRules.isReceiveVideoEnable()) {
            if (userModel2.isVideoPending()) {
                return VideoState.WAITING;
            }
            return VideoState.DONE;
        }
        return VideoState.NONE;
    }
}
