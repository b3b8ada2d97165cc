// Stand-in for the cocos2d-android engine: the game's view; a plain View that only passes touches on.
package org.cocos2d.opengl;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import org.cocos2d.events.CCTouchDispatcher;

public class CCGLSurfaceView extends View {
	public CCGLSurfaceView(Context context) {
		super(context);
	}

	/** Touches keep their raw view coordinates; nodes convert them through the director. */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		CCTouchDispatcher.sharedDispatcher().touches(event);
		return true;
	}
}
