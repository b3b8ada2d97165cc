/*
 * Keeps one numbered save slot in the app's private SharedPreferences under keys built from the
 * two-digit slot index, so index 4 gives "Slot04_HaveSave". save() copies progress and money from
 * the shared MainGameLogic into the fields and the preferences, and load() reads them back into
 * the fields. create() and clear() change only the in-memory state until the next save(). Slots
 * with index 3 or more store tip and sale apart and show their sum as cash; lower slots store cash
 * directly.
 */
package com.fenbenia.BarMania;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.format.DateFormat;

import com.fenbenia.framework.CDEFramework;

import java.util.Calendar;
import java.util.Date;

public class GameSaveSlot {
	/**
	 * Sets the key prefix and, from 3 upward, the tip-and-sale money format.
	 */
	int index;
	boolean haveSaved = false;
	
	/**
	 * Time of the last save, formatted for display; save() and load() both set it.
	 */
	CharSequence dateStr;
	int dayComplete;
	int cash;
	
    GameSaveSlot(int Index){    	
        index = Index;
    }

    void save(){
    	Context context = CDEFramework.getContext();
    	SharedPreferences settings = context.getSharedPreferences(context.getString(R.string.preferences_name), Context.MODE_PRIVATE);
        SharedPreferences.Editor preferencesEditor = settings.edit();
        
        // The flag is written even when haveSaved is false, and the other keys only when it is
        // true, so an emptied slot keeps its old values in storage.
        String tmp = String.format("Slot%02d_HaveSave", index);
        preferencesEditor.putBoolean(tmp, haveSaved);
        
        if (haveSaved) {
        	// save date string
        	long currentTime = Calendar.getInstance().getTimeInMillis();
        	// Stored as epoch milliseconds and formatted into dateStr in the same step, so the
        	// field matches what was written.
        	tmp = String.format("Slot%02d_DateStr", index);
        	preferencesEditor.putLong(tmp, currentTime);
        	
        	dateStr = DateFormat.format("yyyy-MM-dd HH:mm:ss", new Date(currentTime));
        	
        	// complete stage
        	dayComplete = MainGameLogic.sharedMainGameLogic().dayComplete;
        	tmp = String.format("Slot%02d_dayComplete", index);
        	preferencesEditor.putInt(tmp, dayComplete);
                	
        	// save money
        	if (index >= 3) {
            	// tip
        		int tip = MainGameLogic.sharedMainGameLogic().tip;
            	tmp = String.format("Slot%02d_tip", index);
            	preferencesEditor.putInt(tmp, tip);
            	
            	// sale
            	int sale = MainGameLogic.sharedMainGameLogic().sale;
            	tmp = String.format("Slot%02d_sale", index);
            	preferencesEditor.putInt(tmp, sale);
            	
            	// Example: tip 120 and sale 380 are stored as two keys and give cash 500.
            	cash= tip + sale;
        	} else {
        		// save money
        		cash = MainGameLogic.sharedMainGameLogic().cash;
            	tmp = String.format("Slot%02d_cash", index);
            	preferencesEditor.putInt(tmp, cash);
        	}
        }
        
        // commit() writes synchronously, so the values are stored when save() returns.
        preferencesEditor.commit();
    }

    void load(){
    	Context context = CDEFramework.getContext();
    	SharedPreferences settings = context.getSharedPreferences(context.getString(R.string.preferences_name), Context.MODE_PRIVATE);
    	String tmp = String.format("Slot%02d_HaveSave", index);
    	// Missing keys read as false or 0, so a slot that was never saved loads with no save, day
    	// 0 and cash 0.
    	haveSaved = settings.getBoolean(tmp, false);
    	
        // load date string
    	tmp = String.format("Slot%02d_DateStr", index);
    	// With no stored time this is 0, the 1970 epoch instant, so dateStr still gets a value.
    	long datetime = settings.getLong(tmp, 0);
    	// "HH" is the 24-hour clock, so 14:05 and 02:05 read apart.
    	dateStr = DateFormat.format("yyyy-MM-dd HH:mm:ss", new Date(datetime));

        // complete stage
        tmp = String.format("Slot%02d_dayComplete", index);
        dayComplete = settings.getInt(tmp, 0);
        
        // load money
    	if (index >= 3) {
        	// tip
        	tmp = String.format("Slot%02d_tip", index);
        	int tip = settings.getInt(tmp, 0);
        	
        	// sale
        	tmp = String.format("Slot%02d_sale", index);
        	int sale = settings.getInt(tmp, 0);
        	
        	// Like save(), cash is rebuilt from the two stored parts rather than read from a cash
        	// key.
        	cash= tip + sale;
    	} else {
    		// load money
        	tmp = String.format("Slot%02d_cash", index);
        	cash = settings.getInt(tmp, 0);
    	}
    }

    void clear(){
    	// Only the flag changes; a following save() writes HaveSave as false and leaves the slot's
    	// other keys in place.
    	haveSaved = false;
    }
    
    void create() {
    	// Marks the slot used with zero progress in memory; save() later overwrites dayComplete
    	// and cash from MainGameLogic.
    	haveSaved = true;
    	
    	dayComplete = 0;
    	cash = 0;
    }
}
