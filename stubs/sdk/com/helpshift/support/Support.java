/*
 * Stand-in for the Helpshift SDK (a support service, not rebuilt here): FAQs and the conversation show a plain dialog with what they were given; the delegate
 * hears the session begin when it shows and end when it closes. With no server, no message
 * arrives, so nothing is unread.
 */
package com.helpshift.support;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.helpshift.HelpshiftUser;
import com.helpshift.delegate.AuthenticationFailureReason;

import java.io.File;

public class Support {
    private static Delegate sDelegate = null;

    /**
     * Only sessionBegan and sessionEnded are ever called in this stub.
     */
    public interface Delegate {
        void sessionBegan();
        void sessionEnded();
        void newConversationStarted(String message);
        void conversationEnded();
        void userRepliedToConversation(String message);
        void userCompletedCustomerSatisfactionSurvey(int rating, String feedback);
        void displayAttachmentFile(File file);
        void didReceiveNotification(int newMessagesCount);
        void authenticationFailed(HelpshiftUser user, AuthenticationFailureReason reason);
    }

    public static void setDelegate(Delegate delegate) {
        sDelegate = delegate;
    }

    public static void showFAQs(Activity activity, ApiConfig config) {
        showSession(activity, "FAQs", config);
    }

    public static void showConversation(Activity activity, ApiConfig config) {
        showSession(activity, "Conversation", config);
    }

    private static void showSession(Activity activity, String title, ApiConfig config) {
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(config.toString())
                .setPositiveButton("Close", null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (sDelegate != null) {
                            sDelegate.sessionEnded();
                        }
                    }
                })
                .show();
        if (sDelegate != null) {
            sDelegate.sessionBegan();
        }
    }

    /**
     * Always 0 in this stub, unlike Helpshift, which returns the count of unread messages.
     */
    public static int getNotificationCount() {
        return 0;
    }
}
