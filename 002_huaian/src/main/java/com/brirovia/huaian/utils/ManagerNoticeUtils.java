/*
 * Stores one system notice as a LitePal model: because it extends DataSupport, LitePal persists
 * its fields as table columns, and Serializable lets a whole instance be written out and read
 * back. Getters and setters store values without any checks, and no toString is defined.
 */
package com.brirovia.huaian.utils;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

/**
 * 
 * @ClassName ManagerNoticeUtils
 * @Description 存储系统消息
 * 
 */
public class ManagerNoticeUtils extends DataSupport implements Serializable
{
	/**
	 * Fixed version id for Java serialization; a stream written with a different value is rejected
	 * when read back.
	 */
	private static final long serialVersionUID = 1L;
/**  
     * 数据唯一标示
     */  
    private int ID;  
	
	/**  
     * 消息主标题
     */  
    private String MessageName;  
    
    /**  
     * 消息次标题
     */  
    private String MessageContment;  
    
    /**  
     * 消息图片 
     */  
    private String MessagePic;  
 
    /**  
     * 已阅消息判断
     */  
    private boolean isLook;  
	
	/**  
     * 消息id
     */  
    private int noticeID;  
    
    /**  
     * 消息类型
     */  
    private int NoticeType;  
    
    /**  
     * 消息设置类型
     */  
    private String SetType;  
    
    /**  
     * 消息状态码  
     */  
    private int State;  
    
    
    /**  
     * 用户id
     */  
    private int userId;  
    
    /**  
     * 消息创建时间 
     */  
    private String MessageDateTime;  
 
    public String getSetType() {
		return SetType;
	}
	public void setSetType(String setType) {
		SetType = setType;
	}
 	public String getMessageDateTime() {
		return MessageDateTime;
	}
	public void setMessageDateTime(String messageDateTime) {
		MessageDateTime = messageDateTime;
	}
 
  
	public String getMessagePic() {
		return MessagePic;
	}
	public void setMessagePic(String messagePic) {
		MessagePic = messagePic;
	}
	public String getMessageName() {
		return MessageName;
	}
	
	public void setMessageName(String messageName) {
		MessageName = messageName;
	}
	public String getMessageContment() {
		return MessageContment;
	}
	public void setMessageContment(String messageContment) {
		MessageContment = messageContment;
	}
 
	public int getID() {
		return ID;
	}
	
	public void setID(int iD) {
		ID = iD;
	}
	/**
	 * Kept apart from ID; the two are set independently, and nothing here ties one to the other.
	 */
	public int getNoticeID() {
		return noticeID;
	}
	public void setNoticeID(int noticeID) {
		this.noticeID = noticeID;
	}
	public int getNoticeType() {
		return NoticeType;
	}
	public void setNoticeType(int noticeType) {
		NoticeType = noticeType;
	}
 	/**
 	 * The boolean accessors follow the JavaBean is/set pattern, so bean tools see a property named
 	 * look while the field keeps the name isLook.
 	 */
 	public boolean isLook() {
		return isLook;
	}
	public void setLook(boolean isLook) {
		this.isLook = isLook;
	}
	public int getState() {
		return State;
	}
	public void setState(int state) {
		State = state;
	}
	
	/**
	 * A plain int that stays 0 until set; no link to a user record is enforced here.
	 */
	public int getUserId() {
		return userId;
	} 
	
	public void setUserId(int userId) {
		this.userId = userId;
	}
 
}
