package jp.co.galdanix.neko;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NecoChigaiTest {
	private NecoChigai activity;
	private ViewGroup adRow;

	@Before
	public void launch() {
		activity = Robolectric.buildActivity(NecoChigai.class).setup().get();
		adRow = activity.findViewById(R.id.layout_ad);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void startsWithTheAdRowHiddenAndEmpty() {
		assertEquals(View.GONE, adRow.getVisibility());
		assertEquals(0, adRow.getChildCount());
	}
}
