/*
 * Stand-in for the Helpshift SDK (a support service, not rebuilt here): install checks that the credentials are given, and the logged-in user is kept.
 */
package com.helpshift;

import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import com.helpshift.exceptions.InstallException;

public class Core {
    private static final String TAG = "Helpshift";
    private static All sModule = null;
    private static HelpshiftUser sUser = null;

    public static void init(All module) {
        sModule = module;
    }

    public static void install(Application application, String apiKey, String domain, String appId,
                               InstallConfig config) throws InstallException {
        if (sModule == null) {
            throw new InstallException("Core.init has not run");
        }
        if (TextUtils.isEmpty(apiKey) || TextUtils.isEmpty(domain) || TextUtils.isEmpty(appId)) {
            throw new InstallException("apiKey, domain and appId are required");
        }
        Log.i(TAG, "installed for " + appId + "@" + domain);
    }

    public static void login(HelpshiftUser user) {
        sUser = user;
        Log.i(TAG, "login " + user);
    }

    public static void logout() {
        Log.i(TAG, "logout " + sUser);
        sUser = null;
    }
}
