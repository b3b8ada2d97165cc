/*
 * Shows a pop-up shop with four upgrades for Claire, each with an icon, a price, a description and
 * a buy button, plus a cancel button. The layer starts hidden. animationIn shows it, hides the buy
 * button of any upgrade BarLogic reports as owned, and wobbles the panel into view before touch is
 * enabled. A successful purchase or a cancel runs animationOut, which disables touch, shrinks the
 * panel and hides it again.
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

public class ShopClaireLayer extends CDEUILayer {

	interface ShopClaireLayerDelegate {
		public void Quit();
	}
	
	CDESprite bg;
	/**
	 * Slot i is shared across item, lblcost, lblDetail and btnBuy. Its price and its purchase both
	 * use index Define.ITEM_NOTEBOOK + i.
	 */
	CDESprite[] item = new CDESprite[4];
	CDELabelAtlas[] lblcost = new CDELabelAtlas[4];
	CDELabel[] lblDetail = new CDELabel[4];
	ScaleButton[] btnBuy = new ScaleButton[4];
	ShopClaireLayerDelegate parentLayer;
	ScaleButton btnQuit;
	CDESprite bg1;
	CDESprite bg2;

	public ShopClaireLayer() {
		bg = CDESprite.sprite("Shop_BG_01");
		addChild(bg);
		Common.setPositionFromLT(this, bg, 2, 44);
		
		bg1 = CDESprite.sprite("Shop_BG_03");
		addChild(bg1);
		Common.setPositionFromLT(this, bg1, 19, 157);
		
		bg2 = CDESprite.sprite("Shop_BG_02");
		addChild(bg2);
		Common.setPositionFromLT(this, bg2, 188, 61);
		
		for (int i = 0; i < 4; i++) {
			item[i] = CDESprite.sprite(String.format("Shop_Item_%02d", i + 1));
			addChild(item[i]);
		}
		
		Common.setPositionFromLT(this, item[0], 18, 61);
		Common.setPositionFromLT(this, item[1], 198, 61);
		Common.setPositionFromLT(this, item[2], 21, 165);
		Common.setPositionFromLT(this, item[3], 197, 175);
		
		for (int i = 0; i < 4; i++) {
			btnBuy[i] = ScaleButton.button("Shop_btn_buy");
			addChildControl(btnBuy[i]);
			btnBuy[i].setSoundEffect(Define.SE_Click);
		}
		
		Common.setPositionFromLT(this, btnBuy[0], 117, 80);
		Common.setPositionFromLT(this, btnBuy[1], 296, 80);
		Common.setPositionFromLT(this, btnBuy[2], 117, 183);
		Common.setPositionFromLT(this, btnBuy[3], 296, 183);
		
		for (int i = 0; i < 4; i++) {
			lblcost[i] = CDELabelAtlas.label(";66666", "number_set2", 14, 16, 11, '0');
			addChild(lblcost[i]);
			// The leading ';' from the initial text is kept, followed by the slot's price.
			lblcost[i].setString(String.format(";%d", Define.itemPrice[Define.ITEM_NOTEBOOK + i]));
		}
		
		lblcost[0].setPosition(107, 240);
		lblcost[1].setPosition(286, 240);
		lblcost[2].setPosition(107, 137);
		lblcost[3].setPosition(286, 137);
		
		for (int i = 0; i < 4; i++) {
			lblDetail[i] = CDELabel.makeLabel("WWWWWWWWWWWW", CGSize.make(320, 60), CCLabel.TextAlignment.LEFT, "Arial", 12);
			lblDetail[i].setColor(ccColor3B.ccWHITE);
			addChild(lblDetail[i]);
		}
		
		// Each description's text is fixed and must stay in the same slot order as the icons and
		// buy buttons.
		lblDetail[0].setString("提升克莱丽投诉处理速度100%");
		lblDetail[1].setString("提升克莱丽欧斗处理速度100%");
		lblDetail[2].setString("提升克莱丽清洁速度100%");
		lblDetail[3].setString("提升克莱丽移动速度100%");
		
		lblDetail[0].setPosition(180, 170);
		lblDetail[1].setPosition(355, 170);
		lblDetail[2].setPosition(180, 70);
		lblDetail[3].setPosition(355, 70);
		
		btnQuit = ScaleButton.button("Shop_btn_cancel");
		addChildControl(btnQuit);
		btnQuit.setSoundEffect(Define.SE_Click);
		Common.setPositionFromLT(this, btnQuit, 153, 260);
		
		setVisible(false);
	}
	
	void SetParent(ShopClaireLayerDelegate ParentLayer){
		parentLayer = ParentLayer;
	}

	public void animationOutEnd() {
		setVisible(false);
	}
		
	/**
	 * Touch goes off at once. Then come a 0.2 s delay and a 0.3 s shrink to 0, and the layer is
	 * hidden when they end.
	 */
	void animationOut() {
		setIsTouchEnabled(false);
		CCAction action = CCSequence.actions(CCDelayTime.action(0.2f), CCScaleTo.action(0.3f, 0), CCCallFunc.action(this, "animationOutEnd"));
		runAction(action);
	}
	
	/**
	 * Buy buttons are visible only for upgrades not yet owned, so an owned upgrade cannot be
	 * bought again from here.
	 */
	void refresh() {
		BarLogic logic = BarLogic.sharedBarLogic();
		for (int i = 0; i < 4; i++) {
			if (logic.getClarieUpgrade(i)) {
				btnBuy[i].setVisible(false);
			}
			else {
				btnBuy[i].setVisible(true);
			}
		}
	}
	
	public void animationInEnd() {
		setIsTouchEnabled(true);
	}
	
	/**
	 * Calls refresh before the panel appears and resets the scale to 0. After a 0.2 s delay, the x
	 * scale overshoots to 1.2, 0.8, 1.1 and 0.9 before settling at 1, while the y scale reaches 1
	 * in the first step. Touch is enabled after 1.3 s.
	 */
	void animationIn() {
		setVisible(true);
		refresh();
		setScale(0);
		CCAction action = CCSequence.actions(CCDelayTime.action(0.2f), CCScaleTo.action(0.3f, 1.2f, 1),
				CCScaleTo.action(0.2f, 0.8f, 1), 
				CCScaleTo.action(0.2f, 1.1f, 1),
				CCScaleTo.action(0.2f, 0.9f, 1),
				CCScaleTo.action(0.2f, 1f, 1), 
				CCCallFunc.action(this, "animationInEnd"));
		runAction(action);
	}

	@Override
	public void onControlClicked(CDEControl control) {
		BarLogic logic = BarLogic.sharedBarLogic();
		for (int i = 0; i < 4; i++) {
			if (control == btnBuy[i]) {
				// The panel closes only when buyItem reports success; a failed purchase leaves it
				// open.
				if (logic.buyItem(Define.ITEM_NOTEBOOK + i)) {
					animationOut();
				}
			}
		}
		if (control == btnQuit) {
			animationOut();
		}
	}
}
