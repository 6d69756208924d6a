/*
 * Keeps one shared set of meeting settings that the rest of the module reads and writes through
 * plain getters and setters, plus two static facts about the server. The single instance is built
 * lazily by the holder class on the first getInstance call, and MeetingModule hands out that same
 * object. The static IS_PUBLIC and SERVER_EDITION feed checkoutDistalClose, which decides from
 * them without touching the instance. isAllowReceiveVideo is the one getter that computes a
 * result: it combines receiveVideoNetType with the device's current network type, read through the
 * context MeetingModule holds. No field is guarded by a lock, so a write on one thread has no
 * ordering guarantee for readers on another.
 */
package com.ixrodor.meeting;

import android.content.Context;
import android.util.Log;

/**
 * 记录会议 UI 中的全局配置信息
 */
public class GlobalConfig {

    /**
     * Static and so shared by every caller; when true, checkoutDistalClose returns true without
     * looking at SERVER_EDITION.
     */
    public static boolean IS_PUBLIC;
    /**
     * Dotted numeric version text read by checkoutDistalClose; when IS_PUBLIC is false, a null or
     * empty value makes that check return false.
     */
    public static String SERVER_EDITION;

    private String mediaShareTitle;
    private String vncShareTitle;
    private int beautyLevel;
    private boolean broadcastAudioAtOnce;
    private boolean broadcastVideoAtOnce;
    private boolean noDisturbing;
    /**
     * Horizontal flip starts enabled; the virtual background starts as "null", the text its readers take as none.
     */
    private boolean horFlip = true;
    private String virtualBackground = "null";
    private boolean audioEnhancement; // 声音增强
    private boolean highQualityVideo; // 模拟高清
    private boolean howlCheck;
    private int orientation; // 媒体共享屏幕旋转角度
    private boolean defaultDisableModifySelfInfo; // 加入会议室是否允许用户改名和头像，默认允许
    /**
     * Compared with the current network type in isAllowReceiveVideo; it stays at 0 until
     * setReceiveVideoNetType is called.
     */
    private int receiveVideoNetType;
    private boolean videoFloatingWindowDisplay; // 视频在分享上方独立的窗口里显示
    private boolean localVideoPreview;  // 小窗口显示本地视频选项

    /**
     * Holder idiom: the JVM builds INSTANCE only when getInstance first touches this class, and
     * class initialization guarantees that happens once even under concurrent calls.
     */
    private static class InstanceHolder {
        private static final GlobalConfig INSTANCE = new GlobalConfig();
    }

    /**
     * Returns true when IS_PUBLIC is set; otherwise SERVER_EDITION must be at least 4.34.3,
     * compared part by part. For example 5.0 and 4.35 give true, 3.99 and 4.33.9 give false,
     * 4.34.3 and 4.34.10 give true, and 4.34.2 gives false.
     */
    public static boolean checkoutDistalClose(){
        Log.d("GlobalConfig" , "IS_PUBLIC  " + IS_PUBLIC) ;
        if(IS_PUBLIC){
            return true ;
        }else {
            if(SERVER_EDITION == null || SERVER_EDITION.isEmpty()){
                return false ;
            }else {
                Log.d("GlobalConfig" , "checkoutDistalClose"+SERVER_EDITION) ;
                // The dot is escaped because split takes a regular expression, where a bare dot
                // would match every character.
                String[] strings =
                        SERVER_EDITION.split("\\.");

                if(strings.length >=1 ){
                    if(Integer.valueOf(strings[0]) > 4){
                        return true ;
                    }else  if(Integer.valueOf(strings[0]) < 4){
                        return false ;
                    }
                }
                // Reached only when the major part equals 4; the minor part then decides unless it
                // equals 34.
                if(strings.length >=2 ){
                    if(Integer.valueOf(strings[1]) > 34){
                        return true ;
                    }else  if (Integer.valueOf(strings[1]) < 34 ){
                        return false ;
                    }
                }
                // Reached only for versions 4.34.x, so the third part alone decides, with 3 as the
                // lowest passing value.
                if(strings.length >= 3 ){

                        if(Integer.valueOf(strings[2]) >= 3){
                            return true ;
                        }else  if(Integer.valueOf(strings[2]) < 3){
                            return  false  ;
                        }

                }
            }
        }

        // Reached when the text is exactly 4.34 with no third part, or 4 alone, so those give
        // false.
        return  false  ;
    }

