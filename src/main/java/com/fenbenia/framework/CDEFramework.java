/*
 * A base Activity that builds a GL surface, hands it to the shared cocos2d director in onCreate,
 * and forwards pause, resume and destroy to that director. The surface fills the display, or, when
 * a projected size was set before onCreate, the largest centered rect with that size's aspect
 * ratio; the content scale maps projected width onto surface width. onCreate also stores the
 * application context in a static field, which getSoftwareVersion, isDebuggable and other classes
 * read later. On resume under the lock screen, the director's resume is postponed until the
 * user-present broadcast arrives.
 */
package com.fenbenia.framework;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.opengl.CCGLSurfaceView;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;

public class CDEFramework extends Activity {
	private CCGLSurfaceView mGLSurfaceView; 
	/**
	 * This is null until onCreate runs. Any static accessor that reads it before then fails.
	 */
	private static Context CONTEXT;
	
	boolean isLandscape; 
	/**
	 * Projected width divided by surface width; it is 1 when no projected size is set.
	 */
	float contentScaleFactor = 1.0f;
	/**
	 * Only read by createGLSurface, so it must be set before onCreate, for example in a subclass
	 * before calling super.onCreate.
	 */
	CGSize projectedSize = null;
	// Waits for the user after a resume under the lock screen; onPause unregisters it.
	private BroadcastReceiver userPresentReceiver;
	public void setProjectedSize(CGSize projectedSize) {
		this.projectedSize = projectedSize;
	}
	
	protected void createGLSurface(){
		CGRect AppFrameRect;
		if (projectedSize!=null) {
			// Example: projected 480x320 gives a ratio of 1.5. On an 800x480 display, the rect is
			// 720x480 at x offset 40, and the scale is 480/720, about 0.667.
			float targetRatio = projectedSize.width / projectedSize.height;
			AppFrameRect = getAppFrameRect(targetRatio);
			contentScaleFactor = projectedSize.width / AppFrameRect.size.width;
		}
		else {
			AppFrameRect = getAppFrameRect();
			contentScaleFactor = 1.0f;
		}
		
		mGLSurfaceView = new CDESurfaceView(this, AppFrameRect.size);

		// Orientation follows the surface rect's shape, not the device's reported orientation.
		isLandscape = (AppFrameRect.size.width > AppFrameRect.size.height);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		createGLSurface();
		
		// This must come before isDebuggable below, which reads CONTEXT.
		CONTEXT = this.getApplicationContext();
		
		// attach the OpenGL view to the director
		CCDirector director = CCDirector.sharedDirector();
		director.setOpenGLView(mGLSurfaceView);
		
		director.setLandscape(isLandscape);
		director.setDisplayFPS(isDebuggable());
		
		// Frame interval in seconds, roughly 1/60.
		director.setAnimationInterval(0.01666666753590107);
		director.setContentScaleFactor(contentScaleFactor);
	}
	
    public static Context getContext() {
		return CONTEXT;
	}

	private CGRect getAppFrameRect() {
		final WindowManager wm = this.getWindowManager();
		return CGRect.make(0, 0, wm.getDefaultDisplay().getWidth(), wm.getDefaultDisplay().getHeight());
	}
	
	// largest centered rect of the given aspect ratio that fits the display
	private CGRect getAppFrameRect(float targetRatio) {
		final WindowManager wm = this.getWindowManager();
		CGSize fullSize = CGSize.make(wm.getDefaultDisplay().getWidth(), wm.getDefaultDisplay().getHeight());
		float currentRatio = fullSize.width / fullSize.height;
		CGSize safeSize = CGSize.make(fullSize.width, fullSize.height);
		CGPoint offset = CGPoint.make(0, 0);
		if(currentRatio > targetRatio) {
			safeSize.width = fullSize.height * targetRatio; 
			offset.x = (fullSize.width - safeSize.width) / 2;
		}
		else if(currentRatio < targetRatio){
			safeSize.height = fullSize.width / targetRatio; 
			offset.y = (fullSize.height - safeSize.height) / 2;
		}
		return CGRect.make(offset, safeSize);
	}
	
	
	/**
	 * Returns an empty string if the package lookup fails.
	 */
	public static String getSoftwareVersion() {
	    String sSoftwareVersion = "";  
	    try {
		    PackageInfo info = CONTEXT.getPackageManager().getPackageInfo(CONTEXT.getPackageName(), 0);
		    sSoftwareVersion = info.versionName;  
			} catch (PackageManager.NameNotFoundException e) {      
				Log.e(CONTEXT.getClass().getSimpleName(), "Package name not found", e);  
			}  
	    return sSoftwareVersion;
	}
	
	public boolean isDebuggable() {
		int result = 0;
		try {
			PackageInfo info = CONTEXT.getPackageManager().getPackageInfo(CONTEXT.getPackageName(), 0); 
			result = info.applicationInfo.flags;  
		} catch (PackageManager.NameNotFoundException e) {      
			Log.e(CONTEXT.getClass().getSimpleName(), "Package name not found", e);
			e.printStackTrace();
		}
	    // On lookup failure, result stays 0, so this returns false.
	    return (0 != (result & ApplicationInfo.FLAG_DEBUGGABLE));
	}
	
	public boolean isInKeyguardRestrictedInputMode() {
		KeyguardManager keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
		return keyguardManager.inKeyguardRestrictedInputMode();
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onPause() {
		super.onPause();
		// This removes a receiver still waiting from the last resume, so it cannot resume the
		// director after this pause.
		if (userPresentReceiver != null) {
			unregisterReceiver(userPresentReceiver);
			userPresentReceiver = null;
		}
		CCDirector.sharedDirector().onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		// While the lock screen is up, resuming waits for the user-present broadcast; the receiver
		// unregisters itself after the first one, or at the next pause.
		if (isInKeyguardRestrictedInputMode()) {
			// The receiver is kept in the field so onPause can unregister it if the user never
			// unlocks.
			registerReceiver(userPresentReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					CCDirector.sharedDirector().onResume();
					CDEFramework.this.unregisterReceiver(this);
					userPresentReceiver = null;
				}
			}, new IntentFilter(Intent.ACTION_USER_PRESENT));
			return;
		}
		CCDirector.sharedDirector().onResume();
	}
	
	@Override
	public void onDestroy() {
		// The director is ended before the Activity's own teardown.
		CCDirector.sharedDirector().end();
		super.onDestroy();
	}

	public CCGLSurfaceView getGLSurfaceView() {
		return mGLSurfaceView;
	}
}
