/*
 * Builds and drives the bar's shop screen. A top bar holds the day and coin counters and a pause
 * button, and scale buttons let the player upgrade or buy tables, the bartender, Claire, the
 * toilet, the TV and a singer, or quit. refreshShop fills the counters from MainGameLogic,
 * re-enables touch and hides any button whose item BarLogic reports as already owned. Clicks open
 * one of three pop-up layers, and shopPopUpLayer, shopClaireLayer and shopSingerLayer must be set
 * before touches arrive, because shouldControlCaptureTouch reads all three. Quit scales everything
 * away and, 0.3s later, hides the layer and calls BarLogic.closeShop.
 */
package com.fenbenia.BarMania;

import android.view.MotionEvent;

import com.fenbenia.framework.CDEButton;
import com.fenbenia.framework.CDEControl;
import com.fenbenia.framework.CDELabelAtlas;
import com.fenbenia.framework.CDESprite;
import com.fenbenia.framework.CDEUILayer;
import com.fenbenia.framework.Common;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCMoveBy;
import org.cocos2d.actions.interval.CCScaleTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.types.CGPoint;

//购物
public class ShopLayer extends CDEUILayer {
	interface ShopLayerDelegate
	{
		public void showPauseLayer();
	}		
	/**
	 * Index i stands for table slot i+2 in refreshShop and for item ITEM_FOUR_SIT1+i in
	 * onControlClicked.
	 */
	ScaleButton btnUpgradeTable[]=new ScaleButton[2];
	/**
	 * Index i stands for table slot i+4 in refreshShop and for item ITEM_TWO_SIT1+i in
	 * onControlClicked.
	 */
	ScaleButton btnBuyTable[]=new ScaleButton[2];   
	/**
	 * Created as the field is initialised so the constructor can position it first; the header,
	 * counters and pause button are its children, so moving it in animationOut moves them all
	 * together.
	 */
	CDESprite topbar=CDESprite.sprite("Shop_BG_05");
	CDESprite imgHeader;
	CDELabelAtlas lblDay;
	CDELabelAtlas lblCoin; 
    CDEButton btnPause;
    ScaleButton btnUpgradeBartender;
    ScaleButton btnUpgradeClaire;
    ScaleButton btnBuyToilet;
    ScaleButton btnBuyTV;
    ScaleButton btnBuySinger;
    ScaleButton btnQuit;
    ShopLayerDelegate  parentLayer;
    ShopPopUpLayer     shopPopUpLayer;
    ShopClaireLayer    shopClaireLayer;
    ShopSingerLayer    shopSingerLayer;
    
