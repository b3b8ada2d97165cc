/*
 * Builds a modal tutorial popup on a message-box sprite that shows one of eleven icons with its
 * matching description, and scales the box in and out. show(type) hides all icons and then shows
 * the icon and text at index type. animationIn() sets the shared BarLogic popUpLock before growing
 * the box, and touch is enabled only after the grow finishes. Pressing OK runs animationOut(),
 * which shrinks the box and then hides the layer and clears popUpLock, so the lock stays set the
 * whole time the popup is up.
 */
package com.fenbenia.BarMania;

import com.fenbenia.framework.CDEControl;
import com.fenbenia.framework.CDELabel;
import com.fenbenia.framework.CDESprite;
import com.fenbenia.framework.CDEUILayer;
import com.fenbenia.framework.Common;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCScaleTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccColor3B;

public class TutorialPopUpLayer extends CDEUILayer
{
	public TutorialPopUpLayer()
	{
		// imgBG comes from its field initializer, which runs before this constructor body, so it
		// already exists here.
		Common.setPositionAlignCenterMiddle(this, imgBG);
		addChild(imgBG);
		
		imgSubIcon = CDESprite.sprite("cus_girl_1");

		imgIcon[0] = CDESprite.sprite("cus_boy_1");
		imgIcon[1] = CDESprite.sprite("cus_rummy_1");
		imgIcon[2] = CDESprite.sprite("cus_athlete_1");
		imgIcon[3] = CDESprite.sprite("cus_reporter_1");
		imgIcon[4] = CDESprite.sprite("cus_actress_1");
		imgIcon[5] = CDESprite.sprite("cus_million_1");
		for (int i=0; i<6; i++)
		{
			Common.setPositionFromLT(imgBG, imgIcon[i], 32, 17);
			imgBG.addChild(imgIcon[i]);
			imgIcon[i].setVisible(false);
		}
		// The first icon is shifted 10 px right and carries imgSubIcon 10 px to its left, so index
		// 0 shows two figures together.
		Common.setPositionFromLT(imgBG, imgIcon[0], 42, 17);
		imgSubIcon.setPosition(-10, 0);
		imgIcon[0].addChild(imgSubIcon);
				
		imgIcon[6] = CDESprite.sprite("tutor_noise");
		imgIcon[7] = CDESprite.sprite("tutor_flirt");
		imgIcon[8] = CDESprite.sprite("tutor_barfight");
		imgIcon[9] = CDESprite.sprite("tutor_vomit");
		imgIcon[10] = CDESprite.sprite("tutor_compaint");
		// Indices 6 to 10 sit lower, at (17, 50), below the spot used by the first six icons.
		for (int i=6; i<11; i++)
		{
			Common.setPositionFromLT(imgBG, imgIcon[i], 17, 50);
			imgBG.addChild(imgIcon[i]);
			imgIcon[i].setVisible(false);
		}
		
		lblDesc = CDELabel.makeLabel
		(
			"",
			CGSize.make(200.f, 130.f),
			CCLabel.TextAlignment.LEFT,
			"Arial",
			12
		);

		lblDesc.setColor(ccColor3B.ccWHITE);
		Common.setPositionFromLT(imgBG, lblDesc, 84, 35);
		imgBG.addChild(lblDesc);
		
		lblDesc.setString(tutorialPopUpDesc[5]);
		
		btnOK = ScaleButton.button("MOK_btn");
		Common.setPositionAlignCenterYFromTop(imgBG, btnOK, 145);
		imgBG.addChild(btnOK);
		// Routes OK clicks to onControlClicked through the layer's control handler.
		btnOK.setDelegate(getControlHandler());
		
		setVisible(false);
	}
	
    public void animationInEnd()
    {
        // Touch is enabled only once the scale-in ends, so the OK button can't be hit
        // mid-animation.
        setIsTouchEnabled(true);
    }

