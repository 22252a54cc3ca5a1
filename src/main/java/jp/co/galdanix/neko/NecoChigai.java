/*
 * Hosts the Cocos2d-x game screen and serves as the Java side of its native bridge. Static entry
 * points called from native code reach the running activity through the static self field, so they
 * can only be used after onCreate has set it. onCreate builds the ad overlay: a banner view, an
 * optional i-mobile frame and a clickable GameFeat image, all hidden at first. Native code picks
 * an ad network by method name through SelectViewAd. The matching performEvent method moves that
 * view into layout_ad and shows it, and any failure calls RotateAdCore so native code can choose
 * again. Other helpers open store, browser and share intents, report ringer and network state, and
 * copy save files to and from external storage.
 */
package jp.co.galdanix.neko;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.channels.FileChannel;

import jp.basicinc.gamefeat.android.sdk.controller.GameFeatAppController;
import jp.co.imobile.sdkads.android.FailNotificationReason;
import jp.co.imobile.sdkads.android.ImobileSdkAd;
import jp.co.imobile.sdkads.android.ImobileSdkAdListener;

import org.cocos2dx.lib.Cocos2dxActivity;

public class NecoChigai extends Cocos2dxActivity {
    AdState mAdState;	// 広告の表示状態
    AdType mAdType;		// 広告種別
    ConnectivityManager	mConnectivityManager;
    private AdView mAdMobView;
    private View mParentAdView;
    /**
     * Holds the last method name passed to SelectViewAdCore.
     */
    private String mSelectViewAdFunc;
    
    private boolean mShowHideIMobileIconAdViewCoreShow;
    private String mShowIMobileIconAdViewCoreURL;
    private int mShowIMobileIconAdViewCoreIconCount;
    private int mShowIMobileIconAdViewCoreMarginX;
    private int mShowIMobileIconAdViewCoreMarginY;

	/**
	 * Stays null unless onCreate creates it, which is why HideAllAdView checks it before use.
	 */
	private FrameLayout mImobileFramelayout = null;

	private ImageView mGameFeatAdView;
    /**
     * Bottom padding in pixels for layout_ad, computed in onCreate from the screen size and the
     * scaled 320x480 game area.
     */
    private int adPosY;

    /**
     * Set in onCreate; every static entry point that dereferences it fails with a
     * NullPointerException if called before then.
     */
    private static NecoChigai self;
    
	/**
	 * Created in onCreate, so it posts to the UI thread; the banner show and hide methods and
	 * SelectViewAdCore go through it so views are only changed on that thread.
	 */
	private Handler guiThreadHandler;
    
    enum AdState {
    	Idle,				// 広告表示待ちしていない
    	WaitConnection,		// 回線状態チェック中
    	OK,					// 表示できる状態
    	NG,					// 回線異常により表示できない
    }
    
    enum AdType {
    	None,				// なし
    	AdLantis,			// Adlantis動作中
    	adPapri,			// adPapri動作中
    	AMoAd,				// AMoAd動作中
    	AdResult,			// Adresult動作中
    	IMobileAd,			// IMobile動作中
    	InMobiAd,			// inmobi動作中
    	nend,  				// nend表示
    }
    
    /**
     * Screen width divided by the 320-pixel design width; onCreate uses it to scale the 480-pixel
     * design height.
     */
    private float screenWidthRate;
    
    static {
    	// Loads the native library behind every native method declared here, once, when the class
    	// is loaded.
    	System.loadLibrary("game");
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
		self = this;
		guiThreadHandler = new Handler();

        // Makes the hardware volume keys adjust the music stream while this activity is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        mConnectivityManager = (ConnectivityManager)getSystemService(
			Context.CONNECTIVITY_SERVICE);

		Display disp = getWindowManager().getDefaultDisplay();
		int sw = disp.getWidth();
		int sh = disp.getHeight();
		screenWidthRate = sw / 320.0f;
		
		// For a 640x1136 display the rate is 2.0, so the game area is 960 pixels high and adPosY =
		// (1136 - 960) / 2 = 88, the height of the band under it; a display proportionally wider
		// than 320x480 gives a negative value.
		adPosY = (int)((sh - 480.0f * screenWidthRate) / 2);
		mAdType = AdType.None;
		mAdState = AdState.Idle;
		
