/*
 * Shows a queue of newly earned awards one at a time. Each showPopUp call finds the first award
 * still flagged new in MainGameLogic, shows its icon and clears the flag. It then zooms the icon
 * from 5× to 1× while it fades in, waits half a second and calls itself again. When no new award
 * is left, it hides the layer and notifies the delegate through endAward.
 */
package com.fenbenia.BarMania;

import com.fenbenia.framework.CDESprite;
import com.fenbenia.framework.CDESpriteFrame;
import com.fenbenia.framework.CDEUILayer;
import com.fenbenia.framework.Common;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCFadeIn;
import org.cocos2d.actions.interval.CCScaleTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.nodes.CCAnimation;

public class AwardPopUpLayer extends CDEUILayer {

	final static String[] AwardImgName = {"HaveaNiceDay_Icon", "Shegottalent_Icon", "Moonwalk_Icon", "BarTycoon_Icon", "PerfectService_Icon", "BabyBear_Icon", "BarExpert_Icon", "Millionaire_Icon", "BarMadness_Icon", "SuperBartender_Icon", "BruteFight_Icon", "LovelyBar_Icon", "NewBartender"};
	
	CDESprite _award;

	interface AwardPopUpLayerDelegate
	{
		void endAward();
	}

	AwardPopUpLayerDelegate _parentLayer;

	/**
	 * Frames are added in award order, so frame i of "awardAnimation" is award i's icon.
	 */
	public AwardPopUpLayer() {
		CCAnimation animation = CCAnimation.animation("awardAnimation", 0.1f);

		for(int i=0;i<Define.Award_Count;i++){
			animation.addFrame(CDESpriteFrame.spriteFrame(AwardImgName[i]));
		}
		_award = CDESprite.sprite("HaveaNiceDay_Icon");
		Common.setPositionAlignCenterMiddle(this, _award);
		_award.addAnimation(animation);
		this.addChild(_award, 1);
		// Stays hidden until showPopUp finds a new award.
		this.setVisible(false);
	}

	/**
	 * Must be called before showPopUp runs out of awards, since that branch calls endAward on this
	 * delegate.
	 */
	void SetParent(AwardPopUpLayerDelegate ParentLayer)
	{
		_parentLayer = ParentLayer;
	}

	boolean checkPopUp()
	{
		MainGameLogic gameLogic = MainGameLogic.sharedMainGameLogic();
		for(int i=0;i<Define.Award_Count;i++) {
			// Clearing the flag before returning means each later call moves on to the next new
			// award.
			if(gameLogic.getisNew(i)) {
				_award.setDisplayFrame("awardAnimation", i);
				gameLogic.setisNew(i, false);
				return true;
			}
		}

		return false;
	}


	public void showPopUp()
	{
		if(checkPopUp()){
			setVisible(true);

			_award.setScale(5.0f);
			_award.setOpacity(0);
			// Calling showPopUp again at the end of the 1-second sequence chains through all new
			// awards in turn.
			CCAction action = CCSequence.actions(CCScaleTo.action(0.5f, 1.0f), CCDelayTime.action(0.5f), CCCallFunc.action(this, "showPopUp"));
			_award.runAction(action);
			action = CCFadeIn.action(0.5f);
			_award.runAction(action);

		}
		else {
			this.setVisible(false);
			_parentLayer.endAward();
		}
	}
}
