package com.elrerel.grid.view.TabPickerView;

import com.google.gson.annotations.SerializedName;

public class PickerString {
    /**
     * One class serves every level: Gson fills string from whichever of province, city or area the
     * response carries, and stringId likewise from provinceId, cityId or areaId. Serialising
     * writes the first name.
     */
    @SerializedName(value = "province", alternate = {"city", "area"})
    private String string;
    @SerializedName(value = "provinceId", alternate = {"cityId", "areaId"})
    private String stringId;
    private String id;

    /**
     * Gets id
     *
     * @return value of id
     */
    public String getId() {
        return id;
    }

    /**
     * Sets id.
     *
     * @param id the id
     */
    public void setId(String id) {
        this.id = id;
    }

    /**
     * Sets string.
     *
     * @param string the string
     */
    public void setString(String string) {
        this.string = string;
    }

    /**
     * Gets string.
     *
     * @return value string
     */
    public String getString() {
        return this.string;
    }

    /**
     * Sets string id.
     *
     * @param stringId the string id
     */
    public void setStringId(String stringId) {
        this.stringId = stringId;
    }

    /**
     * Gets string id.
     *
     * @return value string id
     */
    public String getStringId() {
        return this.stringId;
    }
}
