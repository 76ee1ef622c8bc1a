package com.brirovia.huaian.help.enums;

/**
 * 
 * @ClassName MessageType
 * @Description 群聊 用于判断item的类型（自己或者其他人）
 * 
 */
public enum MessageType {

	/**
	 * 	item 类型（自己）
	 */
	ME,
	
	/**
	 * 	 其他聊天对象
	 */
	OTHER;
}
