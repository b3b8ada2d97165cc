/*
 * A pop-up box for choosing one of three tools. show() resets the box and calls animationIn(),
 * which turns on touch only when its wobble ends. A tap on a tool stores its index in selected,
 * makes that tool pulse and shows its description. OK (only once a tool is chosen) or Cancel sets
 * state and calls animationOut(). When that shrink ends, animationOutEnd() hides the box and
 * passes the choice or a cancel to BarLogic, so the box itself never acts on the choice.
 */
package com.fenbenia.BarMania;

import com.fenbenia.framework.CDEControl;
import com.fenbenia.framework.CDELabel;
import com.fenbenia.framework.CDESprite;
import com.fenbenia.framework.CDEUILayer;
import com.fenbenia.framework.Common;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.actions.base.CCRepeatForever;
import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCIntervalAction;
import org.cocos2d.actions.interval.CCScaleBy;
import org.cocos2d.actions.interval.CCScaleTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccColor3B;

public class HandleLayer extends CDEUILayer {
	/**
	 * Indexed by tool index, so entry i is shown when btnTool[i] is tapped; it needs at least
	 * three entries to match the arrays below.
	 */
	static final String[] desc = { "处理客人投诉", "调停酒吧殴斗", "清洁呕吐物" };
	/**
	 * Set to 0 by OK and 1 by Cancel just before animationOut(); animationOutEnd() reads it to
	 * choose between selectedTool and cancelTask.
	 */
	int state;
	/**
	 * Highlight backdrops behind each tool, hidden until that tool is selected.
	 */
	CDESprite[] imgToolBG = new CDESprite[3];
	CDESprite[] imgTool = new CDESprite[3];
	SelectButton[] btnTool = new SelectButton[3];
	CDESprite imgHeader;
	CDELabel lblDesc;
	ScaleButton btnOK, btnQuit;
	/**
	 * -1 means no tool chosen; OK is ignored while it holds -1.
	 */
	int selected;

	public HandleLayer() {
		CDESprite imgBG = CDESprite.sprite("Box_BG");
		Common.setPositionAlignCenterMiddle(this, imgBG);
		addChild(imgBG);

		imgHeader = CDESprite.sprite("Box_choose");
		Common.setPositionAlignCenterYFromTop(imgBG, imgHeader, -imgHeader
				.getContentSizeRef().height);
		imgBG.addChild(imgHeader);

		// %02d pads the index, so i = 0 loads "Shop_Item_01a" for the backdrop and "Shop_Item_01"
		// for the button image.
		for (int i = 0; i < 3; i++) {
			imgToolBG[i] = CDESprite.sprite(String.format("Shop_Item_%02da",
					i + 1));
			imgBG.addChild(imgToolBG[i]);
			imgToolBG[i].setVisible(false);

			imgTool[i] = CDESprite
					.sprite(String.format("Shop_Item_%02d", i + 1));
			btnTool[i] = SelectButton.button(imgTool[i]);
			btnTool[i].setSoundEffect(Define.SE_Select);
			imgBG.addChild(btnTool[i]);
			// Clicks from every button are routed to onControlClicked.
			btnTool[i].setDelegate(getControlHandler());
		}
		lblDesc = CDELabel.makeLabel("", CGSize.make(320, 60),
				CCLabel.TextAlignment.CENTER, "Arial", 15);
		lblDesc.setColor(ccColor3B.ccWHITE);
		Common.setPositionAlignCenterYFromTop(imgBG, lblDesc, 100);
		imgBG.addChild(lblDesc);

		// Screen order differs from index order: index 1 is leftmost (x 14), index 0 is in the
		// middle (86) and index 2 is on the right (176).
		Common.setPositionFromLT(imgBG, imgToolBG[0], 86, 12);
		Common.setPositionFromLT(imgBG, imgToolBG[1], 14, 12);
		Common.setPositionFromLT(imgBG, imgToolBG[2], 176, 12);

		// Each button sits about 7 to 9 px right and 8 px below its backdrop, so it shows inside
		// the highlight.
		Common.setPositionFromLT(imgBG, btnTool[0], 93, 20);
		Common.setPositionFromLT(imgBG, btnTool[1], 22, 20);
		Common.setPositionFromLT(imgBG, btnTool[2], 185, 20);

		btnOK = ScaleButton.button("MOK_btn");
		Common.setPositionFromLT(imgBG, btnOK, 40, 129);
		btnOK.setSoundEffect(Define.SE_Click);
		imgBG.addChild(btnOK);
		btnOK.setDelegate(getControlHandler());

		btnQuit = ScaleButton.button("Cancel_btn");
		Common.setPositionFromLT(imgBG, btnQuit, 154, 129);
		btnQuit.setSoundEffect(Define.SE_Click);
		imgBG.addChild(btnQuit);
		btnQuit.setDelegate(getControlHandler());

		selected = -1;

		// Stays hidden until show() runs the opening animation.
		setVisible(false);
	}

