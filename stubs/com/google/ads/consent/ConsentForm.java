// Stand-in for the ads-consent SDK, which no registry here serves: MainActivity only names the type.
package com.google.ads.consent;

public class ConsentForm {
}