    public static GlobalConfig getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public int getBeautyLevel() {
        return beautyLevel;
    }

    public String getMediaShareTitle() {
        return mediaShareTitle;
    }

    public int getOrientation() {
        return orientation;
    }

    public int getReceiveVideoNetType() {
        return receiveVideoNetType;
    }

    /**
     * 获取当前设置的虚拟背景
     */
    public String getVirtualBackground() {
        return virtualBackground;
    }

    public String getVncShareTitle() {
        return vncShareTitle;
    }

    /**
     * Returns true when MeetingModule has no context, which is the case before initRoomResource
     * and after exitRoom; otherwise NetworkUtils.isReceiveVideo decides from the current network
     * type and the configured receiveVideoNetType.
     */
    public boolean isAllowReceiveVideo() {
        Context context = MeetingModule.getInstance().getContext();
        if (context == null) {
            return true;
        }
        int netType = NetworkUtils.getNetType(context);
        return NetworkUtils.isReceiveVideo(netType, receiveVideoNetType);
    }

    public boolean isAudioEnhancement() {
        return audioEnhancement;
    }

    public boolean isBroadcastAudioAtOnce() {
        return broadcastAudioAtOnce;
    }

    public boolean isBroadcastVideoAtOnce() {
        return broadcastVideoAtOnce;
    }

    public boolean isDefaultDisableModifySelfInfo() {
        return defaultDisableModifySelfInfo;
    }

    public boolean isHighQualityVideo() {
        return highQualityVideo;
    }

    public boolean isHorFlip() {
        return horFlip;
    }

    public boolean isHowlCheck() {
        return howlCheck;
    }

    public boolean isLocalVideoPreview() {
        return localVideoPreview;
    }

    public boolean isNoDisturbing() {
        return noDisturbing;
    }

    public boolean isVideoFloatingWindowDisplay() {
        return videoFloatingWindowDisplay;
    }

    public void setAudioEnhancement(boolean audioEnhancement) {
        this.audioEnhancement = audioEnhancement;
    }

    public void setBeautyLevel(int beautyLevel) {
        this.beautyLevel = beautyLevel;
    }

    public void setBroadcastAudioAtOnce(boolean broadcastAudioAtOnce) {
        this.broadcastAudioAtOnce = broadcastAudioAtOnce;
    }

    public void setBroadcastVideoAtOnce(boolean broadcastVideoAtOnce) {
        this.broadcastVideoAtOnce = broadcastVideoAtOnce;
    }

    public void setDefaultDisableModifySelfInfo(boolean defaultDisableModifySelfInfo) {
        this.defaultDisableModifySelfInfo = defaultDisableModifySelfInfo;
    }

    public void setHighQualityVideo(boolean highQualityVideo) {
        this.highQualityVideo = highQualityVideo;
    }

    public void setHorFlip(boolean horFlip) {
        this.horFlip = horFlip;
    }

    public void setHowlCheck(boolean howlCheck) {
        this.howlCheck = howlCheck;
    }

    public void setLocalVideoPreview(boolean localVideoPreview) {
        this.localVideoPreview = localVideoPreview;
    }

    public void setMediaShareTitle(String mediaShareTitle) {
        this.mediaShareTitle = mediaShareTitle;
    }

    public void setNoDisturbing(boolean noDisturbing) {
        this.noDisturbing = noDisturbing;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public void setReceiveVideoNetType(int receiveVideoNetType) {
        this.receiveVideoNetType = receiveVideoNetType;
    }

    public void setVideoFloatingWindowDisplay(boolean videoFloatingWindowDisplay) {
        this.videoFloatingWindowDisplay = videoFloatingWindowDisplay;
    }

    /**
     * 设置虚拟背景
     */
    public void setVirtualBackground(String virtualBackground) {
        this.virtualBackground = virtualBackground;
    }

    public void setVncShareTitle(String vncShareTitle) {
        this.vncShareTitle = vncShareTitle;
    }
}
