/*
 * Holds one group chat's data as a Serializable bean: server id, code, name, picture, owner,
 * member count, type, unread count and last message id. Every field has a plain getter and setter
 * with no checks.
 */
package com.brirovia.huaian.utils;

import java.io.Serializable;

/**
 *@ClassName GroupUtils
 *
 */
public class GroupUtils implements Serializable
{
	
	private int chattingNum;//未读消息条数
	private String GroupCode;//群聊code值
	private int PersonNum;//群聊人数
	private int GroupType;//群聊类型
	private String GroupName;//群聊组名
	private String GroupPic;//群聊组图片  
	/**
	 * Read and written through getGroupID and setGroupID.
	 */
	private int ID;//服务器系统中群聊id
	private int chattingLastID;//聊天中最后一条数据的id
	private String GroupOwner;//群聊的组长
	
	public int getChattingNum() {
		return chattingNum;
	}
	public void setChattingNum(int chattingNum) {
		this.chattingNum = chattingNum;
	}
	public String getGroupCode() {
		return GroupCode;
	}
	/**
	 * The field differs from the parameter only by letter case, which is what lets this assignment
	 * reach the field without this.
	 */
	public void setGroupCode(String groupCode) {
		GroupCode = groupCode;
	}
	
	public int getPersonNum() {
		return PersonNum;
	}
	public void setPersonNum(int personNum) {
		this.PersonNum = personNum;
	}
	public int getGroupType() {
		return GroupType;
	}
	public void setGroupType(int groupType) {
		GroupType = groupType;
	}
	public String getGroupName() {
		return GroupName;
	}
	public void setGroupName(String groupName) {
		GroupName = groupName;
	}
	public String getGroupPic() {
		return GroupPic;
	}
	public void setGroupPic(String groupPic) {
		GroupPic = groupPic;
	}
	
	public int getGroupID() {
		return ID;
	}
	public void setGroupID(int groupID) {
		this.ID = groupID;
	}
	public int getChattingLastID() {
		return chattingLastID;
	}
	public void setChattingLastID(int chattingLastID) {
		this.chattingLastID = chattingLastID;
	}
	public String getGroupOwner() {
		return GroupOwner;
	}
	public void setGroupOwner(String groupOwner) {
		GroupOwner = groupOwner;
	}
	
}
