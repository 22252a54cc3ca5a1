// Stand-in for the GameFeat SDK: the offer wall is a placeholder address opened with ACTION_VIEW.
package jp.basicinc.gamefeat.android.sdk.controller;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class GameFeatAppController {
	public static void show(Context context) {
		context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://gamefeat.example/offerwall")));
	}
}
