/*
 * Plain mutable holder for a channel id, caller and answer tokens, caller and answer uids, and
 * three minute limits: one overall and one for each side. It has no constructor or logic, so every
 * field stays null or 0 until its setter runs. Nothing checks that the caller and answer values
 * agree.
 */
package com.s.video.mature.entity;

public class ChannelInfo {
    private String chancelId;
    private String callerToken;
    private String answerToken;
    /**
     * The three limits are separate long values set independently; none is derived from the others
     * here.
     */
    private long maxMinutes;
    private long callerMaxMinutes;
    private long answerMaxMinutes;
    private int callerUid;
    private int answerUid;

    public String getChancelId() {
        return chancelId;
    }

    public void setChancelId(String chancelId) {
        this.chancelId = chancelId;
    }

    public String getCallerToken() {
        return callerToken;
    }

    public void setCallerToken(String callerToken) {
        this.callerToken = callerToken;
    }

    public String getAnswerToken() {
        return answerToken;
    }

    public void setAnswerToken(String answerToken) {
        this.answerToken = answerToken;
    }

    public long getMaxMinutes() {
        return maxMinutes;
    }

    public void setMaxMinutes(long maxMinutes) {
        this.maxMinutes = maxMinutes;
    }

    public long getCallerMaxMinutes() {
        return callerMaxMinutes;
    }

    public void setCallerMaxMinutes(long callerMaxMinutes) {
        this.callerMaxMinutes = callerMaxMinutes;
    }

    public long getAnswerMaxMinutes() {
        return answerMaxMinutes;
    }

    public void setAnswerMaxMinutes(long answerMaxMinutes) {
        this.answerMaxMinutes = answerMaxMinutes;
    }

    public int getCallerUid() {
        return callerUid;
    }

    public void setCallerUid(int callerUid) {
        this.callerUid = callerUid;
    }

    public int getAnswerUid() {
        return answerUid;
    }

    public void setAnswerUid(int answerUid) {
        this.answerUid = answerUid;
    }
}
