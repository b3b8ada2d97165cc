// Stand-in for the cocos2d-android engine: hands each touch to targeted delegates, then to layers.
package org.cocos2d.events;

import android.view.MotionEvent;

import java.util.ArrayList;

import org.cocos2d.protocols.CCTouchDelegateProtocol;

/**
 * On a down, targeted delegates in ascending priority (equal priority: registration order) get
 * ccTouchesBegan; each that returns true claims the touch and gets its later events. A claiming
 * delegate that swallows keeps the touch from later targeted delegates and from the standard
 * delegates (the running, touch-enabled layers), which otherwise all get every event.
 */
public class CCTouchDispatcher {
	private static CCTouchDispatcher sharedDispatcher_;

	private static class TargetedHandler {
		CCTouchDelegateProtocol delegate;
		int priority;
		boolean swallowsTouches;
	}

	private final ArrayList<TargetedHandler> targetedHandlers_ = new ArrayList<TargetedHandler>();
	private final ArrayList<CCTouchDelegateProtocol> standardDelegates_ = new ArrayList<CCTouchDelegateProtocol>();
	/** The targeted handlers that claimed the current touch. */
	private final ArrayList<TargetedHandler> claimed_ = new ArrayList<TargetedHandler>();
	private boolean swallowed_;

	public static CCTouchDispatcher sharedDispatcher() {
		synchronized (CCTouchDispatcher.class) {
			if (sharedDispatcher_ == null)
				sharedDispatcher_ = new CCTouchDispatcher();
			return sharedDispatcher_;
		}
	}

	public static void purgeSharedDispatcher() {
		synchronized (CCTouchDispatcher.class) {
			sharedDispatcher_ = null;
		}
	}

	public void addTargetedDelegate(CCTouchDelegateProtocol delegate, int priority, boolean swallowsTouches) {
		TargetedHandler handler = new TargetedHandler();
		handler.delegate = delegate;
		handler.priority = priority;
		handler.swallowsTouches = swallowsTouches;
		int i = 0;
		while (i < targetedHandlers_.size() && targetedHandlers_.get(i).priority <= priority)
			i++;
		targetedHandlers_.add(i, handler);
	}

	/** Adds a standard delegate (a layer), which gets every touch nobody swallowed. */
	public void addDelegate(CCTouchDelegateProtocol delegate) {
		if (!standardDelegates_.contains(delegate))
			standardDelegates_.add(delegate);
	}

	public void removeDelegate(CCTouchDelegateProtocol delegate) {
		standardDelegates_.remove(delegate);
		for (int i = targetedHandlers_.size() - 1; i >= 0; i--) {
			if (targetedHandlers_.get(i).delegate == delegate)
				targetedHandlers_.remove(i);
		}
		for (int i = claimed_.size() - 1; i >= 0; i--) {
			if (claimed_.get(i).delegate == delegate)
				claimed_.remove(i);
		}
	}

	/** Dispatches one event over snapshots, so handlers may add and remove delegates. */
	public void touches(MotionEvent event) {
		int action = event.getActionMasked();
		// ACTION_POINTER_DOWN and ACTION_POINTER_UP match neither branch and reach nobody, unlike
		// the engine, which dispatches them as touches beginning and ending.
		if (action == MotionEvent.ACTION_DOWN) {
			claimed_.clear();
			swallowed_ = false;
			for (TargetedHandler handler : new ArrayList<TargetedHandler>(targetedHandlers_)) {
				if (handler.delegate.ccTouchesBegan(event)) {
					claimed_.add(handler);
					if (handler.swallowsTouches) {
						swallowed_ = true;
						break;
					}
				}
			}
			if (!swallowed_) {
				for (CCTouchDelegateProtocol delegate : new ArrayList<CCTouchDelegateProtocol>(standardDelegates_))
					delegate.ccTouchesBegan(event);
			}
		} else if (action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_UP
				|| action == MotionEvent.ACTION_CANCEL) {
			boolean swallowed = swallowed_;
			ArrayList<TargetedHandler> claimed = new ArrayList<TargetedHandler>(claimed_);
			if (action != MotionEvent.ACTION_MOVE) {
				claimed_.clear();
				swallowed_ = false;
			}
			for (TargetedHandler handler : claimed)
				deliver(handler.delegate, action, event);
			if (!swallowed) {
				for (CCTouchDelegateProtocol delegate : new ArrayList<CCTouchDelegateProtocol>(standardDelegates_))
					deliver(delegate, action, event);
			}
		}
	}

	private static void deliver(CCTouchDelegateProtocol delegate, int action, MotionEvent event) {
		if (action == MotionEvent.ACTION_MOVE)
			delegate.ccTouchesMoved(event);
		else if (action == MotionEvent.ACTION_UP)
			delegate.ccTouchesEnded(event);
		else
			delegate.ccTouchesCancelled(event);
	}
}
