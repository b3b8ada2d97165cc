/*
 * Builds the bartender screen from the main layer plus award, option, result, tutorial and ranking
 * layers, each stored on the main layer and added to the scene, with ranking hidden. It then binds
 * the layer to the shared BartenderLogic, resets and starts the round, marks the bartender game
 * current, stops the loading animation and starts the music.
 */
package com.fenbenia.BarMania;

import com.fenbenia.framework.CDEScene;
import com.fenbenia.framework.SoundMgr;

public class BartenderScene extends CDEScene {
	public BartenderScene() {
		
		GameControl.sharedGameControl().playerState = 0;
		
		// set layer
		
		BartenderLayer bartenderLayer = new BartenderLayer();
		addChild(bartenderLayer);
		
		bartenderLayer.awardPopUpLayer = new AwardPopUpLayer();
		addChild(bartenderLayer.awardPopUpLayer);
		
		// Option layer
		
		bartenderLayer.optionLayer = new OptionLayer();
		addChild(bartenderLayer.optionLayer);
		
		// Result layer
		
		bartenderLayer.resultLayer = new ResultLayer();
		addChild(bartenderLayer.resultLayer);
		
		// Tutorial
		
		bartenderLayer.tutorialLayer = new TutorialLayer();
		addChild(bartenderLayer.tutorialLayer);
		
		// Ranking 
		bartenderLayer.rankingLayer = new RankingLayer();
		addChild(bartenderLayer.rankingLayer);
		bartenderLayer.rankingLayer.setVisible(false);
		
		// init game
		
		BartenderLogic bartenderLogic = BartenderLogic.sharedBartenderLogic();
		// Must precede nextGame and startGame, whose story-mode path refreshes the layer.
		bartenderLogic.layer = bartenderLayer;
		bartenderLogic.nextGame();
		bartenderLogic.startGame();
		
		MainGameLogic.sharedMainGameLogic().curGame = Define.BartenderGame;
		
		GameControl.sharedGameControl().StopLoadingAnimation();

		SoundMgr.sharedSoundMgr().playBGM(Define.BGM_BARTENDER);
	}

}
