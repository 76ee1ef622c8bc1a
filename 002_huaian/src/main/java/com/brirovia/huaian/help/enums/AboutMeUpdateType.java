package com.brirovia.huaian.help.enums;

import java.io.Serializable;

/**
 * @ClassName AboutMeUpdateType
 * @Description 我的  更新类型（用于判断更新哪个字段）
 * 
 */
public enum AboutMeUpdateType implements Serializable{

	/**
	 * 字段类型（更新的类型）
	 */
	INDEX_COMPANY_TYPE,//首页 实习单位
	INDEX_PRACTISE_JOB,//首页 实习职位
	INDEX_PROJECT_NAME,//首页 项目名称
	INDEX_SCHOOL_NAME,//首页 学校名称
	INDEX_DEPARTMENT,//院系
	//个人资料申请
    ME_INFO_NICKNAME,//昵称
    ME_INFO_TRUENAME,//真实姓名
    ME_INFO_SEX,//性别
    ME_INFO_ADDRESS,//所在地区
    ME_INFO_SCHOOL,//所在学校
    ME_INFO_DEPARTMENT,//所属院系
    ME_INFO_CLASS,//所属班级
    ME_INFO_TEACHER_NUMBER,//教工号
    ME_INFO_STUDENT_NUMBER,//学号
    ME_INFO_PHONE,//联系电话
    ME_INFO_EMAIL;//电子邮箱
}
