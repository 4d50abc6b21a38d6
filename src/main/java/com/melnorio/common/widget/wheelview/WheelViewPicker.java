/*
 * Builds a bottom PopupWindow with a cancel/confirm bar above a NumberPicker, using the items and
 * preselected text set beforehand. Each show call builds new views and a new popup. The picker
 * index chosen when confirm is pressed is mapped back into items, and that entry's text and value
 * go to the listener. Setters called after show affect only later shows, except items and
 * listener, which confirm reads at click time.
 */
package com.melnorio.common.widget.wheelview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melnorio.common.widget.wheelview.listener.OnWheelSelectedListener;
import com.melnorio.common.widget.wheelview.model.WheelItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部弹出的滚轮选择器（NumberPicker），点“确定”回调选中项的文字和值
 */
public class WheelViewPicker {

    private final Context context;
    /**
     * Starts as an empty list, but show needs at least one item: the maximum value would be -1,
     * which NumberPicker rejects.
     */
    private List<WheelItem> items = new ArrayList<>();
    private String selectedText;
    private OnWheelSelectedListener listener;

    public WheelViewPicker(Context context) {
        this.context = context;
    }

    public void setItems(List<WheelItem> items) {
        this.items = items;
    }

    /**
     * 打开时预选文字相同的一项
     */
    public void setSelected(String text) {
        this.selectedText = text;
    }

    public void setOnWheelSelectedListener(OnWheelSelectedListener listener) {
        this.listener = listener;
    }

    public void show(View parent) {
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        final NumberPicker picker = new NumberPicker(context);
        // Keeps NumberPicker's inner text field from taking focus, so values can only be scrolled,
        // not typed.
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        String[] texts = new String[items.size()];
        int selected = 0;
        for (int i = 0; i < texts.length; i++) {
            texts[i] = items.get(i).getText();
            // There is no break, so with duplicate texts the last match wins. A null or unmatched
            // selectedText leaves index 0.
            if (texts[i].equals(selectedText)) {
                selected = i;
            }
        }
        picker.setMinValue(0);
        // The range is set before the labels so its size matches the label array, min 0 to max
        // length - 1.
        picker.setMaxValue(texts.length - 1);
        picker.setDisplayedValues(texts);
        // Must come after setMaxValue, which recomputes wrapping on its own.
        picker.setWrapSelectorWheel(false);
        picker.setValue(selected);

        TextView cancel = new TextView(context);
        cancel.setText("取消");
        cancel.setPadding(padding, padding, padding, padding);
        TextView confirm = new TextView(context);
        confirm.setText("确定");
        confirm.setPadding(padding, padding, padding, padding);
        LinearLayout bar = new LinearLayout(context);
        bar.addView(cancel);
        // A zero-width spacer with weight 1 pushes confirm to the right edge.
        bar.addView(new View(context), new LinearLayout.LayoutParams(0, 1, 1));
        bar.addView(confirm);

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        content.addView(picker, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // A focusable popup with a background set closes on outside touches and on back.
        final PopupWindow popupWindow = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        popupWindow.setOutsideTouchable(true);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is dismissed before the callback, so a listener that opens another
                // picker is not stacked on this one.
                popupWindow.dismiss();
                if (listener != null) {
                    // Reads the index and the items field at click time, so a setItems call made
                    // while the popup is open changes which entry this returns.
                    WheelItem item = items.get(picker.getValue());
                    listener.onItemSelected(item.getText(), item.getValue());
                }
            }
        });
        popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }
}
