/*
 * Speech bubble node drawn over a customer, showing either a looping state animation or a single
 * drink frame. The constructor picks the backdrop by type, and setState and setDrink swap which of
 * the two sprites is visible.
 */
package com.fenbenia.BarMania;

import com.fenbenia.framework.CDEProgressBar;
import com.fenbenia.framework.CDESprite;

import org.cocos2d.actions.base.CCRepeatForever;
import org.cocos2d.actions.interval.CCAnimate;
import org.cocos2d.nodes.CCAnimation;
import org.cocos2d.nodes.CCNode;

public class Bubble extends CCNode {
	
	public static final int BUBBLE_DRINK		= 0;
	public static final int BUBBLE_MENU			= 1;
	public static final int BUBBLE_NOISE		= 2;
	public static final int BUBBLE_ALLURE		= 3;
	public static final int BUBBLE_FIGHT		= 4;
	public static final int BUBBLE_VOMIT		= 5;
	public static final int BUBBLE_COMPLAINT	= 6;
	public static final int BUBBLE_SILENT		= 7;
	public static final int BUBBLE_CLEAN		= 8;

	int _type;
	
	CDESprite bg;
	CDESprite imgState;
	CDESprite imgDrink;
	CDESprite barbg;
	CDEProgressBar progressBar;
	
	public Bubble(int type) {
		_type = type;
		
		// Any type other than MENU and DRINK gets the standing backdrop with a progress bar and is
		// then treated as MENU for animations, so only these bubbles support setPercentage.
		if (_type == BUBBLE_MENU) {
			bg = CDESprite.sprite("sit_bubble_up");
		} else if (_type == BUBBLE_DRINK) {
			bg = CDESprite.sprite("sit_bubble_down");
		} else {
			bg = CDESprite.sprite("stand_bubble_up");
			barbg = CDESprite.sprite("bar_status_01");
			barbg.setPosition(35, -10);
			addChild(barbg, 2);
			progressBar = CDEProgressBar.progressBar("bar_status_02");
			progressBar.setPercentage(0.5f);
			addChild(progressBar, 3);
			progressBar.setPosition(35, -10);
			_type = BUBBLE_MENU;
		}
		addChild(bg, 1);
		imgState = CDESprite.sprite();
		addChild(imgState, 1);
		
		CCAnimation anim = CharacterAnimation.getBubbleStateAnimation(_type, 0);
		imgState.runAction(CCRepeatForever.action(CCAnimate.action(anim)));
		imgDrink = CDESprite.sprite();
		addChild(imgDrink, 1);
		anim = CharacterAnimation.getBubbleDrink(_type);
		// The drink sprite holds frames without playing them, and shows one only when setDrink
		// selects it by index.
		imgDrink.addAnimation(anim);
	}

	void setPercentage(float percent) {
		progressBar.setPercentage(percent);	
	}

	void setState(int num) {
		imgDrink.setVisible(false);
		imgState.setVisible(true);
		imgState.stopAllActions();
		
		// num counts from 1, so setState(1) replays the animation the constructor starts with
		// index 0.
		CCAnimation anim = CharacterAnimation.getBubbleStateAnimation(_type, num - 1);
		imgState.runAction(CCRepeatForever.action(CCAnimate.action(anim)));
	}
	
	void setDrink(int drinkType) {
		imgState.setVisible(false);
		imgDrink.setVisible(true);
		imgDrink.setDisplayFrame("bubbleDrink", drinkType);
	}
}
