/*
 * Holds every setting a wheel picker needs as public mutable fields that callers read and write
 * directly, covering texts, colors, sizes, the date range, visibility flags, listeners and data
 * callbacks. The constructor fills in visual and behavioural defaults and picks the layout
 * resource from its type argument. Fields it leaves unset keep Java defaults, so startDate,
 * endDate, submitText and every callback start null, and numeric fields such as textSize and
 * selectedIndex start at zero.
 */
package app.picker;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;

import com.bigkoo.pickerview.R;
import com.contrarywind.view.WheelView;

import java.util.Calendar;

import app.callback3.DateCallback;
import app.callback3.DateViewCallback;
import app.callback3.ViewCallback;

/**
 * 选择器配置类，保存滚轮选择器的各项参数。
 */
public class PickerConfig {
    public Context appContext;
    public View.OnClickListener confirmClickListener;
    public ViewGroup contentContainer;

    public int pickerType;
    public String submitText;
    public String cancelText;
    public int textSize;
    public String labelSeparator;
    public boolean[] visibleItemsMask;
    public boolean centerLabelShown;
    public Calendar startDate;
    public Calendar endDate;
    public Calendar selectedDate;
    public boolean cyclic;
    public String dateFormat;
    public boolean draggable;
    public int layoutResId;
    public String hint;
    public int maxItems;
    public boolean dividerVisible;
    public boolean cyclicEnabled;
    public boolean textCenter;
    public boolean outsideCancelable;
    public int layoutId;
    public String titleText;
    public String subtitleText;
    public String unitLabel;
    public int cancelColor;
    public int submitColor;
    public int titleColor;
    public int bgColor;
    public int titleBgColor;
    public int lineColor;
    public int titleGravity;
    public int textSizeItem;
    public int textSizeTitle;
    public int itemColor;
    public int selectedItemColor;
    public int dividerColorWheel;
    public int lineDividerColor;
    public float lineSpacingMultiplier;
    public boolean showDivider;
    public boolean curved;
    public Typeface typeface;
    public WheelView.DividerType wheelDividerType;
    public int itemsVisibleCount;
    public boolean labelEnabled;
    public String labelText;
    public int gravity;
    public DateViewCallback dataModel;
    public int selectedIndex;
    public int optionIndex;
    public int subOptionIndex;
    public ViewCallback dataSource;
    public DateCallback dateCallback;

    /**
     * Only layoutResId depends on type; pickerType itself is not assigned here and stays 0 until a
     * caller sets it.
     */
    public PickerConfig(int type) {
        this.centerLabelShown = false;
        this.dividerVisible = false;
        this.cyclicEnabled = false;
        this.textCenter = false;
        // Six flags, with the first three true and the last three false by default.
        this.visibleItemsMask = new boolean[]{true, true, true, false, false, false};
        this.draggable = false;
        this.outsideCancelable = false;
        // 0x11 is Android's Gravity.CENTER, the bitwise OR of CENTER_VERTICAL (0x10) and
        // CENTER_HORIZONTAL (0x01).
        this.gravity = 0x00000011;
        // Colors are packed ARGB ints, so -1 (0xFFFFFFFF) is opaque white and -16777216
        // (0xFF000000) is opaque black.
        this.cancelColor = -16417281;
        this.submitColor = -16417281;
        this.titleColor = -16777216;
        this.bgColor = -1;
        this.titleBgColor = -657931;
        this.titleGravity = 0x00000011;
        // Item and title text sizes both default to 18, while the plain textSize field is left at
        // 0.
        this.textSizeItem = 18;
        this.textSizeTitle = 18;
        this.itemColor = -5723992;
        this.selectedItemColor = -14013910;
        this.dividerColorWheel = -2763307;
        this.lineDividerColor = -1;
        this.lineSpacingMultiplier = 1.6f;
        this.showDivider = true;
        this.curved = false;
        this.typeface = Typeface.MONOSPACE;
        this.wheelDividerType = WheelView.DividerType.FILL;
        // Nine rows are visible on the wheel by default.
        this.itemsVisibleCount = 9;
        this.labelEnabled = false;
        // 类型 1 使用选项布局，其余使用时间布局
        if (type == 1) {
            this.layoutResId = R.layout.pickerview_options;
        } else {
            this.layoutResId = R.layout.pickerview_time;
        }
    }
}
