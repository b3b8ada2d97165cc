/*
 * A help screen of ten swipeable pages. Each page is an empty sprite placed one window width to
 * the right of the last, on a shared root node. A drag moves root by the finger's horizontal
 * offset. On release, an offset larger than 20% of the width moves one page, clamped to the first
 * and last pages; anything smaller snaps back. Every page has a back button, and any click returns
 * to the main menu.
 */
package com.fenbenia.BarMania;

import android.view.MotionEvent;

import com.fenbenia.framework.CDEControl;
import com.fenbenia.framework.CDESprite;
import com.fenbenia.framework.CDESpriteFrame;
import com.fenbenia.framework.CDEUILayer;
import com.fenbenia.framework.Common;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.actions.interval.CCMoveTo;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGPoint;

public class HelpLayer extends CDEUILayer {
	/**
	 * Sets the size of both arrays, the page-building loop and the clamp in ccTouchesEnded.
	 */
	static final int NUM_HELP_PAGE = 10;

	CGPoint beginPt = CGPoint.zero();
	CGPoint curTranslation = CGPoint.zero();
	CDESprite[] bg = new CDESprite[NUM_HELP_PAGE];
	ScaleButton[] quitBtn = new ScaleButton[NUM_HELP_PAGE];
	boolean isDragging;
	/**
	 * Current page, kept between 0 and NUM_HELP_PAGE - 1. At rest, root's x is -winWidth *
	 * curPage.
	 */
	int curPage;
	float winWidth;
	CCNode root;

	public HelpLayer() {
		setIsTouchEnabled(true);
		isDragging = false;
		curPage = 0;

		// Read once here; it sets both the page spacing and the swipe threshold.
		winWidth = CCDirector.sharedDirector().winSize().width;

		CDESpriteFrame frame = CDESpriteFrame.spriteFrame("MainBG");
		CDESprite bgSprite = CDESprite.sprite(frame);
		Common.setPositionAlignCenterMiddle(this, bgSprite);
		// root is added later at the same z order, so the pages draw over this shared background.
		addChild(bgSprite, 1);

		root = CCNode.node();
		int i = 0;
		for (i = 0; i < NUM_HELP_PAGE; i++) {
			// Anchor (0,0) makes a page's position its left-bottom corner. With a 480-wide window,
			// page 3 starts at x = 1440.
			bg[i] = CDESprite.sprite();
			bg[i].setAnchorPoint(0, 0);
			bg[i].setPosition(0 + winWidth * i, 0);
			root.addChild(bg[i], 2);
		}
		for (i = 0; i < NUM_HELP_PAGE; i++) {
			// i 0–3 load tutorial_p1..p4; i 4–6 load tutorial_customer_1..3; i 7–8 load
			// tutorial_status_1..2; i 9 shows the credits with no title.
			if (i < 4) {
				CDESprite imgContent = CDESprite.sprite(CDESpriteFrame
						.spriteFrame(String.format("tutorial_p%d", i + 1)));
				// Positions are worked out against this full-window layer. Each page's origin is
				// its left-bottom corner, so a child lands in the same place on every page.
				Common.setPositionAlignCenterYFromTop(this, imgContent, 46);
				bg[i].addChild(imgContent, 1);

				CDESprite imgTitle = CDESprite.sprite(CDESpriteFrame
						.spriteFrame("tutorial_title"));
				Common.setPositionFromLT(this, imgTitle, 5, 6);
				bg[i].addChild(imgTitle, 1);
			} else if (i >= 4 && i < 7) {
				CDESprite box = CDESprite.sprite(CDESpriteFrame
						.spriteFrame("tutorial_box"));
				Common.setPositionAlignCenterMiddle(this, box);
				bg[i].addChild(box, 1);

				CDESprite imgContent = CDESprite
						.sprite(CDESpriteFrame.spriteFrame(String.format(
								"tutorial_customer_%d", i - 4 + 1)));
				Common.setPositionAlignCenterMiddle(this, imgContent);
				bg[i].addChild(imgContent, 1);

				CDESprite imgTitle = CDESprite.sprite(CDESpriteFrame
						.spriteFrame("tutorial_title"));
				Common.setPositionFromLT(this, imgTitle, 5, 6);
				bg[i].addChild(imgTitle, 1);
			} else if (i >= 7 && i < 9) {
				CDESprite box = CDESprite.sprite(CDESpriteFrame
						.spriteFrame("tutorial_box"));
				Common.setPositionAlignCenterMiddle(this, box);
				bg[i].addChild(box, 1);

				CDESprite imgContent = CDESprite.sprite(CDESpriteFrame
						.spriteFrame(String.format("tutorial_status_%d", i - 7
								+ 1)));
				Common.setPositionAlignCenterMiddle(this, imgContent);
				bg[i].addChild(imgContent, 1);

				CDESprite imgTitle = CDESprite.sprite(CDESpriteFrame
						.spriteFrame("tutorial_title"));
				Common.setPositionFromLT(this, imgTitle, 5, 6);
				bg[i].addChild(imgTitle, 1);
			} else {
				CDESprite imgContent = CDESprite.sprite(CDESpriteFrame
						.spriteFrame("credits"));
				Common.setPositionAlignCenterBottom(this, imgContent);
				bg[i].addChild(imgContent, 1);
			}
			CDESprite tutoL = CDESprite.sprite(CDESpriteFrame
					.spriteFrame("tutorial_l"));
			Common.setPositionFromLT(this, tutoL, 4, 147);
			bg[i].addChild(tutoL, 1);

			CDESprite tutoR = CDESprite.sprite(CDESpriteFrame
					.spriteFrame("tutorial_r"));
			Common.setPositionFromRT(this, tutoR, 4 + tutoR.getContentSizeRef().width, 147);
			bg[i].addChild(tutoR, 1);

			quitBtn[i] = ScaleButton.button("Back_btn");
			// Helper converts the point (379, 264), measured from the top-left of a 480×320
			// layout, into an offset from the right-bottom.
			Helper.setPositionFromLTAlignRB(this, quitBtn[i], 379, 264);
			quitBtn[i].setSoundEffect(Define.SE_Click);
			bg[i].addChild(quitBtn[i], 2);

			quitBtn[i].setDelegate(getControlHandler());
		}

		addChild(root, 1);
	}

