/*
 * Builds a non-cancelable dialog in code with a horizontal bar out of 100 and a label below it;
 * setProgress updates both together.
 */
package progress;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/** A dialog with a horizontal bar and its percentage, for an upload in progress. */
public class ProgressDialog extends Dialog {

    private final ProgressBar bar;
    private final TextView percent;

    public ProgressDialog(Context context) {
        super(context);
        setCancelable(false);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        int pad = (int) (24 * context.getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        // The horizontal style attribute is needed because a plain ProgressBar is a spinning
        // indeterminate circle.
        bar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        bar.setMax(100);
        percent = new TextView(context);
        percent.setGravity(Gravity.CENTER);
        root.addView(bar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        root.addView(percent);
        setContentView(root);
        // Starts the label at 0% so it is not blank before the first update.
        setProgress(0);
    }

    public void setProgress(int progress) {
        bar.setProgress(progress);
        percent.setText(progress + "%");
    }

    public int getProgress() {
        // Reads the bar rather than the label, so it returns the value as the bar clamped it to
        // 0..100, not necessarily the last argument.
        return bar.getProgress();
    }
}