    public ShopLayer()
    {
    	Common.setPositionFromLT(this, topbar, 0, 0);
    	addChild(topbar,1);
    	
    	imgHeader=CDESprite.sprite("Shop_tit");
    	topbar.addChild(imgHeader,1);
    	imgHeader.setPosition(55,4);
    	
    	// The starting digits are only placeholders; refreshShop overwrites both counters.
    	lblDay=CDELabelAtlas.label("666","number_set1",16,20,14,'0');
    	lblDay.setPosition(161,5);
    	topbar.addChild(lblDay,101);
    	lblCoin=CDELabelAtlas.label("66666","number_set2",14,16,11,'0');
    	lblCoin.setPosition(262,8);
    	topbar.addChild(lblCoin,101);     
    	 
    	btnPause=CDEButton.button("btn_pause");
    	// Moves the centre right by half the width and down by half the height, so with a centred
    	// anchor the button's left-top corner lands on (400,27).
    	btnPause.setPosition(CGPoint.ccpAdd(CGPoint.ccp(400,27), CGPoint.ccp(btnPause.getContentSizeRef().width/2,-btnPause.getContentSizeRef().height/2)));
    	btnPause.setTouchToleranceX(1.2f);
    	btnPause.setTouchToleranceY(1.2f);
    	topbar.addChild(btnPause,2);
    	// The pause button is wired through a delegate rather than addChildControl and reacts in
    	// onControlTouchBegan, on touch-down instead of on click.
    	btnPause.setDelegate(getControlHandler());
    	
    	//升级二人桌
    	for (int i=0; i<2; i++) {
    		btnUpgradeTable[i]=ScaleButton.button("Shop_btn_upgrade");
    		btnUpgradeTable[i].setSoundEffect(Define.SE_Click);
    		addChildControl(btnUpgradeTable[i]);
    	}
    	Common.setPositionFromLT(this,btnUpgradeTable[0],89, 149);
    	Common.setPositionFromLT(this,btnUpgradeTable[1],249, 149);
    	 
    	//购买二人桌
    	for (int i=0; i<2; i++) {
    		btnBuyTable[i]=ScaleButton.button("Shop_btn_buy_02");
    		btnBuyTable[i].setSoundEffect(Define.SE_Click);
    		addChildControl(btnBuyTable[i]);
    	}
    	Common.setPositionFromLT(this,btnBuyTable[0],77, 241);
    	Common.setPositionFromLT(this,btnBuyTable[1],237, 241);
    	
    	//升级调酒师
    	btnUpgradeBartender=ScaleButton.button("Shop_btn_upgrade");
    	btnUpgradeBartender.setSoundEffect(Define.SE_Click);
    	addChildControl(btnUpgradeBartender);	
    	Common.setPositionFromLT(this,btnUpgradeBartender,160,56);
    	
    	//升级商女
    	btnUpgradeClaire=ScaleButton.button("Shop_btn_upgrade");
    	btnUpgradeClaire.setSoundEffect(Define.SE_Click);
    	addChildControl(btnUpgradeClaire);	
    	Common.setPositionFromLT(this,btnUpgradeClaire,4,108);
    	 
    	
    	//购买厕所
    	btnBuyToilet=ScaleButton.button("Shop_btn_buy_02");
    	btnBuyToilet.setSoundEffect(Define.SE_Click);
    	addChildControl(btnBuyToilet);
    	Common.setPositionFromLT(this,btnBuyToilet,367,61);
    	 
    	
    	//购买电视
    	btnBuyTV=ScaleButton.button("Shop_btn_buy_02");
    	btnBuyTV.setSoundEffect(Define.SE_Click);
    	addChildControl(btnBuyTV);
    	Common.setPositionFromLT(this,btnBuyTV,400,135);
    	 
    	
    	//购买歌星
    	btnBuySinger=ScaleButton.button("Shop_btn_buy_02");
    	btnBuySinger.setSoundEffect(Define.SE_Click);
    	addChildControl(btnBuySinger);
    	Common.setPositionFromLT(this,btnBuySinger,392,204);
    	 
    	
    	//退出
    	btnQuit=ScaleButton.button("OK_btn");	
    	btnQuit.setSoundEffect(Define.SE_Click);
    	addChildControl(btnQuit);
    	Common.setPositionFromLT(this,btnQuit,398,270);

    	// Starts hidden; refreshShop does not make it visible.
    	setVisible(false);
    } 
    void SetParent(ShopLayerDelegate ParentLayer)
    {
    	parentLayer=ParentLayer;
    }

