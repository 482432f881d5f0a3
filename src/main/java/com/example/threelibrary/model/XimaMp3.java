/*
 * Holds one playable track of the play queue that TrStatic.cacheList hands on. Every field is a
 * plain get/set pair with no checks, so an unset number reads 0 and an unset string reads null.
 */
package com.example.threelibrary.model;

/**
 * One track of the play queue. playUrl64 is the address or local path to play, duration is
 * in seconds, mp3Type the collect type it came from.
 */
public class XimaMp3 {
    private String mId;
    private String title;
    private String playUrl64;
    /**
     * TimeFormatUtil.format turns this into display text: 3725 splits into 1 hour with 125 seconds
     * left, which is 2 minutes 5 seconds, giving "1:02:05".
     */
    private int duration;
    private String coverLarge;
    private String coverMiddle;
    private int playtimes;
    private String fromWhere;
    /**
     * An int that starts at 0 until setMp3Type runs.
     */
    private int mp3Type;

    public String getmId() {
        return mId;
    }

    public void setmId(String mId) {
        this.mId = mId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPlayUrl64() {
        return playUrl64;
    }

    public void setPlayUrl64(String playUrl64) {
        this.playUrl64 = playUrl64;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getCoverLarge() {
        return coverLarge;
    }

    public void setCoverLarge(String coverLarge) {
        this.coverLarge = coverLarge;
    }

    public String getCoverMiddle() {
        return coverMiddle;
    }

    public void setCoverMiddle(String coverMiddle) {
        this.coverMiddle = coverMiddle;
    }

    public int getPlaytimes() {
        return playtimes;
    }

    public void setPlaytimes(int playtimes) {
        this.playtimes = playtimes;
    }

    public String getFromWhere() {
        return fromWhere;
    }

    public void setFromWhere(String fromWhere) {
        this.fromWhere = fromWhere;
    }

    public int getMp3Type() {
        return mp3Type;
    }

    public void setMp3Type(int mp3Type) {
        this.mp3Type = mp3Type;
    }
}
