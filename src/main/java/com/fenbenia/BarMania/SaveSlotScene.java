/*
 * Scene that holds a single SaveSlotLayer, which does all the work.
 */
package com.fenbenia.BarMania;

import com.fenbenia.framework.CDEScene;

public class SaveSlotScene extends CDEScene {
	public SaveSlotScene() {
		addChild(new SaveSlotLayer());
	}
}
