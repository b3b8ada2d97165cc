/*
 * Runs each day of the bar game from one lazily created shared instance. It holds the owner's
 * hands and order pad, the bartender queue, the trash slots, the task queues and the bought
 * upgrades, and it reports every change to barLayer. Each frame, update(dt) advances the timers,
 * lets storyUpdate or survivalUpdate spawn customers and end the day, drives the owner through the
 * queued tasks, and turns pending bills into drinks. Owner movement uses a breadth-first search
 * over a 7x13 grid, which fills path and moves curPoint. Upgrades and the running day's state are
 * saved per slot in SharedPreferences under keys of the form "SlotNN_...".
 */
package com.fenbenia.BarMania;

import android.content.Context;
import android.content.SharedPreferences;

import com.fenbenia.framework.CDEFramework;
import com.fenbenia.framework.SoundMgr;

import java.util.ArrayList;

import org.cocos2d.types.CGPoint;

public class BarLogic {	
	/**
	 * Target ids held in targetObject and taskTarget. Ids 0-5 are tables and equal the table
	 * index, 6 is the bartender, 7-10 are the four drink spots, 11 is the trash and 12 is a seat.
	 */
	static final int TARGET_TABLE1		= 0;
	static final int TARGET_TABLE2		= 1;
	static final int TARGET_TABLE3		= 2;
	static final int TARGET_TABLE4		= 3;
	static final int TARGET_TABLE5		= 4;
	static final int TARGET_TABLE6		= 5;
	static final int TARGET_BARTENDER	= 6;
	static final int TARGET_DRINK1		= 7;
	static final int TARGET_DRINK2		= 8;
	static final int TARGET_DRINK3		= 9;
	static final int TARGET_DRINK4		= 10;
    static final int TARGET_TRASH       = 11;
	static final int TARGET_SIT			= 12;
	
	/**
	 * Counter used only to number the owner states in declaration order when the class loads:
	 * MOVING 0, IDLE 1, HANDLING 2, OPTION 3, DOING 4.
	 */
	static int OwnerState = 0;
	static final int OWNER_MOVING 		= OwnerState ++;
	static final int OWNER_IDLE			= OwnerState ++;
	static final int OWNER_HANDLING		= OwnerState ++;
	static final int OWNER_OPTION		= OwnerState ++;
	static final int OWNER_DOING		= OwnerState ++;
	
	/**
	 * Numbers the game states in the same way: SHOP 0, READY 1, NORMAL 2, PRECLOSE 3, CLOSE 4. The
	 * field state holds one of these, and saveGame stores it as that int.
	 */
	static int GameState = 0;
	static final int BAR_GAME_SHOP		= GameState ++;
	static final int BAR_GAME_READY		= GameState ++;
	static final int BAR_GAME_NORMAL	= GameState ++;
	static final int BAR_GAME_PRECLOSE	= GameState ++;
	static final int BAR_GAME_CLOSE		= GameState ++;
	
	/**
	 * Nothing shown here assigns this view, yet most methods call it directly. It must be set
	 * before startGame, update or any order or task method runs.
	 */
	BarLayer barLayer;
	
	/**
	 * Customers that spawned while four were already standing. Each frame releases one of them
	 * once standCustomer drops below 4.
	 */
	int numWaiting;
	int standCustomer;
	/**
	 * Seconds since the last spawn. When it passes appearTime, a new customer is generated.
	 */
	float appearInterval;
	/**
	 * Mean gap between spawns: the 100-unit day divided by totalCustomer.
	 */
	float avgAppearTime;
	float appearTime;
	int state;
	boolean isFirstCustomer;
		
	/**
	 * Elapsed day time. Above 100 the day ends, and it does not advance while firstLock is set.
	 */
	float interval;
	int fightCount;
	int allureCount;
	
	/**
	 * Length of the computed route: path[0] is the target and path[pathLen] is the start cell.
	 */
	int pathLen;
	/**
	 * Search cells, indexed [row][col]. A value of 0 means unvisited; otherwise it is the distance
	 * from the start plus 1, with parent pointing one step back.
	 */
	PathCell [][] pathMap = new PathCell [ROW][COL];
	CGPoint []path = new CGPoint[100];
	CGPoint target;
	CGPoint curPoint;
	
	/**
	 * Which tables are placed. setTable keeps this in step with the blocked cells in block.
	 */
	boolean table[] = new boolean [Define.TOTAL_TABLE];
	/**
	 * Row and column of the leftmost of the four grid cells each table occupies.
	 */
	CGPoint tableBlock[] = new CGPoint[Define.TOTAL_TABLE];
	/**
	 * Counter cells for drinks 0-3, all in row 1, columns 7-10.
	 */
	CGPoint drinkBlock[] = new CGPoint[4];
	final static int ROW = 7;
	final static int COL = 13;
	/**
	 * Static walk grid where 1 is blocked and 0 is walkable, indexed [row][col]. setTable and
	 * resetGame edit it, and both searches only accept rows 0 to ROW-2, so the last row is never
	 * walked.
	 */
	static int block[][] = {
		{1,0,0,0,1,1,1,1,1,1,1,0,0},
		{1,0,0,0,0,0,0,0,0,0,0,0,0},
		{0,0,0,0,0,0,0,0,0,0,0,0,1},
		{0,0,0,0,0,0,0,0,0,0,0,0,1},
		{0,0,0,0,0,0,0,0,0,0,0,0,1},
		{0,0,0,0,0,0,0,0,0,0,0,0,1},
		{0,0,0,0,0,0,0,0,0,0,0,0,1}
	};
	int targetObject;
	
	/**
	 * Two hand slots holding drink types, with -1 for empty. They are kept packed, so slot 1 is
	 * filled only while slot 0 is filled.
	 */
	int ownerDrink[] = new int[2];
	/**
	 * Orders the owner is carrying, at most four, packed from index 0 with -1 for empty. The
	 * oldest is at index 0.
	 */
	int ownerOrder[] = new int[4];
	
	/**
	 * Number of tableOrder entries in use, 0 to 4.
	 */
	int totalOrder;
	/**
	 * Bartender slots. An entry has either a bill (waiting to be made) or a drink (ready at the
	 * counter), and order is its place in the queue that completeTableOrder follows.
	 */
	OrderData tableOrder[] = new OrderData[4];
	
	/**
	 * Seconds spent on the current drink. With bartenderTime at 4 a drink takes 4 seconds, or 3
	 * with the bartender upgrade.
	 */
	float bartenderInterval;
	float bartenderTime;
	
	/**
	 * Combo counters that nextTask sums into a tip when the task queue empties. Both nextTask and
	 * handleTableTask reset them.
	 */
	int comboOrder;
	int comboCash;
	int comboDrink;
	
	boolean singer[] = new boolean[2];
	boolean bartenderUpgrade;
	boolean clarieUpgrade[] = new boolean[4];
	boolean toilet;
	boolean tv;
	int survivalLevel;
	/**
	 * Trash slots holding drink types, packed from index 0 with -1 for empty.
	 */
	int trashDrink[] = new int[4];
	
	/**
	 * Set once the story target or the expert threshold has been passed today, so each effect
	 * plays only once per day.
	 */
	boolean overTarget;
	boolean overExpert;
	/**
	 * While true, the front task walks the owner to a seat instead of handling it, and handling
	 * progress is paused.
	 */
	boolean walkToSit;
	/**
	 * Number of filled taskTarget entries, 0 to 3.
	 */
	int taskNum;
	
	/**
	 * Targets the player has queued, front at index 0 and -1 for empty.
	 */
	int taskTarget[] = new int[3];
	float handleTime;
	float handleInterval;
	
	int totalCustomer;
	/**
	 * Customer types that drawCustomer may pick.
	 */
	boolean customerAppear[] = new boolean[Define.CUSTOMER_TYPE_COUNT];
	
	int ownerState;
	/**
	 * Set during the first customer of day 0. It stops interval from advancing and stops spawning,
	 * and showNextTutorial only advances while it is set.
	 */
	boolean firstLock;
	boolean popUpLock;
	int tutorialStep;
	
	/**
	 * Queue of (table, customer) pairs the owner must deal with. The front at index 0 is the one
	 * in progress.
	 */
	ArrayList<TaskData> taskList;
	
	static BarLogic sharedBarLogic = null;
	
	/**
	 * Creates the instance on first use under the class lock. barLayer is still null afterwards
	 * and has to be set by the caller.
	 */
	public static BarLogic sharedBarLogic() {
		synchronized (BarLogic.class) {
			if (sharedBarLogic == null) {
				sharedBarLogic = new BarLogic();
			}
			return sharedBarLogic;
		}
	}
	
