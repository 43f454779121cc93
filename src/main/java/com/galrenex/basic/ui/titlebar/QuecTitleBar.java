/*
 * A title bar with a back icon or back text on the left, a title in the center, and on the right
 * either one text or up to three icons. Values come first from the TitleBar XML attributes read
 * during construction, then from chainable setters that only store fields. Nothing on screen
 * changes until updateViews runs, which happens at the end of construction or through build().
 * updateViews sets each child's visibility from the stored fields and attaches click handlers that
 * forward to the back, right, second and third listeners.
 */
package com.galrenex.basic.ui.titlebar;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrenex.basic.ui.R;

import listener.ViewClickListener;

public class QuecTitleBar extends RelativeLayout {

    /**
     * View.inflate with this as the parent returns the parent, so this is the bar itself;
     * updateViews applies bgColor to it.
     */
    private View rootView;

    private Context context;
    private ImageView leftIconView;
    private TextView leftTextView;
    private TextView centerTextView;
    private TextView rightTextView;
    private ImageView rightIcon1View;
    private ImageView rightIcon2View;
    private ImageView rightIcon3View;
    private String leftText;
    /**
     * Drawable resource ids use 0 for none, which matches the getResourceId default when the
     * attribute is missing.
     */
    private int leftIcon;
    private String centerText;
    private String rightText;
    private int rightIcon1;
    private int rightIcon2;
    private int rightIcon3;
    private View.OnClickListener backListener;
    private View.OnClickListener rightListener;
    private View.OnClickListener right2Listener;
    private View.OnClickListener right3Listener;
    /**
     * For these three fields, zero means the layout's own value is left unchanged, so a fully
     * transparent black color (0) can never be applied through bgColor or rightTextColor.
     */
    private int bgColor;
    private int leftTextSize;
    private int rightTextColor;

    public QuecTitleBar(Context context) {
        this(context, null);
    }

    private void initView(Context context, AttributeSet attrs) {
        this.context = context;
        rootView = View.inflate(context, R.layout.quec_basic_ui_layout_titlebar, this);
        leftIconView = rootView.findViewById(R.id.leftIcon);
        leftTextView = rootView.findViewById(R.id.leftText);
        centerTextView = rootView.findViewById(R.id.centerText);
        rightTextView = rootView.findViewById(R.id.rightText);

        rightIcon1View = rootView.findViewById(R.id.rightIcon1);
        rightIcon2View = rootView.findViewById(R.id.rightIcon2);
        rightIcon3View = rootView.findViewById(R.id.rightIcon3);

        // Only the XML attributes are read here; defStyleAttr and defStyleRes go to the superclass
        // but are not passed to this lookup.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.TitleBar);
        leftText = ta.getString(R.styleable.TitleBar_leftText);
        leftIcon = ta.getResourceId(R.styleable.TitleBar_leftIcon, 0);

        centerText = ta.getString(R.styleable.TitleBar_centerText);

        rightText = ta.getString(R.styleable.TitleBar_rightText);
        rightIcon1 = ta.getResourceId(R.styleable.TitleBar_rightIcon1, 0);
        rightIcon2 = ta.getResourceId(R.styleable.TitleBar_rightIcon2, 0);
        rightIcon3 = ta.getResourceId(R.styleable.TitleBar_rightIcon3, 0);
        // The TypedArray is recycled once every value has been copied into a field, and before
        // updateViews, which reads only the fields.
        ta.recycle();
        updateViews();
    }

    public View.OnClickListener getBackListener() {
        return backListener;
    }

    public int getBgColor() {
        return bgColor;
    }

    public String getCenterText() {
        return centerText;
    }

    public int getLeftIcon() {
        return leftIcon;
    }

    public String getLeftText() {
        return leftText;
    }

    public int getLeftTextSize() {
        return leftTextSize;
    }

    public View.OnClickListener getRight2Listener() {
        return right2Listener;
    }

    public View.OnClickListener getRight3Listener() {
        return right3Listener;
    }

    public int getRightIcon1() {
        return rightIcon1;
    }

    public int getRightIcon2() {
        return rightIcon2;
    }

    public int getRightIcon3() {
        return rightIcon3;
    }

    public View.OnClickListener getRightListener() {
        return rightListener;
    }

    public String getRightText() {
        return rightText;
    }

    /**
     * Like the other chainable setters, this only stores the value; call build() to show it.
     */
    public QuecTitleBar setCenterText(String centerText) {
        this.centerText = centerText;
        return this;
    }

