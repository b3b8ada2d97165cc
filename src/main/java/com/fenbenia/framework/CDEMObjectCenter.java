/*
 * Lazily builds one shared DefinitionObjectManager for MObject, locking on the class so concurrent
 * first calls create a single instance.
 */
package com.fenbenia.framework;

public class CDEMObjectCenter extends DefinitionObjectManager<MObject> {
	private static CDEMObjectCenter _sharedMObjectCenter = null;
	
	public CDEMObjectCenter() {
		super(MObject.class);
	}
	
	public static CDEMObjectCenter sharedMObjectCenter(){
		synchronized(CDEMObjectCenter.class){
			if(_sharedMObjectCenter == null){
				_sharedMObjectCenter = new CDEMObjectCenter();
			}
			return _sharedMObjectCenter;
		}
	}
}
