/*
 * Shows the end-of-round results panel. It drops in from above with a squash-and-stretch bounce
 * and fades in the sale, tip and bonus figures. It then counts the total and cash figures up frame
 * by frame, and afterwards reveals the served and lost counts and the OK button. The step field
 * drives update through its phases: 0 waits for the drop, 1 counts the total, 2 counts cash, and 3
 * idles with a periodic eye blink; a touch during counting jumps straight to the end. The
 * panelReady and buttonReady flags gate touches and the button, and pressing OK slides the panel
 * out so animationOutEnd can write the new cash into the shared game logic and pick the next
 * scene.
 */
package com.fenbenia.BarMania;

import android.view.MotionEvent;

import com.fenbenia.framework.CDEControl;
import com.fenbenia.framework.CDELabelAtlas;
import com.fenbenia.framework.CDESprite;
import com.fenbenia.framework.CDESpriteFrame;
import com.fenbenia.framework.CDEUILayer;
import com.fenbenia.framework.Common;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCAnimate;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCFadeIn;
import org.cocos2d.actions.interval.CCMoveBy;
import org.cocos2d.actions.interval.CCScaleTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.actions.interval.CCSpawn;
import org.cocos2d.nodes.CCAnimation;
import org.cocos2d.types.CGPoint;

public class ResultLayer extends CDEUILayer  {
	static final CGPoint NEW_RECORD_OFFSET = CGPoint.ccp(-25.0f, -110.0f);
	static final CGPoint NEW_AWARD_OFFSET = CGPoint.ccp(25.0f, -100.0f);
	CDESprite bg;
	CDELabelAtlas lblSale;  
    CDELabelAtlas lblTip;
    CDELabelAtlas lblBonus;
    CDELabelAtlas lblTotal;
    CDELabelAtlas lblCash;
    CDELabelAtlas lblServed;
    CDELabelAtlas lblLost;
    ScaleButton btnOK;
    CCAnimation faceAnimation;
    CDESprite face;
    /**
     * Sum of sale, tip and bonus, the target of the first count-up.
     */
    int total;
    /**
     * Cash before the round plus total, the target of the second count-up and the value committed
     * in animationOutEnd.
     */
    int totalCash;
    /**
     * Seconds elapsed in the current count-up phase, reset to 0 when a phase starts.
     */
    double interval;
    /**
     * Phase read by update and ccTouchesBegan: 0 before landing, 1 counting total, 2 counting
     * cash, 3 finished.
     */
    int step;
    /**
     * Seconds since the last eye blink, checked only in step 3.
     */
    double faceInterval;
    boolean panelReady; // for animation
    /**
     * Set only after the OK button has finished scaling in. shouldControlCaptureTouch needs this
     * and panelReady both true.
     */
    boolean buttonReady; // for tween
    
