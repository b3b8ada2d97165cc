package com.fenbenia.BarMania;

import android.view.MotionEvent;

import com.fenbenia.framework.CDESprite;
import com.fenbenia.framework.CDEUILayer;
import com.fenbenia.framework.Common;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.actions.base.CCRepeatForever;
import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCFadeIn;
import org.cocos2d.actions.interval.CCFadeOut;
import org.cocos2d.actions.interval.CCMoveBy;
import org.cocos2d.actions.interval.CCScaleTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.layers.CCColorLayer;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.ccColor4B;

/**
 * Five-page intro where page i lives under node[i] and curPage is the page now showing. freeze is
 * true once a page is fully shown and waiting, so the next touch advances instead of skipping.
 */
public class StoryLayer extends CDEUILayer {
	int curPage;
	CDESprite node[] = new CDESprite[5];
	CDESprite bg[] = new CDESprite[5];
	CDESprite character[] = new CDESprite[5];
	CDESprite building;
	CDESprite effect[] = new CDESprite[5];
	CCColorLayer flash;
	/**
	 * There are only four text sprites because page 1 has none; story[i] sits on node[i+1].
	 */
	CDESprite story[] = new CDESprite[4];
	boolean freeze;
	
	public StoryLayer() {
		int i;
		// node
		for (i=0;i<5;i++) {
			node[i] = CDESprite.sprite();
			this.addChild(node[i], 1);
		}
		// background
		for (i=0;i<5;i++) {
			bg[i] = CDESprite.sprite(String.format("Story0%d_01", i+1));
			Common.setPositionFromLT(this, bg[i], 0, 0);
			node[i].addChild(bg[i], 1);
		}
		// character
		character[0] = CDESprite.sprite("Story01_02");
		Common.setPositionFromLT(this, character[0], 92, 0);
		node[0].addChild(character[0], 5);
		character[1] = CDESprite.sprite("Story02_03");
		Common.setPositionFromLT(this, character[1], 33, 33);
		node[1].addChild(character[1], 5);
		character[2] = CDESprite.sprite("Story03_03");
		Common.setPositionFromLT(this, character[2], 37, 29);
		node[2].addChild(character[2], 5);
		character[3] = CDESprite.sprite("Story04_02");
		Common.setPositionFromLT(this, character[3], 288, 75);
		node[3].addChild(character[3], 5);
		character[4] = CDESprite.sprite("Story05_02");
		Common.setPositionFromLT(this, character[4], 161, 12);
		node[4].addChild(character[4], 5);
		// effect
		building = CDESprite.sprite("Story02_02");
		Common.setPositionFromLT(this, building, 0, 0);
		node[1].addChild(building, 2);
		effect[0] = CDESprite.sprite("Story03_02");
		Common.setPositionFromLT(this, effect[0], 225, 212);
		node[2].addChild(effect[0], 3);
		effect[1] = CDESprite.sprite("Story05_03");
		Common.setPositionFromLT(this, effect[1], 107, 6);
		node[4].addChild(effect[1], 3);
		// text
		for (i=0;i<4;i++) {
			story[i] = CDESprite.sprite(String.format("typ%02d", i+2));
			Common.setPositionFromLT(this, story[i], 0, 254);
			node[i+1].addChild(story[i], 10);
		}
		// effect
		flash = CCColorLayer.node(ccColor4B.ccc4(255, 255, 255, 255));
		// z 11 keeps the flash above everything on page 1.
		node[0].addChild(flash, 11);
		// disable all
		for (i=0;i<5;i++) {
			// Pages stay hidden until their AnimationIn makes them visible.
			node[i].setVisible(false);
		}
		curPage = 0;
		
		this.setVisible(true);
		freeze = false;
	}
	
	// open page 1
	public void page1AnimationInEnd() {
		// This runs either when the intro sequence ends or on a touch that skips it. It stops
		// every action and snaps to the final opacity and layout position, so both paths end in
		// the same state.
		freeze = true;
		bg[0].stopAllActions();
		flash.stopAllActions();
		character[0].stopAllActions();
		bg[0].setOpacity(255);
		flash.setOpacity(0);
		character[0].setOpacity(255);
		Common.setPositionFromLT(this, character[0],
				92, 0);
		
		// This nextPage call is cancelled by stopAllActions in page1AnimationOut, so a touch
		// during the wait does not advance twice.
		CCAction action = CCSequence.actions(
				CCDelayTime.action(1.0f),
				CCCallFunc.action(this, "nextPage"));
		character[0].runAction(action);
	}
	
