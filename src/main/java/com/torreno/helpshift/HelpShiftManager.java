/*
 * Wraps the Helpshift support SDK as a lazily created singleton that the host app drives through
 * plain string maps, and forwards SDK events to native code. initSDK must succeed before the other
 * calls are useful: it installs the SDK, registers this object as the support delegate and sets
 * the init flag. showFAQs and showConversation split one map into custom metadata and custom issue
 * fields. They then open their screen on the activity stored by setActivity, which the campaign
 * inbox and message calls also use. Session and new-message callbacks go to
 * ZenSDKJNIBridge.nativeFunCallback under fixed event names, and most other delegate callbacks
 * only log.
 */
package com.torreno.helpshift;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import com.helpshift.All;
import com.helpshift.Core;
import com.helpshift.HelpshiftUser;
import com.helpshift.InstallConfig;
import com.helpshift.campaigns.Campaigns;
import com.helpshift.delegate.AuthenticationFailureReason;
import com.helpshift.exceptions.InstallException;
import com.helpshift.support.ApiConfig;
import com.helpshift.support.Metadata;
import com.helpshift.support.Support;
import com.brilano.zensdk.ZenSDKJNIBridge;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HelpShiftManager implements Support.Delegate {
    private final String TAG = "Help_Shift_Manager";
    /**
     * Set to true only once Core.install returns without an InstallException, and never reset to
     * false in this class.
     */
    private boolean isInit = false;

    private static HelpShiftManager mInstance = null;

    /**
     * Creates the single instance on the first call, and later calls return the same object, so
     * the activity and init flag are shared by all callers.
     */
    public static HelpShiftManager getInstance() {
        if (mInstance == null) {
            mInstance = new HelpShiftManager();
        }
        return mInstance;
    }

    public boolean isInitialized() {
        return isInit;
    }


    private HelpShiftManager() {

    }

    /**
     * Hosts the FAQ, conversation, inbox and message screens, and stays null until setActivity is
     * called, so that call must come before any show method.
     */
    private Activity m_activity = null;

    public void setActivity(Activity activity) {
        this.m_activity = activity;
    }

    /**
     * Core.init with All runs before Core.install. The delegate and init flag are set only after
     * install succeeds, so on InstallException the error is logged and isInitialized keeps
     * returning false.
     */
    public void initSDK(Application application, String apiKey, String domain, String appID) {
        InstallConfig installConfig = new InstallConfig.Builder().build();
        Core.init(All.getInstance());
        try {
            Core.install(application, apiKey, domain, appID, installConfig);
            Support.setDelegate(this);
            isInit = true;
            Log.d(TAG, "Init Help Shift Succeed!");
        } catch (InstallException e) {
            Log.e(TAG, "invalid install credentials : ", e);
        }
    }

    /**
     * Copies every entry except the customIssueFields key into the metadata map, because
     * getCustomIssueFields parses that entry separately. Example: {level=5,
     * customIssueFields=x,y,z} yields metadata {level=5}. The whitelist passed to Metadata is an
     * empty array.
     */
    public Metadata getMetaData(HashMap<String, String> map) {
        Log.d(TAG, "getMetaData");
        HashMap<String, Object> metaMap = new HashMap<>();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            if (key.equals("customIssueFields")) {
                continue;
            }
            metaMap.put(key, value);
        }
        Log.d(TAG, metaMap.toString());
        String[] whiteList = {};
        return new Metadata(metaMap, whiteList);
    }

    /**
     * Splits the customIssueFields value into records on '##'. Each record needs exactly three
     * comma-separated parts: the key, then the other two as an array. Example:
     * 'vip,boolean,true##tier,number' gives {vip=[boolean,true]}, and 'tier,number' is skipped for
     * having two parts. String.split drops trailing empty parts, so 'a,b,' also has two and is
     * skipped. A repeated key keeps its last record, and a map without the key yields an empty
     * map.
     */
    public Map<String, String[]> getCustomIssueFields(HashMap<String, String> map) {
        Log.d(TAG, "getCustomIssueFields");
        Map<String, String[]> customIssueFields = new HashMap<>();
        if (!map.containsKey("customIssueFields")) {
            return customIssueFields;
        }
        String customString = map.get("customIssueFields");
        Log.d(TAG, customString);
        String[] strings = customString.split("##");
        for (int i = 0; i < strings.length; i++) {
            String[] field = strings[i].split(",");
            if (field.length != 3) {
                continue;
            }
            String fieldKey = field[0];
            String[] fieldValue = {field[1], field[2]};
            customIssueFields.put(fieldKey, fieldValue);
        }
        Log.d(TAG, customIssueFields.toString());
        return customIssueFields;
    }

    /**
     * Builds one ApiConfig from both halves of the same map, the custom issue fields and the
     * metadata, and opens the FAQ screen on the stored activity.
     */
    public void showFAQs(HashMap<String, String> map) {
        Log.d(TAG, "Start to show FAQs!");
        Map<String, String[]> customIssueFields = getCustomIssueFields(map);
        Metadata metaData = getMetaData(map);
        ApiConfig.Builder configBuilder = new ApiConfig.Builder();
        configBuilder.setCustomMetadata(metaData);
        configBuilder.setCustomIssueFields(customIssueFields);
        Log.d(TAG, "ready to show FAQs!");
        Support.showFAQs(m_activity, configBuilder.build());
    }

    /**
     * Uses the same config building as showFAQs but opens the conversation screen directly.
     */
    public void showConversation(HashMap<String, String> map) {
        Log.d(TAG, "Start to show Conversation!");
        Map<String, String[]> customIssueFields = getCustomIssueFields(map);
        Metadata metaData = getMetaData(map);
        ApiConfig.Builder configBuilder = new ApiConfig.Builder();
        configBuilder.setCustomMetadata(metaData);
        configBuilder.setCustomIssueFields(customIssueFields);
        Support.showConversation(m_activity, configBuilder.build());
    }

    @Override
    public void sessionBegan() {
        // Tells native code that a support session is open, using the event name
        // showHelpShiftSession and an empty payload; sessionEnded sends the matching hide event.
        ZenSDKJNIBridge.nativeFunCallback("showHelpShiftSession", "");
    }

    @Override
    public void sessionEnded() {
        ZenSDKJNIBridge.nativeFunCallback("hideHelpShiftSession", "");
    }

    @Override
    public void newConversationStarted(String s) {
        Log.d(TAG, "new conversation started with message : " + s);
    }

    @Override
    public void conversationEnded() {
        Log.d(TAG, "conversationEnded");
    }

    @Override
    public void userRepliedToConversation(String s) {
        Log.d(TAG, "user replied with message : " + s);
    }

    @Override
    public void userCompletedCustomerSatisfactionSurvey(int i, String s) {
        Log.d(TAG, "user completed csat with rating " + i + " and feedback : " + s);
    }

    @Override
    public void displayAttachmentFile(File file) {
        Log.d(TAG, "no apps can open this file " + file.getAbsolutePath());
    }

    @Override
    public void didReceiveNotification(int i) {
        Log.d(TAG, "new messages count : " + i);
        // Wraps the count in JSON for native code, so a count of 3 becomes {"newMessageCount":3}.
        // If put throws, the stack trace is printed and the empty object {} is still sent.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("newMessageCount", i);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d(TAG, "hasNewHelpShiftMessage start to call in java: " + jsonObject.toString());
        ZenSDKJNIBridge.nativeFunCallback("hasNewHelpShiftMessage", jsonObject.toString());
    }

    /**
     * Each addProperty method logs the pair and hands the key and its typed value to Campaigns.
     */
    public void addPropertyString(String key, String value) {
        Log.d(TAG, "addPropertyString: " + key + " : " + value);
        Campaigns.addProperty(key,value);
    }

    public void addPropertyInteger(String key, java.lang.Integer value) {
        Log.d(TAG, "addPropertyInteger: " + key + " | " + value.toString());
        Campaigns.addProperty(key,value);
    }

    public void addPropertyDate(String key, Date value) {
        Log.d(TAG, "addPropertyDate: " + key + " | " + value.toString());
        Campaigns.addProperty(key,value);
    }

    public void showInbox(){
        Campaigns.showInbox(m_activity);
    }

    public void showMessage(String message){
        Campaigns.showMessage(message,m_activity);
    }

    /**
     * Identifies the user to the SDK, with id and email as the builder's required arguments and
     * the name added on top.
     */
    public void login(String id, String name, String email){
        Core.login(
                new HelpshiftUser.Builder(id, email)
                        .setName(name)
                        .build()
        );
    }

    public void logout(){
        Core.logout();
    }

    /**
     * Static, so the count can be read without the singleton, and it queries Support directly.
     */
    public static int getNotificationCount() {
        return Support.getNotificationCount();
    }

    @Override
    public void authenticationFailed(HelpshiftUser helpshiftUser, AuthenticationFailureReason authenticationFailureReason) {

    }
}
