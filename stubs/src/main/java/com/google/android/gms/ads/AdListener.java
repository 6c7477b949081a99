// Stand-in for Google Mobile Ads' AdListener, which is not served here: callbacks that do nothing
// unless overridden.
package com.google.android.gms.ads;

public abstract class AdListener {

	public void onAdLoaded() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}

	public void onAdClosed() {
	}
}
