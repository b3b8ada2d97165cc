/*
 * Drives the timed bartending round through one shared instance: update() runs the round clock,
 * spawns customers and drink orders into two 16-slot queues, and ends the day once interval passes
 * 100 seconds. The queues hold -1 in empty slots, are filled front-first by addOrder and are
 * shifted left by completeDrink and completeCustomer. All view changes go through layer. In story
 * mode the queues, timers and tutorial progress are saved to and loaded from SharedPreferences
 * under the current save slot.
 */
package com.fenbenia.BarMania;

import android.content.Context;
import android.content.SharedPreferences;

import com.fenbenia.framework.CDEFramework;

public class BartenderLogic {
	/**
	 * update runs only for states 1 to 4; READY holds the round before play and CLOSE holds it
	 * after dayEnd.
	 */
	public static final int BARTENDER_GAME_READY		= 0;
	public static final int BARTENDER_GAME_MATERIAL		= 1;
	public static final int BARTENDER_GAME_BARTENDER	= 2;
	public static final int BARTENDER_GAME_BARTENDER_SHAKE = 3;
	public static final int BARTENDER_GAME_SLIDE		= 4;
	public static final int BARTENDER_GAME_CLOSE		= 5;

	static BartenderLogic sharedBartenderLogic = null;
	
	static final int TOTAL_ORDER = 16;
	/**
	 * Waiting drink types, front first; when all 16 slots are full, addOrder queues nothing.
	 */
	int[] order = new int[TOTAL_ORDER];
	int[] customer = new int[TOTAL_ORDER];

	/**
	 * When true, interval stops advancing and tutorial hints are shown; from tutorialStep 2 on,
	 * update also spawns nothing.
	 */
	boolean	firstLock;
	int		tutorialStep;
	float	interval;
	float	orderInterval;
	int		state;
	BartenderLayer layer;
	
	BartenderLogic() {
		synchronized (BartenderLogic.class) {
			for (int i = 0; i < TOTAL_ORDER; i++)
				order[i] = -1;
			
			for (int i = 0; i < TOTAL_ORDER; i++)
				customer[i] = -1;
		
			orderInterval = 0;
		}
	}
	
	public static BartenderLogic sharedBartenderLogic() {
		synchronized (BartenderLogic.class) {
			if (sharedBartenderLogic == null)
				sharedBartenderLogic = new BartenderLogic();
			
			return sharedBartenderLogic;
		}
	}
	
	void resetGame() {
		for (int i = 0; i < TOTAL_ORDER; i++)
			order[i] = -1;

		for (int i = 0; i < TOTAL_ORDER; i++)
			customer[i] = -1;
	
		interval	= 0.0f;
		orderInterval = 0;
		state		= BARTENDER_GAME_READY;
		
		tutorialStep = 0;
	}
	
	void nextGame() {
		resetGame();
	}
	
	/**
	 * Only story mode persists: a resumed game clears isResumeGame and loads the slot, otherwise
	 * the freshly reset round is saved at once so the slot matches it. layer must be set first, as
	 * both branches refresh it.
	 */
	void startGame() {
		MainGameLogic mainGameLogic = MainGameLogic.sharedMainGameLogic();
		
		if (mainGameLogic.curMode == Define.GAME_MODE_STORY) {
			SaveDataControl saveDataControl = SaveDataControl.sharedSaveDataControl();
			if (saveDataControl.isResumeGame) {
				saveDataControl.isResumeGame = false;
				loadGame();
				layer.refresh();
			} else {
				saveGame();
				layer.refresh();
			}
		}
	}

	/**
	 * The layer is told of a customer only at slot 0, and of an order only in slots 0 to 3.
	 */
	void addOrder(int drinkType) {
		for (int i = 0; i < TOTAL_ORDER; i++) {
			if (customer[i] != -1)continue;

			customer[i] = Define.rand() % 7;
			
			if (i == 0)
				layer.addCustomer();
			break;
		}
		
		for (int i = 0; i < TOTAL_ORDER; i++) {
			if (order[i] != -1)continue;
			
			order[i] = drinkType;
			
			if (i < 4)
				layer.addOrder(i);
			break;
		}
	}
	
	void dayEnd() {//分数计算，奖励判断，关店效果
		MainGameLogic logic = MainGameLogic.sharedMainGameLogic();
		
		if (logic.curMode == Define.GAME_MODE_STORY)
			logic.assignDayScore();
		
		logic.checkAward();
		
		layer.startCloseEffect();
		// CLOSE makes update return at once, so a round ends only once.
		state = BARTENDER_GAME_CLOSE;
	}
	
	public void update(float dt) { //游戏前100秒，判断并新增顾客
		if (state <= BARTENDER_GAME_READY || state >= BARTENDER_GAME_CLOSE)
	        return;
		
		if (!firstLock)
			interval	+= dt;

		orderInterval -= dt;
		
		if (tutorialStep >= 2 && firstLock)
			return;
		
		MainGameLogic mainGameLogic = MainGameLogic.sharedMainGameLogic();
		float dayTime = 100.0f;
		
		if (mainGameLogic.curMode == Define.GAME_MODE_STORY
			|| mainGameLogic.curMode == Define.GAME_MODE_BARTENDER)
			dayTime = 100.0f;
		
		if (interval > dayTime) {
			dayEnd();
		} else {
			if (orderInterval <= 0.0f) {
				// Variety grows every 20 s: at interval 45, (int)(45 / 20) + 2 = 4, so for a
				// non-negative rand() types 0 to 3 can come up; below 20 s only 0 or 1 can.
				int drinkType = Define.rand() % ((int)(interval / 20) + 2);
				
				showNextTutorial();
				
				addOrder(drinkType);
				// The gap is 5 to 7 s minus 0.5 s per full 20 s; rand() = 10 at interval 45 gives
				// (10 % 3 + 5) - 0.5 * 2 = 5 s.
				orderInterval = ((Define.rand() % 3 + 5) - 0.5f * (int)(interval / 20));
			}
		}
	}
	
