/*
 * Holds event figures as strings (lastYear, thisYear, czz, cqwbj, ybj, cqbj) plus a department
 * string list. These are exposed through getters and setters with no parsing or checks.
 */
package com.elrerel.grid.bean.response;

import java.io.Serializable;
import java.util.List;

/**
 * 个人事件数据
 */

public class LeaderSjtJ implements Serializable{

    private String lastYear;
    private String thisYear;
    private String czz;
    private String cqwbj;
    private String ybj;
    private String cqbj;
    /**
     * Java serialization of this object also writes deptArr, so the List stored there must be
     * serializable at runtime or writing fails.
     */
    private List<String> deptArr;

    public List<String> getDeptArr() {
        return deptArr;
    }

    public void setDeptArr(List<String> deptArr) {
        this.deptArr = deptArr;
    }

    public String getCzz() {
        return czz;
    }

    public void setCzz(String czz) {
        this.czz = czz;
    }

    public String getCqwbj() {
        return cqwbj;
    }

    public void setCqwbj(String cqwbj) {
        this.cqwbj = cqwbj;
    }

    public String getYbj() {
        return ybj;
    }

    public void setYbj(String ybj) {
        this.ybj = ybj;
    }

    public String getCqbj() {
        return cqbj;
    }

    public void setCqbj(String cqbj) {
        this.cqbj = cqbj;
    }

    public String getLastYear() {
        return lastYear;
    }

    public void setLastYear(String lastYear) {
        this.lastYear = lastYear;
    }

    public String getThisYear() {
        return thisYear;
    }

    public void setThisYear(String thisYear) {
        this.thisYear = thisYear;
    }
}
