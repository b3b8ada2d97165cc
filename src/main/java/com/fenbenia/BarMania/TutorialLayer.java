/*
 * Shows a tutorial banner layer made of two background bars, a caption label and animated arrow
 * sprites that point at spots on the bar screen. The constructor builds every sprite hidden.
 * show(type) makes the layer visible, moves the caption, places or hides the left arrow for some
 * story steps, and sets the caption from tutorialDesc by type. Survival-step captions schedule
 * disappear() after three seconds; other captions stay until disappear() or hide() is called.
 */
package com.fenbenia.BarMania;

import com.fenbenia.framework.CDELabel;
import com.fenbenia.framework.CDESprite;
import com.fenbenia.framework.CDESpriteFrame;
import com.fenbenia.framework.CDEUILayer;
import com.fenbenia.framework.Common;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.actions.base.CCRepeatForever;
import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCAnimate;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.nodes.CCAnimation;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccColor3B;

public class TutorialLayer extends CDEUILayer
{
	public TutorialLayer()
	{
		// The two bars start centred horizontally; show() later hides the second one and moves it,
		// so only the first is visible once the layer is shown.
		imgBG[0] = CDESprite.sprite("tap_bar");
		Common.setPositionAlignCenterYFromTop(this, imgBG[0], 279);
		addChild(imgBG[0]);
		
		imgBG[1] = CDESprite.sprite("tap_bar2");
		Common.setPositionAlignCenterYFromTop(this, imgBG[1], 250);
		addChild(imgBG[1]);

		imgArrowLeft = CDESprite.sprite("mark_1a");
		Common.setPositionFromLT(this, imgArrowLeft,	113, 86);
		addChild(imgArrowLeft);
		imgArrowLeft.setVisible(false);
		
		// All four down arrows share one start position and start hidden; showArrowDown() later
		// gives each its own column.
		for (int i=0; i<4; i++)
		{
			imgArrowDown[i] = CDESprite.sprite("mark_2a");
			Common.setPositionFromLT(this, imgArrowDown[i],	113, 86);
			addChild(imgArrowDown[i]);
			imgArrowDown[i].setVisible(false);
		}
		
		tutorialType = 0;
		lblDesc = CDELabel.makeLabel("", CGSize.make(480.f, 60.f), CCLabel.TextAlignment.CENTER, "Arial", 12);
		lblDesc.setColor(ccColor3B.ccWHITE);
		Common.setPositionAlignCenterYFromTop(this, lblDesc, 279);
		addChild(lblDesc);
		lblDesc.setString(tutorialDesc[0]);
		// The layer starts hidden so nothing appears until show() runs.
		setVisible(false);
	}

	public void disappear()
	{
		// The CCCallFunc scheduled in show() looks this method up by name, so renaming it breaks
		// the auto-hide of survival messages.
		setVisible(false);
	}
	
	void show(int type)
	{
		setVisible(true);
		imgBG[0].setVisible(true);
		imgBG[1].setVisible(false);
		Common.setPositionFromLT(this, imgBG[1], 172, 98);
		// Moves the caption from its constructor spot to (240, 6) for every shown type.
		lblDesc.setPosition(240, 6);
		// Only story steps 1, 4 and 6 point the left arrow at a spot; steps 2, 5 and 7 clear all
		// arrows, and any other type leaves the arrows as they were.
		if (type == Define.STORY_STEP1)
			showArrowLeft(CGPoint.ccp(65, 184));
		else if (type == Define.STORY_STEP2)
		{
			hideArrow();
		}
		else if (type == Define.STORY_STEP4)
			showArrowLeft(CGPoint.ccp(248, 261));
		else if (type == Define.STORY_STEP5)
		{
			hideArrow();
		}
		else if (type == Define.STORY_STEP6)
			showArrowLeft(CGPoint.ccp(300, 249));
		else if (type == Define.STORY_STEP7)
		{
			hideArrow();
		}
			
		// Types after SURVIVAL_STEP1, up to and including SURVIVAL_STEP14, have their entry
		// wrapped in a sentence before display; type is also the tutorialDesc index, so it must
		// fall within that array's 26 entries.
		if ((type > Define.SURVIVAL_STEP1) && (type <= Define.SURVIVAL_STEP14))
		{
			lblDesc.setString(String.format("达成目标，你得到%s", tutorialDesc[type]));
		}
		else
			lblDesc.setString(tutorialDesc[type]);
		
		// Survival messages hide themselves after a short delay
		if ((type >= Define.SURVIVAL_STEP1) && (type <= Define.SURVIVAL_STEP14))
		{
		    CCAction action = CCSequence.actions
		    (
		    	CCDelayTime.action(3),		    
				CCCallFunc.action(this, "disappear")			
		    );
		    // Clears a pending hide left by an earlier survival message, so the new message gets
		    // its full three seconds instead of vanishing early.
		    stopAllActions();
		    runAction(action);
		}
	}
	
