/*
 * Centered popup offering two options, each with a check mark. onViewCreated binds the layout,
 * shows the check for the stored selectedType and wires the option clicks; a click records type 1
 * or 2 and reports it to the SelectListener.
 */
package com.galrenex.business.automate.editauto.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.NonNull;

import com.galrenex.business.automate.R;
import com.galrenex.business.automate.databinding.QuecAutomatePopupBinding;

import razerdp.basepopup.BasePopupWindow;

public class SelectMeetPopup extends BasePopupWindow {
    private QuecAutomatePopupBinding binding;
    private SelectListener listener;
    private boolean selected;
    /**
     * 0 until setType or an option click changes it; getType returns it.
     */
    int selectedType;

    public SelectMeetPopup(Context context) {
        super(context);
        setContentView(R.layout.quec_automate_popup);
        setPopupGravity(Gravity.CENTER);
    }

    /**
     * With no listener set, the click is ignored and nothing is recorded. It does not call
     * setType, so the check marks stay as they were unless the caller updates them.
     */
    private void onFirstOptionClick(View view){
        if (listener != null) {
            selected = true;
            selectedType = 1;
            listener.onSelected(1);
        }
    }

    private void bindClicks() {
        binding.firstOption.setOnClickListener(this::onFirstOptionClick);
        binding.secondOption.setOnClickListener(this::onSecondOptionClick);
    }

    private void onSecondOptionClick(View view){
        if (listener != null) {
            selected = true;
            selectedType = 2;
            listener.onSelected(2);
        }
    }

    /**
     * This uses binding, so it only works after onViewCreated. Any value other than 1, including the
     * default 0, shows the second check.
     */
    public void setType(int type) {
        this.selectedType = type;
        if (type == 1) {
            binding.firstCheck.setVisibility(View.VISIBLE);
            binding.secondCheck.setVisibility(View.INVISIBLE);
        } else {
            binding.firstCheck.setVisibility(View.INVISIBLE);
            binding.secondCheck.setVisibility(View.VISIBLE);
        }

    }

    public void setListener(SelectListener listener) {
        this.listener = listener;
    }

    /**
     * True once an option has been clicked while a listener was set; nothing here resets it.
     */
    public boolean isSelected() {
        return selected;
    }

    @Override
    public void onViewCreated(@NonNull View contentView) {
        super.onViewCreated(contentView);
        binding = QuecAutomatePopupBinding.bind(contentView);
        // setType and bindClicks both dereference binding, so they must come after the assignment
        // above.
        setType(selectedType);
        bindClicks();
    }

    public int getType() {
        return selectedType;
    }

    public interface SelectListener {
        /**
         * 选中
         *
         * @param type 选中类型 1 或 2
         */
        void onSelected(int type);
    }
}
