/*
 * Holds the one shared game state for a session: player names and icons, progress for the current
 * save slot, award flags and network-play bookkeeping. The shared instance is built lazily under
 * the class lock. Its constructor registers itself, clears the awards, builds four player records
 * and calls resetGame, which also resets the bar and bartender logic it fetches. Awards are stored
 * under keys with no slot prefix through saveCommon and loadCommon. Progress is stored under keys
 * prefixed with SaveDataControl's slot index, and saveGame and loadGame then pass on to the bar
 * and bartender logic according to curMode. checkAward reads this progress to grant awards, and
 * goMenuWithRanking ends a survival or bartender run.
 */
package com.fenbenia.BarMania;

import android.content.Context;
import android.content.SharedPreferences;

import com.fenbenia.framework.CDEFramework;

public class MainGameLogic {
	BarLogic		barLogic;
	BartenderLogic	bartenderLogic;

	/**
	 * Chooses which sub-logic saveGame and loadGame touch, which awards checkAward can grant, and
	 * the ranking type in goMenuWithRanking.
	 */
	int curMode;
	int curGame;
	
	String playerName;
	int playerIcon;

	private static MainGameLogic sharedMainGameLogic = null;
	
	/**
	 * The constructor stores itself into the static field, so this null check only needs to
	 * construct. The constructor's synchronized block re-enters the lock already held here.
	 */
	public static MainGameLogic sharedMainGameLogic()
	{
		synchronized(MainGameLogic.class)
		{
			if(sharedMainGameLogic == null)
				new MainGameLogic();
			
			return sharedMainGameLogic;
		}
	}
	
	/**
	 * After this, the next sharedMainGameLogic call builds a fresh instance with cleared awards
	 * and progress. Code still holding the old reference keeps using that old object.
	 */
	public static void purgeMainGameLogic() {
		
		synchronized(MainGameLogic.class)
		{
			if( sharedMainGameLogic != null)
			{
				sharedMainGameLogic = null;
			}
		}
		
	}
	
	/**
	 * Field initializers run before this body, so the award, isNew and playerInfo arrays already
	 * exist when these loops fill them.
	 */
	MainGameLogic()
	{
		synchronized(MainGameLogic.class)
		{
			sharedMainGameLogic = this;
			isNetworkPlay = false;
			isHost = false;
			isWifi = false;
			for(int i=0; i<Define.Award_Count; i++)
				isNew[i] = false;
			for(int i=0; i<Define.Award_Count; i++)
				award[i] = false;
			for(int i=0; i<4; i++)
				playerInfo[i] = new GamePlayerInfo();
			// Both must be assigned before resetGame below, which calls resetGame on each of them.
			barLogic = BarLogic.sharedBarLogic();
			bartenderLogic = BartenderLogic.sharedBartenderLogic();
			curGame = Define.NULLGame;
			resetGame();
			isWifi = false;
			playerName = "Player";
			playerIcon = -1;
		}
	}
	
	void setMode(int mode) {
		curMode = mode;
	}
	
