// Stand-in for ShareSDK's ShareSDK: the platforms need no set-up here, as sharing goes through Android's share chooser.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

	public static void initSDK(Context context) {
	}
}
