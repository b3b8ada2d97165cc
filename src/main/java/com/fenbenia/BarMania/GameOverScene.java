/*
 * Builds the scene around one GameOverLayer and sets MainGameLogic's curGame to
 * Define.CalenderGame.
 */
package com.fenbenia.BarMania;

import com.fenbenia.framework.CDEScene;

public class GameOverScene extends CDEScene {
	public GameOverScene(){		
		GameOverLayer l = new GameOverLayer();
		addChild(l);
		
		MainGameLogic.sharedMainGameLogic().curGame = Define.CalenderGame;
	}
	
}
