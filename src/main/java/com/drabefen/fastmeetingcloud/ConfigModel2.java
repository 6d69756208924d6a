/*
 * Keeps feature configuration and server addresses in step with a remote config service and local
 * storage. A lazily created single instance owns a callback for feature queries. A reply whose
 * result is not marked latest is written to localConfig.txt in the config directory, then
 * converted into LocalConfig entries for ConfigManager. Server addresses are fetched from a list
 * of URLs, moving to the next URL after a failure, and the first address of each type is passed to
 * ServerManager. Explicit feature sets go through ConfigSetCallback, which hands the returned net
 * features to ConfigManager.
 */
package com.drabefen.fastmeetingcloud;

import com.google.gson.Gson;
import com.drabefen.http.base.BaseHttpRequest;
import com.drabefen.log.Logger;
import com.drabefen.manager.Process.ProcessCallback;
import com.drabefen.nativeapi.adaptor.LocalConfig;
import com.drabefen.nativeapi.interfaces.ConfigChannel;
import com.drabefen.sdk.repository.bean.ConfigLocalDto;
import com.drabefen.sdk.repository.bean.ServerAddress;
import com.drabefen.sdk.repository.bean.ServerAddressResultDto;
import com.drabefen.sdk.server.ServerManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ConfigModel2 {

    public static final String CONFIG_FILE_NAME = "localConfig.txt";
    private static ConfigModel2 instance;

    /**
     * Codes from the last applyLocalFeatures run. printLocalConfig uses them to know which codes
     * to read back.
     */
    private List<String> featureCodes = new ArrayList<>();

    private ConfigModel2() {
        // Handles replies to fetchConfig. A result marked latest means the stored copy is current,
        // so nothing is saved or applied. Any exception while parsing or applying is caught and
        // only logged, and failures are ignored.
        this.configCallback = new BaseHttpRequest.HttpResult() {
            @Override

            public void onSuccess(String url, String data) {

                try {
                    Gson gson = new Gson();
                    ConfigResponseDto dto = gson.fromJson(data,
                            ConfigResponseDto.class);
                    Logger.info("Config", "Server Get " + data);
                    if (!dto.getResult().isLatest()) {
                        saveLocalConfig(dto.getResult());
                        applyLocalFeatures(dto.getResult());
                    }
                } catch (Exception e) {
                    Logger.info("ConfigModel", "catch exception " + e.getMessage());
                }
            }

            @Override
            public void onFailure(String url, int code, String error) {
            }
        };
        ConfigChannel.getInstance()
                .setPropGetInterface(new ConfigPropGetter());

    }

    public static ConfigModel2 getInstance() {
        if (null == instance) {
            instance = new ConfigModel2();
        }
        return instance;
    }

    //清空本地的featureVersion
    public void resetFeatureVersion() {
        // With no stored config there is nothing to reset, so no file is created.
        ConfigLocalDto dto = readLocalConfig();
        if (null == dto) {
            return;
        }
        dto.setFeatureVersion(0);
        saveLocalConfig(dto);
    }

    public int getFeatureVersion() {
        ConfigLocalDto dto = readLocalConfig();
        // Returns 0 both when no file exists and when reading it failed. This is the same value
        // resetFeatureVersion stores.
        if (null == dto) {
            return 0;
        }
        return dto.getFeatureVersion();
    }

    private BaseHttpRequest.HttpResult configCallback;

    public ConfigLocalDto readLocalConfig() {
        String fileName = ShareCondition.getConfigDir() + File.separator + CONFIG_FILE_NAME;
        File file = new File(fileName);
        // Returns null for a missing file. A file that cannot be read or cast is logged and also
        // yields null, so callers need only one null check.
        if (!file.exists()) {
            return null;
        }
        ConfigLocalDto dto = null;
        try {
            dto = (ConfigLocalDto) DeviceInfoStorage.readObject(file);
        } catch (Exception e) {
            Logger.error("ConfigModel", "catch Exception\n"
                    + e.getMessage());
        }
        return dto;
    }

    public void fetchServerAddresses(String[] urls, ProcessCallback callback) {
        // A null or empty list does nothing, and the callback is never invoked in that case.
        if (null == urls || urls.length <= 0) {
            return;
        }
        new ServerConfigRequest(). postServerAddresses(new ServerAddressCallback(urls, callback),
                new ServerAddressesDto(), urls[0]);
    }

    class ServerAddressCallback implements BaseHttpRequest.HttpResult {

        String[] addresses;
        ProcessCallback callback;
        /**
         * Index of the URL currently being tried. It only moves forward, so each URL is tried at
         * most once per fetch, starting with urls[0].
         */
        int retryIndex = 0;

        public ServerAddressCallback(String[] addresses,
                                     ProcessCallback callback) {
            this.addresses = addresses;
            this.callback = callback;
        }


        @Override
        public void onFailure(String url, int code, String error) {
            // Retries only when ServerManager's isCurFMServer is false; otherwise the first
            // failure is reported at once. Example with three URLs A, B, C: A fails, retryIndex
            // becomes 1 and B is posted with this same callback. If B and C also fail, 3 > 3 is
            // false and C's failure is reported.
            if (!ServerManager.getInstance().isCurFMServer()) {
                if (null != addresses && addresses.length > (retryIndex + 1)) {
                    retryIndex++;
                    new ServerConfigRequest().postServerAddresses(this,
                            new ServerAddressesDto(),
                            addresses[retryIndex]);
                    return;
                }
            }
            Logger.info("ConfigCenter", "getServerAddressCallback errorCode: " + code);
            if (null != callback) {
                callback.onResult(false, error);
            }

        }

        @Override
        public void onSuccess(String url, String data) {
            Logger.info("ConfigCenter", data);
            AppContextHolder.getInstance().getApplicationContext();
            try {
                Gson gson = new Gson();
                ServerAddressResultDto dto = gson.fromJson(data, ServerAddressResultDto.class);
                Map<String, String> result = new HashMap<>();
                // Builds a map from address type to the URL of its first entry. Types with null or
                // empty address lists are left out, and a later item with the same type overwrites
                // an earlier one.
                for (ServerAddress item : dto.getResult()) {
                    if (null != item.getAddresses() && item.getAddresses().size() >= 1) {
                        result.put(item.getType(), item.getAddresses().get(0).getUrl());
                    }
                }
                ServerManager.getInstance().updateAddress(result);
            } catch (Exception e) {
                e.printStackTrace();
                callback.onResult(false, e.getMessage());
                return;
            }
            if (null != callback) {
                // Passes the URL that answered, the one at retryIndex, as the third argument.
                callback.onResult(true, "", addresses[retryIndex]);
            }
        }
    }


    public void fetchConfig(String domain) {
        new ServerConfigRequest().queryLocalFeatures(configCallback, new ClientSessionInfo(), domain);
    }

    public void setConfig(ProcessCallback callback, NetFeaturesDto dto, String domain) {
        new ServerConfigRequest().queryNetFeatures(new ConfigSetCallback(callback), dto, domain);
    }

    class ConfigSetCallback implements BaseHttpRequest.HttpResult {
        ProcessCallback callback;

        public ConfigSetCallback(ProcessCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onFailure(String url, int status, String data) {
            callback.onResult(false, data);
            Logger.error("Config", "Set " + data);
        }

        @Override
        public void onSuccess(String url, String data) {
            try {
                Gson gson = new Gson();
                SetConfigResponseDto dto = gson.fromJson(data,
                        SetConfigResponseDto.class);
                Logger.info("Config", "Set " + gson.toJson(dto.getResult()));
                ConfigManager manger = ConfigManager.getInstance();
                // ConfigManager is cleared before the returned features are stored. A parse error
                // skips both steps and reports failure instead.
                manger.clear();
                manger.setNetFeatures(dto.getResult());
                if (callback != null) callback.onResult(true, "");
            } catch (Exception e) {
                Logger.error("Config", "Set " + e.getMessage());
                callback.onResult(false, e.getMessage());
            }
        }
    }

    public void saveLocalConfig(ConfigLocalDto dto) {
        if (null == dto) {
            return;
        }
        String fileName = ShareCondition.getConfigDir() + File.separator + CONFIG_FILE_NAME;
        File file = new File(fileName);
        // Any existing file is deleted before writing, so the file holds only this dto. A write
        // failure is only logged, and callers are not told.
        if (file.exists()) {
            file.delete();
        }
        try {
            DeviceInfoStorage.writeObject(dto, file);
        } catch (Exception e) {
            Logger.error("ConfigModel", "catch Exception\n"
                    + e.getMessage());
        }
    }

    public void applyLocalFeatures(ConfigLocalDto dto) {
        // A null dto or a null feature map returns early, leaving featureCodes and ConfigManager
        // untouched.
        if (dto == null) return;
        HashMap<String, ArrayList<ConfigLocalDto.ConditionAndValue>> output = dto.getFeatures();
        if (output == null) {
            return;
        }
        // featureCodes is rebuilt from scratch on each full run, so it matches the code set about
        // to be handed to ConfigManager.
        featureCodes.clear();
        // builder is used only for the log line at the end, not for the configs.
        StringBuilder builder = new StringBuilder("{");
        ArrayList<LocalConfig> configs = new ArrayList<LocalConfig>();
        Set<String> codes = output.keySet();
        for (String code :
                codes) {
            builder.append(code).append(":[");
            featureCodes.add(code);
            LocalConfig config = new LocalConfig();
            config.setCode(code);
            ArrayList<LocalConfig.Value> values = new ArrayList<LocalConfig.Value>();
            for (ConfigLocalDto.ConditionAndValue conv : output.get(code)) {
                builder.append("{ conditions:{");
                LocalConfig.Value value = new LocalConfig.Value();
                String valueStr = conv.getValue().toString();
                // A Double within 1e-11 of an integer is passed on without its fractional part:
                // 3.0 becomes "3", while 2.5 stays "2.5". The log line below still uses the raw
                // toString, so it shows 3.0.
                if (conv.getValue() instanceof Double) {
                    double d = (double) conv.getValue();
                    int vi = (int) d;
                    if (Math.abs(d - vi) < 0.00000000001) {
                        valueStr = String.valueOf(vi);
                    }
                }
                value.setValue(valueStr);
                Map<String, String> conds = conv.getConditions();
                // The array is sized to the condition map and filled in its key order. Each entry
                // takes the key as its property and the mapped string as its value.
                LocalConfig.Condition[] conditions = new LocalConfig.Condition[conds.size()];
                int i = 0;
                for (String cond : conds.keySet()) {
                    conditions[i] = new LocalConfig.Condition();
                    conditions[i].setValue(conds.get(cond));
                    conditions[i].setProperty(cond);
                    i++;
                    builder.append(cond).append(":").append(conds.get(cond)).append(",");
                }
                builder.append("}, value:").append(conv.getValue().toString()).append("},");
                value.setConditions(conditions);
                values.add(value);
            }
            builder.append("],");
            config.setValues(values);
            configs.add(config);
        }
        Logger.info("Config", "Local Set " + builder + "}");
        ConfigManager.getInstance().setLocalConfigs(configs);
    }

    public void printLocalConfig() {
        // Reads back, through ConfigChannel, each code stored by the last applyLocalFeatures.
        // Before any such call the list is empty and nothing is logged.
        for (String item: featureCodes) {
            Logger.info("Config", "Local Get: " + item + ":" +
                    ConfigChannel.getInstance().localGet(item));
        }
    }
}
