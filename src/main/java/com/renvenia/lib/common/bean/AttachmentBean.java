/*
 * Represents an attachment with an id, a weight and a URL, stored as a Realm object and shown as
 * an item in a multi-item adapter list. Getters, setters and the three-argument constructor all
 * end at the realmGet$/realmSet$ accessors, which are the only code that touches the fields.
 */
package com.renvenia.lib.common.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;

public class AttachmentBean extends RealmObject implements MultiItemEntity {

    public AttachmentBean() {
    }

    public AttachmentBean(int attachmentId, int weight, String url) {
        realmSet$attachmentId(attachmentId);
        realmSet$weight(weight);
        realmSet$url(url);
    }

    /**
     * Read from and written to the JSON key attachment_id; weight and url use their own names as
     * keys.
     */
    @SerializedName("attachment_id")
    private int attachmentId;
    private int weight;
    private String url;

    public int getAttachmentId() {
        return realmGet$attachmentId();
    }

    public void setAttachmentId(int attachmentId) {
        realmSet$attachmentId(attachmentId);
    }

    public int getWeight() {
        return realmGet$weight();
    }

    public void setWeight(int weight) {
        realmSet$weight(weight);
    }

    public String getUrl() {
        return realmGet$url();
    }

    public void setUrl(String url) {
        realmSet$url(url);
    }

    /**
     * Always 0, so every attachment gets the same view type in a multi-item adapter; Explain uses
     * 6 and LessonBean 1.
     */
    @Override
    public int getItemType() {
        return 0;
    }

    @Override
    public String toString() {
        return "AttachmentBean{" +
                "attachmentId=" + realmGet$attachmentId() +
                ", weight=" + realmGet$weight() +
                ", url='" + realmGet$url() + '\'' +
                '}';
    }

    /**
     * Passes the three current values to the constructor; the url String is shared by reference,
     * which is harmless because strings are immutable.
     */
    public AttachmentBean copy() {
        return new AttachmentBean(realmGet$attachmentId(), realmGet$weight(), realmGet$url());
    }

    public int realmGet$attachmentId() {
        return attachmentId;
    }

    public String realmGet$url() {
        return url;
    }

    public int realmGet$weight() {
        return weight;
    }

    public void realmSet$attachmentId(int attachmentId) {
        this.attachmentId = attachmentId;
    }

    public void realmSet$url(String url) {
        this.url = url;
    }

    public void realmSet$weight(int weight) {
        this.weight = weight;
    }
}
