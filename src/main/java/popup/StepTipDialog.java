/*
 * Builds a dialog in code with a title, a message, one button per step text in the order given,
 * and a quit button. A subclass passes its step texts and binds each step's action by that same
 * index through setStepAction. updateState then marks the steps in the same order.
 */
package popup;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A tip that lists what pairing still needs of the phone, one button a step (open a system
 * setting, grant a permission) and a quit button. A step already done shows as done and is off.
 */
abstract class StepTipDialog extends Dialog {
    private final Button[] steps;
    private final int[] stepTexts;
    private Runnable quit;
    /**
     * One slot per step; an empty slot makes its button do nothing.
     */
    private final Runnable[] actions;

    StepTipDialog(Context context, int title, int message, int... stepTexts) {
        super(context);
        this.stepTexts = stepTexts;
        this.steps = new Button[stepTexts.length];
        this.actions = new Runnable[stepTexts.length];
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setTextSize(18);
        root.addView(titleView);
        TextView messageView = new TextView(context);
        messageView.setText(message);
        root.addView(messageView);
        // Step i shows stepTexts[i] and runs actions[i], so the order of the constructor's
        // arguments fixes each index.
        for (int i = 0; i < stepTexts.length; i++) {
            final int index = i;
            steps[i] = new Button(context);
            steps[i].setText(stepTexts[i]);
            // The action is looked up on each click, so setStepAction may be called before or
            // after the dialog is shown.
            steps[i].setOnClickListener(v -> {
                if (actions[index] != null) {
                    actions[index].run();
                }
            });
            root.addView(steps[i]);
        }
        Button quitButton = new Button(context);
        quitButton.setText(com.galrenex.business.smart.config.R.string.quec_exit);
        // With no quit listener the button just cancels the dialog; with one, closing the dialog
        // is left to that listener.
        quitButton.setOnClickListener(v -> {
            if (quit != null) {
                quit.run();
            } else {
                cancel();
            }
        });
        root.addView(quitButton);
        setContentView(root);
        // Back presses and outside touches do not close it, so the quit button is the way out.
        setCancelable(false);
    }

    void setStepAction(int index, Runnable action) {
        // An index at or past the number of steps throws ArrayIndexOutOfBoundsException.
        actions[index] = action;
    }

    public void setOnQuitClickListener(Runnable listener) {
        quit = listener;
    }

    /** Marks each step done (true) or still to do. */
    public void updateState(boolean... done) {
        // Runs to the shorter of the two lengths: extra flags are ignored and steps without a flag
        // keep their state. For example, with two steps, updateState(true) greys out only step 0.
        for (int i = 0; i < steps.length && i < done.length; i++) {
            steps[i].setEnabled(!done[i]);
            // Grey marks a step as done, blue a step still to do.
            steps[i].setTextColor(done[i] ? Color.GRAY : Color.rgb(0x1E, 0x6F, 0xE8));
        }
    }
}
