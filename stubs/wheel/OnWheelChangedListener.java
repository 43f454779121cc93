package wheel;

import com.github.gzuliyujiang.wheelview.widget.WheelView;

/**
 * Stand-in for the wheel-picker library's change listener (the library is not served here): what a
 * WheelView reports as it turns.
 */
public interface OnWheelChangedListener {
    void onWheelScrolled(WheelView view, int offset);

    void onWheelSelected(WheelView view, int position);

    void onWheelScrollStateChanged(WheelView view, int state);

    void onWheelScrollStarted(WheelView view);
}