	/**
	 * Grid cells and order entries are allocated first because resetGame writes into them. Table
	 * coordinates must also be set before resetGame, which indexes block through tableBlock and
	 * then places tables 0 and 1.
	 */
	BarLogic() {
		synchronized (BarLogic.class) {
			for (int i = 0; i < ROW; i++) {
				for (int j = 0; j < COL; j++) {
					pathMap[i][j] = new PathCell();
				}
			}
			for (int i = 0; i < 4; i++) {
				tableOrder[i] = new OrderData();
			}
			tableBlock[TARGET_TABLE1] = CGPoint.make(3, 2);
			tableBlock[TARGET_TABLE2] = CGPoint.make(3, 7);
			tableBlock[TARGET_TABLE3] = CGPoint.make(2, 2);
			tableBlock[TARGET_TABLE4] = CGPoint.make(2, 7);
			tableBlock[TARGET_TABLE5] = CGPoint.make(5, 1);
			tableBlock[TARGET_TABLE6] = CGPoint.make(5, 6);
			drinkBlock[0] = CGPoint.make(1, 7);
			drinkBlock[1] = CGPoint.make(1, 8);
			drinkBlock[2] = CGPoint.make(1, 9);
			drinkBlock[3] = CGPoint.make(1, 10);
			taskList = new ArrayList<TaskData> ();
			resetGame();
		}
	}
	
	/**
	 * Restarts the day's spawn schedule. Story mode spawns curDate*2+10 customers, so day 3 gives
	 * 16 and an average gap of 6.25. Survival spawns curDate*4+10, so day 3 gives 22 and a gap of
	 * about 4.55.
	 */
	void resetCustomerAppear() {
		interval = 0;
		appearInterval = 0;
		MainGameLogic logic = MainGameLogic.sharedMainGameLogic();
		if (logic.curMode == Define.GAME_MODE_STORY) {
			totalCustomer = logic.curDate * 2 + 10;
		} else {
			totalCustomer = logic.curDate * 4 + 10;
		}
		// The 100 matches the day length that interval is compared against.
		avgAppearTime = (float) 100 / (float) totalCustomer;
		appearTime = 0;
		for (int i = 0; i < Define.CUSTOMER_TYPE_COUNT; i++) {
			customerAppear[i] = false;
		}
		if (logic.curMode == Define.GAME_MODE_STORY) {
			for (int i = 0; i < Define.CUSTOMER_TYPE_COUNT; i++) {
				if (logic.curDate >= Define.customerAppearDay[i])
					customerAppear[i] = true;
			}
		} else {
			// Before day 7, survival unlocks types 0 through curDate; for example day 3 enables
			// types 0-3.
			if (logic.curDate < 7) {
				for (int i = 0; i < logic.curDate + 1; i++) {
					customerAppear[i] = true;
				}
			} else {
				for (int i = 0; i < Define.CUSTOMER_TYPE_COUNT; i++) {
					customerAppear[i] = true;
				}
			}
		}
		// Lets the day's first spawn be a featured type in storyUpdate or survivalUpdate.
		isFirstCustomer = true;
	}
	
	/**
	 * Clears all per-day state: hands, orders, bartender queue, trash, tasks, route, singers and
	 * spawn timing. It keeps placed tables, tv, toilet, the bartender upgrade and the four
	 * clarieUpgrade flags, and leaves the game in READY.
	 */
	void nextGame() {
		fightCount = 0;
		allureCount = 0;
		
		for (int i = 0; i < 4; i++) {
			trashDrink[i] = -1;
		}
		for (int i = 0; i < 2; i++) {
			singer[i] = false;
		}
		
		interval = 0;
		// The owner starts each day at row 2, column 1.
		curPoint = CGPoint.make(2, 1);
		pathLen = 0;
		// Only the first ten route entries are refilled here; setPath and findPath write every
		// entry they later read.
		for (int i = 0; i < 10; i++) {
			path[i] = CGPoint.make(0, 0);
		}
		for (int i = 0; i < ROW; i++) {
			for (int j = 0; j < COL; j++) {
				pathMap[i][j].value = 0;
				// position is stored as (row, col), matching the pathMap indexing.
				pathMap[i][j].position = CGPoint.make(i, j);
			}
		}
		for (int i = 0; i < 2; i++) {
			ownerDrink[i] = -1;
		}
		for (int i = 0; i < 4; i++) {
			ownerOrder[i] = -1;
		}
		bartenderInterval = 0;
		bartenderTime = 4.0f;
		
		totalOrder = 0;
		for (int i = 0; i < 4; i++) {
			tableOrder[i].order = -1;
			tableOrder[i].bill = -1;
			tableOrder[i].drink = -1;
		}
		
		survivalLevel = 0;
		
		overTarget = false;
		overExpert = false;
		taskList.clear();
		walkToSit = false;
		taskNum = 0;
		
		numWaiting = 0;
		standCustomer = 0;
		resetCustomerAppear();
		// Forcing type 0 on keeps at least one enabled type, so drawCustomer never takes a modulo
		// by zero.
		customerAppear[0] = true;
		state = BAR_GAME_READY;
		
		for (int i = 0; i < 3; i++) {
			taskTarget[i] = -1;
		}
		ownerState = OWNER_IDLE;
		firstLock = false;
		popUpLock = false;
		tutorialStep = 0;
	}
	
	/**
	 * Removes every table from the grid and the table flags, clears the bought upgrades, puts back
	 * the two starting tables 0 and 1, then starts a fresh day through nextGame.
	 */
	void resetGame() {
		for (int i = 0; i < Define.TOTAL_TABLE; i++) {
			table[i] = false;
			for (int j = 0; j < 4; j ++) {
				block[(int)tableBlock[i].x][(int)tableBlock[i].y+j] = 0;
			}
		}
		for (int i = 0; i < 2; i++) {
			singer[i] = false;
		}
		
		toilet = false;
		tv = false;
		bartenderUpgrade = false;
		
		for (int i = 0; i < Define.CUSTOMER_TYPE_COUNT; i++) {
			customerAppear[i] = false;
		}
		for (int i = 0; i < 4; i++) {
			clarieUpgrade[i] = false;
		}
		setTable(0);
		setTable(1);
		
		nextGame();
	}
	
	/**
	 * On resume it loads the slot and either reopens the shop or rebuilds the running day in the
	 * layer. A new game opens the shop only when there is cash to spend; otherwise it just
	 * refreshes the view.
	 */
	void startGame() {
		MainGameLogic logic = MainGameLogic.sharedMainGameLogic();
		SaveDataControl saveDataControl = SaveDataControl.sharedSaveDataControl();
		if (saveDataControl.isResumeGame == true) {		//load game
			saveDataControl.isResumeGame = false;
			loadGame();
			if (state == BAR_GAME_SHOP) {
				barLayer.refresh();
				setupShop ();
			} else {
				barLayer.refresh();
				barLayer.loadGame();
				barLayer.updateShop();
			}			
		} else {
			if (logic.curMode == Define.GAME_MODE_SURVIVAL)
				barLayer.showTutorial (Define.SURVIVAL_STEP1);
			if (logic.cash > 0) {			
				barLayer.refresh();
				setupShop ();
			} else {
				barLayer.refresh();
				barLayer.updateShop();
			}
		}
	}

	void setupShop () {
		state = BAR_GAME_SHOP;
		barLayer.showShop();
	}
	