	void animationIn() {
		node[0].setVisible(true);
		
		// bg
		bg[0].setOpacity(0);
		CCAction action = CCFadeIn.action(2.0f);
		bg[0].runAction(action);
		// flash
		flash.setOpacity(0);
		// Flash timing: a 1 s delay, three blinks (0.6 s), a 0.5 s pause and two blinks (0.4 s),
		// 2.5 s in all.
		action = CCSequence.actions(
				CCDelayTime.action(1.0f),
				CCFadeIn.action(0.1f),
				CCFadeOut.action(0.1f),
				CCFadeIn.action(0.1f),
				CCFadeOut.action(0.1f),
				CCFadeIn.action(0.1f),
				CCFadeOut.action(0.1f),
				CCDelayTime.action(0.5f),
				CCFadeIn.action(0.1f),
				CCFadeOut.action(0.1f),
				CCFadeIn.action(0.1f),
				CCFadeOut.action(0.1f));
		flash.runAction(action);
		// character
		character[0].setOpacity(0);
		action = CCFadeIn.action(2.0f);
		character[0].runAction(action);
		// The character starts 50 px right and the 4 s move brings it back to its layout position,
		// which InEnd also restores when skipped.
		character[0].setPosition(
				character[0].getPositionRef().x+50,
				character[0].getPositionRef().y);
		action = CCSequence.actions(
				CCMoveBy.action(4.0f,
						CGPoint.ccp(-50, 0)),
				CCCallFunc.action(this, "page1AnimationInEnd"));
		character[0].runAction(action);
	}
	
	public void close1Page() {
		node[0].setVisible(false);
	}
	
	void page1AnimationOut() {
		// bg
		bg[0].stopAllActions();
		CCAction action = CCFadeOut.action(0.5f);
		bg[0].runAction(action);
		// character
		character[0].stopAllActions();
		action = CCSequence.actions(
				CCFadeOut.action(0.5f),
				CCCallFunc.action(this, "close1Page"));
		character[0].runAction(action);
	}

	// page 1
	public void page2AnimationInEnd() {
		freeze = true;
		// This hides the previous page at once in case its 0.5 s fade-out is still running when
		// the intro is skipped.
		close1Page();

		bg[1].stopAllActions();
		building.stopAllActions();
		story[0].stopAllActions();
		character[1].stopAllActions();
		bg[1].setOpacity(255);
		building.setOpacity(255);
		story[0].setOpacity(255);
		character[1].setOpacity(255);
		Common.setPositionFromLT(this, building,
				0, 0);
		Common.setPositionFromLT(this, character[1],
				33, 33);
		
		CCAction action = CCSequence.actions(
				CCDelayTime.action(3.0f),
				CCCallFunc.action(this, "nextPage"));
		character[1].runAction(action);
	}
	
	void page2AnimationIn() {
		node[1].setVisible(true);

		// bg
		bg[1].setOpacity(0);
		CCAction action = CCFadeIn.action(2.0f);
		bg[1].runAction(action);
		// building
		building.setOpacity(0);
		action = CCFadeIn.action(2.0f);
		building.runAction(action);
		// The building rises 50 px back to its layout position over 4 s.
		building.setPosition(building.getPositionRef().x, building.getPositionRef().y-50);
		action = CCMoveBy.action(4.0f, CGPoint.ccp(0, 50));
		building.runAction(action);
		// story
		story[0].setOpacity(0);
		action = CCSequence.actions(
				CCDelayTime.action(2.0f),
				CCFadeIn.action(2.0f));
		story[0].runAction(action);
		// character
		character[1].setOpacity(0);
		action = CCFadeIn.action(2.0f);
		character[1].runAction(action);
		character[1].setPosition(
				character[1].getPositionRef().x-50,
				character[1].getPositionRef().y);
		action = CCSequence.actions(
				CCMoveBy.action(4.0f,
						CGPoint.ccp(50, 0)),
				CCCallFunc.action(this, "page2AnimationInEnd"));
		character[1].runAction(action);
	}

	public void close2Page() {
		node[1].setVisible(false);
	}

	void page2AnimationOut() {
		// bg
		bg[1].stopAllActions();
		CCAction action = CCFadeOut.action(0.5f);
		bg[1].runAction(action);
		// building
		building.stopAllActions();
		action = CCFadeOut.action(0.5f);
		building.runAction(action);
		// story
		story[0].stopAllActions();
		action = CCFadeOut.action(0.5f);
		story[0].runAction(action);
		// character
		character[1].stopAllActions();
		action = CCSequence.actions(
				CCFadeOut.action(0.5f),
				CCCallFunc.action(this, "close2Page"));
		character[1].runAction(action);
	}
	
