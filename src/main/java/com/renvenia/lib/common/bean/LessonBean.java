/*
 * Holds one lesson row parsed from JSON by Gson, mixing several kinds of resource in one shape:
 * live and playback stream addresses, exam item group and grade, and attachment file data such as
 * size, MIME type and URL. It is a list item for a multi-item adapter but, unlike AttachmentBean
 * and Explain, is not a Realm object. Fields are private with plain getters and setters, and no
 * method derives one value from another.
 */
package com.renvenia.lib.common.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.annotations.SerializedName;

public class LessonBean implements MultiItemEntity {
    private String name;
    /**
     * These keys differ from the field names: course_teacher, started_at, ended_at, is_ended,
     * live_stream, playback_stream, orderpay_stream, resource_type, course_video_id, status_text,
     * exam_item_group_id, file_size, mime_type and attachment_id. Every other field uses its own
     * name as the key.
     */
    @SerializedName("course_teacher")
    private String teacher;
    private int pv;
    private int uv;
    /**
     * Start and end times stay as the raw strings received; no parsing happens here.
     */
    @SerializedName("started_at")
    private String startDate;
    @SerializedName("ended_at")
    private String endedDate;
    private int type;
    /**
     * liveIsEnd is an int read from is_ended, not a boolean, so callers compare the raw number.
     */
    @SerializedName("is_ended")
    private int liveIsEnd;
    /**
     * platform is an int here, while LiveCodeBean keeps its platform as a String.
     */
    private int platform;
    @SerializedName("live_stream")
    private String liveStream;
    @SerializedName("playback_stream")
    private String playbackStream;
    @SerializedName("orderpay_stream")
    private String orderPayStream;
    @SerializedName("resource_type")
    private int resourceType;
    @SerializedName("course_video_id")
    private int courseVideoId;
    /**
     * status and statusText come from separate keys, status and status_text, and this class does
     * not keep them in sync.
     */
    @SerializedName("status_text")
    private String statusText;
    private int amount;
    @SerializedName("exam_item_group_id")
    private int examItemGroupId;
    private int grade;
    /**
     * The file size is an int, capped at Integer.MAX_VALUE; a JSON number beyond int range makes
     * Gson fail the parse.
     */
    @SerializedName("file_size")
    private int fileSize;
    @SerializedName("mime_type")
    private String mimeType;
    private String url;
    private int status;
    @SerializedName("attachment_id")
    private int attachmentId;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTeacher() {
        return teacher;
    }

    public void setTeacher(String teacher) {
        this.teacher = teacher;
    }

    public int getPv() {
        return pv;
    }

    public void setPv(int pv) {
        this.pv = pv;
    }

    public int getUv() {
        return uv;
    }

    public void setUv(int uv) {
        this.uv = uv;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndedDate() {
        return endedDate;
    }

    public void setEndedDate(String endedDate) {
        this.endedDate = endedDate;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getLiveIsEnd() {
        return liveIsEnd;
    }

    public void setLiveIsEnd(int liveIsEnd) {
        this.liveIsEnd = liveIsEnd;
    }

    public int getPlatform() {
        return platform;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }

    public String getLiveStream() {
        return liveStream;
    }

    public void setLiveStream(String liveStream) {
        this.liveStream = liveStream;
    }

    public String getPlaybackStream() {
        return playbackStream;
    }

    public void setPlaybackStream(String playbackStream) {
        this.playbackStream = playbackStream;
    }

    public String getOrderPayStream() {
        return orderPayStream;
    }

    public void setOrderPayStream(String orderPayStream) {
        this.orderPayStream = orderPayStream;
    }

    public int getResourceType() {
        return resourceType;
    }

    public void setResourceType(int resourceType) {
        this.resourceType = resourceType;
    }

    public int getCourseVideoId() {
        return courseVideoId;
    }

    public void setCourseVideoId(int courseVideoId) {
        this.courseVideoId = courseVideoId;
    }

    public String getStatusText() {
        return statusText;
    }

    public void setStatusText(String statusText) {
        this.statusText = statusText;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public int getExamItemGroupId() {
        return examItemGroupId;
    }

    public void setExamItemGroupId(int examItemGroupId) {
        this.examItemGroupId = examItemGroupId;
    }

    public int getGrade() {
        return grade;
    }

    public void setGrade(int grade) {
        this.grade = grade;
    }

    public int getFileSize() {
        return fileSize;
    }

    public void setFileSize(int fileSize) {
        this.fileSize = fileSize;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getAttachmentId() {
        return attachmentId;
    }

    public void setAttachmentId(int attachmentId) {
        this.attachmentId = attachmentId;
    }

    /**
     * Always 1, giving every lesson the same view type; AttachmentBean uses 0 and Explain 6, so an
     * adapter can tell the three apart.
     */
    @Override
    public int getItemType() {
        return 1;
    }
}
