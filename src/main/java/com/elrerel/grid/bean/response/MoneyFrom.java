/*
 * Holds one page of operating-activity cash-flow rows: a total count and a RowsBean list. Each row
 * carries id, oid and RN with inflow items, an inflow subtotal, outflow items, an outflow subtotal
 * and a net amount, mostly as strings. The classes only store and return what setters receive.
 * total is not tied to rows.size(), and no subtotal or net figure is computed or checked.
 */
package com.elrerel.grid.bean.response;

import java.util.List;

/**
 * 现金流量信息
 * 运营活动
 */


public class MoneyFrom {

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
     * Static nested, so rows can be created without a MoneyFrom instance; String fields default to
     * null and the int fields to 0.
     */
    public static class RowsBean {

        private int RN;
        private String id;
        private String oid;
        private String acceptDonate;//销售商品、提供劳务收到的现金
        private String gatherCuotas;//收到的租金
        private String proService;//收到的增值税销项税额和退回的增值税款
        private String sellCommodity;//收到的除增值税外还款
        private String govSubsidy;//收到的政府补助
        private String receiveOperAction;//经营活动的现金流入小计
        /**
         * totalCashInflow and totalCashOut are ints while receiveOperAction and payOperAction are
         * strings, so a row can carry both forms side by side. An unset int reads 0; for example,
         * a row lacking totalCashOut reports 0 rather than null.
         */
        private int totalCashInflow;//现金流入小计
        /**
         * Held as text like the other amounts; it is not derived from the inflow and outflow
         * subtotals here.
         */
        private String donateFund;//经营活动产生的现金流量净额
        private String payStaff;//销售商品、提供劳务付的现金
        private String buyService;//支付给职工的现金、支付的除职工以外其他现金
        private String payOperAction;//经营活动的现金流出小计
        private int totalCashOut;//现金流出小计
        /**
         * Typed as Object, so getOperActionCreat returns whatever was set; callers must check the
         * runtime type, such as String or a number, before casting.
         */
        private Object operActionCreat;//支付的其他与经营活动有关的现金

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

        public String getAcceptDonate() {
            return acceptDonate;
        }

        public void setAcceptDonate(String acceptDonate) {
            this.acceptDonate = acceptDonate;
        }

        public String getGatherCuotas() {
            return gatherCuotas;
        }

        public void setGatherCuotas(String gatherCuotas) {
            this.gatherCuotas = gatherCuotas;
        }

        public String getProService() {
            return proService;
        }

        public void setProService(String proService) {
            this.proService = proService;
        }

        public String getSellCommodity() {
            return sellCommodity;
        }

        public void setSellCommodity(String sellCommodity) {
            this.sellCommodity = sellCommodity;
        }

        public String getGovSubsidy() {
            return govSubsidy;
        }

        public void setGovSubsidy(String govSubsidy) {
            this.govSubsidy = govSubsidy;
        }

        public String getReceiveOperAction() {
            return receiveOperAction;
        }

        public void setReceiveOperAction(String receiveOperAction) {
            this.receiveOperAction = receiveOperAction;
        }

        public int getTotalCashInflow() {
            return totalCashInflow;
        }

        public void setTotalCashInflow(int totalCashInflow) {
            this.totalCashInflow = totalCashInflow;
        }

        public String getDonateFund() {
            return donateFund;
        }

        public void setDonateFund(String donateFund) {
            this.donateFund = donateFund;
        }

        public String getPayStaff() {
            return payStaff;
        }

        public void setPayStaff(String payStaff) {
            this.payStaff = payStaff;
        }

        public String getBuyService() {
            return buyService;
        }

        public void setBuyService(String buyService) {
            this.buyService = buyService;
        }

        public String getPayOperAction() {
            return payOperAction;
        }

        public void setPayOperAction(String payOperAction) {
            this.payOperAction = payOperAction;
        }

        public int getTotalCashOut() {
            return totalCashOut;
        }

        public void setTotalCashOut(int totalCashOut) {
            this.totalCashOut = totalCashOut;
        }

        public Object getOperActionCreat() {
            return operActionCreat;
        }

        public void setOperActionCreat(Object operActionCreat) {
            this.operActionCreat = operActionCreat;
        }

        public int getRN() {
            return RN;
        }

        public void setRN(int RN) {
            this.RN = RN;
        }
    }
}
