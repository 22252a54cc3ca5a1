// Stand-in for the AdMob SDK's banner view: no ad service is reached. A load succeeds when the
// device has a connected network and fails with a network error otherwise.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;

public class AdView extends TextView {
	private AdListener mAdListener;

	public AdView(Context context) {
		super(context);
		setText("AdMob");
		setBackgroundColor(Color.rgb(0x0D, 0x47, 0xA1));
		setTextColor(Color.WHITE);
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdSize(AdSize adSize) {
		setMinimumWidth(adSize.width);
		setMinimumHeight(adSize.height);
	}

	public void setAdListener(AdListener listener) {
		mAdListener = listener;
	}

	public void loadAd(AdRequest request) {
		if (mAdListener == null) {
			return;
		}
		NetworkInfo info = ((ConnectivityManager) getContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		if (info != null && info.isConnected()) {
			mAdListener.onAdLoaded();
		} else {
			mAdListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NETWORK_ERROR);
		}
	}
}
