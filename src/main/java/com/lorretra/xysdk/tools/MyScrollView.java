package com.lorretra.xysdk.tools;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class MyScrollView extends ScrollView {
    
	
    /**
     * Passes defStyleAttr 0, so no default style attribute is applied.
     */
    public MyScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
 
    public MyScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
 
    public final void setScrollListener(OnScrollListener onScrollListener) {
        this.scrollListener = onScrollListener;
    }
 
    public void onFinishInflate() {
        super.onFinishInflate();
    }
 
    /**
     * Only the vertical offset t is reported, together with the view height and the total content
     * height. The view is at the bottom when scrollY + scrollHeight reaches scrollRange, e.g. 1400
     * + 600 >= 2000.
     */
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // The field is read once, so the null check and the call use the same listener even if it
        // is replaced meanwhile.
        OnScrollListener onScrollListener = this.scrollListener;
        if (onScrollListener != null) {
            onScrollListener.onScroll(t, getHeight(), computeVerticalScrollRange());
        }
    }
 
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }
    
    private MyScrollView.OnScrollListener scrollListener;
 
    public interface OnScrollListener {
        void onScroll(int scrollY, int scrollHeight, int scrollRange);
    }
}
