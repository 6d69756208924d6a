/*
 * Reads client identity strings from the ConfConfig client configuration, fetching it again on
 * every call, and loads text assets as one string.
 */
package com.drabefen.fastmeetingcloud;

import android.content.Context;

import com.drabefen.nativeapi.interfaces.ConfConfig;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class ClientInfo {

    public static String getClientVersion() {
        return ConfConfig.getInstance().readClientConfig().strClientVersion;
    }

    public static String getProductId() {
        return ConfConfig.getInstance().readClientConfig().strProductID;
    }

    public static String getProductName() {
        return ConfConfig.getInstance().readClientConfig().strProductName;
    }

    /**
     * Lines are joined with no separators, so an asset holding "a" and "b" on two lines gives
     * "ab". If reading fails, the stack trace is printed and the text read so far is returned,
     * which may be empty.
     */
    public static String readAssetText(Context context,String file){
        StringBuilder s=new StringBuilder();
        BufferedReader reader = null;
        String line;
        try {
            reader = new BufferedReader(new InputStreamReader(context.getAssets().open(file)));
            while((line=reader.readLine())!=null){
                s.append(line);
            }
            reader.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return s.toString();
    }
}
