/*
 * Pop-up for hiring one of two singers, shown side by side. Column i offers item ITEM_MICHAEL+i,
 * with a picture, a per-day tag, a price, a description and a buy button, and a single cancel
 * button sits below. Prices are read once when the layer is built. It scales in and out with the
 * same timing as the shop's confirmation pop-up and, like it, enables touch only after the entry
 * animation.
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

//弹出-买歌手
public class ShopSingerLayer extends CDEUILayer {
	interface ShopSingerLayerDelegate
	{
		public void Quit();
	}		
	
	ShopSingerLayerDelegate parentLayer;

	ScaleButton btnQuit;
	/**
	 * Column arrays in parallel: index 0 is the left singer and index 1 the right.
	 */
	ScaleButton btnBuy[]=new ScaleButton[2];
	CDESprite item[]=new CDESprite[2];
	CDESprite bg=CDESprite.sprite("Shop_BG_01");
	CDESprite bg1;
	CDESprite perDay[]=new CDESprite[2];
	CDELabelAtlas lblcost[]=new CDELabelAtlas[2];
	CDELabel    lblDetail[]=new CDELabel[2];
	public ShopSingerLayer()
    {
		addChild(bg);
		Common.setPositionFromLT(this,bg, 2,44);

		bg1=CDESprite.sprite("Shop_BG_04");
		addChild(bg1);
		Common.setPositionFromLT(this,bg1, 188,61);
		
		for(int i=0;i<2;i++){
			perDay[i]=CDESprite.sprite("Shop_txt_02");
			addChild(perDay[i]);
		}
		Common.setPositionFromLT(this,perDay[0], 86,68);
		Common.setPositionFromLT(this,perDay[1], 264,68);
		for(int i=0;i<2;i++){
			// "%02d" with i+5 yields the names "Shop_Item_05" and "Shop_Item_06".
			item[i]=CDESprite.sprite(String.format("Shop_Item_%02d",i+5));
			addChild(item[i]);
		}
		Common.setPositionFromLT(this,item[0],35, 93);
		Common.setPositionFromLT(this,item[1],206, 92);
		
		for(int i=0;i<2;i++){			
			btnBuy[i]=ScaleButton.button("Shop_btn_buy");
	    	
	    	addChildControl(btnBuy[i]);
	    	btnBuy[i].setSoundEffect(Define.SE_Click);
		}
		Common.setPositionFromLT(this,btnBuy[0], 117,153);
		Common.setPositionFromLT(this,btnBuy[1], 296,153);
		for(int i=0;i<2;i++){
			lblcost[i]=CDELabelAtlas.label(";66666", "number_set2",14,16,11,'0');
	    	addChild(lblcost[i]);
	    	// The price is set only here, so later changes to Define.itemPrice are not shown on
	    	// this panel.
	    	lblcost[i].setString(String.format(";%d",Define.itemPrice[Define.ITEM_MICHAEL+i]));
		}
		
		lblcost[0].setPosition(19,237);
		lblcost[1].setPosition(197,237);
		for(int i=0;i<2;i++){
	    	lblDetail[i]=CDELabel.makeLabel("WWWWWWWWWWWW",CGSize.make(160,80),CCLabel.TextAlignment.LEFT,"Arial",12);
	    	lblDetail[i].setColor(ccColor3B.ccWHITE);	
	    	addChild(lblDetail[i]);	
	    	
		}
		 lblDetail[0].setString("他就是舞王，他的歌声及舞步可以增加所有客人的满意度。");
		 lblDetail[1].setString("她叫苏珊，她有着令人惊叹的美丽声音，可以减慢客人满意度的扣减速度。");
		 lblDetail[0].setPosition(100,90);
		 lblDetail[1].setPosition(280,90);
		btnQuit=ScaleButton.button("Shop_btn_cancel");
    	addChildControl(btnQuit);
    	btnQuit.setSoundEffect(Define.SE_Click);
    	Common.setPositionFromLT(this,btnQuit, 153,260);
    	
    	this.setVisible(false);
    }
	void SetParent(ShopSingerLayerDelegate ParentLayer)
    {
    	parentLayer=ParentLayer;
    }
    
    public void animationOutEnd()
    {
    	setVisible(false);
    }
    void animationOut()
    {
    	this.setIsTouchEnabled(false);
    	 // Touch is disabled first, and the panel is hidden 0.5s later through animationOutEnd,
    	 // looked up by name.
    	 CCAction action = CCSequence.actions( CCDelayTime.action(0.2f), CCScaleTo.action(0.3f, 0),CCCallFunc.action(this,"animationOutEnd") ); 
    	 runAction(action);
    	
    }
    public void animationInEnd()
    {
    	this.setIsTouchEnabled(true);
    }
    void animationIn()
    {    	
    	setVisible(true);
    	this.setScale(0);
    	// The same 1.3s wobble as the confirmation pop-up: X overshoots and settles at 1.0 while Y
    	// goes straight to 1.0.
    	CCAction action = CCSequence.actions( CCDelayTime.action(0.2f),CCScaleTo.action(0.3f, 1.2f, 1.0f),CCScaleTo.action(0.2f, 0.8f, 1.0f),CCScaleTo.action(0.2f, 1.1f, 1.0f),CCScaleTo.action(0.2f, 0.9f, 1.0f),CCScaleTo.action(0.2f, 1.0f, 1.0f),CCCallFunc.action(this,"animationInEnd") ); 
    	 
     	runAction(action);
    } 
    
    
    
    @Override
    public void onControlClicked(CDEControl control){
    	 
    	// A buy click closes the panel only when buyItem succeeds; on failure the panel stays
    	// open, and the cancel check below does not match.
    	BarLogic logic=BarLogic.sharedBarLogic();
    	for(int i=0;i<2;i++){	
    		if(control==btnBuy[i]) {
    			if( logic.buyItem(Define.ITEM_MICHAEL+i) ==true )  animationOut();
    		}
    	}    	
    	if(control==btnQuit){
    		animationOut();
    		return;
    	}
    }	
}
