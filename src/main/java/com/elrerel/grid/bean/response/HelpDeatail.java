/*
 * Holds one support record's details as string fields plus a list of FilesBean items, read and
 * written only through getters and setters. No parsing, defaulting or validation happens here, so
 * each value is returned exactly as it was set, and any field never set stays null.
 */
package com.elrerel.grid.bean.response;

import com.github.library.FileDeal.FilesBean;

import java.util.List;

/**
 * 扶持详情
 */

public class HelpDeatail {

    private String helpDate;//ih_fZrrq
    private String helpType;//ih_fZdwxz
    private String helpDepartment;//ih_fZdwmc
    /**
     * The cash, material and amount fields are strings, so summing or comparing them needs parsing
     * by the caller.
     */
    private String helpCash;//ih_fzzjje
    private String helpMaterial;//ih_fzwzdj
    private String helpAmount;//ih_fzzjjffx
    private String helpContent;//ih_fzzjfasm
    private String remarks;//ih_fzsm
    /**
     * Null until setFiles is called; the list is kept by reference, so later edits to the caller's
     * list show through getFiles.
     */
    private List<FilesBean> files;
    /**
     * Held as a separate string next to helpDate; neither value is parsed or compared here.
     */
    private String dateLimit;

    public String getHelpDate() {
        return helpDate;
    }

    public void setHelpDate(String helpDate) {
        this.helpDate = helpDate;
    }

    public String getHelpType() {
        return helpType;
    }

    public void setHelpType(String helpType) {
        this.helpType = helpType;
    }

    public String getHelpDepartment() {
        return helpDepartment;
    }

    public void setHelpDepartment(String helpDepartment) {
        this.helpDepartment = helpDepartment;
    }

    public String getHelpCash() {
        return helpCash;
    }

    public void setHelpCash(String helpCash) {
        this.helpCash = helpCash;
    }

    public String getHelpMaterial() {
        return helpMaterial;
    }

    public void setHelpMaterial(String helpMaterial) {
        this.helpMaterial = helpMaterial;
    }

    public String getHelpAmount() {
        return helpAmount;
    }

    public void setHelpAmount(String helpAmount) {
        this.helpAmount = helpAmount;
    }

    public String getHelpContent() {
        return helpContent;
    }

    public void setHelpContent(String helpContent) {
        this.helpContent = helpContent;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public List<FilesBean> getFiles() {
        return files;
    }

    public void setFiles(List<FilesBean> files) {
        this.files = files;
    }

    public String getDateLimit() {
        return dateLimit;
    }

    public void setDateLimit(String dateLimit) {
        this.dateLimit = dateLimit;
    }
}
