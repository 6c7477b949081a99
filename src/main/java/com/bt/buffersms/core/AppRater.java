package com.bt.buffersms.core;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.bt.buffersms.R;

/**
 * Asks the user to rate the app in its store.
 */
public class AppRater {

	/**
	 * Stored as true once the user chose "No, thanks".
	 */
	public static final String DONT_SHOW_AGAIN = "dontShowAgain";

	/**
	 * "No, thanks" is stored only through the given editor; with null the dialog may come again.
	 */
	public static void showRateDialog(final Context context, final SharedPreferences.Editor editor) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(R.string.rateBufferSMS);
		builder.setMessage(R.string.rateMessage);

		builder.setPositiveButton(R.string.rate, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				context.startActivity(new Intent(Intent.ACTION_VIEW,
						Uri.parse("market://details?id=" + context.getPackageName())));
			}
		});

		builder.setNeutralButton(R.string.remindMeLater, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		builder.setNegativeButton(R.string.noThanks, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if (editor != null) {
					editor.putBoolean(DONT_SHOW_AGAIN, true);
					editor.commit();
				}
			}
		});

		builder.show();
	}
}
