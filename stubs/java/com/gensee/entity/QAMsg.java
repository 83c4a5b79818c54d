// Stand-in for the Gensee SDK's QAMsg: a question of a room with its answer, if any.
package com.gensee.entity;

public class QAMsg {
    private String questOwnerName;
    private long questTimgstamp;
    private String question;
    private String answer;
    private String answerOwner;
    private long answerTimestamp;

    public String getQuestOwnerName() {
        return questOwnerName;
    }

    public long getQuestTimgstamp() {
        return questTimgstamp;
    }

    public String getQuestion() {
        return question;
    }

    public String getAnswer() {
        return answer;
    }

    public String getAnswerOwner() {
        return answerOwner;
    }

    public long getAnswerTimestamp() {
        return answerTimestamp;
    }
}
