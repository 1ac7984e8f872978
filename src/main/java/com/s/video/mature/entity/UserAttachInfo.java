/*
 * Plain holder for five int values: three coin counts, a video chat coin count and a break period
 * time. It has no constructor, so all five start at 0 until set. Nothing here links them; for
 * example, coins is not computed from freeCoins or shareCoins.
 */
package com.s.video.mature.entity;

public class UserAttachInfo {
    private int freeCoins;
    private int shareCoins;
    private int coins;
    private int breakPeriodTime;
    private int videoChatCoins;

    public int getFreeCoins() {
        return freeCoins;
    }

    public void setFreeCoins(int freeCoins) {
        this.freeCoins = freeCoins;
    }

    public int getShareCoins() {
        return shareCoins;
    }

    public void setShareCoins(int shareCoins) {
        this.shareCoins = shareCoins;
    }

    public int getCoins() {
        return coins;
    }

    public void setCoins(int coins) {
        this.coins = coins;
    }

    public int getBreakPeriodTime() {
        return breakPeriodTime;
    }

    public void setBreakPeriodTime(int breakPeriodTime) {
        this.breakPeriodTime = breakPeriodTime;
    }

    public int getVideoChatCoins() {
        return videoChatCoins;
    }

    public void setVideoChatCoins(int videoChatCoins) {
        this.videoChatCoins = videoChatCoins;
    }

}
