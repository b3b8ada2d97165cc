/*
 * Builds the title menu: background, logo, stars, drinks, the character and two button lists that
 * start 200 units past the right edge, then animates them in once the layer is running. A
 * per-frame update plays a face blink every 3 seconds and advances the star effects. Most clicks
 * store a value in `mode` and start a slide-out. The callback at the end of that slide (moveOutEnd
 * or singlePlayOutEnd) reads `mode` to slide in the other list, open options or switch scene.
 * Touch is turned off by handled clicks and turned back on by animationInEnd when a slide-in
 * finishes.
 */
package com.fenbenia.BarMania;

import com.fenbenia.framework.CDEControl;
import com.fenbenia.framework.CDEFramework;
import com.fenbenia.framework.CDESprite;
import com.fenbenia.framework.CDESpriteFrame;
import com.fenbenia.framework.CDEUILayer;
import com.fenbenia.framework.Common;
import com.fenbenia.framework.DreamSkyLogic;
import com.fenbenia.framework.SoundMgr;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.actions.base.CCRepeatForever;
import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCAnimate;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCFadeIn;
import org.cocos2d.actions.interval.CCMoveBy;
import org.cocos2d.actions.interval.CCRotateBy;
import org.cocos2d.actions.interval.CCScaleTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.nodes.CCAnimation;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccColor3B;

