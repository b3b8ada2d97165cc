/*
 * A scene whose only content is a HelpLayer.
 */
package com.fenbenia.BarMania;

import com.fenbenia.framework.CDEScene;

public class HelpScene extends CDEScene {
	public HelpScene() {
		HelpLayer helpLayer = new HelpLayer();
		addChild(helpLayer);
	}
}
