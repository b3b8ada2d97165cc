/*
 * Runs the stage-select calendar: a grid of 30 day cells on a calendar sprite that slides in,
 * marks completed days with a circle and high-scoring days with a star, and lets the player pick a
 * day before pressing GO. onEnter plays the BGM and calls animationIn. When the calendar's slide
 * ends, animationInEnd grows the markers with staggered delays and then calls animationInEnd2,
 * which enables touch and starts the looping effects. Touches and setSelect write the chosen day
 * into the shared MainGameLogic.curDate. GO runs animationOut, whose chain ends in
 * animationOutEnd2, which picks the next scene from that day.
 */
package com.fenbenia.BarMania;

import android.view.MotionEvent;

import com.fenbenia.framework.CDEControl;
import com.fenbenia.framework.CDELabelAtlas;
import com.fenbenia.framework.CDESprite;
import com.fenbenia.framework.CDESpriteFrame;
import com.fenbenia.framework.CDEUILayer;
import com.fenbenia.framework.Common;
import com.fenbenia.framework.SoundMgr;

import java.util.Calendar;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.actions.base.CCRepeatForever;
import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCAnimate;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCMoveTo;
import org.cocos2d.actions.interval.CCRotateBy;
import org.cocos2d.actions.interval.CCScaleBy;
import org.cocos2d.actions.interval.CCScaleTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.nodes.CCAnimation;
import org.cocos2d.types.CGPoint;

public class SelectStageLayer extends CDEUILayer {
	
	/**
	 * Day and night backgrounds; the constructor leaves exactly one of them visible.
	 */
	CDESprite[] bg = new CDESprite[2];
	/**
	 * Indexed by day 0..29, in step with circle and with the touch grid in ccTouchesBegan.
	 */
	CDESprite[] star = new CDESprite[30];
	CDESprite[] circle = new CDESprite[30];
	CDESprite calender;
	CDESprite selected;
	ScaleButton btnGo;
	CDESprite hiScore;
	CDELabelAtlas lblScore;
	CCAnimation faceAnimation;
	CDESprite face;
	StarEffect starEffect;
	/**
	 * Seconds since the face blink last started; update starts a new blink once this passes 3.
	 */
	float faceInterval;
	float boardInterval;
	CDESprite[] bonus = new CDESprite[4];
	CDESprite board;

