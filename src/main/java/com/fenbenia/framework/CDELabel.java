package com.fenbenia.framework;

import org.cocos2d.nodes.CCLabel;
import org.cocos2d.types.CGSize;

/**
 * A text label, either wrapped inside a fixed box or sized to its text.
 */
public class CDELabel extends CCLabel {
	/**
	 * Text wrapped and aligned inside a box of the given dimensions.
	 */
	public static CDELabel makeLabel(String text, CGSize dimensions, CCLabel.TextAlignment alignment, String fontName, float fontSize) {
		return new CDELabel(text, dimensions, alignment, fontName, fontSize);
	}
	
	/**
	 * A single line sized to its text.
	 */
	public static CDELabel makeLabel(String text, String fontName, float fontSize) {
		// Zero dimensions give no box to wrap in; the alignment is passed only because the
		// constructor needs one.
		return new CDELabel(text, CGSize.zero(), CCLabel.TextAlignment.CENTER, fontName, fontSize);
	}
	
	public CDELabel(String text, CGSize dimensions, CCLabel.TextAlignment alignment, String fontName, float fontSize) {
		super(text, dimensions, alignment, fontName, fontSize);
	}
}
