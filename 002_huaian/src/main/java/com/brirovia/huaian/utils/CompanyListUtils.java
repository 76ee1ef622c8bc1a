package com.brirovia.huaian.utils;

/**
 * @ClassName CompanyListUtils
 **/
public class CompanyListUtils {
}
