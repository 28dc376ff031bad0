package com.elrerel.grid.bean.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Org {

    private List<OrgtypeBean> orgtype;
    @SerializedName("Credittype")
    private List<OrgtypeBean> credittype;
    private List<OrgtypeBean> taxesrate;
    private List<OrgtypeBean> helpType;

    public List<OrgtypeBean> getOrgtype() {
        return orgtype;
    }

    public List<OrgtypeBean> getCredittype() {
        return credittype;
    }

    public List<OrgtypeBean> getTaxesrate() {
        return taxesrate;
    }

    public List<OrgtypeBean> getHelpType() {
        return helpType;
    }

    public static class OrgtypeBean {

        private String text;
        private String value;

        public String getText() {
            return text;
        }

        public String getValue() {
            return value;
        }
    }
}
