/*
 * Drives the game's scene flow from one shared instance. ReplaceScene records the target scene,
 * shows the progress bar and schedules replaceSceneCallback 0.3 s later; that callback builds the
 * scene in ReplaceNextScene, hands it to CCDirector and hides the bar. run queues the logo scene
 * and, 3 s later, startupMainMenu loads sounds, image definitions and the save on background
 * timers, then asks for the main menu 2 s after that. curActiveScene and nextActiveScene hold the
 * shown and the pending scene, and playerState decides whether pause and resume reach
 * MainGameLogic.
 */
package com.fenbenia.BarMania;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.fenbenia.framework.CDEFramework;
import com.fenbenia.framework.CDEImagesCenter;
import com.fenbenia.framework.DreamSkyLogic;
import com.fenbenia.framework.SoundMgr;

import java.util.Timer;
import java.util.TimerTask;

import org.cocos2d.actions.CCActionManager;
import org.cocos2d.actions.CCScheduler;
import org.cocos2d.actions.UpdateCallback;
import org.cocos2d.layers.CCScene;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.transitions.CCFadeTransition;
import org.cocos2d.types.ccColor3B;

public class GameControl {
	// Instance variable for singleton design pattern  
    static GameControl sharedGameControl = null;
    
    public static enum SceneType {
		NO_Scene, LogoSceneType, MainMenuSceneType, 
		MainGameSceneType, SaveSlotSceneType,
		BarSceneType, BartenderSceneType, MultiplaySceneType,
		HelpSceneType, StorySceneType, SelectStageSceneType, 
		GameOverSceneType, GameEndingSceneType, RankingSceneType, AwardSceneType
	}
    /**
     * Scene the director is showing, or NO_Scene before the first one; ReplaceNextScene uses
     * NO_Scene to choose runWithScene over a fade transition.
     */
    SceneType curActiveScene;
    /**
     * Scene waiting for replaceSceneCallback, or NO_Scene when none is pending; run() checks it so
     * that it does not restart startup while the logo is queued.
     */
    SceneType nextActiveScene;
    
    /**
     * Only the value 0 lets PauseGame and ResumeGame pause or resume the scheduler and
     * MainGameLogic.
     */
    int playerState;
    boolean isPaused;
    
    /**
     * Locking on the class makes the null check and the creation one step, so threads racing here
     * get the same instance.
     */
    public static GameControl sharedGameControl() {
        synchronized(GameControl.class) {
            if (sharedGameControl == null) {
                sharedGameControl = new GameControl();
            }
            return sharedGameControl;
        }
    }
    
    public static void purgeController() {
    	synchronized(GameControl.class) {
    		// Stops callbacks still scheduled for this instance, such as a pending
    		// replaceSceneCallback or the startup delays, so none of them fires after the instance
    		// is dropped.
    		CCScheduler.sharedScheduler().unscheduleAllSelectors(sharedGameControl);
    		sharedGameControl = null;
    	}
    }
    
    protected GameControl(){
    	synchronized (GameControl.class) {
    		curActiveScene = SceneType.NO_Scene;
    		nextActiveScene = SceneType.NO_Scene;
    		playerState = 0;
    		isPaused = false;
		}
    }
    
    void ReplaceScene(SceneType NextScene) {
    	// Asking for the scene already shown does nothing; the callback reads nextActiveScene only
    	// when it fires, so a newer request made within the 0.3 s replaces the older one.
    	if (curActiveScene != NextScene) {
    		boolean ReplaceScene = true;
    		if (ReplaceScene) {
    			nextActiveScene = NextScene;
    			// The logo scene is requested by run() at startup and gets no progress bar.
    			if (nextActiveScene != SceneType.LogoSceneType) {
    				StartLoadingAnimation();
    			}
    			// The change happens 0.3 s later on the cocos2d scheduler, not now;
    			// replaceSceneCallback removes itself on its first call, so it fires once.
    			CCScheduler.sharedScheduler().schedule(replaceSceneCallback, this, 0.3f, false);
    		}
    	}
    }
    
