/*
 * Shows the game-ending screen in steps driven by touch. On entry the header spins in, then the
 * first text and a blinking prompt fade in. The first touch swaps to the second text, and the
 * second touch fades both out and slides the play-again and quit buttons up. step counts these
 * touches, and each animation turns touch back on through animationInEnd only when it ends, so
 * taps during a transition are ignored. A per-frame update fires three star effects at random
 * intervals within small fixed areas.
 */
package com.fenbenia.BarMania;

import android.view.MotionEvent;

import com.fenbenia.framework.CDEControl;
import com.fenbenia.framework.CDESprite;
import com.fenbenia.framework.CDESpriteFrame;
import com.fenbenia.framework.CDEUILayer;
import com.fenbenia.framework.Common;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.actions.base.CCRepeatForever;
import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCAnimate;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCFadeIn;
import org.cocos2d.actions.interval.CCFadeOut;
import org.cocos2d.actions.interval.CCMoveBy;
import org.cocos2d.actions.interval.CCRotateBy;
import org.cocos2d.actions.interval.CCScaleTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.nodes.CCAnimation;
import org.cocos2d.types.CGPoint;

public class GameEndingLayer extends CDEUILayer {
	CDESprite bg = CDESprite.sprite("bg_ending");
	CDESprite imgHeader;
	/**
	 * Two lines of ending text at the same spot; only one is faded in at a time.
	 */
	CDESprite[] imgTxt = new CDESprite[2];
	CDESprite imgEnter;
	/**
	 * Seconds left until each of the three star effects fires again; update counts them down.
	 */
	float[] starInterval = new float[3];
	StarEffect[] starEffect = new StarEffect[3];
	/**
	 * Touches taken so far: at 0 the first text shows, at 1 the second, and at 2 the buttons are
	 * up and further touches change nothing.
	 */
	int step;

	ScaleButton btnRetry, btnQuit;
	
	public GameEndingLayer(){
		Common.setPositionAlignCenterMiddle(this, bg);
		this.addChild(bg,1);

		imgHeader = CDESprite.sprite("congratulation");
		Common.setPositionFromLT(this, imgHeader, 0, 0);
		this.addChild(imgHeader,1);
		
		imgHeader.setOpacity(0);
		// Starts invisible at triple size; animationIn fades, spins and shrinks it to its final
		// look.
		imgHeader.setScale(3);
		
		imgTxt[0] = CDESprite.sprite("text_01");
		Common.setPositionFromLT(this, imgTxt[0], 0, 228);
		this.addChild(imgTxt[0],1);
		imgTxt[0].setVisible(false);
		imgTxt[0].setOpacity(0);
		
		imgTxt[1] = CDESprite.sprite("text_02");
		Common.setPositionFromLT(this, imgTxt[1], 0, 228);
		this.addChild(imgTxt[1],1);
		imgTxt[1].setVisible(false);
		imgTxt[1].setOpacity(0);
		
		imgEnter = CDESprite.sprite("enter");
		Helper.setPositionFromLTAlignRB(this, imgEnter, 458, 297);
		this.addChild(imgEnter,1);
			// Blinks forever by alternating the two prompt frames every 0.2 s; the sprite stays
			// hidden until animationIn.
			CCAnimation animation = CCAnimation.animation("enterAnimation", 0.2f);
			animation.addFrame(CDESpriteFrame.spriteFrame("enter"));
			animation.addFrame(CDESpriteFrame.spriteFrame("enter2"));
			imgEnter.runAction(CCRepeatForever.action(CCAnimate.action(animation)));
		imgEnter.setVisible(false);
		imgEnter.setOpacity(0);
	
		btnRetry = ScaleButton.button("btn_playagain");
		// Placed at 469 and 522 from the top, 300 points lower than GameOverLayer's buttons; the
		// second touch moves them up by 300, to 169 and 222.
		Common.setPositionAlignCenterYFromTop(this, btnRetry, 469);
		addChildControl(btnRetry,5);
		btnRetry.setSoundEffect(Define.SE_Click);
		
		btnQuit = ScaleButton.button("Quit_btn");
		Common.setPositionAlignCenterYFromTop(this, btnQuit, 522);
		addChildControl(btnQuit,5);
		btnQuit.setSoundEffect(Define.SE_Click);
		
		this.setVisible(true);
		
		for (int i=0; i<3; i++) {
			// First delay is 0.5 to 1.49 s for a non-negative rand(); a rand() of 37 gives 0.87 s.
			starInterval[i] = 0.5f+Define.rand()%100/100.0f;
			starEffect[i] = new StarEffect();
			this.addChild(starEffect[i],10);
		}
		// Starts update(float) every frame to drive the star timers.
		scheduleUpdate();
		
		step = 0;
	}
	
	public void animationInEnd(){
		this.setIsTouchEnabled(true);
	}
	