		// Overlays the ad layout on the game view; layout_ad later receives whichever ad view is
		// active.
		addContentView(getLayoutInflater().inflate(R.layout.ad_view, null), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		LinearLayout super_layout = findViewById(R.id.layout_ad);
		mParentAdView = findViewById(R.id.parent_ad_view);
		// 上方向に調整
		super_layout.setPadding(0, 0, 0, adPosY);
        
		// hideAdBanner posts its change, so layout_ad is hidden only after onCreate returns.
		hideAdBanner();
		
		ViewGroup.LayoutParams framelayout_params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		
		// A second full-screen overlay holds the icon ad layout and is added after the ad layout,
		// so it sits above it.
		FrameLayout framelayout = new FrameLayout(this);
		framelayout.setLayoutParams(framelayout_params);
        framelayout.addView(getLayoutInflater().inflate(R.layout.icon_ad_view, null));

        addContentView(framelayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));

		// The banner is only configured here; no ad is requested until performEventAdMob runs.
		mAdMobView = new AdView(this);
		mAdMobView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
		mAdMobView.setAdSize(AdSize.BANNER);
		LinearLayout.LayoutParams admobParams = 
				new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		admobParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
		mAdMobView.setLayoutParams(admobParams);
		
		int requestOfferCode=12365;//パブリッシャーID
		int mediaNo = 28330;//メディアID
		int spotNo = 52941;//スポットID
		if(mediaNo != 0){
			mImobileFramelayout = new FrameLayout(this);
			LinearLayout.LayoutParams imobileFrameParam = 
	                   new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
			imobileFrameParam.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
			mImobileFramelayout.setLayoutParams(imobileFrameParam);
			// Registers the inline spot with the i-mobile SDK, which performEventIMobileAd later
			// starts and shows by the same spot number.
			ImobileSdkAd.registerSpotInline(this,  String.valueOf(requestOfferCode), String.valueOf(mediaNo), String.valueOf(spotNo));
		}

		ImageView imageView = new ImageView(this);
		imageView.setImageResource(R.drawable.game_feat);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		LinearLayout.LayoutParams params = 
				new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
		imageView.setLayoutParams(params);