    public void ReplaceNextScene() {
    	CCScene NextScene = null;
    	// Types with no case here, MainGameSceneType and MultiplaySceneType among them, leave
    	// NextScene null, so neither scene field changes and only the progress bar is hidden.
    	switch (nextActiveScene) {
		case LogoSceneType:
			NextScene = new LogoScene();
			break;
		case MainMenuSceneType:
			NextScene = new MainMenuScene();
			break;
		case SaveSlotSceneType:
			NextScene = new SaveSlotScene();
			break;
		case BarSceneType:
			NextScene = new BarScene();
			break;
		case BartenderSceneType:
			NextScene = new BartenderScene();
			break;
		case HelpSceneType:
			NextScene = new HelpScene();
			break;
		case StorySceneType:
			NextScene = new StoryScene();
			break;
		
		case SelectStageSceneType:
			NextScene = new SelectStageScene();
			break;
		case GameOverSceneType:
			NextScene = new GameOverScene();
			break;
			
		case GameEndingSceneType:
			NextScene = new GameEndingScene();
			break;
			
		case RankingSceneType:
			NextScene = new RankingScene();
			break;
			
		case AwardSceneType:
			NextScene = new AwardScene();
			break;
			
		case NO_Scene:
		default:
			break;
		}
    	
    	if (NextScene != null) {
			// The director takes its very first scene through runWithScene; every later change is
			// a 1.0 s fade through black.
			if (curActiveScene == SceneType.NO_Scene) {
				CCDirector.sharedDirector().runWithScene(NextScene);
			} else {
				CCDirector.sharedDirector().replaceScene(CCFadeTransition.transition(1.0f, NextScene, ccColor3B.ccBLACK));
			}
            curActiveScene = nextActiveScene;
            nextActiveScene = SceneType.NO_Scene;
		}
        // The bar is hidden whether or not a scene was built.
        StopLoadingAnimation();
    }
    
    /**
     * isPaused ends up true only when playerState is 0; then the action manager's updates and
     * MainGameLogic are paused together.
     */
    void PauseGame() {
        isPaused = true;
        if (playerState == 0) {
        	CCScheduler.sharedScheduler().pause(CCActionManager.sharedManager());
            MainGameLogic.sharedMainGameLogic().PauseGame();
        } else {
            isPaused = false;
        }
    }
    
    /**
     * Clears isPaused in every case but resumes the action manager and MainGameLogic only when
     * playerState is 0, matching PauseGame.
     */
    void ResumeGame() {
        isPaused = false;
        if (playerState == 0) {
        	CCScheduler.sharedScheduler().resume(CCActionManager.sharedManager());
            MainGameLogic.sharedMainGameLogic().ResumeGame();
        }
    }
    
    /**
     * The view is looked up on the calling thread, but its visibility is set inside runOnUiThread
     * because Android views are changed on the UI thread.
     */
    void StartLoadingAnimation() {
    	Activity activity = CCDirector.sharedDirector().getActivity();
    	final ProgressBar pb = (ProgressBar)activity.findViewById(R.id.progressBar);
    	activity.runOnUiThread(new Runnable() {
            public void run() {
            	pb.setVisibility(View.VISIBLE);
            }
        });
    }
    
    void StopLoadingAnimation() {
    	Activity activity = CCDirector.sharedDirector().getActivity();
    	final ProgressBar pb = (ProgressBar)activity.findViewById(R.id.progressBar);
    	activity.runOnUiThread(new Runnable() {
            public void run() {
            	pb.setVisibility(View.GONE);
            }
        });
    }
    
    public void run() {
    	// Acts only while the director has no running scene and nothing is pending, so a repeat
    	// call after startup, or while the logo is queued, does nothing.
    	if (CCDirector.sharedDirector().getRunningScene() == null) {
    		// entry point of game
    		curActiveScene = SceneType.NO_Scene;
    		if (nextActiveScene == SceneType.NO_Scene) {
    			// Timeline from here: the logo shows at about 0.3 s, startupMainMenu runs at 3 s,
    			// the main menu is requested at 5 s and its fade starts at 5.3 s.
    			ReplaceScene(SceneType.LogoSceneType);    			
    			startup();
    		}
    	}
    }
    
