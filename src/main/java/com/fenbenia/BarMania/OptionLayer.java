/*
 * A popup panel that works in two modes: an options dialog with an OK button, and a pause dialog
 * with Resume and Quit buttons; both modes show background-music and sound-effect toggles. It
 * starts hidden, and the owner sets a delegate with SetParent and then calls ShowOption or
 * ShowPause. Each show reads the current toggle states from SoundMgr, and each toggle change
 * writes straight back to SoundMgr. Every button action turns touch off, and closing from options
 * mode runs a shrink animation that hides the layer and saves the game when it ends.
 */
package com.fenbenia.BarMania;

import com.fenbenia.framework.CDECheckButton;
import com.fenbenia.framework.CDEControl;
import com.fenbenia.framework.CDESprite;
import com.fenbenia.framework.CDESpriteFrame;
import com.fenbenia.framework.CDEUILayer;
import com.fenbenia.framework.Common;
import com.fenbenia.framework.SoundMgr;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCScaleTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.nodes.CCAnimation;

public class OptionLayer extends CDEUILayer {
	/**
	 * Callbacks for the owner: Resume is called after the game resumes, and QuitToMainMenu is
	 * called when OK is pressed in options mode.
	 */
	interface OptionLayerDelegate {
		void Resume();
		void QuitToMainMenu();
	}
	OptionLayerDelegate parentLayer;
	/**
	 * Set to 0 by ShowOption and 1 by ShowPause; nothing in this class reads it.
	 */
	int type;
	CDESprite imgHeader;
	CheckButton btnBGM;
	CheckButton btnSE;
	ScaleButton btnResume;
	ScaleButton btnQuit;
	ScaleButton btnOK;
	
	public OptionLayer() {
		CDESprite imgBG = CDESprite.sprite("Box_BG");
		Common.setPositionAlignCenterYFromTop(this, imgBG, 94);
		addChild(imgBG);
		
		imgHeader = CDESprite.sprite("Box_Option");
		Common.setPositionAlignCenterYFromTop(this, imgHeader, 51);
		// The animation is used only to store two header frames: ShowOption selects frame 0 and
		// ShowPause selects frame 1 through setDisplayFrame.
		CCAnimation AniHeader = CCAnimation.animation("AniHeader", 1f);
		
		AniHeader.addFrame(CDESpriteFrame.spriteFrame("Box_Option"));
		AniHeader.addFrame(CDESpriteFrame.spriteFrame("Box_pause"));
		
		imgHeader.addAnimation(AniHeader);
		addChild(imgHeader);
		
		btnBGM = CheckButton.button("BGM_off_btn", "BGM_on_btn");
		btnBGM.setSoundEffect(Define.SE_Select);
		addChildControl(btnBGM);
		btnSE = CheckButton.button("Sound_off_btn", "Sound_on_btn");
		btnSE.setSoundEffect(Define.SE_Select);
		addChildControl(btnSE);
		
		Common.setPositionAlignCenterYFromTop(this, btnBGM, 102);
		Common.setPositionAlignCenterYFromTop(this, btnSE, 137);
		
		btnResume = ScaleButton.button("Resume_Button");
		Common.setPositionFromLT(this, btnResume, 150, 223);
		btnResume.setSoundEffect(Define.SE_Click);
		addChildControl(btnResume);
		
		btnQuit = ScaleButton.button("Quit_Button");
		Helper.setPositionFromLTAlignRT(this, btnQuit, 264, 223);
		addChildControl(btnQuit);
		btnQuit.setSoundEffect(Define.SE_Click);
		
		btnOK = ScaleButton.button("Back_02_btn");
		Common.setPositionAlignCenterYFromTop(this, btnOK, 223);
		btnOK.setSoundEffect(Define.SE_Click);
		addChildControl(btnOK);
		
		// The layer stays hidden until ShowOption or ShowPause makes it visible.
		setVisible(false);
	}
	
	void SetParent(OptionLayerDelegate ParentLayer) {
		parentLayer = ParentLayer;
	}
	