	/**
	 * Charges Define.itemPrice and applies the item's effect. For example, cash 500 and a price of
	 * 300 leave 200. Two-seat items place tables 4 and 5 and four-seat items place tables 2 and 3.
	 * The shop is reopened to refresh it. With too little cash it plays the wrong sound, changes
	 * nothing and returns false.
	 */
	boolean buyItem (int itemIdx)
	{
		boolean buy = false;
		MainGameLogic logic = MainGameLogic.sharedMainGameLogic();
				
		if (logic.cash >= Define.itemPrice[itemIdx]) {	
			SoundMgr.sharedSoundMgr().playSound(Define.SE_Money);
			logic.cash -= Define.itemPrice[itemIdx];
			logic.setItem(itemIdx, logic.getItem(itemIdx)+1);
			if (itemIdx == Define.ITEM_TWO_SIT1) {
				setTable(4);
			} else if (itemIdx == Define.ITEM_TWO_SIT2) {
				setTable(5);	
			} else if (itemIdx == Define.ITEM_FOUR_SIT1) {
				setTable(2);	
			} else if (itemIdx == Define.ITEM_FOUR_SIT2) {
				setTable(3);	
			} else if (itemIdx == Define.ITEM_TV) {
				tv = true;
			} else if (itemIdx == Define.ITEM_TOILET) {
				toilet = true;
			} else if (itemIdx == Define.ITEM_BARTENDER) {
				bartenderUpgrade = true;	
			} else if (itemIdx == Define.ITEM_MICHAEL) {
				singer[0] = true;
			} else if (itemIdx == Define.ITEM_SUSAN) {
				singer[1] = true;
			} else if (itemIdx == Define.ITEM_NOTEBOOK) {
				clarieUpgrade[0] = true;
			} else if (itemIdx == Define.ITEM_LOUD_VOICE) {
				clarieUpgrade[1] = true;
			} else if (itemIdx == Define.ITEM_CLEAN) {
				clarieUpgrade[2] = true;
			} else if (itemIdx == Define.ITEM_SHOE) {
				clarieUpgrade[3] = true;
			}
			
			setupShop();
			buy = true;
		} else {
			SoundMgr.sharedSoundMgr().playSound(Define.SE_Wrong);
		}
		
		return buy;
	}
	
	/**
	 * Reads the keys saveGame writes for the current slot, for example "Slot03_table_0" for slot
	 * 3; missing keys read as false or 0. The day-in-progress block is read only while the bar
	 * game is current, and curPoint must already exist because its fields are written in place.
	 */
	void loadGame() {
		Context ctx = CDEFramework.getContext();
		SharedPreferences preferences = ctx.getSharedPreferences(ctx.getString(R.string.preferences_name), Context.MODE_PRIVATE);
		int saveSlot = SaveDataControl.sharedSaveDataControl().index;		

		String key_name = null;
		for (int i = 0; i < Define.TOTAL_TABLE; i++) {
			key_name = String.format("Slot%02d_table_%d", saveSlot, i);
			table[i] = preferences.getBoolean(key_name, false);
		}
		for (int i = 0; i < 2; i++) {
			key_name = String.format("Slot%02d_singer_%d", saveSlot, i);
			singer[i] = preferences.getBoolean(key_name, false);
		}
		
		key_name = String.format("Slot%02d_toilet", saveSlot);
		toilet = preferences.getBoolean(key_name, false);
		
		key_name = String.format("Slot%02d_tv", saveSlot);
		tv = preferences.getBoolean(key_name, false);
		
		key_name = String.format("Slot%02d_firstLock", saveSlot);
		firstLock = preferences.getBoolean(key_name, false);
		
		key_name = String.format("Slot%02d_tutorialStep", saveSlot);
		tutorialStep = preferences.getInt(key_name, 0);
		
		key_name = String.format("Slot%02d_bartenderUpgrade", saveSlot);
		bartenderUpgrade = preferences.getBoolean(key_name, false);
		
		for (int i = 0; i < 4; i++) {
			key_name = String.format("Slot%02d_clarieUpgrade_%02d", saveSlot, i);
			clarieUpgrade[i] = preferences.getBoolean(key_name, false);
		}
		for (int i = 0; i < Define.CUSTOMER_TYPE_COUNT; i++) {
			key_name = String.format("Slot%02d_customerAppear_%02d", saveSlot, i);
			customerAppear[i] = preferences.getBoolean(key_name, false);
		}
		
		MainGameLogic logic = MainGameLogic.sharedMainGameLogic();
		if (logic.curGame == Define.BarGame) {
			key_name = String.format("Slot%02d_bar_fightCount", saveSlot);
			fightCount = preferences.getInt(key_name, 0);
			key_name = String.format("Slot%02d_bar_allureCount", saveSlot);
			allureCount = preferences.getInt(key_name, 0);
			key_name = String.format("Slot%02d_bar_interval", saveSlot);
			interval = preferences.getFloat(key_name, 0);
			key_name = String.format("Slot%02d_bar_curPoint_x", saveSlot);
			curPoint.x = preferences.getInt(key_name, 0);
			key_name = String.format("Slot%02d_bar_curPoint_y", saveSlot);
			curPoint.y = preferences.getInt(key_name, 0);
			for (int i = 0; i < 2; i++) {
				key_name = String.format("Slot%02d_bar_ownerDrink_%d", saveSlot, i);
				ownerDrink[i] = preferences.getInt(key_name, 0);
			}
			for (int i = 0; i < 4; i++) {
				key_name = String.format("Slot%02d_bar_trashDrink_%d", saveSlot, i);
				trashDrink[i] = preferences.getInt(key_name, 0);
			}
			for (int i = 0; i < 4; i++) {
				key_name = String.format("Slot%02d_bar_ownerOrder_%d", saveSlot, i);
				ownerOrder[i] = preferences.getInt(key_name, 0);
			}
			
			key_name = String.format("Slot%02d_bar_bartenderInterval", saveSlot);
			bartenderInterval = preferences.getFloat(key_name, 0);
			key_name = String.format("Slot%02d_bar_bartenderTime", saveSlot);
			bartenderTime = preferences.getFloat(key_name, 0);
			
			key_name = String.format("Slot%02d_bar_totalOrder", saveSlot);
			totalOrder = preferences.getInt(key_name, 0);
			for (int i = 0; i < 4; i++) {
				key_name = String.format("Slot%02d_bar_tableOrder_%d_Order", saveSlot, i);
				tableOrder[i].order = preferences.getInt(key_name, 0);
				key_name = String.format("Slot%02d_bar_tableOrder_%d_Bill", saveSlot, i);
				tableOrder[i].bill = preferences.getInt(key_name, 0);
				key_name = String.format("Slot%02d_bar_tableOrder_%d_Drink", saveSlot, i);
				tableOrder[i].drink = preferences.getInt(key_name, 0);
			}
			
			key_name = String.format("Slot%02d_bar_survivalLevel", saveSlot);
			survivalLevel = preferences.getInt(key_name, 0);
			
			key_name = String.format("Slot%02d_bar_overTarget", saveSlot);
			overTarget = preferences.getBoolean(key_name, false);
			key_name = String.format("Slot%02d_bar_overExpert", saveSlot);
			overExpert = preferences.getBoolean(key_name, false);
			
			key_name = String.format("Slot%02d_bar_numWaiting", saveSlot);
			numWaiting = preferences.getInt(key_name, 0);
			key_name = String.format("Slot%02d_bar_standCustomer", saveSlot);
			standCustomer = preferences.getInt(key_name, 0);
			key_name = String.format("Slot%02d_bar_appearInterval", saveSlot);
			appearInterval = preferences.getFloat(key_name, 0);
			key_name = String.format("Slot%02d_bar_avgAppearTime", saveSlot);
			avgAppearTime = preferences.getFloat(key_name, 0);
			key_name = String.format("Slot%02d_bar_appearTime", saveSlot);
			appearTime = preferences.getFloat(key_name, 0);
			key_name = String.format("Slot%02d_bar_isFirstCustomer", saveSlot);
			isFirstCustomer = preferences.getBoolean(key_name, false);
			key_name = String.format("Slot%02d_bar_state", saveSlot);
			// Any saved state other than SHOP resumes as a running day, so READY, PRECLOSE and
			// CLOSE all come back as NORMAL.
			state = preferences.getInt(key_name, 0);
			if (state != BAR_GAME_SHOP)
				state = BAR_GAME_NORMAL;
		}
		
		// Placing each saved table again marks its cells in the static block grid so pathfinding
		// matches the loaded layout.
		for (int i = 0; i < Define.TOTAL_TABLE; i++) {
			if (table[i] == true) {
				setTable(i);
			}
		}
		
		// tutorialStep is one past the hint on show, as showNextTutorial leaves it.
		if (firstLock == true && barLayer != null)
			barLayer.showTutorial(tutorialStep - 1);
	}
	
