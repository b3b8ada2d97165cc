/*
 * Shows three save slots for the current game mode, lets the player start, load or delete a save,
 * and then leaves for the next scene. The constructor builds every sprite and button, refresh
 * fills each slot from SaveDataControl, and onEnter starts animationIn, which slides the slots in
 * and turns touch on through animationInEnd. Clicks arrive in onControlClicked: New and Load set
 * the shared save index and call animationOut, whose animationOutEnd picks the next scene, while
 * Delete goes through a confirmation popup. The fields curSlot and isBack carry the player's
 * choice from the click to these later callbacks.
 */
package com.fenbenia.BarMania;

import android.util.Log;
import android.view.MotionEvent;

import com.fenbenia.framework.CDEControl;
import com.fenbenia.framework.CDELabel;
import com.fenbenia.framework.CDELabelAtlas;
import com.fenbenia.framework.CDESprite;
import com.fenbenia.framework.CDEUILayer;
import com.fenbenia.framework.Common;

import java.util.Calendar;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.actions.base.CCRepeatForever;
import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCFadeOut;
import org.cocos2d.actions.interval.CCMoveBy;
import org.cocos2d.actions.interval.CCScaleBy;
import org.cocos2d.actions.interval.CCScaleTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccColor3B;

public class SaveSlotLayer extends CDEUILayer {
	/**
	 * Slots per mode; story uses save indices 0 to 2, and other modes add a hard-coded 3, so
	 * indices 3 to 5 assume this count stays 3.
	 */
	final static int NUM_SLOT = 3;
	/**
	 * Index 0 is the day background and index 1 the night one; the constructor leaves exactly one
	 * of them visible.
	 */
	CDESprite[] bg = new CDESprite[2];
	/**
	 * Index 0 is used in story mode and index 1 in any other mode; animationIn shows one, and
	 * animationOut shrinks whichever is visible.
	 */
	CDESprite[] title = new CDESprite[2];
	CDESprite[] slot = new CDESprite[NUM_SLOT];
	CDELabel[] lblDateTime = new CDELabel[NUM_SLOT];
	CDELabelAtlas[] lblDay = new CDELabelAtlas[NUM_SLOT];
	CDELabelAtlas[] lblCash = new CDELabelAtlas[NUM_SLOT];
	ScaleButton[] btnNew = new ScaleButton[NUM_SLOT];
	ScaleButton[] btnLoad = new ScaleButton[NUM_SLOT];
	ScaleButton[] btnDelete = new ScaleButton[NUM_SLOT];
	CDESprite popup, popupHeader;
	CDELabel lblpopup;
	ScaleButton btnYes, btnNo;
	
	/**
	 * Distance each slot travels when it slides in from the right or out to the right.
	 */
	float winWidth;
	ScaleButton btnBack;
	/**
	 * Slot 0 to 2 of the delete button that opened the popup, stored without the mode offset;
	 * btnYes adds 3 outside story mode.
	 */
	int curSlot;
	/**
	 * Set only by the back button, so animationOutEnd returns to the main menu instead of entering
	 * the game.
	 */
	boolean isBack;
	
