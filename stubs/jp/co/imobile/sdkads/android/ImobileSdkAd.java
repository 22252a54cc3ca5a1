// Stand-in for the i-mobile SDK: no ad service is reached. Showing a spot puts a placeholder view
// into the given ViewGroup when the device has a connected network and fails otherwise; stopping the
// spot takes its ad away.
package jp.co.imobile.sdkads.android;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ImobileSdkAd {
	private static final Map<String, ImobileSdkAdListener> listeners = new HashMap<>();
	private static final Map<String, View> shownAds = new HashMap<>();

	public static void registerSpotInline(Activity activity, String publisherId, String mediaId, String spotId) {
	}

	public static void start(String spotId) {
	}

	public static void stop(String spotId) {
		View ad = shownAds.remove(spotId);
		if (ad != null && ad.getParent() != null) ((ViewGroup) ad.getParent()).removeView(ad);
	}

	public static void stopAll() {
		for (String spotId : new ArrayList<>(shownAds.keySet())) stop(spotId);
	}

	public static void setImobileSdkAdListener(String spotId, ImobileSdkAdListener listener) {
		listeners.put(spotId, listener);
	}

	public static void showAd(Activity activity, String spotId, ViewGroup parent) {
		ImobileSdkAdListener listener = listeners.get(spotId);
		NetworkInfo info = ((ConnectivityManager) activity
				.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			if (listener != null) listener.onFailed(FailNotificationReason.NETWORK_NOT_READY);
			return;
		}
		TextView ad = new TextView(activity);
		ad.setText("i-mobile");
		ad.setBackgroundColor(Color.rgb(0xB7, 0x1C, 0x1C));
		ad.setTextColor(Color.WHITE);
		parent.removeAllViews();
		parent.addView(ad);
		shownAds.put(spotId, ad);
		if (listener != null) listener.onAdShowCompleted();
	}
}
