package com.drabefen.fastmeetingcloud;

import android.app.Application;

import androidx.core.content.ContextCompat;

import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;

/**
 * Start-up steps of the Application (INSTANCE.init) and of the launcher (init), and the one look of
 * the pull-to-refresh header and footer of the lists.
 */
public final class AppInitializer {
    public static final AppInitializer INSTANCE = new AppInitializer();

    private Application application;

    private AppInitializer() {
    }

    public void init(Application application) {
        // Only stores the Application; nothing else is set up here.
        this.application = application;
    }

    /**
     * Called by the launcher screen; the Application has done the work by then.
     */
    public static void init() {
    }

    public static void initRefreshStyle(ClassicsHeader header, ClassicsFooter footer) {
        // One accent colour from resources for both, so the header and footer match.
        int color = ContextCompat.getColor(header.getContext(), R.color.refresh_accent);
        // Hides the header's last-refresh time line.
        header.setEnableLastTime(false);
        header.setAccentColor(color);
        footer.setAccentColor(color);
    }
}