	public SaveSlotLayer() {
		bg[0] = CDESprite.sprite("Map_UIBG");
		Common.setPositionAlignCenterMiddle(this, bg[0]);
		addChild(bg[0]);
		bg[0].setVisible(false);

		bg[1] = CDESprite.sprite("Map_UIBG02");
		Common.setPositionAlignCenterMiddle(this, bg[1]);
		addChild(bg[1]);
		bg[1].setVisible(false);

		title[0] = CDESprite.sprite("Story_Tital");
		Common.setPositionAlignCenterYFromTop(this, title[0], 2);
		addChild(title[0]);
		title[0].setVisible(false);

		title[1] = CDESprite.sprite("Survival_Tital");
		Common.setPositionAlignCenterYFromTop(this, title[1], 2);
		addChild(title[1]);
		title[1].setVisible(false);
		
		// Popup
		popup = CDESprite.sprite("Box_BG");
		// Z-order 4 puts the popup above the slots and the back button, which are added at lower
		// orders.
		addChild(popup, 4);
		Common.setPositionAlignCenterMiddle(this, popup);
		
		popupHeader = CDESprite.sprite("Box_BG_02");
		popup.addChild(popupHeader, 4);
		Common.setPositionAlignCenterYFromTop(popup, popupHeader, -(popupHeader.getContentSizeRef().height));
		
		lblpopup = CDELabel.makeLabel("WWWWWWWWWWWW", CGSize.make(200, 240), CCLabel.TextAlignment.CENTER, "Arial", 14);
		lblpopup.setColor(ccColor3B.ccWHITE);
		Common.setPositionAlignCenterYFromTop(popup, lblpopup, 40);
		popup.addChild(lblpopup, 2);
		lblpopup.setString("确定要删除此存档？");
		
		btnYes = ScaleButton.button("MOK_btn");
		btnYes.setPosition(72, 27);
		btnYes.setSoundEffect(Define.SE_Click);
		popup.addChild(btnYes, 3);
		
		btnNo = ScaleButton.button("Cancel_btn");
		btnNo.setPosition(186, 27);
		btnNo.setSoundEffect(Define.SE_Click);
		popup.addChild(btnNo, 3);
		
		popup.setVisible(false);
		// Popup end
		
		btnYes.setIsTouchEnabled(false);
		// Yes and No stay untouchable until popupInEnd runs, so a tap while the popup is hidden or
		// still growing can't confirm a delete.
		btnYes.setIsTouchExclusive(true);
		btnYes.setDelegate(getControlHandler());
		btnNo.setIsTouchEnabled(false);
		btnNo.setIsTouchExclusive(true);
		btnNo.setDelegate(getControlHandler());

		winWidth = CCDirector.sharedDirector().winSize().width;
		// Example with winWidth 480: slotWidth is 160, so the slots start at x 560, 720 and 880
		// and land at 80, 240 and 400 after animationIn moves them by -480.
		float slotWidth = winWidth/3.0f;

		// Slots start one screen width to the right and slide in later
		for(int i=0;i<NUM_SLOT;i++) {
			slot[i] = CDESprite.sprite(String.format("Save%d_BG", i+1));
			slot[i].setPosition((slotWidth/2.0f) + (i*slotWidth) + winWidth, Common.getYFromTop(this, slot[i], 24));
			addChild(slot[i]);
			
			lblDateTime[i] = CDELabel.makeLabel("2009-06-17, 40:03",
					CGSize.make(320, 24), 
					CCLabel.TextAlignment.LEFT, 
					"Arial", 
					13);
			lblDateTime[i].setPosition(171, 69);
			lblDateTime[i].setColor(ccColor3B.ccc3(80, 80, 80));
			slot[i].addChild(lblDateTime[i], 1);
			
			lblDay[i] = CDELabelAtlas.label("666", "number_set1", 16, 20, 14, '0');
			lblDay[i].setPosition(80, 151);
			slot[i].addChild(lblDay[i], 1);
			
			lblCash[i] = CDELabelAtlas.label("66666", "number_set2", 14, 16, 11, '0');
			lblCash[i].setPosition(80, 115);
			slot[i].addChild(lblCash[i], 1);
			
			btnNew[i] = ScaleButton.button("New_btn");
			// New and Load share the top-left anchor (8,55), turned into a centre point from each
			// button's size, so they overlap; refresh shows only one of them, and
			// shouldControlCaptureTouch ignores the hidden one.
			btnNew[i].setPosition(CGPoint.ccpAdd(CGPoint.ccp(8, 55), 
					CGPoint.ccp(btnNew[i].getContentSizeRef().width/2, -btnNew[i].getContentSizeRef().height/2)));
			slot[i].addChild(btnNew[i], 1);			
			btnNew[i].setSoundEffect(Define.SE_Click);
			
			btnLoad[i] = ScaleButton.button("Load_btn");
			btnLoad[i].setPosition(CGPoint.ccpAdd(CGPoint.ccp(8, 55), 
					CGPoint.ccp(btnLoad[i].getContentSizeRef().width/2, -btnLoad[i].getContentSizeRef().height/2)));
			slot[i].addChild(btnLoad[i], 1);			
			btnLoad[i].setSoundEffect(Define.SE_Click);
			
			btnDelete[i] = ScaleButton.button("Delete_btn");
			btnDelete[i].setPosition(CGPoint.ccpAdd(CGPoint.ccp(82, 55),
					CGPoint.ccp(btnDelete[i].getContentSizeRef().width/2, -btnDelete[i].getContentSizeRef().height/2)));
			slot[i].addChild(btnDelete[i], 1);			
			btnDelete[i].setSoundEffect(Define.SE_Click);

			btnNew[i].setDelegate(getControlHandler());
			
			btnLoad[i].setDelegate(getControlHandler());
			
			btnDelete[i].setDelegate(getControlHandler());
		}
		
		btnBack = ScaleButton.button("Back_btn");
		Helper.setPositionFromLTAlignRB(this, btnBack, 398, 266);
		addChildControl(btnBack, 1);
		btnBack.setSoundEffect(Define.SE_Click);
		btnBack.setVisible(false);
		// Hidden at scale 0 until animationIn grows it; its action chain is also what fires
		// animationInEnd.
		btnBack.setScale(0);
		
		// Night BG
		if(Calendar.getInstance().get(Calendar.HOUR_OF_DAY)>=18) {
			bg[0].setVisible(false);
			bg[1].setVisible(true);
		} else {
			bg[0].setVisible(true);
			bg[1].setVisible(false);
		}
		
		refresh();
		
		isBack = false;
	}

