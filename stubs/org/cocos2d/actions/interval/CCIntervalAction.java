// Stand-in for the cocos2d-android engine: an action spread over its duration.
package org.cocos2d.actions.interval;

import org.cocos2d.actions.base.CCFiniteTimeAction;

public abstract class CCIntervalAction extends CCFiniteTimeAction {
	protected CCIntervalAction(float duration) {
		super(duration);
	}

	public CCIntervalAction reverse() {
		throw new UnsupportedOperationException(getClass().getSimpleName() + " has no reverse");
	}

	@Override
	public abstract CCIntervalAction copy();
}
