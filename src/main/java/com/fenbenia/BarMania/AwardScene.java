/*
 * A scene that holds a single AwardLayer.
 */
package com.fenbenia.BarMania;

import com.fenbenia.framework.CDEScene;

public class AwardScene extends CDEScene {

	public AwardScene() {
		AwardLayer layer = new AwardLayer();
		addChild(layer);
	}

}
