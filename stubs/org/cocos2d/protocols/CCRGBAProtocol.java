// Stand-in for the cocos2d-android engine: nodes with a colour and an opacity.
package org.cocos2d.protocols;

import org.cocos2d.types.ccColor3B;

public interface CCRGBAProtocol {
	void setColor(ccColor3B color);

	ccColor3B getColor();

	int getOpacity();

	void setOpacity(int opacity);

	void setOpacityModifyRGB(boolean modify);

	boolean doesOpacityModifyRGB();
}
