/*
 * Drives the location and week picker dialogs inside HostActivity, a minimal QuecBaseVMActivity.
 * In the location test, a place is added to PlaceBook and the map is clicked near it. Confirming
 * then returns the place's city and its coordinates as "longitude,latitude", and the dialog
 * closes. In the week test, the preset day "3" shows at wheel index 2, and after an upward drag
 * confirming returns "7". PlaceBook is cleared after each test so places don't carry over.
 */
package app.location.picker;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;

import com.contrarywind.view.WheelView;
import com.galrenex.business.automate.R;
import com.galrenex.sdk.map.quecmodel.LatLngModel;
import com.galrenex.sdk.map.view.QuecMapView;
import com.galrenex.sdk.mvvm.QuecBaseViewModel;
import com.galrenex.sdk.mvvm.activity.QuecBaseVMActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import standin.PlaceBook;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PickerDialogsTest {
    /** A screen of the app that opens the pickers (they need a QuecBaseVMActivity). */
    public static class HostActivity extends QuecBaseVMActivity<ViewBinding, QuecBaseViewModel> {
        /**
         * ViewBinding's only method is getRoot, so a lambda returning an empty FrameLayout
         * supplies the binding.
         */
        @Override public ViewBinding inflateBinding() { FrameLayout root = new FrameLayout(this); return () -> root; }
        @Override public void initData() { }
        @Override public void observeData() { }
        @Override protected Class<QuecBaseViewModel> getViewModelClass() { return QuecBaseViewModel.class; }
    }

    @After
    public void tearDown() {
        PlaceBook.clear();
    }

    @Test
    public void tappedPlaceIsReturnedToTheCallerAsCityAndLongitudeLatitude() {
        PlaceBook.add(new PlaceBook.Place("p1", "West Lake Cafe", "1 Lake Rd", "Hangzhou", "Xihu", 30.25, 120.15));
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        List<String> chosen = new ArrayList<>();
        LocationPickerDialog dialog = new LocationPickerDialog(activity);
        dialog.setSelectionListener((location, address) -> { chosen.add(location); chosen.add(address); });
        dialog.show();

        QuecMapView map = dialog.findViewById(R.id.quecMapView);
        // The click lands 0.0001 degrees from the stored place, yet the result carries the place's
        // own 30.25 and 120.15.
        map.performMapClick(new LatLngModel(30.2501, 120.1501));
        // Runs the main looper's pending work so the click's effect is in place before confirming.
        shadowOf(getMainLooper()).idle();
        dialog.findViewById(R.id.tv_sure).performClick();
        shadowOf(getMainLooper()).idle();

        assertEquals(2, chosen.size());
        assertEquals("Hangzhou", chosen.get(0));
        // Longitude comes first, then latitude, joined by a comma: 120.15 and 30.25 give
        // "120.15,30.25".
        assertEquals("120.15,30.25", chosen.get(1));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void weekWheelStartsOnThePresetDayAndReturnsTheDayItStopsOn() {
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        List<String> chosen = new ArrayList<>();
        WeekPickerDialog dialog = new WeekPickerDialog(activity);
        dialog.setSelectedWeek("3");
        dialog.setSelectionListener(chosen::add);
        dialog.show();

        WheelView wheel = dialog.findViewById(R.id.wheelViewWeek);
        // The preset "3" shows at index 2, so day n sits at index n-1.
        assertEquals("Wednesday is shown first", 2, wheel.getCurrentItem());
        long t = SystemClock.uptimeMillis();
        // A drag from y 2000 up to y 0 with one shared timestamp; the assertion below expects the
        // wheel to stop on the last day, "7".
        wheel.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 2000, 0));
        wheel.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, 0, 0));
        wheel.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 0, 0));
        dialog.findViewById(R.id.tv_sure).performClick();

        assertEquals(1, chosen.size());
        assertEquals("Sunday is day 7", "7", chosen.get(0));
    }
}
