package com.elrerel.grid.bean.response;

import java.util.List;

public class EventType {

    private String value;
    private String text;
    private List<EventType.Children> children;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public List<EventType.Children> getChildren() {
        return children;
    }

    public void setChildren(List<EventType.Children> children) {
        this.children = children;
    }

    public static class Children {

        private String value;
        private String text;
        private List<EventType.Children> children;
        private String mainType;
        private String flowType;

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public List<EventType.Children> getChildren() {
            return children;
        }

        public void setChildren(List<EventType.Children> children) {
            this.children = children;
        }

        public String getMainType() {
            return mainType;
        }

        public void setMainType(String mainType) {
            this.mainType = mainType;
        }

        public String getFlowType() {
            return flowType;
        }

        public void setFlowType(String flowType) {
            this.flowType = flowType;
        }
    }
}
