/*
 * A refresh header that holds one indeterminate ProgressBar, 36dp square, centered in a
 * FrameLayout.
 */
package com.melnorio.common.widget.tkrefreshlayout.header.progresslayout;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * 下拉刷新的头部：居中的转圈进度
 */
public class ProgressLayout extends FrameLayout {

    private final ProgressBar progressBar;

    public ProgressLayout(Context context) {
        this(context, null);
    }

    public ProgressLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 36dp converted to pixels; at density 3 this gives 108px.
        int size = (int) (36 * context.getResources().getDisplayMetrics().density);
        progressBar = new ProgressBar(context);
        progressBar.setIndeterminate(true);
        addView(progressBar, new LayoutParams(size, size, Gravity.CENTER));
    }

    /**
     * 转圈的颜色，取第一个
     */
    public void setColorSchemeColors(int... colors) {
        // An empty call changes nothing. Only colors[0] is used; the rest are ignored.
        if (colors.length > 0) {
            // SRC_IN keeps the spinner's shape and replaces its color with the given one.
            progressBar.getIndeterminateDrawable().setColorFilter(colors[0], PorterDuff.Mode.SRC_IN);
        }
    }
}
