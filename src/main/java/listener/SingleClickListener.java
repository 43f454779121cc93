package listener;

import android.view.View;

/** A click listener that ignores a second tap within half a second of the last one handled. */
public abstract class SingleClickListener implements View.OnClickListener {
    private static final long INTERVAL_MS = 500;
    private long last;

    @Override
    public final void onClick(View view) {
        long now = System.currentTimeMillis();
        if (now - last >= INTERVAL_MS) {
            last = now;
            onSingleClick(view);
        }
    }

    protected abstract void onSingleClick(View view);
}
