// Stand-in for the ads-consent SDK, which no registry here serves.
package com.google.ads.consent;

public enum ConsentStatus {
	PERSONALIZED, NON_PERSONALIZED, UNKNOWN
}
