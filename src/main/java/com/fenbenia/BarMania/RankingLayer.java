/*
 * Displays one of RankingLogic's ranking tables and lets the player type a name for a new high
 * score. The constructor builds MAX_NUM_RECORDS rows of name and score labels on a board inside a
 * movable root node, then fills them for the current game mode. showRankingWithSign shows the
 * table with an empty row at the new score's rank and scrolls root up by that many rows. It then
 * opens a native text field; when input is committed, the record is inserted and saved, the table
 * scrolls back, and touch is turned back on. CurType selects the table that is shown, the table
 * the record goes into, and the leaderboard the score is sent to.
 */
package com.fenbenia.BarMania;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.fenbenia.framework.CDEControl;
import com.fenbenia.framework.CDELabel;
import com.fenbenia.framework.CDESprite;
import com.fenbenia.framework.CDEUILayer;
import com.fenbenia.framework.Common;
import com.fenbenia.framework.DreamSkyLogic;

import java.util.Calendar;

import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCMoveBy;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccColor3B;

public class RankingLayer extends CDEUILayer {
	
	CDELabel[] ScoreList;
	CDELabel[] NameList;
	
	SelectButton btnType[];
	/**
	 * When 0, quit replaces the scene with the main menu; any other value only hides the layer.
	 * Only the value 0 is ever assigned here.
	 */
	int EnterType;
	
	CDELabel currentNameLbl;
	int currentScore;
	
	/**
	 * Ranking-type index from 0 to 2, used both in RankingLogic lookups and in
	 * Define.DGCLeaderboards.
	 */
	int CurType;
	
	boolean isLockButton;
	boolean textFieldChanged;
	boolean EnteringName;   //true: initialize animation has been finished ....
	boolean CanTag;
	
	static final int INPUT_NAME_MAX_LENGTH = 12;
	static final int LINE_SEPARATION = 25;
	
	/**
	 * Holds the ranking board, so moving root scrolls the rows and the type buttons together. The
	 * world-ranking and back buttons are added to the layer, not to root, so they do not scroll.
	 */
	CCNode root;
	/**
	 * How far root was moved up for name entry, equal to rank * LINE_SEPARATION; the same distance
	 * is moved back after the name is submitted.
	 */
	int ShiftedDelta;
	
	ScaleButton btnWorldRanking;
	ScaleButton btnQuit;
	
	public RankingLayer() {
		super();
		ScoreList = new CDELabel[RankingLogic.MAX_NUM_RECORDS];
		NameList = new CDELabel[RankingLogic.MAX_NUM_RECORDS];
		btnType = new SelectButton[3];
		
		setIsTouchEnabled(true);
		EnterType = 0;
		EnteringName = false;
		CanTag = true;
		
		RankingLogic.sharedRankingLogic();		//INITIALIZE
		
		CDESprite bg;
		if (Calendar.getInstance().get(Calendar.HOUR_OF_DAY) >= 18) { // Night background
			bg = CDESprite.sprite("Map_UIBG02");
		} else { // Day background
			bg = CDESprite.sprite("Map_UIBG");
		}
		Common.setPositionAlignCenterMiddle(this, bg);
		addChild(bg, 0);
		
		root = CCNode.node();
		addChild(root, 2);
		
		CDESprite bg01 = CDESprite.sprite("Ranking_bg");
		Common.setPositionAlignCenterYFromTop(this, bg01, 4.0f);
		root.addChild(bg01, 3);
		
		btnType[0] = SelectButton.button("btn_r_survival");
		btnType[0].setSoundEffect(Define.SE_Select);
		Common.setPositionFromLT(bg01, btnType[0], 258f, 15f);
		bg01.addChild(btnType[0], 4);
		btnType[0].setDelegate(getControlHandler());
		
		btnType[1] = SelectButton.button("btn_r_bartender");
		btnType[1].setSoundEffect(Define.SE_Select);
		Common.setPositionFromLT(bg01, btnType[1], 350f, 15f);
		bg01.addChild(btnType[1], 4);
		btnType[1].setDelegate(getControlHandler());
		
		btnWorldRanking = ScaleButton.button("btn_r_world");
		Common.setPositionFromLT(this, btnWorldRanking, 8, 274);
		addChildControl(btnWorldRanking, 5);
		btnWorldRanking.setSoundEffect(Define.SE_Click);
		
		btnQuit = ScaleButton.button("Back_btn");
		Helper.setPositionFromLTAlignRB(this, btnQuit, 390, 273);
		addChildControl(btnQuit, 5);
		btnQuit.setSoundEffect(Define.SE_Click);
		
		for (int i = 0; i < RankingLogic.MAX_NUM_RECORDS; i++) {
			CDELabel name = CDELabel.makeLabel("NAME NAME", CGSize.make(250, 24), 
					CCLabel.TextAlignment.LEFT, "Arial", 18);
			bg01.addChild(name, 10);
			// The constant 7 equals MAX_NUM_RECORDS - 1, so row 0 is highest at y = 7*25+26 = 201
			// and row 7 is lowest at y = 26.
			name.setPosition(235, (7 - i) * LINE_SEPARATION + 12 + 14);
			name.setColor(ccColor3B.ccBLACK);
			
			
			CDELabel score = CDELabel.makeLabel("SCORE", CGSize.make(100, 24), 
					CCLabel.TextAlignment.RIGHT, "Arial", 18);
			bg01.addChild(score, 10);
			score.setPosition(300, (7 - i) * LINE_SEPARATION + 12 + 14);
			score.setColor(ccColor3B.ccBLACK);
			
			NameList[i] = name;
			ScoreList[i] = score;
		}
		
		// Null and story modes show type 0; every other mode maps to type curMode - 2.
		if (MainGameLogic.sharedMainGameLogic().curMode == Define.GAME_MODE_NULL || MainGameLogic.sharedMainGameLogic().curMode == Define.GAME_MODE_STORY) {
			updateRankingTable(0);
		} else {
			updateRankingTable(MainGameLogic.sharedMainGameLogic().curMode - 2);
		}
	}
	