	// page 2
	public void page3AnimationInEnd() {
		freeze = true;
		close2Page();

		bg[2].stopAllActions();
		effect[0].stopAllActions();
		story[1].stopAllActions();
		character[2].stopAllActions();
		// Skipping can interrupt the 3-to-1 scale, so the scale is reset here.
		effect[0].setScale(1);
		bg[2].setOpacity(255);
		effect[0].setOpacity(255);
		story[1].setOpacity(255);
		character[2].setOpacity(255);
		Common.setPositionFromLT(this, character[2],
				37, 29);
		
		CCAction action = CCSequence.actions(
				CCDelayTime.action(3.0f),
				CCCallFunc.action(this, "nextPage"));
		character[2].runAction(action);
	}
	
	void page3AnimationIn() {
		node[2].setVisible(true);

		// bg
		bg[2].setOpacity(0);
		CCAction action = CCFadeIn.action(2.0f);
		bg[2].runAction(action);
		// effect
		effect[0].setOpacity(0);
		effect[0].setScale(3);
		action = CCSequence.actions(
				CCDelayTime.action(2.0f),
				CCFadeIn.action(0.5f));
		effect[0].runAction(action);
		action = CCSequence.actions(
				CCDelayTime.action(2.0f),
				CCScaleTo.action(0.5f, 1));
		effect[0].runAction(action);
		// story
		story[1].setOpacity(0);
		action = CCSequence.actions(
				CCDelayTime.action(2.0f),
				CCFadeIn.action(2.0f));
		story[1].runAction(action);
		// character
		character[2].setOpacity(0);
		action = CCFadeIn.action(2.0f);
		character[2].runAction(action);
		character[2].setPosition(
				character[2].getPositionRef().x-50,
				character[2].getPositionRef().y);
		action = CCSequence.actions(
				CCMoveBy.action(4.0f,
						CGPoint.ccp(50, 0)),
				CCDelayTime.action(3.0f),
				CCCallFunc.action(this, "page3AnimationInEnd"));
		character[2].runAction(action);
	}

	public void close3Page() {
		node[2].setVisible(false);
	}

	void page3AnimationOut() {
		// bg
		bg[2].stopAllActions();
		CCAction action = CCFadeOut.action(0.5f);
		bg[2].runAction(action);
		// effect
		effect[0].stopAllActions();
		action = CCFadeOut.action(0.5f);
		effect[0].runAction(action);
		// story
		story[1].stopAllActions();
		action = CCFadeOut.action(0.5f);
		story[1].runAction(action);
		// character
		character[2].stopAllActions();
		action = CCSequence.actions(
				CCFadeOut.action(0.5f),
				CCDelayTime.action(1.0f),
				CCCallFunc.action(this, "close3Page"));
		character[2].runAction(action);
	}
	
	// page 3
	public void page4AnimationInEnd() {
		freeze = true;
		close3Page();

		bg[3].stopAllActions();
		story[2].stopAllActions();
		character[3].stopAllActions();
		bg[3].setOpacity(255);
		story[2].setOpacity(255);
		character[3].setOpacity(255);
		Common.setPositionFromLT(this, character[3],
				288, 75);
		
		CCAction action = CCSequence.actions(
				CCDelayTime.action(3.0f),
				CCCallFunc.action(this, "nextPage"));
		character[3].runAction(action);
	}
	
	void page4AnimationIn() {
		node[3].setVisible(true);

		// bg
		bg[3].setOpacity(0);
		CCAction action = CCFadeIn.action(2.0f);
		bg[3].runAction(action);
		// story
		story[2].setOpacity(0);
		action = CCSequence.actions(
				CCDelayTime.action(2.0f),
				CCFadeIn.action(2.0f));
		story[2].runAction(action);
		// character
		character[3].setOpacity(0);
		action = CCFadeIn.action(2.0f);
		character[3].runAction(action);
		character[3].setPosition(
				character[3].getPositionRef().x+50,
				character[3].getPositionRef().y);
		action = CCSequence.actions(
				CCMoveBy.action(4.0f,
						CGPoint.ccp(-50, 0)),
				CCDelayTime.action(3.0f),
				CCCallFunc.action(this, "page4AnimationInEnd"));
		character[3].runAction(action);
	}

	public void close4Page() {
		node[3].setVisible(false);
	}

	void page4AnimationOut() {
		// bg
		bg[3].stopAllActions();
		CCAction action = CCFadeOut.action(0.5f);
		bg[3].runAction(action);
		// story
		story[2].stopAllActions();
		action = CCFadeOut.action(0.5f);
		story[2].runAction(action);
		// character
		character[3].stopAllActions();
		action = CCSequence.actions(
				CCFadeOut.action(0.5f),
				CCCallFunc.action(this, "close4Page"));
		character[3].runAction(action);
	}
	
