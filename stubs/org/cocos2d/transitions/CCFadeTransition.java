// Stand-in for the cocos2d-android engine: a fade between scenes; here it only carries the next scene.
package org.cocos2d.transitions;

import org.cocos2d.layers.CCScene;
import org.cocos2d.types.ccColor3B;

public class CCFadeTransition extends CCScene {
	protected final CCScene inScene_;
	protected final float duration_;
	protected final ccColor3B color_;

	public static CCFadeTransition transition(float duration, CCScene scene, ccColor3B color) {
		return new CCFadeTransition(duration, scene, color);
	}

	/**
	 * Stores arguments only; cocos2d runs the fade.
	 */
	protected CCFadeTransition(float duration, CCScene scene, ccColor3B color) {
		duration_ = duration;
		inScene_ = scene;
		color_ = color;
	}

	/** The scene that replaces the running one. */
	public CCScene getInScene() {
		return inScene_;
	}
}
