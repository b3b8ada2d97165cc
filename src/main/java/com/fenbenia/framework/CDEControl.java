package com.fenbenia.framework;

import android.view.MotionEvent;

import org.cocos2d.events.CCTouchDispatcher;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.protocols.CCTouchDelegateProtocol;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;

/**
 * A node of a given size that takes its own touches and reports them to its delegate.
 *
 * A touch beginning inside the control is taken only if the delegate's shouldControlCaptureTouch
 * agrees; the control then gets the rest of that touch. onTouchInside and onTouchOutside follow
 * the finger in and out of the control, and lifting the finger counts as leaving it. Releasing
 * inside is a click.
 */
public class CDEControl extends CCNode implements CCTouchDelegateProtocol {
	protected static final int TOUCH_PRIORITY = 0;
	
	protected CDEControlHandler delegate_;
	protected boolean isTouchEnabled_ = true;
	protected boolean isTouchExclusive_ = false;
	/**
	 * 1.0 is the content size exactly; a value below 1 shrinks the hit box.
	 */
	protected float touchToleranceX_ = 1.0f;
	protected float touchToleranceY_ = 1.0f;
	// True from a taken touch's begin until its end or cancel.
	protected boolean isTracking_ = false;
	// Whether the tracked finger was last inside the control.
	protected boolean isTouchInside_ = false;
	
	public CDEControl(CGSize size) {
		super();
		setContentSize(size);
	}
	
	public void setDelegate(CDEControlHandler delegate) {
		delegate_ = delegate;
	}
	
	public void setIsTouchEnabled(boolean value) {
		isTouchEnabled_ = value;
	}
	
	public boolean isTouchEnabled() {
		return isTouchEnabled_;
	}
	
	/**
	 * An exclusive control keeps a touch it takes from the controls and layers after it.
	 */
	public void setIsTouchExclusive(boolean value) {
		if (isTouchExclusive_ == value)
			return;
		isTouchExclusive_ = value;
		// The flag is only passed when registering, so a running control is removed and added
		// again for it to apply; a control not yet running picks it up in onEnter.
		if (isRunning()) {
			CCTouchDispatcher.sharedDispatcher().removeDelegate(this);
			CCTouchDispatcher.sharedDispatcher().addTargetedDelegate(this, TOUCH_PRIORITY, isTouchExclusive_);
		}
	}
	
	/**
	 * Multiplies the width of the hit box, which stays centred on the control; 1.2 adds 10% on
	 * each side.
	 */
	public void setTouchToleranceX(float tolerance) {
		touchToleranceX_ = tolerance;
	}
	
	public void setTouchToleranceY(float tolerance) {
		touchToleranceY_ = tolerance;
	}
	
	/**
	 * Whether the touch lies in the hit box: the content rectangle scaled by the touch tolerances
	 * about its centre. It ignores visibility and whether touch is enabled.
	 */
	public Boolean isTouchInside(MotionEvent event) {
		CGPoint pt = convertTouchToNodeSpace(event);
		CGSize size = getContentSize();
		float width = size.width * touchToleranceX_;
		float height = size.height * touchToleranceY_;
		// E.g. a 100x40 control with tolerances 1.2 and 1.0 gives a box from (-10, 0), 120 wide
		// and 40 high.
		CGRect box = CGRect.make((size.width - width) / 2, (size.height - height) / 2, width, height);
		return Boolean.valueOf(CGRect.containsPoint(box, pt));
	}
	
	/**
	 * Called when the tracked finger comes inside the control, including when the touch begins.
	 */
	public void onTouchInside(MotionEvent event) {
	}
	
	/**
	 * Called when the tracked finger leaves the control, is lifted inside it or is cancelled
	 * inside it.
	 */
	public void onTouchOutside(MotionEvent event) {
	}
	
	/**
	 * Tells the delegate about a click; subclasses that react to clicks override it.
	 */
	protected void onClicked() {
		if (delegate_ != null)
			delegate_.onControlClicked(this);
	}
	
	/**
	 * Running, touch enabled, and neither it nor any ancestor hidden.
	 */
	protected boolean canTakeTouch() {
		if (!isTouchEnabled_ || !isRunning())
			return false;
		for (CCNode node = this; node != null; node = node.getParent()) {
			if (!node.getVisible())
				return false;
		}
		return true;
	}
	
	@Override
	public void onEnter() {
		super.onEnter();
		CCTouchDispatcher.sharedDispatcher().addTargetedDelegate(this, TOUCH_PRIORITY, isTouchExclusive_);
	}
	
	@Override
	public void onExit() {
		// Clearing the flags lets the control start fresh when it enters again, even if a touch
		// was in progress.
		CCTouchDispatcher.sharedDispatcher().removeDelegate(this);
		isTracking_ = false;
		isTouchInside_ = false;
		super.onExit();
	}
	
	@Override
	public boolean ccTouchesBegan(MotionEvent event) {
		// Without a delegate nobody can allow the capture, so the control stays inert.
		if (delegate_ == null || !canTakeTouch() || !isTouchInside(event))
			return false;
		if (!delegate_.shouldControlCaptureTouch(this, event))
			return false;
		isTracking_ = true;
		isTouchInside_ = true;
		// The delegate hears of each phase before onTouchInside or onTouchOutside, here and in the
		// other handlers.
		delegate_.onControlTouchBegan(this, event);
		onTouchInside(event);
		return true;
	}
	
	@Override
	public boolean ccTouchesMoved(MotionEvent event) {
		if (!isTracking_)
			return false;
		// The delegate can be cleared during a touch, so it is checked again in every later phase.
		if (delegate_ != null)
			delegate_.onControlTouchMoved(this, event);
		boolean inside = isTouchInside(event);
		if (inside && !isTouchInside_) {
			isTouchInside_ = true;
			onTouchInside(event);
		} else if (!inside && isTouchInside_) {
			isTouchInside_ = false;
			onTouchOutside(event);
		}
		// Every move of a tracked touch is consumed, even one outside the control.
		return true;
	}
	
	@Override
	public boolean ccTouchesEnded(MotionEvent event) {
		if (!isTracking_)
			return false;
		// Cleared first, so callbacks from the delegate or onClicked already see the touch as
		// over.
		isTracking_ = false;
		if (delegate_ != null)
			delegate_.onControlTouchEnded(this, event);
		// Touched visuals are reset before any click, and the click then tests the release point
		// itself rather than isTouchInside_.
		if (isTouchInside_) {
			isTouchInside_ = false;
			onTouchOutside(event);
		}
		// A control hidden or disabled during the touch is not clicked.
		if (canTakeTouch() && isTouchInside(event))
			onClicked();
		return true;
	}
	
	@Override
	public boolean ccTouchesCancelled(MotionEvent event) {
		if (!isTracking_)
			return false;
		isTracking_ = false;
		if (delegate_ != null)
			delegate_.onControlTouchCancelled(this, event);
		if (isTouchInside_) {
			isTouchInside_ = false;
			onTouchOutside(event);
		}
		// A cancelled touch never clicks, even when it ends inside.
		return true;
	}
}
