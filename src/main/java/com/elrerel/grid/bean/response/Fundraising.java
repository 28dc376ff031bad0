/*
 * Holds one page of financing cash-flow rows: a total count and a list of RowsBean records. Each
 * row carries id, oid and RN next to the inflow items, the outflow items, their subtotals and the
 * net amount for financing activities. The outer object and each row are plain holders filled
 * through setters, and no value is computed or checked here. total is stored apart from rows, so
 * nothing keeps it equal to rows.size(), and rows stays null until setRows is called.
 */
package com.elrerel.grid.bean.response;

import java.util.List;

/**
 * 筹资信息
 * 现金流量表
 */

public class Fundraising {

    private int total;
    /**
     * Stored by reference as passed to setRows, so later edits to the caller's list show through
     * getRows.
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
     * Static nested, so rows can be created without an outer Fundraising instance; String fields
     * default to null and ints to 0.
     */
    public static class RowsBean {

        private int RN;
        private String id;
        private String oid;
        private String cashReceBorr;//吸收投资收到的现金
        private String finanActivities;//筹资活动的现金流入小计
        private String finanActivitiesFlow;//筹资活动产生的现金流量净额
        /**
         * Unlike the string amounts around it, this subtotal is an int. It reads 0 rather than
         * null when never set, so an unset value and a real zero look the same, and it cannot hold
         * a fractional amount.
         */
        private int totalCashInflow;//现金流入小计
        private String refundPay;//偿还债务支付的现金
        private String payAccrual;//分配股利、利润或偿付利息支付的现金
        private String payFinanActivities;//支付的其他与筹资活动有关的现金
        private int totalCashOut;//现金流出小计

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

        public String getCashReceBorr() {
            return cashReceBorr;
        }

        public void setCashReceBorr(String cashReceBorr) {
            this.cashReceBorr = cashReceBorr;
        }

        public String getFinanActivities() {
            return finanActivities;
        }

        public void setFinanActivities(String finanActivities) {
            this.finanActivities = finanActivities;
        }


        public int getTotalCashInflow() {
            return totalCashInflow;
        }

        public void setTotalCashInflow(int totalCashInflow) {
            this.totalCashInflow = totalCashInflow;
        }

        public String getRefundPay() {
            return refundPay;
        }

        public void setRefundPay(String refundPay) {
            this.refundPay = refundPay;
        }

        public String getPayAccrual() {
            return payAccrual;
        }

        public void setPayAccrual(String payAccrual) {
            this.payAccrual = payAccrual;
        }

        public String getPayFinanActivities() {
            return payFinanActivities;
        }

        public void setPayFinanActivities(String payFinanActivities) {
            this.payFinanActivities = payFinanActivities;
        }

        public int getTotalCashOut() {
            return totalCashOut;
        }

        public void setTotalCashOut(int totalCashOut) {
            this.totalCashOut = totalCashOut;
        }

        public String getFinanActivitiesFlow() {
            return finanActivitiesFlow;
        }

        public void setFinanActivitiesFlow(String finanActivitiesFlow) {
            this.finanActivitiesFlow = finanActivitiesFlow;
        }

        public int getRN() {
            return RN;
        }

        public void setRN(int RN) {
            this.RN = RN;
        }
    }
}
