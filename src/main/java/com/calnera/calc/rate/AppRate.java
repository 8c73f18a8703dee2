/*
 * Runs a rate-the-app dialog flow on a given Activity and keeps its progress in PreferenceApp
 * under the status_rate and time_rate keys. showRate reads the stored status and does one of three
 * things: starts the first question, asks again after a three-day wait when the status is late, or
 * just finishes the activity. Each dialog button saves a status and then opens the next dialog,
 * opens the store, or finishes the activity, so every button path ends with the activity finished.
 * The statuses unlike and click_rate end the flow, because showRate then only finishes.
 */
package com.calnera.calc.rate;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.calnera.calc.R;
import com.calnera.calc.preferen.PreferenceApp;

public class AppRate {
    private final Activity mActivity;
    /**
     * Status values stored under key_save_status_rate; when no status has been saved it reads back
     * as def.
     */
    private final String click_rate = "click_rate";
    private final String unlike = "unlike";
    private final String late = "late";
    private final String key_save_status_rate = "status_rate";
    private final String key_save_time_rate = "time_rate";

    public AppRate(Activity activity) {
        mActivity = activity;
    }

    public void showRate() {
        // def is the default when nothing is saved, so the first call shows the opening question.
        String status = PreferenceApp.getInstance().getString(key_save_status_rate, "def");
        if (status.equals("def")) {
            showDoYouLike();
        } else if(status.equals(unlike)) {
            exitApp();
        } else if (status.equals(late)) {
            late();
        } else if (status.equals(click_rate)) {
            exitApp();
        } else {
            exitApp();
        }
    }

    private void late() {
        long timeNow = System.currentTimeMillis();
        // With no saved time the default is now, so the difference is 0 and the activity finishes
        // at once.
        long timeRate = PreferenceApp.getInstance().getLong(key_save_time_rate, timeNow);
        // 3*24*60*60*1000 is 259,200,000 ms, so the reminder appears only three days after the
        // stored time.
        if (timeNow - timeRate >= (long) 3*24*60*60*1000) {
            showRateAfter();
        } else {
            exitApp();
        }
    }

    private void saveStatus(String status) {
        PreferenceApp.getInstance().putValue(key_save_status_rate, status);
    }

    private void showDoYouLike() {
        long timeNow = System.currentTimeMillis();
        // The time is stored before the dialog shows, so a later late status measures its three
        // days from this first prompt.
        PreferenceApp.getInstance().putValue(key_save_time_rate, timeNow);
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity, R.style.UserDialog);
        builder.setTitle(R.string.app_name);
        builder.setIcon(R.mipmap.logo);
        builder.setMessage(R.string.rate_userfull_for_you);
        builder.setPositiveButton(R.string.ok_sure, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                likeApp();
            }
        });

        // Cancel stores late, so the next showRate waits three days from the time saved above
        // before asking again.
        builder.setNeutralButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, int which) {
                saveStatus(late);
                exitApp();
            }
        });

        // Not really records unlike, which makes every later showRate finish at once, and then
        // asks for feedback.
        builder.setNegativeButton(R.string.not_really, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                saveStatus(unlike);
                showReportProblem();
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    private void showReportProblem() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity, R.style.UserDialog);
        builder.setTitle(R.string.app_name);
        builder.setIcon(R.mipmap.logo);
        View view = mActivity.getLayoutInflater().inflate(R.layout.rate_reponse, null);
        EditText edt = view.findViewById(R.id.edt_reponse);
        builder.setView(view)
                .setPositiveButton(R.string.send, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        report(edt.getText().toString());
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        exitApp();
                    }
                });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Reached from the positive button of showDoYouLike; its Later button keeps the timestamp from
     * showDoYouLike, while showRateAfter resets it.
     */
    private void showDoYouRate() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity, R.style.UserDialog);
        builder.setTitle(R.string.app_name);
        builder.setIcon(R.mipmap.logo);
        View view = mActivity.getLayoutInflater().inflate(R.layout.ly_do_you_rate, null);
        builder.setView(view);
        builder.setPositiveButton(R.string.rate_rate, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                saveStatus(click_rate);
                rateApp();
            }
        });
        builder.setNegativeButton(R.string.rate_late, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                saveStatus(late);
                clickLate();
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Reminder shown by late() after the three-day wait; it reuses the ly_do_you_rate layout with
     * tv_content replaced by the rate_after text.
     */
    private void showRateAfter() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity, R.style.UserDialog);
        builder.setTitle(R.string.app_name);
        builder.setIcon(R.mipmap.logo);
        View view = mActivity.getLayoutInflater().inflate(R.layout.ly_do_you_rate, null);
        TextView content = view.findViewById(R.id.tv_content);
        content.setText(mActivity.getString(R.string.rate_after));
        builder.setView(view);
        builder.setPositiveButton(R.string.rate_rate, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                saveStatus(click_rate);
                rateApp();
            }
        });
        builder.setNegativeButton(R.string.rate_late, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Choosing Later again resets the stored time to now, which restarts the three-day
                // wait.
                long timeNow = System.currentTimeMillis();
                PreferenceApp.getInstance().putValue(key_save_time_rate, timeNow);
                saveStatus(late);
                clickLate();
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Opens the store listing for this app's package, then finishes the activity.
     */
    private void rateApp() {
        viewStore(mActivity.getPackageName());
        mActivity.finish();
    }

    /**
     * The feedback text is only tested for emptiness: a non-empty entry shows a thank-you toast,
     * and in either case the activity finishes.
     */
    private void report(String str) {
        if (!str.isEmpty()) {
            Toast.makeText(mActivity, mActivity.getString(R.string.rate_thank), Toast.LENGTH_SHORT).show();
        }
        exitApp();
    }

    private void likeApp() {
        showDoYouRate();
    }

    private void clickLate() {
        exitApp();
    }

    /**
     * Each exit from the flow calls finish on the host activity, so showRate closes the screen it
     * was called from.
     */
    private void exitApp() {
        mActivity.finish();
    }

    /**
     * Tries the market: scheme first; if no installed app handles it, the
     * ActivityNotFoundException handler opens the Play Store web page instead.
     */
    private void viewStore(String appPackageName) {
        try {
            mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        } catch (ActivityNotFoundException anfe) {
            mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }
}