	public void startEffect() {
		effect[1].setOpacity(0);
		CCAction action = CCRepeatForever.action(
				CCSequence.actions(
						CCFadeIn.action(0.2f),
						CCFadeOut.action(0.2f)));
		// This blinks until stopped by page5AnimationInEnd or page5AnimationOut.
		effect[1].runAction(action);		
	}
	
	// page 4
	public void page5AnimationInEnd() {
		freeze = true;
		close4Page();

		bg[4].stopAllActions();
		effect[1].stopAllActions();
		story[3].stopAllActions();
		character[4].stopAllActions();
		bg[4].setOpacity(255);
		// Stopping actions also cancels the pending startEffect call, so after a skip effect[1]
		// stays hidden and never blinks.
		effect[1].setOpacity(0);
		story[3].setOpacity(255);
		character[4].setOpacity(255);
		Common.setPositionFromLT(this, character[4],
				161, 12);
		
		CCAction action = CCSequence.actions(
				CCDelayTime.action(3.0f),
				CCCallFunc.action(this, "nextPage"));
		character[4].runAction(action);
	}
	
	void page5AnimationIn() {
		node[4].setVisible(true);

		// bg
		bg[4].setOpacity(0);
		CCAction action = CCFadeIn.action(2.0f);
		bg[4].runAction(action);
		// effect
		effect[1].setOpacity(0);
		action = CCSequence.actions(
				CCDelayTime.action(3.0f),
				CCCallFunc.action(this, "startEffect"));
		// The blink starts only after 3 s, through startEffect.
		effect[1].runAction(action);		
		// story
		story[3].setOpacity(0);
		action = CCSequence.actions(
				CCDelayTime.action(2.0f),
				CCFadeIn.action(2.0f));
		story[3].runAction(action);
		// character
		character[4].setOpacity(0);
		action = CCFadeIn.action(2.0f);
		character[4].runAction(action);
		character[4].setPosition(
				character[4].getPositionRef().x+50,
				character[4].getPositionRef().y);
		action = CCSequence.actions(
				CCMoveBy.action(4.0f,
						CGPoint.ccp(-50, 0)),
				CCDelayTime.action(3.0f),
				CCCallFunc.action(this, "page5AnimationInEnd"));
		character[4].runAction(action);
	}

	public void close5Page() {
		node[4].setVisible(false);
		// Leaving the story always goes to stage select.
		GameControl.sharedGameControl().ReplaceScene(GameControl.SceneType.SelectStageSceneType);
	}
	
	void page5AnimationOut() {
		// bg
		bg[4].stopAllActions();
		CCAction action = CCFadeOut.action(0.5f);
		bg[4].runAction(action);
		// story
		story[3].stopAllActions();
		action = CCFadeOut.action(0.5f);
		story[3].runAction(action);
		// effect
		effect[1].stopAllActions();
		action = CCFadeOut.action(0.5f);
		effect[1].runAction(action);
		// character
		character[4].stopAllActions();
		action = CCSequence.actions(
				CCFadeOut.action(0.5f),
				CCCallFunc.action(this, "close5Page"));
		character[4].runAction(action);
	}
	
	/**
	 * curPage is advanced before dispatch, so it names the page being entered. At 5 there is no
	 * new page, and close5Page runs when the fade-out ends.
	 */
	public void nextPage() {
		// Cleared so touches during the transition skip the new page's intro rather than advancing
		// again.
		freeze = false;
		curPage++;
		if (curPage==1) {
			page1AnimationOut();
			page2AnimationIn();
		} else
		if (curPage==2) {
			page2AnimationOut();
			page3AnimationIn();
		} else
		if (curPage==3) {
			page3AnimationOut();
			page4AnimationIn();
		} else
		if (curPage==4) {
			page4AnimationOut();
			page5AnimationIn();
		} else
		if (curPage==5) {
			page5AnimationOut();
		}
		setIsTouchEnabled(true);
	}
	@Override
	public void onEnter() {
		super.onEnter();
		// The intro starts only when the layer is actually running.
		if (isRunning()) {
			setIsTouchEnabled(true);
			animationIn();
		}
	}
	
	@Override
	public boolean ccTouchesBegan(MotionEvent event) {
		// A hidden layer ignores touches but does not consume them.
		if (visible_==false)
			return false;
		if (isTouchEnabled_)
		{
			if (freeze) {
				nextPage();
			} else
			if (curPage == 0) {
				page1AnimationInEnd();
			} else
			if (curPage == 1) {
				page2AnimationInEnd();
			} else
			if (curPage == 2) {
				page3AnimationInEnd();
			} else
			if (curPage == 3) {
				page4AnimationInEnd();
			} else
			if (curPage == 4) {
				page5AnimationInEnd();
			} else
			{
				close5Page();
				setIsTouchEnabled(false);
			}
		}
		super.ccTouchesBegan(event);
		return true;
	}

}