	/**
	 * Rewrites every slot's labels and buttons from the saved data for the current mode; it runs
	 * at construction and again after a delete, so a cleared slot switches to its New button.
	 */
	void refresh() {
		SaveDataControl dataControl = SaveDataControl.sharedSaveDataControl();
		
		for(int i=0;i<NUM_SLOT;i++) {
			MainGameLogic logic = MainGameLogic.sharedMainGameLogic();
			
			GameSaveSlot curSlot;
			
			// Mode 1 uses save slots 0-2, the other mode uses slots 3-5
			if(logic.curMode == Define.GAME_MODE_STORY) {
				curSlot = dataControl.getSaveSlot(i);
			} else {
				curSlot = dataControl.getSaveSlot(i+3);
			}
			
			if(curSlot.haveSaved) {
				lblDateTime[i].setString(curSlot.dateStr);
				
				// Story days are shown one-based, so a dayComplete of 4 reads "5"; once a story
				// save reaches 30 completed days the raw count is shown, so 30 reads "30" and not
				// "31". Other modes always add one.
				if(curSlot.dayComplete >= 30 && 
						logic.curMode == Define.GAME_MODE_STORY) 
				{
					lblDay[i].setString(String.format("%d", curSlot.dayComplete));
				} else {
					lblDay[i].setString(String.format("%d", curSlot.dayComplete+1));
				}
				
				lblCash[i].setString(String.format("%d", curSlot.cash));
				btnNew[i].setVisible(false);
				btnLoad[i].setVisible(true);
				btnDelete[i].setVisible(true);
			} else {
				// An empty slot blanks all three labels and offers only New.
				lblDateTime[i].setString("");
				lblDay[i].setString("");
				lblCash[i].setString("");
				btnNew[i].setVisible(true);
				btnLoad[i].setVisible(false);
				btnDelete[i].setVisible(false);				
			}
		}
	}
	
	@Override
	public void onEnter() {
		super.onEnter();
		
		if(isRunning()){
			animationIn();
		}
	}
	
