/*
 * Tests that ImmersiveDialogBackground adds a dimming view as a window of its own when a dialog
 * starts and fades it in, and that a tap on the view dismisses the dialog and removes the view.
 * DimmedDialog shows the background in onStart before the dialog's own start. The test finds the
 * background among the window manager's views by its class being exactly View.
 */
package com.galrenex.business.personal.center.custom_view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ImmersiveDialogBackgroundTest {

    /** A dialog that shows the dimmed background as it starts. */
    public static class DimmedDialog extends DialogFragment {
        @Override
        public void onStart() {
            // Called before super.onStart(), so the background is added before the dialog
            // fragment's own start runs.
            new ImmersiveDialogBackground(this, getLayoutInflater(), new DialogConfig()).show();
            super.onStart();
        }
    }

    @Test
    public void backgroundFadesInAndATapOutsideDismissesTheDialogAndRemovesIt() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        DimmedDialog dialog = new DimmedDialog();
        dialog.showNow(activity.getSupportFragmentManager(), "dimmed");
        ShadowWindowManagerImpl windows = Shadow.extract(activity.getSystemService(Context.WINDOW_SERVICE));
        View background = null;
        for (View view : windows.getViews()) {
            // An exact class match picks a plain View and skips subclasses such as decor views; if
            // several match, the last one wins.
            if (view.getClass() == View.class) background = view;
        }
        // 500 ms of looper time lets the fade-in finish, so alpha then reads exactly 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(View.VISIBLE, background.getVisibility());
        assertEquals(1f, background.getAlpha(), 0f);
        // The background colour is the default one from a new DialogConfig.
        assertEquals(new DialogConfig().getBackgroundColor(), ((android.graphics.drawable.ColorDrawable) background.getBackground()).getColor());

        background.performClick();
        // Another 500 ms lets the dismissal and the removal of the view run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertFalse(dialog.isAdded());
        assertFalse(windows.getViews().contains(background));
    }
}
