/*
 * Builds an animation from definition text: the AnimationID line sets uniqueID, which getKey
 * returns as the key. Each MFrame child reported as parsed is appended to frames in report order,
 * and other children are ignored. frames is created in definitionObjectDidInit, so that hook must
 * run before any child arrives.
 */
package com.fenbenia.framework;

import java.util.ArrayList;

public class MAnimation extends DefinitionObject {

	// Ower Property
	public String uniqueID;
	public ArrayList<MFrame> frames;
	

	@Override
	void definitionObjectDidInit() {
		super.definitionObjectDidInit();

		frames = new ArrayList<MFrame>();
		
	}
	
	@Override
	void definitionObjectDidReceiveString(String DefinitionText) {
		super.definitionObjectDidReceiveString(DefinitionText);
		
		String[] lines;
		// Each line holds "key=value"; a line without a value reads as empty, and anything after a
		// second '=' is dropped.
		lines = DefinitionText.split("\n");
		
		for (String var : lines) {
			String[] vars = var.split("=");
			String key = vars[0];
			String value = vars.length > 1 ? vars[1] : "";
			
			// A later AnimationID line overwrites an earlier one; without any, uniqueID and the
			// key stay null.
			if (key.compareTo("AnimationID") == 0) {
				uniqueID = value;
			} 
		}
	}
	
	@Override
	public String getKey()
	{
		return uniqueID;
	}
	
	@Override
	void childDefinitionObjectDidFinishParsing(DefinitionObject childObject) {
		super.childDefinitionObjectDidFinishParsing(childObject);
		
		if (childObject instanceof MFrame) {
			MFrame frame = (MFrame)childObject;
			frames.add(frame);
		} 
    }
	
}