	@Override
	public boolean ccTouchesBegan(MotionEvent event) {
		// Only beginPt.x is used later; the swipe is horizontal only.
		CGPoint cgp = convertTouchToNodeSpace(event);
		beginPt.x = cgp.x;
		beginPt.y = cgp.y;
		isDragging = true;
		return super.ccTouchesBegan(event);
	}

	@Override
	public boolean ccTouchesMoved(MotionEvent event) {
		CGPoint cgp = convertTouchToNodeSpace(event);
		float fDiff = cgp.x - beginPt.x;
		curTranslation.x = fDiff;
		curTranslation.y = 0;

		// root follows the finger with no clamp. For example, width 480, page 2 and a drag of -50
		// give x = -1010, and the first and last pages can be dragged past their edges.
		root.setPosition(-winWidth * curPage + fDiff, 0);
		return super.ccTouchesMoved(event);
	}

	@Override
	public boolean ccTouchesEnded(MotionEvent event) {
		CGPoint cgp = convertTouchToNodeSpace(event);
		float fDiff = cgp.x - beginPt.x;
		// With a 480-wide window the threshold is 96 px. A negative offset (finger moved left)
		// goes to the next page.
		if (Math.abs(fDiff) > (winWidth * 0.2)) {
			if (fDiff < 0)
				curPage++;
			else
				curPage--;

			// At either end the page index stays put, so the move below slides back to the same
			// page.
			if (curPage >= NUM_HELP_PAGE)
				curPage = NUM_HELP_PAGE - 1;

			if (curPage < 0)
				curPage = 0;

			CCAction action = CCMoveTo.action(0.1f, CGPoint.ccp(-winWidth * curPage, 0));
			root.runAction(action);
		} else {
			// A short drag slides back to the current page's resting position.
			CCAction action = CCMoveTo.action(0.1f, CGPoint.ccp(-winWidth * curPage, 0));
			root.runAction(action);
		}

		isDragging = false;
		return super.ccTouchesEnded(event);
	}

	@Override
	public boolean ccTouchesCancelled(MotionEvent event) {
		isDragging = false;
		return super.ccTouchesCancelled(event);
	}

	/**
	 * Swaps in the main menu scene through the shared GameControl.
	 */
	void quit() {
		GameControl.sharedGameControl().ReplaceScene(
				GameControl.SceneType.MainMenuSceneType);
	}

	@Override
	public void onControlClicked(CDEControl control) {
		// Only back buttons use this delegate, so any click quits. Touch goes off first so no drag
		// starts during the scene change.
		setIsTouchEnabled(false);
		quit();
	}
}