	/**
	 * CCCallFunc calls this by name at the end of animationOut, so it must stay public and keep
	 * this exact name.
	 */
	public void animationOutEnd() {
		setVisible(false);
		SaveDataControl.sharedSaveDataControl().saveGame();
	}
	
	/**
	 * Waits 0.2 s, shrinks to scale 0 over 0.3 s and then calls animationOutEnd, so the layer
	 * hides about 0.5 s after the call.
	 */
	void animationOut() {
		CCAction action = CCSequence.actions(CCDelayTime.action(0.2f),
			CCScaleTo.action(0.3f, 0f),
			CCCallFunc.action(this, "animationOutEnd")
		);
		runAction(action);
	}
	
	void ShowOption() {
		type = 0;
		setVisible(true);
		setIsTouchEnabled(true);
		// Scale is reset to 0 so the bounce starts from nothing. Each step sets x and y
		// separately: y reaches 1 in the first step, while x goes 1.2, 0.8, 1.1, 0.9 and settles
		// at 1 after 1.3 s, counting the 0.2 s delay.
		setScale(0);
		
		CCAction action = CCSequence.actions(CCDelayTime.action(0.2f),
			CCScaleTo.action(0.3f, 1.2f, 1f),
			CCScaleTo.action(0.2f, 0.8f, 1f),
			CCScaleTo.action(0.2f, 1.1f, 1f),
			CCScaleTo.action(0.2f, 0.9f, 1f),
			CCScaleTo.action(0.2f, 1f, 1f)
		);
		runAction(action);
		
		btnOK.setVisible(true);
		btnQuit.setVisible(false);
		btnResume.setVisible(false);
		imgHeader.setDisplayFrame("AniHeader", 0);
		
		btnBGM.setChecked(SoundMgr.sharedSoundMgr().isBGMOn());
		btnSE.setChecked(SoundMgr.sharedSoundMgr().isSEOn());
	}
	
	/**
	 * No scale animation runs here, so the layer appears at the scale it already has.
	 */
	void ShowPause() {
		type = 1;
		setVisible(true);
		setIsTouchEnabled(true);
		btnOK.setVisible(false);
		btnQuit.setVisible(true);
		btnResume.setVisible(true);
		imgHeader.setDisplayFrame("AniHeader", 1);
		
		btnBGM.setChecked(SoundMgr.sharedSoundMgr().isBGMOn());
		btnSE.setChecked(SoundMgr.sharedSoundMgr().isSEOn());
	}
	
	// Handle OnCheckChanged !!!!

	@Override
	public void onButtonCheckChanged(CDECheckButton button) {
		// The button's checked state goes straight to SoundMgr. The button is matched by reference
		// against the two toggles, and any other button is ignored.
		boolean isOn = button.checked();
		if (button == btnBGM) {
			SoundMgr.sharedSoundMgr().setBGM(isOn);
		} else if (button == btnSE) {
			SoundMgr.sharedSoundMgr().setSE(isOn);
		}
	}
	
	// Handle ControlClicked !!!!

	void Resume() {
		// Resumes the game through GameControl and hides the layer, then notifies the owner only
		// if one has been set.
		GameControl.sharedGameControl().ResumeGame();
		setVisible(false);
		if (parentLayer != null)
			parentLayer.Resume();
	}
	
	@Override
	public void onControlClicked(CDEControl control) {
		// Each branch turns touch off after it acts, so later taps are ignored until a Show method
		// turns touch back on.
		if (control == btnResume) {
			Resume();
			setIsTouchEnabled(false);
		} else if (control == btnQuit) {
			// The save is written before the scene is replaced with the main menu.
			SaveDataControl.sharedSaveDataControl().saveGame();
			GameControl.sharedGameControl().ReplaceScene(GameControl.SceneType.MainMenuSceneType);
			GameControl.sharedGameControl().ResumeGame();
			setIsTouchEnabled(false);
		} else if (control == btnOK) {
			// The shrink animation saves the game only when it ends, but the owner's
			// QuitToMainMenu runs right away, before the animation finishes.
			animationOut();
			parentLayer.QuitToMainMenu();
			setIsTouchEnabled(false);
		}
	}
}