	/**
	 * Reached by name through the CCCallFunc at the end of animationIn, so it must keep this name
	 * and stay public; it turns touch on and starts an endless pulse on the title, up to 1.1x in
	 * 0.3 s and back.
	 */
	public void animationInEnd() {
		setIsTouchEnabled(true);
		
		MainGameLogic logic = MainGameLogic.sharedMainGameLogic();

		if(logic.curMode == Define.GAME_MODE_STORY) {
	    	CCScaleBy scaleBy = CCScaleBy.action(0.3f, 1.1f);
			CCAction scaleTo = CCRepeatForever.action(CCSequence.actions(scaleBy, scaleBy.reverse()));
			
			title[0].runAction(scaleTo);
		} else {
	    	CCScaleBy scaleBy = CCScaleBy.action(0.3f, 1.1f);
			CCAction scaleTo = CCRepeatForever.action(CCSequence.actions(scaleBy, scaleBy.reverse()));
			
			title[1].runAction(scaleTo);
		}
	}
	
	/**
	 * The two branches differ only in which title they show. Timeline: the slots move left
	 * starting at 0.2, 0.5 and 0.8 s, 0.3 s each, so the last lands at 1.1 s; btnBack grows from
	 * 0.2 to 0.5 s and fires animationInEnd at 1.1 s; the title grows from 0.9 to 1.2 s.
	 */
	void animationIn() {
		MainGameLogic logic = MainGameLogic.sharedMainGameLogic();

		if(logic.curMode == Define.GAME_MODE_STORY) {
			title[1].setVisible(false);
			title[1].setScale(0);
			title[0].setVisible(true);
			title[0].setScale(0);
			
			CCAction scaleTo = CCSequence.actions(CCDelayTime.action(0.9f), CCScaleTo.action(0.3f, 1f));
			
			title[0].runAction(scaleTo);
			
			for(int i=0;i<NUM_SLOT;i++) {
				scaleTo = CCSequence.actions(CCDelayTime.action(0.2f + (i*0.3f)), CCMoveBy.action(0.3f, CGPoint.ccp(-winWidth, 0)));
				slot[i].runAction(scaleTo);
			}

			btnBack.setVisible(true);
			btnBack.setScale(0);
			
			scaleTo = CCSequence.actions(CCDelayTime.action(0.2f), CCScaleTo.action(0.3f, 1f), 
					CCDelayTime.action(0.6f), CCCallFunc.action(this, "animationInEnd"));

			btnBack.runAction(scaleTo);
		} else {
			title[0].setVisible(false);
			title[0].setScale(0);
			title[1].setVisible(true);
			title[1].setScale(0);

			CCAction scaleTo = CCSequence.actions(CCDelayTime.action(0.9f), CCScaleTo.action(0.3f, 1f));
			title[1].runAction(scaleTo);
			
			for(int i=0;i<NUM_SLOT;i++) {
				scaleTo = CCSequence.actions(CCDelayTime.action(0.2f + (i*0.3f)), CCMoveBy.action(0.3f, CGPoint.ccp(-winWidth, 0)));
				slot[i].runAction(scaleTo);
			}

			btnBack.setVisible(true);
			btnBack.setScale(0);
			
			scaleTo = CCSequence.actions(CCDelayTime.action(0.2f), CCScaleTo.action(0.3f, 1f), 
					CCDelayTime.action(0.6f), CCCallFunc.action(this, "animationInEnd"));

			btnBack.runAction(scaleTo);
		}
	}
	
