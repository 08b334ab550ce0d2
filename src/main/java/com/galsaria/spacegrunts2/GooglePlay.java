/*
 * Connects the game's Social calls to Google Play Games through a GameHelper built in the
 * constructor. Sign-in and the platform screens run as Runnables on the activity's UI thread, and
 * each one checks again that Play services are available. Score, achievement and leaderboard calls
 * act only when services are available and the user is signed in, and they pick board or
 * achievement ids by index. getScores fills fixed 50-slot name and score arrays asynchronously,
 * and callers poll doneDownloadingScores before reading them through the getters.
 */
package com.galsaria.spacegrunts2;

import android.app.Activity;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.LeaderboardVariant;
import com.google.android.gms.games.leaderboard.Leaderboards;
import com.galsaria.plugins.Social;

import java.util.Iterator;

public class GooglePlay implements Social, GameHelper.GameHelperListener {
    public static final int CLIENT_GAMES=0x01;
    /**
     * Indexed by uploadAchievement's argument; there are 18 ids, so valid indexes are 0 to 17.
     */
    public static final String[] Achievements = {
            "CgkI2-TW8qcDEAIQAA",
            "CgkI2-TW8qcDEAIQAQ",
            "CgkI2-TW8qcDEAIQAg",
            "CgkI2-TW8qcDEAIQAw",
            "CgkI2-TW8qcDEAIQBA",
            "CgkI2-TW8qcDEAIQBQ",
            "CgkI2-TW8qcDEAIQBg",
            "CgkI2-TW8qcDEAIQBw",
            "CgkI2-TW8qcDEAIQCA",
            "CgkI2-TW8qcDEAIQCQ",
            "CgkI2-TW8qcDEAIQCg",
            "CgkI2-TW8qcDEAIQCw",
            "CgkI2-TW8qcDEAIQDA",
            "CgkI2-TW8qcDEAIQDg",
            "CgkI2-TW8qcDEAIQDw",
            "CgkI2-TW8qcDEAIQEA",
            "CgkI2-TW8qcDEAIQEQ",
            "CgkI2-TW8qcDEAIQEg"

    };

    public GameHelper mHelper;
    private Activity myParentActivity;

    /**
     * Indexed by uploadScore and getScores; getScores reads indexes below 5 as all-time boards and
     * 5 and above as daily, and entries 5, 6 and 7 hold the same id.
     */
    String[] LeaderBoardIDS={
            "CgkI2-TW8qcDEAIQEw",

            "CgkI2-TW8qcDEAIQFA",

            "CgkI2-TW8qcDEAIQFQ",

            "CgkI2-TW8qcDEAIQFg",

            "CgkI2-TW8qcDEAIQFw",

            "CgkI2-TW8qcDEAIQGA",

            "CgkI2-TW8qcDEAIQGA",

            "CgkI2-TW8qcDEAIQGA"
    };


    public GooglePlay(Activity a) {
        myParentActivity=a;
        // mRequestedClients is declared further down, but as an instance field initializer it is
        // already CLIENT_GAMES when this constructor body runs.
        mHelper=new GameHelper(this.myParentActivity, this.mRequestedClients);
        mHelper.enableDebugLog(false);
        // Passes this as the GameHelperListener, whose sign-in callbacks are implemented below.
        mHelper.setup(this);
    }

    final Runnable googlePlusStart=new Runnable() {
        @Override
        public void run() {
            // Checked again here because the runnable runs later, on the UI thread.
            if (servicesOk()) {
                mHelper.onStart(myParentActivity);
            }
        }
    };

    final Runnable googlePlusLogin=new Runnable() {
        @Override
        public void run() {
            if (servicesOk()) {
                mHelper.beginUserInitiatedSignIn();
            }
        }
    };


    final Runnable googlePlusLeaderboard=new Runnable() {
        @Override
        public void run() {
            if (servicesOk()) {
                myParentActivity.startActivityForResult(Games.Leaderboards.getAllLeaderboardsIntent(mHelper.getApiClient()), 5001);
            }
        }
    };

    final Runnable googlePlusAchievements=new Runnable() {
        @Override
        public void run() {
            if (servicesOk()) {
                myParentActivity.startActivityForResult(Games.Achievements.getAchievementsIntent(mHelper.getApiClient()), 5001);
            }
        }
    };

    private boolean servicesOk() {
        // Any result other than SUCCESS, such as services missing or needing an update, counts as
        // unavailable.
        int isAvailable = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(myParentActivity.getApplicationContext());
        if (isAvailable == ConnectionResult.SUCCESS) {
            return true;
        }
        return false;
    }

    public void disposeSocial() {
        // Pairs with the onStart call posted by initSocial.
        mHelper.onStop();
    }

    public void processInfo() {
    }

    public boolean noLeaderboardFound() {
        return false;
    }

    public boolean completedPublish() {
        return false;
    }

    private boolean downloadedScores=false;

    public void publishFile(String name,String desc,String filetype, String data, String userdata) {
    }

    private boolean uploadedScore=false;

    public void uploadFile(String name, byte[] data) {

    }

    public void uploadPartialAchievement(int ID, int current, int total) {
    }

    public void deleteFile(String name) {

    }

    public String[] fetchFileList(String valueOf) {

        return null;
    }

    public void downloadFile(String name) {

    }

    public boolean doneDownloadingScores() {
        return downloadedScores;
    }

