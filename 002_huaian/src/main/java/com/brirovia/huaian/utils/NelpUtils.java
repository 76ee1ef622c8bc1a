/*
 * A help request, notice or announcement record that LitePal can store, since it extends
 * DataSupport, and that Java can serialize as one object. The Type field tells the three kinds
 * apart. Every other member is a plain field with a getter and setter, apart from toString.
 * toString emits a brace-wrapped text built from the title, content, sender and upload date only.
 */
package com.brirovia.huaian.utils;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

/**
 * Extending DataSupport gives instances LitePal's save and query methods, and Serializable lets a
 * whole record be written out as one object.
 */
public class NelpUtils extends DataSupport implements Serializable {
    /**
     * Fixed at 1, so changing it makes records serialized before the change unreadable.
     */
    private final static long serialVersionUID = 1L;

    /**
     * 帖子ID
     */
    private int ID;

    /**
     * 所属的学生ID
     */
    private int UserID;

    /**
     * 帖子的标题
     */
    private String NoticeTitle;

    /**
     * 帖子发布时间
     */
    private String UpLoadDate;

    /**
     * 求助详情
     */
    private String NoticeContent;

    /**
     * 求助发布的昵称
     */
    private String NoticeFrom;

    /**
     * 发布求助的图片
     */
    private String FilePath;


    /**
     * 是不是新发布的求助
     */
    private boolean NoticeIsNew;

    /**
     * 这个帖子有没有被看过
     */
    private boolean NoticeIsLooked;

    private String GroupName;

    private String UpLoadName;

    /**
     * 类型区分
     * 1 求助表
     * 2 通知表
     * 3 公告表
     * */
    private int Type;

    /**
     * 发送求助的用户
     */
    private int currentUserID;

    /**
     * An explicit no-argument constructor is kept because LitePal creates instances without
     * arguments when it loads rows.
     */
    public NelpUtils() {
    }

    public int getID() {
        return ID;
    }

    public void setID(int iD) {
        ID = iD;
    }

    public String getNoticeTitle() {
        return NoticeTitle;
    }

    public void setNoticeTitle(String noticeTitle) {
        NoticeTitle = noticeTitle;
    }

    public String getUpLoadDate() {
        return UpLoadDate;
    }

    public void setUpLoadDate(String upLoadDate) {
        UpLoadDate = upLoadDate;
    }

    public String getNoticeContent() {
        return NoticeContent;
    }

    public void setNoticeContent(String noticeContent) {
        NoticeContent = noticeContent;
    }

    public String getNoticeFrom() {
        return NoticeFrom;
    }

    public void setNoticeFrom(String noticeFrom) {
        NoticeFrom = noticeFrom;
    }

    public boolean isNoticeIsNew() {
        return NoticeIsNew;
    }

    public void setNoticeIsNew(boolean noticeIsNew) {
        NoticeIsNew = noticeIsNew;
    }

    public boolean isNoticeIsLooked() {
        return NoticeIsLooked;
    }

    public void setNoticeIsLooked(boolean noticeIsLooked) {
        NoticeIsLooked = noticeIsLooked;
    }

    @Override
    public String toString() {
        // Each value is placed between quotes as it is, so an unset field prints as "null" and the
        // upload date appears under the key sendTime; IDs, Type, the two flags, group, uploader
        // name and file path are left out.
        return "{" +
                "noticeTitle:\"" + NoticeTitle + "\"" +
                ",noticeContent:\"" + NoticeContent + "\"" +
                ",noticeFrom:\"" + NoticeFrom + "\"" +
                ",sendTime:\"" + UpLoadDate + "\"" +
                '}';
    }

    /**
     * Held apart from ID, and nothing in this class links the two or sets one from the other.
     */
    private int noticeID;

    public int getNoticeID() {
        return noticeID;
    }

    public void setNoticeID(int noticeID) {
        this.noticeID = noticeID;
    }

    public String getGroupName() {
        return GroupName;
    }

    public void setGroupName(String groupName) {
        GroupName = groupName;
    }

    public String getUpLoadName() {
        return UpLoadName;
    }

    public void setUpLoadName(String upLoadName) {
        UpLoadName = upLoadName;
    }

    /**
     * Unset int fields such as this one and UserID read as 0, not as a missing value.
     */
    public int getCurrentUserID() {
        return currentUserID;
    }

    public void setCurrentUserID(int currentUserID) {
        this.currentUserID = currentUserID;
    }

    public int getUserID() {
        return UserID;
    }

    public void setUserID(int userID) {
        UserID = userID;
    }

    /**
     * Per the field's note, 1 is a help request, 2 a notice and 3 an announcement; a record whose
     * type was never set returns 0, which matches none of them.
     */
    public int getType() {
        return Type;
    }

    public void setType(int type) {
        Type = type;
    }

    public String getFilePath() {
        return FilePath;
    }

    public void setFilePath(String filePath) {
        FilePath = filePath;
    }
}
