/*
 * Checks that a device panel opens through DevicePanelLauncher and runs a React Native bundle
 * fetched from the cloud. Each test starts CloudTestSupport, publishes a product, group or
 * business panel with PanelEndpoints where needed, and marks the app online in KeyValueStore. It
 * then asks the launcher to open a panel from a plain activity and builds QuecRNActivity from the
 * intent that call started. The tests look for the ReactRootView in the panel's window, or for the
 * update popup or load-error dialog the panel shows instead. setUp registers a main-screen service
 * under QUEC_MAIN_MAIN_SERVICE when none is registered, and tearDown stops the cloud each test
 * started.
 */
package com.galrenex.business.panel.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;
import android.view.View;
import android.view.ViewGroup;

import android.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.ReactContext;
import com.galrenex.sdk.iot.channel.kit.model.QuecIotDataPointsModel;

import org.greenrobot.eventbus.EventBus;

import com.galrenex.business.device.panel.R;
import com.galrenex.business.device.panel.api.entity.QuecDevicePanelInfo;
import com.galrenex.business.panel.pop.DeviceUpdatePop;
import com.galrenex.start.StandIns;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import app.mainservice.MainServiceBase;
import service.ServiceFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

import cloud.CloudStandIn;
import cloud.CloudTestSupport;
import cloud.OtaEndpoints;
import cloud.PanelEndpoints;
import launcher.DevicePanelLauncher;
import storage.KeyValueStore;

