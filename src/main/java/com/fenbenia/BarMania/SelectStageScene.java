/*
 * Builds the scene around a SelectStageLayer, marks the current game as the calendar game and
 * clears the resume flag.
 */
package com.fenbenia.BarMania;

import com.fenbenia.framework.CDEScene;

public class SelectStageScene extends CDEScene {
	public SelectStageScene() {
		SelectStageLayer layer = new SelectStageLayer();
		this.addChild(layer);
		MainGameLogic.sharedMainGameLogic().curGame = Define.CalenderGame;
		if (SaveDataControl.sharedSaveDataControl().isResumeGame == true) {
			SaveDataControl.sharedSaveDataControl().isResumeGame = false;
		}
	}
}