	/**
	 * Reached by name through the CCCallFunc at the end of animationOut; it chooses the next
	 * scene.
	 */
	public void animationOutEnd() {
		if(isBack) {
			GameControl.sharedGameControl().ReplaceScene(GameControl.SceneType.MainMenuSceneType);
		} else {
			MainGameLogic logic = MainGameLogic.sharedMainGameLogic();
			
			// isResumeGame is true only after Load, when SaveDataControl has already read the
			// slot, so MainGameLogic applies that data here before the scene is chosen.
			if(SaveDataControl.sharedSaveDataControl().isResumeGame) {
				logic.loadGame();
			}
			
			// A resumed story game returns to the scene named by the restored curGame, falling
			// back to stage select; a new story game opens the story scene. Survival goes to the
			// bar scene whether new or loaded.
			if(logic.curMode == Define.GAME_MODE_STORY) {
				if(SaveDataControl.sharedSaveDataControl().isResumeGame) {
					if(MainGameLogic.sharedMainGameLogic().curGame == Define.BartenderGame) {
						GameControl.sharedGameControl().ReplaceScene(GameControl.SceneType.BartenderSceneType);
					} else if(MainGameLogic.sharedMainGameLogic().curGame == Define.BarGame) {
						GameControl.sharedGameControl().ReplaceScene(GameControl.SceneType.BarSceneType);
					} else {
						GameControl.sharedGameControl().ReplaceScene(GameControl.SceneType.SelectStageSceneType);
					}
				} else {
					GameControl.sharedGameControl().ReplaceScene(GameControl.SceneType.StorySceneType);
				}
			} else if(logic.curMode == Define.GAME_MODE_SURVIVAL) {
				GameControl.sharedGameControl().ReplaceScene(GameControl.SceneType.BarSceneType);
			}
		}
	}
	
	/**
	 * Touch goes off first so that a second click can't start another exit.
	 */
	void animationOut() {
		setIsTouchEnabled(false);
		
		for(int i=0;i<2;i++) {
			if(title[i].getVisible()) {
				// The endless title pulse is stopped so it can't fight the shrink.
				title[i].stopAllActions();
				CCAction scaleTo = CCSequence.actions(CCDelayTime.action(0.2f), CCScaleTo.action(0.3f, 0));
				title[i].runAction(scaleTo);
			}
		}

		// Slots leave in reverse order: slot 2 at 0.2 s, slot 1 at 0.5 s and slot 0 at 0.8 s, the
		// last one gone at 1.1 s.
		for(int i=0;i<NUM_SLOT;i++)	{
			CCAction moveBy = CCSequence.actions(CCDelayTime.action(0.2f + (i*0.3f)), 
					CCMoveBy.action(0.3f, CGPoint.ccp(winWidth, 0)));
			slot[(NUM_SLOT-i)-1].runAction(moveBy);
		}
		// btnBack shrinks from 0.9 to 1.2 s and only then calls animationOutEnd, so the scene
		// changes after everything is off screen; this chain is the only one that reaches
		// animationOutEnd.
		if(btnBack.getVisible()) {
			CCAction scaleTo = CCSequence.actions(CCDelayTime.action(0.9f), CCScaleTo.action(0.3f, 0),
					CCCallFunc.action(this, "animationOutEnd"));
			btnBack.runAction(scaleTo);
		}
	}
	/**
	 * Called through CCCallFunc once the popup has settled; from here on Yes and No can be
	 * pressed.
	 */
	public void popupInEnd() {
		btnYes.setIsTouchEnabled(true);
		btnNo.setIsTouchEnabled(true);
	}

	/**
	 * The back button and every slot button are disabled so only the popup reacts; the popup
	 * overshoots to 1.1x in 0.2 s and then settles to 1 in 0.1 s.
	 */
	void popupIn() {
		popup.setVisible(true);
		btnBack.setIsTouchEnabled(false);
		for(int i=0;i<NUM_SLOT;i++) {
			btnNew[i].setIsTouchEnabled(false);
			btnLoad[i].setIsTouchEnabled(false);
			btnDelete[i].setIsTouchEnabled(false);
		}
		// Opacity is restored because popupOut fades the popup out; without this a second delete
		// would open an invisible popup.
		popup.setOpacity(255);
		popup.setScale(0);
		
		CCAction scaleTo = CCSequence.actions(CCScaleTo.action(0.2f, 1.1f), CCScaleTo.action(0.1f, 1),
				CCCallFunc.action(this, "popupInEnd"));
		popup.runAction(scaleTo);
	}

