/*
 * Sets up a bar game scene by resetting the player state and adding BarLayer plus its overlay
 * layers, each added later so it draws above the earlier ones. Each overlay is stored in a field
 * of BarLayer or its ShopLayer. Only after that does BarLogic get the layer and start the next
 * game. The game is saved in story and survival modes only.
 */
package com.fenbenia.BarMania;

import com.fenbenia.framework.CDEScene;

public class BarScene extends CDEScene {

	public BarScene() {
		GameControl.sharedGameControl().playerState = 0;
		
		BarLayer layer = new BarLayer();
		addChild(layer);

		layer.shopLayer = new ShopLayer();
		addChild(layer.shopLayer);
		// The shop gets BarLayer as its parent so it can report back to it.
		layer.shopLayer.SetParent(layer);
		
		layer.shopLayer.shopPopUpLayer = new ShopPopUpLayer();
		addChild(layer.shopLayer.shopPopUpLayer);

		layer.shopLayer.shopSingerLayer = new ShopSingerLayer();
		addChild(layer.shopLayer.shopSingerLayer);
	
		layer.shopLayer.shopClaireLayer = new ShopClaireLayer();
		addChild(layer.shopLayer.shopClaireLayer);
				
		layer.handleLayer = new HandleLayer();
		addChild(layer.handleLayer);
		
		layer.resultLayer = new ResultLayer();
		addChild(layer.resultLayer);
		
		layer.awardPopUpLayer = new AwardPopUpLayer();
		addChild(layer.awardPopUpLayer);
		
		layer.tutorialLayer = new TutorialLayer();
		addChild(layer.tutorialLayer);
		
		layer.tutorialPopUpLayer = new TutorialPopUpLayer();
		addChild(layer.tutorialPopUpLayer);
		
		layer.optionLayer = new OptionLayer();
		addChild(layer.optionLayer);
		
		layer.rankingLayer = new RankingLayer();
		addChild(layer.rankingLayer);
		// The ranking overlay starts hidden; the other layers set up their own visibility.
		layer.rankingLayer.setVisible(false);
		
		BarLogic gameLogic = BarLogic.sharedBarLogic();
		
		// BarLogic needs this layer set before nextGame and startGame run.
		gameLogic.barLayer = layer;
		
		gameLogic.nextGame();
		gameLogic.startGame();
		
		MainGameLogic mainGame = MainGameLogic.sharedMainGameLogic();
		
		// The current game is recorded before saving.
		mainGame.curGame = Define.BarGame;
		if(mainGame.curMode == Define.GAME_MODE_STORY || mainGame.curMode == Define.GAME_MODE_SURVIVAL)
			gameLogic.saveGame();
	}

}
