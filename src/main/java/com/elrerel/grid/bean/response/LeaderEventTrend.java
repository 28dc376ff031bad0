/*
 * Groups event statistics into three views plus a department id list. type holds counts broken
 * down by type, with an overall total and a date span. lastSixMonth holds an overall total with
 * entries keyed by a month string, and sjzzQs holds entries keyed by a day string. Each view
 * reports paired int counters: jqtxz, jqtbj, dtxz and dtbj per type, and xz and bj per month and
 * per day. These counters default to 0 when unset, while nested objects and lists stay null until
 * their setters run. No totals are computed or checked here.
 */
package com.elrerel.grid.bean.response;

import java.util.List;

/**
 * 事件总数
 */

public class LeaderEventTrend {

    /**
     * Null until setType is called, so readers should check it before calling getTotal or getItem
     * on it.
     */
    private TypeBean type;

    private LastSixMonthBean lastSixMonth;

    /**
     * Each entry carries its own day string, and the list keeps whatever order the setter
     * received; nothing here sorts or de-duplicates days.
     */
    private List<SjzzQsBean> sjzzQs;
    /**
     * Plain strings kept alongside the statistics; the list is stored by reference as given.
     */
    private List<String> deptIdArr;

    public TypeBean getType() {
        return type;
    }

    public void setType(TypeBean type) {
        this.type = type;
    }

    public LastSixMonthBean getLastSixMonth() {
        return lastSixMonth;
    }

    public void setLastSixMonth(LastSixMonthBean lastSixMonth) {
        this.lastSixMonth = lastSixMonth;
    }

    public List<SjzzQsBean> getSjzzQs() {
        return sjzzQs;
    }

    public void setSjzzQs(List<SjzzQsBean> sjzzQs) {
        this.sjzzQs = sjzzQs;
    }

    public List<String> getDeptIdArr() {
        return deptIdArr;
    }

    public void setDeptIdArr(List<String> deptIdArr) {
        this.deptIdArr = deptIdArr;
    }

    /**
     * Pairs one aggregate TotalBean with a per-type ItemBean list, using the same four int
     * counters in both. Nothing here checks that the item counts add up to the total.
     */
    public static class TypeBean {

        private TotalBean total;

        private List<ItemBean> item;
        /**
         * sevenDaysAgo and today are kept as unparsed strings, so the span they bound is only as
         * valid as the values supplied.
         */
        private String sevenDaysAgo;
        private String today;

        public String getSevenDaysAgo() {
            return sevenDaysAgo;
        }

        public void setSevenDaysAgo(String sevenDaysAgo) {
            this.sevenDaysAgo = sevenDaysAgo;
        }

        public String getToday() {
            return today;
        }

        public void setToday(String today) {
            this.today = today;
        }

        public TotalBean getTotal() {
            return total;
        }

        public void setTotal(TotalBean total) {
            this.total = total;
        }

        public List<ItemBean> getItem() {
            return item;
        }

        public void setItem(List<ItemBean> item) {
            this.item = item;
        }

        /**
         * Aggregate row holding a name label plus the four int counters, which read 0 when never
         * set.
         */
        public static class TotalBean {
            private String name;
            private int jqtxz;
            private int jqtbj;
            private int dtxz;
            private int dtbj;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public int getJqtxz() {
                return jqtxz;
            }

            public void setJqtxz(int jqtxz) {
                this.jqtxz = jqtxz;
            }

            public int getJqtbj() {
                return jqtbj;
            }

            public void setJqtbj(int jqtbj) {
                this.jqtbj = jqtbj;
            }

            public int getDtxz() {
                return dtxz;
            }

            public void setDtxz(int dtxz) {
                this.dtxz = dtxz;
            }

            public int getDtbj() {
                return dtbj;
            }

            public void setDtbj(int dtbj) {
                this.dtbj = dtbj;
            }
        }

        public static class ItemBean {
            private String type;
            /**
             * typeCode is a second string next to type; otherwise ItemBean mirrors TotalBean's
             * counters.
             */
            private String typeCode;
            private int jqtxz;
            private int jqtbj;
            private int dtxz;
            private int dtbj;

            public String getTypeCode() {
                return typeCode;
            }

            public void setTypeCode(String typeCode) {
                this.typeCode = typeCode;
            }

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }

            public int getDtxz() {
                return dtxz;
            }

            public void setDtxz(int dtxz) {
                this.dtxz = dtxz;
            }

            public int getDtbj() {
                return dtbj;
            }

            public void setDtbj(int dtbj) {
                this.dtbj = dtbj;
            }

            public int getJqtxz() {
                return jqtxz;
            }

            public void setJqtxz(int jqtxz) {
                this.jqtxz = jqtxz;
            }

            public int getJqtbj() {
                return jqtbj;
            }

            public void setJqtbj(int jqtbj) {
                this.jqtbj = jqtbj;
            }
        }
    }

    /**
     * Holds one aggregate TotalBeanX and a DataBean list. Both use xz and bj, with DataBean
     * carrying a month string where TotalBeanX has a name.
     */
    public static class LastSixMonthBean {

        private TotalBeanX total;

        private List<DataBean> data;

        public TotalBeanX getTotal() {
            return total;
        }

        public void setTotal(TotalBeanX total) {
            this.total = total;
        }

        public List<DataBean> getData() {
            return data;
        }

        public void setData(List<DataBean> data) {
            this.data = data;
        }

        /**
         * Distinct from TypeBean.TotalBean: it carries only name, xz and bj rather than the
         * four-counter set.
         */
        public static class TotalBeanX {
            private String name;
            private int xz;
            private int bj;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public int getXz() {
                return xz;
            }

            public void setXz(int xz) {
                this.xz = xz;
            }

            public int getBj() {
                return bj;
            }

            public void setBj(int bj) {
                this.bj = bj;
            }
        }

        /**
         * One month's xz and bj counts, keyed by the month string; an unset count reads 0.
         */
        public static class DataBean {
            private String month;
            private int xz;
            private int bj;

            public String getMonth() {
                return month;
            }

            public void setMonth(String month) {
                this.month = month;
            }

            public int getXz() {
                return xz;
            }

            public void setXz(int xz) {
                this.xz = xz;
            }

            public int getBj() {
                return bj;
            }

            public void setBj(int bj) {
                this.bj = bj;
            }
        }
    }

    /**
     * Same xz and bj pair as DataBean, keyed by a day string instead of a month.
     */
    public static class SjzzQsBean {
        private String day;
        private int xz;
        private int bj;

        public String getDay() {
            return day;
        }

        public void setDay(String day) {
            this.day = day;
        }

        public int getXz() {
            return xz;
        }

        public void setXz(int xz) {
            this.xz = xz;
        }

        public int getBj() {
            return bj;
        }

        public void setBj(int bj) {
            this.bj = bj;
        }
    }
}
