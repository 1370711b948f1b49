/*
 * Holder filled from the question JSON. Serializable lets a whole item go into an Intent extra.
 * Everything except whoQuestionStatus is read-only once Gson has set it.
 */
package com.dx.fmdd.bean;

import java.io.Serializable;

/**
 * One help request of the question lists. imgsUrl joins image paths with "::"; empty strings stand for no video and
 * no images.
 */
public class MyQuestionItemBean implements Serializable
{
    /**
     * Empty-string defaults keep the getters from returning null when the JSON omits a field.
     */
    private String userQuestionId = "";
    private String questionTitle = "";
    private String questionContent = "";
    private String vedioUrl = "";
    private String imgsUrl = "";
    /**
     * Counts and points default to 0 when absent.
     */
    private int giveIntegral;
    private int limitNum;
    private int acceptNum;
    private int answerNum;
    /** 1 when the current user asked this question. */
    private int whoQuestionStatus;

    public String getUserQuestionId()
    {
        return userQuestionId;
    }

    public String getQuestionTitle()
    {
        return questionTitle;
    }

    public String getQuestionContent()
    {
        return questionContent;
    }

    public String getVedioUrl()
    {
        return vedioUrl;
    }

    public String getImgsUrl()
    {
        return imgsUrl;
    }

    public int getGiveIntegral()
    {
        return giveIntegral;
    }

    public int getLimitNum()
    {
        return limitNum;
    }

    public int getAcceptNum()
    {
        return acceptNum;
    }

    public int getAnswerNum()
    {
        return answerNum;
    }

    public int getWhoQuestionStatus()
    {
        return whoQuestionStatus;
    }

    /**
     * The only setter, so whoQuestionStatus is the one field a screen can change after parsing.
     */
    public void setWhoQuestionStatus(int whoQuestionStatus)
    {
        this.whoQuestionStatus = whoQuestionStatus;
    }

    @Override
    public String toString()
    {
        // Prints the id, title and media paths only; content, points and counts are left out.
        return "MyQuestionItemBean{" + userQuestionId + ", " + questionTitle + ", vedioUrl=" + vedioUrl + ", imgsUrl=" + imgsUrl + "}";
    }
}
