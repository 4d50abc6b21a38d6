/*
 * Receives the text and value of the WheelItem confirmed in WheelViewPicker.
 */
package com.melnorio.common.widget.wheelview.listener;

/**
 * 滚轮选择确认后回调选中项的文字和值
 */
public interface OnWheelSelectedListener {

    void onItemSelected(String text, String value);
}
