package listener;

import android.os.SystemClock;
import android.view.View;

import com.galrenex.basic.common.utils.ClickUtils;

/**
 * A click listener that drops a repeated tap within the debounce window of {@link ClickUtils}.
 */
public abstract class ViewClickListener implements View.OnClickListener {

    private long lastClickTime;

    @Override
    public void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (lastClickTime != 0 && now - lastClickTime < ClickUtils.INTERVAL_MS) {
            return;
        }
        lastClickTime = now;
        onViewClick(v);
    }

    protected abstract void onViewClick(View v);
}
