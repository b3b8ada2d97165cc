// Stand-in for the DreamSky game-community service (sign-in, leaderboards, dashboard), which is
// not available: it only records and logs what the game asks of it.
package com.fenbenia.framework;

import android.app.Activity;
import android.util.Log;

public class DreamSkyLogic {
	private static final String LOG_TAG = "DreamSkyLogic";
	private static DreamSkyLogic _sharedDreamSkyLogic = null;
	
	boolean isInitialized_ = false;
	String appId_;
	int lastSubmittedScore_;
	String lastLeaderboardId_;
	int submittedScoreCount_ = 0;
	int dashboardLaunchCount_ = 0;
	int leaderboardListLaunchCount_ = 0;
	int resumeCount_ = 0;
	
	public static DreamSkyLogic sharedDreamSkyLogic() {
		synchronized(DreamSkyLogic.class) {
			if (_sharedDreamSkyLogic == null) {
				_sharedDreamSkyLogic = new DreamSkyLogic();
			}
			return _sharedDreamSkyLogic;
		}
	}
	
	public boolean getIsInitialized() {
		return isInitialized_;
	}
	
	public void initialize(Activity activity, String appId, String secret) {
		appId_ = appId;
		isInitialized_ = true;
		Log.i(LOG_TAG, "initialize " + appId);
	}
	
	public void sumbitHighScore(int score, String leaderboardId) {
		lastSubmittedScore_ = score;
		lastLeaderboardId_ = leaderboardId;
		++submittedScoreCount_;
		Log.i(LOG_TAG, "submit high score " + score + " to " + leaderboardId);
	}
	
	public void launchDashboard() {
		++dashboardLaunchCount_;
		Log.i(LOG_TAG, "launch dashboard");
	}
	
	public void launchDashboardWithLeaderboardList() {
		++leaderboardListLaunchCount_;
		Log.i(LOG_TAG, "launch dashboard with leaderboard list");
	}
	
	public void onResume(Activity activity) {
		++resumeCount_;
		Log.i(LOG_TAG, "onResume");
	}
	
	/**
	 * Clears the shared instance, so the next sharedDreamSkyLogic starts uninitialised.
	 */
	public void onDestroy() {
		Log.i(LOG_TAG, "onDestroy");
		synchronized(DreamSkyLogic.class) {
			if (_sharedDreamSkyLogic == this) {
				_sharedDreamSkyLogic = null;
			}
		}
	}
	
	public String getAppId() {
		return appId_;
	}
	
	public int getLastSubmittedScore() {
		return lastSubmittedScore_;
	}
	
	public String getLastLeaderboardId() {
		return lastLeaderboardId_;
	}
	
	public int getSubmittedScoreCount() {
		return submittedScoreCount_;
	}
	
	public int getDashboardLaunchCount() {
		return dashboardLaunchCount_;
	}
	
	public int getLeaderboardListLaunchCount() {
		return leaderboardListLaunchCount_;
	}
	
	public int getResumeCount() {
		return resumeCount_;
	}
}