	void showArrowLeft(CGPoint position)
	{
		// Starting the animation only when the arrow is hidden avoids stacking a second endless
		// loop on an arrow that is already animating; a visible arrow is just moved.
		if (!imgArrowLeft.getVisible())
		{
			CCAnimation animation = CCAnimation.animation("ArrowLeft", 0.2f);
			animation.addFrame(CDESpriteFrame.spriteFrame("mark_1a"));
			animation.addFrame(CDESpriteFrame.spriteFrame("mark_1b"));
			imgArrowLeft.runAction(CCRepeatForever.action(CCAnimate.action(animation)));
		}		
		imgArrowLeft.setVisible(true);
		imgArrowLeft.setPosition(position);
	}
	
	void showArrowDown()
	{
		// All four arrows share one two-frame animation at 0.2 s per frame, and each arrow wraps
		// it in its own repeat action.
		CCAnimation animation = CCAnimation.animation("ArrowDown", 0.2f);
		animation.addFrame(CDESpriteFrame.spriteFrame("mark_2a"));
		animation.addFrame(CDESpriteFrame.spriteFrame("mark_2b"));
		for (int i=0; i<4; i++)
		{
			imgArrowDown[i].runAction(CCRepeatForever.action(CCAnimate.action(animation)));
			imgArrowDown[i].setVisible(true);
		}
		imgArrowDown[0].setPosition(91, 161);
		imgArrowDown[1].setPosition(187, 161);
		imgArrowDown[2].setPosition(253, 161);
		imgArrowDown[3].setPosition(342, 161);
	}
	
	void hideArrow()
	{
		for (int i=0; i<4; i++)
		{
			// Stopping the endless loops here is what lets showArrowLeft start a fresh one the
			// next time it finds the arrow hidden.
			imgArrowDown[i].stopAllActions();
			imgArrowDown[i].setVisible(false);
		}
		
		imgArrowLeft.stopAllActions();
		imgArrowLeft.setVisible(false);
	}
	
	void hide()
	{
		setVisible(false);
	}
	
	CDESprite imgArrowDown[] = new CDESprite[4];
	CDESprite imgBG[] = new CDESprite[2];
	CDESprite imgArrowLeft;
	int tutorialType;
	CDELabel lblDesc;
	
	/**
	 * show() indexes this array directly by type, so the entry order must follow the Define step
	 * values.
	 */
	String tutorialDesc[] = 
	new String[]
	{
		"将客人拖曳到空座位上",
		"等待客人看菜单",
		"点按桌子或椅子来为客人点单",
		"点按酒保来将客人的要求交给他",	
		"饮品会在数秒内完成",
		"点按来端起饮品，同一时间可以端起两杯饮品",
		"点按桌子来将饮品带到客人处",	
		"点按金钱收取",
		"服务客人，同时不可以让客人失望离去。",	
		"二人枱",
		"二人枱",
		"跑鞋",
		"四人枱",
		"酒保提升",
		"苏珊",	
		"四人枱",
		"地拖",
		"电视",			
		"扬声器",
		"厕所",
		"笔记本",
		"舞王",	
		"100秒内尽快调酒",
		"拖曳适当的酒瓶及酒杯",
		"点按酒保来制作饮品",
		"向左拨动饮品"											
	};

}
