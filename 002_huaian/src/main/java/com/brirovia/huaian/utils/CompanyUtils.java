/*
 * Plain mutable holder for one practice company record: an integer id plus name and address
 * strings, each read and written through a getter/setter pair with no checks, so the strings may
 * stay null.
 */
package com.brirovia.huaian.utils;

/**
 * @ClassName CompanyUtils
 **/
//公共实习单位实体
public class CompanyUtils{

    private int ID;//id
    private String PracticeCompany;//单位名称
    private String CompanyAddress;//单位地址
    public int getID() {
        return ID;
    }
    public void setID(int iD) {
        ID = iD;
    }
    public String getPracticeCompany() {
        return PracticeCompany;
    }
    public void setPracticeCompany(String practiceCompany) {
        PracticeCompany = practiceCompany;
    }
    public String getCompanyAddress() {
        return CompanyAddress;
    }
    public void setCompanyAddress(String companyAddress) {
        CompanyAddress = companyAddress;
    }

    @Override
    public String toString() {
        // A null name or address prints as "null" through string concatenation.
        return "CompanyUtils [ID=" + ID + ", PracticeCompany="
                + PracticeCompany + ", CompanyAddress=" + CompanyAddress + "]";
    }
}