	public SelectStageLayer() {
		bg[0] = CDESprite.sprite("Map_UIBG");
		Common.setPositionAlignLeftMiddle(this, bg[0]);
		addChild(bg[0]);
		bg[1] = CDESprite.sprite("Map_UIBG02");
		Common.setPositionAlignLeftMiddle(this, bg[1]);
		addChild(bg[1]);

		calender = CDESprite.sprite("Calender_BG");
		Common.setPositionFromLT(this, calender, contentSize_.width, 8);
		calender.setAnchorPoint(0, 0.5f);
		addChild(calender, 2);
		
		for (int i = 0; i < 30; i++) {
			star[i] = CDESprite.sprite("perfect_Icon");
			// Day i sits in column i % 7 and row i / 7, with 33-pixel cells in calendar space, so
			// day 9 (column 2, row 1) puts its star at (94, 127).
			star[i].setPosition(28 + i % 7 * 33, 160 - i / 7 * 33);
			calender.addChild(star[i], 1);
			star[i].setVisible(false);
			// Hidden at scale 0 so that animationInEnd can show a marker and grow it from nothing.
			star[i].setScale(0);
		
			circle[i] = CDESprite.sprite("Clear_Icon");
			circle[i].setPosition(16 + i % 7 * 33, 172 - i / 7 * 33);
			calender.addChild(circle[i], 1);
			circle[i].setVisible(false);
			circle[i].setScale(0);
		}
		
		selected = CDESprite.sprite("Select_Icon");
		selected.setPosition(55, 168);
		calender.addChild(selected, 3);
		selected.setVisible(false);
		selected.setScale(0);
		
		btnGo = ScaleButton.button("GO_btn");
		Helper.setPositionFromLTAlignRB(this, btnGo, 398, 267);
		addChildControl(btnGo);
		btnGo.setVisible(false);
		btnGo.setScale(0);
		btnGo.setSoundEffect(Define.SE_Click);

		hiScore = CDESprite.sprite("Hiscore");
		Common.setPositionFromLT(this, hiScore, 21, 18);
		addChild(hiScore);
		hiScore.setVisible(true);
		lblScore = CDELabelAtlas.label("66666", "number_set1", 16, 20, 14, '0');
		lblScore.setPosition(104, 0);
		hiScore.addChild(lblScore);
		hiScore.setScale(0);
		
		faceAnimation = org.cocos2d.nodes.CCAnimation.animation("face", 0.1f);
		faceAnimation.addFrame(CDESpriteFrame.spriteFrame("Face01"));
		faceAnimation.addFrame(CDESpriteFrame.spriteFrame("Face02"));
		faceAnimation.addFrame(CDESpriteFrame.spriteFrame("Face01"));
		
		face = CDESprite.sprite("Face01");
		Common.setPositionFromLT(this, face, 85, 105);
		addChild(face, 1);
		face.setVisible(false);
		
		starEffect = new StarEffect();
		addChild(starEffect, 2);
		
		for (int i = 0; i < 4; i++) {
			bonus[i] = CDESprite.sprite(String.format("Bonus_Icon0%d", i + 1));
			// The bonus icons stack 33 pixels apart downward; i = 0 gives y = 256 - 91 = 165.
			bonus[i].setPosition(225, 256 - (75 + i * 33 + 16));
			calender.addChild(bonus[i], 1);
		}
		
		// Night background from 18:00 on
		if (Calendar.getInstance().get(Calendar.HOUR_OF_DAY) >= 18) {
			bg[0].setVisible(false);
			bg[1].setVisible(true);
		}
		else {
			bg[0].setVisible(true);
			bg[1].setVisible(false);
		}
		
		faceInterval = 0;
		boardInterval = 0;
		// From here update(dt) runs every frame, which drives the face blink and the star effect.
		scheduleUpdate();
	}
	
	 public void faceAnimationEnd() {
		 face.setVisible(false);
	 }

	public void update(float dt) {
		faceInterval += dt;
		boardInterval += dt;
		
		// The blink plays three frames at 0.1 s each, and faceAnimationEnd then hides the face
		// until the next blink.
		if (faceInterval > 3) {
			face.setVisible(true);
			face.runAction(CCSequence.actions(CCAnimate.action(faceAnimation), CCCallFunc.action(this, "faceAnimationEnd")));
			faceInterval = 0;
		}
		
		if (boardInterval > 2) {
			boardInterval = 0;
		}
		
		// StarEffect is advanced from this layer's update rather than being scheduled on its own.
		starEffect.update(dt);
	}
	
	/**
	 * Stores day i as the current day, moves the selection marker onto its cell, jiggles the
	 * marker briefly and shows the day's score only for completed days.
	 */
	void setSelect(int i) {
		MainGameLogic logic = MainGameLogic.sharedMainGameLogic();
		logic.curDate = i;
		// The marker's offset differs from the star and circle offsets; curDate 9 gives (88, 135).
		selected.setPosition(22 + logic.curDate % 7 * 33, 168 - logic.curDate / 7 * 33);

		// Short random shake around the new position
		float interval = 0.3f;
		CGPoint point = selected.getPositionRef();
		float range = 2;
		// There are four 0.06 s hops, each to the cell position plus an offset of rand() % 5 - 2
		// per axis, and a final hop back to the exact cell.
		selected.runAction(CCSequence.actions(CCMoveTo.action(interval / 5, CGPoint.ccpAdd(point, CGPoint.ccp(Define.rand() % (range * 2 + 1) - range, Define.rand() % (range * 2 + 1) - range))), 
				CCMoveTo.action(interval / 5, CGPoint.ccpAdd(point, CGPoint.ccp(Define.rand() % (range * 2 + 1) - range, Define.rand() % (range * 2 + 1) - range))),
				CCMoveTo.action(interval / 5, CGPoint.ccpAdd(point, CGPoint.ccp(Define.rand() % (range * 2 + 1) - range, Define.rand() % (range * 2 + 1) - range))),
				CCMoveTo.action(interval / 5, CGPoint.ccpAdd(point, CGPoint.ccp(Define.rand() % (range * 2 + 1) - range, Define.rand() % (range * 2 + 1) - range))),
				CCMoveTo.action(interval / 5, point)));
		// A scale-up still running for the day before is stopped first.
		hiScore.stopAllActions();
		// Day dayComplete can be selected by touch but has no score yet, so it leaves the score
		// panel shrunk to 0.
		if (i < logic.dayComplete) {
			hiScore.setScale(0);
			lblScore.setString(String.format("%d", logic.getDayScore(i)));
			hiScore.runAction(CCScaleTo.action(0.3f, 1));
		}
		else {
			hiScore.setScale(0);
		}
		
	}

