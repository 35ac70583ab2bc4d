// Stand-in for the ads SDK, which no registry here serves: a plain empty view that shows no ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

	public AdView(Context context) {
		super(context);
	}

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	// No ad server here: the request loads nothing.
	public void loadAd(AdRequest adRequest) {
	}
}
