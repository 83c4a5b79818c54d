/*
 * Gson model of a course video in the trends list, with most snake_case keys mapped by
 * SerializedName. The setters let code change the status, status text, type and playback stream
 * after parsing, while the other fields stay as parsed.
 */
package com.renvenia.lib.common.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 动态(课程视频), with the same keys as LessonBean. type 1 live, 2 playback, 3 order pay, other
 * offline; status 1 not started, 2 starting soon, 3 live, 4 ended, 6 closed, -1 deleted
 * (status_text names each).
 */
public class TrendBean {
    @SerializedName("course_video_id")
    private int id;
    private String name;
    private int status;
    @SerializedName("status_text")
    private String statusText;
    private int type;
    /**
     * An int here, while TokenBean keeps its platform as a String.
     */
    private int platform;
    @SerializedName("live_stream")
    private String liveStream;
    @SerializedName("playback_stream")
    private String playbackStream;
    @SerializedName("orderpay_stream")
    private String orderpayStream;
    @SerializedName("started_at")
    private String start;
    @SerializedName("major_name")
    private String majorName;
    @SerializedName("series_name")
    private String seriesName;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Does not touch statusText, so the two can disagree unless both setters are called.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    public String getStatusText() {
        return statusText;
    }

    public void setStatusText(String statusText) {
        this.statusText = statusText;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getPlatform() {
        return platform;
    }

    public String getLiveStream() {
        return liveStream;
    }

    public String getPlaybackStream() {
        return playbackStream;
    }

    public void setPlaybackStream(String playbackStream) {
        this.playbackStream = playbackStream;
    }

    public String getOrderpayStream() {
        return orderpayStream;
    }

    public String getStart() {
        return start;
    }

    public String getMajorName() {
        return majorName;
    }

    public String getSeriesName() {
        return seriesName;
    }
}
