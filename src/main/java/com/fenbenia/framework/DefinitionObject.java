package com.fenbenia.framework;

/**
 * An object read from one row of a definition file. DefinitionObjectManager builds it with the
 * no-argument constructor, calls definitionObjectDidInit, hands it the row's Key=Value cells joined
 * by "\n", and reports each child row once that child is complete.
 */
public class DefinitionObject {
	/**
	 * These hooks are package-private, so only classes in this package can override them.
	 */
	void definitionObjectDidInit() {
	}
	
	void definitionObjectDidReceiveString(String definitionText) {
	}
	
	/**
	 * Called on the parent once per child, in the order the children complete.
	 */
	void childDefinitionObjectDidFinishParsing(DefinitionObject childObject) {
	}
	
	/**
	 * The key a top-level object is stored under; objects that are only children keep null.
	 */
	public String getKey() {
		return null;
	}
}