    /**
     * There are 50 slots, more than the at most 15 rows getScores requests, so a full result fits.
     */
    public int[] newHighScores=new int[50];
    public String[] newHighScoreNames=new String[50];
    public int maxHighScores=0;


    public boolean doneUploadingScore() {
        return uploadedScore;
    }

    public void getScores(int leaderid) {
        if (servicesOk() && mHelper.isSignedIn()) {
            // Reset before the request so doneDownloadingScores stays false until the callback
            // succeeds; a null result or a non-OK status leaves it false.
            downloadedScores = false;
            PendingResult<Leaderboards.LoadScoresResult> loadScores = null;

            if (leaderid < 5) {
                loadScores = Games.Leaderboards.loadTopScores(mHelper.getApiClient(), LeaderBoardIDS[leaderid], LeaderboardVariant.TIME_SPAN_ALL_TIME, LeaderboardVariant.COLLECTION_PUBLIC, 15);
            } else {
                loadScores = Games.Leaderboards.loadTopScores(mHelper.getApiClient(), LeaderBoardIDS[leaderid], LeaderboardVariant.TIME_SPAN_DAILY, LeaderboardVariant.COLLECTION_PUBLIC, 15);
            }
            // Entries are blanked as soon as the request is issued, but maxHighScores keeps its
            // old value until a successful callback, so read the getters only after
            // doneDownloadingScores returns true.
            this.clearHighscores();

            loadScores.setResultCallback(new ResultCallback<Leaderboards.LoadScoresResult>() {
                @Override
                public void onResult(Leaderboards.LoadScoresResult scoreResult) {
                    // Runs when the request finishes, after getScores has already returned.
                    Globals.debug("onResultScores");
                    if (scoreResult == null) {
                        return;
                    }
                    Globals.debug("onResultScores statuscode:"+scoreResult.getStatus().getStatusCode());

                    if (scoreResult.getStatus().getStatusCode() == GamesStatusCodes.STATUS_OK) {
                        maxHighScores=0;

                        Iterator it =  scoreResult.getScores().iterator();
                        maxHighScores=0;
                        while (it.hasNext()) {
                            LeaderboardScore score= (LeaderboardScore) it.next();
                            newHighScoreNames[maxHighScores] = score.getScoreHolderDisplayName();
                            newHighScores[maxHighScores] = (int) score.getRawScore();
                            // Display names longer than 20 characters are cut to their first 20.
                            if (newHighScoreNames[maxHighScores].length()>20) {
                                newHighScoreNames[maxHighScores] =  newHighScoreNames[maxHighScores].substring(0, 20);
                            }

                            maxHighScores++;
                        }
                        downloadedScores = true;
                    }
                }
            });
        }
    }

    /**
     * Blanks each of the 50 slots to an empty name and a zero score.
     */
    public final void clearHighscores() {
        for (int idx=0;idx<50;idx++) {
            newHighScoreNames[idx]="";
            newHighScores[idx]=0;
        }
    }


    public boolean isConnected() {
        // Returns false instead of failing when no helper exists.
        if (this.mHelper != null) {
            return mHelper.isSignedIn();
        }
        return false;
    }

    public String getHighScoreName(int i) {
        return newHighScoreNames[i];
    }

    public int getHighScores(int i) {
        return newHighScores[i];

    }

    public int getMaxHighscoreCount() {
        return this.maxHighScores;

    }

    public String getUserName() {
        return null;
    }

    public String getPublishFileID() {
        return null;
    }

    public void initSocial() {
        myParentActivity.runOnUiThread(googlePlusStart);
    }

    public void loginSocial() {
        if (servicesOk()) {
            // Sign-in starts only when the user is not already signed in, so repeated calls do not
            // reopen the flow.
            if (!mHelper.isSignedIn()) {
                myParentActivity.runOnUiThread(googlePlusLogin);
            }
        }
    }


    public boolean isLoggedIn() {
        return mHelper.isSignedIn();
    }

    protected int mRequestedClients = CLIENT_GAMES;

    protected boolean mRelogin = false;


    public void uploadScore(int largest, int score, boolean b) {
        if (servicesOk() && mHelper.isSignedIn()) {
            Games.Leaderboards.submitScore(mHelper.getApiClient(), LeaderBoardIDS[largest], score);
            // Set as soon as the submit is issued; no result is awaited, so it means the request
            // was sent, not that it was accepted.
            uploadedScore=true;
        }
    }

    public void uploadDaily(int day, int score) {

        if (servicesOk() && mHelper.isSignedIn()) {

            // Daily scores always go to board index 5.
            Games.Leaderboards.submitScore(mHelper.getApiClient(), LeaderBoardIDS[5], score);
            uploadedScore=true;
        }
    }

    public void uploadAchievement(int minEnabled) {
        if (servicesOk() && mHelper.isSignedIn()) {
            Games.Achievements.unlock(mHelper.getApiClient(), Achievements[minEnabled]);
        }

    }


    public void showAchievements() {
        if (servicesOk() && mHelper.isSignedIn()) {
            myParentActivity.runOnUiThread(googlePlusAchievements);
        }
    }

    public void showLeaderboards() {
        if (servicesOk() && mHelper.isSignedIn()) {
            myParentActivity.runOnUiThread(googlePlusLeaderboard);
        }
    }



    public void updateSocial() {
    }


    @Override
    public void onSignInFailed() {

    }

    @Override
    public void onSignInSucceeded() {

    }

    public void setDailyBoards(String id, String ids, String uuidz) {
    }

    public void fetchFiles() {

    }
}
