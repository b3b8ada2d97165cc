// Stand-in for the cocos2d-android engine: runs actions at the same time.
package org.cocos2d.actions.interval;

import org.cocos2d.actions.base.CCFiniteTimeAction;
import org.cocos2d.nodes.CCNode;

/**
 * reverse() throws here; cocos2d's CCSpawn reverses each of its actions.
 */
public class CCSpawn extends CCIntervalAction {
	protected CCFiniteTimeAction[] actions_;

	public static CCSpawn actions(CCFiniteTimeAction action1, CCFiniteTimeAction... actions) {
		CCFiniteTimeAction[] all = new CCFiniteTimeAction[actions.length + 1];
		all[0] = action1;
		System.arraycopy(actions, 0, all, 1, actions.length);
		return new CCSpawn(all);
	}

	protected CCSpawn(CCFiniteTimeAction[] actions) {
		super(longestDuration(actions));
		actions_ = actions;
	}

	private static float longestDuration(CCFiniteTimeAction[] actions) {
		float d = 0;
		for (CCFiniteTimeAction a : actions)
			d = Math.max(d, a.getDuration());
		return d;
	}

	@Override
	public void startWithTarget(CCNode target) {
		super.startWithTarget(target);
		for (CCFiniteTimeAction a : actions_)
			a.startWithTarget(target);
	}

	@Override
	public void stop() {
		for (CCFiniteTimeAction a : actions_) {
			if (a.getTarget() != null)
				a.stop();
		}
		super.stop();
	}

	@Override
	public void step(float dt) {
		elapsed_ += dt;
		for (CCFiniteTimeAction a : actions_) {
			if (a.getTarget() == null)
				continue; // already finished
			a.step(dt);
			if (target_ == null)
				return; // stopped from inside a step
			if (a.isDone())
				a.stop();
		}
	}

	@Override
	public boolean isDone() {
		for (CCFiniteTimeAction a : actions_) {
			if (a.getTarget() != null)
				return false;
		}
		return true;
	}

	@Override
	public CCSpawn copy() {
		CCFiniteTimeAction[] copies = new CCFiniteTimeAction[actions_.length];
		for (int i = 0; i < actions_.length; i++)
			copies[i] = actions_[i].copy();
		return new CCSpawn(copies);
	}
}