	/**
	 * Writes every value through one editor and commits at the end, so the slot is written in one
	 * step. The day-in-progress block also asks barLayer to save, so barLayer must be set whenever
	 * the bar game is current.
	 */
	void saveGame() {
		Context ctx = CDEFramework.getContext();
		SharedPreferences preferences = ctx.getSharedPreferences(ctx.getString(R.string.preferences_name), Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		int saveSlot = SaveDataControl.sharedSaveDataControl().index;
		
		String key_name = null;
		for (int i = 0; i < Define.TOTAL_TABLE; i++) {
			key_name = String.format("Slot%02d_table_%d", saveSlot, i);
			editor.putBoolean(key_name, table[i]);
		}
		for (int i = 0; i < 2; i++) {
			key_name = String.format("Slot%02d_singer_%d", saveSlot, i);
			editor.putBoolean(key_name, singer[i]);
		}
		key_name = String.format("Slot%02d_toilet", saveSlot);
		editor.putBoolean(key_name, toilet);
		
		key_name = String.format("Slot%02d_tv", saveSlot);
		editor.putBoolean(key_name, tv);

		key_name = String.format("Slot%02d_firstLock", saveSlot);
		editor.putBoolean(key_name, firstLock);
		
		key_name = String.format("Slot%02d_tutorialStep", saveSlot);
		editor.putInt(key_name, tutorialStep);
		
		key_name = String.format("Slot%02d_bartenderUpgrade", saveSlot);
		editor.putBoolean(key_name, bartenderUpgrade);

		for (int i = 0; i < 4; i++) {
			key_name = String.format("Slot%02d_bar_trashDrink_%d", saveSlot, i);
			editor.putInt(key_name, trashDrink[i]);
		}
		
		for (int i = 0; i < 4; i++) {
			key_name = String.format("Slot%02d_clarieUpgrade_%02d", saveSlot, i);
			editor.putBoolean(key_name, clarieUpgrade[i]);
		}

		for (int i = 0; i < Define.CUSTOMER_TYPE_COUNT; i++) {
			key_name = String.format("Slot%02d_customerAppear_%02d", saveSlot, i);
			editor.putBoolean(key_name, customerAppear[i]);
		}
		
		MainGameLogic logic = MainGameLogic.sharedMainGameLogic();
		if (logic.curGame == Define.BarGame) {
			key_name = String.format("Slot%02d_bar_fightCount", saveSlot);
			editor.putInt(key_name, fightCount);
			key_name = String.format("Slot%02d_bar_allureCount", saveSlot);
			editor.putInt(key_name, allureCount);
			key_name = String.format("Slot%02d_bar_interval", saveSlot);
			editor.putFloat(key_name, interval);
			key_name = String.format("Slot%02d_bar_curPoint_x", saveSlot);
			editor.putInt(key_name, (int)curPoint.x);
			key_name = String.format("Slot%02d_bar_curPoint_y", saveSlot);
			editor.putInt(key_name, (int)curPoint.y);
			for (int i = 0; i < 2; i++) {
				key_name = String.format("Slot%02d_bar_ownerDrink_%d", saveSlot, i);
				editor.putInt(key_name, ownerDrink[i]);
			}
			for (int i = 0; i < 4; i++) {
				key_name = String.format("Slot%02d_bar_ownerOrder_%d", saveSlot, i);
				editor.putInt(key_name, ownerOrder[i]);
			}
			
			key_name = String.format("Slot%02d_bar_bartenderInterval", saveSlot);
			editor.putFloat(key_name, bartenderInterval);
			key_name = String.format("Slot%02d_bar_bartenderTime", saveSlot);
			editor.putFloat(key_name, bartenderTime);
			
			key_name = String.format("Slot%02d_bar_totalOrder", saveSlot);
			editor.putInt(key_name, totalOrder);
			for (int i = 0; i < 4; i++) {
				key_name = String.format("Slot%02d_bar_tableOrder_%d_Order", saveSlot, i);
				editor.putInt(key_name, tableOrder[i].order);
				key_name = String.format("Slot%02d_bar_tableOrder_%d_Bill", saveSlot, i);
				editor.putInt(key_name, tableOrder[i].bill);
				key_name = String.format("Slot%02d_bar_tableOrder_%d_Drink", saveSlot, i);
				editor.putInt(key_name, tableOrder[i].drink);
			}
			
			key_name = String.format("Slot%02d_bar_survivalLevel", saveSlot);
			editor.putInt(key_name, survivalLevel);
			
			key_name = String.format("Slot%02d_bar_overTarget", saveSlot);
			editor.putBoolean(key_name, overTarget);
			key_name = String.format("Slot%02d_bar_overExpert", saveSlot);
			editor.putBoolean(key_name, overExpert);
			
			key_name = String.format("Slot%02d_bar_numWaiting", saveSlot);
			editor.putInt(key_name, numWaiting);
			key_name = String.format("Slot%02d_bar_standCustomer", saveSlot);
			editor.putInt(key_name, standCustomer);
			key_name = String.format("Slot%02d_bar_appearInterval", saveSlot);
			editor.putFloat(key_name, appearInterval);
			key_name = String.format("Slot%02d_bar_avgAppearTime", saveSlot);
			editor.putFloat(key_name, avgAppearTime);		
			key_name = String.format("Slot%02d_bar_appearTime", saveSlot);
			editor.putFloat(key_name, appearTime);
			key_name = String.format("Slot%02d_bar_isFirstCustomer", saveSlot);
			editor.putBoolean(key_name, isFirstCustomer);
			key_name = String.format("Slot%02d_bar_state", saveSlot);
			editor.putInt(key_name, state);
			
			barLayer.saveGame();
		}
		editor.commit();
	}
	
	int getTrashNumDrink() {
		int ret = 0;
		for (int i = 0; i < 4; i++) {
			if (trashDrink[i] != -1) {
				ret ++;
			}
		}
		return ret;
	}
	
	/**
	 * Drops the oldest trash drink and shifts the rest forward: [5,2,-1,-1] becomes [2,-1,-1,-1].
	 */
	void removeTrashDrink() {
		for (int i = 0; i < 3; i++) {
			trashDrink[i] = trashDrink[i+1];
		}
		trashDrink[3] = -1;
	}
	
	boolean getTable (int idx) {
		return table[idx];
	}
	
	/**
	 * Blocks the table's four cells in a row; for example table 1 at (3,7) blocks (3,7) to (3,10).
	 */
	void setTable (int idx) {
		table[idx] = true;
		for (int i = 0; i < 4; i++) {
			block[(int)tableBlock[idx].x][(int)tableBlock[idx].y+i] = 1;
		}
	}
	
	/**
	 * Tries the cells above and below the table's second and third cells. For table 0 at (3,2)
	 * these are (2,3), (2,4), (4,3) and (4,4). It returns the walkable in-grid cell nearest
	 * curPoint, keeping the earlier candidate on a tie, or (0,0) if none qualifies. The start
	 * length of 100 exceeds any distance on the grid.
	 */
	CGPoint findShortPoint (int idx) {
		float len = 100.0f;
		CGPoint tpoint = CGPoint.zero();
		int [] adjustx = {-1, -1, 1, 1};
		int [] adjusty = {1, 2, 1, 2};
		for (int i = 0; i < 4; i++) {				
			CGPoint tmpPoint = CGPoint.ccp(tableBlock[idx].x + adjustx[i], tableBlock[idx].y + adjusty[i]);
			if (tmpPoint.x >= 0 && tmpPoint.x < ROW-1 && tmpPoint.y >= 0 && tmpPoint.y < COL && block[(int)tmpPoint.x][(int)tmpPoint.y] == 0) {
				float tmp = CGPoint.ccpLength(CGPoint.ccpSub(curPoint, tmpPoint));
				if (tmp < len) {
					len = tmp;
					tpoint = tmpPoint;
				}
			}
		}
		return tpoint;
	}
	
	void goToTable (int idx) {
		CGPoint tpoint;
		targetObject = TARGET_TABLE1 + idx;
		// Table 2 sits one row above table 0, so either table's free side serves both. The nearer
		// result wins, and a tie picks the second. Tables 1 and 3 pair the same way.
		if ((idx == 0 || idx == 2) && table[2] == true) {
			CGPoint tpoint1 = findShortPoint (0);
			CGPoint tpoint2 = findShortPoint (2);
			if (CGPoint.ccpLength(CGPoint.ccpSub(curPoint, tpoint1)) < CGPoint.ccpLength(CGPoint.ccpSub(curPoint, tpoint2))) {
				tpoint = tpoint1;
			} else {
				tpoint = tpoint2;
			}
		} else if ((idx == 1 || idx == 3) && table[3] == true) {
			CGPoint tpoint1 = findShortPoint (1);
			CGPoint tpoint2 = findShortPoint (3);
			if (CGPoint.ccpLength(CGPoint.ccpSub(curPoint, tpoint1)) < CGPoint.ccpLength(CGPoint.ccpSub(curPoint, tpoint2))) {
				tpoint = tpoint1;
			} else {
				tpoint = tpoint2;
			}
		} else
			tpoint = findShortPoint (idx);
		findPath(tpoint);
	}
	
	/**
	 * Seats are fixed: customer 0 is just left of the table and customer 1 just right. For
	 * example, table 0 (columns 2-5) uses (3,1) and (3,6), so (3,6) is shared with table 1's left
	 * seat. Any other pair walks to (0,0). Only this method starts the movement itself.
	 */
	void goToSit (int tableIndex, int customerIndex) {
		CGPoint tpoint = CGPoint.zero();
		targetObject = TARGET_SIT;
		if (tableIndex == 0 && customerIndex == 0) {
			tpoint = CGPoint.make(3, 1);
		} else if (tableIndex == 0 && customerIndex == 1) {
			tpoint = CGPoint.make(3, 6);
		} else if (tableIndex == 1 && customerIndex == 0) {
			tpoint = CGPoint.make(3, 6);
		} else if (tableIndex == 1 && customerIndex == 1) {
			tpoint = CGPoint.make(3, 11);
		} else if (tableIndex == 2 && customerIndex == 0) {
			tpoint = CGPoint.make(2, 1);
		} else if (tableIndex == 2 && customerIndex == 1) {
			tpoint = CGPoint.make(2, 6);
		} else if (tableIndex == 3 && customerIndex == 0) {
			tpoint = CGPoint.make(2, 6);
		} else if (tableIndex == 3 && customerIndex == 1) {
			tpoint = CGPoint.make(2, 11);
		} else if (tableIndex == 4 && customerIndex == 0) {
			tpoint = CGPoint.make(5, 0);
		} else if (tableIndex == 4 && customerIndex == 1) {
			tpoint = CGPoint.make(5, 5);
		} else if (tableIndex == 5 && customerIndex == 0) {
			tpoint = CGPoint.make(5, 5);
		} else if (tableIndex == 5 && customerIndex == 1) {
			tpoint = CGPoint.make(5, 10);
		}
		findPath(tpoint);
		barLayer.movePath();
	}
	
	void goToTrash () {
		targetObject = TARGET_TRASH;
		CGPoint tpoint = CGPoint.make(0, 11);
		findPath (tpoint);
	}
	
	void goToBartender() {
		targetObject = TARGET_BARTENDER;
		CGPoint tpoint = CGPoint.make(1, 6);
		findPath (tpoint);
	}
	
	void goToDrink(int idx) {
		targetObject = idx + TARGET_DRINK1;
		CGPoint tpoint = drinkBlock[idx];
		findPath(tpoint);
	}
	
	/**
	 * Follows parent links from the target back to curPoint. From (2,1) to (2,3) this gives path =
	 * [(2,3),(2,2),(2,1)] with pathLen 2. curPoint then moves to the target at once, before the
	 * layer walks the route.
	 */
	void setPath() {
		pathLen = 0;
		CGPoint point = target;
		path[0] = target;
		while (point.x != curPoint.x || point.y != curPoint.y) {
			point = pathMap[(int)point.x][(int)point.y].parent;
			pathLen++;
			path[pathLen] = point;
		}
		curPoint = target;
	}
	
	/**
	 * Returns the route in walking order from the step after the start. In the example above, idx
	 * 0 gives (2,2) and idx 1 gives (2,3); after a zero-length move (pathLen 1), idx 0 gives the
	 * target.
	 */
	CGPoint getPathNode(int idx) {
		return path[pathLen - idx - 1];
	}
	
	/**
	 * Breadth-first search in layers. Each call scans the whole grid for cells labelled value and
	 * labels their unvisited walkable neighbours value+1, checking up, left, down, then right;
	 * that order decides between equal-length routes. It recurses once per step of distance and
	 * stops only when the target is labelled, so the target must be walkable and reachable.
	 */
	void searchPath (int value) {
		int adjustx[] = {-1, 0, 1, 0};
		int adjusty[] = {0, -1, 0, 1};
		for (int x = 0; x < ROW; x++) {
			for (int y = 0; y < COL; y++) {
				if (pathMap[x][y].value == value) {
					for (int i = 0; i < 4; i++) {
						CGPoint point = CGPoint.ccp(adjustx[i]+x, adjusty[i]+y);
						if (point.x >= 0 && point.x < ROW-1 && point.y >= 0 && point.y < COL && block[(int)point.x][(int)point.y] == 0 && pathMap[(int)point.x][(int)point.y].value == 0) {
							pathMap[(int)point.x][(int)point.y].value = value + 1;
							pathMap[(int)point.x][(int)point.y].parent = CGPoint.ccp(x, y);
							if (point.x == target.x && point.y == target.y) {
								setPath();
								return;
							}
						}
					}
				}
					
			}
		}
		searchPath(value + 1);
		return;
	}
	
	/**
	 * Clears the labels, seeds the start with 1 and searches. If the owner is already on the
	 * target, it sets a one-entry route instead.
	 */
	void findPath(CGPoint tpoint) {
		target = tpoint;
		if (target.x != curPoint.x || target.y != curPoint.y) {
			for (int i = 0; i < ROW; i++) {
				for (int j = 0; j < COL; j++) {
					pathMap[i][j].value = 0;
				}
			}
			pathMap[(int)curPoint.x][(int)curPoint.y].value = 1;
			searchPath(1);
		} else {
			pathLen = 1;
			path[0] = target;
			curPoint = target;	
		}			
	}
	
	int getOwnerDrink(int idx) {
		return ownerDrink[idx];
	}
	
	/**
	 * Correct only because the hands stay packed, with slot 1 never filled while slot 0 is empty.
	 */
	int getOwnerNumDrink() {
		if (ownerDrink[0] != -1) {
			if (ownerDrink[1] != -1)
				return 2;
			else
				return 1;
		} else {
			return 0;
		}
	}
	
	/**
	 * With both hands full the drink is dropped without notice, but the animation still refreshes.
	 */
	void addOwnerDrink(int drinkType) {
		if (ownerDrink[0] == -1) {
			ownerDrink[0] = drinkType;
		} else if (ownerDrink[1] == -1) {
			ownerDrink[1] = drinkType;
		}
		barLayer.updateOwnerAnimation();
	}
	
	/**
	 * Removes only the first match. Taking slot 0 moves slot 1 down to keep the hands packed.
	 */
	void removeOwnerDrink (int drinkType) {
		if (ownerDrink[0] == drinkType) {
			ownerDrink[0] = ownerDrink[1];
			ownerDrink[1] = -1;
		} else if (ownerDrink[1] == drinkType) {
			ownerDrink[1] = -1;
		}
		barLayer.updateOwnerAnimation();
	}
	
	boolean haveDrink(int drinkType) {
		if (ownerDrink[0] == drinkType || ownerDrink[1] == drinkType)
			return true;
		else
			return false;
	}
	
	int getOwnerOrder(int idx) {
		return ownerOrder[idx];
	}
	
	/**
	 * Returns the index of the first empty slot, which is the count because the orders stay
	 * packed.
	 */
	int getOwnerNumOrder() {
		for (int i = 0; i < 4; i++) {
			if (ownerOrder[i] == -1) {
				return i;
			}
		}
		return 4;
	}
	
	/**
	 * A fifth order is ignored.
	 */
	void addOwnerOrder(int drinkType) {
		for (int i = 0; i < 4; i++) {
			if (ownerOrder[i] == -1) {
				ownerOrder[i] = drinkType;
				break;
			}
		}
		barLayer.updateOwnerOrder();
	}
	
	/**
	 * Drops the oldest order and shifts the rest forward.
	 */
	void removeOwnerOrder() {
		for (int i = 0; i < 3; i++) {
			ownerOrder[i] = ownerOrder[i+1];
		}
		ownerOrder[3] = -1;
		barLayer.updateOwnerOrder();
	}
	
	void updateOwnerAnimation() {
		barLayer.updateOwnerAnimation();
	}
	
	OrderData getTableOrder(int idx) {
		return tableOrder[idx];
	}
	
	/**
	 * Counts entries still waiting for the bartender to make them.
	 */
	int getTableNumBill() {
		int ret = 0;
		for (int i = 0; i < 4; i++) {
			if (tableOrder[i].bill != -1)
				ret++;
		}
		return ret;
	}
	
	/**
	 * A free entry has neither bill nor drink. It gets order = totalOrder, which puts it at the
	 * back of the queue. When four entries are in use the call does nothing.
	 */
	void addTableOrder(int drinkType) {
		if (totalOrder < 4) {
			for (int i = 0; i < 4; i++) {
				if (tableOrder[i].bill == -1 && tableOrder[i].drink == -1) {
					tableOrder[i].order = totalOrder;
					tableOrder[i].bill = drinkType;
					totalOrder++;
					barLayer.updateBartenderOrder();
					return;
				}
			}
		}
	}
	
	/**
	 * Finishes one drink per call: the entry with the lowest order value that still has a bill
	 * becomes a ready drink. Once no bills remain, the bartender stops.
	 */
	void completeTableOrder() {
		for (int k = 0; k < 4; k++) {
			for (int i = 0; i < 4; i++) {
				if (tableOrder[i].order == k && tableOrder[i].bill != -1) {
					tableOrder[i].drink = tableOrder[i].bill;
					tableOrder[i].bill = -1;
					barLayer.updateBartenderOrder();
					barLayer.updateTableDrink();
					
					if (getTableNumBill() == 0) {
						barLayer.stopBartender();
					}	
					return;
				}
			}
		}	
	}
	
	/**
	 * Gives the ready drink to the owner, frees the entry, lowers totalOrder and moves the other
	 * queue positions forward.
	 */
	void removeTableDrink (int idx) {
		if (tableOrder[idx].drink != -1) {
			addOwnerDrink(tableOrder[idx].drink);
			tableOrder[idx].order = -1;
			tableOrder[idx].bill = -1;
			tableOrder[idx].drink = -1;
			totalOrder--;
			for (int i = 0; i < 4; i++) {
				if (tableOrder[i].order != 0)
					tableOrder[i].order--;
			}
			barLayer.updateTableDrink();
		}
	}
	
	/**
	 * Picks evenly among enabled types by returning the num-th enabled index. With types {0,2,3}
	 * enabled and num 1, it returns 2.
	 */
	int drawCustomer () {
		int total = 0;
		for (int i = 0; i < Define.CUSTOMER_TYPE_COUNT; i++) {
			if (customerAppear[i] == true) {
				total ++;
			}
		}
		int num = Define.rand() % total;
		for (int i = 0; i < Define.CUSTOMER_TYPE_COUNT; i++) {
			if (customerAppear[i] == true) {
				if (num == 0)
					return i;
				num --;
			}
		}
		return 0;
	}
	
	/**
	 * Story day tick. It plays the target effect once when money passes today's storyTarget, and
	 * the expert effect once above 1.2 times that; a target of 1000 needs more than 1200. After
	 * interval passes 100, the first tick moves to PRECLOSE and later ticks close the bar once
	 * every customer has left.
	 */
	void storyUpdate () {
		if (overTarget == false) {
			MainGameLogic mainLogic = MainGameLogic.sharedMainGameLogic();
			if (mainLogic.curMoney > Define.storyTarget[mainLogic.curDate]) {	//released target level
				barLayer.showTargetEffect(0);
				barLayer.targetUpdate();
				overTarget = true;
			}
		}
		if (overExpert == false) {
			MainGameLogic mainLogic = MainGameLogic.sharedMainGameLogic();
			if (mainLogic.curMoney > Define.storyTarget[mainLogic.curDate] * 1.2) {		//released expert level
				barLayer.showTargetEffect(1);
				overExpert = true;
			}
		}
		
		if (interval > 100) {
			if (state != BAR_GAME_CLOSE) {
				if (state == BAR_GAME_PRECLOSE) {
					if (barLayer.isAllCustomerClear()) {	// no customer	
						closeBar();
					}
				} else {
					state = BAR_GAME_PRECLOSE;
				}
			}
		} else {
			if (firstLock == false) {
				// Releases one queued customer per tick while a standing spot is free.
				if (numWaiting > 0 && standCustomer < 4) {
					barLayer.customerAppear(drawCustomer(), false);
					standCustomer ++;
					numWaiting --;
				}
				if (appearInterval > appearTime) {	// generate new customer
					MainGameLogic logic = MainGameLogic.sharedMainGameLogic();
					if (standCustomer < 4) {
						// The day's first customer on day 0 starts the tutorial lock. On days 2,
						// 7, 9, 14 and 19 that customer is a fixed featured type, and other days
						// draw at random.
						if (isFirstCustomer == true) {
							if (logic.curDate == 0 && isFirstCustomer == true) {	// first date
								firstLock = true;
							} else {
								firstLock = false;
							}
							if (firstLock == true) {
								barLayer.showTutorial(tutorialStep);
								tutorialStep ++;
							}
							if (logic.curDate == 0)
								barLayer.customerAppear(0, isFirstCustomer);
							else if (logic.curDate == 2)
								barLayer.customerAppear(2, isFirstCustomer);
							else if (logic.curDate == 7) 
								barLayer.customerAppear(3, isFirstCustomer);
							else if (logic.curDate == 9)
								barLayer.customerAppear(4, isFirstCustomer);
							else if (logic.curDate == 14)
								barLayer.customerAppear(5, isFirstCustomer);
							else if (logic.curDate == 19)
								barLayer.customerAppear(6, isFirstCustomer);
							else
								barLayer.customerAppear(drawCustomer(), false);
							isFirstCustomer = false;
						} else {
							barLayer.customerAppear(drawCustomer(), false);
						}
						standCustomer ++;	
					} else {
						numWaiting ++;
					}
					// Jitters the next gap by up to 19% either way around the mean. With a mean of
					// 6.25, sign + and rand 10, the gap is 6.25 + 62.5/100 = 6.875.
					appearInterval = 0;
					appearTime = avgAppearTime + (avgAppearTime * (((Define.rand()%2 > 0) ? 1 : -1)*(Define.rand()%20))) / 100;
				}
			}
		}	
	}
		
	/**
	 * Unlocks at most one level per call, once tip plus sale reaches survivalScore[level]. Levels
	 * 0-12 each grant an upgrade. Item constants minus the first of their group give the same
	 * array slots buyItem sets. Levels 5 and 12 switch which of the two singers is on.
	 */
	void checkSurvivalLevel () {
		if (survivalLevel < 13) {
			MainGameLogic logic = MainGameLogic.sharedMainGameLogic();
			int score = logic.tip + logic.sale;
			if (score >= Define.survivalScore[survivalLevel]) {
				switch (survivalLevel) {
					case 0:
						setTable (4);
						break;
					case 1:
						setTable (5);
						break;
					case 2:
						clarieUpgrade[Define.ITEM_SHOE-Define.ITEM_NOTEBOOK] = true;
						break;	
					case 3:
						setTable (2);
						break;
					case 4:
						bartenderUpgrade = true;
						break;
					case 5:
						singer[Define.ITEM_SUSAN-Define.ITEM_MICHAEL] = true;
						singer[Define.ITEM_MICHAEL-Define.ITEM_MICHAEL] = false;
						break;
					case 6:
						setTable (3);
						break;
					case 7:
						clarieUpgrade[Define.ITEM_CLEAN-Define.ITEM_NOTEBOOK] = true;
						break;
					case 8:
						tv = true;
						break;	
					case 9:
						clarieUpgrade[Define.ITEM_LOUD_VOICE-Define.ITEM_NOTEBOOK] = true;
						break;
					case 10:
						toilet = true;
						break;
					case 11:
						clarieUpgrade[Define.ITEM_NOTEBOOK-Define.ITEM_NOTEBOOK] = true;
						break;
					case 12:
						singer[Define.ITEM_SUSAN-Define.ITEM_MICHAEL] = false;
						singer[Define.ITEM_MICHAEL-Define.ITEM_MICHAEL] = true;
					default:
						break;
				}
				barLayer.showTutorial(Define.SURVIVAL_STEP2+survivalLevel);
				survivalLevel ++;
				barLayer.updateShop();
			}
		}	
	}
	
	/**
	 * Survival day tick. The bar never closes here; after 100 units the date advances,
	 * resetCustomerAppear sets interval back to 0 and the game is saved. Featured first customers
	 * come on days 1-5.
	 */
	void survivalUpdate () {
		if (interval > 100) {
			MainGameLogic logic = MainGameLogic.sharedMainGameLogic();
			logic.curDate ++;
			logic.dayComplete ++;
			resetCustomerAppear();
			if (logic.curMode == Define.GAME_MODE_SURVIVAL)
				logic.saveGame();
			barLayer.dateUpdate();
		} else {
			checkSurvivalLevel();
			
			if (numWaiting > 0 && standCustomer < 4) {
				barLayer.customerAppear(drawCustomer(), false);
				standCustomer ++;
				numWaiting --;
			}
			if (appearInterval > appearTime) {	// generate new customer
				MainGameLogic logic = MainGameLogic.sharedMainGameLogic();
				if (standCustomer < 4) {
					if (isFirstCustomer == true) {
						if (logic.curDate == 1) 
							barLayer.customerAppear(2, isFirstCustomer);
						else if (logic.curDate == 2)
							barLayer.customerAppear(3, isFirstCustomer);
						else if (logic.curDate == 3)
							barLayer.customerAppear(4, isFirstCustomer);
						else if (logic.curDate == 4)
							barLayer.customerAppear(5, isFirstCustomer);
						else if (logic.curDate == 5)
							barLayer.customerAppear(6, isFirstCustomer);
						else
							barLayer.customerAppear(drawCustomer(), false);
						isFirstCustomer = false;
					} else {
						barLayer.customerAppear(drawCustomer(), false);
					}
					standCustomer ++;	
				} else {
					numWaiting ++;
				}
				appearInterval = 0;
				appearTime = avgAppearTime + (avgAppearTime * (((Define.rand()%2 > 0) ? 1 : -1)*(Define.rand()%20))) / 100;
			}		
		}	
	}
	
	/**
	 * Queues a single customer of a table.
	 */
	void addTaskToTaskList (int tableIdx, int customerIdx) {
		TaskData data = new TaskData();
		data.tableIdx = tableIdx;
		data.customerIdx = customerIdx;
		taskList.add(data);
	}
	
	/**
	 * Queues both customers of a table, customer 0 first.
	 */
	void addTaskToTaskList (int tableIdx) {
		for (int i = 0; i < 2; i++) {
			TaskData data = new TaskData();
			data.tableIdx = tableIdx;
			data.customerIdx = i;
			taskList.add(data);
		}
	}
	
	/**
	 * Pops the front task; the queue must not be empty.
	 */
	void removeTaskfromTaskList() {
		TaskData data = taskList.get(0);
		taskList.remove(data);
	}
	
	/**
	 * Restarts the handling progress with a new duration in seconds.
	 */
	void setHandleTime(int task, float time) {
		handleInterval = 0.0f;
		handleTime = time;
	}
	
	/**
	 * Pops the finished task. When the queue empties it pays the combo tip: a combo of n adds
	 * comboTip[0] through comboTip[n-2], so a combo of 1 pays nothing and 3 pays the first two
	 * entries. It then starts the next queued target or goes idle.
	 */
	void nextTask() {
		if (taskList.size() > 0) {
			removeTaskfromTaskList();
		}
		if (taskList.size() == 0) {
			MainGameLogic logic = MainGameLogic.sharedMainGameLogic();
			int tip = 0;
			int combo = comboCash + comboOrder + comboDrink;
			for (int i = 2; i <= combo; i++) {
				tip += Define.comboTip[i - 2];
			}
			if (tip > 0) {
				logic.tip += tip;
				barLayer.showComboTip (combo);
			}
			
			comboCash = 0;
			comboOrder = 0;
			comboDrink = 0;
			if (taskNum > 0) {
				barLayer.processTask(taskTarget[0]);
			} else
				ownerState = OWNER_IDLE;
		}
	}
	
	/**
	 * Per-frame driver that runs only in NORMAL or PRECLOSE. It spawns and checks the day end
	 * first, then advances the day clock and the owner's handling, then moves trash into the
	 * bartender queue, then advances the bartender.
	 */
	void update(float dt) {
		MainGameLogic logic = MainGameLogic.sharedMainGameLogic();
		if (state == BAR_GAME_NORMAL || state == BAR_GAME_PRECLOSE) {
			appearInterval += dt;
			if (logic.curMode == Define.GAME_MODE_STORY) 
				storyUpdate();
			else
				survivalUpdate();
		}
		if (state == BAR_GAME_NORMAL || state == BAR_GAME_PRECLOSE) {
			if (firstLock == false)
				interval += dt;
			// In OPTION the owner waits for the player's choice through selectedTool or
			// cancelTask.
			if (ownerState != OWNER_OPTION) {
				if (ownerState == OWNER_HANDLING) {
					if (walkToSit == false) {
						handleInterval += dt;
						// When handling finishes, the front task is completed in the layer before
						// nextTask pops it.
						if (handleInterval > handleTime) {
							barLayer.updateProgress(1.0f);
							ownerState = OWNER_DOING;
							handleInterval = 0.0f;
							TaskData data = taskList.get(0);
							barLayer.completeTableTask(data.tableIdx, data.customerIdx);
							nextTask();
						} else
							barLayer.updateProgress(handleInterval / handleTime);
					}
				} else if (taskList.size() > 0 && ownerState != OWNER_HANDLING && ownerState != OWNER_MOVING) {	//do task
					TaskData taskData = taskList.get(0);
					// A true result means the layer dealt with the customer at once; otherwise the
					// owner walks to the seat or shows the action menu.
					if (barLayer.handleTableTask(taskData.tableIdx, taskData.customerIdx)) {
						nextTask();
					} else if (walkToSit == true) {		//sit
						goToSit(taskData.tableIdx, taskData.customerIdx);
					} else {
						ownerState = OWNER_OPTION;
						barLayer.popAction();
					}
				}
			}
			
			if (getTrashNumDrink() > 0 && totalOrder < 4) //bartender has room and trash has drink
				trashDrinkToBartender();
			
			if (getTableNumBill() > 0) {
				barLayer.moveBartender();	//continue making orders if bartender stopped
				
				bartenderInterval += dt;
				float timeAdjust = 0.0f;
				if (bartenderUpgrade == true)
					timeAdjust = -1.f;
				// The threshold is 4 seconds, or 3 with the bartender upgrade.
				if (bartenderInterval > (bartenderTime + timeAdjust)) { //if interval overflowed, transfer order to table drinklist
					showNextTutorial();		//tutorial event
					
					completeTableOrder();
					bartenderInterval = 0;
				}
			} else {		//stop bartender
				barLayer.stopBartender();
			}
		}
	}
	
	/**
	 * Indices of 3 or more are ignored, though the layer still refreshes.
	 */
	void setTaskTarget(int idx, int value) {
		if (idx < 3) {	
			taskTarget[idx] = value;
			taskNum++;
		}
		barLayer.updateTaskTarget();
	}
	
	int getTaskTarget(int idx) {
		return taskTarget[idx];
	}
	
	/**
	 * Pops the front target. taskNum has no floor, so calls must match earlier setTaskTarget
	 * calls.
	 */
	void removeTaskTarget() {
		for (int i = 0; i < 2; i++) {
			taskTarget[i] = taskTarget[i+1];
		}
		taskTarget[2] = -1;
		taskNum --;
	}
	
	/**
	 * Queues each customer of the table that the layer cannot settle immediately.
	 */
	void processTableTask(int tableIdx) {
		for (int customerIdx = 0; customerIdx < 2; customerIdx++) {
			if (barLayer.handleTableTask(tableIdx, customerIdx) == false)
				addTaskToTaskList(tableIdx, customerIdx);
		}
	}
	
	/**
	 * Starts a new combo. Tables 0 and 2 form one group, as do 1 and 3, matching goToTable; in
	 * each group the upper table (2 or 3) is queued first.
	 */
	void handleTableTask(int idx) {
		comboOrder = 0;
		comboCash = 0;
		comboDrink = 0;
		if (idx == TARGET_TABLE1 || idx == TARGET_TABLE3) {
			if (getTable(2))
				processTableTask(2);
			if (getTable(0))
				processTableTask(0);
		} else if (idx == TARGET_TABLE2 || idx == TARGET_TABLE4) {
			if (getTable(3))
				processTableTask(3);
			if (getTable(1))
				processTableTask(1);
		} else {
			if (getTable(idx - TARGET_TABLE1))
				processTableTask(idx - TARGET_TABLE1);
		}
	}
	
	/**
	 * Picks up a ready drink only when a hand is free.
	 */
	void handleDrinkTask(int idx) {
		OrderData od = tableOrder[idx];
		if (od.drink != -1 && getOwnerNumDrink() < 2) {
			showNextTutorial();
			
			removeTableDrink(idx);
		}	
	}
	
	/**
	 * Hands over the oldest orders while the bartender has room; the rest stay on the pad.
	 */
	void giveOrderToBartender() {
		int num = getOwnerNumOrder();
		for (int i = 0; i < num; i++) {
			if (totalOrder < 4) {
				showNextTutorial();
				
				addTableOrder(ownerOrder[0]);
				removeOwnerOrder();
			}
		}
	}
	
	/**
	 * Recycles trash drinks, oldest first, while the bartender has room.
	 */
	void trashDrinkToBartender() {
		int num = getTrashNumDrink();
		for (int i = 0; i < num; i++) {
			if (totalOrder < 4) {
				addTableOrder (trashDrink[0]);
				removeTrashDrink();
			}
		}
	}
	
	void ownerDrinkToBartender() {	//move all drinks on hand to bartender
		int num = getOwnerNumDrink();
		for (int i = 0; i < num; i++) {
			if (totalOrder < 4) {
				addTableOrder (ownerDrink[0]);
				removeOwnerDrink(ownerDrink[0]);
			}
		}
	}
	
	/**
	 * Whatever the bartender cannot take goes into free trash slots, and a drink stays in hand
	 * when the trash is full.
	 */
	void removeAllDrink() {			//move all drinks on hand to trash bin
		ownerDrinkToBartender();
		
		for (int i = 0; i < 2; i++) {
			if (ownerDrink[i] != -1) {
				for (int j = 0; j < 4; j++) {
					if (trashDrink[j] == -1) {
						trashDrink[j] = ownerDrink[i];
						ownerDrink[i] = -1;
						break;	
					}
				}
			}
		}
		// A drink left in hand moves to the first slot, which getOwnerNumDrink reads first.
		if (ownerDrink[0] == -1) {
			ownerDrink[0] = ownerDrink[1];
			ownerDrink[1] = -1;
		}
		barLayer.updateOwnerAnimation();
	}
	
	/**
	 * On reaching a seat, it drops every task but the front and opens the action menu. Otherwise
	 * it runs the action for the front target and pops it. If a handler left ownerState other than
	 * DOING, nextTask is skipped and the state is set back to DOING.
	 */
	void doTask() {
		if (walkToSit == true) {
			while (taskList.size() > 1) {
				TaskData data = taskList.get(1);
				taskList.remove(data);
			}
			walkToSit = false;
			ownerState = OWNER_OPTION;
			barLayer.popAction();
			return;	
		}
		ownerState = OWNER_DOING;
		int tmpTask = taskTarget[0];
		if (tmpTask >= TARGET_TABLE1 && tmpTask <= TARGET_TABLE6)		//handle table1 ~ table6
			handleTableTask(tmpTask);
		else if (tmpTask >= TARGET_DRINK1 && tmpTask <= TARGET_DRINK4)//handle drink1 ~ drink4
			handleDrinkTask (tmpTask - TARGET_DRINK1);
		else if (tmpTask == TARGET_BARTENDER)		//handle bartender (give all order to bartender)
			giveOrderToBartender();
		else if (tmpTask == TARGET_TRASH)	//handle recycle bin (remove all drink on hand to trash)
			removeAllDrink();
	
		removeTaskTarget();

		if (ownerState == OWNER_DOING)
			nextTask();
		else
			ownerState = OWNER_DOING;
		
		barLayer.updateTaskTarget();
	}
	
	/**
	 * Only story mode scores the day; awards are checked in every mode.
	 */
	void closeBar() {
		MainGameLogic logic = MainGameLogic.sharedMainGameLogic();
		if (logic.curMode == Define.GAME_MODE_STORY) {
			logic.assignDayScore();
		}
		logic.checkAward();
		
		state = BAR_GAME_CLOSE;
		barLayer.startCloseEffect();
	}
	
	void checkGameEnd() {
		if (state == BAR_GAME_PRECLOSE && barLayer.isAllCustomerClear() == true) {
			closeBar();
		}
	}
	
	boolean getSinger(int idx) {
		return singer[idx];
	}	
	
	boolean getBartenderUpgrade() {
		return bartenderUpgrade;
	}
	
	boolean getClarieUpgrade(int idx) {
		return clarieUpgrade[idx];
	}
	
	void closeShop() {
		state = BAR_GAME_READY;
		barLayer.closeShop ();	
	}
		
	void showCoinEffect(int tableIdx, int customerIdx) {
		barLayer.showCoinEffect(tableIdx, customerIdx);
	}
	
	/**
	 * Removes the first match, checking in this order: trash, carried orders, pending bills, ready
	 * drinks, then hands. Cancelling a bill moves up only the entries behind it, so queue
	 * positions 0,1,2 with 1 cancelled become 0,1.
	 */
	void cancelOrder(int drinkType) {
		for (int i = 0; i < 4; i++) {
			if (trashDrink[i] == drinkType) {		
				for (int j = i; j < 3; j++) {	//remove an item from array
					trashDrink[j] = trashDrink[j + 1];	
				}
				trashDrink[3] = -1;
				return;
			}
		}
		
		for (int i = 0; i < 4; i++) {			
			if (ownerOrder[i] == drinkType) {		
				for (int j = i; j < 3; j++) {	
					ownerOrder[j] = ownerOrder[j + 1];	
				}
				ownerOrder[3] = -1;
				
				barLayer.updateOwnerOrder();
				return;
			}
		}
		
		for (int i = 0; i < 4; i++) {	
			if (tableOrder[i].bill == drinkType) {		
				totalOrder --;			
				for (int j = 0; j < 4; j++) {
					if (tableOrder[j].order > tableOrder[i].order)
						tableOrder[j].order --;
				}
				tableOrder[i].order = -1;
				tableOrder[i].bill = -1;
				tableOrder[i].drink = -1;
				
				barLayer.updateBartenderOrder();		
				return;
			}
			
			if (tableOrder[i].drink == drinkType) {		
				totalOrder --;		
				
				for (int j = 0; j < 4; j++) {
					if (tableOrder[j].order != 0)
						tableOrder[j].order --;
				}
				tableOrder[i].order = -1;
				tableOrder[i].bill = -1;
				tableOrder[i].drink = -1;
				
				barLayer.updateTableDrink();
				
				return;
			}
		}
		
		removeOwnerDrink (drinkType);	
	}	
	
	void showRanking() {
		barLayer.showRanking();
	}
	
	/**
	 * Finishes the next bill at once and restarts the bartender timer.
	 */
	void addDrink(int drinkType) {
		completeTableOrder();
		bartenderInterval = 0;	
	}
	
	/**
	 * The correct tool is 0 for a complaint, 1 for a fight and 2 for vomit; any other pick costs
	 * one satisfaction point.
	 */
	void selectedTool (int selected) {
		TaskData taskData = taskList.get(0);
		int customerState = barLayer.getCustomerState(taskData.tableIdx, taskData.customerIdx);
		
		//if selected wrong item (showing wrong alert)
		if ((customerState == Define.CUSTOMER_STATE_FIGHT && selected == 1) || (customerState == Define.CUSTOMER_STATE_VOMIT && selected == 2) || (customerState == Define.CUSTOMER_STATE_COMPLAINT && selected == 0)) {
		} else {
			SoundMgr.sharedSoundMgr().playSound(Define.SE_Wrong);
			barLayer.changeSatisfy(taskData.tableIdx, taskData.customerIdx, -1);
		}
		
		//if customer still needs handling, start handling
		customerState = barLayer.getCustomerState(taskData.tableIdx, taskData.customerIdx);
		if (customerState > Define.CUSTOMER_STATE_NULL) {
			ownerState = OWNER_HANDLING;
			if (customerState == Define.CUSTOMER_STATE_VOMIT) {	//if customer is vomit, play sweep sound
				SoundMgr.sharedSoundMgr().playSound(Define.SE_Sweep); 
				barLayer.setOwnerBubble(1);	
			} else {
				barLayer.setOwnerBubble(0);
			}
			
		} else {		// move on to the next task
			nextTask();
		}
	}
	
	/**
	 * Abandons the front task and moves on.
	 */
	void cancelTask() {		// cancel task
		ownerState = OWNER_DOING;
		nextTask(); 	
	}
	
	void showNextTutorial () {	// show next tutorial dialog
		if (firstLock == true) {
			barLayer.showTutorial(tutorialStep);
			tutorialStep ++;		
		}
	}
	
	void hideTutorial() {
		barLayer.hideTutorial();
	}
	
	/**
	 * Story mode only. Event types 6 and up use attribute EventType-6 so each shows once for good,
	 * while lower types show every time.
	 */
	void showTutorialPopUp (int EventType) {
		MainGameLogic logic = MainGameLogic.sharedMainGameLogic();
		if (logic.curMode == Define.GAME_MODE_STORY) {
			if (EventType >= 6) {
				if (logic.getAttri(EventType - 6) == true) {
					return;
				}
				logic.setAttri(EventType - 6, true);
			}
			barLayer.showTutorialPopUp (EventType);
		}
	}
	
	void showPause () {
		barLayer.showPauseLayer();
	}
	
	void hidePause () {
		barLayer.hidePauseLayer();
	}	
}
