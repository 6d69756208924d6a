package com.ixrodor.meeting.camera;

import android.util.Log;
import android.util.Size;

import androidx.annotation.NonNull;

import com.ixrodor.meeting.MeetingModule;
import com.ixrodor.meeting.entities.BaseUser;
import com.ixrodor.meeting.interfaces.IUserModel;
import com.drabefen.fastmeetingcloud.CloudVideoParamManager;
import com.drabefen.nativeapi.adaptor.VideoParam;
import com.drabefen.nativeapi.interfaces.ConfConfig;

/**
 * 要读取视频设备的视频参数处理
 * 读取配置文件的视频参数，但是不读取配置文件中的视频大小
 * 视频大小应该根据设备的处理能力上限设置。
 * <p>
 * Handling of video parameters to be read by video equipment
 * Read the video parameters of the configuration file, but do not read the video size in the configuration file
 * The video size should be set according to the upper limit of the processing capacity of the device.
 */
public final class VideoParamConfig {

    private static final String LOG_TAG = "VideoParamConfig";

    /**
     * Upper bound on width and height applied when no cloud video parameters exist; larger sizes
     * also trigger the reduced frame rate below.
     */
    private static final int MAX_WIDTH = 640;
    private static final int MAX_HEIGHT = 480;

    /**
     * 通过videoSize计算视频码率
     *
     * @param width     width
     * @param height    height
     * @param frameRate frame rate
     */
    public static int calcBitRate(int width, int height, int frameRate) {
        // Bitrate doubles each time the pixel count triples from 76800 (1024*75). At 320x240 and
        // 15 fps: log3(1) = 0, so 1 * 10000 * 15 = 150000. A zero width or height makes the log
        // negative infinity, which gives 0.
        return (int) (Math.pow(2, Math.log(width * height / (1024 * 75.0)) / Math.log(3)) * 10000 * frameRate);
    }

    /**
     * 返回给定尺寸与支持尺寸中面积较小者，再与默认尺寸比较后面积较小的一个<br/>
     * Returns the smaller of the given and supported sizes, limited by the default size
     *
     * @param defaultSize default size
     * @param supportSize support size
     * @param givenSize   given size
     */
    public static Size checkVideoSize(@NonNull Size defaultSize, @NonNull Size supportSize, @NonNull Size givenSize) {
        int supportWidth = supportSize.getWidth();
        int supportHeight = supportSize.getHeight();
        int supportSquare = supportWidth * supportHeight;

        int givenWidth = givenSize.getWidth();
        int givenHeight = givenSize.getHeight();
        int givenSquare = givenWidth * givenHeight;

        int defaultWidth = defaultSize.getWidth();
        int defaultHeight = defaultSize.getHeight();
        int defaultSquare = defaultWidth * defaultHeight;

        // Sizes are compared only by area, so a returned size can be wider or taller than the
        // default as long as its area is smaller. A tie between supported and given area falls
        // through to the supported size.
        if (supportSquare > givenSquare) {
            // 给定尺寸小于支持尺寸<br/>
            // The given size is smaller than the supported size
            return givenSquare < defaultSquare ? givenSize : defaultSize;
        }

        return supportSquare < defaultSquare ? supportSize : defaultSize;
    }

    /**
     * 码率容错范围修正<br/>
     * Bitrate fault tolerance range correction<br/>
     *
     * @param srcBitRate      src bitrate
     * @param standardBitRate Standard bit rate for comparison<br/>
     *                        标准码率用于比较校准
     * @return bit rate available<br/>
     * 能支持的码流
     */
    public static int correctBitrate(int srcBitRate, int standardBitRate) {
        final double maxCritical = 1.3;
        // Result is kept between half and 1.3 times the standard bitrate. Example: standard 100000
        // clamps 200000 down to 130000 and 20000 up to 50000.
        double maxCalculatedBitRate = standardBitRate * maxCritical;

        // 最大码率和最小码率的容错范围为 0.5~1.3 之间
        // The fault tolerance range of maximum code rate and minimum code rate is between 0.5 and 1.3.
        if (srcBitRate > maxCalculatedBitRate) {
            return (int) maxCalculatedBitRate;
        }
        // Integer division, so an odd standard bitrate rounds the lower bound down.
        int minCalculatedBitrate = standardBitRate / 2;
        return srcBitRate < minCalculatedBitrate ? minCalculatedBitrate : srcBitRate;
    }

    /**
     * 直接返回视频参数
     * <p>
     * Returns the video parameters directly
     *
     * @return VideoParam
     */
    public static VideoParam getBossVideoParam() {
        // 获取配置文件视频参数
        VideoParam videoParam = ConfConfig.getInstance().readVideoParam((byte) 0);

        // A missing user model or local user gives user id -1 for the cloud lookup.
        IUserModel userModel = MeetingModule.getInstance().queryInterface("USER_MODEL");
        BaseUser localUser = userModel == null ? null : userModel.getLocalUser();
        long userId = localUser == null ? -1 : localUser.getUserId();
        // 读取云配置参数
        VideoParam cloudVideoParam = MeetingModule.getInstance().getMeetingInfo() == null ? null
                : CloudVideoParamManager.getInstance().getVideoParam(userId, MeetingModule.getInstance().getMeetingInfo().roomId);
        if (cloudVideoParam == null) {
            // 没有云配置的视频参数 , 需要校正高宽
            videoParam.width = Math.min(videoParam.width, MAX_WIDTH);
            videoParam.heigth = Math.min(videoParam.heigth, MAX_HEIGHT);
        } else {
            // 使用云配置视频参数
            videoParam.frameRate = cloudVideoParam.frameRate;
            videoParam.bitrate = cloudVideoParam.bitrate;
            videoParam.encoderID = cloudVideoParam.encoderID;
            videoParam.width = cloudVideoParam.width;
            videoParam.heigth = cloudVideoParam.heigth;
            videoParam.denoise = cloudVideoParam.denoise;
            videoParam.showSysTime = cloudVideoParam.showSysTime;
            videoParam.encoderMode = cloudVideoParam.encoderMode;

            // Cloud parameters can carry a frame rate below 1, which would make the bitrate
            // calculation 0.
            if (videoParam.frameRate < 1) {
                videoParam.frameRate = 15;
            }

        }

        int videoFrameRate = 15;

        // 判断是否为培育课
        MeetingModule meetingModule = MeetingModule.getInstance();
        boolean isCultivate = meetingModule != null && meetingModule.getMeetingInfo() != null && meetingModule.getMeetingInfo().isCultivate();
        if (isCultivate) {
            videoFrameRate = 10;
        }

        int srcWidth = videoParam.width;
        // Only when both dimensions exceed 640x480 is the frame rate forced to 15, or to 10 for
        // cultivate meetings. This can only happen with cloud parameters, since the other branch
        // already clamped the size.
        if (srcWidth > MAX_WIDTH && videoParam.heigth > MAX_HEIGHT) {
            videoParam.frameRate = videoFrameRate;
        }

        int width = videoParam.width;
        int height = videoParam.heigth;
        // The bitrate is recalculated after the frame-rate override, so the correction uses the
        // final frame rate.
        int standardBitrate = calcBitRate(width, height, videoParam.frameRate);
        Log.d(LOG_TAG, "StandardBitrate:" + standardBitrate);
        videoParam.bitrate = correctBitrate(videoParam.bitrate, standardBitrate);

        // 注意此处修改了 配置文件读取的视频参数
        // soft encoding = 3 hard encoding = 2
        videoParam.encoderID = 3;
        return videoParam;
    }
}
