/*
 * Builds the scene around one GameEndingLayer and sets MainGameLogic's curGame to
 * Define.CalenderGame.
 */
package com.fenbenia.BarMania;

import com.fenbenia.framework.CDEScene;

public class GameEndingScene extends CDEScene {

	public GameEndingScene(){	
		GameEndingLayer l = new GameEndingLayer();
		addChild(l);
		
		MainGameLogic.sharedMainGameLogic().curGame = Define.CalenderGame;
	}
	
}
