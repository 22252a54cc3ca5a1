package jp.co.galdanix.neko;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts NecoChigai as Android does, then does what the native game does at start: selects the ad
 * named by the system property "ad" and shows the ad row. Prints what the row then shows.
 * Run with: mvn -q test -Dtest=LaunchNecoChigai -Dad=performEventGameFeat
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchNecoChigai {
	@Test
	public void launch() {
		NecoChigai activity = Robolectric.buildActivity(NecoChigai.class).setup().get();
		NecoChigai.SelectViewAd(System.getProperty("ad", "performEventAdMob"));
		NecoChigai.showAdBanner();
		shadowOf(Looper.getMainLooper()).idle();
		ViewGroup adRow = activity.findViewById(R.id.layout_ad);
		System.out.println("ad row: " + visibility(adRow));
		for (int i = 0; i < adRow.getChildCount(); i++) {
			View view = adRow.getChildAt(i);
			System.out.println("  " + view.getClass().getSimpleName() + ": " + visibility(view)
					+ (view instanceof ViewGroup ? ", holding " + ((ViewGroup) view).getChildCount() + " ad" : ""));
		}
	}

	private static String visibility(View view) {
		return view.getVisibility() == View.VISIBLE ? "visible" : view.getVisibility() == View.GONE ? "gone" : "invisible";
	}
}
