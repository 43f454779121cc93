/*
 * A centred warning popup whose title, message and button text are set through chained setters.
 * Each setter stores its value and calls bind, which writes all three texts to the content view if
 * it exists. Outside taps and back presses do not close the popup, so the confirm button is the
 * only way out. The button runs the listener if one is set and otherwise dismisses the popup.
 */
package com.galrenex.business.automate.editauto.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.galrenex.business.automate.R;

import razerdp.basepopup.BasePopupWindow;

/**
 * A centred warning with a title, a message and one confirm button; the scene and automation
 * screens use it for session and family errors.
 */
public class WarnDialog extends BasePopupWindow {
    private String title;
    private String message;
    private String confirmText;
    /**
     * The confirm listener is optional, and whether it is set decides what a tap on the button
     * does.
     */
    private View.OnClickListener confirmListener;

    public WarnDialog(Context context) {
        super(context);
        setContentView(R.layout.quec_automate_warn_dialog);
        setPopupGravity(Gravity.CENTER);
        // These two calls turn off outside-tap and back-press dismissal, which leaves the confirm
        // button as the only control in the popup that closes it.
        setOutSideDismiss(false);
        setBackPressEnable(false);
    }

    public WarnDialog setTitle(String title) {
        this.title = title;
        // bind rewrites all three texts, not just this one, so setters can be called in any order.
        bind();
        return this;
    }

    public WarnDialog setMessage(String message) {
        this.message = message;
        bind();
        return this;
    }

    public WarnDialog setConfirmText(String confirmText) {
        this.confirmText = confirmText;
        bind();
        return this;
    }

    public WarnDialog setOnConfirmListener(View.OnClickListener listener) {
        this.confirmListener = listener;
        // This setter skips bind, because the listener is read when the button is tapped, not when
        // the popup is drawn.
        return this;
    }

    @Override
    public void onViewCreated(@NonNull View contentView) {
        super.onViewCreated(contentView);
        // With a listener set, the popup is not dismissed automatically, so the listener must call
        // dismiss itself.
        contentView.findViewById(R.id.tvConfirm).setOnClickListener(v -> {
            if (confirmListener != null) {
                confirmListener.onClick(v);
            } else {
                dismiss();
            }
        });
    }

    private void bind() {
        View view = getContentView();
        // Without a content view there is nothing to update, and the values stay in their fields.
        if (view == null) {
            return;
        }
        TextView titleView = view.findViewById(R.id.tvTitle);
        titleView.setText(title);
        // A null or empty title hides the title view. The message and button text are set even
        // when empty.
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        ((TextView) view.findViewById(R.id.tvMessage)).setText(message);
        ((TextView) view.findViewById(R.id.tvConfirm)).setText(confirmText);
    }
}
