// Stand-in for the cocos2d-android engine: an action that only lets time pass.
package org.cocos2d.actions.interval;

/**
 * reverse() throws here; cocos2d's CCDelayTime reverses to an equal delay.
 */
public class CCDelayTime extends CCIntervalAction {
	public static CCDelayTime action(float duration) {
		return new CCDelayTime(duration);
	}

	protected CCDelayTime(float duration) {
		super(duration);
	}

	@Override
	public CCDelayTime copy() {
		return new CCDelayTime(duration_);
	}
}
