/*
 * Builds the awards gallery screen: a grid of award buttons that show each award's icon if
 * MainGameLogic reports it earned, or a lock otherwise. On entry every piece starts at scale zero
 * and animationIn pops the awards in one by one, then the back button and title; the title's
 * sequence ends in animationInEnd, which shows the lights and sets canClick. Touching an award
 * calls SetSelectedAward, which pulses it and fills the two labels from the parallel name and
 * message arrays. Clicking back disables touch and runs animationOut, whose title sequence ends by
 * switching to the main menu scene.
 */
package com.fenbenia.BarMania;

import android.view.MotionEvent;

import com.fenbenia.framework.CDEControl;
import com.fenbenia.framework.CDELabel;
import com.fenbenia.framework.CDESprite;
import com.fenbenia.framework.CDESpriteFrame;
import com.fenbenia.framework.CDEUILayer;
import com.fenbenia.framework.Common;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.actions.base.CCRepeatForever;
import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCIntervalAction;
import org.cocos2d.actions.interval.CCScaleBy;
import org.cocos2d.actions.interval.CCScaleTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.types.ccColor3B;

public class AwardLayer extends CDEUILayer {

	/**
	 * AwardName, AwardMsg and AwardImgName are parallel arrays indexed by award number, so an
	 * entry at index i in one must match index i in the others.
	 */
	final static String[] AwardName = {"美好的一天", "她是达人", "月球漫步", "酒吧大亨", "完美服务", "小熊", "酒吧专家", "暴发户", "疯狂酒吧", "超级酒保", "拳来脚往", "爱情酒吧", "新酒保"};
	final static String[] AwardMsg = {"完成故事模式的第一天", "聘请苏珊10次", "聘请舞王10次", "完成故事模式", "在不失一个客人情况下，完成故事模式", "故事模式所有关卡均以基本目标完成", "故事模式所有关卡均以专家目标完成", "购买故事模式中所有物品", "在生存模式中取得50,000分", "在酒保模式中取得200分", "同一天内出现4次酒吧殴斗", "同一天内出现4次调情", "第一次进行酒保模式"};
	final static String[] AwardImgName = {"HaveaNiceDay_Icon", "Shegottalent_Icon", "Moonwalk_Icon", "BarTycoon_Icon", "PerfectService_Icon", "BabyBear_Icon", "BarExpert_Icon", "Millionaire_Icon", "BarMadness_Icon", "SuperBartender_Icon", "BruteFight_Icon", "LovelyBar_Icon", "NewBartender"};
	
	CDESprite imgAward[] = new CDESprite[Define.Award_Count];
	SelectButton btnAward[] = new SelectButton[Define.Award_Count];
	CDESprite light[] = new CDESprite[Define.Award_Count];
	
	CDESprite imgBG;
	CDESprite title;
	
	CDELabel lblName;
	CDELabel lblMsg;
	
	ScaleButton btnBack;
	
	/**
	 * Index of the award currently pulsing, or -1 when none has been touched yet.
	 */
	int selected;
	/**
	 * Set true only at the end of the intro animation.
	 */
	boolean canClick;
	
	public AwardLayer()
	{
		this.setIsTouchEnabled(true);
		
		imgBG = CDESprite.sprite("Award_BG");
		Common.setPositionAlignCenterMiddle(this, imgBG);
		addChild(imgBG);
		
		title = CDESprite.sprite("Tital_Award");
		Common.setPositionAlignCenterYFromTop(this, title, 2.0f);
		addChild(title);
		// Hidden at scale zero until animationIn grows it.
		title.setScale(0.0f);
		
		lblName = CDELabel.makeLabel("", "Arial", 14.0f);
		lblName.setPosition(200.0f, 40.0f);
		addChild(lblName);
		lblName.setColor(ccColor3B.ccc3(255, 246, 0));
		lblName.setString("");
		
		lblMsg = CDELabel.makeLabel("", "Arial", 14.0f);
		lblMsg.setPosition(200.0f, 20.0f);
		addChild(lblMsg);
		lblMsg.setString("");
		
		for(int i=0;i<Define.Award_Count;i++) {
			CDESpriteFrame sprFrame;
			// Earned awards use their own icon frame and unearned ones use the shared "lock"
			// frame.
			if(MainGameLogic.sharedMainGameLogic().getAward(i))
				sprFrame = CDESpriteFrame.spriteFrame(AwardImgName[i]);
			else
				sprFrame = CDESpriteFrame.spriteFrame("lock");
			imgAward[i] = CDESprite.sprite(sprFrame);
			btnAward[i] = SelectButton.button(imgAward[i]);
			btnAward[i].setSoundEffect(Define.SE_Select);
			
			// Seven buttons per row, 66 apart horizontally and 87 apart vertically; for example i
			// = 9 gives column 2 and row 1, so x = 43 + 132 = 175 and y = 123 + 87 = 210.
			Common.setPositionFromLTAnchored(this, btnAward[i], 43 + (i % 7) * 66, 123 + (i / 7) * 87);
			addChildControl(btnAward[i]);
			
			// Only the inner image is shrunk, so animationIn can scale it up while the button
			// keeps its place.
			imgAward[i].setScale(0.0f);
			
			light[i] = CDESprite.sprite("Light");
			Common.setPositionFromLT(this, light[i], 24 + (i % 7) * 66, 70 + (i / 7) * 87);
			addChild(light[i]);
			
			// Lights from the second row on are flipped vertically.
			if(i >= 7)
				light[i].setScaleY(-1.0f);
			
			// Lights stay hidden until animationInEnd.
			light[i].setVisible(false);
		}
		
		btnBack = ScaleButton.button("Back_btn");
		Helper.setPositionFromLTAlignRB(this, btnBack, 378.0f, 266.0f);
		addChildControl(btnBack, 3);
		btnBack.setScale(0.0f);
		btnBack.setSoundEffect(Define.SE_Click);
		
		// No award starts selected, so SetSelectedAward has no earlier pulse to stop on its first
		// call.
		selected = -1;
		canClick = false;
	}
	
