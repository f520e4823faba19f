/*
 * Reads the saved server config and extracts its Adjust event token map, returning null instead of
 * throwing on any read or parse failure.
 */
package com.brilano.utils;

import com.brilano.log.MyLog;
import com.brilano.worldtourcasino.BaseMain;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Utils {
    private static final String TAG = "Utils";

    /**
     * The "adjust_event_tokens" object of server_config.json, which the game saves in the app's
     * files folder; null when the file or the key is missing or cannot be read.
     */
    public static Map<String, String> getAdjustEventTokensFromServerConfig() {
        // Needs BaseMain.onCreate to have run, because the files folder comes from its instance.
        File file = new File(BaseMain.getInstance().getFilesDir(), "server_config.json");
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            // The whole file is read into one buffer sized by its length; readFully throws if
            // fewer bytes arrive, and the method then returns null.
            byte[] data = new byte[(int) file.length()];
            in.readFully(data);
            // getJSONObject throws when the key is missing or does not hold an object, so both
            // cases return null.
            JSONObject tokens = new JSONObject(new String(data, StandardCharsets.UTF_8))
                    .getJSONObject("adjust_event_tokens");
            Map<String, String> result = new HashMap<>();
            for (Iterator<String> keys = tokens.keys(); keys.hasNext(); ) {
                String key = keys.next();
                // Keeps every key of the object, so an empty object gives an empty map rather than
                // null.
                result.put(key, tokens.getString(key));
            }
            return result;
        } catch (IOException | JSONException e) {
            MyLog.e(TAG, "no adjust event tokens in server config: " + e);
            return null;
        }
    }
}
