/*
 * Holds one ranking entry, a player name and a score.
 */
package com.fenbenia.BarMania;

public class PlayerRecord {
	String _name;
	int _score;

	public PlayerRecord() {
		
	}
}
