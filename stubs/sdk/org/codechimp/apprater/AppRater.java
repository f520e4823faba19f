/*
 * Stand-in for the AppRater library, which no registry here serves: a plain dialog asking the
 * player to rate the app. Rate opens the app's store page; the other button closes it.
 */
package org.codechimp.apprater;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

public class AppRater {
    /**
     * Unlike AppRater, this stub offers no remind-later button and remembers no choice.
     */
    public static void showRateDialog(final Context context) {
        CharSequence label = context.getApplicationInfo().loadLabel(context.getPackageManager());
        new AlertDialog.Builder(context)
                .setTitle("Rate " + label)
                .setMessage("If you enjoy " + label + ", please take a moment to rate it.")
                .setPositiveButton("Rate", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        context.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + context.getPackageName())));
                    }
                })
                .setNegativeButton("No, thanks", null)
                .show();
    }
}
