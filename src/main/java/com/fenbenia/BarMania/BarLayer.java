/*
 * Builds and runs the main bar scene. The constructor lays out the HUD, clock, bartender, tables,
 * drink slots, owner character, customers and effect sprites, then reads the MainGameLogic and
 * BarLogic singletons to decide what is visible. Each frame, update advances BarLogic, counts the
 * shown money up toward the real total, redraws the clock and moves the owner's facing and depth.
 * Control touches queue owner tasks through addTask, which leads to processTask, then movePath,
 * then setIdle. Waiting customers are dragged onto chairs through the touch handlers, which share
 * hold, holdCustomer, tmpTable and tmpTableCustomerIdx.
 */
package com.fenbenia.BarMania;

import android.view.MotionEvent;

import com.fenbenia.framework.CDEControl;
import com.fenbenia.framework.CDELabelAtlas;
import com.fenbenia.framework.CDESprite;
import com.fenbenia.framework.CDESpriteFrame;
import com.fenbenia.framework.CDEUILayer;
import com.fenbenia.framework.Common;
import com.fenbenia.framework.SoundMgr;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.actions.base.CCFiniteTimeAction;
import org.cocos2d.actions.base.CCRepeatForever;
import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.instant.CCCallFuncN;
import org.cocos2d.actions.interval.CCAnimate;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCFadeIn;
import org.cocos2d.actions.interval.CCFadeOut;
import org.cocos2d.actions.interval.CCFadeTo;
import org.cocos2d.actions.interval.CCMoveBy;
import org.cocos2d.actions.interval.CCMoveTo;
import org.cocos2d.actions.interval.CCScaleTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.nodes.CCAnimation;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccColor3B;
import org.cocos2d.types.ccColor4B;

