package com.bt.buffersms.core;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

/**
 * The group spinner of the edit group screen.
 */
public class SpinnerEx extends Spinner {

	public SpinnerEx(Context context) {
		super(context);
	}

	public SpinnerEx(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SpinnerEx(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
