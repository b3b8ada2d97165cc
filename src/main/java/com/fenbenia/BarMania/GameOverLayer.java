/*
 * Shows a still game-over screen with a header and two buttons: retry goes straight to stage
 * selection, and quit saves the game through MainGameLogic before returning to the main menu.
 * Nothing animates, so touch is turned on as soon as the layer is entered and running.
 */
package com.fenbenia.BarMania;

import com.fenbenia.framework.CDEControl;
import com.fenbenia.framework.CDESprite;
import com.fenbenia.framework.CDEUILayer;
import com.fenbenia.framework.Common;

public class GameOverLayer extends CDEUILayer {
	CDESprite bg = CDESprite.sprite("GameOver_BG");
	CDESprite imgHeader;
	ScaleButton btnRetry, btnQuit;
	
	public GameOverLayer(){
		Common.setPositionAlignCenterMiddle(this, bg);
		this.addChild(bg,1);

		imgHeader = CDESprite.sprite("GameOver");
		Common.setPositionAlignCenterYFromTop(this, imgHeader, 65);
		this.addChild(imgHeader,1);
		
		btnRetry = ScaleButton.button("Retry_btn");
		Common.setPositionAlignCenterYFromTop(this, btnRetry, 169);
		addChildControl(btnRetry,5);
		btnRetry.setSoundEffect(Define.SE_Click);
		
		btnQuit = ScaleButton.button("Quit_btn");
		Common.setPositionAlignCenterYFromTop(this, btnQuit, 222);
		addChildControl(btnQuit,5);
		btnQuit.setSoundEffect(Define.SE_Click);
		
		this.setVisible(true);
	}
	
	@Override
	public void onEnter() {
		super.onEnter();
		
		// Touch is enabled only once super.onEnter() leaves the layer running; the buttons then
		// take clicks through onControlClicked.
		if (isRunning()) {
			this.setIsTouchEnabled(true);
		}
	}
	
	@Override
	public void onControlClicked(CDEControl button) {
		if (btnRetry == button) {
			GameControl.sharedGameControl().ReplaceScene(GameControl.SceneType.SelectStageSceneType);
		} else if (btnQuit == button) {
			MainGameLogic.sharedMainGameLogic().saveGame();
			GameControl.sharedGameControl().ReplaceScene(GameControl.SceneType.MainMenuSceneType);
		}
	}
}
