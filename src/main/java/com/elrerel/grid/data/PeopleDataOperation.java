package com.elrerel.grid.data;

/**
 * Operations a people form screen provides: card-number autofill, type-based extra fields, value
 * edits, grid tree and submit.
 */
public interface PeopleDataOperation {
    /**
     * 通过编码进行自动填充
     *
     * @param cardNum
     */
    void detailByCardNum(String cardNum);

    /**
     * 刷新对应的附加字段
     */
    void getPeopleAddField(String peopleType);

    /**
     * 提交
     */
    void submit();

    /**
     * 更新某个字段的值
     *
     * @param key
     * @param value
     * @param name
     */
    void updateItem(String key, String value, String name);

    /**
     * 获取系统网格树列表
     */
    void gridTree();
}
