/*
 * A bottom dialog with a non-cyclic wheel of the seven day names, Monday first, that reports the
 * chosen day as a string from "1" to "7". onCreate builds the wheel once, starting at the item for
 * any value given to setSelectedWeek beforehand. Each wheel change stores the position plus one in
 * selectedWeek, and confirm closes the dialog and then passes that value to the listener.
 */
package app.location.picker;

import timeutil.DefaultTimeProvider;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.contrarywind.view.WheelView;
import com.galrenex.business.automate.R;
import com.galrenex.oem.config.utils.QuecDarkModeUtil;

import java.util.ArrayList;
import java.util.List;

public class WeekPickerDialog extends Dialog{
    private OnWeekSelectedListener selectionListener;
    private ImageView backButton;
    private TextView confirmButton;
    private Context context;

    /**
     * Holds the value from setSelectedWeek or onWeekChanged; setupWheel fills in "1" when it is
     * empty.
     */
    private String selectedWeek;

    /**
     * Both constructors store context, which setupWheel uses for the day names.
     */
    public WeekPickerDialog(@NonNull Context context) {
        this(context, R.style.quec_scene_BottomDialog);
        this.context = context;
    }

    public WeekPickerDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setGravity(Gravity.BOTTOM);
        // Content is set in onCreate, so the wheel is built only on the first show.
        setContentView(R.layout.quec_auto_select_week_dialog);
        setFullWidth();
        initViews();
        initPlaceholder();
        setClickListeners();
    }

    private void initPlaceholder() {

    }

    private void onCancelClick(View view) {
        // Closes the dialog without notifying the listener.
        cancel();
    }

    private void initViews() {
        backButton = findViewById(R.id.ivBack);
        confirmButton = findViewById(R.id.tv_sure);
        setupWheel();
        // The divider line is hidden in dark mode.
        if (QuecDarkModeUtil.INSTANCE.isDarkMode(getContext())){
            findViewById(R.id.viewLine).setVisibility(View.GONE);
        }else {
            findViewById(R.id.viewLine).setVisibility(View.VISIBLE);
        }

    }

    /**
     * 初始化滚轮视图
     */
    private void setupWheel() {
        // Monday to Sunday order puts Monday at index 0, which onWeekChanged relies on when it
        // adds one.
        List<String> weekList = new ArrayList<>();
        weekList.add(context.getString(R.string.quec_monday));
        weekList.add(context.getString(R.string.quec_tuesday));
        weekList.add(context.getString(R.string.quec_wednesday));
        weekList.add(context.getString(R.string.quec_thursday	));
        weekList.add(context.getString(R.string.quec_friday));
        weekList.add(context.getString(R.string.quec_saturday));
        weekList.add(context.getString(R.string.quec_sunday));
        int currentWeek = 0;
        // When empty, the default "1" goes with wheel index 0. Otherwise the start index is the
        // position of the name that DefaultTimeProvider.getWeekName returns for the parsed number;
        // a value that is not a number makes parseInt throw.
        if (TextUtils.isEmpty(selectedWeek)){
            selectedWeek = "1";
        }else {
            currentWeek  = weekList.indexOf(DefaultTimeProvider.getWeekName(Integer.parseInt(selectedWeek)));
        }

        WheelView wheelView = findViewById(R.id.wheelViewWeek);
        wheelView.setTextSize(16);
        wheelView.setLineSpacingMultiplier(2.4f);
        wheelView.setItemsVisibleCount(5);
        wheelView.setCyclic(false);
        wheelView.setCurrentItem(currentWeek);
        wheelView.setAdapter(new ArrayWheelAdapter<>(weekList));

        wheelView.setOnItemSelectedListener(this::onWeekChanged);
    }
    private void setFullWidth() {
        WindowManager wm = (WindowManager)
                getContext()
                        .getSystemService(Context.WINDOW_SERVICE);

        WindowManager.LayoutParams p = getWindow().getAttributes();

        p.width = wm.getDefaultDisplay().getWidth();

        getWindow().setAttributes(p);
    }
    /**
     * 滚轮改变是回调
     *
     * @param position 位置
     */
    private void onWeekChanged(int position) {
        // Sunday, the last item at position 6, gives "7".
        selectedWeek = String.valueOf((position + 1));// 滚轮下标从0开始，+1
    }

    /**
     * 设置点击事件
     */
    private void setClickListeners() {
        backButton.setOnClickListener(this::onCancelClick);
        confirmButton.setOnClickListener(this::onConfirmClick);
    }

    private void onConfirmClick(View view) {
        // If the wheel was never moved, selectedWeek still holds the preset value or the default
        // "1", and that is what gets reported.
        cancel();
        if (selectionListener != null) {
            selectionListener.onWeekSelected(selectedWeek);
        }
    }

    /**
     * Has to be called before the first show to set the wheel's start item, because setupWheel
     * runs in onCreate; a later call still changes the value sent on confirm.
     */
    public void setSelectedWeek(String selectedWeek) {
        this.selectedWeek = selectedWeek;
    }

    /**
     * Returns this so it can be chained.
     */
    public WeekPickerDialog setSelectionListener(OnWeekSelectedListener listener) {
        this.selectionListener = listener;
        return this;
    }

    public interface OnWeekSelectedListener {
        void onWeekSelected(String selectedWeek);
    }
}
