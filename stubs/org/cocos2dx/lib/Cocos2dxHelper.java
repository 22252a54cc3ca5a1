// Stand-in for the Cocos2d-x engine's helper: logs the effect it is asked to play in place of playing it.
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxHelper {
	public static void playEffect(String path, boolean isLoop) {
		Log.i("Cocos2dxHelper", "playEffect " + path + (isLoop ? " (loop)" : ""));
	}
}
