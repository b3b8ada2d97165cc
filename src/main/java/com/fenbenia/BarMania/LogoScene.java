/*
 * A scene whose only content is a LogoLayer.
 */
package com.fenbenia.BarMania;

import com.fenbenia.framework.CDEScene;

public class LogoScene extends CDEScene {
	public LogoScene() {
		LogoLayer logoLayer = new LogoLayer();
		addChild(logoLayer);
	}
}
