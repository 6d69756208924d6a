/*
 * Keeps a locally stored feature configuration in step with a config-center server and passes it
 * to the native config layer. obtainLocalConfig sends the request, and the answer arrives
 * asynchronously in configCenterCallback. Unless the server marks the result as latest, the
 * callback parses the JSON, saves the result to a file under the shared storage path and converts
 * it into LocalConfig entries that go to ConfigManager. That stored file also backs
 * getFeatureVersion and freshFeatureVersion. Building the singleton registers ConfigGetDeviceParam
 * with ConfigChannel, and setToFrameCore records the keys it sends so testConfigLocal can read
 * them back.
 */
package com.drabefen.fastmeetingcloud.model.configCenter;

import com.google.gson.Gson;
import com.drabefen.fastmeetingcloud.ConfigManager;
import com.drabefen.fastmeetingcloud.HttpCallbackHelper;
import com.drabefen.fastmeetingcloud.LoginInfoStore;
import com.drabefen.fastmeetingcloud.DeviceInfoStorage;
import com.drabefen.fastmeetingcloud.ShareCondition;
import com.drabefen.fastmeetingcloud.okhttp.AnalysisRequest;
import com.drabefen.fastmeetingcloud.okhttp.HttpCallback;
import com.drabefen.log.Logger;
import com.drabefen.nativeapi.adaptor.LocalConfig;
import com.drabefen.nativeapi.interfaces.ConfigChannel;
import com.drabefen.sdk.repository.bean.ConfigLocalDto;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.Call;
import okhttp3.Response;

public class ConfigModel {
    /**
     * Created on the first getInstance call and reused after that.
     */
    private static ConfigModel instance;
    /**
     * Feature keys sent by the most recent setToFrameCore call; it is cleared at the start of each
     * call and read by testConfigLocal.
     */
    private List<String> keyList = new ArrayList<>();

    public static ConfigModel getInstance() {
        if (instance == null) {
            instance = new ConfigModel();
        }
        return instance;
    }

    private ConfigModel() {
        // Runs once, when the singleton is first built, and installs ConfigGetDeviceParam as
        // ConfigChannel's property getter.
        ConfigChannel.getInstance().setPropGetInterface(new ConfigGetDeviceParam());
    }

    /**
     * Rewrites the stored config with feature version 0; if the file is missing or unreadable,
     * nothing is written.
     */
    public void freshFeatureVersion() {
        ConfigLocalDto configLocalDto = getLocalConfigFromFile();
        if (configLocalDto == null) {
            return;
        }
        configLocalDto.setFeatureVersion(0);
        setLocalConfigToFile(configLocalDto);
    }

    /**
     * Returns 0 both when no config is stored and when the stored version is 0, so callers cannot
     * tell these cases apart.
     */
    public int getFeatureVersion() {
        ConfigLocalDto configLocalDto = getLocalConfigFromFile();
        if (configLocalDto == null) {
            return 0;
        }
        return configLocalDto.getFeatureVersion();
    }

    /**
     * Deserializes localConfig.txt from the storage path; returns null when the file is absent,
     * and also when reading or the cast fails (the exception is logged).
     */
    public ConfigLocalDto getLocalConfigFromFile() {
        String sdPath = ShareCondition.getStoragePath();
        String filePath = sdPath + File.separator + FSMEETING_CONFIG_LOCAL_FILE_NAME;
        File file = new File(filePath);
        if (!file.exists()) {
            return null;
        }
        ConfigLocalDto configLocalDto = null;
        try {
            Object object = DeviceInfoStorage.readObject(file);
            configLocalDto = (ConfigLocalDto) object;
        } catch (Exception exception) {
            Logger.error("ConfigModel", "catch Exception\n" + exception.getMessage());
        }
        return configLocalDto;
    }

    /**
     * Returns as soon as the request has started; the result is handled later by
     * configCenterCallback.
     */
    public AnalysisRequest obtainLocalConfig() {
        AnalysisRequest analysisRequest= new AnalysisRequest();
        analysisRequest.getLocalConfigFromConfigCenter(configCenterCallback, new ConfigLocalRequestDto());
        return analysisRequest;
    }

    private HttpCallback configCenterCallback = new HttpCallback() {
        @Override
        public void success(Call call, Response response) {
            try {
                // A null body, malformed JSON or a null result throws and is caught below, leaving
                // both the file and the native config unchanged.
                String body = response.body().string();
                ConfigLocalResultDto configLocalResultDto = new Gson().fromJson(body, ConfigLocalResultDto.class);

                Logger.info("Config", "Server Get " + body);
                ConfigLocalDto configLocalDto = configLocalResultDto.getResult();
                // When the server reports the config as latest, nothing is touched; otherwise the
                // file is replaced first, then the same result is sent to the native layer.
                if (!configLocalDto.isLatest()) {
                    setLocalConfigToFile(configLocalResultDto.getResult());
                    setToFrameCore(configLocalResultDto.getResult());
                }
            } catch (Exception exception) {
                Logger.info("ConfigModel","catch exception " + exception.getMessage());
            }
        }

        @Override
        public boolean fail(Call call, Response response) {
            return HttpCallbackHelper.handleResponse(this, call, response);
        }

        @Override
        public void fail(Call call, int requestType) {

        }
    };