    /**
     * Builds the panel hidden and parked 330 units up, with the figures transparent and the button
     * at scale zero, so that animationIn can reveal them.
     */
    public ResultLayer() {
		setIsTouchEnabled(true);
		
		bg = CDESprite.sprite("result_bg");
		Common.setPositionAlignCenterMiddle(this, bg);				        
        addChild(bg);
        
        
        lblSale = CDELabelAtlas.label(";66666", "number_set2", 14, 16, 11, '0');
        lblSale.setAnchorPoint(1.0f, 0.5f);
        lblSale.setPosition(270, 224);        
        bg.addChild(lblSale,2); 
        
        lblTip = CDELabelAtlas.label(";66666", "number_set2", 14, 16, 11, '0');
        lblTip.setAnchorPoint(1.0f, 0.5f);
        lblTip.setPosition(270, 194);        
        bg.addChild(lblTip,2); 
        
        lblBonus = CDELabelAtlas.label(";66666", "number_set2", 14, 16, 11, '0');
        lblBonus.setAnchorPoint(1.0f, 0.5f);
        lblBonus.setPosition(270, 164);        
        bg.addChild(lblBonus,2); 
        
        lblTotal = CDELabelAtlas.label(";0", "number_set2", 14, 16, 11, '0');
        lblTotal.setAnchorPoint(1.0f, 0.5f);
        lblTotal.setPosition(270, 129);        
        bg.addChild(lblTotal,2); 
        
        lblCash = CDELabelAtlas.label(";66666", "number_set2", 14, 16, 11, '0');
        lblCash.setAnchorPoint(1.0f, 0.5f);
        lblCash.setPosition(270, 99);        
        bg.addChild(lblCash,2); 
        
        lblServed = CDELabelAtlas.label("00", "number_set2", 14, 16, 11, '0');
        lblServed.setPosition(101, 34);
        bg.addChild(lblServed,2); 
        
        lblLost = CDELabelAtlas.label("00", "number_set2", 14, 16, 11, '0');
        lblLost.setPosition(243, 34);
        bg.addChild(lblLost,2);         
                               
        btnOK = ScaleButton.button("btn_ok");
        btnOK.setPosition(CGPoint.ccpAdd(CGPoint.ccp(335, 55),
        		CGPoint.ccp(btnOK.getContentSizeRef().width / 2, -btnOK.getContentSizeRef().height / 2)));
        bg.addChild(btnOK,2);
        btnOK.setScale(0);
        btnOK.setSoundEffect(Define.SE_Click);
        btnOK.setDelegate(getControlHandler());

        
        // Three frames at 0.1 s each give a 0.3 s blink, with eyes_02 shown in the middle.
        faceAnimation=CCAnimation.animation("face2", 0.1f);
        faceAnimation.addFrame(CDESpriteFrame.spriteFrame("eyes_01"));
        faceAnimation.addFrame(CDESpriteFrame.spriteFrame("eyes_02"));
        faceAnimation.addFrame(CDESpriteFrame.spriteFrame("eyes_01"));        
        
        face = CDESprite.sprite("eyes_01");
        face.setPosition(340, 187);
        bg.addChild(face,1);
        face.setVisible(false);
                
        MainGameLogic logic = MainGameLogic.sharedMainGameLogic();
        lblCash.setString(String.format(";%d", logic.cash));
        // Example: cash 1000, sale 200, tip 50 and bonus 30 give a total of 280 and a totalCash of
        // 1280.
        total = logic.sale + logic.tip + logic.bonus; 
        totalCash = logic.cash + total;  
        totalTmp = 0;
        this.totalCashTmp = logic.cash;
        	
        lblSale.setString(String.format(";%d", logic.sale));
        lblTip.setString(String.format(";%d", logic.tip));
        lblBonus.setString(String.format(";%d", logic.bonus));
        lblSale.setOpacity(0);
        lblTip.setOpacity(0);
        lblBonus.setOpacity(0);
        lblServed.setOpacity(0);
        lblLost.setOpacity(0);
        lblServed.setString(String.format("%d", logic.numServed));
        lblLost.setString(String.format("%d", logic.numLost));                
        
        setVisible(false);
        setPosition(30, 330);
        step = 0;
        panelReady = false;
        buttonReady = false;
    }
    
    /**
     * Runs from the CCCallFunc at the end of the drop sequence, so step 1 counting and touch
     * handling start only once the panel has landed.
     */
    public void animationInEnd() {
    	CCAction action = CCSpawn.actions(CCMoveBy.action(0.2f, CGPoint.ccp(0, -5)),
    			  CCFadeIn.action(0.2f));
    	lblSale.runAction(action);
    	
    	action = CCSpawn.actions(CCMoveBy.action(0.2f, CGPoint.ccp(0, -5)),
    			  CCFadeIn.action(0.2f));
    	lblTip.runAction(action);
    	
    	action = CCSpawn.actions(CCMoveBy.action(0.2f, CGPoint.ccp(0, -5)),
    			  CCFadeIn.action(0.2f));
    	lblBonus.runAction(action);
    	
    	interval = 0;    
        step = 1;
        panelReady = true;
    }
    