	int getOrder(int idx) {
		return order[idx];
	}
	
	int getCustomer(int idx) {
		return customer[idx];
	}
	
	/**
	 * Drops the head order and pulls the rest forward, refilling the last slot with -1 so the
	 * queue stays front-packed.
	 */
	void completeDrink() {
		showNextTutorial();
		
		for (int i = 0; i < TOTAL_ORDER - 1; i++)
			order[i] = order[i + 1];
		
		order[TOTAL_ORDER - 1] = -1;
	}
	
	void completeCustomer() {
		for (int i = 0; i < TOTAL_ORDER - 1; i++)
			customer[i] = customer[i + 1];
		
		customer[TOTAL_ORDER - 1] = -1;
	}
	
	/**
	 * Keys carry the two-digit slot index, e.g. slot 3, order 5 is Slot03_bt_order5; loadGame
	 * reads the same keys, and state is not stored.
	 */
	void saveGame() {
		Context context = CDEFramework.getContext();
		SharedPreferences preferences = context.getSharedPreferences(
				context.getString(R.string.preferences_name), Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		
		int index = SaveDataControl.sharedSaveDataControl().index;
		
		for (int i = 0; i < TOTAL_ORDER; i++) {
			String tmp = String.format("Slot%02d_bt_order%d", index, i);
			editor.putInt(tmp, order[i]);
		}

		for (int i = 0; i < TOTAL_ORDER; i++) {
			String tmp = String.format("Slot%02d_bt_customer%d", index, i);
			editor.putInt(tmp, customer[i]);
		}
		
		String tmp = String.format("Slot%02d_bt_firstLock", index);
		editor.putBoolean(tmp, firstLock);
		
		tmp = String.format("Slot%02d_bt_tutorialStep", index);
		editor.putInt(tmp, tutorialStep);
		
		tmp = String.format("Slot%02d_bt_interval", index);
		editor.putFloat(tmp, interval);
		
		tmp = String.format("Slot%02d_bt_orderInterval", index);
		editor.putFloat(tmp, orderInterval);
		
		editor.commit();
	}
	
	void loadGame() {
		Context context = CDEFramework.getContext();
		SharedPreferences preferences = context.getSharedPreferences(
				context.getString(R.string.preferences_name), Context.MODE_PRIVATE);
		
		int index = SaveDataControl.sharedSaveDataControl().index;
		
		for (int i = 0; i < TOTAL_ORDER; i++) {
			String tmp = String.format("Slot%02d_bt_order%d", index, i);
			// A missing key yields -1, the empty marker, so an unsaved slot loads as empty queues.
			order[i] = preferences.getInt(tmp, -1);
		}

		for (int i = 0; i < TOTAL_ORDER; i++) {
			String tmp = String.format("Slot%02d_bt_customer%d", index, i);
			customer[i] = preferences.getInt(tmp, -1);
		}
		
		String tmp = String.format("Slot%02d_bt_firstLock", index);
		firstLock = preferences.getBoolean(tmp, false);
		
		tmp = String.format("Slot%02d_bt_tutorialStep", index);
		tutorialStep = preferences.getInt(tmp, 0);
		
		tmp = String.format("Slot%02d_bt_interval", index);
		interval = preferences.getFloat(tmp, 0.0f);
		
		tmp = String.format("Slot%02d_bt_orderInterval", index);
		orderInterval = preferences.getFloat(tmp, 0.0f);
		
		state = BARTENDER_GAME_READY;
		
		// tutorialStep holds 1-4 for STEP1-4, so the hint is one less past STEP1. MainGameLogic's
		// load comes here before any BartenderScene has set layer.
		if (firstLock && layer != null) {
			layer.showTutorial(tutorialStep - 1 + Define.BARTENDER_STEP1);
		}
	}
	
	void showRanking() {
		layer.showRanking();
	}

	void updateMoney() {
		layer.enableUpdateMoney();
	}
	
	/**
	 * Shows the hint for the current stage: MATERIAL gives STEP2, BARTENDER gives STEP3, SLIDE
	 * gives STEP4 and any other state gives STEP1, then records 1 to 4 in tutorialStep.
	 */
	void showNextTutorial() {
		if (firstLock == false)
			return;
		
		if (state == BartenderLogic.BARTENDER_GAME_MATERIAL) {
			layer.showTutorial(Define.BARTENDER_STEP2);
			tutorialStep = 2;
		} else if (state == BartenderLogic.BARTENDER_GAME_BARTENDER) {
			layer.showTutorial(Define.BARTENDER_STEP3);
			tutorialStep = 3;
		} else if (state == BartenderLogic.BARTENDER_GAME_SLIDE) {
			layer.showTutorial(Define.BARTENDER_STEP4);
			tutorialStep = 4;
		} else {
			layer.showTutorial(Define.BARTENDER_STEP1);
			tutorialStep = 1;
		}
	}
	
	/**
	 * Whatever the step, this shows BARTENDER_STEP1 + 1 and leaves tutorialStep at 2.
	 */
	void showPrevTutorial() {
		if (firstLock == false)
			return;
		
		tutorialStep = 1;
		layer.showTutorial(tutorialStep + Define.BARTENDER_STEP1);
		tutorialStep++;
	}
	
	void hideTutorial() {
		layer.hideTutorial();
	}
	
	void showPause() {
		layer.showPauseLayer();
	}
	
	void hidePause() {
		layer.hidePauseLayer();
	}
}