    // Applies the current settings to the child views; right text, when set, hides the right icons.
    public void updateViews() {
        // The left icon wins: when it is nonzero it is shown, and the left text below is hidden
        // even if set.
        if (leftIcon != 0) {
            leftIconView.setVisibility(VISIBLE);
            leftIconView.setImageResource(leftIcon);
            // A click handler is attached only if backListener is already set when this runs. The
            // inner check rereads the field at click time, so clearing the listener later turns
            // clicks into no-ops without another build().
            if (backListener != null) {
                leftIconView.setOnClickListener(new ViewClickListener() {
                    @Override
                    public void onViewClick(View v) {
                        if (backListener != null) {
                            backListener.onClick(v);
                        }
                    }
                });
            }
        } else {
            leftIconView.setVisibility(GONE);
        }

        // For example, leftIcon 0 with leftText "Back" shows the text, and any nonzero leftIcon
        // hides it.
        if (!TextUtils.isEmpty(leftText) && leftIcon == 0) {
            leftTextView.setVisibility(VISIBLE);
            leftTextView.setText(leftText);
            // setTextSize(float) treats the value as scaled pixels; 0 keeps the size from the
            // layout.
            if (leftTextSize != 0) {
                leftTextView.setTextSize(leftTextSize);
            }
            if (backListener != null) {
                leftTextView.setOnClickListener(new ViewClickListener() {
                    @Override
                    public void onViewClick(View v) {
                        if (backListener != null) {
                            backListener.onClick(v);
                        }
                    }
                });
            }
        } else {
            leftTextView.setVisibility(GONE);
        }

        if (!TextUtils.isEmpty(centerText)) {
            centerTextView.setVisibility(VISIBLE);
            centerTextView.setText(centerText);
        } else {
            centerTextView.setVisibility(GONE);
        }

        // A non-empty right text wins over the icons, because each of the three icon checks below
        // requires rightText to be empty; setting both leaves only the text visible.
        if (!TextUtils.isEmpty(rightText)) {
            rightTextView.setVisibility(VISIBLE);
            rightTextView.setText(rightText);
            if (rightTextColor != 0) {
                rightTextView.setTextColor(rightTextColor);
            }
            if (rightListener != null) {
                rightTextView.setOnClickListener(new ViewClickListener() {
                    @Override
                    public void onViewClick(View v) {
                        if (rightListener != null) {
                            rightListener.onClick(v);
                        }
                    }
                });
            }
        } else {
            rightTextView.setVisibility(GONE);
        }

        if (rightIcon1 != 0 && TextUtils.isEmpty(rightText)) {
            rightIcon1View.setVisibility(VISIBLE);
            rightIcon1View.setImageResource(rightIcon1);
            // The first icon shares rightListener with the right text, while icons two and three
            // use right2Listener and right3Listener.
            if (rightListener != null) {
                rightIcon1View.setOnClickListener(new ViewClickListener() {
                    @Override
                    public void onViewClick(View v) {
                        if (rightListener != null) {
                            rightListener.onClick(v);
                        }
                    }
                });
            }
        } else {
            rightIcon1View.setVisibility(GONE);
        }

        if (rightIcon2 != 0 && TextUtils.isEmpty(rightText)) {
            rightIcon2View.setVisibility(VISIBLE);
            rightIcon2View.setImageResource(rightIcon2);
            if (right2Listener != null) {
                rightIcon2View.setOnClickListener(new ViewClickListener() {
                    @Override
                    public void onViewClick(View v) {
                        if (right2Listener != null) {
                            right2Listener.onClick(v);
                        }
                    }
                });
            }
        } else {
            rightIcon2View.setVisibility(GONE);
        }

        if (rightIcon3 != 0 && TextUtils.isEmpty(rightText)) {
            rightIcon3View.setVisibility(VISIBLE);
            rightIcon3View.setImageResource(rightIcon3);
            if (right3Listener != null) {
                rightIcon3View.setOnClickListener(new ViewClickListener() {
                    @Override
                    public void onViewClick(View v) {
                        right3Listener.onClick(v);
                    }
                });
            }
        } else {
            rightIcon3View.setVisibility(GONE);
        }

        // Without a nonzero bgColor, the background from the inflated layout stays.
        if (bgColor != 0) {
            rootView.setBackgroundColor(bgColor);
        }
    }

    public QuecTitleBar setLeftIcon(int leftIcon) {
        this.leftIcon = leftIcon;
        return this;
    }

    public QuecTitleBar setRightListener(View.OnClickListener rightListener) {
        this.rightListener = rightListener;
        return this;
    }

    public QuecTitleBar setRight2Listener(View.OnClickListener right2Listener) {
        this.right2Listener = right2Listener;
        return this;
    }

    public QuecTitleBar setRightIcon1(int rightIcon) {
        this.rightIcon1 = rightIcon;
        return this;
    }

    public QuecTitleBar setBackListener(View.OnClickListener backListener) {
        this.backListener = backListener;
        return this;
    }

    /** The builder form of {@link #setBackListener}; {@link #build()} applies it. */
    public QuecTitleBar setOnBackClickListener(View.OnClickListener backListener) {
        return setBackListener(backListener);
    }

    /**
     * Pushes every stored setting to the views. Call it after any run of setters, because the
     * setters do not refresh the display.
     */
    public QuecTitleBar build() {
        updateViews();
        return this;
    }

    /**
     * Unlike the other setters, this returns nothing, so it can't sit in a chain; it also takes
     * effect only on the next updateViews or build().
     */
    public void setRightTextColor(int rightTextColor) {
        this.rightTextColor = rightTextColor;
    }

    public QuecTitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QuecTitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * Every shorter constructor ends here. The layout is inflated and the attributes applied only
     * after the superclass is set up.
     */
    public QuecTitleBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context, attrs);
    }

}