    /**
     * Resets every flag, label position, opacity and figure, so the same layer can be shown again
     * after a previous round, and recomputes the targets from the current game logic.
     */
    void animationIn() {
    	setVisible(true);
    	faceInterval = 0;
    	interval = 0;
    	step = 0;
    	panelReady = false;
        buttonReady = false;
        face.setVisible(false);
        
        // The fade-ins move labels down by 5, so their original positions are restored here before
        // the next run moves them again.
        lblSale.setPosition(270, 224);
        lblTip.setPosition(270, 194);
        lblBonus.setPosition(270, 164);        
        lblTotal.setPosition(270, 129);
        lblCash.setPosition(270, 99);
        lblServed.setPosition(101, 34);
        lblLost.setPosition(243, 34);
        btnOK.setScale(0);
        
        MainGameLogic logic = MainGameLogic.sharedMainGameLogic();
        lblCash.setString(String.format(";%d", logic.cash));
        total = logic.sale + logic.tip + logic.bonus; 
        totalCash = logic.cash + total;
        totalTmp = 0;
        this.totalCashTmp = logic.cash;
        	
        lblSale.setString(String.format(";%d", logic.sale));
        lblTip.setString(String.format(";%d", logic.tip));
        lblBonus.setString(String.format(";%d", logic.bonus));
        lblSale.setOpacity(0);
        lblTip.setOpacity(0);
        lblBonus.setOpacity(0); 
        lblServed.setOpacity(0);
        lblLost.setOpacity(0);
        lblServed.setString(String.format("%d", logic.numServed));
        lblLost.setString(String.format("%d", logic.numLost));        
        
        // Waits 0.2 s, drops 330, bounces up 15 and settles down 5, for a net move of 320, then
        // calls animationInEnd.
        CCAction action = CCSequence.actions(CCDelayTime.action(0.2f),
        									  CCMoveBy.action(0.3f, CGPoint.ccp(0, -330)), 
							                  CCMoveBy.action(0.2f, CGPoint.ccp(0, 15)), 
							                  CCMoveBy.action(0.1f, CGPoint.ccp(0, -5)),
							                  CCCallFunc.action(this, "animationInEnd"));
        
        
        this.runAction(action);
        
        // The Y scale starts squashed and wobbles through 1.2, 0.8, 1.1 and 0.9 to 1.0; at 1.1 s
        // after the delay this outlasts the 0.6 s drop, so the wobble continues after landing.
        this.setScaleY(0.8f);        
        
        action = CCSequence.actions(CCDelayTime.action(0.2f),
        						    CCScaleTo.action(0.3f, 1.0f, 1.2f),
					                CCScaleTo.action(0.2f, 1.0f, 0.8f), 
					                CCScaleTo.action(0.2f, 1.0f, 1.1f), 
					                CCScaleTo.action(0.2f, 1.0f, 0.9f),
    		                        CCScaleTo.action(0.2f, 1.0f, 1.0f));
        this.runAction(action);
        
        // Makes update(dt) run every frame; the counting and blinking all happen there.
        this.scheduleUpdate();
    }
    
    /**
     * Called by the button's scale-in sequence, so the OK button accepts touches only after it is
     * full size.
     */
    public void enableButton() {   	    	
    	buttonReady = true;
    }
    
    /**
     * Skips the count-up: it shows the final figures, fades in the served and lost counts and
     * grows the button, then jumps straight to step 3.
     */
    void resetNumber() {
    	this.lblTotal.setString(String.format(";%d", this.total));        
    	this.lblCash.setString(String.format(";%d", this.totalCash));
    	    	
    	// Any running action on these labels is stopped first so the new move and fade start from
    	// a known state.
    	lblServed.stopAllActions();
    	CCAction action = CCSpawn.actions(CCMoveBy.action(0.2f, CGPoint.ccp(0, -5)),
					  CCFadeIn.action(0.1f));
    	lblServed.runAction(action);
    	
    	lblLost.stopAllActions();
    	action = CCSpawn.actions(CCMoveBy.action(0.2f, CGPoint.ccp(0, -5)),
  			  CCFadeIn.action(0.1f));
    	lblLost.runAction(action);
    	
    	
    	action = CCSequence.actions(CCScaleTo.action(0.2f, 1.0f), CCCallFunc.action(this, "enableButton"));
    	btnOK.runAction(action);
    	
    	step = 3;
    }

    /**
     * A tap is ignored while the panel is hidden or still dropping. While step is 1 or 2, a tap
     * finishes the count at once. The event is passed to the superclass in every case.
     */
    public boolean ccTouchesBegan(android.view.MotionEvent event) {
    	if (!this.visible_) {
    		return super.ccTouchesBegan(event);
    	}
    	
    	if (!panelReady) {
    		return super.ccTouchesBegan(event);
    	}
    	
    	if (step < 3) {    		
    		this.resetNumber();    		
    	}
    	
    	return super.ccTouchesBegan(event);
    }
    
    /**
     * Blocks the OK button while the panel is moving or the button is still scaling in.
     */
    public boolean shouldControlCaptureTouch(CDEControl control, MotionEvent event) {
		if (panelReady && buttonReady) {			
			return super.shouldControlCaptureTouch(control, event);
		}
		return false;
	}
    
    public void faceAnimationEnd() {    	
    	face.setVisible(false);
    }
    
    /**
     * Values currently shown while counting up.
     */
    int totalTmp;
    int totalCashTmp;
 
