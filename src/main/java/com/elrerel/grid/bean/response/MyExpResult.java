/*
 * Carries a validation outcome made up of a validity flag, a message string and an id, all set and
 * read through accessors.
 */
package com.elrerel.grid.bean.response;

public class MyExpResult {

    private boolean isValid;
    private String validaionMessage;
    private String id;

    /**
     * The accessor pair is isIsValid/setIsValid, and the flag defaults to false.
     */
    public boolean isIsValid() {
        return isValid;
    }

    public void setIsValid(boolean isValid) {
        this.isValid = isValid;
    }

    public String getValidaionMessage() {
        return validaionMessage;
    }

    public void setValidaionMessage(String validaionMessage) {
        this.validaionMessage = validaionMessage;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
