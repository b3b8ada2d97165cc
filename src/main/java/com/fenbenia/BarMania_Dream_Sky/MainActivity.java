/*
 * Hosts the game in a fullscreen window that keeps the screen on, places the framework's GL
 * surface inside the inflated layout, and starts the game controller. The lifecycle callbacks
 * drive shared singletons. Pausing saves the game and pauses sound. Resuming restarts sound and
 * DreamSkyLogic, and waits for unlock if the lock screen is up. Destroying tears them down.
 * Pressing back opens a confirmation dialog, and confirming saves and ends the process.
 */
package com.fenbenia.BarMania_Dream_Sky;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.fenbenia.BarMania.GameControl;
import com.fenbenia.BarMania.SaveDataControl;
import com.fenbenia.framework.CDEFramework;
import com.fenbenia.framework.DreamSkyLogic;
import com.fenbenia.framework.SoundMgr;

import org.cocos2d.types.CGSize;

public class MainActivity extends CDEFramework {
	// Waits for the user after a resume under the lock screen; onPause unregisters it.
	private BroadcastReceiver soundResumeReceiver;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// Fixes the game's design resolution at 480 by 320 before the framework's own onCreate
		// runs.
		setProjectedSize(CGSize.make(480, 320));
		super.onCreate(savedInstanceState);

		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.main, null);
		final ViewGroup cameraFrame = (ViewGroup) view.findViewById(R.id.glLayout);
		// The framework's GL surface is centred in the glLayout frame at its wrapped size.
		cameraFrame.addView(getGLSurfaceView(),new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

		setContentView(view);

		// The game starts only after the content view holding the GL surface is in place.
		GameControl.sharedGameControl().run();
	}
	

	@Override
	public void onPause() {
		// Saving on every pause keeps progress if the process is later killed in the background.
		SaveDataControl.sharedSaveDataControl().saveGame();
		SoundMgr.sharedSoundMgr().onPause();
		// The receiver is still registered here only if the user never unlocked after the last
		// resume. Dropping it stops a late unlock from resuming sound while the activity is
		// paused.
		if (soundResumeReceiver != null) {
			unregisterReceiver(soundResumeReceiver);
			soundResumeReceiver = null;
		}
		super.onPause();

	}

	@Override
	public void onResume() {
		super.onResume();
		// Input stays blocked while the keyguard is up, so sound and DreamSkyLogic resume only
		// once ACTION_USER_PRESENT arrives; the receiver unregisters itself so it fires once, or
		// goes at the next pause.
		if (isInKeyguardRestrictedInputMode()) {
			this.registerReceiver(soundResumeReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					SoundMgr.sharedSoundMgr().onResume();
					DreamSkyLogic.sharedDreamSkyLogic().onResume(MainActivity.this);
					unregisterReceiver(this);
					soundResumeReceiver = null;
				}
			}, new IntentFilter(Intent.ACTION_USER_PRESENT));
		} else {
			SoundMgr.sharedSoundMgr().onResume();
			DreamSkyLogic.sharedDreamSkyLogic().onResume(MainActivity.this);
		}
	}

	@Override
	public void onDestroy() {

		// DreamSkyLogic is shut down before the framework's onDestroy, and sound and GameControl
		// are shut down after it.
		DreamSkyLogic.sharedDreamSkyLogic().onDestroy();
		super.onDestroy();
		SoundMgr.sharedSoundMgr().stopBGM();
		SoundMgr.sharedSoundMgr().onDestroy();
		GameControl.sharedGameControl().willTerminate();
		// Purging comes after willTerminate, so the controller gets its termination call before it
		// is discarded.
		GameControl.purgeController();
	}

	@Override
	public void onBackPressed() {
		final Activity activity = this;
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				final AlertDialog.Builder alertDialog = new AlertDialog.Builder(
						activity);
				// The dialog can't be cancelled, so only its yes and no buttons close it.
				alertDialog.setMessage(activity.getString(R.string.prompt_quit))
						.setCancelable(false)
						.setPositiveButton(
								activity.getString(R.string.prompt_quit_yes),
								new DialogInterface.OnClickListener() {
									public void onClick(
											final DialogInterface dialog,
											final int id) {
										exit();
									}
								})
						.setNegativeButton(
								activity.getString(R.string.prompt_quit_no),
								new DialogInterface.OnClickListener() {
									public void onClick(
											final DialogInterface dialog,
											final int id) {
										dialog.cancel();
									}
								});
				final AlertDialog alert = alertDialog.create();
				alert.show();
			}
		});
	}

	/**
	 * Saves again because System.exit ends the process at once, and the remaining lifecycle
	 * callbacks, including onPause, may not run.
	 */
	void exit() {
		SaveDataControl.sharedSaveDataControl().saveGame();
		System.exit(0);
	}
}