    void startup() {
    	CCScheduler.sharedScheduler().schedule(new UpdateCallback() {
			
			@Override
			public void update(float d) {
				// Unscheduling inside update turns this repeating schedule into a one-shot.
				CCScheduler.sharedScheduler().unschedule(this, GameControl.this);
				startupMainMenu();
			}
		}, this, 3.0f, false);
    }
    
    /**
     * Sound, image definitions and the saved game load on three separate Timer threads at the same
     * time, so none of them may depend on another's result. Each timer ends its thread once its
     * task is done.
     */
    void startupMainMenu() {
        // Load sound resource
        Timer loadSoundTimer = new Timer();
        loadSoundTimer.schedule(new TimerTask() { 
            public void run() { 
            	SoundMgr.sharedSoundMgr().setMaxStreams(4);
            	SoundMgr.sharedSoundMgr().loadSoundsWithPath(CDEFramework.getContext().getString(R.string.path_se));
            	loadSoundTimer.cancel();
            }
        }, 0); 
        
        // Load image resource
        Timer loadImageTimer = new Timer();  
        loadImageTimer.schedule(new TimerTask() { 
            public void run() { 
            	CDEImagesCenter.sharedImagesCenter().loadDefinitionObjectsWithPath(
            			CDEFramework.getContext().getString(R.string.path_image_definitions));
            	loadImageTimer.cancel();
            } 
        }, 0); 
        
        // load game file
        Timer loadGameTimer = new Timer();  
        loadGameTimer.schedule(new TimerTask() { 
            public void run() { 
                SaveDataControl.sharedSaveDataControl().loadGame();
                loadGameTimer.cancel();
            } 
        }, 0);     
        
        // A fixed 2 s delay; nothing here waits for the three timer tasks, so the main menu can be
        // requested while they are still running.
        CCScheduler.sharedScheduler().schedule(new UpdateCallback() {
			
			@Override
			public void update(float d) {
				CCScheduler.sharedScheduler().unschedule(this, GameControl.this);
		        // initialization DreamSkyLogic object
				if (!DreamSkyLogic.sharedDreamSkyLogic().getIsInitialized()) {
					DreamSkyLogic.sharedDreamSkyLogic().initialize(CCDirector.sharedDirector().getActivity(), 
							"YOUR_APP_ID", "YOUR_APP_SECRET");
				}
				
				showMainMenu();
			}
		}, this, 2.0f, false);
	}
    
    /**
     * Shared one-shot callback behind every ReplaceScene: it first removes itself from the
     * scheduler, then performs the pending change.
     */
    UpdateCallback replaceSceneCallback = new UpdateCallback() {
		
		@Override
		public void update(float d) {
			CCScheduler.sharedScheduler().unschedule(this, GameControl.this);
			ReplaceNextScene();
		}
	};
    
    public void showMainMenu() {
    	ReplaceScene(SceneType.MainMenuSceneType);
    }
    
    /**
     * The EditText is returned at once, but setting the name, showing the layout and enabling and
     * focusing the field are posted to the UI thread and may not have happened yet when the caller
     * reads it.
     */
    public EditText showSignatureLayout(final String name) {
    	Activity activity = CCDirector.sharedDirector().getActivity();
    	final View signatureLayout = activity.findViewById(R.id.tableLayoutSignature);
    	final EditText et = (EditText)signatureLayout.findViewById(R.id.editTextEnterName);
    	activity.runOnUiThread(new Runnable() {
            public void run() {
            	et.setText(name);
            	signatureLayout.setVisibility(View.VISIBLE);
            	et.setEnabled(true);
            	et.requestFocus();
            }
        });

    	return et;
    }
    
    public void hideSignatureLayout() {
    	Activity activity = CCDirector.sharedDirector().getActivity();
    	final View signatureLayout = activity.findViewById(R.id.tableLayoutSignature);
    	activity.runOnUiThread(new Runnable() {
            public void run() {
            	signatureLayout.setVisibility(View.GONE);
            }
        });
    }
    
    /**
     * Releases only MainGameLogic's shared state; this controller stays until purgeController().
     */
    public void willTerminate() {
        MainGameLogic.purgeMainGameLogic();
    }
}
