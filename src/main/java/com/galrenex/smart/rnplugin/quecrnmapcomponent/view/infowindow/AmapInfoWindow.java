/*
 * Measures an info window so that the last non-zero width offered by the parent, and the height
 * offered with it, become upper bounds on every later pass, including passes where the parent
 * offers a width of zero.
 */
package com.galrenex.smart.rnplugin.quecrnmapcomponent.view.infowindow;

import android.content.Context;

public class AmapInfoWindow extends QInfoWindow {
    
    /**
     * Kept across passes and only overwritten by a pass with a non-zero width, so a later pass
     * with a zero width reuses them.
     */
    private int measuredWidth = 0;
    private int measuredHeight = 0;

    public AmapInfoWindow(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 获取父组件传递的尺寸信息
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        
        // 如果父组件提供了宽度信息，则记录该尺寸
        if (widthSize > 0) {
            measuredWidth = widthSize;
            measuredHeight = heightSize;
        }
        
        // 使用记录的尺寸作为上限进行测量
        if (measuredWidth > 0) {
            // The parent's mode is dropped: an EXACTLY 300 px width becomes AT_MOST 300, so the
            // content may wrap narrower. A stored height of 0 leaves the parent's height spec
            // untouched.
            int newWidthMeasureSpec = MeasureSpec.makeMeasureSpec(measuredWidth, MeasureSpec.AT_MOST);
            int newHeightMeasureSpec = measuredHeight > 0
                    ? MeasureSpec.makeMeasureSpec(measuredHeight, MeasureSpec.AT_MOST) : heightMeasureSpec;
            super.onMeasure(newWidthMeasureSpec, newHeightMeasureSpec);
        } else {
            // 如果没有提供尺寸信息，则使用默认测量
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
