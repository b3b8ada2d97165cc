/*
 * Confirmation pop-up for a single shop item. animationIn(type) stores the type, fills the cost,
 * title and description from Define.itemPrice and the local title and msg tables, then scales the
 * box in with a horizontal wobble and enables touch only after the animation ends. Buy asks
 * BarLogic.buyItem and closes only on success, and Cancel always closes.
 */
package com.fenbenia.BarMania;

import com.fenbenia.framework.CDEControl;
import com.fenbenia.framework.CDELabel;
import com.fenbenia.framework.CDELabelAtlas;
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

//弹出购物确认
public class ShopPopUpLayer extends CDEUILayer {

	interface ShopPopUpLayerDelegate
	{
		void Quit();
	}		
	/**
	 * Index into title, msg and Define.itemPrice; it must stay within the seven entries of title
	 * and msg.
	 */
	int _type;	
	
	CDESprite imgHeader;
	CDELabelAtlas lblcost;
    CDELabel lblHeader;
    CDELabel lblDetail;
    ScaleButton btnBuy;
    ScaleButton btnQuit;
    ShopPopUpLayerDelegate parentLayer;
    /**
     * title and msg are indexed directly by item type, so their order must follow the Define item
     * constants callers pass.
     */
    String []title={"二人枱","二人枱","四人枱","四人枱","电视","厕所","酒保"};
    String []msg={"购买一张新的二人枱","购买一张新的二人枱","升级至四人枱","升级至四人枱","电视可以提升所有客人的满意度，但亦会提升制造嘈音的机会。","厕所可以减少客人呕吐机会50%","提升调酒速度1秒"};		
    public ShopPopUpLayer()
    {
    	CDESprite imgBG=CDESprite.sprite("Box_BG");
    	Common.setPositionFromLT(this,imgBG, 113,94);
    	addChild(imgBG);
    	
    	 imgHeader=CDESprite.sprite("Box_BG_02");
    	Common.setPositionFromLT(this,imgHeader, 113,81);
    	addChild(imgHeader);
    	// Uses the same ';' prefix as the strings animationIn writes, so the placeholder and the
    	// real values share a format.
    	lblcost=CDELabelAtlas.label(";66666","number_set2", 14,16,11,'0');
    	addChild(lblcost);
    	lblcost.setPosition(160,160);
    	lblHeader=CDELabel.makeLabel("WWWWWWWWWWWW",CGSize.make(160,110),CCLabel.TextAlignment.LEFT,"Arial-BoldMT",14);
    	lblHeader.setColor(ccColor3B.ccWHITE);	
    	addChild(lblHeader);	
    	lblHeader.setString(title[0]);
    	lblHeader.setPosition(240,150);
    	
    	lblDetail=CDELabel.makeLabel("WWWWWWWWWWWW",CGSize.make(160,80),CCLabel.TextAlignment.LEFT,"Arial",12);
    	lblDetail.setColor(ccColor3B.ccWHITE);	
    	addChild(lblDetail);	
    	lblDetail.setString(msg[0]);
    	lblDetail.setPosition(240,110);
    	
    	btnBuy=ScaleButton.button("MOK_btn");
    	btnBuy.setSoundEffect(Define.SE_Click);
    	addChildControl(btnBuy);
    	Common.setPositionFromLT(this,btnBuy,155,220);

    	
    	btnQuit=ScaleButton.button("Cancel_btn");
    	btnQuit.setSoundEffect(Define.SE_Click);
    	addChildControl(btnQuit);
    	Common.setPositionFromLT(this,btnQuit,255,220);
    	
    	setVisible(false);
    }
    void SetParent(ShopPopUpLayerDelegate ParentLayer)
    {
    	parentLayer=ParentLayer;
    }
    /**
     * Public so CCCallFunc can find it by name.
     */
    public void animationOutEnd()
    {
    	setVisible(false);		
    }
    void animationOut() 
    {
    	this.setIsTouchEnabled(false);
    	 // Runs a 0.2s pause and then a 0.3s shrink, so the box is hidden 0.5s after the click.
    	 CCAction action = CCSequence.actions( CCDelayTime.action(0.2f), CCScaleTo.action(0.3f, 0),CCCallFunc.action(this,"animationOutEnd") ); 
    	 runAction(action);
    	
    }
    public void animationInEnd()
    {
    	this.setIsTouchEnabled(true);	
    }
    void animationIn(int type) 
    {
    	_type=type;
    	// For example, a price of 500 is written as ";500".
    	lblcost.setString(String.format(";%d",Define.itemPrice[_type]));
    	lblHeader.setString(title[_type]);
    	lblDetail.setString(msg[_type]);
    	setVisible(true);
    	// Starting at scale 0 makes the first step grow from nothing. X then moves through 1.2,
    	// 0.8, 1.1 and 0.9 to 1.0 while Y goes straight to 1.0, and touch returns in
    	// animationInEnd after 1.3s.
    	this.setScale(0);
    	CCAction action = CCSequence.actions( CCDelayTime.action(0.2f),CCScaleTo.action(0.3f, 1.2f, 1.0f),CCScaleTo.action(0.2f, 0.8f, 1.0f),CCScaleTo.action(0.2f, 1.1f, 1.0f),CCScaleTo.action(0.2f, 0.9f, 1.0f),CCScaleTo.action(0.2f, 1.0f, 1.0f),CCCallFunc.action(this,"animationInEnd") ); 
    	 
     	runAction(action);
    }  
    @Override
    public void onControlClicked(CDEControl control){
    	if(control==btnBuy){
    		BarLogic logic=BarLogic.sharedBarLogic();
    		// If the purchase fails, the pop-up stays open so the player can cancel.
    		if(logic.buyItem(_type)==true )  animationOut();
    	}else if(control==btnQuit){
    		animationOut();
    	}
    }
}
