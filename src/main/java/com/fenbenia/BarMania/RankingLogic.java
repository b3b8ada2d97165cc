/*
 * Keeps MAX_RANKING_TYPE top-score tables of MAX_NUM_RECORDS records each in memory, saved in
 * SharedPreferences. The lazily created singleton loads the tables when it is built and fills any
 * missing rows with default entries, so each table holds full rows. InsertRecord shifts a table
 * down from the new score's slot and then writes all tables back. Callers read rows with
 * GetRankNumber and find a score's slot with ScoreInRanking.
 */
package com.fenbenia.BarMania;

import android.content.Context;
import android.content.SharedPreferences;

import com.fenbenia.framework.CDEFramework;

public class RankingLogic {
	PlayerRecord[][] recordList;
	/**
	 * Rows held per type; loadRanking raises the count to MAX_NUM_RECORDS when fewer rows are
	 * stored.
	 */
	int[] numRecords;
	static final int MAX_RANKING_TYPE = 3;
	static final int MAX_NUM_RECORDS = 8;
	
	/**
	 * Read by RankingLayer.showWithSign; nothing in this class assigns it.
	 */
	int curScore;
	
	RankingLogic() {
		super();
		recordList = new PlayerRecord[MAX_RANKING_TYPE][MAX_NUM_RECORDS];
		numRecords = new int[MAX_RANKING_TYPE];
		
		for (int j = 0; j < MAX_RANKING_TYPE; j++) {
			for (int i = 0; i < MAX_NUM_RECORDS; i++) {
				this.recordList[j][i] = new PlayerRecord();
			}
			this.numRecords[j] = 0;
		}
		
		loadRanking();
	}

	static RankingLogic sharedRankingLogic = null;	
    public static RankingLogic sharedRankingLogic() {
		// The lock makes first creation happen only once across threads.
		synchronized (RankingLogic.class) {
			if (sharedRankingLogic == null)
				sharedRankingLogic = new RankingLogic();
			return sharedRankingLogic;
		}
    }
    
    /**
     * Changes names and scores in memory only: nothing is saved and numRecords is left as it was.
     * Every type gets scores 1000, 900 and so on down to 300.
     */
    void resetRanking() {
    	for (int j = 0; j < MAX_RANKING_TYPE; j++) {
			for (int i = 0; i < MAX_NUM_RECORDS; i++) {
				this.recordList[j][i]._score = 1000 - i * 100;
				this.recordList[j][i]._name = new String("ACE");
			}
		}
    }
    
    void saveRanking() {
    	Context context = CDEFramework.getContext();
		String name = context.getString(R.string.preferences_name);
		
		SharedPreferences sharedPreferences = 
				context.getSharedPreferences(name, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		
		for (int j = 0; j < MAX_RANKING_TYPE; j++) {
			for (int i = 0; i < this.numRecords[j]; i++) {
				// Keys are built from type j and a two-digit row index, so, for example, the score
				// of type 1, row 3 is stored under RANK_1_SCORE_03.
				String tmpString = String.format("RANK_%d_SCORE_%02d", j, i);
				editor.putInt(tmpString, this.recordList[j][i]._score);
			}
			
			for (int i = 0; i < this.numRecords[j]; i++) {
				String tmpString = String.format("RANK_%d_NAME_%02d", j, i);
				editor.putString(tmpString, this.recordList[j][i]._name);
			}
			
			String tempString = String.format("RANK_%d_Record", j);
			editor.putInt(tempString, this.numRecords[j]);
		}
		
		// commit writes the changes synchronously before returning.
		editor.commit();
    }
    
    void loadRanking() {
    	Context context = CDEFramework.getContext();
		String name = context.getString(R.string.preferences_name);
		
		SharedPreferences sharedPreferences = 
				context.getSharedPreferences(name, Context.MODE_PRIVATE);
		
		for (int j = 0; j < MAX_RANKING_TYPE; j++) {
			String tempString = String.format("RANK_%d_Record", j);
			// A missing count reads as 0, so a fresh install gets only default rows.
			this.numRecords[j] = sharedPreferences.getInt(tempString, 0);
		
			for (int i = 0; i < this.numRecords[j]; i++) {
				String tmpString = String.format("RANK_%d_SCORE_%02d", j, i);
				this.recordList[j][i]._score = sharedPreferences.getInt(tmpString, 0);
			}
			
			for (int i = 0; i < this.numRecords[j]; i++) {
				String tmpString = String.format("RANK_%d_NAME_%02d", j, i);
				this.recordList[j][i]._name = sharedPreferences.getString(tmpString, "ACE");
			}
			
			// Default rows are named ACE, with scores starting at 1000 in steps of 100 for type 0,
			// 200 in steps of 20 for type 1 (ending at 60), and 500 in steps of 50 for type 2
			// (ending at 150).
			if (this.numRecords[j] < MAX_NUM_RECORDS) {
				for (int i = this.numRecords[j]; i < MAX_NUM_RECORDS; i++) {
					if (j == 0)
						this.recordList[j][i]._score = 1000 - i * 100;
					else if (j == 1)
						this.recordList[j][i]._score = 200 - i * 20;
					else if (j == 2)
						this.recordList[j][i]._score = 500 - i * 50;
					else
						this.recordList[j][i]._score = 1000 - i * 100;
					
					this.recordList[j][i]._name = new String("ACE");
				}
				
				// The count is then set to full, so the next save writes every row, defaults
				// included.
				this.numRecords[j] = MAX_NUM_RECORDS;
			}
		}
    }
    
    PlayerRecord GetRankNumber(int position, int Type) {
    	// No bounds check is made; position must be 0 to 7 and Type must be 0 to 2.
    	return recordList[Type][position];
    }
    
    int ScoreInRanking(int score, int Type) {
    	// return the position this score will be inserted in
    	
		for (int i = 0; i < this.numRecords[Type]; i++) {
			// A strictly greater score is required, so a tie is placed below the existing equal
			// score. For example, with scores 1000, 900 and 800, a score of 900 returns 2.
			if (score > this.recordList[Type][i]._score) {
				return i;
			} 
		}
		
		// When no stored score is lower, the slot after the last row is returned.
		return this.numRecords[Type];
    }
    
    void InsertRecord(String name, int score, int Type) {
    	int rank = ScoreInRanking(score, Type);
    	if (rank < MAX_NUM_RECORDS) {
    		PlayerRecord newRecord = new PlayerRecord();
    		newRecord._name = new String(name);
    		newRecord._score = score;
    		
    		PlayerRecord tmpRecord = newRecord;
    		// Shifts the rows down one place from rank; the last record is dropped. For example,
    		// with rank 5, the new record goes to row 5, old row 5 moves to 6, old row 6 moves to
    		// 7, and old row 7 is discarded.
    		for (int i = rank; i < MAX_NUM_RECORDS; i++) {
    			PlayerRecord localTmp = this.recordList[Type][i];
    			this.recordList[Type][i] = tmpRecord;
    			tmpRecord = localTmp;
    		}
    		
    		// Each insert writes all the tables back to storage.
    		saveRanking();
    	}
    }
}
