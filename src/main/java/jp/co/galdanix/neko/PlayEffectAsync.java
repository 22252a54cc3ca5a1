/*
 * Wraps one effect file name in a Runnable so Cocos2dxHelper.playEffect plays it once, without
 * looping.
 */
package jp.co.galdanix.neko;

import org.cocos2dx.lib.Cocos2dxHelper;

public class PlayEffectAsync implements Runnable{
	public PlayEffectAsync(String effectfilename )
	{
		mEffectFileName = effectfilename;
	}

	public void run() {
		Cocos2dxHelper.playEffect(mEffectFileName, false );
	}
	
	private String mEffectFileName;
}
