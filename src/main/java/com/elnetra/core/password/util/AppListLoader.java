package com.elnetra.core.password.util;

import android.app.Activity;

import java.util.Collections;
import java.util.List;

/**
 * Loads the ad network's list of promoted apps. Stand-in: the ad network is not rebuilt here, so
 * the list is empty.
 */
public class AppListLoader {

    public static void load(Activity activity, AppListListener listener) {
        listener.onLoaded(Collections.<AppInfo>emptyList());
    }

    public interface AppListListener {
        void onLoaded(List<AppInfo> appList);
    }

    public static class AppInfo {
        private String iconUrl;
        private String title;
        private String packageName;

        public String getIconUrl() {
            return iconUrl;
        }

        public String getTitle() {
            return title;
        }

        public String getPackageName() {
            return packageName;
        }
    }
}
