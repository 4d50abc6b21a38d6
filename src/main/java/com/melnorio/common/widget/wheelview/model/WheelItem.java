/*
 * An immutable text/value pair. WheelViewPicker shows the text and reports both on confirm.
 */
package com.melnorio.common.widget.wheelview.model;

/**
 * 滚轮的一项：显示的文字和对应的值
 */
public class WheelItem {

    private String text;
    private String value;

    public WheelItem(String text, String value) {
        this.text = text;
        this.value = value;
    }

    public String getText() {
        return text;
    }

    public String getValue() {
        return value;
    }
}
