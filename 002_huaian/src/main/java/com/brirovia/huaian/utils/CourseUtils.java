/*
 * Serializable holder for one internship week: a week label, start and end times kept as plain
 * strings with no date parsing or ordering check, and an integer week status; setters store values
 * exactly as given.
 */
package com.brirovia.huaian.utils;

import java.io.Serializable;

/**
 * @ClassName CourseUtils
 **/
//实习情况工具类
public class CourseUtils implements Serializable {

    private String Internship;//实习周
    private String StartData;//开始时间
    private String EndData;//结束时间
    /**
     * Defaults to 0 until set; the shown code gives no meaning to particular values.
     */
    private int OperatingFrequency; //周状态

    public String getInternship() {
        return Internship;
    }

    public void setInternship(String internship) {
        Internship = internship;
    }

    public String getStartData() {
        return StartData;
    }

    public void setStartData(String startData) {
        StartData = startData;
    }

    public String getEndData() {
        return EndData;
    }

    public void setEndData(String endData) {
        EndData = endData;
    }

    public int getOperatingFrequency() {
        return OperatingFrequency;
    }

    public void setOperatingFrequency(int operatingFrequency) {
        OperatingFrequency = operatingFrequency;
    }

    @Override
    public String toString() {
        // Lists all four fields; unset strings print as "null".
        return "CourseUtils [Internship=" + Internship + ", StartData="
                + StartData + ", EndData=" + EndData + ", OperatingFrequency=" + OperatingFrequency
                + "]";
    }
}
