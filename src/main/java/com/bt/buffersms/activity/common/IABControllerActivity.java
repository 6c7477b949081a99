/*
 * Runs the in-app billing check for the pro version before handing control to the subclass's main
 * screen. onCreate starts IabHelper setup. A successful setup calls checkProVersion, which shows a
 * spinner and queries the inventory asynchronously. The query result sets licensed and the shared
 * LC flag. It then either calls startMainActivity or, when the purchase flag is set and the pro
 * item is not owned, launches the purchase flow. A finished purchase either marks the app licensed
 * or queries the inventory again, and onDestroy disposes of the helper.
 */
package com.bt.buffersms.activity.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;

import com.bt.buffersms.R;
import com.bt.buffersms.core.ClientUtil;
import com.bt.buffersms.iabutil.IabHelper;
import com.bt.buffersms.iabutil.IabResult;
import com.bt.buffersms.iabutil.Inventory;
import com.bt.buffersms.iabutil.Purchase;
import com.bt.buffersms.license.LC;

public abstract class IABControllerActivity extends Activity implements IabHelper.OnIabSetupFinishedListener,
		IabHelper.OnIabPurchaseFinishedListener, IabHelper.QueryInventoryFinishedListener {

	private IabHelper helper;
	private ProgressDialog progress;
	/**
	 * Set once a purchase flow has been launched; after that, onResume finishes this activity.
	 */
	private boolean purchaseInterrupted = false;

	protected boolean licensed = false;

	/**
	 * Subclasses set this before onCreate. When it is true and the pro item is not owned, the
	 * inventory result starts a purchase instead of moving on.
	 */
	protected boolean purchase = false;

	private static final String SKU_PRO_VERSION = "pro_version";

	private static final int RQ_PRO_VERION = 100;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}

	private void init() {
		try {
			// Setup runs asynchronously and reports back through onIabSetupFinished. If the
			// constructor or setup throws, the error is shown in a box and no license check
			// follows.
			helper = new IabHelper(this, LC.getAppKey());
			helper.startSetup(this);
		} catch (Exception e) {
			ClientUtil.errorBox(this, e);
		}
	}

	@Override
	public void onIabSetupFinished(IabResult result) {
		if (!result.isSuccess())
			ClientUtil.showMessageBox(this, "Problem setting up In-app Billing:" + result);
		else
			checkProVersion();
	}

	@Override
	public void onQueryInventoryFinished(IabResult result, Inventory inv) {
		// The spinner was created and shown by checkProVersion, which always runs before this
		// callback.
		progress.dismiss();
		if (result.isFailure()) {
			ClientUtil.showMessageBox(this, "Problem querying inventory items");
			licensed = false;
		} else {
			licensed = inv.hasPurchase(SKU_PRO_VERSION);
			// LC keeps the result for other screens; for example, the drawer menu uses it to
			// decide whether to offer the buy entry.
			LC.setLicensed(licensed);
			if (!licensed) {
				if (purchase) {
					purchase();
				} else
					startMainActivity();
			} else
				startMainActivity();
		}
	}

	private void purchase() {
		purchaseInterrupted = true;
		try {
			String deviceId = ClientUtil.getDeviceId(this);
			// The device id is passed as the purchase's extra data string, and the outcome arrives
			// in onIabPurchaseFinished.
			helper.launchPurchaseFlow(this, SKU_PRO_VERSION, RQ_PRO_VERION, this, deviceId);
		} catch (Exception e) {
			ClientUtil.errorBox(this, e);
		}
	}

	@Override
	public void onIabPurchaseFinished(IabResult result, Purchase info) {
		// A failed or cancelled purchase triggers a new inventory query. Because purchase is still
		// true, a not-owned result launches the purchase flow again.
		if (result.isSuccess()) {
			licensed = true;
			LC.setLicensed(licensed);
			startMainActivity();
		} else
			checkProVersion();
	}

	protected void checkProVersion() {
		progress = new ProgressDialog(this);
		progress.setIndeterminate(true);
		progress.setMessage("Checking Pro Version");
		progress.setCancelable(false);
		progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progress.show();
		try {
			helper.queryInventoryAsync(this);
		} catch (Exception e) {
			ClientUtil.errorBox(this, e);
		}
	}

	private void askLicense() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.limitedVersion);
		builder.setMessage(R.string.limitedVersionMessage);
		builder.setPositiveButton(R.string.buy, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				purchaseInterrupted = true;
				try {
					String deviceId = ClientUtil.getDeviceId(IABControllerActivity.this);
					helper.launchPurchaseFlow(IABControllerActivity.this, SKU_PRO_VERSION, RQ_PRO_VERION,
							IABControllerActivity.this, deviceId);
				} catch (Exception e) {
					ClientUtil.errorBox(IABControllerActivity.this, e);
				}
			}
		});
		builder.setNegativeButton(R.string.recheck, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				checkProVersion();
			}
		});
		builder.setNeutralButton(R.string.cont, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				LC.setLicensed(false);
				startMainActivity();
			}
		});
		builder.setCancelable(false);
		builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				finish();
				return true;
			}
		});
		builder.create().show();
	}

	protected abstract void startMainActivity();

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			if (helper != null)
				helper.disposeWhenFinished();
			// Cleared so that no later call can reach a helper that has already been disposed.
			helper = null;
		} catch (Exception e) {
			ClientUtil.toastError(this, e);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Once a purchase flow has been launched, returning this activity to the foreground closes
		// it.
		if (purchaseInterrupted) {
			finish();
		}
	}

}
