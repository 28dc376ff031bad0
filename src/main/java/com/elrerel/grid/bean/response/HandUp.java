package com.elrerel.grid.bean.response;

import java.util.List;

public class HandUp {

    private int total;
    private List<Row> rows;

    public int getTotal() {
        return total;
    }

    public List<Row> getRows() {
        return rows;
    }

    public static class Row {

        private String num;
        private String reportorName;
        private String startDate;
        private String describe;
        private String gridName;
        private String id;
        private String hangupId;

        public String getNum() {
            return num;
        }

        public String getReportorName() {
            return reportorName;
        }

        public String getStartDate() {
            return startDate;
        }

        public String getDescribe() {
            return describe;
        }

        public String getGridName() {
            return gridName;
        }

        public String getId() {
            return id;
        }

        public String getHangupId() {
            return hangupId;
        }
    }
}
