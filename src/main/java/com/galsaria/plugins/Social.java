/*
 * Declares the online-service operations the game calls: score and daily uploads, achievements,
 * leaderboard screens, sign-in, shared-file transfer and publishing, and an init, update and
 * dispose lifecycle.
 */
package com.galsaria.plugins;

public interface Social {
    void uploadScore(int largest, int score, boolean b);
    void uploadAchievement(int minEnabled);
    void processInfo();
    void fetchFiles();
    String[] fetchFileList(String currentFolder);
    void downloadFile(String name);

    int getMaxHighscoreCount();
    String getHighScoreName(int i);
    int getHighScores(int i);

    /**
     * Score fetching is split across calls: in GooglePlay, getScores starts a request,
     * doneDownloadingScores reports when it has finished, and the count, name and score getters
     * then read the rows by index.
     */
    void getScores(int id);
    boolean doneDownloadingScores();
    boolean doneUploadingScore();

    void setDailyBoards(String id, String ids, String uuidz);

    void showLeaderboards();
    void loginSocial();
    String getUserName();
    String getPublishFileID();
    void showAchievements();
    boolean isLoggedIn();
    void updateSocial();
    void initSocial();
    boolean noLeaderboardFound();
    void disposeSocial();
    void uploadPartialAchievement(int idx, int steps, int finalstep);
    boolean isConnected();
    boolean completedPublish();
    void publishFile(String name,String desc,String filetype, String data, String placeid);
    void uploadFile(String name, byte[] data);
    void deleteFile(String name);

    void uploadDaily(int day, int score);

}
