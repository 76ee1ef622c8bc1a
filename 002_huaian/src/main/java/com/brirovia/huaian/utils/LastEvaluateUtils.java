/*
 * Holds one student in the final-evaluation list. ID, UserPic, NickName and UserName have getters
 * only, so code that fills them must do so by field name, and these upper-case names must stay as
 * they are. The three grade fields and CommitteeRating have setters as well, all as strings.
 */
package com.brirovia.huaian.utils;

/**
 * 实习终评 学生实体
 */
public class LastEvaluateUtils {

	private int ID;// 学生id
	private String UserPic;// 头像
	private String NickName;// 昵称
	private String UserName;// 用户名
	private String SchoolFinishGrade;// 学校老师评分
	private String ClassFinishGrade;// 班主任评分
	private String EnterpriseFinishGrade;// 企业老师评分
	private String CommitteeRating;// 是否参加终评

	public int getID() {
		return ID;
	}

	public String getUserPic() {
		return UserPic;
	}

	public String getNickName() {
		return NickName;
	}

	public String getUserName() {
		return UserName;
	}

	public String getSchoolFinishGrade() {
		return SchoolFinishGrade;
	}

	public void setSchoolFinishGrade(String schoolFinishGrade) {
		SchoolFinishGrade = schoolFinishGrade;
	}

	public String getClassFinishGrade() {
		return ClassFinishGrade;
	}

	public void setClassFinishGrade(String classFinishGrade) {
		ClassFinishGrade = classFinishGrade;
	}

	public String getEnterpriseFinishGrade() {
		return EnterpriseFinishGrade;
	}

	public void setEnterpriseFinishGrade(String enterpriseFinishGrade) {
		EnterpriseFinishGrade = enterpriseFinishGrade;
	}

	public String getCommitteeRating() {
		return CommitteeRating;
	}

	public void setCommitteeRating(String committeeRating) {
		CommitteeRating = committeeRating;
	}
}
