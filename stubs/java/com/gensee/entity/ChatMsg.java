// Stand-in for the Gensee SDK's ChatMsg: one chat message of a live room or a replay.
package com.gensee.entity;

public class ChatMsg {
    private final String content;
    private final String richText;
    private final int chatType;
    private final String id;
    private String sender;
    private long timeStamp;
    private int senderRole;

    public ChatMsg(String content, String richText, int chatType, String id) {
        this.content = content;
        this.richText = richText;
        this.chatType = chatType;
        this.id = id;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    /** Set by the room when the message is sent: milliseconds since the epoch. */
    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    /** Set by the room when the message is sent: a RoleType value. */
    public void setSenderRole(int senderRole) {
        this.senderRole = senderRole;
    }

    public String getSender() {
        return sender;
    }

    public String getContent() {
        return content;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public int getSenderRole() {
        return senderRole;
    }
}