	void quit() {
		MainGameLogic.sharedMainGameLogic().IsSubmitScore = false;
		if (EnterType == 0) {
			GameControl.sharedGameControl().ReplaceScene(GameControl.SceneType.MainMenuSceneType);
		} else {
			setVisible(false);
		}
	}
	
	/**
	 * Fills every row from the stored records of Type, then shows only the buttons for the other
	 * types. Type 2 shows both buttons, and a Type outside 0 to 2 leaves the buttons as they were.
	 */
	void updateRankingTable(int Type) {
		CurType = Type;
		
		for (int i = 0; i < RankingLogic.MAX_NUM_RECORDS; i++) {
			String nameStr = RankingLogic.sharedRankingLogic().GetRankNumber(i, Type)._name;
			
			NameList[i].setString(nameStr);
			int scoreInt = RankingLogic.sharedRankingLogic().GetRankNumber(i, Type)._score;
			String tmpString = String.format("%d", scoreInt);
			ScoreList[i].setString(tmpString);
		}
		
		if (Type == 0) {
			btnType[0].setVisible(false);
			btnType[1].setVisible(true);
		} else if (Type == 1) {
			btnType[0].setVisible(true);
			btnType[1].setVisible(false);
		} else if (Type == 2) {
			btnType[0].setVisible(true);
			btnType[1].setVisible(true);
		}
	}
	
	/**
	 * Previews the insertion without storing it yet. Rows above rank show records i, and rows
	 * below show records i - 1, so the last stored record drops off. For example, with rank 2,
	 * rows 0 and 1 show records 0 and 1, row 2 shows a blank name with the new score, and rows 3
	 * to 7 show records 2 to 6.
	 */
	void showRankingWithSign(int score, int Type) {
		CurType = Type;
		MainGameLogic.sharedMainGameLogic().IsSubmitScore = true;
		setVisible(true);
		
		EnterType = 0;
		EnteringName = false;
		CanTag = false;
		// Touch stays off until enterRankingAnimFinished runs after the name is saved.
		setIsTouchEnabled(false);
		
		textFieldChanged = false;
		
		// Rank is the slot the score would take; the row indexing below requires it to be less
		// than MAX_NUM_RECORDS.
		int rank = RankingLogic.sharedRankingLogic().ScoreInRanking(score, Type);
		
		for (int i = 0; i < rank; i++) {
			PlayerRecord record = RankingLogic.sharedRankingLogic().GetRankNumber(i, Type);
			NameList[i].setString(record._name);
			String tmpString = String.format("%d", record._score);
			ScoreList[i].setString(tmpString);
		}
		
		for (int i = rank + 1; i < RankingLogic.MAX_NUM_RECORDS; i++) {
			PlayerRecord record = RankingLogic.sharedRankingLogic().GetRankNumber(i - 1, Type);
			NameList[i].setString(record._name);
			String tmpString = String.format("%d", record._score);
			ScoreList[i].setString(tmpString);
		}
		
		NameList[rank].setString("");
		String tmpString = String.format("%d", score);
		ScoreList[rank].setString(tmpString);
		
		currentNameLbl = NameList[rank];
		currentScore = score;
		
		//move the ranking table
		ShiftedDelta = rank * LINE_SEPARATION;
		// root is reset to the origin first so the scroll always starts from the same place. With
		// rank 3, for example, it waits 1.5 s, moves up 75 units over 0.9 s, and opens name entry
		// 0.5 s later; with rank 0 it opens name entry at once without scrolling.
		root.setPosition(0, 0);
		
		if (rank > 0) {
			root.runAction(CCSequence.actions(
				CCDelayTime.action(1.5f),
				CCMoveBy.action(0.3f * rank, CGPoint.ccp(0, rank * LINE_SEPARATION)),
				CCDelayTime.action(0.5f),
				CCCallFunc.action(this, "showRankingAnimFinished")
			));
		} else {
			showRankingAnimFinished();
		}
				  
		// The score is sent to the leaderboard for CurType right away, separately from the local
		// name entry.
		DreamSkyLogic.sharedDreamSkyLogic().sumbitHighScore(score, Define.DGCLeaderboards[CurType]);
	}
	
