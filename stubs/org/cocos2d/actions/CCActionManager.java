// Stand-in for the cocos2d-android engine: steps the running actions of every node each tick.
package org.cocos2d.actions;

import java.util.ArrayList;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.nodes.CCNode;

/**
 * The manager is itself a scheduler target ticked every frame, so pausing it in the scheduler
 * freezes every action; single nodes are paused here while they are not running.
 */
public class CCActionManager implements UpdateCallback {
	private static CCActionManager sharedManager_;

	private static class Element {
		CCNode target;
		boolean paused;
		ArrayList<CCAction> actions = new ArrayList<CCAction>();
	}

	private final ArrayList<Element> elements_ = new ArrayList<Element>();

	public static CCActionManager sharedManager() {
		synchronized (CCActionManager.class) {
			if (sharedManager_ == null) {
				sharedManager_ = new CCActionManager();
				CCScheduler.sharedScheduler().schedule(sharedManager_, sharedManager_, 0, false);
			}
			return sharedManager_;
		}
	}

	public static void purgeSharedManager() {
		synchronized (CCActionManager.class) {
			// This only forgets the old manager, which stays scheduled; cocos2d's purge also
			// unschedules it from the scheduler.
			sharedManager_ = null;
		}
	}

	private Element find(CCNode target) {
		for (Element e : elements_) {
			if (e.target == target)
				return e;
		}
		return null;
	}

	/** Starts the action on the target; a paused target keeps it waiting until resumed. */
	public void addAction(CCAction action, CCNode target, boolean paused) {
		Element element = find(target);
		if (element == null) {
			element = new Element();
			element.target = target;
			element.paused = paused;
			elements_.add(element);
		}
		element.actions.add(action);
		action.startWithTarget(target);
	}

	public void removeAllActions(CCNode target) {
		Element element = find(target);
		if (element == null)
			return;
		elements_.remove(element);
		ArrayList<CCAction> actions = new ArrayList<CCAction>(element.actions);
		element.actions.clear();
		for (CCAction action : actions)
			action.stop();
	}

	public void pause(CCNode target) {
		Element element = find(target);
		if (element != null)
			element.paused = true;
	}

	public void resume(CCNode target) {
		Element element = find(target);
		if (element != null)
			element.paused = false;
	}

	/** Works on a snapshot: actions may start or stop actions while they step. */
	@Override
	public void update(float dt) {
		ArrayList<Element> elements = new ArrayList<Element>(elements_);
		for (Element element : elements) {
			ArrayList<CCAction> actions = new ArrayList<CCAction>(element.actions);
			for (CCAction action : actions) {
				if (element.paused || !element.actions.contains(action))
					continue;
				action.step(dt);
				if (action.isDone() && element.actions.remove(action))
					action.stop();
			}
			if (element.actions.isEmpty())
				elements_.remove(element);
		}
	}
}
