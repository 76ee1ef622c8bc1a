/*
 * Holds one user's account, profile and internship details as a plain serializable value object.
 * Each private field is read and written only through its paired getter and setter, with no
 * validation, defaults or derived values. Several accessors are named differently from the field
 * they touch; for example, getUserPassword reads Password and getUserImageUrl reads UserPic. When
 * tracing where a field is used, search by the accessor name rather than the field name.
 */
package com.brirovia.huaian.utils;

import java.io.Serializable;

public class UserInfoUtils implements Serializable {
	/**
	 * Fixed version id, so serialized instances stay readable after compatible edits to this
	 * class. Changing it makes previously serialized copies fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Primitive fields default to 0, 0.0 or false when never set. An unset ID, Sex, RoleID or
	 * TeacherID therefore cannot be told apart from a stored zero.
	 */
	private int ID;
	private String UserName;
	private String Password;
	private String Email;
	private String Phone;
	private boolean IsSendNotice;
	private String NickName;
	private int Sex;
	private String UserPic;
	private String AddressLocation;
	private int RoleID;
	private String CompanyAddress;
	/**
	 * The practice address coordinates both stay 0.0 until their setters are called. A real
	 * coordinate of zero looks the same as a missing one.
	 */
	private double CompanyAddress_X;
	private double CompanyAddress_Y;
	private String ClassName;
	private String PracticeCompany;
	private String EnterpriseTeacherName;
	private String StationName;
	private String ProjectName;
	private String TeacherName;
	private String RealName;
	/**
	 * UserNumber and UserNum are separate fields with separate accessors. Setting one leaves the
	 * other unchanged.
	 */
	private String UserNumber;
	private String UserNum;
	/**
	 * Start and end practice times are kept as plain strings. No date format, and no ordering of
	 * start before end, is checked here.
	 */
	private String PracticeDataTime;
	private String PracticeDataTimeend;
	private String PracticeClass;
	private String SchoolName;
	private int TeacherID;
	private String groupId;
	private String SchoolTeacherName;
	private String CommitteeRating;
	private String CommitteeRatingNumber;
	private String StuNumber;

	public String getCommitteeRating() {
		return CommitteeRating;
	}

	public void setCommitteeRating(String committeeRating) {
		CommitteeRating = committeeRating;
	}

	public String getStuNumber() {
		return StuNumber;
	}

	public void setStuNumber(String stuNumber) {
		StuNumber = stuNumber;
	}

	public String getCommitteeRatingNumber() {
		return CommitteeRatingNumber;
	}

	public void setCommitteeRatingNumber(String committeeRatingNumber) {
		CommitteeRatingNumber = committeeRatingNumber;
	}

	public String getPracticeDataTimeend() {
		return PracticeDataTimeend;
	}

	public void setPracticeDataTimeend(String practiceDataTimeend) {
		PracticeDataTimeend = practiceDataTimeend;
	}

	public String getPracticeClass() {
		return PracticeClass;
	}

	public void setPracticeClass(String practiceClass) {
		PracticeClass = practiceClass;
	}

	public int getID() {
		return ID;
	}

	public void setID(int iD) {
		ID = iD;
	}

	public String getUserName() {
		return UserName;
	}

	public void setUserName(String userName) {
		UserName = userName;
	}

	/**
	 * The accessor name differs from the field: this pair reads and writes Password.
	 */
	public String getUserPassword() {
		return Password;
	}

	public void setUserPassword(String userPassword) {
		Password = userPassword;
	}

	public String getUserEmail() {
		return Email;
	}

	public void setUserEmail(String userEmail) {
		Email = userEmail;
	}

	public String getUserPhone() {
		return Phone;
	}

	public void setUserPhone(String userPhone) {
		Phone = userPhone;
	}

	public String getNickName() {
		return NickName;
	}

	public void setNickName(String userNickName) {
		NickName = userNickName;
	}

	public int getUserSex() {
		return Sex;
	}

	public void setUserSex(int userSex) {
		Sex = userSex;
	}

