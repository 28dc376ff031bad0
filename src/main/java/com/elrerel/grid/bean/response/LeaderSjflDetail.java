/*
 * Holds per-month event figures as an Item list plus a department string list. Each Item keeps
 * month, cqwbj, czz, cqbj and ybj as strings, so counts need parsing before any arithmetic.
 */
package com.elrerel.grid.bean.response;

import java.io.Serializable;
import java.util.List;

/**
 * 事件分类 折线数据
 */


public class LeaderSjflDetail implements Serializable {

    private List<Item> item;

    public List<Item> getItem() {
        return item;
    }

    public void setItem(List<Item> item) {
        this.item = item;
    }

    public List<String> getDeptArr() {
        return deptArr;
    }

    public void setDeptArr(List<String> deptArr) {
        this.deptArr = deptArr;
    }

    /**
     * Declared after its accessors, which Java permits; null until setDeptArr is called.
     */
    private List<String> deptArr;




    /**
     * Must implement Serializable because serializing the outer object also writes every Item in
     * item; a non-serializable element would make Java serialization throw
     * NotSerializableException.
     */
    public static class Item implements Serializable {
        private String month;
        private String cqwbj;
        private String czz;
        private String cqbj;
        private String ybj;

        public String getMonth() {
            return month;
        }

        public void setMonth(String month) {
            this.month = month;
        }

        public String getCqwbj() {
            return cqwbj;
        }

        public void setCqwbj(String cqwbj) {
            this.cqwbj = cqwbj;
        }

        public String getCzz() {
            return czz;
        }

        public void setCzz(String czz) {
            this.czz = czz;
        }

        public String getCqbj() {
            return cqbj;
        }

        public void setCqbj(String cqbj) {
            this.cqbj = cqbj;
        }

        public String getYbj() {
            return ybj;
        }

        public void setYbj(String ybj) {
            this.ybj = ybj;
        }
    }
}
