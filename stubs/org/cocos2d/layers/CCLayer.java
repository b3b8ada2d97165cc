// Stand-in for the cocos2d-android engine: a full-screen node that can receive touches.
package org.cocos2d.layers;

import android.view.MotionEvent;

import org.cocos2d.events.CCTouchDispatcher;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.protocols.CCTouchDelegateProtocol;

/** A touch-enabled layer gets every touch the targeted delegates don't swallow, while it runs. */
public class CCLayer extends CCNode implements CCTouchDelegateProtocol {
	protected boolean isTouchEnabled_;

	public CCLayer() {
		isRelativeAnchorPoint_ = false;
		setAnchorPoint(0.5f, 0.5f);
		setContentSize(CCDirector.sharedDirector().winSize());
	}

	public boolean isTouchEnabled() {
		return isTouchEnabled_;
	}

	public void setIsTouchEnabled(boolean enabled) {
		if (isTouchEnabled_ != enabled) {
			isTouchEnabled_ = enabled;
			if (isRunning_) {
				if (enabled)
					CCTouchDispatcher.sharedDispatcher().addDelegate(this);
				else
					CCTouchDispatcher.sharedDispatcher().removeDelegate(this);
			}
		}
	}

	@Override
	public void onEnter() {
		// Adds itself straight away as a standard delegate. The real layer calls an overridable
		// registerWithTouchDispatcher here, so a subclass there can register as a targeted
		// delegate instead.
		if (isTouchEnabled_)
			CCTouchDispatcher.sharedDispatcher().addDelegate(this);
		super.onEnter();
	}

	@Override
	public void onExit() {
		if (isTouchEnabled_)
			CCTouchDispatcher.sharedDispatcher().removeDelegate(this);
		super.onExit();
	}

	@Override
	public boolean ccTouchesBegan(MotionEvent event) {
		return false;
	}

	@Override
	public boolean ccTouchesMoved(MotionEvent event) {
		return false;
	}

	@Override
	public boolean ccTouchesEnded(MotionEvent event) {
		return false;
	}

	@Override
	public boolean ccTouchesCancelled(MotionEvent event) {
		return false;
	}
}
