package com.brirovia.huaian.utils;

/**
 * 
 * @ClassName Contons
 * @Description 全局状态
 * 
 */
public class Contons 
{
 //是否能连接HTTP服务器
 public static Boolean httpFlag;
 
 public static String IP; 
 
}
