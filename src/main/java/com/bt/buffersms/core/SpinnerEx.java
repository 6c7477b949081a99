package com.bt.buffersms.core;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

/**
 * The group spinner of the edit group screen and the field spinner of the compose screen. Picking
 * the item that is already selected reaches the OnItemSelectedListener too, which a Spinner alone
 * does not tell of.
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

	@Override
	public void setSelection(int position) {
		boolean same = position == getSelectedItemPosition();
		super.setSelection(position);
		if (same && getOnItemSelectedListener() != null) {
			getOnItemSelectedListener().onItemSelected(this, getSelectedView(), position, getSelectedItemId());
		}
	}
}
