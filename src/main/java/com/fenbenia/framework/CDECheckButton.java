package com.fenbenia.framework;

import org.cocos2d.nodes.CCSpriteFrame;

/**
 * A button with an unchecked and a checked frame. Each click toggles it and tells its delegate,
 * if that is a CDECheckButtonHandler; setChecked changes the state without telling anyone.
 */
public class CDECheckButton extends CDEButton {
	public interface CDECheckButtonHandler {
		void onButtonCheckChanged(CDECheckButton button);
	}
	
	protected boolean checked_ = false;
	
	public static CDECheckButton button(String uncheckedImageID, String checkedImageID) {
		return new CDECheckButton(uncheckedImageID, checkedImageID);
	}
	
	public static CDECheckButton button(CCSpriteFrame uncheckedFrame, CCSpriteFrame checkedFrame) {
		return new CDECheckButton(uncheckedFrame, checkedFrame);
	}
	
	/**
	 * The frames go into the button's frame list, unchecked at index 0 and checked at index 1.
	 */
	public CDECheckButton(final CCSpriteFrame uncheckedFrame, final CCSpriteFrame checkedFrame) {
		super(uncheckedFrame, checkedFrame);
	}
	
	public CDECheckButton(final String uncheckedImageID, final String checkedImageID) {
		super(uncheckedImageID, checkedImageID);
	}
	
	public boolean checked() {
		return checked_;
	}
	
	public void setChecked(boolean checked) {
		checked_ = checked;
		// Index 1 holds the checked frame and index 0 the unchecked one; no handler is told here.
		sprDisplay_.setDisplayFrame(sprFrameDisplayFrames_.get(checked_ ? 1 : 0));
	}
	
	/**
	 * The frames show the check state, so a touch does not swap them.
	 */
	@Override
	public void setDisplayTouchedFrame() {
	}
	
	/**
	 * Likewise on release, the frame stays on the check state.
	 */
	@Override
	public void setDisplayUntouchedFrame() {
	}
	
	@Override
	protected void onClicked() {
		// The state flips before the handler runs, so onButtonCheckChanged reads the new state
		// through checked().
		setChecked(!checked_);
		if (delegate_ instanceof CDECheckButtonHandler)
			((CDECheckButtonHandler) delegate_).onButtonCheckChanged(this);
		// The plain click reaches the delegate last, after the check state and the handler.
		super.onClicked();
	}
}
