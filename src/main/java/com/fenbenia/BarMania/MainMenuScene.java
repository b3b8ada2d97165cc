/*
 * Assembles the main menu: resets player state and the current game and mode in the shared game
 * logic, adds a MainMenuLayer and then an OptionLayer, and links the option layer into the menu
 * layer.
 */
package com.fenbenia.BarMania;

import com.fenbenia.framework.CDEScene;

public class MainMenuScene extends CDEScene
{
	public MainMenuScene()
	{
		GameControl.sharedGameControl().playerState = 0;
		
		MainMenuLayer mainMenuLayer = new MainMenuLayer();
		
		addChild(mainMenuLayer);
		
		OptionLayer optionLayer = new OptionLayer();
		
		addChild(optionLayer);
		
		mainMenuLayer.optionLayer = optionLayer;
		
		GameControl.sharedGameControl().StopLoadingAnimation();
		
		MainGameLogic.sharedMainGameLogic().curGame = Define.NULLGame;
		MainGameLogic.sharedMainGameLogic().curMode = Define.GAME_MODE_NULL;
		
		MainGameLogic mainGame = MainGameLogic.sharedMainGameLogic();
		
		mainGame.resetGame();
	}
}
