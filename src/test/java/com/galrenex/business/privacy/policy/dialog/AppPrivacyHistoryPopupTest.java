/*
 * Tests that AppPrivacyHistoryPopup reports a wheel position to its OnWheelChangedListener only
 * when confirm is pressed. The listener records the selected position in an AtomicInteger that
 * starts at -1, and the other three callbacks do nothing. With three history entries and no
 * scrolling, confirm is expected to deliver position 1, the middle entry.
 */
package com.galrenex.business.privacy.policy.dialog;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.galrenex.app.usersdk.bean.PrivacyServiceTermBean;
import com.galrenex.business.privacy.policy.R;
import com.github.gzuliyujiang.wheelview.widget.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

import wheel.OnWheelChangedListener;

@RunWith(RobolectricTestRunner.class)
public class AppPrivacyHistoryPopupTest {

    /** Confirm hands the listener the version the wheel stopped on. */
    @Test
    public void confirmSendsTheChosenVersion() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // -1 marks that no selection has been reported yet.
        AtomicInteger chosen = new AtomicInteger(-1);
        AppPrivacyHistoryPopup popup = new AppPrivacyHistoryPopup(activity, new OnWheelChangedListener() {
            @Override
            public void onWheelSelected(WheelView view, int position) {
                chosen.set(position);
            }

            @Override
            public void onWheelScrolled(WheelView view, int offset) { }

            @Override
            public void onWheelScrollStateChanged(WheelView view, int state) { }

            @Override
            public void onWheelScrollStarted(WheelView view) { }
        });
        // Three entries, so the valid positions are 0 to 2.
        popup.setHistory(Arrays.asList(new PrivacyServiceTermBean("2023-01-01", "a"),
                new PrivacyServiceTermBean("2024-01-01", "b"), new PrivacyServiceTermBean("2025-01-01", "c")));

        WheelView wheel = popup.getContentView().findViewById(R.id.wheel_view);
        wheel.performClick();
        // Tapping the wheel alone must not report a selection.
        assertEquals(-1, chosen.get());
        popup.getContentView().findViewById(R.id.btn_confirm).performClick();
        // Confirm reports the wheel's current position, 1 here.
        assertEquals(1, chosen.get());
    }
}
