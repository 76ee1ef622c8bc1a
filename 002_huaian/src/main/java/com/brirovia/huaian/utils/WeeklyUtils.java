/*
 * Holds one weekly journal record: its text, image, thoughts, upload details, user ids and the
 * grades given by the class teacher and the enterprise teacher. It extends LitePal's DataSupport,
 * so the library can store it in its database, and it is Serializable so a whole record can be
 * passed around as one object. Unset values keep sentinel defaults rather than Java null: -1 for
 * the int ids, "" for most strings, and "(null)" and "0" for a few. Only setCurrentUserID touches
 * two fields at once; every other accessor reads or writes a single field.
 */
package com.brirovia.huaian.utils;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

/**
 * 周记实体类
 */
public class WeeklyUtils extends DataSupport implements Serializable {
	/**
	 * Keeping this fixed at 1 means later field changes do not, by themselves, stop previously
	 * serialized records from being read back with a version-mismatch error.
	 */
	private static final long serialVersionUID = 1L;

	private String Title = "";

	private String Status = "";

	/**
	 * Unlike the other string fields, this one has no initializer, so it stays null until set, and
	 * toString then prints it as "null".
	 */
	private String UpLoadDate;

	/**
	 * Here and in currentUserID, UpLoadId and weeklyID, -1 marks an id that was never assigned.
	 */
	private int ID=-1;
	
	private int currentUserID=-1;
	
	private String NickName = "";

	private String Address = "";

	private String WeeklyContent = "";

	/**
	 * The default is the literal text "(null)", not a null reference, so a null check will not
	 * detect a missing comment; weeklyDatas uses the same default.
	 */
	private String WeeklyComment = "(null)";

	private String ContentImage = "";

	private String ContentImageExplain = "";

	private String Thoughts = "";

	private int UpLoadId = -1;
	
	private int weeklyID = -1;

	private String displayTime = "";

	/**
	 * Read through isNew() and written through setNew(), following the usual bean naming for
	 * boolean properties.
	 */
	private boolean isNew = false;
	
	/**
	 * Written both here and by setCurrentUserID, but setUserID never updates currentUserID. For
	 * example, setCurrentUserID(42) gives "42", and a later setUserID("7") leaves currentUserID at
	 * 42.
	 */
	private String UserID = "";
	
	private String weeklyDatas = "(null)";

	/**
	 * Holds the date as text, with "0" when no date has been set.
	 */
	private String wDate = "0";

	private String ClassTeacherGrade = "";

	private String EnterpriseTeacherGrade = "";
	
	public int getUpLoadId() {
		return UpLoadId;
	}

	public void setUpLoadId(int upLoadId) {
		this.UpLoadId = upLoadId;
	}


	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		this.Title = title;
	}

	public String getStatus() {
		return Status;
	}

	public void setStatus(String status) {
		this.Status = status;
	}



	public String getUpLoadDate() {
		return UpLoadDate;
	}

	public void setUpLoadDate(String upLoadDate) {
		UpLoadDate = upLoadDate;
	}


	public int getID() {
		return ID;
	}

	public void setID(int iD) {
		ID = iD;
	}

	public String getNickName() {
		return NickName;
	}

	public void setNickName(String uploadName) {
		this.NickName = uploadName;
	}

	public String getAddress() {
		return Address;
	}

	public void setAddress(String address) {
		this.Address = address;
	}

	public String getWeeklyContent() {
		return WeeklyContent;
	}

	public void setWeeklyContent(String weeklyContent) {
		WeeklyContent = weeklyContent;
	}

	public String getWeeklyComment() {
		return WeeklyComment;
	}

	public void setWeeklyComment(String weeklyComment) {
		this.WeeklyComment = weeklyComment;
	}

	public String getContentImage() {
		return ContentImage;
	}

	public void setContentImage(String contentImage) {
		this.ContentImage = contentImage;
	}

	public String getContentImageExplain() {
		return ContentImageExplain;
	}

	public void setContentImageExplain(String contentImageExplain) {
		this.ContentImageExplain = contentImageExplain;
	}

	public String getThoughts() {
		return Thoughts;
	}

	public void setThoughts(String thoughts) {
		this.Thoughts = thoughts;
	}

	public String getDisplayTime() {
		return displayTime;
	}

	public void setDisplayTime(String displayTime) {
		this.displayTime = displayTime;
	}

	public int getWeeklyID() {
		return weeklyID;
	}

	public void setWeeklyID(int weeklyID) {
		this.weeklyID = weeklyID;
	}

	public String getwDate() {
		return wDate;
	}

	public void setwDate(String wDate) {
		this.wDate = wDate;
	}

	public String getWeeklyDatas() {
		return weeklyDatas;
	}

	public void setWeeklyDatas(String weeklyDatas) {
		this.weeklyDatas = weeklyDatas;
	}

	public int getCurrentUserID() {
		return currentUserID;
	}

	// Also keeps the string form of the user id in sync
	public void setCurrentUserID(int currentUserID) {
		this.currentUserID = currentUserID;
		this.UserID = String.valueOf(currentUserID);
	}

	public String getUserID() {
		return UserID;
	}

	public void setUserID(String userID) {
		UserID = userID;
	}

	public boolean isNew() {
		return isNew;
	}

	public void setNew(boolean isNew) {
		this.isNew = isNew;
	}

	public String getClassTeacherGrade() {
		return ClassTeacherGrade;
	}

	public void setClassTeacherGrade(String classTeacherGrade) {
		ClassTeacherGrade = classTeacherGrade;
	}

	public String getEnterpriseTeacherGrade() {
		return EnterpriseTeacherGrade;
	}

	public void setEnterpriseTeacherGrade(String enterpriseTeacherGrade) {
		EnterpriseTeacherGrade = enterpriseTeacherGrade;
	}

	@Override
	public String toString() {
		// Concatenates every field declared here, sentinels included. A fresh instance shows
		// ID=-1, UpLoadDate=null and WeeklyComment=(null).
		return "[Title=" + Title + ", Status=" + Status + ", UpLoadDate="
				+ UpLoadDate + ", ID=" + ID + ", currentUserID="
				+ currentUserID + ", NickName=" + NickName + ", Address="
				+ Address + ", WeeklyContent=" + WeeklyContent
				+ ", WeeklyComment=" + WeeklyComment + ", ContentImage="
				+ ContentImage + ", ContentImageExplain=" + ContentImageExplain
				+ ", Thoughts=" + Thoughts + ", UpLoadId=" + UpLoadId
				+ ", weeklyID=" + weeklyID + ", displayTime=" + displayTime
				+ ", isNew=" + isNew + ", UserID=" + UserID + ", weeklyDatas="
				+ weeklyDatas + ", wDate=" + wDate + ", ClassTeacherGrade="
				+ ClassTeacherGrade + ", EnterpriseTeacherGrade="
				+ EnterpriseTeacherGrade + "]";
	}

	

}