	/**
	 * This pair maps to UserPic, not to a field named after the accessor.
	 */
	public String getUserImageUrl() {
		return UserPic;
	}

	public void setUserImageUrl(String userImageUrl) {
		UserPic = userImageUrl;
	}

	/**
	 * The location accessors read and write AddressLocation.
	 */
	public String getUserLocation() {
		return AddressLocation;
	}

	public void setUserLocation(String userLocation) {
		AddressLocation = userLocation;
	}

	/**
	 * The role is held as a numeric id in RoleID, and no range is enforced on it.
	 */
	public int getUserRole() {
		return RoleID;
	}

	public void setUserRole(int userRole) {
		RoleID = userRole;
	}

	/**
	 * The practice address accessors read and write the CompanyAddress fields, including the _X
	 * and _Y coordinates below.
	 */
	public String getUserPracticeAddress() {
		return CompanyAddress;
	}

	public void setUserPracticeAddress(String userPracticeAddress) {
		CompanyAddress = userPracticeAddress;
	}

	public double getUserPracticeAddress_X() {
		return CompanyAddress_X;
	}

	public void setUserPracticeAddress_X(double userPracticeAddress_X) {
		CompanyAddress_X = userPracticeAddress_X;
	}

	public double getUserPracticeAddress_Y() {
		return CompanyAddress_Y;
	}

	public void setUserPracticeAddress_Y(double userPracticeAddress_Y) {
		CompanyAddress_Y = userPracticeAddress_Y;
	}

	public String getUserClass() {
		return ClassName;
	}

	public void setUserClass(String userClass) {
		ClassName = userClass;
	}

	public String getUserCompanyName() {
		return PracticeCompany;
	}

	public void setUserCompanyName(String userCompanyName) {
		PracticeCompany = userCompanyName;
	}

	/**
	 * The job name maps to StationName, and the demo name below maps to ProjectName.
	 */
	public String getUserJobName() {
		return StationName;
	}

	public void setUserJobName(String userJobName) {
		StationName = userJobName;
	}

	public String getUserDemoName() {
		return ProjectName;
	}

	public void setUserDemoName(String userDemoName) {
		ProjectName = userDemoName;
	}

	/**
	 * Reads TeacherName, which is distinct from SchoolTeacherName and EnterpriseTeacherName
	 * further down.
	 */
	public String getUserTechacherName() {
		return TeacherName;
	}

	public void setUserTechacherName(String userTechacherName) {
		TeacherName = userTechacherName;
	}

	public String getUserTrueName() {
		return RealName;
	}

	public void setUserTrueName(String userTrueName) {
		RealName = userTrueName;
	}

	public String getUserNumber() {
		return UserNumber;
	}

	public void setUserNumber(String userNumber) {
		UserNumber = userNumber;
	}

	public String getUserNum() {
		return UserNum;
	}

	public void setUserNum(String userNum) {
		UserNum = userNum;
	}

	public String getPracticeDataTime() {
		return PracticeDataTime;
	}

	public void setPracticeDataTime(String practiceDataTime) {
		PracticeDataTime = practiceDataTime;
	}

	public String getSchoolName() {
		return SchoolName;
	}

	public void setSchoolName(String schoolName) {
		SchoolName = schoolName;
	}

	public int getTeacherID() {
		return TeacherID;
	}

	public void setTeacherID(int teacherID) {
		TeacherID = teacherID;
	}

	/**
	 * The doubled prefix comes from adding the boolean getter prefix "is" before the field name
	 * IsSendNotice.
	 */
	public boolean isIsSendNotice() {
		return IsSendNotice;
	}

	public void setIsSendNotice(boolean isSendNotice) {
		IsSendNotice = isSendNotice;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getEnterpriseTeacherName() {
		return EnterpriseTeacherName;
	}

	public void setEnterpriseTeacherName(String enterpriseTeacherName) {
		EnterpriseTeacherName = enterpriseTeacherName;
	}

	public String getSchoolTeacherName() {
		return SchoolTeacherName;
	}

	public void setSchoolTeacherName(String schoolTeacherName) {
		SchoolTeacherName = schoolTeacherName;
	}

}