    /**
     * Public because CCCallFunc in animationOut looks it up by the name "animationOutEnd";
     * renaming it breaks the exit.
     */
    public void animationOutEnd()
    {
    	setVisible(false);	
    	BarLogic logic=BarLogic.sharedBarLogic();
    	logic.closeShop();
    }
    void animationOut()
    {
    	// Touch is turned off first so nothing is clicked while the buttons shrink; only
    	// refreshShop turns it back on.
    	this.setIsTouchEnabled(false);
    	
    	CCAction action = CCMoveBy.action(0.3f, CGPoint.ccp(0,50)); 	
    	topbar.runAction(action);

    	for (int i=0; i<2; i++) {
    		 // A fresh action is built for each button because one cocos2d action instance cannot
    		 // run on several nodes at once.
    		 action = CCScaleTo.action(0.3f, 0);
    	 	 btnUpgradeTable[i].runAction(action); 
    	}
    	for (int i=0; i<2; i++) {
   		 	action = CCScaleTo.action(0.3f, 0);
   	 	 	btnBuyTable[i].runAction(action); 
    	}
    	 action = CCScaleTo.action(0.3f, 0);
 	 	 btnUpgradeBartender.runAction(action); 
 	 	 action = CCScaleTo.action(0.3f, 0);
	 	 btnUpgradeClaire.runAction(action); 
	 	 action = CCScaleTo.action(0.3f, 0);
	 	 btnBuyToilet.runAction(action); 
	 	 action = CCScaleTo.action(0.3f, 0);
	 	 btnBuyTV.runAction(action); 
	 	 action = CCScaleTo.action(0.3f, 0);
	 	 btnBuySinger.runAction(action); 
	 	 action = CCScaleTo.action(0.3f, 0);
	 	 btnQuit.runAction(action); 
    	  
  		 // The 0.3s delay matches the length of the move and scale actions, so the layer is hidden
  		 // and the shop closed only after they finish.
  		 action = CCSequence.actions( CCDelayTime.action(0.3f), CCCallFunc.action(this,"animationOutEnd") ); 
  		 runAction(action);
    }
    
    
    @Override
    public boolean shouldControlCaptureTouch(CDEControl control,MotionEvent event) {
    	// Acts as a modal guard: while any pop-up is visible no shop control captures touches;
    	// otherwise the control must be visible, touched inside its bounds and accepted by the
    	// base class, so hidden buttons for owned items never respond.
    	if(!shopPopUpLayer.getVisible()&&!shopClaireLayer.getVisible()&&!shopSingerLayer.getVisible())
    		return control.getVisible() && control.isTouchInside(event) && super.shouldControlCaptureTouch(control, event);
    	else
    		return false;
    }
    @Override
    public void onControlTouchBegan(CDEControl control, MotionEvent event){
    	// parentLayer must already be set through SetParent, or this call has no target.
    	if(control==btnPause){
    		parentLayer.showPauseLayer();        
    	}
    }
    @Override
    public void onControlClicked(CDEControl button) {    	
    	
    	// Checks run in order and each match returns, so at most one action runs per click.
    	for(int i=0;i<2;i++){
    		if(button==btnUpgradeTable[i]){
    			// For example, the second upgrade button (i=1) opens the pop-up for item
    			// ITEM_FOUR_SIT1+1.
    			shopPopUpLayer.animationIn(Define.ITEM_FOUR_SIT1+i);
    			return;
    		}
    	}
    	for(int i=0;i<2;i++){
    		if(button==btnBuyTable[i]){
    			shopPopUpLayer.animationIn(Define.ITEM_TWO_SIT1+i);
    			return;
    		}
    	}
    	if(button==btnUpgradeBartender){
    		shopPopUpLayer.animationIn(Define.ITEM_BARTENDER);
    		return;
    	}
    	if(button==btnBuyToilet){
    		shopPopUpLayer.animationIn(Define.ITEM_TOILET);
    		return;
    	}
    	if(button==btnBuyTV){
    		shopPopUpLayer.animationIn(Define.ITEM_TV);
    		
    		return;
    	}
    	// The singer and Claire have their own layers instead of the shared confirmation pop-up.
    	if(button==btnBuySinger){
    		shopSingerLayer.animationIn();
    		return;
    	}
    	if(button==btnUpgradeClaire){
    		shopClaireLayer.animationIn();
    		return;
    	}
    	if(button==btnQuit){
    		animationOut();
    		return;
    	}
    }
    /**
     * Must be called before the shop is shown, since it is the only place that re-enables the
     * touch animationOut disabled.
     */
    void refreshShop() {
    	this.setIsTouchEnabled(true);
    	 
    	MainGameLogic mainlogic=MainGameLogic.sharedMainGameLogic();
    	// The stored date is one lower than the date shown: curDate 0 is displayed as 1.
    	lblDay.setString(String.format("%d",mainlogic.curDate+1));
    	lblCoin.setString(String.format("%d",mainlogic.cash));
    	
    	BarLogic logic=BarLogic.sharedBarLogic();
    	
    	for (int i=0; i<2; i++) {
    		// A table slot for which getTable returns true (slots 2 and 3 here) has its upgrade
    		// button hidden.
    		if(	logic.getTable(i+2) ) {
    			btnUpgradeTable[i].setVisible(false);
    			} else {
    				btnUpgradeTable[i].setVisible(true);
    			}
    	}
    	for (int i=0; i<2; i++) {
    		// The same rule applies to slots 4 and 5 and their buy buttons.
    		if(	logic.getTable(i+4) ) {
    			btnBuyTable[i].setVisible(false);
    			} else {
    				btnBuyTable[i].setVisible(true);
    			}
    	}
    	
    	if(logic.toilet)
    		btnBuyToilet.setVisible(false);
    	else
    		btnBuyToilet.setVisible(true);
    	if(logic.tv)
    		btnBuyTV.setVisible(false);
    	else
    		btnBuyTV.setVisible(true);
    	// The singer button stays only while neither singer has been bought; owning either one
    	// hides it.
    	if(logic.getSinger(0)==false&&logic.getSinger(1)==false)
    		btnBuySinger.setVisible(true);
    	else
    		btnBuySinger.setVisible(false);
    	if(logic.getBartenderUpgrade())
    		btnUpgradeBartender.setVisible(false);
    	else
    		btnUpgradeBartender.setVisible(true);
    	// The button is hidden first and shown again if any of the four Claire upgrades is still
    	// missing, so it disappears only when getClarieUpgrade is true for all of 0–3.
    	btnUpgradeClaire.setVisible(false);
    	for (int i=0; i<4; i++) {
    		if(	!logic.getClarieUpgrade(i) )
    		btnUpgradeClaire.setVisible(true);
    	}
    	
    	
    }
}
