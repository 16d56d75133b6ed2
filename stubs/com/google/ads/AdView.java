/*
 * Stand-in for the ads SDK's AdView (the SDK is served by no registry): a plain placeholder view
 * that shows "Ad" once loadAd has been given a request. It fetches and shows no ads.
 */
package com.google.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.TextView;

public class AdView extends TextView {
	private AdRequest request;

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(Color.LTGRAY);
		setTextColor(Color.BLACK);
	}

	public void loadAd(AdRequest request) {
		this.request = request;
		setText("Ad");
	}

	/** True once an ad request was loaded. */
	public boolean isReady() {
		return request != null;
	}
}
