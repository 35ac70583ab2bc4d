// Stand-in for the ads SDK, which no registry here serves: no ad shows, so nothing calls it.
package com.google.android.gms.ads;

public class AdListener {

	public void onAdClosed() {
	}
}
