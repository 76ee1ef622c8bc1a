/*
 * Holds one chat message in a discussion group, with several getter and setter pairs that are
 * aliases over the same fields, and turns it into JSON text for sending. The msg-prefixed
 * accessors read and write the same ID, content and date fields as the Chatting-prefixed ones, so
 * both naming styles always see the same values. Only sendMsgStr escapes the content; toString
 * writes it as it is.
 */
package com.brirovia.huaian.utils;

import com.brirovia.huaian.help.enums.MessageType;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 聊天消息实体
 */
public class MessageUtils implements Serializable {

    private final static long serialVersionUID = 1L;

    /**
     * 讨论组消息的ID
     */
    private int ID;

    /**
     * 聊天的消息内容
     */
    private String ChattingContent;

    /**
     * 聊天时间
     */
    private String ChattingDate;

    /**
     * 0  表示是第一条消息
     * 否则 显示他是从哪条消息跟过来的
     */
    private int LastID;

    /**
     * 当前群组号
     */
    private int GroupID;

    /**
     * 用户的提交消息用
     */
    private int UserID;

    /**
     * Sender display names; they are kept only for display and are not part of the text that
     * sendMsgStr builds.
     */
    private String NickName;
    private String UserName;


    /**
     * 消息内容的类型
     */
    private MessageType msgType;

    /**
     * 是否要显示此条消息的时间
     */
    private boolean msgShowTime;

    /**
     * Same field as getMsgID, so a value set through either setter is returned by both getters.
     */
    public int getID() {
        return ID;
    }

    public void setID(int iD) {
        ID = iD;
    }

    public String getNickName() {
        return NickName;
    }

    public void setNickName(String nickName) {
        NickName = nickName;
    }

    public String getChattingContent() {
        return ChattingContent;
    }

    public void setChattingContent(String chattingContent) {
        ChattingContent = chattingContent;
    }

    public String getChattingDate() {
        return ChattingDate;
    }

    public void setChattingDate(String chattingDate) {
        ChattingDate = chattingDate;
    }

    public int getLastID() {
        return LastID;
    }

    public void setLastID(int lastID) {
        LastID = lastID;
    }

    public int getGroupID() {
        return GroupID;
    }

    public void setGroupID(int groupID) {
        GroupID = groupID;
    }

    public int getUserID() {
        return UserID;
    }

    public void setUserID(int userID) {
        UserID = userID;
    }

    /**
     * Alias for getID; both read the single ID field.
     */
    public int getMsgID() {
        return ID;
    }

    public void setMsgID(int msgID) {
        ID = msgID;
    }

    /**
     * Reads the UserPic field, which is declared further down the class; its position makes no
     * difference to Java.
     */
    public String getUserPic() {
        return UserPic;
    }

    public void setUserPic(String userImageUrl) {
        UserPic = userImageUrl;
    }

    /**
     * Alias for getChattingContent.
     */
    public String getMsgContent() {
        return ChattingContent;
    }

    public void setMsgContent(String msgContent) {
        ChattingContent = msgContent;
    }

    /**
     * Alias for getChattingDate; the value is whatever string was stored, with no parsing.
     */
    public String getMsgTime() {
        return ChattingDate;
    }

    public void setMsgTime(String msgTime) {
        ChattingDate = msgTime;
    }

    public MessageType getMsgType() {
        return msgType;
    }

    public void setMsgType(MessageType msgType) {
        this.msgType = msgType;
    }

    public boolean isMsgShowTime() {
        return msgShowTime;
    }

    public void setMsgShowTime(boolean msgShowTime) {
        this.msgShowTime = msgShowTime;
    }

    /**
     * 头像路径
     * */
    private String UserPic;

    @Override
    public String toString() {
        // The content is placed between the delimiters without quotes or escaping, so the result
        // is JSON only when the content happens to be a JSON value itself.
        return "{\"userID\":" + UserID + ",\"content\":" + ChattingContent
                + "}";
    }

    /**
     * 发送消息体
     * */
    public String sendMsgStr(){
        // Builds the outgoing body from exactly four fields, and JSONObject.quote wraps and
        // escapes the content. Example: UserID 7, content say "hi", LastID 0, GroupID 3 gives
        // {"UserID":7,"ChattingContent":"say \"hi\"","LastID":0,"GroupID":3}. LastID 0 marks a
        // first message.
        return "{\"UserID\":" + UserID + ",\"ChattingContent\":" + JSONObject.quote(ChattingContent)+",\"LastID\":"+LastID+",\"GroupID\":"+GroupID+"}";
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }
}
