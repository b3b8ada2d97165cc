/*
 * Lazily builds one shared DefinitionObjectManager for MAnimation, locking on the class so
 * concurrent first calls create a single instance.
 */
package com.fenbenia.framework;

public class CDEMAnimationCenter extends DefinitionObjectManager<MAnimation>{
	private static CDEMAnimationCenter _sharedMAnimationCenter = null;
	
	public CDEMAnimationCenter() {
		super(MAnimation.class);
	}
	
	public static CDEMAnimationCenter sharedMAnimationCenter(){
		synchronized(CDEMAnimationCenter.class){
			if(_sharedMAnimationCenter == null){
				_sharedMAnimationCenter = new CDEMAnimationCenter();
			}
			return _sharedMAnimationCenter;
		}
	}
}
