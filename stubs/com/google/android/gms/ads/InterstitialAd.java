// Stand-in for the ads SDK, which no registry here serves: no ad is ever loaded, so isLoaded is
// always false and every caller goes straight on to its screen.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	// No ad server here: the request loads nothing.
	public void loadAd(AdRequest adRequest) {
	}

	public boolean isLoaded() {
		return false;
	}

	public void show() {
	}

	public void setAdListener(AdListener adListener) {
	}
}
