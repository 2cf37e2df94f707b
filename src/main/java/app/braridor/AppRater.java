/*
 * Counts app launches in private preferences and, once the launch count reaches seven and seven
 * days have passed since the stored first-launch date, shows a custom dialog whose buttons open
 * the store page, postpone the prompt or turn it off. maybeShowRatingPrompt creates one
 * preferences editor and passes it to the dialog, so the button handlers write through the same
 * editor after the launch count has already been applied. Rating and postponing both reset the
 * first-launch date, which restarts the seven-day wait while the launch count keeps growing.
 */
package app.braridor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import online.dalvalor.numerologie3.R;

public class AppRater {
    public static void maybeShowRatingPrompt(Activity activity) {
        SharedPreferences prefs = activity.getSharedPreferences("apprater", Context.MODE_PRIVATE);
        // Once the prompt is turned off, launches stop being counted too, so the stored count
        // stays where it was.
        if (prefs.getBoolean("dontshowagain", false)) {
            return;
        }

        SharedPreferences.Editor editor = prefs.edit();

        long launch_count = prefs.getLong("launch_count", 0) + 1;
        Log.i("APPRATER", "launch_count " + launch_count);
        editor.putLong("launch_count", launch_count);

        // Zero means no date has been recorded; the first call stores the current time so that
        // later calls measure from it.
        Long date_firstLaunch = prefs.getLong("date_firstlaunch", 0);
        if (date_firstLaunch == 0) {
            date_firstLaunch = System.currentTimeMillis();
            editor.putLong("date_firstlaunch", date_firstLaunch);
        }
        Log.i("APPRATER", "launch_count = " + launch_count);
        // Demande après 7 lancements et 7 jours depuis le premier lancement
        if (launch_count >= 7 ) {
            Log.i("APPRATER", "TESTING currentTime " + System.currentTimeMillis() + " et " + (date_firstLaunch + (7 * 24 * 60 * 60 * 1000)));
            // Seven days in milliseconds is 604,800,000, which still fits in an int, so the
            // product does not overflow before it is added to the long date.
            if (System.currentTimeMillis() >= date_firstLaunch + (7 * 24 * 60 * 60 * 1000)) {
                showRatingDialog(activity, editor);
            }
        }
        // This applies before any button is tapped, because dialog.show does not block; button
        // taps apply again later through the same editor.
        editor.apply();
    }

    private static void rateNow(Activity activity, SharedPreferences.Editor editor, AlertDialog theDialog, View view) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.braridor")));

        editor.putLong("date_firstlaunch", System.currentTimeMillis());
        editor.apply();

        theDialog.dismiss();
    }

    private static void dismissDialog(AlertDialog theDialog, View view) {
        theDialog.dismiss();
    }

    private static void remindLater(SharedPreferences.Editor editor, AlertDialog theDialog, View view) {
        editor.putLong("date_firstlaunch", System.currentTimeMillis());
        editor.apply();

        theDialog.dismiss();
    }

    private static void neverShowAgain(SharedPreferences.Editor editor, AlertDialog theDialog, View view) {
        if (editor != null) {
            editor.putBoolean("dontshowagain", true);
            editor.apply();
        }

        theDialog.dismiss();
    }

    public static void showRatingDialog(Activity activity, SharedPreferences.Editor editor) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.CustomDialogTheme);

        LayoutInflater inflater = activity.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.apprater, null);
        builder.setView(dialogView);

        final AlertDialog dialog = builder.create();

        Button btRate = dialogView.findViewById(R.id.bt_rater1);
        btRate.setOnClickListener(button -> dismissDialog(dialog, button));
        // A view keeps a single click listener, so this call replaces the dismiss-only listener
        // set above, and tapping runs rateNow.
        btRate.setOnClickListener(button -> rateNow(activity, editor, dialog, button));
        dialogView.findViewById(R.id.bt_rater2).setOnClickListener(button -> remindLater(editor, dialog, button));
        dialogView.findViewById(R.id.bt_rater3).setOnClickListener(button -> neverShowAgain(editor, dialog, button));

        dialog.show();

    }
}