		imageView.setClickable(true);
		// Tapping the GameFeat image opens the GameFeat offer screen through ShowGameFeatAdView.
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ShowGameFeatAdView();
			}
		});
		mGameFeatAdView = imageView;
		
		// Starting with every ad view hidden means only the network chosen later by SelectViewAd
		// becomes visible.
		HideAllAdView();
	}
	
	/**
	 * Each performEvent method calls this before making its own view visible, so only one ad view
	 * shows at a time.
	 */
	public void HideAllAdView() {
		mAdMobView.setVisibility(View.GONE);
		if (mImobileFramelayout != null) {
			mImobileFramelayout.setVisibility(View.GONE);
			ImobileSdkAd.stop(String.valueOf(52941));
		}
		mGameFeatAdView.setVisibility(View.GONE);
	}

	/**
	 * A view that still has a parent cannot be added again, so it is detached first; the cast
	 * assumes any earlier parent is a LinearLayout.
	 */
	public void PushAdWhirlSubView(View adView) {
		LinearLayout super_layout = findViewById(R.id.layout_ad);
		
		LinearLayout parentLayout = (LinearLayout)adView.getParent();
		if (parentLayout != null) {
			parentLayout.removeView(adView);
		}
		super_layout.addView(adView);
	}
	
	/**
	 * Each call installs a new listener and requests a banner; on success the banner is moved into
	 * layout_ad and shown alone, and on failure control goes back to native code to try another
	 * network.
	 */
	public void performEventAdMob() {
		mAdMobView.setAdListener(new AdListener(){
			@Override
			public void onAdLoaded() {
				// 広告表示成功
				PushAdWhirlSubView(mAdMobView);
				HideAllAdView();
				mAdMobView.setVisibility(View.VISIBLE);
			}
			@Override
			public void onAdFailedToLoad(int errorcode){
				// 広告表示失敗
				RotateAdCore();
			}
		});
		AdRequest adRequest =  new AdRequest.Builder().build();
		mAdMobView.loadAd(adRequest);
	}
	
	 private ImobileSdkAdListener mAdViewListenerIMobile = new ImobileSdkAdListener(){
	    // 広告の準備が完了したことを通知します。
	    public void onAdReadyCompleted(){
	     }
	     // 広告の表示が完了したことを通知します。
	     public void onAdShowCompleted(){
	     }
	     // 広告クリック時に通知します。
	     public void onAdCliclkCompleted(){
	     }
	     // 広告終了後、もとのActivityに戻る時に通知します。
	     public void onAdCloseCompleted(){
	     }
	     // 広告準備に失敗したことを通知します。
	     public void onFailed(FailNotificationReason reason){
	         // Stops every i-mobile spot before asking native code to rotate to another network.
	         ImobileSdkAd.stopAll();
	         RotateAdCore();
	     }

	 };
	 
	 /**
	  * Reached by reflection from SelectViewAdCore and relies on onCreate having created
	  * mImobileFramelayout.
	  */
	 public void performEventIMobileAd() {
		String spotID = String.valueOf(52941);
		// HideAllAdView stops this spot, so it runs before the spot is started.
		HideAllAdView();
		ImobileSdkAd.start(spotID);
		ImobileSdkAd.setImobileSdkAdListener(spotID, mAdViewListenerIMobile);
		PushAdWhirlSubView(mImobileFramelayout);
		//imobileAdsにプッシュ表示を移す
		ImobileSdkAd.showAd(this, spotID, mImobileFramelayout);
		mImobileFramelayout.setVisibility(View.VISIBLE);
	}
	
	public void performEventGameFeat() {
		// Native code decides whether GameFeat may be shown; if not, rotation moves on without
		// showing anything.
		if (NativeCallIsEnableGameFeat() == false) {
			RotateAdCore();
		} else {
			PushAdWhirlSubView(mGameFeatAdView);
			HideAllAdView();
			mGameFeatAdView.setVisibility(View.VISIBLE);
		}
	}

	private void ShowHideIMobileIconAdViewCore(boolean isShow) {
		return;
	}

	public static void ShowHideIMobileIconAdView(boolean isShow) {
		// Forwards to the instance method, which returns at once.
		self.ShowHideIMobileIconAdViewCore(isShow);
	}

    
    public static String LocalizedString(String val) {
    	// getIdentifier returns 0 for an unknown name, and getString then throws
    	// Resources.NotFoundException.
    	int resId = self.getResources().getIdentifier(val, "string", self.getPackageName());
    	return self.getString(resId);
    }
	
    /**
     * 他のアプリ一覧をストアで表示
     * @param isAmazon 0ならGoogle Play、それ以外はAmazonアプリストア
     */
    public static void moreGames(int isAmazon) {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		if (isAmazon == 0) {
			intent.setData(Uri.parse("market://search?q=pub:%22Example Studio%22"));
		} else {
			intent.setData(Uri.parse("amzn://apps/android?s=Example%20Studio"));
		}
		// Started from the activity itself, so the intent needs no new-task flag.
		self.startActivity(intent);
    }
    
    /**
     * AD表示
     */
    public void showAdBannerCore() {
    	// Posting keeps native callers on other threads from touching the view directly.
    	Runnable action = new Runnable() {
			@Override
			public void run() {
				findViewById(R.id.layout_ad).setVisibility(View.VISIBLE);
			}
    	};
    	guiThreadHandler.post(action);
    }
    
    /**
     * AD非表示
     */
    public void hideAdBannerCore() {
    	Runnable action = new Runnable() {
			@Override
			public void run() {
				findViewById(R.id.layout_ad).setVisibility(View.GONE);
			}
    	};
    	guiThreadHandler.post(action);
    }
    
    /**
     * Implemented in the native game library; it lets the native side pick and request the next ad
     * network.
     */
    private static native void NativeCallRotateAd();
    public void RotateAdCore() {
		NativeCallRotateAd();
    }
    public static void RotateAd() {
    		self.RotateAdCore();
    }
    
    /**
     * 指定された名前の広告表示メソッドをUIスレッドで実行する
     * 実行できない場合はRotateAdCore
     */
    public void SelectViewAdCore(String selectViewAdFunc) {
    	Log.d("AdActivity", selectViewAdFunc);
    	// Kept for later reference; the runnable below uses the captured parameter, not this
    	// field.
    	self.mSelectViewAdFunc = selectViewAdFunc;
    	Runnable action = new Runnable() {
    		@Override
    		public void run() {
    			try {
    				// getMethod finds only public methods without parameters, such as
    				// performEventAdMob, performEventIMobileAd or performEventGameFeat; for
    				// example "performEventGameFeat" runs that method on the UI thread, while an
    				// unknown name or any exception thrown inside the method ends in RotateAdCore.
    				Method method = NecoChigai.class.getMethod(selectViewAdFunc);
    				method.invoke(self);
    			}
                catch (Exception e) {
                    RotateAdCore();
    			}
    		}
    	};
    	guiThreadHandler.post(action);
    }
    public static void SelectViewAd(String selectViewAdFunc) {
		self.SelectViewAdCore(selectViewAdFunc);
    }

    /**
     * ゲームフィート広告の表示
     */
    public void ShowGameFeatAdViewCore() {
    	// Opens GameFeat's own offer screen; the banner image's click handler reaches it through
    	// ShowGameFeatAdView.
    	GameFeatAppController.show(this);
    }
    public static void ShowGameFeatAdView() {
		self.ShowGameFeatAdViewCore();
    }

    private void ShowIMobileIconAdViewCore(String url, int posX, int posY, int count) {
    	return;
    }

    private void HideIMobileIconAdViewCore() {
    	return;
    }

    /**
     * The body is empty, so calls from native code have no effect.
     */
    public static void ShowIMobileIconAdView(boolean isShow, String url, int posX, int posY, int count) {
    }

    /**
     * 音声再生の可否を判断
     */
    public static boolean IsSoundPlayEnable() {
    	// Only RINGER_MODE_NORMAL returns true; silent and vibrate modes both return false.
    	return ((AudioManager)self.getSystemService(Context.AUDIO_SERVICE)).getRingerMode() == AudioManager.RINGER_MODE_NORMAL;
    }
    
    /**
     * インターネット接続可能か判断
     */
    public static boolean IsInternetConnection() {
		boolean ret = false;
        // getActiveNetworkInfo returns null when no network is active, which leaves ret false.
        NetworkInfo nInfo = self.mConnectivityManager.getActiveNetworkInfo();
        if (nInfo != null && nInfo.isConnected()) {
            ret = true;
        }
    	return ret;
    }
    
    /**
     * ブラウザ起動
     */
    public static void OpenURL(String url) {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(url));
		self.startActivity(intent);
    }
    
    /**
     * キャッシュ先フォルダのパス
     */
    public static String GetCachesPath(){
    	// Returns the app's internal cache directory, not a path on external storage.
    	return self.getCacheDir().getPath();
    }
    
    /**
     * Twitter投稿画面オープン
     */
    private void ShowSendTweetViewCore() {
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				Intent it = new Intent(Intent.ACTION_SEND);  
				it.setType("text/plain");  
				// The share text comes from native code through GetTweetText, and the chooser is
				// shown with an empty title.
				it.putExtra(Intent.EXTRA_TEXT, GetTweetText(0));  
				self.startActivity(Intent.createChooser(it, ""));
			}
		};  
        // runOnUiThread runs the action at once when already on the UI thread and posts it
        // otherwise.
        self.runOnUiThread(runnable);  
    }
    public static void ShowSendTweetView() {
		self.ShowSendTweetViewCore();
    }
    
    /**
     * facebook Webview開く
     */
    private void ShowPostFacebookViewCore() {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		intent.setData(Uri.parse("https://www.facebook.com/examplestudio"));
		self.startActivity(intent);
    }
    public static void ShowPostFacebookView() {
		self.ShowPostFacebookViewCore();
    }
    
    /**
     * Twitter投稿用の文字列を取得
     */
    private static native String NativeGetTweetText(int isAchivement);
    public static String GetTweetText(int isAchivement) {
    	return NativeGetTweetText(isAchivement);
    }
    
    /**
     * ダイレクトにリリースアプリ一覧ページへを表示
     */
    public static void ShowMyAppWebView() {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		intent.setData(Uri.parse("http://www.studio.example/app/"));
		self.startActivity(intent);
    }
    
	public static void PlayEffectAsync(int mixSoundFlag, String effectFileName) {
		// Each call starts a new thread running PlayEffectAsync, so the caller does not wait for
		// playback.
		new Thread(new PlayEffectAsync(effectFileName)).start();
	}

	private static native void NativeCallPlayEffectAsync(String soundFilePath);
	public static void CallPlayEffectAsync(String fileName) {
		// Passes the file name straight to native playback in the game library.
		NativeCallPlayEffectAsync(fileName);
	}

	/**
	 * Implemented natively; performEventGameFeat asks it whether GameFeat may be shown.
	 */
	protected static native boolean NativeCallIsEnableGameFeat();
	
	/**
	 * AD表示
	 */
	public static void showAdBanner() {
		self.showAdBannerCore();
	}

	/**
	 * AD非表示
	 */
	public static void hideAdBanner() {
		self.hideAdBannerCore();
	}
	
	public static void CopySaveDataToSDCard( String _fromBlock , String fileName )
	{
		// The target directory is external storage, then example-studio, then the AppID string
		// resource read through LocalizedString.
		String _toBlock = String.format("%s/example-studio/%s",Environment.getExternalStorageDirectory(),NecoChigai.LocalizedString("AppID"));
		File toDir = new File(_toBlock);
		// mkdirs creates every missing directory on the path in one call.
		if( toDir.exists() == false ) toDir.mkdirs();
		
		_toBlock = String.format("%s/example-studio/%s/%s",Environment.getExternalStorageDirectory(),NecoChigai.LocalizedString("AppID"),fileName);
		FileChannel fcin = null;
		FileChannel fcout = null;
		try {
			fcin =  new FileInputStream(_fromBlock).getChannel();
			// The copy is written beside the target and replaces any earlier one only once it is whole.
			File tmp = new File(_toBlock + ".tmp");
			// An IOException anywhere in this block ends the copy without reaching the caller,
			// since the method returns nothing.
			fcout = new FileOutputStream(tmp).getChannel();
			fcin.transferTo(0, fcin.size(), fcout);
			tmp.renameTo(new File(_toBlock));
		} 
		catch (IOException e) {
        }
		finally{
			 // Each channel is closed in its own try, so a failure closing one still lets the
			 // other close.
			 try{
				 if (fcin != null) fcin.close();
			 }catch (IOException e){
			 
			 }
			 try{
				 if (fcout != null) fcout.close();
			 }catch (IOException e){
			 
			 }
		}
	}

	/**
	 * Returns false when the external file is missing. Returns true only once the transfer has
	 * finished; until then the save at _toBlock is left as it was.
	 */
	public static boolean CopySaveDataFromSDCard( String _toBlock , String fileName )
	{
		// Builds the same path CopySaveDataToSDCard writes, so a file saved there under the same
		// fileName is found here.
		String _fromBlock = String.format("%s/example-studio/%s/%s",Environment.getExternalStorageDirectory(),NecoChigai.LocalizedString("AppID"),fileName);
		File fileCheck = new File(_fromBlock);


		boolean	retVal = false;

		if( fileCheck.exists() == true )
		{
			FileChannel fcin = null;
			FileChannel fcout = null;
			try {
				fcin =  new FileInputStream(_fromBlock).getChannel();
				File tmp = new File(_toBlock + ".tmp");
				fcout = new FileOutputStream(tmp).getChannel();
				fcin.transferTo(0, fcin.size(), fcout);
				// The result comes from renameTo, which returns false when the rename fails; an
				// IOException before this line leaves retVal false.
				retVal = tmp.renameTo(new File(_toBlock));
			} 
			catch (IOException e) {
	        }
			finally{
				 try{
					 if (fcin != null) fcin.close();
				 }catch (IOException e){
				 
				 }
				 if (fcout != null) {
					 try{
						 fcout.close();
					 }catch (IOException e){
					 
					 }
				 }
			}
		}
		return retVal;
	}
}
