// Stand-in for the cocos2d-android engine: a text label (no drawing, the size is estimated).
package org.cocos2d.nodes;

import org.cocos2d.types.CGSize;

public class CCLabel extends CCSprite {
	public enum TextAlignment {
		LEFT, CENTER, RIGHT
	}

	protected String string_;
	protected CGSize dimensions_;
	protected TextAlignment alignment_;
	protected String fontName_;
	protected float fontSize_;

	public static CCLabel makeLabel(CharSequence text, CGSize dimensions, TextAlignment alignment, String fontName, float size) {
		return new CCLabel(text, dimensions, alignment, fontName, size);
	}

	/** dimensions may be null or zero: the size then follows the text. */
	public CCLabel(CharSequence text, CGSize dimensions, TextAlignment alignment, String fontName, float size) {
		boolean none = dimensions == null || (dimensions.width == 0 && dimensions.height == 0);
		dimensions_ = none ? null : CGSize.make(dimensions.width, dimensions.height);
		alignment_ = alignment;
		fontName_ = fontName;
		fontSize_ = size;
		setString(text);
	}

	/** Without dimensions the content size is estimated as chars x 0.6 x size by size. */
	public void setString(CharSequence text) {
		string_ = text.toString();
		if (dimensions_ != null)
			setContentSize(dimensions_);
		else
			setContentSize(CGSize.make(string_.length() * fontSize_ * 0.6f, fontSize_));
	}

	public String getString() {
		return string_;
	}
}
