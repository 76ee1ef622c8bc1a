/*
 * A LitePal-storable, serializable record with three string fields: a status, a practice company
 * and that company's address. Each field has a plain getter and setter and no checks. The status
 * is kept as text, not as a flag.
 */
package com.brirovia.huaian.utils;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

/**
 * Extends DataSupport for LitePal's save and query methods and implements Serializable so a record
 * can be written out as one object.
 */
public class SetTecherUtils extends DataSupport implements Serializable {
    private final static long serialVersionUID = 1L;

    private String Status;
    private String PracticeCompany;
    private String CompanyAddress;

    /**
     * The no-argument constructor lets LitePal create instances when loading rows; every field
     * starts as null.
     */
    public SetTecherUtils() {
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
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
}