	/**
	 * CCCallFunc finds this callback by its name string, so it must stay public and keep the name
	 * used in animationIn().
	 */
	public void animationInEnd() {
		setIsTouchEnabled(true);
	}

	void animationIn() {
		setVisible(true);
		// From scale 0, x overshoots to 1.2, 0.8, 1.1 and 0.9 before settling at 1, while y goes
		// straight to 1. The whole sequence takes 0.2 + 0.3 + 4 × 0.2 = 1.3 s before
		// animationInEnd.
		setScale(0);

		CCAction action = CCSequence.actions(CCDelayTime.action(0.2f),
				CCScaleTo.action(0.3f, 1.2f, 1), CCScaleTo.action(0.2f, 0.8f,
						1), CCScaleTo.action(0.2f, 1.1f, 1), CCScaleTo.action(
						0.2f, 0.9f, 1), CCScaleTo.action(0.2f, 1f, 1),
				CCCallFunc.action(this, "animationInEnd"));
		runAction(action);
	}

	void show() {
		selected = -1;
		// Touch stays off through the opening animation, so nothing can be tapped until
		// animationInEnd.
		setIsTouchEnabled(false);

		// Clears any highlight and pulse left from the last time the box was open; otherwise the
		// old choice would still be showing.
		for (int j = 0; j < 3; j++) {
			imgToolBG[j].setVisible(false);
			imgToolBG[j].stopAllActions();
			imgTool[j].stopAllActions();
			imgToolBG[j].setScale(1.0f);
			imgTool[j].setScale(1.0f);
		}

		animationIn();
	}

	public void animationOutEnd() {
		setVisible(false);

		BarLogic logic = BarLogic.sharedBarLogic();

		// When state is 0, selected is always 0 to 2, because OK only starts the close when a tool
		// is chosen.
		if (state == 0) {
			logic.selectedTool(selected);
		} else {
			logic.cancelTask();
		}

		// Cleared after the result is sent, so the next show starts with no choice and an empty
		// label.
		selected = -1;
		lblDesc.setString("");
	}

	void animationOut() {
		// Turning touch off stops a second OK or Cancel during the 0.5 s close, which would queue
		// another animationOutEnd and send the result twice.
		setIsTouchEnabled(false);

		CCAction action = CCSequence.actions(CCDelayTime.action(0.2f),
				CCScaleTo.action(0.3f, 0), CCCallFunc.action(this,
						"animationOutEnd"));
		runAction(action);
	}

	@Override
	public void onControlClicked(CDEControl control) {
		// Tool buttons are checked first, and the return after a match skips the OK and Cancel
		// tests.
		for (int i = 0; i < 3; i++) {
			if (control == btnTool[i]) {
				// Resets all three tools so only the new choice pulses, even when the same tool is
				// tapped again.
				for (int j = 0; j < 3; j++) {
					imgToolBG[j].setVisible(false);
					imgToolBG[j].stopAllActions();
					imgTool[j].stopAllActions();
					imgToolBG[j].setScale(1.0f);
					imgTool[j].setScale(1.0f);
				}

				selected = i;
				imgToolBG[i].setVisible(true);
				{
					// Scaling by 1.2 and then by its reverse (1/1.2) brings the sprite back to
					// 1.0, so the pulse repeats every 0.6 s without drifting. Each sprite gets its
					// own action objects because a cocos2d action tracks one target.
					CCIntervalAction scale = CCScaleBy.action(0.3f, 1.2f);
					CCAction action = CCRepeatForever.action(CCSequence
							.actions(scale, scale.reverse()));
					imgToolBG[i].runAction(action);
				}
				{
					CCIntervalAction scale = CCScaleBy.action(0.3f, 1.2f);
					CCAction action = CCRepeatForever.action(CCSequence
							.actions(scale, scale.reverse()));
					imgTool[i].runAction(action);
				}
				lblDesc.setString(desc[i]);
				return;
			}
		}
		if (control == btnOK) {
			// OK does nothing until a tool is chosen.
			if (selected != -1) {
				state = 0;
				animationOut();
			}
		} else if (control == btnQuit) {
			// Cancel works whether or not a tool is selected.
			state = 1;
			animationOut();
		}

	}
}
