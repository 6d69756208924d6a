/*
 * Singleton list of extensions, filled once from a resource file. The constructor reads the
 * resource line by line, splits each line on whitespace and passes every token to addExtension,
 * inherited from TextualExtensionList. getInstance builds the instance on its first call, under a
 * lock.
 */
package com.drabefen.fastmeetingcloud;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.StringTokenizer;

public class TextualExtensionRegistry extends TextualExtensionList {

    private static TextualExtensionRegistry instance = null;
    private static final Object lock = new Object();

    private TextualExtensionRegistry() {
        // 读取配置文件
        BufferedReader br = null;
        try {
            // The name is relative, so it resolves within this class's package. If the resource is
            // missing or reading fails, the exception is swallowed and the registry keeps whatever
            // tokens were added before that, possibly none.
            InputStream in = this.getClass().getResourceAsStream("textualexts");
            br = new BufferedReader(new InputStreamReader(in));
            String line = null;

            // 动态加载配置文件中的所有后缀名
            while ((line = br.readLine()) != null) { // 循环读取配置文件
                StringTokenizer st = new StringTokenizer(line);
                while (st.hasMoreTokens()) {
                    addExtension(st.nextToken());
                }
            }
        } catch (Exception e) {
        } finally {
            try {
                if (br != null) { // 关闭打开的文件
                    br.close();
                }
            } catch (Throwable t) {
            }
        }
    }

    public static TextualExtensionRegistry getInstance() {
        // Every call takes the lock, so the constructor runs at most once.
        synchronized (lock) {
            if (null == instance) {
                instance = new TextualExtensionRegistry();
            }
        }

        return instance;
    }
}