	 /**
	  * Touch is enabled only here, so taps cannot land while the intro is still growing markers.
	  * Stars then spin 10 degrees every 0.1 s, bonus icons pulse to 1.1x and back, and setSelect
	  * shows the current day's score.
	  */
	 public void animationInEnd2() {
		 setIsTouchEnabled(true);
		 
		 for (int i = 0; i < 30; i++) {
			 if (star[i].getVisible()) {
				 star[i].runAction(CCRepeatForever.action(CCRotateBy.action(0.1f, 10)));
			 }
		 }
		 
		 for (int i = 0; i < 4; i++) {
			 if (bonus[i].getVisible()) {
				 CCScaleBy action = CCScaleBy.action(0.3f, 1.1f);
				 bonus[i].runAction(CCRepeatForever.action(CCSequence.actions(action, action.reverse())));
			 }
		 }
		 MainGameLogic logic = MainGameLogic.sharedMainGameLogic();
		 setSelect(logic.curDate);
	 }
	
	 /**
	  * After the loop, time holds the start delay of the last marker shown, so the selection
	  * marker, GO and animationInEnd2 start when that marker begins to grow. For example,
	  * dayComplete = 5 with no stars gives 0.3 + 4 * 0.05 = 0.5; with no markers shown it stays
	  * 0.3.
	  */
	 public void animationInEnd() {
		MainGameLogic logic = MainGameLogic.sharedMainGameLogic();
		float time = 0.3f;
		for (int i = 0; i < 30; i++) {
			 if (i < logic.dayComplete) {
				 time = 0.3f + i * 0.05f;
				 circle[i].setVisible(true);
				 CCAction action2 = CCSequence.actions(CCDelayTime.action(i * 0.05f), CCScaleTo.action(0.3f, 1));
				 circle[i].runAction(action2);
			 }
			 // A star needs a score above 120% of the day's target, so a target of 1000 needs more
			 // than 1200. This check is not limited to completed days.
			 if (logic.getDayScore(i) >
			 	Define.storyTarget[i] * 1.2f) {
			 	 time = 0.3f + i * 0.05f;
				 star[i].setVisible(true);
				 CCAction action2 = CCSequence.actions(CCDelayTime.action(i * 0.05f), CCScaleTo.action(0.3f, 1));
				 star[i].runAction(action2);
			 }
		}
		selected.setVisible(true);
		selected.setPosition(22 + logic.curDate % 7 * 33, 168 - logic.curDate / 7 * 33);
		CCAction action2 = CCSequence.actions(CCDelayTime.action(time), CCScaleTo.action(0.3f, 1));
		selected.runAction(action2);
		
		btnGo.setVisible(true);
		action2 = CCSequence.actions(CCDelayTime.action(time), CCScaleTo.action(0.3f, 1));
		btnGo.runAction(action2);

		action2 = CCSequence.actions(CCDelayTime.action(time), CCCallFunc.action(this, "animationInEnd2"));
		runAction(action2);
	}
	
	void animationIn() {
		// Waits 0.3 s, then slides the calendar to x = 230 at its current y, and animationInEnd is
		// called when the slide ends.
		CCAction action2 = CCSequence.actions(
			CCDelayTime.action(0.3f),
			CCMoveTo.action(0.3f, CGPoint.ccp(230, calender.getPositionRef().y)), 
			CCCallFunc.action(this, "animationInEnd"));
		calender.runAction(action2);
	}
	
