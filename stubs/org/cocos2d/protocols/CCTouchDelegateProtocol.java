// Stand-in for the cocos2d-android engine: receivers of touches from CCTouchDispatcher.
package org.cocos2d.protocols;

import android.view.MotionEvent;

public interface CCTouchDelegateProtocol {
	boolean ccTouchesBegan(MotionEvent e);

	boolean ccTouchesMoved(MotionEvent e);

	boolean ccTouchesEnded(MotionEvent e);

	boolean ccTouchesCancelled(MotionEvent e);
}