    public static final String FSMEETING_CONFIG_LOCAL_FILE_NAME = "localConfig.txt";

    public void setLocalConfigToFile(ConfigLocalDto configLocalDto) {
        if (configLocalDto == null) {
            return;
        }
        String sdPath = ShareCondition.getStoragePath();
        String filePath = sdPath + File.separator + FSMEETING_CONFIG_LOCAL_FILE_NAME;
        File file = new File(filePath);
        // The old file is removed before the write, so if writeObject fails there is no stored
        // config and getLocalConfigFromFile returns null.
        if (file.exists()) {
            // 如果已经存在文件，先删除，然后重新创建文件
            file.delete();
        }
        try {
            DeviceInfoStorage.writeObject(configLocalDto, file);
        } catch (Exception exception) {
            Logger.error("ConfigModel", "catch Exception\n" + exception.getMessage());
        }
    }

    /**
     * Builds one LocalConfig per feature key, with one Value per ConditionAndValue, then adds a
     * fixed audio entry and sends the whole list in a single setLocalConfigs call; the
     * StringBuilder only produces a log line.
     */
    public void setToFrameCore(ConfigLocalDto configLocalDto) {
        if (configLocalDto == null) {
            return;
        }
        Map<String, List<ConfigLocalDto.ConditionAndValue>> localConfigList =  configLocalDto.getFeatures();
        if (localConfigList == null) {
            return;
        }
        // keyList mirrors only the server keys of this call; the audio key added below is not
        // recorded.
        keyList.clear();
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("{");
        ArrayList<LocalConfig> localConfigAdaptorList = new ArrayList<>();
        for (String key : localConfigList.keySet()) {
            stringBuilder.append(key);
            stringBuilder.append(":[");
            keyList.add(key);
            LocalConfig localConfigAdaptor = new LocalConfig();
            localConfigAdaptor.setCode(key);
            ArrayList<LocalConfig.Value> values = new ArrayList<>();
            for (ConfigLocalDto.ConditionAndValue conditionAndValue : localConfigList.get(key)) {
                stringBuilder.append("{ conditions:{");
                LocalConfig.Value value = new LocalConfig.Value();

                // Whole-number Doubles lose their fraction: 3.0 becomes "3", while 2.5 stays
                // "2.5"; the 1E-11 tolerance absorbs rounding noise. The log line below still
                // prints the raw toString, such as "3.0".
                String strValue = conditionAndValue.getValue().toString();
                if (conditionAndValue.getValue() instanceof Double) {
                    Double number = (Double) conditionAndValue.getValue();
                    int intValue = number.intValue();
                    if (Math.abs(number - intValue) < 1E-11) {
                        strValue = String.valueOf(intValue);
                    }
                }
                value.setValue(strValue);
                Map<String, String> conditionsList = conditionAndValue.getConditions();
                // The array is sized from the conditions map and filled in its iteration order;
                // the map must be non-null.
                LocalConfig.Condition[] conditionList = new LocalConfig.Condition[conditionsList.size()];
                int i= 0;
                for (String keyCondition : conditionsList.keySet()) {
                    conditionList[i] = new LocalConfig.Condition();
                    conditionList[i].setValue(conditionsList.get(keyCondition));
                    conditionList[i].setProperty(keyCondition);
                    ++i;
                    stringBuilder.append(keyCondition);
                    stringBuilder.append(":");
                    stringBuilder.append(conditionsList.get(keyCondition));
                    stringBuilder.append(",");
                }
                stringBuilder.append("}, value:");

                stringBuilder.append(conditionAndValue.getValue().toString());


                stringBuilder.append("},");
                value.setConditions(conditionList);
                values.add(value);
            }
            stringBuilder.append("],");
            localConfigAdaptor.setValues(values);
            localConfigAdaptorList.add(localConfigAdaptor);
        }

        // The audio entry is added after the server features and has no conditions set; its value
        // is "0" when audio enhancement is enabled and "1" otherwise.
        LocalConfig audioLocalConfigAdaptor = new LocalConfig();
        LocalConfig.Value audioValue = new LocalConfig.Value();
        stringBuilder.append("avcore.audio.process.engine").append(":").append("[{").append("conditions:{}").append(", value:");

        audioLocalConfigAdaptor.setCode("avcore.audio.process.engine");
        audioValue.setValue(LoginInfoStore.isAudioEnhancementEnabled() ? "0" : "1");

        stringBuilder.append(audioValue.getValue()).append("},");
        stringBuilder.append("],");
        ArrayList<LocalConfig.Value> values = new ArrayList<>();
        values.add(audioValue);
        audioLocalConfigAdaptor.setValues(values);
        localConfigAdaptorList.add(audioLocalConfigAdaptor);




        stringBuilder.append("}");
        Logger.info("Config","Local Set " + stringBuilder);

        ConfigManager.getInstance().setLocalConfigs(localConfigAdaptorList);
    }

    // test echo config
    public void testConfigLocal() {
        // Logs what the native channel now returns for each key; logs nothing until setToFrameCore
        // has run.
        for (String key : keyList) {
            String value = ConfigChannel.getInstance().localGet(key);
            Logger.info("Config", "Local Get: " + key + ":" + value);
        }

    }
}
