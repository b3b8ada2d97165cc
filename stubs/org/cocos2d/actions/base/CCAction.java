// Stand-in for the cocos2d-android engine: the base of every action a node runs.
package org.cocos2d.actions.base;

import org.cocos2d.nodes.CCNode;

public abstract class CCAction {
	/** The node the action runs on; null once the action has been stopped. */
	protected CCNode target_;

	public void startWithTarget(CCNode target) {
		target_ = target;
	}

	public void stop() {
		target_ = null;
	}

	public CCNode getTarget() {
		return target_;
	}

	public abstract boolean isDone();

	/** Advances the action by dt seconds. */
	public abstract void step(float dt);

	public abstract CCAction copy();
}
