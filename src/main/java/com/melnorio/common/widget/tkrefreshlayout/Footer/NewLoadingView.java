/*
 * A plain horizontal LinearLayout used as a load-more footer. It adds no children or behavior of
 * its own.
 */
package com.melnorio.common.widget.tkrefreshlayout.Footer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 加载更多时显示的底部视图，内容由使用者加入
 */
public class NewLoadingView extends LinearLayout {

    public NewLoadingView(Context context) {
        super(context);
    }

    public NewLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