	void animationIn(){
		CCAction action = CCFadeIn.action(0.8f);
		imgHeader.runAction(action);
		
		action = CCRotateBy.action(0.8f, 360*3);// duration, deltaAngle
		imgHeader.runAction(action);
		
		// Runs together with the fade and the spin, shrinking the header from 3 to 0.9 over 0.8 s;
		// the next sequence then brings it to 1.0.
		action = CCScaleTo.action(0.8f, 0.9f);
		imgHeader.runAction(action);
		
		action = CCSequence.actions(
				CCDelayTime.action(0.8f),
				CCScaleTo.action(0.1f, 1.0f));
		imgHeader.runAction(action);
		
		imgTxt[0].setVisible(true);
		action = CCSequence.actions(
				CCDelayTime.action(0.8f),
				CCFadeIn.action(0.1f),
				CCCallFunc.action(this, "animationInEnd"));
		// Touch is enabled through animationInEnd once this sequence ends at 0.9 s.
		imgTxt[0].runAction(action);
		
		imgEnter.setVisible(true);
		action = CCSequence.actions(
				CCDelayTime.action(0.8f),
				CCFadeIn.action(0.1f));
		imgEnter.runAction(action);
	}
	
	@Override
	public void onEnter() {
		super.onEnter();
		
		// animationIn runs only when the layer is running after super.onEnter().
		if (isRunning()) {
			animationIn();
		}
	}
	
	@Override
	public boolean ccTouchesBegan(MotionEvent event) {
		// While hidden the layer returns false and leaves the touch to others.
		if (!visible_) {
			return false;
		}
		
		if (step == 0) {
			// Touch stays off until the swap's animationInEnd at 0.4 s, so a quick second tap
			// cannot start step 1 mid-swap.
			this.setIsTouchEnabled(false);
			
			imgTxt[0].setVisible(true);
			CCAction action = CCFadeOut.action(0.2f);
			imgTxt[0].runAction(action);
			
			imgTxt[1].setVisible(true);
			action = CCSequence.actions(
					CCDelayTime.action(0.2f),
					CCFadeIn.action(0.2f),
					CCCallFunc.action(this, "animationInEnd"));
			imgTxt[1].runAction(action);
			
			step ++;
		} else if (step == 1) {
			this.setIsTouchEnabled(false);
			
			imgTxt[1].setVisible(true);
			CCAction action = CCFadeOut.action(0.2f);
			imgTxt[1].runAction(action);
			
			action = CCFadeOut.action(0.2f);
			imgEnter.runAction(action);
			
			// Retry starts moving at 0.2 s and quit at 0.5 s, each for 0.5 s, so quit arrives last
			// at 1.0 s and its sequence turns touch back on.
			action = CCSequence.actions(
					CCDelayTime.action(0.2f),
					CCMoveBy.action(0.5f, CGPoint.ccp(0, 300)));
			btnRetry.runAction(action);
			
			action = CCSequence.actions(
					CCDelayTime.action(0.5f),
					CCMoveBy.action(0.5f, CGPoint.ccp(0, 300)),
					CCCallFunc.action(this, "animationInEnd"));
			btnQuit.runAction(action);
			
			step ++;
		}
		// Returning true claims every touch while visible, including those after step 2 that
		// change nothing.
		return true;
	}
	
	@Override
	public void onControlClicked(CDEControl button) {
		// Retry goes to stage selection without saving; quit saves through MainGameLogic first,
		// then returns to the main menu.
		if (btnRetry == button) {
			GameControl.sharedGameControl().ReplaceScene(GameControl.SceneType.SelectStageSceneType);
		} else if (btnQuit == button) {
			MainGameLogic.sharedMainGameLogic().saveGame();
			GameControl.sharedGameControl().ReplaceScene(GameControl.SceneType.MainMenuSceneType);
		}
	}
	
	public void update(float dt) {
		for (int i=0; i<3; i++) {
			starInterval[i] -= dt;
			// After the first firing, intervals are 1.0 to 1.99 s.
			if (starInterval[i] <= 0) {
				starInterval[i] = 1.0f+Define.rand()%100/100.0f;
				if (i == 0) {
					// Each star has its own 20 by 10 area; rand() values 5 and 3 put star 0 at
					// (56, 220).
					starEffect[i].start(CGPoint.ccp(Define.rand()%20+51, Define.rand()%10+217));	
				} else if (i == 1) {
					starEffect[i].start(CGPoint.ccp(Define.rand()%20+90, Define.rand()%10+289));	
				} else if (i == 2) {
					starEffect[i].start(CGPoint.ccp(Define.rand()%20+263, Define.rand()%10+235));	
				}
			}
			// Each effect is advanced every frame, not only when it restarts.
			starEffect[i].update(dt);
		}
	}
}
