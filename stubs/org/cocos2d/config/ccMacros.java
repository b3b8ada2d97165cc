// Stand-in for the cocos2d-android engine: logging and angle macros.
package org.cocos2d.config;

import android.util.Log;

public class ccMacros {
	public static void CCLOG(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void CCLOGERROR(String tag, String msg) {
		Log.e(tag, msg);
	}

	public static float CC_DEGREES_TO_RADIANS(float degrees) {
		return degrees * (float)Math.PI / 180.0f;
	}
}