	/**
	 * Called by name through CCCallFunc, so it must stay public. Opens the text field filled in
	 * with the stored player name and attaches the listener that commits the entry.
	 */
	public void showRankingAnimFinished() {
		EnteringName = true;
		
		String PlayerName = MainGameLogic.sharedMainGameLogic().GetPlayerName();
		EditText et = GameControl.sharedGameControl().showSignatureLayout(PlayerName);
		et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		    	// The mask test accepts any action id that shares a bit with IME_ACTION_DONE, not
		    	// only DONE itself; a non-null Enter key event also commits.
		    	if ((actionId & EditorInfo.IME_ACTION_DONE) > 0
		    			|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
		    		// The field is disabled first so a later action cannot insert the record a
		    		// second time.
		    		v.setEnabled(false);
		    		
					String name = v.getText().toString();
					// An empty name is stored as one space, and names longer than 12 characters
					// are cut to their first 12.
					if (name.length() == 0) {
						name = " ";
					} else if (name.length() > INPUT_NAME_MAX_LENGTH) {
						name = name.substring(0, INPUT_NAME_MAX_LENGTH);
					}
					// InsertRecord works out the rank again from the stored list, so the record
					// lands in the previewed row as long as the list has not changed in the
					// meantime.
					RankingLogic.sharedRankingLogic().InsertRecord(name, currentScore, CurType);
					currentNameLbl.setString(name);
					textFieldChanged = false;
					
					// After the field is hidden, root waits 1 s, then moves back down by
					// ShiftedDelta over 1 s; with rank 0 the move is zero.
					GameControl.sharedGameControl().hideSignatureLayout();
					
					// Move the list to right position
					root.runAction(CCSequence.actions(
						CCDelayTime.action(1.0f),
						CCMoveBy.action(1f, CGPoint.ccp(0, -ShiftedDelta)),
						CCCallFunc.action(RankingLayer.this, "enterRankingAnimFinished")
					));
		    		// Returning true consumes the event; any other action returns false and is
		    		// left to the default handling.
		    		return true;
		    	}
		    	return false;
			}
		});
	}
	
	/**
	 * Called by name through CCCallFunc at the end of the scroll-back, so it must stay public; it
	 * turns touch back on.
	 */
	public void enterRankingAnimFinished() {
		CanTag = true;
		setIsTouchEnabled(true);
	}
	
	/**
	 * Always uses ranking type 0 and RankingLogic.curScore.
	 */
	void showWithSign() {
		int Type = 0;
		int score = RankingLogic.sharedRankingLogic().curScore;
		showRankingWithSign(score, Type);
	}
	
	void UpdateString() {
		
	}

	@Override
	public void onControlClicked(CDEControl button) {
		if (button == btnType[0]) {
			updateRankingTable(0);
		} else if (button == btnType[1]) {
			updateRankingTable(1);
		} else if (button == btnWorldRanking) {
			DreamSkyLogic.sharedDreamSkyLogic().launchDashboardWithLeaderboardList();
		} else if (button == btnQuit) {
			// Touch is turned off before leaving so a second tap cannot run quit again.
			setIsTouchEnabled(false);
			quit();
		}
	}
}
