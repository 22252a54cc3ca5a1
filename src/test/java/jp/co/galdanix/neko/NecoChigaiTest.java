package jp.co.galdanix.neko;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NecoChigaiTest {
	private NecoChigai activity;
	private ViewGroup adRow;

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void goOffline() {
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	/** The kinds of the views that the ad row shows. */
	private List<Class<?>> visibleAds() {
		List<Class<?>> shown = new ArrayList<>();
		for (int i = 0; i < adRow.getChildCount(); i++) {
			if (adRow.getChildAt(i).getVisibility() == View.VISIBLE) shown.add(adRow.getChildAt(i).getClass());
		}
		return shown;
	}

	@Before
	public void launch() {
		activity = Robolectric.buildActivity(NecoChigai.class).setup().get();
		adRow = activity.findViewById(R.id.layout_ad);
		idle();
	}

	@Test
	public void startsWithTheAdRowHiddenAndEmpty() {
		assertEquals(View.GONE, adRow.getVisibility());
		assertEquals(0, adRow.getChildCount());
	}

	@Test
	public void selectedAdIsTheOnlyOneShown() {
		NecoChigai.SelectViewAd("performEventAdMob");
		idle();
		assertEquals(List.of(AdView.class), visibleAds());
		NecoChigai.SelectViewAd("performEventIMobileAd");
		idle();
		assertEquals(List.of(FrameLayout.class), visibleAds());
	}

	@Test
	public void unknownAdNameRotatesToAdMob() {
		NecoChigai.SelectViewAd("performEventNone");
		idle();
		assertEquals(List.of(AdView.class), visibleAds());
	}

	@Test
	public void offlineAdsFailOverToGameFeat() {
		goOffline();
		NecoChigai.SelectViewAd("performEventAdMob");
		idle();
		assertEquals(List.of(ImageView.class), visibleAds());
	}

	@Test
	public void adRowShowsAndHides() {
		NecoChigai.showAdBanner();
		idle();
		assertEquals(View.VISIBLE, adRow.getVisibility());
		NecoChigai.hideAdBanner();
		idle();
		assertEquals(View.GONE, adRow.getVisibility());
	}

	@Test
	public void gameFeatClickOpensOfferWall() {
		NecoChigai.SelectViewAd("performEventGameFeat");
		idle();
		adRow.getChildAt(0).performClick();
		assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
	}
}