	/**
	 * Each count-up runs for two seconds, since the shown value is target times interval/2. With a
	 * total of 280, interval 1.0 shows 140 and interval 2.0 reaches 280, which moves to step 2. A
	 * total of 0 reaches its target on the first frame.
	 */
	public void update(float dt) {
		if (this.step == 1) {
			interval += dt; 
			this.totalTmp = (int)(total * interval / 2);
			if (totalTmp >= total) {
				totalTmp = total;
				step = 2;
				interval = 0;				
			}
			
			this.lblTotal.setString(String.format(";%d", this.totalTmp));
		}else if (step == 2) {
			interval += dt;
			MainGameLogic logic = MainGameLogic.sharedMainGameLogic();
			// Reads logic.cash live; that value is unchanged until animationOutEnd, so this starts
			// at the old cash and ends at totalCash.
			totalCashTmp = (int)(logic.cash + total * interval / 2);
			if (totalCashTmp >= totalCash) {
				totalCashTmp = totalCash;
				CCAction action = CCSpawn.actions(CCMoveBy.action(0.2f, CGPoint.ccp(0, -5)),
												  CCFadeIn.action(0.2f));
				lblServed.runAction(action);
				
				action = CCSpawn.actions(CCMoveBy.action(0.2f, CGPoint.ccp(0, -5)),
						  				 CCFadeIn.action(0.2f));
				lblLost.runAction(action);				
				
				// Same reveal as resetNumber, reached when the cash count finishes on its own.
				action = CCSequence.actions(CCScaleTo.action(0.2f, 1.0f), CCCallFunc.action(this, "enableButton"));
		    	btnOK.runAction(action);
		    	
		    	step = 3;
			}
			this.lblCash.setString(String.format(";%d", this.totalCashTmp));
		}else if (step == 3) {
			faceInterval += dt;
			// Blinks about every three seconds; faceAnimationEnd hides the eyes again afterwards.
			if (faceInterval > 3) {
				face.setVisible(true);
				face.runAction(CCSequence.actions(CCAnimate.action(faceAnimation),CCCallFunc.action(this, "faceAnimationEnd")));
				faceInterval = 0;
			}
		}			
	}
	
	/**
	 * Runs after the slide-out completes. It commits the counted cash and, in story mode, clears
	 * the round's counters before choosing the next scene.
	 */
	public void animationOutEnd() {
		MainGameLogic logic = MainGameLogic.sharedMainGameLogic();
		logic.cash = totalCash;
		
		if (logic.curMode  == Define.GAME_MODE_STORY) {
			// checkPass is evaluated before the round counters below are zeroed.
			boolean pass = logic.checkPass();
			logic.sale = 0;	    
			logic.bonus = 0;	    
			logic.tip = 0; 
			logic.curMoney = 0;
			logic.numServed = 0;
			logic.numLost = 0;
			
			if (logic.curGame == Define.BarGame){
				// The day advances only when the newest unlocked day was played and passed;
				// curDate is clamped to 29, while dayComplete reaching 30 goes to the ending scene
				// instead.
				if (logic.curDate == logic.dayComplete && pass) {
					logic.dayComplete++;	
					logic.curDate++;
					if (logic.curDate >= 30) {
						logic.curDate = 29;
					}
					if (logic.dayComplete == 30) {						
						GameControl.sharedGameControl().ReplaceScene(GameControl.SceneType.GameEndingSceneType);
						return;
					}										
				}
				if (pass) 
					GameControl.sharedGameControl().ReplaceScene(GameControl.SceneType.SelectStageSceneType);
				else
					GameControl.sharedGameControl().ReplaceScene(GameControl.SceneType.GameOverSceneType);	
			}else {
				if (logic.curGame == Define.BartenderGame) {
					// In the bartender game the newest day advances without any pass check.
					if (logic.curDate == logic.dayComplete) {
						logic.dayComplete++;	
						logic.curDate++;
						if (logic.curDate >= 30) {
							logic.curDate = 29;
						}
					}
				}				
				GameControl.sharedGameControl().ReplaceScene(GameControl.SceneType.SelectStageSceneType);
			}
		}else if (logic.curMode == Define.GAME_MODE_BARTENDER) {
			MainGameLogic.sharedMainGameLogic().goMenuWithRanking();
		}else if (logic.curMode == Define.GAME_MODE_SURVIVAL) {
			MainGameLogic.sharedMainGameLogic().goMenuWithRanking();
		}		
	}
	
	/**
	 * Clears both flags first so taps and the button are inert while the panel leaves. The button
	 * shrinks while the panel dips 20 and then rises 330, ending in animationOutEnd.
	 */
	void animationOut() {
		panelReady = false;
        buttonReady = false;
		
		CCAction action = CCScaleTo.action(0.2f, 0);		
		btnOK.runAction(action);
				
		CCAction action2 = CCSequence.actions(CCDelayTime.action(0.2f),
				  							  CCMoveBy.action(0.2f, CGPoint.ccp(0, -20)), 
				                              CCMoveBy.action(0.3f, CGPoint.ccp(0, 330)),
				                              CCCallFunc.action(this, "animationOutEnd"));
		
		this.runAction(action2);		
	}
	
	public void onControlClicked(CDEControl control) {
		if (control == btnOK) {
			this.animationOut();
		}
		
	}

}
