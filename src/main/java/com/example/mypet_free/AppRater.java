/*
 * Counts app launches in a private preferences file and, once both thresholds below are met, shows
 * a dialog asking the user to rate the app in the store. app_launched keeps the counters and calls
 * showRateDialog, passing the same preferences editor so the dialog's buttons can store the
 * do-not-show flag. The static title and package name it sets first are read later by the dialog
 * and its buttons.
 */
package com.example.mypet_free;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import mypet.mypet_free.R;

public class AppRater {

	/**
	 * Both limits must hold: at least this many launches, and at least DAYS_UNTIL_PROMPT days
	 * since the first recorded launch.
	 */
	private final static int LAUNCHES_UNTIL_PROMPT =  10;
	private final static int DAYS_UNTIL_PROMPT = 15;
	private static String APP_TITLE;
	private static String APP_PNAME;

	public static void app_launched(final Context mContext) {

		APP_TITLE = mContext.getString(R.string.app_name);
		APP_PNAME = mContext.getPackageName();

		SharedPreferences prefs = mContext.getSharedPreferences("apprater", Context.MODE_PRIVATE);
		// Once the flag keyed by R.string.vota_non_mostrare is true, later launches are neither
		// counted nor prompted.
		if (prefs.getBoolean(mContext.getString(R.string.vota_non_mostrare), false)) {
			return ;
		}

		SharedPreferences.Editor editor = prefs.edit();

		// Increment launch counter
		long launch_count = prefs.getLong("launch_count", 0) + 1;
		editor.putLong("launch_count", launch_count);

		// Get date of first launch
		Long date_firstLaunch = prefs.getLong("date_firstlaunch", 0);
		// Zero marks a first launch, so the current time is stored once and kept afterwards.
		if (date_firstLaunch == 0) {
			date_firstLaunch = System.currentTimeMillis();
			editor.putLong("date_firstlaunch", date_firstLaunch);
		}

		// Wait at least n days before opening
		if (launch_count >= LAUNCHES_UNTIL_PROMPT) {
			// 15 * 24 * 60 * 60 * 1000 = 1,296,000,000 ms, which still fits in an int. The counter
			// is never reset, so after the remind button the dialog returns on every later launch.
			if (System.currentTimeMillis() >= date_firstLaunch + 
					(DAYS_UNTIL_PROMPT * 24 * 60 * 60 * 1000)) {
				showRateDialog(mContext, editor);
			}
		}

		// Saves the count and date even when the dialog is shown, because Dialog.show returns
		// without waiting for a button press.
		editor.commit();
	}   

	/**
	 * Needs APP_TITLE and APP_PNAME set by an earlier app_launched call; with a null editor the
	 * buttons work but store no flag.
	 */
	public static void showRateDialog(final Context mContext, final SharedPreferences.Editor editor) {
		final Dialog dialog = new Dialog(mContext);
		dialog.setContentView(R.layout.rater);
		dialog.setTitle("           "+mContext.getString(R.string.vota)+"  "+APP_TITLE);

		TextView tv = (TextView) dialog.findViewById(R.id.rater_title);
		tv.setText(mContext.getString(R.string.vota_text_1)+" "+APP_TITLE+", "+mContext.getString(R.string.vota_text_2));

		Button b1 = (Button) dialog.findViewById(R.id.rater_vota);
		b1.setText(mContext.getString(R.string.vota)+APP_TITLE);        
		b1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Uri uri = Uri.parse("market://details?id=" + APP_PNAME);
				Intent rateAppIntent = new Intent(Intent.ACTION_VIEW, uri);
				// The store page opens and the flag is stored only when some activity handles the
				// market URI; otherwise a toast shows and the prompt can come back.
				if (mContext.getPackageManager().queryIntentActivities(rateAppIntent, 0).size() > 0)
				{
					mContext.startActivity(rateAppIntent);
					if (editor != null) {
						editor.putBoolean(mContext.getString(R.string.vota_non_mostrare), true);
						editor.commit();
					}
				}
				else
				{ 
					Toast.makeText(mContext, R.string.no_google_play, Toast.LENGTH_SHORT).show();
				}
				dialog.dismiss();
			}
		});

		Button b2 = (Button) dialog.findViewById(R.id.rater_vota_remember);
		b2.setText(mContext.getString(R.string.vota_remember));
		b2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		Button b3 = (Button) dialog.findViewById(R.id.rater_vota_no_grazie);
		b3.setText(mContext.getString(R.string.no_grazie));
		b3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (editor != null) {
					editor.putBoolean(mContext.getString(R.string.vota_non_mostrare), true);
					editor.commit();
				}
				dialog.dismiss();
			}
		});        

		dialog.show();
		// The dialog cannot be cancelled with back or an outside touch, so only its three buttons
		// close it.
		dialog.setCancelable(false);
	}
}