	void saveCommon() {
		Context context = CDEFramework.getContext();
		SharedPreferences preferences = context.getSharedPreferences(context.getString(R.string.preferences_name), Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		
		// save award
		for (int i=0; i<Define.Award_Count; i++) {
			// Two-digit padding gives keys such as "isNew_03" for index 3. loadCommon must build
			// the same format or it will read defaults.
			String key = String.format("isNew_%02d", i);
			editor.putBoolean(key, isNew[i]);
		}
		for (int i=0; i<Define.Award_Count; i++) {
			String key = String.format("award_%02d", i);
			editor.putBoolean(key, award[i]);
		}
		
		// commit writes synchronously; its boolean result is ignored, so a failed write goes
		// unnoticed.
		editor.commit();
	}
	
	// Set once loadCommon has read the stored awards; SaveDataControl saves nothing before that.
	volatile boolean loaded;
	
	void loadCommon() {
		Context context = CDEFramework.getContext();
		SharedPreferences preferences = context.getSharedPreferences(context.getString(R.string.preferences_name), Context.MODE_PRIVATE);
		
		// load award
		for (int i=0; i<Define.Award_Count; i++) {
			String key = String.format("isNew_%02d", i);
			// A missing key defaults to false, so a first run starts with no awards and nothing
			// marked new.
			isNew[i] = preferences.getBoolean(key, false);
		}
		for (int i=0; i<Define.Award_Count; i++) {
			String key = String.format("award_%02d", i);
			award[i] = preferences.getBoolean(key, false);
		}
		loaded = true;
	}
	
	void saveGame() {
		Context context = CDEFramework.getContext();
		SharedPreferences preferences = context.getSharedPreferences(context.getString(R.string.preferences_name), Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		
		// The slot is read when the call runs, so SaveDataControl's index must already point at
		// the target slot. For example, slot 2 and day 5 store "Slot02_dayScore_5".
		int index = SaveDataControl.sharedSaveDataControl().index;
		
		for (int i=0; i<Define.TOTAL_DAY; i++) {
			String key = String.format("Slot%02d_dayScore_%d", index, i);
			editor.putInt(key, dayScore[i]);
		}
		for (int i=0; i<Define.ITEM_COUNT; i++) {
			String key = String.format("Slot%02d_item_%d", index, i);
			editor.putInt(key, item[i]);
		}
		// The count of 6 is written out here, in loadGame and in resetGame, and must match the
		// size of attri.
		for (int i=0; i<6; i++) {
			String key = String.format("Slot%02d_attri_%d", index, i);
			editor.putBoolean(key, attri[i]);
		}
		{
			String key = String.format("Slot%02d_totalLost", index);
			editor.putInt(key, totalLost);
		}{
			String key = String.format("Slot%02d_dayComplete", index);
			editor.putInt(key, dayComplete);
		}{
			String key = String.format("Slot%02d_curDate", index);
			editor.putInt(key, curDate);
		}{
			String key = String.format("Slot%02d_curMoney", index);
			editor.putInt(key, curMoney);
		}{
			String key = String.format("Slot%02d_sale", index);
			editor.putInt(key, sale);
		}{
			String key = String.format("Slot%02d_tip", index);
			editor.putInt(key, tip);
		}{
			String key = String.format("Slot%02d_bonus", index);
			editor.putInt(key, bonus);
		}{
			String key = String.format("Slot%02d_cash", index);
			editor.putInt(key, cash);
		}{
			String key = String.format("Slot%02d_numServed", index);
			editor.putInt(key, numServed);
		}{
			String key = String.format("Slot%02d_numLost", index);
			editor.putInt(key, numLost);
		}{
			String key = String.format("Slot%02d_curGame", index);
			editor.putInt(key, curGame);
		}
		
		editor.commit();
		
		// Story mode saves both sub-logics, survival saves only the bar logic, and any other mode
		// stops after the fields above.
		if (curMode == Define.GAME_MODE_STORY) {
			barLogic.saveGame();
			bartenderLogic.saveGame();
		} else if (curMode == Define.GAME_MODE_SURVIVAL) {
			barLogic.saveGame();
		}
	}
	void loadGame() {
		Context context = CDEFramework.getContext();
		SharedPreferences preferences = context.getSharedPreferences(context.getString(R.string.preferences_name), Context.MODE_PRIVATE);
		// As in saveGame, the slot index must be set first, or another slot's data is loaded over
		// the current state.
		int index = SaveDataControl.sharedSaveDataControl().index;
		
		for (int i=0; i<Define.TOTAL_DAY; i++) {
			String key = String.format("Slot%02d_dayScore_%d", index, i);
			dayScore[i] = preferences.getInt(key, 0);
		}
		for (int i=0; i<Define.ITEM_COUNT; i++) {
			String key = String.format("Slot%02d_item_%d", index, i);
			item[i] = preferences.getInt(key, 0);
		}
		for (int i=0; i<6; i++) {
			String key = String.format("Slot%02d_attri_%d", index, i);
			attri[i] = preferences.getBoolean(key, false);
		}
		{
			String key = String.format("Slot%02d_totalLost", index);
			totalLost = preferences.getInt(key, 0);
		}{
			String key = String.format("Slot%02d_dayComplete", index);
			dayComplete = preferences.getInt(key, 0);
		}{
			String key = String.format("Slot%02d_curDate", index);
			curDate = preferences.getInt(key, 0);
		}{
			String key = String.format("Slot%02d_curMoney", index);
			curMoney = preferences.getInt(key, 0);
		}{
			String key = String.format("Slot%02d_sale", index);
			sale = preferences.getInt(key, 0);
		}{
			String key = String.format("Slot%02d_tip", index);
			tip = preferences.getInt(key, 0);
		}{
			String key = String.format("Slot%02d_bonus", index);
			bonus = preferences.getInt(key, 0);
		}{
			String key = String.format("Slot%02d_cash", index);
			cash = preferences.getInt(key, 0);
		}{
			String key = String.format("Slot%02d_numServed", index);
			numServed = preferences.getInt(key, 0);
		}{
			String key = String.format("Slot%02d_numLost", index);
			numLost = preferences.getInt(key, 0);
		}{
			String key = String.format("Slot%02d_curGame", index);
			// A slot that was never saved yields 0 here, not the Define.NULLGame value the
			// constructor sets.
			curGame = preferences.getInt(key, 0);
		}
		
		// setMode must run before this, because curMode decides which sub-logic also loads.
		if (curMode == Define.GAME_MODE_STORY) {
			barLogic.loadGame();
			bartenderLogic.loadGame();
		} else if (curMode == Define.GAME_MODE_SURVIVAL) {
			barLogic.loadGame();
		}
	}
	/**
	 * Clears only the slot progress and the two sub-logics. Awards, player identity, mode and
	 * network fields are kept.
	 */
	void resetGame() {
		totalLost = 0;
		for (int i=0; i<Define.TOTAL_DAY; i++) {
			dayScore[i] = 0;
		}
		for (int i=0; i<Define.ITEM_COUNT; i++) {
			item[i] = 0;
		}
		for (int i=0; i<6; i++) {
			attri[i] = false;
		}
		
		dayComplete = 0;
		curDate = 0;
		curMoney = 0;
		sale = 0;
		tip = 0;
		bonus = 0;
		cash = 0;
		numServed = 0;
		numLost = 0;
		barLogic.resetGame();
		bartenderLogic.resetGame();
	}
	
	BarLogic GetBarLogic() {
		return barLogic;
	}
	BartenderLogic GetBartenderLogic() {
		return bartenderLogic;
	}
	
	/**
	 * Index 0 is the local player and 1 to 3 are the computer players set by NewGame; other
	 * indexes throw.
	 */
	GamePlayerInfo GetPlayerInfo(int Index) {
		return playerInfo[Index];
	}
	String GetPlayerName() {
		return playerName;
	}
	int GetPlayerIcon() {
		return playerIcon;
	}
	
	/**
	 * A null name becomes an empty string. Record 0 is reset so it matches the new name and icon.
	 */
	void SetPlayer(String Name, int Icon) {
		if (Name != null)
			playerName = new String(Name);
		else
			playerName = String.format("");
		playerIcon = Icon;
		playerInfo[0].ResetInfo(playerName, playerIcon, false);
	}
	void SetEachPlayer(int Index, String Name, int Icon, boolean IsNPC) {
		playerInfo[Index].ResetInfo(Name, Icon, IsNPC);
	}
	
	// For Network Game
	int		posIndex;
	int		playerIndex;
	int rankingType;
	int curGameType;
	int gameType;
	boolean isPlayerAllGame;
	boolean IsSubmitScore;
	boolean IsCheckSubmitScore;
	boolean IsShowNewRecordPopup;
	int SearchPlayerRecordCounter;
	boolean IsNoCharacter;
	boolean IsNewRecord;
	boolean isWifi;
	int winCount;
	int loseCount;
	
	// Network Game
	GamePlayerInfo []playerInfo = new GamePlayerInfo[4];
	int		[]playerSocketID = new int[2];
	boolean	[]isReady = new boolean[2];
	void NewGame() {
		isNetworkPlay = false;
		playerIndex = 0;
		playerInfo[0].ResetInfo(playerName, playerIcon, false);
		// Icon holds 1 to 9 and is shuffled by swapping each position with a random one. Only the
		// first three entries are used, as offsets from the player's icon.
		int []Icon = new int[4+5];
		for(int i=0; i<4+5; i++) Icon[i] = i+1;
		for(int i=0; i<4+5; i++) {
			int Index = Define.rand()%(4+5);
			if(Index == i) continue;
			int TempValue = Icon[Index];
			Icon[Index] = Icon[i];
			Icon[i] = TempValue;
		}
		// With playerIcon 4 and Icon[0] 7, the first computer icon is (4+7)%10 = 1. The offsets
		// are distinct and run from 1 to 9, so the three icons differ from each other and from
		// playerIcon.
		playerInfo[1].ResetInfo(String.format("COM1"), (playerIcon+Icon[0])%(10), true);
		playerInfo[2].ResetInfo(String.format("COM2"), (playerIcon+Icon[1])%(10), true);
		playerInfo[3].ResetInfo(String.format("COM3"), (playerIcon+Icon[2])%(10), true);
	}
	void PauseGame() {
	}
	void ResumeGame() {
	}
	/**
	 * True only when both slots have called SetReadyLoad since the last ResetReadyLoad.
	 */
	boolean IsAllReady() {
		for(int i=0; i<2; i++) if(isReady[i] == false) return false;
			return true;
	}
	void SetReadyLoad(int PlayerIndex) {
		isReady[PlayerIndex] = true;
	}
	void ResetReadyLoad() {
		for(int i=0; i<2; i++) isReady[i] = false;
	}
	void ResetPlayerSocket() {
		// -1 marks a slot with no socket assigned.
		for(int i=0; i<2; i++) playerSocketID[i] = -1;
	}
	void SetPlayerSocketID(int Index, int SocketID) {
		playerSocketID[Index] = SocketID;
	}
	void ChangeCurGame(int NewGameType) {
		curGameType = NewGameType;
	}
	boolean isNetworkPlay; // true: network ; false: standalone
	boolean isHost; // true: host ; false: guest
	
	// saveData
	boolean	[]award = new boolean[Define.Award_Count]; 
	boolean	[]isNew = new boolean[Define.Award_Count];
	boolean	[]attri = new boolean[6];
	int	[]dayScore = new int[Define.TOTAL_DAY];
	int [] item = new int[Define.ITEM_COUNT];
	
	int totalLost;
	int dayComplete;
	int curDate;
	int curMoney;
	int sale;
	int tip;
	int bonus;
	int cash;
	int numServed;
	int numLost;

	/**
	 * Keeps only the best total for the current day. With sale 800, tip 150 and bonus 100 the
	 * total is 1050, which replaces a stored 900 but not a stored 1100. curDate must be below
	 * TOTAL_DAY.
	 */
	void assignDayScore() {
		if (this.sale+this.tip+this.bonus > dayScore[curDate])
			dayScore[curDate] = this.sale+this.tip+this.bonus;
	}
	int getDayScore(int index) {
		return dayScore[index];
	}
	void setAttri(int type, boolean value) {
		attri[type] = value;
	}
	boolean getAttri(int type) {
		return attri[type];
	}
	void setisNew(int type, boolean value) {
		isNew[type] = value;
	}
	boolean getisNew(int type) {
		return isNew[type];
	}
	/**
	 * Granting also flags the award as new for haveNewAward. Clearing an award leaves its isNew
	 * flag as it was.
	 */
	void setAward(int type, boolean value) {
		award[type] = value;
		if (value == true)
			isNew[type] = value;
	}
	boolean getAward(int type) {
		return award[type];
	}
	void setItem(int type, int value) {
		item[type] = value;
	}
	int getItem(int type) {
		return item[type];
	}
	
	/**
	 * Every one of the 30 days is tested against its own day's target, as the calendar does. With
	 * a target of 1000, that day's score must lie in 1000..1199.
	 */
	boolean allPassNormal() {
		for (int i=0; i<Define.TOTAL_DAY; i++) {
			if (dayScore[i] < Define.storyTarget[i]
				|| dayScore[i] >= Define.storyTarget[i]*1.2)
				return false;
		}
		return true;
	}
	/**
	 * Each day needs at least 1.2 times its target; with a target of 1000 that is 1200, the score
	 * allPassNormal rejects. So the two checks cannot both pass on the same scores.
	 */
	boolean allPassExpert() {
		for (int i=0; i<Define.TOTAL_DAY; i++) {
			if (dayScore[i] < Define.storyTarget[i]*1.2)
				return false;
		}
		return true;
	}
	/**
	 * Unlike assignDayScore, bonus is not counted: a sale of 700 and a tip of 300 meet a target of
	 * 1000.
	 */
	boolean checkPass() {
		return (sale+tip >= Define.storyTarget[curDate]);
	}
	/**
	 * Every item needs a count above zero; a single unused item fails the check.
	 */
	boolean tryAllItem() {
		for (int i=0; i<Define.ITEM_COUNT; i++) {
			if (item[i] <= 0)
				return false;
		}
		return true;
	}
	boolean haveNewAward() {
		for (int i=0; i<Define.Award_Count; i++) {
			if (isNew[i] == true)
				return true;
		}
		return false;
	}
	/**
	 * Awards already held are skipped by the empty branch below. Each other award is tested
	 * against conditions for its mode, and once granted it stays granted.
	 */
	void checkAward() {
		MainGameLogic mainGameLogic = MainGameLogic.sharedMainGameLogic();
		
		for  (int i=0; i<Define.Award_Count; i++) {
			
			if (mainGameLogic.getAward(i));
			else {
				switch (i) {
				// Granted when the current day passes while dayComplete is still 0.
				case 0:
					if (curMode == Define.GAME_MODE_STORY)
						if (dayComplete == 0)
							if (checkPass()) {
								setAward(i, true);
							}
					break;
				case 1:
					if (curMode == Define.GAME_MODE_STORY) {
						// Ten hires earn it, as the award's text says.
						if (item[Define.ITEM_SUSAN] >= 10) {
							setAward(i, true);
						}
					}
					break;
				case 2:
					if (curMode == Define.GAME_MODE_STORY) {
						if (item[Define.ITEM_MICHAEL] >= 10) {
							setAward(i, true);
						}
					}
					break;
				case 3:
					// Requires day index 29 and that day's target met.
					if (curMode == Define.GAME_MODE_STORY)
						if (curDate == 29)
							if (checkPass()) {
								setAward(i, true);
							}
					break;
				case 4:
					if (curMode == Define.GAME_MODE_STORY)
						if (curDate == 29)
							if (totalLost == 0) {
								setAward(i, true);
							}
					break;
				case 5:
					// Both of these need dayComplete of at least 29 and read every entry in
					// dayScore.
					if (curMode == Define.GAME_MODE_STORY)
						if (dayComplete >= 29)
							if (allPassNormal())
								setAward(i, true);
					break;
				case 6:
					if (curMode == Define.GAME_MODE_STORY)
						if (dayComplete >= 29)
							if (allPassExpert()) {
								setAward(i, true);
							}
					break;
				case 7:
					if (curMode == Define.GAME_MODE_STORY)
						if (tryAllItem()) {
							setAward(i, true);
						}
					break;
				case 8:
					if (curMode == Define.GAME_MODE_SURVIVAL)
						if (sale+tip+bonus >= 5000) {
							setAward(i, true);
						}
					break;
				case 9:
					if (curMode == Define.GAME_MODE_BARTENDER)
						if (sale+tip+bonus >= 200) {
							setAward(i, true);
						}
					break;
				// The fight and allure counts come from the shared bar logic, not from this
				// object's fields.
				case 10:
					if (curMode == Define.GAME_MODE_STORY)
						if (barLogic.fightCount >= 4) {
							setAward(i, true);
						}
					break;
				case 11:
					if (curMode == Define.GAME_MODE_STORY)
						if (barLogic.allureCount >= 4) {
							setAward(i, true);
						}
					break;
				case 12:
					// Any check made in bartender mode grants this award.
					if (curMode == Define.GAME_MODE_BARTENDER) {
						setAward(i, true);
					}
					break;
				default:
					break;
				}
			}
		}
	}
	
	/**
	 * cash is the score that gets ranked. The ranking type is curMode minus 2, so it follows the
	 * values of the mode constants. A rank below 8 opens the ranking screen for the active mode;
	 * any other rank returns to the main menu.
	 */
	void goMenuWithRanking() {
		int Score = cash;
		int Type = curMode-2;
		int rank = RankingLogic.sharedRankingLogic().ScoreInRanking(Score, Type);
		// Stored whether or not the score makes the ranking.
		RankingLogic.sharedRankingLogic().curScore = Score;
		if (rank < 8) {
			if (curMode == Define.GAME_MODE_SURVIVAL)
				barLogic.showRanking();
			else if (curMode == Define.GAME_MODE_BARTENDER)
				bartenderLogic.showRanking();
		} else {
			GameControl.sharedGameControl().ReplaceScene(GameControl.SceneType.MainMenuSceneType);
		}
	}
}
