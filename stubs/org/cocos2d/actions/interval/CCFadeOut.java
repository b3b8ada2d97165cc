// Stand-in for the cocos2d-android engine: fades a CCRGBAProtocol node from 255 to 0.
package org.cocos2d.actions.interval;

import org.cocos2d.protocols.CCRGBAProtocol;

/**
 * reverse() throws here; in cocos2d a CCFadeOut reverses to a CCFadeIn.
 */
public class CCFadeOut extends CCIntervalAction {
	public static CCFadeOut action(float duration) {
		return new CCFadeOut(duration);
	}

	protected CCFadeOut(float duration) {
		super(duration);
	}

	@Override
	public void update(float t) {
		((CCRGBAProtocol)target_).setOpacity((int)(255 * (1 - t)));
	}

	@Override
	public CCFadeOut copy() {
		return new CCFadeOut(duration_);
	}
}
