// Stand-in for the ads-consent SDK, which no registry here serves: one instance per process keeps
// the status it is given (UNKNOWN before any) and answers each update request with it at once.
package com.google.ads.consent;

import android.content.Context;

public class ConsentInformation {

	private static ConsentInformation instance;

	private ConsentStatus consentStatus = ConsentStatus.UNKNOWN;

	public static synchronized ConsentInformation getInstance(Context context) {
		if (instance == null)
			instance = new ConsentInformation();
		return instance;
	}

	public void requestConsentInfoUpdate(String[] publisherIds, ConsentInfoUpdateListener listener) {
		listener.onConsentInfoUpdated(consentStatus);
	}

	public void setConsentStatus(ConsentStatus consentStatus) {
		this.consentStatus = consentStatus;
	}

	// No location is known here.
	public boolean isRequestLocationInEeaOrUnknown() {
		return true;
	}
}
