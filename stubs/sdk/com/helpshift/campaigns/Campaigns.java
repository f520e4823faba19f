/*
 * Stand-in for the Helpshift SDK (a support service, not rebuilt here): user properties are kept; the inbox and a message show a plain dialog.
 */
package com.helpshift.campaigns;

import android.app.Activity;
import android.app.AlertDialog;

import java.util.Date;
import java.util.Map;
import java.util.TreeMap;

public class Campaigns {
    private static final Map<String, Object> sProperties = new TreeMap<>();

    public static void addProperty(String key, String value) {
        sProperties.put(key, value);
    }

    public static void addProperty(String key, Integer value) {
        sProperties.put(key, value);
    }

    public static void addProperty(String key, Date value) {
        sProperties.put(key, value);
    }

    public static void showInbox(Activity activity) {
        new AlertDialog.Builder(activity).setTitle("Inbox").setMessage("Properties: " + sProperties)
                .setPositiveButton("Close", null).show();
    }

    public static void showMessage(String messageIdentifier, Activity activity) {
        new AlertDialog.Builder(activity).setTitle("Message").setMessage(messageIdentifier)
                .setPositiveButton("Close", null).show();
    }
}
