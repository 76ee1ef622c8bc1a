package com.brirovia.huaian.help.enums;

/**
 * 
 * @ClassName GroupType
 * @Description 群聊类型 枚举
 * 
 */
public enum GroupType {

	/**
	 * 	群聊类型1
	 */
	IM_GROUP_ONE,
	
	/**
	 * 	 群聊类型2
	 */
	IM_GROUP_TWO;
}