	/**
	 * Runs as the last step of the title's intro sequence, about 1.6 seconds after animationIn
	 * starts.
	 */
	public void animationInEnd()
	{
		canClick = true;
		
		for(int i=0;i<Define.Award_Count;i++) {
			light[i].setVisible(true);
		}
	}
	
	void animationIn()
	{
		for(int i=0;i<Define.Award_Count;i++) {
			imgAward[i].setScale(0.0f);
			// Award i waits 0.1 × i seconds, overshoots to 1.1 in 0.2 seconds, then settles at
			// 1.0; for example award 3 starts at 0.3 seconds and finishes at 0.6.
			CCAction action = CCSequence.actions(CCDelayTime.action(0.1f * i), CCScaleTo.action(0.2f, 1.1f), CCScaleTo.action(0.1f, 1.0f));
			
			imgAward[i].runAction(action);
		}
		
		btnBack.setScale(0.0f);
		// The 1.3-second delay lets the award pop-ins run first.
		CCAction action = CCSequence.actions(CCDelayTime.action(1.3000001f), CCScaleTo.action(0.2f, 1.1f), CCScaleTo.action(0.1f, 1.0f));
		
		btnBack.runAction(action);
		
		title.setScale(0.0f);
		action = CCSequence.actions(CCDelayTime.action(1.3000001f), CCScaleTo.action(0.2f, 1.1f), CCScaleTo.action(0.1f, 1.0f),
				CCCallFunc.action(this, "animationInEnd"));
		
		title.runAction(action);
	}
	
	/**
	 * Runs when the title's outro sequence finishes.
	 */
	public void animationOutEnd()
	{
		GameControl.sharedGameControl().ReplaceScene(GameControl.SceneType.MainMenuSceneType);
	}
	
	void animationOut()
	{
		for(int i=0;i<Define.Award_Count;i++) {
			light[i].setVisible(false);
		}
		
		// Walks awards from index 12 down to 0, so the last one shrinks first.
		for(int i=12;i>=0;i--) {
			// Stops any selection pulse and resets the scale, so every award shrinks from 1.0.
			imgAward[i].stopAllActions();
			imgAward[i].setScale(1.0f);
			
			// Award i waits 0.1 × (13 − i) seconds; award 12 starts at 0.1 seconds and award 0 at
			// 1.3.
			CCAction action = CCSequence.actions(CCDelayTime.action(0.1f * (13 - i)), CCScaleTo.action(0.2f, 0.0f));
			
			imgAward[i].runAction(action);
		}
		
		CCAction action = CCScaleTo.action(0.2f, 0.0f);
		
		btnBack.runAction(action);
		
		// The 0.2-second shrink plus the 1.3-second wait lets the award shrink-outs run before the
		// scene is replaced.
		action = CCSequence.actions(CCScaleTo.action(0.2f, 0.0f), CCDelayTime.action(1.3000001f),
				CCCallFunc.action(this, "animationOutEnd"));
		
		title.runAction(action);
	}

	@Override
	public void onEnter() {
		super.onEnter();
		
		// Starts the intro only when the layer is running after super.onEnter.
		if(isRunning())
			animationIn();
	}
	
	@Override
	public void onControlTouchBegan(CDEControl aControl, MotionEvent event) {
		// Selection happens as soon as a touch begins inside an award, not on release.
		if(aControl.isTouchInside(event)) {
			for(int i=0;i<Define.Award_Count;i++) {
				if(aControl == btnAward[i]) {
					SetSelectedAward(i);
				}
			}
		}
	}

	@Override
	public void onControlClicked(CDEControl aControl) {
		if(aControl == btnBack) {
			// Turning off touch stops a second back press from starting animationOut again.
			this.setIsTouchEnabled(false);
			animationOut();
		}
	}
	
	void SetSelectedAward(int Index)
	{
		// Stops the old pulse and restores normal size before another award is selected;
		// reselecting the same index restarts its pulse.
		if(selected != -1) {
			imgAward[selected].stopAllActions();
			imgAward[selected].setScale(1.0f);
		}
		
		selected = Index;
		
		CCIntervalAction scale = CCScaleBy.action(0.3f, 1.2f);
		// Grows by 1.2 over 0.3 seconds, then shrinks back, repeating until stopped.
		CCAction action = CCRepeatForever.action(CCSequence.actions(scale, scale.reverse()));
		
		imgAward[Index].runAction(action);
		
		lblName.setString(AwardName[Index]);
		lblMsg.setString(AwardMsg[Index]);
	}
}