public class BarLayer extends CDEUILayer implements AwardPopUpLayer.AwardPopUpLayerDelegate,
		OptionLayer.OptionLayerDelegate, ShopLayer.ShopLayerDelegate {
	static final float			WALK_SPEED				= 100.0f;
	/**
	 * Pixel origin of the map grid. Grid point (x,y) maps to screen (startMapX + y*32, 320 -
	 * (startMapY + x*32)), so grid x picks the row. For example, (1,12) gives (33+384, 320-153) =
	 * (417,167).
	 */
	static int					startMapX				= 33;
	static int					startMapY				= 121;

	OptionLayer					optionLayer;

	/**
	 * Tint with alpha 0x77 given to the clock circle at construction. Later, update recolors the
	 * circle with the library's ccGREEN and ccRED.
	 */
	static final ccColor4B		GREEN_COLOR				= ccColor4B.ccc4(0, 255, 0, 0x77);
	static final ccColor4B		RED_COLOR				= ccColor4B.ccc4(255, 0, 0, 0x77);

	/**
	 * Four drink slots. Slot i shows BarLogic table order i, with its sprite at x = 256 + 32*i.
	 * btnDrink[i] is the touch area under drink[i], and bill[i] is the note drawn above it.
	 */
	SelectControl[]				btnDrink				= new SelectControl[4];
	CDESprite[]					drink					= new CDESprite[4];
	CDESprite[]					bill					= new CDESprite[4];

	/**
	 * Screen point of the owner's current destination, set by movePath. setIdle and
	 * updateOwnerAnimation compare its y with the owner's y to choose a facing.
	 */
	CGPoint						targetObjectPos			= CGPoint.zero();
	/**
	 * Up to two carried-drink icons on the owner. Icon i is visible when the owner's drink count
	 * is greater than i.
	 */
	CDESprite[]					ownerDrink				= new CDESprite[2];

	/**
	 * Tables 0 and 1 form the front row, 2 and 3 sit behind them, and 4 and 5 sit lower down.
	 * Tables 0/2 and 1/3 are linked as near tables and share one customer count.
	 */
	BarTable[]					table					= new BarTable[6];
	/**
	 * Customers 0 to 3 are the waiting queue at waitingPos. Customers 4 to 15 are seated, with the
	 * customer for table t, chair c at index 4 + 2*t + c.
	 */
	Customer[]					customer				= new Customer[16];
	/**
	 * Five flying coins for each table and chair, indexed [table][chair][coin].
	 */
	CDESprite[][][]				coinEffect				= new CDESprite[6][2][5];

	/**
	 * Queue spot for each waiting customer i. A y above waitingPos[1].y gives z 1 and any lower y
	 * gives z 2, so nearer customers draw on top.
	 */
	CGPoint[]					waitingPos				= new CGPoint[4];

	/**
	 * Index 0 is the base-target banner and index 1 is the expert banner. showTargetEffect picks
	 * one by its argument.
	 */
	CDESprite[]					targetEffect			= new CDESprite[2];
	/**
	 * Each set holds three sprites: a central sign that fades and grows, plus two banners that
	 * cross from opposite screen edges.
	 */
	CDESprite[]					openEffect				= new CDESprite[3];
	CDESprite[]					closeEffect				= new CDESprite[3];
	/**
	 * One numbered marker for each of the three task slots, matching BarLogic.getTaskTarget(0..2).
	 */
	CDESprite[]					targetMark				= new CDESprite[3];

	CDESprite					bg;
	CDESprite					topbar;
	CDESprite					clock;
	ColorCircleNode				clockCircle;
	CDESprite					arrow;
	CDESprite					bgDay;
	CDESprite					bgCoin;
	CDESprite					bgTarget;
	CDESprite					bgExpert;

	CDELabelAtlas				lblDay;
	CDELabelAtlas				lblCoin;
	CDELabelAtlas				lblTarget;
	CDELabelAtlas				lblExpert;

	CDESprite					coin;

	CDESprite					bartender;
	SelectControl				btnBartender;
	CDESprite					barTable;
	CDESprite					toilet;
	CDESprite					tv;

	SelectButton				trash;

	SelectButton				btnPause;

	/**
	 * Container for the owner sprite, order note, drinks and progress bubble, so all of them move
	 * together. movePath moves it, and its z follows its map row.
	 */
	CCNode						ownerNode;
	CDESprite					owner;
	/**
	 * Owner position seen on the last frame. update compares it with the current position to tell
	 * horizontal moves from vertical ones.
	 */
	CGPoint						prePos;
	/**
	 * Facing value passed to CharacterAnimation. Horizontal moves set 0, moving up sets 2 and
	 * moving down sets 1.
	 */
	int							ownerDir;

	CDESprite					ownerOrder;
	Bubble						ownerBubble;
	CDESprite					comboEffect;
	CDELabelAtlas				lblComboTip;
	/**
	 * Money shown on lblCoin. moneyUpdate raises it step by step toward logic.curMoney.
	 */
	int							tmpMoney;

	CDESprite					singer;
	CDESprite					music;

	/**
	 * Guards moveBartender and stopBartender so the shake sound and animation restart only when
	 * the state actually changes.
	 */
	boolean						bartenderMoving;

	/**
	 * Builds every node once. The order matters: the four update calls at the end need the owner,
	 * drink and bill sprites to exist, and visibility is finally taken from BarLogic.
	 */
	public BarLayer() {
		super();
		CharacterAnimation.initAnimation();
		setIsTouchEnabled(true);
		bg = CDESprite.sprite("01_bg");
		Common.setPositionAlignCenterYFromTop(this, bg, 26);
		addChild(bg);

		topbar = CDESprite.sprite("maingame_bar");
		Common.setPositionAlignCenterTop(this, topbar);
		addChild(topbar, 1);

		clock = CDESprite.sprite("clockface");
		Common.setPositionFromLT(this, clock, -54, -4);
		addChild(clock, 1);

		// The circle and arrow share the pivot (4,46) on the clock face. At construction the
		// circle draws 270 degrees from a start of 360; update later redraws it with an angle from
		// 0 to 90.
		clockCircle = ColorCircleNode.node(GREEN_COLOR, 37.0f, 38.0f);
		clockCircle.setDrawAngle(270);
		clockCircle.setDrawStartAngle(360);
		clockCircle.setPosition(4.0f, 46.0f);
		clock.addChild(clockCircle, 1);

		arrow = CDESprite.sprite("clockpoint");
		arrow.setPosition(4.0f, 46.0f);
		clock.addChild(arrow, 1);
		// A rotation of -90 matches update's formula angle - 90 at angle 0.
		arrow.setRotation(-90);

		bgDay = CDESprite.sprite("day");
		bgDay.setPosition(71, 15);
		topbar.addChild(bgDay, 1);

		bgCoin = CDESprite.sprite("money_bar");
		bgCoin.setPosition(194, 16);
		topbar.addChild(bgCoin, 1);

		bgTarget = CDESprite.sprite("target_bar");
		bgTarget.setPosition(329, 15);
		topbar.addChild(bgTarget, 1);

		// The expert bar and its label sit over the target bar at higher z and stay hidden until
		// targetUpdate.
		bgExpert = CDESprite.sprite("expert_bar");
		bgExpert.setPosition(329, 15);
		topbar.addChild(bgExpert, 3);
		bgExpert.setVisible(false);

		lblDay = CDELabelAtlas.label("666", "number_set1", 16, 20, 14, '0');
		lblDay.setPosition(88, 5.0f);
		topbar.addChild(lblDay, 2);

		lblCoin = CDELabelAtlas.label("66666", "number_set2", 14, 16, 11, '0');
		lblCoin.setPosition(189, 8.0f);
		topbar.addChild(lblCoin, 2);

		lblTarget = CDELabelAtlas.label("66666", "number_set2", 14, 16, 11, '0');
		lblTarget.setPosition(332, 8.0f);
		topbar.addChild(lblTarget, 2);

		lblExpert = CDELabelAtlas.label("66666", "number_set2a", 14, 16, 11, '0');
		lblExpert.setPosition(332, 8.0f);
		topbar.addChild(lblExpert, 4);
		lblExpert.setVisible(false);

		coin = CDESprite.sprite("coin_light");
		coin.setPosition(153, 12);
		topbar.addChild(coin, 1);
		coin.setVisible(false);

		bartender = CDESprite.sprite("bar_normal");
		Common.setPositionFromLTAnchored(this, bartender, 214, 92);
		addChild(bartender, 1);

		// 30x100 touch area anchored at its corner and moved 50 px down from the sprite origin.
		// The exclusive flag and delegate send its touches to onControlTouchBegan.
		btnBartender = new SelectControl(CGSize.make(30, 100));
		btnBartender.setPosition(0, -50);
		btnBartender.setAnchorPoint(0, 0);
		btnBartender.setSoundEffect(Define.SE_Material);
		bartender.addChild(btnBartender);
		btnBartender.setIsTouchExclusive(true);
		btnBartender.setDelegate(getControlHandler());

		barTable = CDESprite.sprite("01_bartable");
		Common.setPositionFromLT(this, barTable, 135, 32);
		addChild(barTable, 1);

		toilet = CDESprite.sprite("toilet");
		Common.setPositionFromLT(this, toilet, 398, 26);
		addChild(toilet, 1);

		tv = CDESprite.sprite("tv");
		Common.setPositionFromLT(this, tv, 447, 36);
		addChild(tv, 1);

		trash = SelectButton.button("trash_container");
		Common.setPositionFromLT(this, trash, 369, 65);
		trash.setTouchToleranceX(1.2f);
		trash.setTouchToleranceY(1.2f);
		trash.setIsTouchExclusive(true);
		addChildControl(trash, 2);
		trash.setSoundEffect(Define.SE_Material);

		// Back tables 2 and 3 get z 4, tables 0 and 1 get z 5, and tables 4 and 5 get z 7, so
		// lower rows draw over upper ones.
		int[] zOrder = { 5, 5, 4, 4, 7, 7 };
		for (int i = 0; i < 6; i++) {
			// Every index from 0 to 5 falls into one branch, so table[i] is never null when the
			// lines below use it.
			if (i == 0 || i == 1 || i == 4 || i == 5) {
				table[i] = new BarTable(i, 0);
			}
			if (i == 2 || i == 3) {
				table[i] = new BarTable(i, 1);
			}

			table[i].btnTable.setIsTouchExclusive(true);
			table[i].getChair(0).setIsTouchExclusive(true);
			table[i].getChair(1).setIsTouchExclusive(true);
			table[i].btnTable.setDelegate(getControlHandler());
			table[i].getChair(0).setDelegate(getControlHandler());
			table[i].getChair(1).setDelegate(getControlHandler());
		}

		// Links the front and back tables in each column both ways. getTableCustomerCount treats
		// each pair as one unit.
		table[0].setNearTable(table[2]);
		table[1].setNearTable(table[3]);
		table[2].setNearTable(table[0]);
		table[3].setNearTable(table[1]);

		addChild(table[1], zOrder[1]);
		addChild(table[0], zOrder[0]);
		addChild(table[2], zOrder[2]);
		addChild(table[3], zOrder[3]);
		addChild(table[5], zOrder[5]);
		addChild(table[4], zOrder[4]);

		table[0].setPosition(144, 95);
		table[1].setPosition(304, 95);
		table[2].setPosition(144, 126);
		table[3].setPosition(304, 126);
		table[4].setPosition(112, 32);
		table[5].setPosition(272, 32);

		// These defaults are overwritten further down from BarLogic.getTable.
		table[2].setVisible(false);
		table[3].setVisible(false);
		table[4].setVisible(false);
		table[5].setVisible(false);

		for (int i = 0; i < 4; i++) {
			bill[i] = CDESprite.sprite("bar_note");
			bill[i].setPosition(256 + i * 32, 280.0f);
			addChild(bill[i], 1);
		}

		// Registers six frames under "drinkIcon". updateTableDrink chooses one frame by
		// order.drink rather than playing them, and the same animation object is added to all four
		// drink sprites.
		CCAnimation drinkAnimation = CCAnimation.animation("drinkIcon", 0.1f);
		for (int fIndex = 0; fIndex < 6; fIndex++) {
			drinkAnimation.addFrame(CDESpriteFrame.spriteFrame(String.format("Drink_SIcon%02d", fIndex + 1)));
		}

		for (int i = 0; i < 4; i++) {
			drink[i] = CDESprite.sprite("Drink_SIcon01");
			drink[i].setPosition(256 + i * 32, 252.0f);
			addChild(drink[i], 1);

			btnDrink[i] = new SelectControl(CGSize.make(30, 100));
			btnDrink[i].setSoundEffect(Define.SE_Material);
			btnDrink[i].setPosition(0, -50);
			btnDrink[i].setAnchorPoint(0, 0);
			drink[i].addChild(btnDrink[i]);

			drink[i].addAnimation(drinkAnimation);
			btnDrink[i].setIsTouchExclusive(true);
			btnDrink[i].setDelegate(getControlHandler());
		}

		btnPause = SelectButton.button("btn_pause");
		// Moves the button half its width to the right of (400,27) and half its height below it.
		btnPause.setPosition(CGPoint.ccpAdd(CGPoint.ccp(400, 27), CGPoint.ccp(btnPause.getContentSizeRef().width / 2,
				-btnPause.getContentSizeRef().height / 2)));
		topbar.addChild(btnPause, 2);
		btnPause.setIsTouchExclusive(true);
		btnPause.setDelegate(getControlHandler());

		ownerNode = CCNode.node();
		addChild(ownerNode, 5);

		owner = CDESprite.sprite("front_A1");
		// The owner starts at grid (1,12), which is (417,167). prePos is set to grid (0,1), which
		// is (65,199). Both coordinates differ, so the first movement frame sees a change on each
		// axis.
		ownerNode.setPosition((startMapX + 12 * 32), (320 - (startMapY + 1 * 32)));
		prePos = CGPoint.ccp((startMapX + 1 * 32), (320 - (startMapY + 0 * 32)));
		ownerDir = 0;
		ownerNode.addChild(owner, 2);
		owner.runAction(CCRepeatForever.action(CCAnimate.action(CharacterAnimation.getIdleAnimation(0, 0))));

		ownerOrder = CDESprite.sprite("claire_note1");
		ownerNode.addChild(ownerOrder, 3);
		ownerOrder.setPosition(0, 100);
		ownerOrder.addAnimation(CharacterAnimation.getOwnerOrderAnimation());
		// Frame 0 is shown by default. updateOwnerOrder later shows frame num-1 or hides the note.
		ownerOrder.setDisplayFrame("ownerOrder", 0);

		// (±30,65) is only a starting offset. updateOwnerDrinkPosition and updateOwnerAnimation
		// move these icons by facing.
		ownerDrink[0] = CDESprite.sprite("status_drink_01b");
		ownerNode.addChild(ownerDrink[0], 3);
		ownerDrink[0].setPosition(30, 65);
		ownerDrink[0].addAnimation(CharacterAnimation.getBubbleDrink(2));
		ownerDrink[0].setDisplayFrame("tableDrink", 0);
		ownerDrink[0].setVisible(false);

		ownerDrink[1] = CDESprite.sprite("status_drink_01b");
		ownerNode.addChild(ownerDrink[1], 3);
		ownerDrink[1].setPosition(-30, 65);
		ownerDrink[1].addAnimation(CharacterAnimation.getBubbleDrink(2));
		ownerDrink[1].setDisplayFrame("tableDrink", 0);
		ownerDrink[1].setVisible(false);

		ownerBubble = new Bubble(2);
		ownerNode.addChild(ownerBubble, 4);
		ownerBubble.setVisible(false);

		comboEffect = CDESprite.sprite("combo");
		addChild(comboEffect, 100);
		comboEffect.setVisible(false);

		lblComboTip = CDELabelAtlas.label(":666", "Number_set4", 14, 16, 11, '0');
		lblComboTip.setPosition(60.0f, 3.0f);
		comboEffect.addChild(lblComboTip, 1);

		MainGameLogic logic = MainGameLogic.sharedMainGameLogic();
		// curMoney is recomputed as sale + tip. tmpMoney starts equal to it, so entering the scene
		// shows no count-up.
		logic.curMoney = logic.sale + logic.tip;
		tmpMoney = logic.curMoney;
		lblDay.setString(String.format("%d", logic.curDate + 1));
		lblCoin.setString(String.format("%d", tmpMoney));
		lblTarget.setString(String.format("%d", Define.storyTarget[logic.curDate]));
		// The expert goal is 1.2 times the day's target, truncated by the int cast. For example,
		// 250 becomes 300.
		lblExpert.setString(String.format("%d", (int) (Define.storyTarget[logic.curDate] * 1.2f)));

		BarLogic barLogic = BarLogic.sharedBarLogic();
		for (int i = 0; i < 6; i++) {
			if (barLogic.getTable(i)) {
				table[i].setVisible(true);
			} else {
				table[i].setVisible(false);
			}
		}

		if (barLogic.toilet) {
			toilet.setVisible(true);
		} else {
			toilet.setVisible(false);
		}

		// Customers get ids 0 to 15 in the same order as the array.
		int customerIdx = 0;

		for (int i = 0; i < 4; i++) {
			customer[i] = new Customer(customerIdx, 0);
			customerIdx++;
			addChild(customer[i], 1);
		}

		// Table i, chair j gets customer[4 + 2*i + j]; for example, table 5, chair 1 gets
		// customer[15]. These customers go to the table through addCustomer rather than becoming
		// children of this layer.
		for (int i = 0; i < 6; i++)
			for (int j = 0; j < 2; j++) {
				customer[i * 2 + 4 + j] = new Customer(customerIdx, 1);
				customerIdx++;
				table[i].addCustomer(j, customer[i * 2 + 4 + j]);
			}

		for (int i = 0; i < 6; i++) {
			for (int j = 0; j < 2; j++) {
				for (int k = 0; k < 5; k++) {
					coinEffect[i][j][k] = CDESprite.sprite("Coin_Effect");
					addChild(coinEffect[i][j][k], 30);
					coinEffect[i][j][k].setVisible(false);
				}
			}
		}

		for (int i = 0; i < 2; i++) {
			if (i == 0)
				targetEffect[i] = CDESprite.sprite("bt_reached");
			else
				targetEffect[i] = CDESprite.sprite("et_reached");
			addChild(targetEffect[i], 100);
			targetEffect[i].setVisible(false);
		}

		for (int i = 0; i < 3; i++) {
			openEffect[i] = CDESprite.sprite("01_open");
			Common.setPositionAlignCenterMiddle(this, openEffect[i]);
			addChild(openEffect[i], 100);
			openEffect[i].setVisible(false);

			closeEffect[i] = CDESprite.sprite("02_closed");
			Common.setPositionAlignCenterMiddle(this, closeEffect[i]);
			addChild(closeEffect[i], 100);
			closeEffect[i].setVisible(false);
		}

		for (int i = 0; i < 3; i++) {
			targetMark[i] = CDESprite.sprite("order_n1");
			addChild(targetMark[i], 99);
			targetMark[i].setVisible(false);
			targetMark[i].addAnimation(CharacterAnimation.getTaskNumAnimation());
		}

		// Starts hidden with a placeholder frame. showShop and updateShop give it a singer
		// animation.
		singer = CDESprite.sprite("order_n1");
		addChild(singer, 10);
		singer.setVisible(false);
		singer.setPosition(437, 66);

		// Six frames at 0.2 s each, looped from construction. The music sprite is a child of the
		// singer, so it shows and hides with it.
		CCAnimation musicAnimation = CCAnimation.animation("music", 0.2f);
		musicAnimation.addFrame(CDESpriteFrame.spriteFrame("music_1"));
		musicAnimation.addFrame(CDESpriteFrame.spriteFrame("music_1a"));
		musicAnimation.addFrame(CDESpriteFrame.spriteFrame("music_2"));
		musicAnimation.addFrame(CDESpriteFrame.spriteFrame("music_2a"));
		musicAnimation.addFrame(CDESpriteFrame.spriteFrame("music_3"));
		musicAnimation.addFrame(CDESpriteFrame.spriteFrame("music_3a"));

		music = CDESprite.sprite("music_1");
		music.runAction(CCRepeatForever.action(CCAnimate.action(musicAnimation)));
		music.setPosition(15.0f, 0.0f);
		singer.addChild(music, 10);

		bartenderMoving = false;
		// -1 means no customer is being dragged.
		hold = -1;

		waitingPos[0] = CGPoint.ccp(36.0f, 135.0f);
		waitingPos[1] = CGPoint.ccp(79.0f, 175.0f);
		waitingPos[2] = CGPoint.ccp(118.0f, 195.0f);
		waitingPos[3] = CGPoint.ccp(45.0f, 200.0f);

		// scheduleUpdate makes update(dt) run every frame. The four calls after it bring the
		// bills, drinks, order note and owner pose in line with the current BarLogic state.
		scheduleUpdate();
		updateBartenderOrder();
		updateTableDrink();
		updateOwnerOrder();
		updateOwnerAnimation();
	}

	@Override
	public void onExit() {
		// Stops the shake sound that moveBartender starts, so it does not go on after the layer
		// leaves the scene.
		SoundMgr.sharedSoundMgr().stopSound(Define.SE_Shake);
		super.onExit();
	}

	@Override
	public void onEnter() {
		super.onEnter();
		// In READY the full open effect plays, and it also slides the clock. Other states except
		// SHOP slide the clock the same 50 px on its own, so the clock ends in the same place
		// either way.
		if (isRunning()) {
			BarLogic logic = BarLogic.sharedBarLogic();
			if (logic.state == BarLogic.BAR_GAME_READY) {
				animationIn();
			} else if (logic.state != BarLogic.BAR_GAME_SHOP) {
				CCAction action = CCMoveBy.action(0.5f, CGPoint.ccp(50.0f, 0));
				clock.runAction(action);
			}
		}
	}

	void saveGame() {
		// Saves every table, then every customer.
		for (int i = 0; i < 6; i++) {
			table[i].saveGame();
		}

		for (int i = 0; i < 16; i++) {
			customer[i].saveGame();
		}
	}

	void loadGame() {
		for (int i = 0; i < 6; i++) {
			table[i].loadGame();
		}

		// Customers load after tables. The depth fix below needs the customers' loaded state and
		// positions.
		for (int i = 0; i < 16; i++) {
			customer[i].loadGame();
		}

		// Every occupied waiting slot gets its depth fixed.
		// Customers below waitingPos[1].y draw above those further up.
		for (int i = 0; i < 4; i++) {
			if (customer[i].cData.state == Define.CUSTOMER_STATE_NULL) {
				continue; // not in bar
			}

			if (customer[i].getPositionRef().y > waitingPos[1].y) {
				reorderChild(customer[i], 1);
			} else {
				reorderChild(customer[i], 2);
			}
		}
	}

	/**
	 * Places the owner at BarLogic.curPoint. With y = 320 - (startMapY + 32*row), the z expression
	 * reduces to row + 2; for example, row 3 gives z 5.
	 */
	void refresh() {
		BarLogic logic = BarLogic.sharedBarLogic();
		ownerNode.setPosition((startMapX + logic.curPoint.y * 32.0f), (320.0f - (startMapY + logic.curPoint.x * 32.0f)));

		int zOrder = (int) ((320 - startMapY - ownerNode.getPositionRef().y) / 32.0f) + 2;
		reorderChild(ownerNode, zOrder);

		MainGameLogic mainlogic = MainGameLogic.sharedMainGameLogic();
		if (mainlogic.curMode == Define.GAME_MODE_STORY) {
			lblTarget.setString(String.format("%d", Define.storyTarget[mainlogic.curDate]));
			lblTarget.setVisible(true);
			bgTarget.setVisible(true);
			// Shows the expert bar once sale + tip reaches the day's target.
			if (mainlogic.sale + mainlogic.tip >= Define.storyTarget[mainlogic.curDate]) {
				targetUpdate();
			}
		} else {
			lblTarget.setVisible(false);
			bgTarget.setVisible(false);
		}

		updateBartenderOrder();
		updateTableDrink();
		updateOwnerOrder();
		updateOwnerAnimation();
	}

	void stopBartender() {
		// Only acts while moving: stops the shake loop and returns the bartender to animation 0.
		if (bartenderMoving) {
			SoundMgr.sharedSoundMgr().stopSound(Define.SE_Shake);
			bartenderMoving = false;
			bartender.stopAllActions();
			bartender.runAction(CCRepeatForever.action(CCAnimate.action(CharacterAnimation.getBartenderAnimation(0))));
		}
	}

	void moveBartender() {
		// Only acts while idle: starts the shake sound and switches the bartender to animation 1.
		if (!bartenderMoving) {
			SoundMgr.sharedSoundMgr().playSound(Define.SE_Shake, -1, 1f);
			bartenderMoving = true;
			bartender.stopAllActions();
			bartender.runAction(CCRepeatForever.action(CCAnimate.action(CharacterAnimation.getBartenderAnimation(1))));
		}
	}

	void showShop() {
		BarLogic logic = BarLogic.sharedBarLogic();
		// Owned tables go through saled and unowned tables through preSale.
		for (int i = 0; i < 6; i++) {
			if (logic.getTable(i)) {
				table[i].saled();
			} else {
				table[i].preSale();
			}
		}

		if (logic.toilet) {
			toilet.setVisible(true);
			toilet.setOpacity(255);
		} else {
			// Unowned toilet and tv stay visible, but at opacity 100 of 255, as a preview in the
			// shop.
			toilet.setVisible(true);
			toilet.setOpacity(100);
		}

		if (logic.tv) {
			tv.setVisible(true);
			tv.setOpacity(255);
		} else {
			tv.setVisible(true);
			tv.setOpacity(100);
		}

		// The first singer owned is shown, as in the bar; with none the singer is hidden.
		for (int i = 0; i < 2; i++) {
			if (logic.getSinger(i)) {
				singer.addAnimation(CharacterAnimation.getSingerAnimation(i));
				singer.setDisplayFrame("Singer", 0);
				singer.setVisible(true);
				break;
			} else {
				singer.setVisible(false);
			}
		}

		// Snaps the owner to curPoint without changing its z order.
		ownerNode.setPosition((startMapX + logic.curPoint.y * 32.0f), (320.0f - (startMapY + logic.curPoint.x * 32.0f)));
		shopLayer.refreshShop();
		shopLayer.setVisible(true);
	}

	/**
	 * Sets visibility strictly from ownership after shopping. Singer 0 wins over singer 1; if
	 * neither is owned, the singer's visibility is left as it was.
	 */
	void updateShop() {
		BarLogic logic = BarLogic.sharedBarLogic();
		for (int i = 0; i < 6; i++) {
			if (logic.getTable(i)) {
				table[i].setVisible(true);
			} else {
				table[i].setVisible(false);
			}
		}

		if (logic.toilet) {
			toilet.setVisible(true);
		} else {
			toilet.setVisible(false);
		}
		if (logic.tv) {
			tv.setVisible(true);
		} else {
			tv.setVisible(false);
		}

		if (logic.getSinger(0)) {
			singer.setVisible(true);
			singer.stopAllActions();
			singer.runAction(CCRepeatForever.action(CCAnimate.action(CharacterAnimation.getSingerAnimation(0))));
		} else if (logic.getSinger(1)) {
			singer.setVisible(true);
			singer.stopAllActions();
			singer.runAction(CCRepeatForever.action(CCAnimate.action(CharacterAnimation.getSingerAnimation(1))));
		}
	}

	void closeShop() {
		// Plays the open effect, then applies the purchases to the scene.
		animationIn();
		updateShop();
	}

	@Override
	public boolean ccTouchesBegan(MotionEvent event) {
		// Touches are ignored while the layer is hidden or while the handle, tutorial pop-up or
		// option layer is showing.
		if (visible_ == false) {
			return false;
		}

		if (handleLayer.getVisible() || tutorialPopUpLayer.getVisible() || optionLayer.getVisible()) {
			return false;
		}

		CGPoint convertedLocation = convertTouchToNodeSpace(event);

		for (int i = 0; i < 4; i++) {
			if (customer[i].cData.state == Define.CUSTOMER_STATE_WAITING) {
				// The hit box is 40 px wide, centered on the queue spot, and 80 px tall above it.
				// For waitingPos[0] = (36,135) it accepts x in (16,56) and y in (135,215).
				if (convertedLocation.x > waitingPos[i].x - 20.0f
						&& convertedLocation.x < waitingPos[i].x + 20.0f
						&& convertedLocation.y > waitingPos[i].y
						&& convertedLocation.y < waitingPos[i].y + 80.0f) {
					// Starts a drag: clears any preview seat, records the slot, and lifts the
					// customer to z 10 so it draws above the tables.
					tmpTable = null;
					tmpTableCustomerIdx = 0;
					hold = i;
					holdCustomer = customer[i];
					reorderChild(holdCustomer, 10);

					BarLogic barlogic = BarLogic.sharedBarLogic();
					// In tutorial step 1 the arrow changes to point down.
					if (barlogic.firstLock && barlogic.tutorialStep == 1) {
						tutorialLayer.hideArrow();
						tutorialLayer.showArrowDown();
					}
					break;
				}
			}
		}
		// Always passes the touch on, so controls under the finger can still react.
		return super.ccTouchesBegan(event);
	}

	@Override
	public boolean ccTouchesMoved(MotionEvent event) {
		if (visible_ == false) {
			return false;
		}

		CGPoint convertedLocation = convertTouchToNodeSpace(event);

		// dragging runs before the move so the seat preview updates first. The sprite keeps
		// following the finger even while hidden over a chair.
		if (hold >= 0) {
			dragging(convertedLocation);
			holdCustomer.setPosition(convertedLocation);
		}

		return super.ccTouchesMoved(event);
	}

	/**
	 * Callback after a customer slides back to its queue spot. It restores the depth rule from
	 * waitingPos[1].y.
	 */
	public void movedWaiting() {
		if (holdCustomer.getPositionRef().y > waitingPos[1].y) {
			reorderChild(holdCustomer, 1);
		} else {
			reorderChild(holdCustomer, 2);
		}
	}

	/**
	 * Paired tables count together. For example, idx 2 with one customer at table 0 and one at
	 * table 2 returns 2. Tables 4 and 5 count alone.
	 */
	int getTableCustomerCount(int idx) {
		int count;
		if (idx == 0 || idx == 2) {
			count = table[0].customerCount();
			count += table[2].customerCount();
		} else if (idx == 1 || idx == 3) {
			count = table[1].customerCount();
			count += table[3].customerCount();
		} else {
			count = table[idx].customerCount();
		}
		return count;
	}

	/**
	 * Writes the same count to both tables of a pair, so the pair always agrees.
	 */
	void setTableCustomerCount(int idx, int count) {
		if (idx == 0 || idx == 2) {
			table[0].setCustomerCount(count);
			table[2].setCustomerCount(count);
		} else if (idx == 1 || idx == 3) {
			table[1].setCustomerCount(count);
			table[3].setCustomerCount(count);
		} else {
			table[idx].setCustomerCount(count);
		}
	}

	void dragging(CGPoint convertedLocation) {
		if (hold >= 0) {
			BarLogic barLogic = BarLogic.sharedBarLogic();
			// Only chairs of owned tables are tested, and the first chair hit becomes the preview.
			// A different earlier preview is stood up, tmpSitDown shows the customer in the chair,
			// and the dragged sprite is hidden.
			for (int i = 0; i < 6; i++) {
				for (int j = 0; j < 2; j++) {
					if (barLogic.getTable(i) && table[i].inSit(j, convertedLocation)) {
						if (tmpTable != table[i] || tmpTableCustomerIdx != j) {
							if (tmpTable != null) {
								tmpTable.standUp(tmpTableCustomerIdx);
							}
						}

						tmpTable = table[i];
						tmpTableCustomerIdx = j;

						table[i].tmpSitDown(j, holdCustomer.cData);
						holdCustomer.setVisible(false);

						return;
					}
				}
			}

			// With no chair under the finger, the preview is removed and the dragged sprite shows
			// again.
			if (tmpTable != null) {
				tmpTable.standUp(tmpTableCustomerIdx);
			}

			holdCustomer.setVisible(true);
		}
	}

	boolean dragOff(CGPoint convertedLocation) {
		if (hold >= 0) {
			BarLogic barLogic = BarLogic.sharedBarLogic();

			for (int i = 0; i < 6; i++) {
				for (int j = 0; j < 2; j++) {
					if (barLogic.getTable(i) && table[i].inSit(j, convertedLocation)) {
						if (tmpTable != table[i] || tmpTableCustomerIdx != j) {
							if (tmpTable != null) {
								tmpTable.standUp(tmpTableCustomerIdx);
							}
						}

						tmpTable = null;
						tmpTableCustomerIdx = 0;
						// Dropping on a chair takes one customer off BarLogic's standing count.
						barLogic.standCustomer--;

						// The pair count is read before sitDown and written after it, so the pair
						// ends at the old count + 1.
						int count = getTableCustomerCount(i);
						count++;

						barLogic.showNextTutorial();

						table[i].sitDown(j, holdCustomer.cData);
						setTableCustomerCount(i, count);

						// The waiting-queue sprite is retired. The seated copy now lives in the
						// table. standUp, not disappear, so standCustomer is not lowered a second time.
						holdCustomer.standUp();
						hold = -1;
						return true;
					}
				}
			}
			// A miss in tutorial step 1 points the arrow back at the queue.
			if (barLogic.firstLock && barLogic.tutorialStep == 1) {
				tutorialLayer.hideArrow();
				tutorialLayer.showArrowLeft(CGPoint.ccp(65, 184));
			}
			if (tmpTable != null) {
				tmpTable.standUp(tmpTableCustomerIdx);
			}
			// A miss slides the customer back to its own queue spot in 0.3 s, and movedWaiting
			// then fixes its depth. hold is cleared right away, so a new drag can start.
			CCAction action = CCSequence.actions(CCMoveTo.action(0.3f, waitingPos[hold]), CCCallFunc.action(this, "movedWaiting"));
			holdCustomer.runAction(action);
			hold = -1;

			return true;
		} else {
			return true;
		}
	}

	@Override
	public boolean ccTouchesEnded(MotionEvent event) {
		if (visible_ == false) {
			return false;
		}

		CGPoint convertedLocation = convertTouchToNodeSpace(event);

		// While dragging, the end of the touch is handled by dragOff and is not passed to the
		// controls.
		if (hold >= 0) {
			return dragOff(convertedLocation);
		}
		return super.ccTouchesEnded(event);
	}

	/**
	 * Callback at the end of the open fade. It sets NORMAL, which update and
	 * shouldControlCaptureTouch need before the clock, customers and controls become active.
	 */
	public void animationInEnd() {
		BarLogic logic = BarLogic.sharedBarLogic();
		logic.state = BarLogic.BAR_GAME_NORMAL;
	}

	void startOpenEffect() {
		SoundMgr.sharedSoundMgr().playSound(Define.SE_DoorBell);
		CCAction action = CCMoveBy.action(0.5f, CGPoint.ccp(50.0f, 0));
		clock.runAction(action);

		openEffect[0].setVisible(true);
		openEffect[1].setVisible(true);
		openEffect[2].setVisible(true);

		// The two banners start just off the left and right edges and travel the screen width plus
		// their own width in 0.6 s. For a 480-wide screen, the left banner moves 480 + w.
		float screenWidth = getContentSizeRef().width;

		Common.setPositionAlignCenterMiddle(this, openEffect[0]);
		openEffect[0].setOpacity(0);
		openEffect[0].setScale(1.0f);

		openEffect[1].setPosition(Common.getXFromLeft(this, openEffect[1], -openEffect[1].getContentSizeRef().width), Common
				.getYAlignMiddle(this, openEffect[1]));
		openEffect[1].setOpacity(120);

		openEffect[2].setPosition(Common.getXFromLeft(this, openEffect[2], screenWidth), Common.getYAlignMiddle(this,
				openEffect[2]));
		openEffect[2].setOpacity(120);

		// The central sign waits 0.3 s, fades in over 0.1 s and out over 2 s, so animationInEnd
		// fires 2.4 s after the start. A parallel action scales it to 1.5 over 2 s.
		action = CCSequence.actions(CCDelayTime.action(0.3f), CCFadeIn.action(0.1f), CCFadeOut.action(2.0f), CCCallFunc.action(
				this, "animationInEnd"));
		openEffect[0].runAction(action);

		action = CCSequence.actions(CCDelayTime.action(0.3f), CCScaleTo.action(2.0f, 1.5f));
		openEffect[0].runAction(action);

		action = CCMoveBy.action(0.6f, CGPoint.ccp(screenWidth + openEffect[1].getContentSizeRef().width, 0));
		openEffect[1].runAction(action);
		action = CCMoveBy.action(0.6f, CGPoint.ccp(-screenWidth - openEffect[2].getContentSizeRef().width, 0));
		openEffect[2].runAction(action);
	}

	void animationIn() {
		startOpenEffect();
	}

	void startCloseEffect() {
		// Touch is turned off first, so no task or drag can start while the bar closes.
		setIsTouchEnabled(false);
		SoundMgr.sharedSoundMgr().playSound(Define.SE_DoorBell);
		closeEffect[0].setVisible(true);
		closeEffect[1].setVisible(true);
		closeEffect[2].setVisible(true);

		float screenWidth = getContentSizeRef().width;

		Common.setPositionAlignCenterMiddle(this, closeEffect[0]);
		closeEffect[0].setOpacity(0);
		closeEffect[0].setScale(1.0f);

		closeEffect[1].setPosition(Common.getXFromLeft(this, closeEffect[1], -closeEffect[1].getContentSizeRef().width), Common
				.getYAlignMiddle(this, closeEffect[1]));
		closeEffect[1].setOpacity(120);

		closeEffect[2].setPosition(Common.getXFromLeft(this, closeEffect[2], screenWidth), Common.getYAlignMiddle(this,
				closeEffect[2]));
		closeEffect[2].setOpacity(120);

		CCAction action = CCSequence.actions(CCDelayTime.action(0.3f), CCFadeIn.action(0.1f), CCFadeOut.action(2.0f));
		closeEffect[0].runAction(action);

		action = CCSequence.actions(CCDelayTime.action(0.3f), CCScaleTo.action(2.0f, 1.5f));
		closeEffect[0].runAction(action);

		action = CCMoveBy.action(0.6f, CGPoint.ccp(screenWidth + closeEffect[1].getContentSizeRef().width, 0));
		closeEffect[1].runAction(action);

		action = CCMoveBy.action(0.6f, CGPoint.ccp(-screenWidth - closeEffect[2].getContentSizeRef().width, 0));
		closeEffect[2].runAction(action);

		// The close visuals have no callback. A separate 2.3 s delay on the layer itself calls
		// showAward.
		action = CCSequence.actions(CCDelayTime.action(2.3f), CCCallFunc.action(this, "showAward"));
		runAction(action);
	}

	void updateOwnerDrinkPosition() {
		// For facing 0 the offsets mirror when the owner sprite is flipped (scaleX < 0). Only
		// icons that are visible are moved.
		if (ownerDir == 0) {
			if (owner.getScaleX() > 0) {
				if (ownerDrink[0].getVisible()) {
					ownerDrink[0].setPosition(17, 55);
				}
				if (ownerDrink[1].getVisible()) {
					ownerDrink[1].setPosition(-22, 75);
				}
			} else {
				if (ownerDrink[0].getVisible()) {
					ownerDrink[0].setPosition(-17, 55);
				}
				if (ownerDrink[1].getVisible()) {
					ownerDrink[1].setPosition(22, 75);
				}
			}
		} else if (ownerDir == 1) {
			if (ownerDrink[0].getVisible()) {
				ownerDrink[0].setPosition(27, 65);
			}
			if (ownerDrink[1].getVisible()) {
				ownerDrink[1].setPosition(-27, 65);
			}
		} else if (ownerDir == 2) {
			if (ownerDrink[0].getVisible()) {
				ownerDrink[0].setPosition(-23, 65);
			}
			if (ownerDrink[1].getVisible()) {
				ownerDrink[1].setPosition(27, 65);
			}
		}
	}

	/**
	 * CCCallFuncN passes the node that ran the action, so one callback can hide either banner.
	 */
	public void targetEffectEnd(Object node) {
		((CCNode) node).setVisible(false);
	}

	/**
	 * value must be 0 or 1. The banner rises 180 px from (330,160) over 2 s and then hides.
	 */
	void showTargetEffect(int value) {
		targetEffect[value].setVisible(true);
		targetEffect[value].setPosition(330, 160);

		CCAction action = CCSequence.actions(CCMoveBy.action(2.0f, CGPoint.ccp(0, 180)), CCCallFuncN.action(this,
				"targetEffectEnd"));
		targetEffect[value].runAction(action);

	}

	void targetUpdate() {
		bgExpert.setVisible(true);
		lblExpert.setVisible(true);
	}

	void dateUpdate() {
		MainGameLogic logic = MainGameLogic.sharedMainGameLogic();
		lblDay.setString(String.format("%d", logic.curDate + 1));
	}

	boolean updateMoney;

	/**
	 * Adds 2 per frame, so the speed follows the frame rate rather than dt. For example, from 95
	 * toward 100 it shows 97, 99, then 101 is clamped to 100, the count stops and the coin glow
	 * hides.
	 */
	void moneyUpdate() {
		if (updateMoney) {
			MainGameLogic logic = MainGameLogic.sharedMainGameLogic();
			tmpMoney += 2;
			logic.curMoney = logic.tip + logic.sale;
			if (tmpMoney >= logic.curMoney) {
				tmpMoney = logic.curMoney;
				updateMoney = false;
				coin.setVisible(false);
			}
			lblCoin.setString(String.format("%d", tmpMoney));
		}
	}

	public void update(float dt) {
		// While the option layer shows, everything freezes, including BarLogic time.
		if (optionLayer.getVisible()) {
			return;
		}

		MainGameLogic mainlogic = MainGameLogic.sharedMainGameLogic();
		BarLogic barlogic = BarLogic.sharedBarLogic();
		// A pop-up lock passes dt = 0, so BarLogic and the customers keep being called but no time
		// passes for them.
		if (barlogic.popUpLock) {
			dt = 0;
		}
		barlogic.update(dt);

		moneyUpdate();

		if (barlogic.state == BarLogic.BAR_GAME_NORMAL || barlogic.state == BarLogic.BAR_GAME_PRECLOSE) {
			// interval 0 to 100 maps to 0 to 90 degrees. For example, 50 gives 45: the arc starts
			// at 315 and the arrow rotates to -45.
			int angle = (int) ((barlogic.interval / 100.0f) * 90);
			if (angle > 90) {
				angle = 90;
			}

			clockCircle.setDrawAngle(angle);
			clockCircle.setDrawStartAngle(360 - angle);
			arrow.setRotation(angle - 90);
			ccColor3B color = clockCircle.getColor();
			// In story mode at interval 90 or more, the red blinking starts once, only while the
			// circle is still green. In any other case the circle returns to green and the
			// blinking stops.
			if (barlogic.interval >= 90 && mainlogic.curMode == Define.GAME_MODE_STORY) {
				if (color.r == ccColor3B.ccGREEN.r && color.g == ccColor3B.ccGREEN.g && color.b == ccColor3B.ccGREEN.b) {
					clockCircle.setColor(ccColor3B.ccRED);
					CCFiniteTimeAction alpha1 = CCFadeTo.action(0.1f, 200);
					CCFiniteTimeAction alpha2 = CCFadeTo.action(0.1f, 100);
					CCAction action = CCRepeatForever.action(CCSequence.actions(alpha1, alpha2));
					clockCircle.runAction(action);
				}
			} else {
				if (color.r != ccColor3B.ccGREEN.r || color.g != ccColor3B.ccGREEN.g || color.b != ccColor3B.ccGREEN.b) {
					clockCircle.stopAllActions();
					clockCircle.setColor(ccColor3B.ccGREEN);
				}
			}

			// Customers only age during NORMAL and PRECLOSE.
			for (int i = 0; i < 16; i++) {
				customer[i].update(dt);
			}
		}

		if (barlogic.ownerState == BarLogic.OWNER_MOVING) {
			int drinkNum = barlogic.getOwnerNumDrink();
			if (ownerNode.getPositionRef().x != prePos.x) {
				if (ownerNode.getPositionRef().y > targetObjectPos.y) {
					if (ownerDir != 0) {
						ownerDir = 0;
						owner.stopAllActions();
						owner.runAction(CCRepeatForever.action(CCAnimate.action(CharacterAnimation.getWalkAnimation(
								ownerDir, drinkNum))));
					}
				} else {
					if (ownerDir != 0) {
						ownerDir = 0;
						owner.stopAllActions();
						owner.runAction(CCRepeatForever.action(CCAnimate.action(CharacterAnimation.getWalkAnimation(
								ownerDir, drinkNum))));
					}
				}

				// Moving right mirrors the sprite (scaleX -1).
				if (ownerNode.getPositionRef().x > prePos.x) {
					owner.setScaleX(-1.0f);
				} else {
					owner.setScaleX(1.0f);
				}

				updateOwnerDrinkPosition();
				prePos.x = ownerNode.getPositionRef().x;
			}
			// Vertical steps clear the mirroring and pick facing 2 when rising or 1 when falling.
			// The z order is then recomputed from the new row, as in refresh.
			if (ownerNode.getPositionRef().y != prePos.y) {
				owner.setScaleX(1.0f);
				if (ownerNode.getPositionRef().y > prePos.y) {
					if (ownerDir != 2) {
						ownerDir = 2;
						owner.stopAllActions();
						owner.runAction(CCRepeatForever.action(CCAnimate.action(CharacterAnimation.getWalkAnimation(
								ownerDir, drinkNum))));
					}
				} else {
					if (ownerDir != 1) {
						ownerDir = 1;
						owner.stopAllActions();
						owner.runAction(CCRepeatForever.action(CCAnimate.action(CharacterAnimation.getWalkAnimation(
								ownerDir, drinkNum))));
					}
				}
				updateOwnerDrinkPosition();
				prePos.y = ownerNode.getPositionRef().y;

				int zOrder = (int) ((320 - startMapY - prePos.y) / 32.0f) + 2;
				reorderChild(ownerNode, zOrder);
			}
		}
	}

	/**
	 * ccCallFunc target at the end of movePath. The owner faces 0 when above the destination and 1
	 * otherwise, resets the drink offsets, and only then calls doTask.
	 */
	public void setIdle() {
		BarLogic logic = BarLogic.sharedBarLogic();
		int drinkNum = logic.getOwnerNumDrink();

		if (ownerNode.getPositionRef().y > targetObjectPos.y) {
			ownerDir = 0;
		} else {
			ownerDir = 1;
		}
		ownerDrink[0].setPosition(27, 65);
		ownerDrink[1].setPosition(-27, 65);

		owner.setScaleX(1.0f);
		owner.stopAllActions();
		owner.runAction(CCRepeatForever.action(CCAnimate.action(CharacterAnimation.getIdleAnimation(ownerDir, drinkNum))));
		logic.doTask();
	}

	void movePath() {
		BarLogic logic = BarLogic.sharedBarLogic();
		int drinkNum = logic.getOwnerNumDrink();

		// The walk animation restarts, and the state becomes MOVING, only when the first path node
		// differs from where the owner stands.
		if (logic.pathLen >= 1) {
			CGPoint point = logic.getPathNode(0);
			if (ownerNode.getPositionRef().x != startMapX + point.y * 32 || ownerNode.getPositionRef().y != 320 - (startMapY + point.x * 32)) {
				owner.stopAllActions();
				owner.runAction(CCRepeatForever.action(CCAnimate.action(CharacterAnimation.getWalkAnimation(ownerDir, drinkNum))));
				logic.ownerState = BarLogic.OWNER_MOVING;
			}
		}

		// Seconds per tile are 0.32 * speed: 0.24 by default, or 0.16 with the shoe upgrade. All
		// steps are queued at once with staggered delays, so a three-node path finishes after 0.72
		// s, when setIdle fires.
		float speed = 0.75f;
		if (logic.getClarieUpgrade(Define.ITEM_SHOE - Define.ITEM_NOTEBOOK)) {
			speed = 0.5f;
		}
		for (int i = 0; i < logic.pathLen; i++) {
			CGPoint point = logic.getPathNode(i);
			CCAction action = CCSequence.actions(CCDelayTime.action(i * 0.32f * speed),
					CCMoveTo.action(0.32f * speed, CGPoint.ccp(startMapX + point.y * 32, 320 - (startMapY + point.x * 32))));
			ownerNode.runAction(action);
		}

		CCAction action = CCSequence.actions(CCDelayTime.action(logic.pathLen * 0.32f * speed), CCCallFunc.action(this,
				"setIdle"));
		ownerNode.runAction(action);

		// targets: 0-5 tables, 6 bartender, 7-10 drinks, 11 trash, 12 a map point
		if (logic.targetObject >= BarLogic.TARGET_TABLE1 && logic.targetObject <= BarLogic.TARGET_TABLE6) {
			// For a table the destination point is 30 px above its origin. TARGET_SIT uses the
			// same grid-to-screen formula as the owner's position.
			targetObjectPos = CGPoint.ccpAdd(table[logic.targetObject].getPositionRef(), CGPoint.ccp(0, 30));
		} else if (logic.targetObject >= BarLogic.TARGET_DRINK1 && logic.targetObject <= BarLogic.TARGET_DRINK4) {
			targetObjectPos = drink[logic.targetObject - BarLogic.TARGET_DRINK1].getPosition();
		} else if (logic.targetObject == BarLogic.TARGET_BARTENDER) {
			targetObjectPos = bartender.getPosition();
		} else if (logic.targetObject == BarLogic.TARGET_TRASH) {
			targetObjectPos = trash.getPosition();
		} else if (logic.targetObject == BarLogic.TARGET_SIT) {
			targetObjectPos = CGPoint.ccp(startMapX + logic.target.y * 32, 320 - (startMapY + logic.target.x * 32));
		}
	}

	void processTask(int target) {
		BarLogic barlogic = BarLogic.sharedBarLogic();

		// Hands the target to the matching BarLogic goTo call, then always calls movePath to
		// animate the path BarLogic produces.
		if (target >= BarLogic.TARGET_TABLE1 && BarLogic.TARGET_TABLE6 >= target) {
			barlogic.goToTable(target);
		} else if (BarLogic.TARGET_DRINK1 <= target && BarLogic.TARGET_DRINK4 >= target) {
			barlogic.goToDrink(target - BarLogic.TARGET_DRINK1);
		} else if (BarLogic.TARGET_BARTENDER == target) {
			barlogic.goToBartender();
		} else if (BarLogic.TARGET_TRASH == target) {
			barlogic.goToTrash();
		}
		movePath();
	}

	void addTask(int target) {
		BarLogic barlogic = BarLogic.sharedBarLogic();

		// A task starts at once only when no task is queued and the owner is idle. Otherwise it is
		// stored in slot taskNum and runs later from setIdle through doTask.
		if (barlogic.taskNum <= 0 && barlogic.ownerState == BarLogic.OWNER_IDLE) {
			barlogic.setTaskTarget(barlogic.taskNum, target);
			processTask(target);
		} else {
			barlogic.setTaskTarget(barlogic.taskNum, target);
		}
	}

	@Override
	public void showPauseLayer() {
		// Pauses the game before showing the option layer. update and ccTouchesBegan stop while
		// that layer is visible.
		GameControl gmctrl = GameControl.sharedGameControl();
		gmctrl.PauseGame();
		optionLayer.ShowPause();
		optionLayer.SetParent(this);
	}

	void hidePauseLayer() {
		optionLayer.Resume();
	}

	@Override
	public boolean shouldControlCaptureTouch(CDEControl control, MotionEvent event) {

		BarLogic logic = BarLogic.sharedBarLogic();
		// Controls take touches only during NORMAL and PRECLOSE with no overlay showing, and then
		// only when the touch is inside the control and the base class agrees.
		if (logic.state == BarLogic.BAR_GAME_NORMAL || logic.state == BarLogic.BAR_GAME_PRECLOSE) {
			if (handleLayer.getVisible() || tutorialPopUpLayer.getVisible() || optionLayer.getVisible())
				return false;
			else
				return control.isTouchInside(event).booleanValue() && super.shouldControlCaptureTouch(control, event);
		}
		return false;
	}

	@Override
	public void onControlTouchBegan(CDEControl control, MotionEvent event) {
		// The table button and either chair all queue the same table task.
		for (int i = 0; i < 6; i++) {
			if (control == table[i].btnTable) {
				addTask(i + BarLogic.TARGET_TABLE1);
				break;
			} else if (control == table[i].getChair(0)) {
				addTask(i + BarLogic.TARGET_TABLE1);
				break;
			} else if (control == table[i].getChair(1)) {
				addTask(i + BarLogic.TARGET_TABLE1);
				break;
			}
		}

		for (int i = 0; i < 4; i++) {
			if (control == btnDrink[i]) {
				addTask(i + BarLogic.TARGET_DRINK1);
				break;
			}
		}

		if (control == trash) {
			BarLogic logic = BarLogic.sharedBarLogic();
			// The trash cannot be used during the first-play lock.
			if (!logic.firstLock) {
				addTask(BarLogic.TARGET_TRASH);
			}
		} else if (control == btnBartender) {
			addTask(BarLogic.TARGET_BARTENDER);
		}

		if (control == btnPause) {
			this.showPauseLayer();
		}

	}

	@Override
	public void onControlClicked(CDEControl control) {
	}

	void showResultLayer() {
		resultLayer.animationIn();
	}

	/**
	 * The closing chain runs startCloseEffect, then showAward, then endAward from the pop-up, then
	 * showResultLayer.
	 */
	public void showAward() {
		awardPopUpLayer.SetParent(this);
		awardPopUpLayer.showPopUp();
	}

	@Override
	public void endAward() {
		showResultLayer();
	}

	/**
	 * None of these is assigned here. They must be set before update or the touch handlers run,
	 * because those methods use optionLayer, handleLayer and tutorialPopUpLayer directly.
	 */
	ResultLayer resultLayer;
	AwardPopUpLayer awardPopUpLayer;
	TutorialPopUpLayer tutorialPopUpLayer;
	TutorialLayer tutorialLayer;
	HandleLayer handleLayer;
	ShopLayer shopLayer;
	RankingLayer rankingLayer;

	/**
	 * Queue index of the dragged customer, or -1. tmpTable and tmpTableCustomerIdx hold the chair
	 * currently showing a preview seat, if any.
	 */
	int hold;
	Customer holdCustomer;
	BarTable tmpTable;
	int tmpTableCustomerIdx;

	void customerAppear(int type, boolean isFirst) {
		// In story mode a first-time customer type opens tutorial pop-up type-1.
		if (isFirst) {
			MainGameLogic logic = MainGameLogic.sharedMainGameLogic();
			if (logic.curMode == Define.GAME_MODE_STORY) {
				tutorialPopUpLayer.show(type - 1);
			}
		}

		// Takes the first empty queue slot. If all four are busy, no customer appears.
		for (int i = 0; i < 4; i++) {
			if (customer[i].cData.state != Define.CUSTOMER_STATE_NULL) {
				continue;
			}

			customer[i].appear(type);
			customer[i].cData.isFirst = isFirst;
			customer[i].setPosition(waitingPos[i]);

			if (customer[i].getPositionRef().y > waitingPos[1].y) {
				reorderChild(customer[i], 1);
			} else {
				reorderChild(customer[i], 2);
			}
			break;
		}
	}

	boolean handleTableTask(int tableIdx, int chairIdx) {
		return table[tableIdx].handleCustomer(chairIdx);
	}

	void completeTableTask(int tableIdx, int chairIdx) {
		table[tableIdx].completeCustomer(chairIdx);
		ownerBubble.setVisible(false);
	}

	/**
	 * Empties the slot and disables its button so it cannot be queued again, then shows the owner
	 * idle facing 0 with the new drink count.
	 */
	void getDrink(int idx) {
		drink[idx].setVisible(false);
		btnDrink[idx].setIsTouchEnabled(false);

		BarLogic logic = BarLogic.sharedBarLogic();
		int drinkNum = logic.getOwnerNumDrink();
		ownerDir = 0;
		owner.stopAllActions();
		owner.runAction(CCRepeatForever.action(CCAnimate.action(CharacterAnimation.getIdleAnimation(ownerDir, drinkNum))));
	}

	void updateOwnerOrder() {
		BarLogic logic = BarLogic.sharedBarLogic();
		int num = logic.getOwnerNumOrder();

		if (num == 0) {
			ownerOrder.setVisible(false);
		} else {
			ownerOrder.setVisible(true);
			// An order count of n shows frame n-1; a count of 0 hides the note.
			ownerOrder.setDisplayFrame("ownerOrder", num - 1);
		}
	}

	void updateBartenderOrder() {
		BarLogic logic = BarLogic.sharedBarLogic();
		for (int i = 0; i < 4; i++) {
			OrderData order = logic.getTableOrder(i);
			// -1 means that slot has no bill.
			if (order.bill != -1) {
				bill[i].setVisible(true);
			} else {
				bill[i].setVisible(false);
			}
		}
	}

	void updateTableDrink() {
		BarLogic logic = BarLogic.sharedBarLogic();

		for (int i = 0; i < 4; i++) {
			OrderData order = logic.getTableOrder(i);
			if (order.drink != -1) {
				// order.drink is used directly as the "drinkIcon" frame index.
				drink[i].setDisplayFrame("drinkIcon", order.drink);
				drink[i].setVisible(true);
			} else {
				drink[i].setVisible(false);
			}
		}
	}

	/**
	 * Same facing rule as setIdle, without doTask, plus showing one icon for each carried drink.
	 */
	void updateOwnerAnimation() {
		BarLogic logic = BarLogic.sharedBarLogic();
		int drinkNum = logic.getOwnerNumDrink();

		if (ownerNode.getPositionRef().y > targetObjectPos.y) {
			ownerDir = 0;
		} else {
			ownerDir = 1;
		}
		ownerDrink[0].setPosition(27, 65);
		ownerDrink[1].setPosition(-27, 65);

		owner.setScaleX(1.0f);
		owner.stopAllActions();
		owner.runAction(CCRepeatForever.action(CCAnimate.action(CharacterAnimation.getIdleAnimation(ownerDir, drinkNum))));

		for (int i = 0; i < 2; i++) {
			if (drinkNum > i) {
				int drinkType = logic.getOwnerDrink(i);
				ownerDrink[i].setDisplayFrame("tableDrink", drinkType);
				ownerDrink[i].setVisible(true);
			} else {
				ownerDrink[i].setVisible(false);
			}
		}
	}

	void setOwnerBubble(int num) {
		if (num == 0) {
			ownerBubble.setState(Bubble.BUBBLE_SILENT);
		} else {
			ownerBubble.setState(Bubble.BUBBLE_CLEAN);
		}

		ownerBubble.setVisible(true);
	}

	void updateTaskTarget() {
		BarLogic barLogic = BarLogic.sharedBarLogic();

		for (int i = 0; i < 3; i++) {
			int target = barLogic.getTaskTarget(i);
			if (target != -1) {
				targetMark[i].setVisible(true);
				// Paired tables share a marker spot. Targets not listed here, such as TARGET_SIT,
				// keep the marker's last position.
				switch (target) {
				case BarLogic.TARGET_TABLE1:
				case BarLogic.TARGET_TABLE3:
					targetMark[i].setPosition(142, 34);
					break;
				case BarLogic.TARGET_TABLE2:
				case BarLogic.TARGET_TABLE4:
					targetMark[i].setPosition(304, 34);
					break;
				case BarLogic.TARGET_TABLE5:
					targetMark[i].setPosition(112, -34);
					break;
				case BarLogic.TARGET_TABLE6:
					targetMark[i].setPosition(272, -34);
					break;
				case BarLogic.TARGET_BARTENDER:
					targetMark[i].setPosition(213, 176);
					break;
				case BarLogic.TARGET_DRINK1:
					targetMark[i].setPosition(253, 159);
					break;
				case BarLogic.TARGET_DRINK2:
					targetMark[i].setPosition(285, 159);
					break;
				case BarLogic.TARGET_DRINK3:
					targetMark[i].setPosition(318, 159);
					break;
				case BarLogic.TARGET_DRINK4:
					targetMark[i].setPosition(351, 159);
					break;
				case BarLogic.TARGET_TRASH:
					targetMark[i].setPosition(386, 148);
					break;
				}

				targetMark[i].setDisplayFrame("taskNum", i);
			} else {
				targetMark[i].setVisible(false);
			}
		}
	}

	void updateProgress(float progress) {
		ownerBubble.setPercentage(progress);
	}

	boolean isAllCustomerClear() {
		// Checks all sixteen customers, seated and waiting.
		for (int i = 0; i < 16; i++) {
			if (customer[i].cData.state != Define.CUSTOMER_STATE_NULL) {
				return false;
			}
		}

		return true;
	}

	public void coinEffectEnd(Object node) {
		((CCNode) node).setVisible(false);
		// Each arriving coin sets updateMoney, so the count-up starts when the first coin lands.
		updateMoney = true;
		coin.setVisible(true);
	}

	void UpdatePlayList() {

	}

	@Override
	public void Resume() {
		UpdatePlayList();
	}

	void showCoinEffect(int tableIdx, int customerIdx) {
		SoundMgr.sharedSoundMgr().playSound(Define.SE_Money);
		// Five coins leave 0.1 s apart from the left (-20) or right (+20) chair. Each flies 0.5 s
		// to (153,308), near the money bar.
		for (int i = 0; i < 5; i++) {
			if (customerIdx == 0) {
				coinEffect[tableIdx][customerIdx][i].setPosition(CGPoint.ccpAdd(table[tableIdx].getPositionRef(), CGPoint.ccp(
						-20, 40)));
			} else {
				coinEffect[tableIdx][customerIdx][i].setPosition(CGPoint.ccpAdd(table[tableIdx].getPositionRef(), CGPoint.ccp(
						20, 40)));
			}
			coinEffect[tableIdx][customerIdx][i].setVisible(true);

			CCAction action = CCSequence.actions(CCDelayTime.action(0.1f * i), CCMoveTo.action(0.5f, CGPoint.ccp(153, 308)),
					CCCallFuncN.action(this, "coinEffectEnd"));
			coinEffect[tableIdx][customerIdx][i].runAction(action);
		}
	}

	public void comboEffectEnd() {
		comboEffect.setVisible(false);
	}

	void showComboTip(int comboTip) {
		// Starts the money count-up and floats the combo label 50 px up from above the owner over
		// 1 s.
		updateMoney = true;
		comboEffect.setVisible(true);
		comboEffect.setOpacity(255);
		comboEffect.setPosition(CGPoint.ccpAdd(ownerNode.getPositionRef(), CGPoint.ccp(0, 100)));
		lblComboTip.setString(String.format("%d", comboTip));

		CCAction action = CCSequence.actions(CCMoveBy.action(1.0f, CGPoint.ccp(0, 50)), CCCallFunc.action(this, "comboEffectEnd"));
		comboEffect.runAction(action);
	}

	void popAction() {
		handleLayer.show();

		// Any drag is ended by dropping the customer where it stands: on a chair it sits,
		// otherwise it returns to the queue.
		if (hold >= 0) {
			this.dragOff(holdCustomer.getPosition());
		}
	}

	void changeSatisfy(int tableIndex, int customerIdx, int value) {
		table[tableIndex].changeSatisfy(customerIdx, value);
	}

	int getCustomerState(int tableIndex, int customerIdx) {
		return table[tableIndex].getCustomerState(customerIdx);
	}

	void showRanking() {
		int Score = MainGameLogic.sharedMainGameLogic().cash;
		// The ranking type is the game mode minus 2.
		final int Type = MainGameLogic.sharedMainGameLogic().curMode - 2;
		rankingLayer.showRankingWithSign(Score, Type);
	}

	void showTutorial(int type) {
		tutorialLayer.show(type);
	}

	void hideTutorial() {
		tutorialLayer.hide();
	}

	void showTutorialPopUp(int type) {
		tutorialPopUpLayer.show(type);

		// Ends any drag the same way popAction does, so the pop-up never covers a half-finished
		// drag.
		if (hold >= 0) {
			this.dragOff(holdCustomer.getPosition());
		}
	}

	@Override
	public void QuitToMainMenu() {

	}

}