import static org.junit.Assert.assertEquals;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DevicePanelTest {
    /**
     * Set by each test and stopped in tearDown; it stays null if a test fails before starting the
     * cloud, hence the null check there.
     */
    private CloudStandIn cloud;

    /** The main screen's service, until the main module's register (which the app runs at start) is in the build. */
    public static class MainScreens extends MainServiceBase {
        /**
         * Every callback is a no-op and both activity getters return AppCompatActivity, so the
         * service only has to exist for code that looks it up.
         */
        @Override public void setDebugEnabled(boolean enabled) { }
        @Override public void onAppCreate(Context context) { }
        @Override public void onMainEvent(Context context, int event, Bundle bundle) { }
        @Override public void onMainMessage(Context context, String message) { }
        @Override public Class<? extends Activity> getMainActivityClass(Context context) { return AppCompatActivity.class; }
        @Override public void onLogout(Context context) { }
        @Override public void onLogin(Context context) { }
        @Override public void onStatusChanged(Context context, int status) { }
        @Override public void onResume(Context context) { }
        @Override public void onTopicMessage(Context context, String message) { }
        @Override public void onPause(Context context) { }
        @Override public void onStop(Context context) { }
        @Override public void onDestroy(Context context) { }
        @Override public Class<? extends Activity> getLaunchActivityClass(Context context) { return AppCompatActivity.class; }
        @Override public void onRestoreState(Context context, Bundle bundle) { }
        @Override public void onStart(Context context) { }
    }

    @Before
    public void setUp() {
        // The check skips registration when a service of that name already exists, for example
        // from an earlier test in the same run.
        if (!ServiceFactory.getInstance().isRegistered("QUEC_MAIN_MAIN_SERVICE")) {
            ServiceFactory.getInstance().registerService("QUEC_MAIN_MAIN_SERVICE", MainScreens.class);
        }
    }

    @After
    public void tearDown() {
        if (cloud != null) cloud.stop();
    }

    private static ReactRootView findRoot(View view) {
        // Depth-first search: a view that is itself the root is returned; otherwise each child of
        // a ViewGroup is searched in order and the first hit wins. Null means the bundle has not
        // mounted yet.
        if (view instanceof ReactRootView) return (ReactRootView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ReactRootView found = findRoot(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void deviceOfTheListOpensItsPanelWhichRunsTheProductBundle() throws Exception {
        cloud = CloudTestSupport.start();
        // The zip from StandIns is published as pk1's panel version 1.0.0 with an English title
        // resource.
        PanelEndpoints.publishProductPanel(cloud, "pk1", "1.0.0", StandIns.panelZip(), "{\"en\":{\"title\":\"Lamp\"}}");
        // isOnline is set to true so the launcher and panel treat the app as online.
        KeyValueStore.getInstance().put("isOnline", true);

        AppCompatActivity list = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        DevicePanelLauncher.getInstance().openPanel(list, "{\"productKey\":\"pk1\",\"deviceKey\":\"dk1\",\"deviceName\":\"Lamp\"}");
        Intent opened = shadowOf(list).getNextStartedActivity();
        // openPanel only starts the activity; the test reads the intent and builds QuecRNActivity
        // itself.
        assertEquals(QuecRNActivity.class.getName(), opened.getComponent().getClassName());

        QuecRNActivity panel = Robolectric.buildActivity(QuecRNActivity.class, opened).setup().get();
        // The root view is added after the bundle loads, so the test waits for it before
        // inspecting the tree.
        CloudTestSupport.idleUntil(() -> findRoot(panel.getWindow().getDecorView()) != null);
        ReactRootView root = findRoot(panel.getWindow().getDecorView());
        assertNotNull(root);
        assertEquals("QuecRNAPP", root.getJSModuleName());
        // The device JSON passed to openPanel reaches the bundle as the device app property, so
        // dk1 appears there.
        assertTrue(root.getAppProperties().getString("device").contains("dk1"));
        ReactContext js = root.getReactInstanceManager().getCurrentReactContext();
        // Each named native module must be registered with the React context the panel runs in.
        for (String module : new String[]{"QuecRNGeneralModule", "QuecRNAudioRecordModule", "QuecRNGroupModule", "MapConfig"}) {
            assertNotNull("quec_rn_api_service hands the panel " + module, js.getNativeModule(module));
        }
        shadowOf(getMainLooper()).idle();
        // Either no dialog was ever shown, or the last one has been dismissed; a showing dialog
        // here would be a load error.
        assertTrue("a bundle that loads shows no error", ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());

        // The device is unbound elsewhere: the panel closes.
        QuecIotDataPointsModel unbound = new QuecIotDataPointsModel();
        // An ENDUSER_USER_BIND data-point event for pk1/dk1 is what tells the panel its device was
        // unbound.
        unbound.action = QuecIotDataPointsModel.Action.QuecIotDataPointActionENDUSER_USER_BIND;
        unbound.pk = "pk1";
        unbound.dk = "dk1";
        // Posted sticky so the panel receives it even if it subscribes after the post.
        EventBus.getDefault().postSticky(unbound);
        shadowOf(getMainLooper()).idle();
        assertTrue(panel.isFinishing());
        // Sticky events stay on the default EventBus until removed, so this one is cleared to keep
        // later tests from receiving it.
        EventBus.getDefault().removeStickyEvent(unbound);
    }

    private QuecRNActivity openPanel(String device) {
        AppCompatActivity list = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        DevicePanelLauncher.getInstance().openPanel(list, device);
        // Shared path for the tests below: launch from a plain activity and build the panel from
        // the started intent.
        return Robolectric.buildActivity(QuecRNActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
    }

    @Test
    public void anOtaPlanIsOfferedOnThePanelAndConfirmOpensTheUpgradePage() throws Exception {
        cloud = CloudTestSupport.start();
        PanelEndpoints.publishProductPanel(cloud, "pk2", "1.0.0", StandIns.panelZip(), "{}");
        // Plan id 7 for user u1's device pk2/dk2 is what the panel should offer in its update
        // popup.
        OtaEndpoints.plan(cloud, "u1", "pk2", "dk2", 7, "2.0");
        KeyValueStore.getInstance().put("isOnline", true);

        QuecRNActivity panel = openPanel("{\"productKey\":\"pk2\",\"deviceKey\":\"dk2\"}");
        QuecRNFragment fragment = (QuecRNFragment) panel.getSupportFragmentManager().getFragments().get(0);
        // updatePop is private to QuecRNFragment, so it is read reflectively and polled until it
        // exists and is showing.
        Field field = QuecRNFragment.class.getDeclaredField("updatePop");
        field.setAccessible(true);
        CloudTestSupport.idleUntil(() -> {
            try {
                return field.get(fragment) != null && ((DeviceUpdatePop) field.get(fragment)).isShowing();
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
        View content = ((DeviceUpdatePop) field.get(fragment)).getContentView();
        assertEquals("plan 7", ((TextView) content.findViewById(R.id.planNameText)).getText().toString());
        // Confirming the popup starts the single-upgrade screen, which is named here by its class
        // name string.
        content.findViewById(R.id.confirmButton).performClick();
        shadowOf(getMainLooper()).idle();
        Intent upgrade = shadowOf(panel).getNextStartedActivity();
        assertEquals("com.galrenex.business.ota.upgrade.ui.single.SingleUpGradeActivity", upgrade.getComponent().getClassName());
        // getLongExtra falls back to -1, so a missing plan-id extra fails the assertion instead of
        // reading as a plan.
        assertEquals(7L, upgrade.getLongExtra("quec_ota_upgrade_plan_id", -1));
    }

    @Test
    public void aProductWithoutPanelShowsTheLoadErrorAndCancelClosesThePanel() throws Exception {
        cloud = CloudTestSupport.start();
        KeyValueStore.getInstance().put("isOnline", true);
        // pk3 has no published panel, so loading fails and the panel shows an error dialog instead
        // of a React root.
        QuecRNActivity panel = openPanel("{\"productKey\":\"pk3\",\"deviceKey\":\"dk3\"}");
        CloudTestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNull(findRoot(panel.getWindow().getDecorView()));
        // The negative button of the error dialog closes the panel.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(panel.isFinishing());
    }

    @Test
    public void aGroupDeviceOpensTheGroupPanel() throws Exception {
        cloud = CloudTestSupport.start();
        // Only a panel under the key group is published, so a root appearing for pk1/dk1 with gdid
        // set shows that the launcher picked the group panel.
        PanelEndpoints.publishProductPanel(cloud, "group", "2.0.0", StandIns.panelZip(), "{}");
        KeyValueStore.getInstance().put("isOnline", true);
        QuecRNActivity panel = openPanel("{\"productKey\":\"pk1\",\"deviceKey\":\"dk1\",\"gdid\":\"gd1\"}");
        CloudTestSupport.idleUntil(() -> findRoot(panel.getWindow().getDecorView()) != null);
        // The group id gd1 reaches the bundle in the device property.
        assertTrue(findRoot(panel.getWindow().getDecorView()).getAppProperties().getString("device").contains("gd1"));
    }

    @Test
    public void aBusinessPanelOpensByItsPanelIdWithoutADevice() throws Exception {
        cloud = CloudTestSupport.start();
        PanelEndpoints.publishBusinessPanel(cloud, "9001", "1.2.0", StandIns.panelZip(), "{}");
        KeyValueStore.getInstance().put("isOnline", true);
        // A panel info with only a panel id and no device is enough to open a business panel.
        QuecDevicePanelInfo feedback = new QuecDevicePanelInfo();
        feedback.setPanelId("9001");
        AppCompatActivity me = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        DevicePanelLauncher.getInstance().openPanel(me, feedback);
        QuecRNActivity panel = Robolectric.buildActivity(QuecRNActivity.class, shadowOf(me).getNextStartedActivity()).setup().get();
        CloudTestSupport.idleUntil(() -> findRoot(panel.getWindow().getDecorView()) != null);
        assertEquals("QuecRNAPP", findRoot(panel.getWindow().getDecorView()).getJSModuleName());
    }
}
