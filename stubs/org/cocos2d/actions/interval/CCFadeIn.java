// Stand-in for the cocos2d-android engine: fades a CCRGBAProtocol node from 0 to 255.
package org.cocos2d.actions.interval;

import org.cocos2d.protocols.CCRGBAProtocol;

/**
 * reverse() throws here; in cocos2d a CCFadeIn reverses to a CCFadeOut.
 */
public class CCFadeIn extends CCIntervalAction {
	public static CCFadeIn action(float duration) {
		return new CCFadeIn(duration);
	}

	protected CCFadeIn(float duration) {
		super(duration);
	}

	@Override
	public void update(float t) {
		((CCRGBAProtocol)target_).setOpacity((int)(255 * t));
	}

	@Override
	public CCFadeIn copy() {
		return new CCFadeIn(duration_);
	}
}
