/*
 * Tests NecoChigai's static entry points under Robolectric: before each test, launch() builds a
 * fresh activity, and each test then calls one static method and checks its visible effect, such
 * as which ad-row children are visible, the next intent started, a log line or file contents.
 * After ad calls the tests idle the main looper so queued UI work has run before views are read.
 * The AdView and ImobileSdkAd classes in this document succeed only on a connected network, so
 * goOffline() steers the code into its failure paths.
 */
package jp.co.galdanix.neko;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.android.gms.ads.AdView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class NecoChigaiTest {
	private NecoChigai activity;
	private ViewGroup adRow;

	private static void idle() {
		// Runs every task queued on the main looper; without it, ad-row changes made by the static
		// calls may not have happened yet.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void goOffline() {
		// A null active network makes AdView.loadAd report a network error, ImobileSdkAd.showAd
		// call onFailed, and IsInternetConnection return false.
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	/** The address of the next ACTION_VIEW that the activity started. */
	private String nextViewedUri() {
		// Each call takes the next started intent in order, so nextViewedUri calls must match the
		// number of intents started; a null here fails at getAction.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		return intent.getDataString();
	}

	/** The kinds of the views that the ad row shows. */
	private List<Class<?>> visibleAds() {
		List<Class<?>> shown = new ArrayList<>();
		for (int i = 0; i < adRow.getChildCount(); i++) {
			// Hidden children are skipped, and a class appears once for each visible child, so a
			// one-element list means exactly one ad is shown.
			if (adRow.getChildAt(i).getVisibility() == View.VISIBLE) shown.add(adRow.getChildAt(i).getClass());
		}
		return shown;
	}

	@Before
	public void launch() {
		// setup() drives the activity through create, start and resume before returning it.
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
		// ImobileSdkAd.showAd clears its parent and adds one view, so the i-mobile container, the
		// row's last child, holds exactly one ad.
		assertEquals(1, ((ViewGroup) adRow.getChildAt(adRow.getChildCount() - 1)).getChildCount());
	}

	@Test
	public void unknownAdNameRotatesToAdMob() {
		// A name that matches no ad network still ends with the AdMob view shown.
		NecoChigai.SelectViewAd("performEventNone");
		idle();
		assertEquals(List.of(AdView.class), visibleAds());
	}

	@Test
	public void offlineAdsFailOverToGameFeat() {
		goOffline();
		NecoChigai.SelectViewAd("performEventAdMob");
		idle();
		// Offline, the AdMob load fails with a network error, and the row then shows an ImageView.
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
		// The first child is clicked; GameFeatAppController.show answers it by starting
		// ACTION_VIEW.
		adRow.getChildAt(0).performClick();
		assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
	}

	@Test
	public void localizedStringReadsStringResources() {
		assertEquals("NecoChigai", NecoChigai.LocalizedString("AppID"));
		// A missing name throws Resources.NotFoundException instead of returning null or an empty
		// string.
		assertThrows(Resources.NotFoundException.class, () -> NecoChigai.LocalizedString("NoSuchString"));
	}

	@Test
	public void moreGamesOpensTheStoreChosen() {
		// Store index 0 and 1 each start one ACTION_VIEW, read back in the same order.
		NecoChigai.moreGames(0);
		assertEquals("market://search?q=pub:%22Example Studio%22", nextViewedUri());
		NecoChigai.moreGames(1);
		assertEquals("amzn://apps/android?s=Example%20Studio", nextViewedUri());
	}

	@Test
	public void browserScreensOpenTheirAddress() {
		NecoChigai.OpenURL("https://example.com/help");
		assertEquals("https://example.com/help", nextViewedUri());
		NecoChigai.ShowPostFacebookView();
		assertEquals("https://www.facebook.com/examplestudio", nextViewedUri());
		NecoChigai.ShowMyAppWebView();
		assertEquals("http://www.studio.example/app/", nextViewedUri());
	}

	@Test
	public void sendTweetOffersTheNativeText() {
		NecoChigai.ShowSendTweetView();
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The share intent itself travels inside the chooser as EXTRA_INTENT.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
		assertEquals("text/plain", send.getType());
		// The shared text must equal GetTweetText(0), so the text comes from that call.
		assertEquals(NecoChigai.GetTweetText(0), send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void internetConnectionFollowsTheActiveNetwork() {
		assertTrue(NecoChigai.IsInternetConnection());
		goOffline();
		assertFalse(NecoChigai.IsInternetConnection());
	}

	@Test
	public void cachesPathIsTheAppCacheDir() {
		assertEquals(activity.getCacheDir().getPath(), NecoChigai.GetCachesPath());
	}

	@Test
	public void playEffectReachesTheEngine() throws InterruptedException {
		// The effect may be played off the test thread, so the loop polls the Cocos2dxHelper log
		// tag every 10 ms for up to 5 seconds; if nothing is logged, get(0) throws.
		NecoChigai.CallPlayEffectAsync("se/hit.mp3");
		long deadline = System.currentTimeMillis() + 5000;
		while (ShadowLog.getLogsForTag("Cocos2dxHelper").isEmpty() && System.currentTimeMillis() < deadline) {
			Thread.sleep(10);
		}
		assertTrue(ShadowLog.getLogsForTag("Cocos2dxHelper").get(0).msg.contains("se/hit.mp3"));
	}

	@Test
	public void soundPlaysOnlyWithTheRingerNormal() {
		assertTrue(NecoChigai.IsSoundPlayEnable());
		((AudioManager) activity.getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_SILENT);
		assertFalse(NecoChigai.IsSoundPlayEnable());
	}

	@Test
	public void saveDataCopiesToExternalStorageAndBack() throws Exception {
		File save = new File(activity.getFilesDir(), "save.dat");
		byte[] data = {1, 2, 3, 4};
		Files.write(save.toPath(), data);
		NecoChigai.CopySaveDataToSDCard(save.getPath(), "save.dat");
		// Deleting the original means the restored bytes can only come from the external copy.
		save.delete();
		assertTrue(NecoChigai.CopySaveDataFromSDCard(save.getPath(), "save.dat"));
		assertArrayEquals(data, Files.readAllBytes(save.toPath()));
		// The copy opens on a full device, where nothing can be written, and the save stays as it was.
		byte[] later = {5, 6};
		Files.write(save.toPath(), later);
		// Writes to save.dat.tmp now fail for lack of space, so a restore that writes through that
		// file first returns false and leaves save.dat untouched.
		Files.createSymbolicLink(new File(save.getPath() + ".tmp").toPath(), new File("/dev/full").toPath());
		assertFalse(NecoChigai.CopySaveDataFromSDCard(save.getPath(), "save.dat"));
		assertArrayEquals(later, Files.readAllBytes(save.toPath()));
		// A name with no external copy returns false.
		assertFalse(NecoChigai.CopySaveDataFromSDCard(save.getPath(), "missing.dat"));
	}
}
