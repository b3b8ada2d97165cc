/*
 * Holds a player's name; ResetInfo stores a new String copy of the given name.
 */
package com.fenbenia.BarMania;

public class GamePlayerInfo {
	String name;

	public void ResetInfo(String _name, int headIdx, boolean isLocalPlayer)
    {   
		name = new String(_name);
    }
}