	/**
	 * Re-enables every button that popupIn disabled, hidden ones included, which
	 * shouldControlCaptureTouch still filters out.
	 */
	public void popupOutEnd() {
		popup.setVisible(false);
	    btnBack.setIsTouchEnabled(true);
		for(int i=0;i<NUM_SLOT;i++) {
			btnNew[i].setIsTouchEnabled(true);
			btnLoad[i].setIsTouchEnabled(true);
			btnDelete[i].setIsTouchEnabled(true);
		}
	}
	
	/**
	 * Yes and No are disabled at once so a second tap during the 0.2 s exit does nothing; the
	 * shrink and the fade run together, and the shrink's sequence calls popupOutEnd.
	 */
	void popupOut() {
		btnYes.setIsTouchEnabled(false);
		btnNo.setIsTouchEnabled(false);
		
		CCAction scaleTo = CCSequence.actions(CCScaleTo.action(0.2f, 0), CCCallFunc.action(this, "popupOutEnd"));
		popup.runAction(scaleTo);
		CCAction fadeOut = CCFadeOut.action(0.2f);
		popup.runAction(fadeOut);
	}
	
	@Override
	public boolean shouldControlCaptureTouch(CDEControl control, MotionEvent event) {
		// A hidden control never captures a touch, which matters because New and Load sit at the
		// same spot in each slot.
		return (control.getVisible() && super.shouldControlCaptureTouch(control, event));
	}
	
	@Override
	public void onControlClicked(CDEControl control) {
		for(int i=0;i<NUM_SLOT;i++) 
		{
			// New sets the shared save index (slot i in story mode, i+3 otherwise), resets the
			// game state, marks a fresh start and creates the slot before leaving.
			if(control == btnNew[i]) {
				MainGameLogic logic = MainGameLogic.sharedMainGameLogic();

				if(logic.curMode == Define.GAME_MODE_STORY) {
					SaveDataControl.sharedSaveDataControl().index = i;
				} else {
					SaveDataControl.sharedSaveDataControl().index = i+3;
				}
				
				logic.resetGame();
				SaveDataControl.sharedSaveDataControl().isResumeGame = false;
				SaveDataControl.sharedSaveDataControl().createSlot();
				animationOut();
				Log.d("SaveSlotLayer", String.format("New slot index=%d", SaveDataControl.sharedSaveDataControl().index));
			} else 
			
			if(control == btnLoad[i]) {
				SaveDataControl dataControl = SaveDataControl.sharedSaveDataControl();
				MainGameLogic logic = MainGameLogic.sharedMainGameLogic();

				if(logic.curMode == Define.GAME_MODE_STORY) {
					dataControl.index = i;
				} else {
					dataControl.index = i+3;
				}
				
				// Data is read now; MainGameLogic applies it in animationOutEnd because
				// isResumeGame is true. Awards earned since the last save are stored first, so the
				// read keeps them.
				logic.saveCommon();
				dataControl.loadGame();
				SaveDataControl.sharedSaveDataControl().isResumeGame = true;
				animationOut();
				Log.d("SaveSlotLayer", String.format("Load slot index=%d", dataControl.index));
			} else 
			
			if(control == btnDelete[i]) {
				// Only the unoffset slot number is kept here; the save is not touched until
				// btnYes.
				curSlot = i;
				popupIn();
				
			}
		}
		// The mode offset turns curSlot into the save index, so slot 1 in survival clears index 4;
		// refresh then redraws the emptied slot before the popup closes.
		if(control == btnYes) {
			MainGameLogic logic = MainGameLogic.sharedMainGameLogic();
			SaveDataControl dataControl = SaveDataControl.sharedSaveDataControl();
			int index;
			if(logic.curMode == Define.GAME_MODE_STORY) {
				index = curSlot;
			} else {
				index = curSlot+3;
			}
			dataControl.index = index;
			dataControl.clearSlot();
			refresh();
			popupOut();
			Log.d("SaveSlotLayer", String.format("Delete slot index=%d", index));
		} else if(control == btnNo) {
			popupOut();
		} else if(control == btnBack) {
			// isBack sends animationOutEnd to the main menu.
			isBack = true;
			animationOut();
		}
	}

}
