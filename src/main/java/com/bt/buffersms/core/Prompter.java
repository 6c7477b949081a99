/*
 * Builds a dialog that cannot be cancelled from the message and button type set beforehand, so
 * setMessage, setTypeYesNo and setListener must come before show, which reads them only when it
 * builds. Every button routes back through onClick, which forwards the pressed button's code to
 * the listener when one is set.
 */
package com.bt.buffersms.core;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.bt.buffersms.R;

/**
 * A dialog with a message whose button hands its DialogInterface button code (BUTTON_POSITIVE,
 * BUTTON_NEGATIVE) to the listener's afterPrompt.
 */
public class Prompter implements DialogInterface.OnClickListener {

	private Context context;
	private PrompterListener listener;
	private String message;
	private boolean typeYesNo = false;

	public Prompter(Context context) {
		this.context = context;
	}

	public void setListener(PrompterListener listener) {
		this.listener = listener;
	}

	public void setTypeYesNo() {
		this.typeYesNo = true;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void show() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		// Back and outside touches cannot close it, so the dialog ends only through a button.
		builder.setCancelable(false);
		builder.setMessage(message);

		if (typeYesNo) {
			builder.setPositiveButton(R.string.yes, this);
			builder.setNegativeButton(R.string.no, this);
		} else {
			builder.setPositiveButton(R.string.OK, this);
		}

		builder.show();
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// With no listener set, a button just closes the dialog and nothing else runs.
		if (listener != null) {
			listener.afterPrompt(which);
		}
	}
}
