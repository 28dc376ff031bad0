/*
 * Holds one page of trademark rows: a total count and a RowsBean list. Each row carries id, oid,
 * RN and registration and validity fields, all text except RN. The holders only store what their
 * setters receive. total is not tied to rows.size(), and rows stays null until setRows is called.
 */
package com.elrerel.grid.bean.response;

import java.util.List;

/**
 * 商标
 */


public class Mark {

    private int total;
    /**
     * Kept by reference as given to setRows; no copy is made.
     */
    private List<RowsBean> rows;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<RowsBean> getRows() {
        return rows;
    }

    public void setRows(List<RowsBean> rows) {
        this.rows = rows;
    }

    /**
     * Static nested, so rows can be built without a Mark instance; every field defaults to null
     * except RN, which reads 0.
     */
    public static class RowsBean {

        private int RN;
        private String id;
        private String oid;
        private String brandRegNum;//p_brandRegNum
        private String sort;//p_sbfl
        private String regAffNum;
        /**
         * Dates such as regAffDate, ertStartDate and ertExpDate are kept as strings. Comparing
         * them, for example to check whether ertExpDate has passed, requires the caller to parse
         * them first.
         */
        private String regAffDate;
        private String ertStartDate;//p_sbsjq
        private String ertExpDate;//p_sbsjz
        private String comService;//p_shfw

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getOid() {
            return oid;
        }

        public void setOid(String oid) {
            this.oid = oid;
        }

        public String getBrandRegNum() {
            return brandRegNum;
        }

        public void setBrandRegNum(String brandRegNum) {
            this.brandRegNum = brandRegNum;
        }

        public String getSort() {
            return sort;
        }

        public void setSort(String sort) {
            this.sort = sort;
        }

        public String getRegAffNum() {
            return regAffNum;
        }

        public void setRegAffNum(String regAffNum) {
            this.regAffNum = regAffNum;
        }

        public String getRegAffDate() {
            return regAffDate;
        }

        public void setRegAffDate(String regAffDate) {
            this.regAffDate = regAffDate;
        }

        public String getErtStartDate() {
            return ertStartDate;
        }

        public void setErtStartDate(String ertStartDate) {
            this.ertStartDate = ertStartDate;
        }

        public String getErtExpDate() {
            return ertExpDate;
        }

        public void setErtExpDate(String ertExpDate) {
            this.ertExpDate = ertExpDate;
        }

        public String getComService() {
            return comService;
        }

        public void setComService(String comService) {
            this.comService = comService;
        }

        public int getRN() {
            return RN;
        }

        public void setRN(int RN) {
            this.RN = RN;
        }
    }
}
