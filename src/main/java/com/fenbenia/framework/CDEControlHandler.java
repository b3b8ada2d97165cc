package com.fenbenia.framework;

import android.view.MotionEvent;

/**
 * Receives a control's touch callbacks; CDEUILayer forwards them to its own methods.
 */
public interface CDEControlHandler {
	/**
	 * Asked when a touch begins inside the control; the control takes the touch only on true.
	 */
	boolean shouldControlCaptureTouch(CDEControl control, MotionEvent event);
	
	/**
	 * Called only after the control has taken the touch, before onTouchInside.
	 */
	void onControlTouchBegan(CDEControl control, MotionEvent event);
	
	void onControlTouchMoved(CDEControl control, MotionEvent event);
	
	/**
	 * Also called for a release outside the control; onControlClicked follows only inside.
	 */
	void onControlTouchEnded(CDEControl control, MotionEvent event);
	
	void onControlTouchCancelled(CDEControl control, MotionEvent event);
	
	/**
	 * A touch the control took was released inside it.
	 */
	void onControlClicked(CDEControl control);
}
