/*
 * Holds one page of investing-activity cash-flow rows: a total count and a RowsBean list. Each row
 * carries id, oid and RN, the investing inflow items with an inflow subtotal, the outflow items
 * with an outflow subtotal, and the net flow. These classes only store what their setters receive
 * and return it unchanged. total is not tied to rows.size(), and rows stays null until setRows is
 * called.
 */
package com.elrerel.grid.bean.response;

import java.util.List;

/**
 * 投资信息
 * 现金流量表
 */


public class Investment {

    private int total;
    /**
     * Stored by reference as passed to setRows, so later edits to the caller's list are visible
     * through getRows.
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
     * Static nested, so rows can be created without an Investment instance; String fields default
     * to null and ints to 0.
     */
    public static class RowsBean {

        private int RN;
        private String id;
        private String oid;
        /**
         * Per-item amounts are strings, so adding them (for example, to compare against
         * investActivity) requires parsing each value first.
         */
        private String recouCapOut;//收回投资收到的现金
        private String gainEarnings;//取得投资收益收到的现金
        private String fixedIntangAssets;//处置固定资产、无形资产和其他长期资产
        private String investActivity;//投融活动的现金流入小计
        /**
         * An int, unlike the string item amounts. A row where it was never set reports 0, so an
         * unset subtotal and a real zero look the same, while an unset investActivity reports
         * null.
         */
        private int totalCashInflow;//现金流入小计
        private String payFixedIntangAssets;//固定资产无形资产和其他长期资产支付的现金
        private String investmentPay;//投资支付的现金
        private String payInvestActivity;//支付其他与投资活动有关的现金
        private int totalCashOut;//现金流出小计
        /**
         * Held as text like the other amounts; it is not computed from the subtotals here.
         */
        private String investActivityFlows;//投融活动产生的现金流量净额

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

        public String getRecouCapOut() {
            return recouCapOut;
        }

        public void setRecouCapOut(String recouCapOut) {
            this.recouCapOut = recouCapOut;
        }

        public String getGainEarnings() {
            return gainEarnings;
        }

        public void setGainEarnings(String gainEarnings) {
            this.gainEarnings = gainEarnings;
        }

        public String getFixedIntangAssets() {
            return fixedIntangAssets;
        }

        public void setFixedIntangAssets(String fixedIntangAssets) {
            this.fixedIntangAssets = fixedIntangAssets;
        }

        public String getInvestActivity() {
            return investActivity;
        }

        public void setInvestActivity(String investActivity) {
            this.investActivity = investActivity;
        }

        public int getTotalCashInflow() {
            return totalCashInflow;
        }

        public void setTotalCashInflow(int totalCashInflow) {
            this.totalCashInflow = totalCashInflow;
        }

        public String getPayFixedIntangAssets() {
            return payFixedIntangAssets;
        }

        public void setPayFixedIntangAssets(String payFixedIntangAssets) {
            this.payFixedIntangAssets = payFixedIntangAssets;
        }

        public String getInvestmentPay() {
            return investmentPay;
        }

        public void setInvestmentPay(String investmentPay) {
            this.investmentPay = investmentPay;
        }

        public String getPayInvestActivity() {
            return payInvestActivity;
        }

        public void setPayInvestActivity(String payInvestActivity) {
            this.payInvestActivity = payInvestActivity;
        }

        public int getTotalCashOut() {
            return totalCashOut;
        }

        public void setTotalCashOut(int totalCashOut) {
            this.totalCashOut = totalCashOut;
        }

        public String getInvestActivityFlows() {
            return investActivityFlows;
        }

        public void setInvestActivityFlows(String investActivityFlows) {
            this.investActivityFlows = investActivityFlows;
        }

        public int getRN() {
            return RN;
        }

        public void setRN(int RN) {
            this.RN = RN;
        }
    }
}