	public void animationOutEnd2() {
		MainGameLogic logic = MainGameLogic.sharedMainGameLogic();
		// Every seventh day (curDate 6, 13, 20, 27) leads to the bartender scene, and any other
		// day leads to the bar scene.
		if ((logic.curDate + 1) % 7 == 0) {
			GameControl.sharedGameControl().ReplaceScene(GameControl.SceneType.BartenderSceneType);
		}
		else {
			GameControl.sharedGameControl().ReplaceScene(GameControl.SceneType.BarSceneType);
		}
	}

	public void animationOutEnd() {
		// Slides the calendar back to the x it was given in the constructor, then changes scene.
		CCAction action2 = CCSequence.actions(
				CCMoveTo.action(0.3f, CGPoint.ccp(Common.getXFromLeft(this, calender, contentSize_.width), calender.getPositionRef().y)), 
				CCCallFunc.action(this, "animationOutEnd2"));
		 calender.runAction(action2);
	}
		
	/**
	 * Touch is disabled first so the selection cannot change during the exit. Markers shrink with
	 * the same staggered delays as in animationInEnd, and animationOutEnd waits for the last one
	 * to start.
	 */
	void animationOut() {
		setIsTouchEnabled(false);
		CCAction action2 = CCScaleTo.action(0.3f, 0);
		hiScore.runAction(action2);
		float time = 0.3f;
		for (int i = 0; i < 30; i++) {
			 if (circle[i].getVisible()) {
				 time = 0.3f + i * 0.05f;
				 action2 = CCSequence.actions(CCDelayTime.action(i * 0.05f), CCScaleTo.action(0.3f, 0));
				 circle[i].runAction(action2);
			 }
			 if (star[i].getVisible()) {
				 time = 0.3f + i * 0.05f;
				 action2 = CCSequence.actions(CCDelayTime.action(i * 0.05f), CCScaleTo.action(0.3f, 0));
				 // Removes the endless spin before the shrink action is added.
				 star[i].stopAllActions();
				 star[i].runAction(action2);
			 }
		}
		if (selected.getVisible()) {
			action2 = CCScaleTo.action(0.3f, 0);
			selected.runAction(action2);
		}
		if (btnGo.getVisible()) {
			action2 = CCScaleTo.action(0.3f, 0);
			 btnGo.runAction(action2);
		}
		action2 = CCSequence.actions(CCDelayTime.action(time), CCCallFunc.action(this, "animationOutEnd"));
		runAction(action2);
	}
	
	@Override
	public void onEnter() {
		super.onEnter();
		
		// animationIn and the BGM start only when the layer is actually running after
		// super.onEnter.
		if (isRunning()) {
			SoundMgr.sharedSoundMgr().playBGM(Define.BGM_ALL);
			animationIn();
		}
	}
	
	@Override
	public boolean ccTouchesBegan(MotionEvent event) {
		if (visible_) {
			CGPoint point = convertTouchToNodeSpace(event);
			for (int i = 0; i < 30; i++) {
				// Cell i covers x from 232 + col*33 to +33 and y from 240 - row*33 down by 33 in
				// layer space; day 9 covers x 298–331 and y 174–207.
				int x = 232 + i % 7 * 33;
				int y = 240 - i / 7 * 33;
				if ((point.x > x) && (point.x < x + 33) && (point.y < y) && (point.y > y - 33)) {
					MainGameLogic logic = MainGameLogic.sharedMainGameLogic();
					// Completed days plus the first unplayed day (i == dayComplete) can be picked.
					if (i <= logic.dayComplete) {
						SoundMgr.sharedSoundMgr().playSound(Define.SE_Select);
						setSelect(i);
						starEffect.start(CGPoint.ccp(x + 20, y - 25));
					}
				}
			}
			// Passed on to the base layer as well, so that controls such as GO still get the
			// touch.
			return super.ccTouchesBegan(event);
		}
		return false;
	}

	@Override
	public void onControlClicked(CDEControl button) {
		if (button == btnGo) {
			animationOut();
		}
	}

}