	void animationIn()
	{
		setVisible(true);
		BarLogic logic = BarLogic.sharedBarLogic();
		logic.popUpLock = true;
		// Starting at scale 0 makes the box grow from nothing: a 0.1 s pause, then 0.3 s to full
		// size.
		setScale(0.f);
		
	    CCAction action = CCSequence.actions
	    (
	    	CCDelayTime.action(0.1f),
	    	CCScaleTo.action(0.3f, 1.f),
			CCCallFunc.action(this, "animationInEnd")			
	    );
	   
	    runAction(action);
	}
	
	void show(int type)
	{
		for (int i=0; i<11; i++)
			imgIcon[i].setVisible(false);
		// Negative types fall back to 0; type also indexes imgIcon and tutorialPopUpDesc, which
		// both have 11 entries, so it must stay below 11.
		if (type < 0) type = 0;
		imgIcon[type].setVisible(true);
		lblDesc.setString(tutorialPopUpDesc[type]);
		animationIn();
	}
	
    public void animationOutEnd()
    {
        setVisible(false);
        BarLogic logic = BarLogic.sharedBarLogic();
        // Releasing the lock only after the shrink ends keeps BarLogic blocked through the whole
        // exit animation.
        logic.popUpLock = false;
    }
    
	void animationOut()
	{
		// Disabling touch first stops a second OK press from starting another exit sequence.
		setIsTouchEnabled(false);
		for (int i = 0; i < 11; i++)
			imgIcon[i].stopAllActions();
		CCAction action = CCSequence.actions
	    (
	    	CCDelayTime.action(0.2f),	    
	    	CCScaleTo.action(0.3f, 0.f), 
			CCCallFunc.action(this, "animationOutEnd")			
	    );
	   
	    runAction(action);
	}

	@Override
	public void onControlClicked(CDEControl control)
	{
		if (control == btnOK)
			animationOut();
	}
	
	CDESprite imgIcon[] = new CDESprite[11];
	CDESprite imgSubIcon;
	CDESprite imgBG = CDESprite.sprite("msg_box2");
	CDELabel lblDesc;
	ScaleButton btnOK;
	
	int tutorialType;
	
	/**
	 * Entry i is the text shown with the icon at imgIcon[i].
	 */
	static final String tutorialPopUpDesc[] = 
	new String[]
	{
		"大学生\n大学生喜欢在下课后在酒吧留连，不过他们只是学生，没有多余钱给小费。",
		"中年人\n中年人虽然十分暴躁及粗鲁，但他们不介意花时间等候饮品到来。",
		"运动员\n运动员喜欢体育、动作及刺激，他们喜欢看直播的体育电视节目。",
		"记者\n每星期饮食杂志的记者都会向读者推介最佳酒吧。如果你能给予他们满意的服务，将可以得到额外收入。",	
		"女明星\n由于她的美丽及性感的外貌，所以很快会成为酒吧的焦点。她喜欢四处调情，但如果你无法提供快捷的服务，她很快就会失望而去。",	
		"暴发户\n暴发户十分富有，只要你能提供良好的服务，他们很愿意给予大笔小费。同时，他们要求多，投诉亦多，你必须以贵宾式招待他们，令他们感到宾至如归。",	
		"嘈音\n嘈音会令大学生、中年人、记者及运动员感到快乐，但女明星及暴发户并不喜欢嘈音。",	
		"调情\n当调情发生时，所有同桌的客人会提升满意度。",	
		"酒吧殴斗\n你必须尽快制止酒吧殴斗，如果情况持续，它会不断令客人满意度下降。",	
		"呕吐\n当客人醉酒时，就会很容易出现呕吐，那难闻的气味会吓倒客人及减低满意度。尝试尽快清除它或给你旳客人兴建厕所。",	
		"投诉\n所有客人都喜欢投诉，如果你无法处理好，它会影响到酒吧的名声及减低客人的满意度。"											
	};
}
