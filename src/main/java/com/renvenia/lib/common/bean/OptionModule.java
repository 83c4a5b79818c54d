/*
 * Holds one answer option of a question as a Realm-persisted object that also feeds a multi-type
 * list adapter: getItemType returns the stored type, so each option picks its row layout from that
 * int. Choice options use optionText, optionHeadText and the select and correct flags, while
 * fill-in entries use fillHeadText and contentText. compareTo orders options by the number in
 * contentText, and copy rebuilds an instance from the same field values.
 */
package com.renvenia.lib.common.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.renvenia.lib.common.utils.NumberText;

import io.realm.RealmObject;

import java.math.BigDecimal;

/**
 * 选项bean
 */
public class OptionModule extends RealmObject implements MultiItemEntity, Comparable<OptionModule>{
    private int optionId;//选项id
    private String optionText;//选项内容
    private String optionHeadText;//选项文本显示,如A、B、C、D
    private boolean isOptionSelect;//是否选中
    private boolean isRightOption;//是否是正确选项
    private String fillHeadText;//输入空的顺序
    private String contentText;//输入空的答案
    /**
     * Both getType and getItemType return this value unchanged, so changing it also changes which
     * layout the adapter uses for this option.
     */
    private int type;

    /**
     * Realm creates instances through this no-argument constructor; every field starts at null, 0
     * or false.
     */
    public OptionModule() {
    }

    /**
     * Assigns every field in parameter order. copy passes its values in this same order, so a new
     * field must be added to both.
     */
    public OptionModule(int optionId, String optionText, String optionHeadText, boolean isOptionSelect, boolean isRightOption, String fillHeadText, String contentText, int type) {
        this.optionId = optionId;
        this.optionText = optionText;
        this.optionHeadText = optionHeadText;
        this.isOptionSelect = isOptionSelect;
        this.isRightOption = isRightOption;
        this.fillHeadText = fillHeadText;
        this.contentText = contentText;
        this.type = type;
    }

    public boolean isRightOption() {
        return isRightOption;
    }

    public void setRightOption(boolean rightOption) {
        isRightOption = rightOption;
    }
    public String getFillHeadText() {
        return fillHeadText;
    }
    public void setFillHeadText(String fillHeadText) {
        this.fillHeadText = fillHeadText;
    }
    public int getOptionId() {
        return optionId;
    }

    public void setOptionId(int optionId) {
        this.optionId = optionId;
    }


    public String getOptionText() {
        return optionText;
    }

    public void setOptionText(String optionText) {
        this.optionText = optionText;
    }

    public boolean isOptionSelect() {
        return isOptionSelect;
    }

    public void setOptionSelect(boolean optionSelect) {
        isOptionSelect = optionSelect;
    }

    public String getOptionHeadText() {
        return optionHeadText;
    }

    public void setOptionHeadText(String optionHeadText) {
        this.optionHeadText = optionHeadText;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public int getItemType() {
        return type;
    }


    public String getContentText() {
        return contentText;
    }

    public void setContentText(String contentText) {
        this.contentText = contentText;
    }

    @Override
    public String toString() {
        return "OptionModule{" +
                "optionId=" + optionId +
                ", optionText='" + optionText + '\'' +
                ", optionHeadText='" + optionHeadText + '\'' +
                ", isOptionSelect=" + isOptionSelect +
                ", isRightOption=" + isRightOption +
                ", fillHeadText='" + fillHeadText + '\'' +
                ", contentText='" + contentText + '\'' +
                ", type=" + type +
                '}';
    }

    /**
     * Orders options by the numeric value of contentText after NumberText.toDecimalString. All
     * other fields are ignored. If the converted values are 3 and 1, this returns 1, so this
     * option sorts after the other. The BigDecimal constructor throws NumberFormatException when
     * the converted text is not a decimal number.
     */
    @Override
    public int compareTo(OptionModule o) {
        String content = NumberText.toDecimalString(contentText);
        // Both sides are converted the same way, and BigDecimal.compareTo ignores scale, so
        // converted values of 2.0 and 2 compare as equal and this method returns 0.
        BigDecimal v1 = new BigDecimal(content);
        String contentText1 = NumberText.toDecimalString(o.getContentText());
        BigDecimal v2 = new BigDecimal(contentText1);
        return v1.compareTo(v2);
    }

    /**
     * Builds a new, unmanaged instance with the same field values. The strings are shared, and
     * String is immutable, so changing the copy's flags or text leaves this option untouched.
     */
    public OptionModule copy() {
        return new OptionModule(optionId, optionText, optionHeadText, isOptionSelect,
                isRightOption, fillHeadText, contentText, type);
    }
}
