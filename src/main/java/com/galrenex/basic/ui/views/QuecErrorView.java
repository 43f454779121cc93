/*
 * An error placeholder that shows an icon, a main tip and a secondary tip, and reports a tap
 * anywhere on it as a retry request. Each constructor inflates the same layout and wires the click
 * handler once. The setters then write straight to the child views, so changes show at once
 * without any refresh call.
 */
package com.galrenex.basic.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.galrenex.basic.ui.R;

import listener.ViewClickListener;

public class QuecErrorView extends ConstraintLayout {

    private ConstraintLayout rootLayout;

    private TextView mainTipView;
    private TextView secondTipView;
    private ImageView iconView;

    private ErrorViewListener errorViewListener;

    public QuecErrorView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public QuecErrorView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public QuecErrorView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Inflating with this as the parent returns this view itself, so rootLayout is the error
        // view and its click handler covers the whole area.
        rootLayout = (ConstraintLayout) View.inflate(context, R.layout.quec_basic_ui_layout_error_view, this);
        mainTipView = rootLayout.findViewById(R.id.tv_error_main_tip);
        secondTipView = rootLayout.findViewById(R.id.tv_error_second_tip);
        iconView = rootLayout.findViewById(R.id.iv_error_icon);
        rootLayout.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                // The listener is read at click time, so it may be registered after construction;
                // taps before that do nothing.
                if (errorViewListener != null) {
                    errorViewListener.onRetryClick();
                }
            }
        });
    }

    public void setErrorIcon(int iconId){
        iconView.setImageResource(iconId);
    }

    public void setErrorMainTip(String tip){
        mainTipView.setText(tip);
    }

    public void setErrorSecondTip(String tip){
        secondTipView.setText(tip);
    }

    /**
     * Replaces any earlier listener; passing null stops retry notifications.
     */
    public void setOnErrorViewListener(ErrorViewListener listener){
        errorViewListener = listener;
    }

    /**
     * Callback for a tap anywhere on the error view.
     */
    public interface ErrorViewListener{
        void onRetryClick();
    }
}