public class MainMenuLayer	extends CDEUILayer 
							implements OptionLayer.OptionLayerDelegate
{
	/**
	 * Assigned by MainMenuScene after construction; showOption dereferences it, so it must be set
	 * before the option button can be clicked.
	 */
	OptionLayer optionLayer;
	
	/**
	 * Chosen outcome of a slide-out: MENU_SINGLE, MENU_AWARD and MENU_OPTION are acted on in
	 * moveOutEnd, while MENU_MAIN, MENU_STORY, MENU_BARTENDER and MENU_SURVIVAL are acted on in
	 * singlePlayOutEnd.
	 */
	enum MODE
	{
		MENU_SINGLE,
		MENU_AWARD,
		MENU_MAIN,
		MENU_STORY,
		MENU_BARTENDER,
		MENU_SURVIVAL,
		MENU_OPTION
	};
	
	/**
	 * Written in onControlClicked or QuitToMainMenu before a slide starts and read only when that
	 * slide's callback runs; null until the first such call.
	 */
	MODE mode;
	CDESprite star[] = new CDESprite[2];
	CDESprite drink[] = new CDESprite[3];
	/**
	 * Children of the logo, so they move and scale with it; they are advanced by update rather
	 * than by their own scheduling.
	 */
	StarEffect starEffect[] = new StarEffect[5];  
	CDESprite imgBG;
	CDESprite imgLogo;
	ScaleButton btnStart;
	ScaleButton btnRanking;
	ScaleButton btnAward;
	ScaleButton btnOption;
	ScaleButton btnHelp;
	ScaleButton btnStory;
	ScaleButton btnSurvival;
	ScaleButton btnBartender;
	ScaleButton btnBack;
	CDESprite character;
	ScaleButton btnDreamSky;
	
	CCAnimation faceAnimation;
	CDESprite face;
	/**
	 * Seconds gathered since the last blink and the last star trigger; each is reset to zero once
	 * it passes its threshold in update.
	 */
	double faceInterval;
	double starInterval;
	
	public MainMenuLayer() 
	{
		imgBG = CDESprite.sprite("MainBG");
		Common.setPositionAlignCenterMiddle(this, imgBG);
		
		addChild(imgBG,0);
		
		imgLogo = CDESprite.sprite("LOGO");
		
		Common.setPositionFromLT(this, imgLogo, 50.0f, -24.0f);
		
		addChild(imgLogo,1);
		
		// Starts at zero scale and opacity so the two parallel logo actions in animationIn can
		// grow it and fade it in.
		imgLogo.setScale(0);
		imgLogo.setOpacity(0);
		
		star[0] = CDESprite.sprite("Main_Start");
		
		Common.setPositionFromLT(this, star[0], 161.0f, 20.0f);
		
		addChild(star[0],1);
		
		// Hidden at scale 0 until animationIn scales it to 1 after 0.4 s.
		star[0].setScale(0);
		
		star[1] = CDESprite.sprite("Main_Start");
		
		Common.setPositionFromLT(this, star[1], 203.0f, 107.0f);
		
		addChild(star[1],1);
		
		star[1].setScale(0);
		
		btnStart = ScaleButton.button("Singleplay_btn");
		
		// Each button sits 200 units right of its right-aligned x, so it begins off screen; menuIn
		// and moveOutEnd move buttons by -200 to land aligned, and moveOut and singlePlayOut move
		// them back by +200. Only one list is on screen at a time, because each slides out before
		// the other slides in.
		btnStart.setPosition(Common.getXAlignRight(this, btnStart) + 200.0f, 
							 Common.getYFromTop(this, btnStart, 32.0f));
		
		addChildControl(btnStart, 1);
		btnStart.setSoundEffect(Define.SE_Click);
		
		btnRanking = ScaleButton.button("Ranking_btn");
		
		btnRanking.setPosition(Common.getXAlignRight(this, btnRanking) + 200.0f, 
							   Common.getYFromTop(this, btnRanking, 71.0f));
		
		addChildControl(btnRanking, 1);
		btnRanking.setSoundEffect(Define.SE_Click);
		
		btnAward = ScaleButton.button("Awrads_btn");
		
		btnAward.setPosition(Common.getXAlignRight(this, btnAward) + 200.0f, 
							 Common.getYFromTop(this, btnAward, 109.0f));
		
		addChildControl(btnAward, 1);
		btnAward.setSoundEffect(Define.SE_Click);
		
		btnOption = ScaleButton.button("Option_btn");
		
		btnOption.setPosition(Common.getXAlignRight(this, btnOption) + 200.0f, 
				 			  Common.getYFromTop(this, btnOption, 148.0f));
		
		addChildControl(btnOption, 1);
		btnOption.setSoundEffect(Define.SE_Click);
		
		btnHelp = ScaleButton.button("Help_btn");
		
		btnHelp.setPosition(Common.getXAlignRight(this, btnHelp) + 200.0f, 
				  		    Common.getYFromTop(this, btnHelp, 187.0f));
		
		addChildControl(btnHelp, 1);
		btnHelp.setSoundEffect(Define.SE_Click);
		
		btnStory = ScaleButton.button("Story_btn");
		
		btnStory.setPosition(Common.getXAlignRight(this, btnStory) + 200.0f, 
						     Common.getYFromTop(this, btnStory, 51.0f));
		
		addChildControl(btnStory, 1);
		btnStory.setSoundEffect(Define.SE_Click);
		
		btnSurvival = ScaleButton.button("Survival_btn");
		
		btnSurvival.setPosition(Common.getXAlignRight(this, btnSurvival) + 200.0f, 
						   		Common.getYFromTop(this, btnSurvival, 90.0f));
		
		addChildControl(btnSurvival, 1);
		btnSurvival.setSoundEffect(Define.SE_Click);
		
		btnBartender = ScaleButton.button("Bartender_btn");
		
		btnBartender.setPosition(Common.getXAlignRight(this, btnBartender) + 200.0f, 
						   		 Common.getYFromTop(this, btnBartender, 129.0f));
		
		addChildControl(btnBartender, 1);
		btnBartender.setSoundEffect(Define.SE_Click);
		
		btnBack = ScaleButton.button("Back");
		
		btnBack.setPosition(Common.getXAlignRight(this, btnBack) + 200.0f, 
				 		     Common.getYFromTop(this, btnBack, 168.0f));
		
		addChildControl(btnBack, 1);
		btnBack.setSoundEffect(Define.SE_Click);
		
		drink[0] = CDESprite.sprite("MainCup01");
		// Each drink slides 320 units left in animationIn, so it comes to rest 320 units left of
		// this placement, e.g. a 486 offset becomes 166.
		Common.setPositionFromLT(this, drink[0] , 486.0f, 210.0f);
		addChild(drink[0],1);
		
		drink[1] = CDESprite.sprite("MainCup02");
		Common.setPositionFromLT(this, drink[1] , 544.0f, 229.0f);
		addChild(drink[1],1);
		
		drink[2] = CDESprite.sprite("MainCup03");
		Common.setPositionFromLT(this, drink[2] , 605.0f, 243.0f);
		addChild(drink[2],1);
		
		
		character = CDESprite.sprite("Claire01");
		// Starts partly off the left edge; animationIn moves it 200 right, from an offset of -219
		// to -19.
		Common.setPositionFromLT(this, character , -219.0f, 70.0f);
		addChild(character,1);
		
		btnDreamSky = ScaleButton.button("ids_logo");
		
		// Right offset includes the button's own width plus 5 so the whole logo stays inside the
		// right edge; z 2 keeps it above the other controls.
		Common.setPositionFromRB(this, btnDreamSky, btnDreamSky.getContentSizeRef().width + 5, 20.0f);
		addChildControl(btnDreamSky, 2);
		btnDreamSky.setSoundEffect(Define.SE_Click);
		
		// Three frames at 0.1 s each make a 0.3 s blink that ends on the same frame it starts
		// with.
		faceAnimation = CCAnimation.animation("face", 0.1f);
		
		faceAnimation.addFrame(CDESpriteFrame.spriteFrame("ClaireEye01"));
		faceAnimation.addFrame(CDESpriteFrame.spriteFrame("ClaireEye02"));
		faceAnimation.addFrame(CDESpriteFrame.spriteFrame("ClaireEye01"));
		
		face = CDESprite.sprite("ClaireEye01");
		
		Common.setPositionFromLT(this, face, 64.0f, 161.0f);
		
		addChild(face,1);
		// Shown only while a blink plays: update makes it visible and faceAnimationEnd hides it
		// again.
		face.setVisible(false);
		
		faceInterval = 0.0;
		
		for(int i = 0; i < 5; i++)
		{
			starEffect[i] = new StarEffect();
			imgLogo.addChild(starEffect[i],2);
			starEffect[i].setVisible(false);
		}
		
		starInterval = 0.0;
		
		String LblVersion = CDEFramework.getSoftwareVersion();
		
		// Fixed 60x20 box at (35, 300) in black, independent of the alignment helpers used
		// elsewhere.
		CCLabel label = CCLabel.makeLabel(LblVersion, CGSize.make(60, 20), CCLabel.TextAlignment.CENTER, "Arial", 12);
		addChild(label,2);
		
		label.setPosition(CGPoint.ccp(35, 300));
		label.setColor(ccColor3B.ccc3(0, 0, 0));
		
		canClick = false;
		
		// Makes the framework call update(dt) every frame; the blink and star timers depend on it.
		scheduleUpdate();
		SoundMgr.sharedSoundMgr().playBGM(Define.BGM_ALL);
	}
	
	/**
	 * Called by name through CCCallFunc, so it has to stay public and keep this exact name.
	 */
	public void faceAnimationEnd()
	{
		face.setVisible(false);
	}
	
	/**
	 * Reached both from update about once a second and once when the logo fade-in finishes.
	 */
	public void startStarEffect()
	{
	}
	
	
	//---------- Implementation of CCSchedule ---------//
	public void update(float dt) 
	{
		// The timer resets to zero rather than subtracting 3.0, so time past the threshold is
		// dropped; at 60 frames per second (dt about 0.0167) a blink starts about every 181
		// frames.
		faceInterval += dt;
		
		if(faceInterval > 3.0)
		{
			face.setVisible(true);
			face.runAction(CCSequence.actions(CCAnimate.action(faceAnimation), CCCallFunc.action(this, "faceAnimationEnd")));
			faceInterval = 0.0;
		}
		
		starInterval += dt;
		
		if(starInterval > 1.0)
		{
			startStarEffect();
			starInterval = 0.0;
		}
		
		// The star effects receive the frame time here; nothing else in this class advances them.
		for(int i = 0; i < 5; i++)
			starEffect[i].update(dt);
		
	}
	
	//--------------------------------------------------//
	
	//------------------ UI Control --------------------//
	
	void animationIn()
	{
		CCAction action;
		
		// After 0.2 s the logo goes from scale 0 to 1.2 wide by 1.0 high, then to 0.9, then
		// settles at 1.0, finishing at 0.9 s.
		action = CCSequence.actions(CCDelayTime.action(0.2f),
					  CCScaleTo.action(0.3f,1.2f,1.0f),
					  CCScaleTo.action(0.2f,0.9f,1.0f),
					  CCScaleTo.action(0.2f,1.0f,1.0f));
		
		imgLogo.runAction(action);
		
		// Runs in parallel with the scale action on the same node; the fade ends at 0.4 s and then
		// triggers startStarEffect.
		action = CCSequence.actions(CCDelayTime.action(0.2f),
				  					CCFadeIn.action(0.2f),
				  					CCCallFunc.action(this, "startStarEffect"));
		
		imgLogo.runAction(action);
		
		action = CCSequence.actions(CCDelayTime.action(0.4f),
									CCScaleTo.action(0.2f, 1.0f));
		
		star[0].runAction(action);
		
		action = CCSequence.actions(CCDelayTime.action(0.4f),
									CCScaleTo.action(0.2f, 1.0f));
		
		star[1].runAction(action);
		
		for(int i = 0; i < 2; i++)
		{
			// 5 degrees every 0.2 s is a steady 25 degrees per second, starting at once while the
			// stars are still at scale 0.
			action = CCRepeatForever.action(CCRotateBy.action(0.2f, 5.0f));
			
			star[i].runAction(action);
		}
		
		
		action = CCSequence.actions(CCDelayTime.action(0.4f),
									CCMoveBy.action(0.3f, CGPoint.ccp(200.0f, 0)));
		
		character.runAction(action);
		
		action = CCSequence.actions(CCDelayTime.action(0.8f),
								    CCMoveBy.action(0.3f, CGPoint.ccp(-320.0f, 0)));
		
		drink[0].runAction(action);
		
		action = CCSequence.actions(CCDelayTime.action(1.0f),
								    CCMoveBy.action(0.3f, CGPoint.ccp(-320.0f, 0)));
		
		drink[1].runAction(action);
		
		action = CCSequence.actions(CCDelayTime.action(1.2f),
								    CCMoveBy.action(0.3f, CGPoint.ccp(-320.0f, 0)));
		
		drink[2].runAction(action);
		
		// menuIn starts at 1.4 s, while the last drink is still moving (it stops at 1.5 s).
		action = CCSequence.actions(CCDelayTime.action(1.4f),
									CCCallFunc.action(this,"menuIn"));
		
		runAction(action);
	}
	
	/**
	 * Slides the main list in with staggered starts. The last button lands at 0.55 s and
	 * re-enables touch. Also reused by singlePlayOutEnd and QuitToMainMenu to bring the main list
	 * back.
	 */
	public void menuIn()
	{
		CCAction action;
		
		action = CCSequence.actions(CCDelayTime.action(0.1f),
							  		CCMoveBy.action(0.2f, CGPoint.ccp(-200.0f, 0.0f)));
		
		btnStart.runAction(action);
		
		action = CCSequence.actions(CCDelayTime.action(0.2f),
				  					CCMoveBy.action(0.2f, CGPoint.ccp(-200.0f, 0.0f)));
		
		btnRanking.runAction(action);
		
		action = CCSequence.actions(CCDelayTime.action(0.25f),
	  								CCMoveBy.action(0.2f, CGPoint.ccp(-200.0f, 0.0f)));

		btnAward.runAction(action);
		
		action = CCSequence.actions(CCDelayTime.action(0.3f),
	  						  		CCMoveBy.action(0.2f, CGPoint.ccp(-200.0f, 0.0f)));
		
		btnOption.runAction(action);
		
		action = CCSequence.actions(CCDelayTime.action(0.35f),
								    CCMoveBy.action(0.2f, CGPoint.ccp(-200.0f, 0.0f)),
								    CCCallFunc.action(this, "animationInEnd"));

		btnHelp.runAction(action);
		
		
	}
	
	public void animationInEnd()
	{
		// Undoes the setIsTouchEnabled(false) from onControlClicked once buttons have settled,
		// blocking clicks while buttons are moving.
		setIsTouchEnabled(true);
	}
	
	void showOption()
	{
		optionLayer.ShowOption();
		optionLayer.SetParent(this);
	}
	
	/**
	 * Mirrors menuIn with +200 moves; moveOutEnd fires when the help button finishes at 0.55 s.
	 */
	void moveOut()
	{
		CCAction action;
		
		action = CCSequence.actions(CCDelayTime.action(0.1f),
				  					CCMoveBy.action(0.2f, CGPoint.ccp(200.0f, 0.0f)));
		
		btnStart.runAction(action);
		
		action = CCSequence.actions(CCDelayTime.action(0.2f),
			  		   				CCMoveBy.action(0.2f, CGPoint.ccp(200.0f, 0.0f)));
		
		btnRanking.runAction(action);
		
		action = CCSequence.actions(CCDelayTime.action(0.25f),
										CCMoveBy.action(0.2f, CGPoint.ccp(200.0f, 0.0f)));

		btnAward.runAction(action);
		
		action = CCSequence.actions(CCDelayTime.action(0.3f),
							  		CCMoveBy.action(0.2f, CGPoint.ccp(200.0f, 0.0f)));
		
		btnOption.runAction(action);
		
		action = CCSequence.actions(CCDelayTime.action(0.35f),
								    CCMoveBy.action(0.2f, CGPoint.ccp(200.0f, 0.0f)),
								    CCCallFunc.action(this, "moveOutEnd"));
	
		btnHelp.runAction(action);
	}
	
	public void moveOutEnd()
	{
		
		// MENU_SINGLE brings in the play-mode list; its last button re-enables touch at 0.45 s.
		if(mode == MODE.MENU_SINGLE)
		{
			CCAction action = CCSequence.actions(CCDelayTime.action(0.1f),
											     CCMoveBy.action(0.2f, CGPoint.ccp(-200.0f, 0.0f)));
			
			btnStory.runAction(action);
			
			action = CCSequence.actions(CCDelayTime.action(0.15f),
				   						CCMoveBy.action(0.2f, CGPoint.ccp(-200.0f, 0.0f)));
	
			btnSurvival.runAction(action);

			action = CCSequence.actions(CCDelayTime.action(0.2f),
										CCMoveBy.action(0.2f, CGPoint.ccp(-200.0f, 0.0f)));
			
			btnBartender.runAction(action);

			action = CCSequence.actions(CCDelayTime.action(0.25f),
			  							CCMoveBy.action(0.2f, CGPoint.ccp(-200.0f, 0.0f)),
			  							CCCallFunc.action(this, "animationInEnd"));
	
			btnBack.runAction(action);
		}
		else
		{
			// Award and option leave touch disabled here; for option it comes back only when
			// QuitToMainMenu's menuIn completes.
			if(mode == MODE.MENU_AWARD)
			{
				GameControl.sharedGameControl().ReplaceScene(GameControl.SceneType.AwardSceneType);
			}
			
			if(mode == MODE.MENU_OPTION)
			{
				showOption();
			}
		}
	}
	
	/**
	 * Pushes the play-mode list back off screen with the same timing used to bring it in;
	 * singlePlayOutEnd fires at 0.45 s.
	 */
	void singlePlayOut()
	{
		CCAction action = CCSequence.actions(CCDelayTime.action(0.1f),
						 					 CCMoveBy.action(0.2f, CGPoint.ccp(200.0f, 0.0f)));
		
		btnStory.runAction(action);
		
		action = CCSequence.actions(CCDelayTime.action(0.15f),
				   					CCMoveBy.action(0.2f, CGPoint.ccp(200.0f, 0.0f)));

		btnSurvival.runAction(action);

		action = CCSequence.actions(CCDelayTime.action(0.2f),
								    CCMoveBy.action(0.2f, CGPoint.ccp(200.0f, 0.0f)));
		
		btnBartender.runAction(action);

		action = CCSequence.actions(CCDelayTime.action(0.25f),
				  					CCMoveBy.action(0.2f, CGPoint.ccp(200.0f, 0.0f)),
				  					CCCallFunc.action(this, "singlePlayOutEnd"));
	
		btnBack.runAction(action);
		
		
	}
	
	public void singlePlayOutEnd()
	{
		
		// MENU_MAIN comes from the back button, so the main list returns and its slide-in
		// re-enables touch.
		if(mode == MODE.MENU_MAIN)
		{
			menuIn();
		}
		else
		{
			MainGameLogic mainGameLogic = MainGameLogic.sharedMainGameLogic();

			// Every game mode resets the shared logic before setting its mode; story and survival
			// then go to the save slot scene, while bartender goes straight to its own scene.
			if(mode == MODE.MENU_STORY)
			{
				mainGameLogic.resetGame();
				mainGameLogic.setMode(Define.GAME_MODE_STORY);
				GameControl.sharedGameControl().ReplaceScene(GameControl.SceneType.SaveSlotSceneType);
			}
			else if(mode == MODE.MENU_BARTENDER)
			{
				mainGameLogic.resetGame();
				mainGameLogic.setMode(Define.GAME_MODE_BARTENDER);
				GameControl.sharedGameControl().ReplaceScene(GameControl.SceneType.BartenderSceneType);
			}
			else if(mode == MODE.MENU_SURVIVAL)
			{
				mainGameLogic.resetGame();
				mainGameLogic.setMode(Define.GAME_MODE_SURVIVAL);
				GameControl.sharedGameControl().ReplaceScene(GameControl.SceneType.SaveSlotSceneType);
			}
		}
	}
	
	@Override
	public void onEnter() 
	{
		super.onEnter();
		
		// Only starts the intro when the layer is actually running after super.onEnter.
		if(isRunning() == true)
			animationIn();
	}
	
	
	boolean canClick;
	
	void SetCanClick()
	{
		canClick = true;
	}
	
	@Override
	public void onControlClicked(CDEControl control) 
	{
		// Buttons are matched by reference to the fields created in the constructor.
		if(control == btnStart)
		{
			mode = MODE.MENU_SINGLE;
			moveOut();
		}
		else if(control == btnRanking)
		{
			// Ranking and help switch scenes at once, with no slide and no change to mode.
			GameControl.sharedGameControl().ReplaceScene(GameControl.SceneType.RankingSceneType);
		}
		else if(control == btnAward)
		{
			mode = MODE.MENU_AWARD;
			moveOut();
		}
		else if(control == btnHelp)
		{
			GameControl.sharedGameControl().ReplaceScene(GameControl.SceneType.HelpSceneType);
		}
		else if(control == btnBack)
		{
			mode = MODE.MENU_MAIN;
			singlePlayOut();
		}
		else if(control == btnStory)
		{
			mode = MODE.MENU_STORY;
			singlePlayOut();
		}
		else if(control == btnBartender)
		{
			mode = MODE.MENU_BARTENDER;
			singlePlayOut();
		}
		else if(control == btnSurvival)
		{
			mode = MODE.MENU_SURVIVAL;
			singlePlayOut();
		}
		else if(control == btnOption)
		{
			mode = MODE.MENU_OPTION;
			moveOut();
		}
		else if(control == btnDreamSky)
		{
			// Returns before touch is disabled, so the menu stays clickable after this button.
			DreamSkyLogic.sharedDreamSkyLogic().launchDashboard();
			return;
		}
		
		
		// Disables touch after every handled click except btnDreamSky, so a second click cannot
		// start a competing slide before the current one's callback runs.
		setIsTouchEnabled(false);
	}
	
	@Override
	public void Resume()
	{
	}
	
	@Override
	public void QuitToMainMenu()
	{
		// Option layer delegate callback for leaving options: sets MENU_MAIN and slides the main
		// list back in, and touch returns when that slide ends.
		mode = MODE.MENU_MAIN;
		menuIn();
	}
	
	
}
