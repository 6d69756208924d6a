/*
 * Receives the results of the pre-meeting flow steps and writes them into shared singletons:
 * server addresses into ServerManager, user, login, room and local config into PlatformConfig (or
 * its third-platform config when ServerManager reports a third meeting), network settings into
 * ConfigChannelModel, and login credentials into the ConfDataContainer cache, which is saved after
 * each change. Each callback reads ServerManager state such as isThirdMeeting and isCurFMServer at
 * call time, so that state must already be set when the callback runs. onGetUserInfo stores the
 * user name held in PlatformConfig, which onLogin sets, as the last user name.
 */
package com.drabefen.sdk.flow;

import android.content.Context;

import androidx.annotation.NonNull;

import com.drabefen.nativeapi.adaptor.LoginParam;
import com.drabefen.nativeapi.interfaces.ConfDataContainer;
import com.drabefen.sdk.PlatformConfig;
import com.drabefen.sdk.configcenter.ConfigChannelModel;
import com.drabefen.fastmeetingcloud.model.configCenter.ConfigModel;
import com.drabefen.sdk.kit.logger.Log;
import com.drabefen.sdk.repository.bean.ActiveDeviceModel;
import com.drabefen.sdk.repository.bean.ConfigLocalDto;
import com.drabefen.sdk.repository.bean.CurrentUserInfo;
import com.drabefen.sdk.repository.bean.LoginInfo;
import com.drabefen.sdk.repository.bean.NetCharacteristic;
import com.drabefen.sdk.repository.bean.PaasAuthInfo;
import com.drabefen.sdk.repository.bean.PreRoomInfo;
import com.drabefen.sdk.repository.bean.ServerAddress;
import com.drabefen.sdk.server.ServerManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MeetingProFlowResultListener implements FlowResultListener{

    /**
     * Used both as the page attribute value that marks the room info page and as the text replaced
     * in that URL to form the share page URL.
     */
    private static final String roomInfoKey = "roomInfo";

    private Context context;

    public MeetingProFlowResultListener(Context context) {
        // Keeps the application context rather than the given one, so a listener that outlives an
        // Activity does not hold on to it.
        this.context = context.getApplicationContext();
    }

    @Override
    public void onGetAddress(List<ServerAddress> list,String[] configCenter, String callBackUrl,boolean recall) {
        // Maps address type to URL text; a later entry with the same type overwrites an earlier
        // one.
        Map<String, String> seaversMap = new HashMap<>();
        // Cleared first so that afterwards the FTP list holds only the ERR_HOMEPAGE addresses from
        // this response.
        ServerManager.getInstance().clearFtpAddress();
        for (ServerAddress address : list) {
            // Types with a null or empty address list are skipped entirely, which is what lets the
            // single-address branch below take element 0 without a bounds check.
            if (address.getAddresses() == null || address.getAddresses().size() < 1) {
                continue;
            }
            if(address.isMultiAddress()){
                // Multi-address types are joined with ';' and null URLs are skipped, e.g. URLs u1,
                // null, u2 become "u1;u2"; if every URL is null the type maps to an empty string.
                StringBuilder builder = new StringBuilder();
                for (ServerAddress.Address addressItem : address.getAddresses()){
                    if(addressItem.getUrl() == null){
                        continue;
                    }
                    if(builder.length()>0){
                        builder.append(";");
                    }
                    builder.append(addressItem.getUrl());
                }
                seaversMap.put(address.getType(),builder.toString());
            }else if ("MEETING_H5_PAGE".equals(address.getType())) {
                List<ServerAddress.Address> addressList = address.getAddresses();
                for (ServerAddress.Address addressItem : addressList) {
                    Map<String, Object> attrMap = addressItem.getAttrs();
                    if (attrMap == null) {
                        continue;
                    }
                    Object terminalTag = attrMap.get("terminal");
                    if ("PC".equals(terminalTag)) {
                        attrMap.get("page");
                    } else if ("MOBILE".equals(terminalTag)) {
                        Object featurePage = attrMap.get("page");
                        if ("register".equals(featurePage)) {
                            seaversMap.put("MEETING_H5_REGISTER_PAGE", addressItem.getUrl());
                        } else if ("meetingDetail".equals(featurePage)) {
                            seaversMap.put("MEETING_H5_MEETING_DETAIL_PAGE", addressItem.getUrl());
                        } else if ("createMeeting".equals(featurePage)) {
                            seaversMap.put("MEETING_H5_CREATE_MEETING_PAGE", addressItem.getUrl());
                        } else if ("fileShare".equals(featurePage)) {
                            seaversMap.put("MEETING_H5_FILE_SHARE_PAGE", addressItem.getUrl());
                        } else if (roomInfoKey.equals(featurePage)) {
                            // the share page address is the room info address with "roomInfo" replaced by "share"
                            seaversMap.put("MEETING_H5_USER_INFO_PAGE", addressItem.getUrl());
                            seaversMap.put("MEETING_H5_PAGE_SHARE", addressItem.getUrl().replace(roomInfoKey, "share"));
                        }


                    }
                }
            } else if("ERR_HOMEPAGE".equals(address.getType())){
                // Error home page addresses go to ServerManager as a whole list instead of into
                // the map.
                ServerManager.getInstance().saveFtpAddress(address.getAddresses());
            }else{
                // Any other type keeps only its first URL, e.g. URLs a, b under type X give X=a.
                List<ServerAddress.Address> addressList = address.getAddresses();
                seaversMap.put(address.getType(), addressList.get(0).getUrl());
            }
        }
        // recall chooses the destination: true stores the map as third-party net API addresses,
        // false replaces the regular addresses; GetAddressFlow passes false.
        if(recall){
            ServerManager.getInstance().setThirdNetApiAddress(seaversMap);
        }else {
            ServerManager.getInstance().updateAddress(seaversMap);
        }
    }

    @Override
    public void onGetUserInfo(CurrentUserInfo currentUserInfo) {
        // For a third meeting only the third-platform config is updated and nothing is written to
        // the login cache.
        if(ServerManager.getInstance().isThirdMeeting()){
            PlatformConfig.getInstance().getThirdPlatformConfig().setCurrentUserInfo(currentUserInfo);
            PlatformConfig.getInstance().getThirdPlatformConfig().setCompanyId(currentUserInfo.getCompanyId());
        }else {
            PlatformConfig.getInstance().setCurrentUserInfo(currentUserInfo);
            PlatformConfig.getInstance().setCompanyId(currentUserInfo.getCompanyId());

            Log.info("LoginManagerActionImpl", " currentUserInfo.getUserName()  " + currentUserInfo.getUserName());
            PlatformConfig.getInstance().setLoginName(currentUserInfo.getUserName());

            // The cached login param is read, its last user name replaced, written back and saved;
            // the name comes from PlatformConfig.getUserName, which onLogin sets, not from
            // currentUserInfo directly.
            LoginParam loginParam = ConfDataContainer.getInstance().getLoginInfoFromCache();
            loginParam.strLastUserName = PlatformConfig.getInstance().getUserName();
            ConfDataContainer.getInstance().setLoginInfoToCache(loginParam);
            ConfDataContainer.getInstance().saveLoginParamFromCache();
        }
    }

    @Override
    public void onGetRoomInfo(PreRoomInfo roomInfo) {
        // A null room info is replaced by an empty PreRoomInfo, so the stored company id and room
        // info are reset rather than left unchanged.
        if(roomInfo == null){
            roomInfo = new PreRoomInfo();
        }
        PlatformConfig.getInstance().setCompanyId(roomInfo.getCompanyId());
        PlatformConfig.getInstance().setPreRoomInfo(roomInfo);
    }

    @Override
    public void onPaasOauth(PaasAuthInfo paasResponse) {
    }

    @Override
    public void onPrivateLogin(String userName, String account, String password){
    }

    @Override
    public void onLogin(LoginInfo loginInfo,String userName, String strUserPassword,String account){
        // Fetched up front because both branches end by writing the token into it and saving it.
        LoginParam loginParam = ConfDataContainer.getInstance().getLoginInfoFromCache();

        if(ServerManager.getInstance().isThirdMeeting()){
            PlatformConfig.getInstance().getThirdPlatformConfig().setLoginInfo(loginInfo);
            PlatformConfig.getInstance().getThirdPlatformConfig().setUserName(userName);
            Log.info("LoginManagerActionImpl", " userName  " + userName);
            PlatformConfig.getInstance().getThirdPlatformConfig().setPassword(strUserPassword);
            // When the current server is not an FM server, the login token replaces the password
            // as the stored credential.
            if(!ServerManager.getInstance().isCurFMServer()){
                PlatformConfig.getInstance().getThirdPlatformConfig().setPassword(loginInfo.getToken());
            }
        }else {
            // The plain password goes into the cache first; the check below may overwrite it with
            // the token.
            loginParam.strUserPassword = strUserPassword;

            Log.info("LoginManagerActionImpl", " password  ***");
            Log.info("LoginManagerActionImpl", " userName  " + userName);

            PlatformConfig.getInstance().setLoginInfo(loginInfo);
            PlatformConfig.getInstance().setUserName(userName);
            PlatformConfig.getInstance().setPassword(strUserPassword);
            PlatformConfig.getInstance().setLoginName(userName);

            if (!ServerManager.getInstance().isCurFMServer()) {
                Log.info("LoginManagerActionImpl", " loginInfo.getToken ***");
                loginParam.strUserPassword = loginInfo.getToken();
                PlatformConfig.getInstance().setPassword(loginInfo.getToken());
            }
        }
        // Runs for both branches, so the cached token always follows the latest login.
        loginParam.token = loginInfo.getToken();
        ConfDataContainer.getInstance().setLoginInfoToCache(loginParam);
        ConfDataContainer.getInstance().saveLoginParamFromCache();
    }

    @Override
    public void refreshToken(@NonNull LoginInfo loginInfo) {
        // Only the login info and the cached token change; password and user name stay as onLogin
        // set them.
        LoginParam loginParam = ConfDataContainer.getInstance().getLoginInfoFromCache();
        PlatformConfig.getInstance().setLoginInfo(loginInfo);
        loginParam.token = loginInfo.getToken();
        ConfDataContainer.getInstance().setLoginInfoToCache(loginParam);
        ConfDataContainer.getInstance().saveLoginParamFromCache();
    }

    @Override
    public void onGetPlatformName(Map<String,List<String>> kv){

    }

    @Override
    public void onGetNetConfig(List<NetCharacteristic> configs){
        // A null list leaves the current channel config untouched, while a non-null list, even an
        // empty one, clears it first so keys missing from the new list are dropped.
        if(configs == null){
            return;
        }
        ConfigChannelModel configChannelModel = ConfigChannelModel.getInstance();
        configChannelModel.clear();
        configChannelModel.setConfigByMap(NetCharacteristic.resultToMap(configs));
    }

    @Override
    public void onGetLocalConfig(ConfigLocalDto configLocalDto){
        // PlatformConfig always gets the received DTO; only what is pushed to the frame core
        // differs between the branches.
        PlatformConfig.getInstance().setLocalConfig(configLocalDto);
        // A DTO that is not latest is written to file and pushed; when it is marked latest, the
        // saved file is read back and that copy is pushed instead.
        if(!configLocalDto.isLatest()){
            ConfigModel.getInstance().setLocalConfigToFile(configLocalDto);
            ConfigModel.getInstance().setToFrameCore(configLocalDto);
        }else {
            ConfigLocalDto configNew = ConfigModel.getInstance().getLocalConfigFromFile();
            ConfigModel.getInstance().setToFrameCore(configNew);
        }
    }

    @Override
    public void onActive(ActiveDeviceModel activeDevice) {
        // Delegates to the interface's default behavior.
        FlowResultListener.super.onActive(activeDevice);
    }

    @Override
    public void onThirdGetRoomInfo(PreRoomInfo roomInfo) {
        // Same null handling as onGetRoomInfo, but written to the third-platform config.
        if(roomInfo == null){
            roomInfo = new PreRoomInfo();
        }
        PlatformConfig.getInstance().getThirdPlatformConfig().setCompanyId(roomInfo.getCompanyId());
        PlatformConfig.getInstance().getThirdPlatformConfig().setPreRoomInfo(roomInfo);
    }

    @Override
    public void onEntranceConfigRep(String platformType, String platformName, String configAddress) {
        Log.debug("ConfigCenter","onEntranceConfigRep platformType: " + platformType + ". address: " + configAddress);
        // on the public platform, remember the last server address as a public server
        if("public".equals(platformType) && !ServerManager.getInstance().isCurFMServer()){
            // The address added is the last server address held in the cached login param.
            LoginParam loginInfoFromCache = ConfDataContainer.getInstance().getLoginInfoFromCache();
            ServerManager.getInstance().addPublicServer(loginInfoFromCache.strLastServerAddr);
        }
    }
}
