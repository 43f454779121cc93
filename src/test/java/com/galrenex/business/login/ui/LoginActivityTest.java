package com.galrenex.business.login.ui;

import static cloud.CloudTestSupport.idleUntil;
import static cloud.CloudTestSupport.toastText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.telephony.TelephonyManager;
import android.os.Looper;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import cloud.CloudStandIn;
import cloud.CloudTestSupport;

import com.galrenex.basic.common.utils.ClickUtils;
import com.galrenex.business.login.R;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import router.FragmentRouter;
import storage.KeyValueStore;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private CloudStandIn cloud;
    /**
     * Built fresh in setUp after bob is registered, so each test starts on a new login screen.
     */
    private LoginActivity activity;

    @Before
    public void setUp() throws Exception {
        cloud = CloudTestSupport.start();
        CloudTestSupport.register(cloud, "bob@example.com", "secret1");
        // Called once before the screen is built; logIn and tapOneKey then advance the looper a
        // second before each tap.
        ClickUtils.isFastClick(0);
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        cloud.stop();
    }

    private void type(int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /**
     * Only the password is set here, so the account must be typed first, and the looper moves a
     * second ahead so repeated attempts are spaced apart.
     */
    private void logIn(String password) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        type(R.id.password_edit, password);
        activity.findViewById(R.id.login_button).performClick();
    }

    /**
     * Reads and removes the next activity recorded by the application's shadow, or returns null if
     * none was started.
     */
    private Intent nextStarted() {
        Application app = RuntimeEnvironment.getApplication();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void loginStoresTheLoginAndOpensTheMainScreen() {
        type(R.id.account_edit, "bob@example.com");
        // The agreement box is ticked, so login goes ahead instead of showing the policy dialog.
        activity.findViewById(R.id.agree_check_box).performClick();
        // the app's start registers MainActivity under this route (QuecMainRouteRegister); until the main
        // screen is in the build, the route leads to a plain activity
        Class<?> mainScreen = FragmentRouter.getInstance().findClass("QUEC_MAIN_MAIN_ACTIVITY");
        // mainScreen is set inside the register call, so the assertion compares against whichever
        // class the route resolves to.
        if (mainScreen == null) FragmentRouter.getInstance().register("QUEC_MAIN_MAIN_ACTIVITY", mainScreen = Activity.class);
        logIn("secret1");
        idleUntil(() -> KeyValueStore.getInstance().get("isLogin", false));
        Intent main = nextStarted();
        assertEquals(mainScreen.getName(), main.getComponent().getClassName());
        // FLAG_ACTIVITY_CLEAR_TASK must be among the intent's flags, so the main screen starts a
        // new task without the login screen below it.
        assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }

    /** An empty or short password keeps the button off; without the agreement the policy dialog asks. */
    @Test
    public void fieldsAndAgreementAreChecked() {
        type(R.id.account_edit, "bob@example.com");
        // The button stays off with no password, and also with the five-character "12345".
        assertFalse(activity.findViewById(R.id.login_button).isEnabled());
        type(R.id.password_edit, "12345");
        assertFalse(activity.findViewById(R.id.login_button).isEnabled());
        logIn("secret1");
        // The six-character "secret1" enables the button, but the agreement was never ticked, so
        // the tap shows the dialog instead of logging in.
        assertTrue(activity.findViewById(R.id.login_button).isEnabled());
        assertTrue(CloudTestSupport.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains(activity.getString(R.string.quec_login_agree_goon)));
        assertFalse(KeyValueStore.getInstance().get("isLogin", false));
    }

    /** Wrong passwords: the cloud's message, then the last-chance dialog, then the locked dialog. */
    @Test
    public void wrongPasswordsGiveTheMessageThenTheDialogs() {
        type(R.id.account_edit, "bob@example.com");
        activity.findViewById(R.id.agree_check_box).performClick();
        // ShadowToast is reset before each of the three tries, so idleUntil waits for that try's
        // toast and not an earlier one.
        for (int i = 1; i <= 3; i++) {
            ShadowToast.reset();
            logIn("wrong-" + i);
            idleUntil(() -> toastText() != null);
        }
        // The third toast shows the cloud's own error text.
        assertEquals("incorrect account or password", toastText());
        // The fourth wrong try shows the last-chance dialog instead of a toast.
        logIn("wrong-4");
        idleUntil(() -> CloudTestSupport.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains(activity.getString(R.string.quec_login_error_last_chance)));
        assertTrue(CloudTestSupport.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains(activity.getString(R.string.quec_login_error_last_chance)));
        // Dismissed before the fifth try, whose lock dialog then becomes the latest dialog.
        ShadowDialog.getLatestDialog().dismiss();
        logIn("wrong-5");
        idleUntil(() -> CloudTestSupport.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains(activity.getString(R.string.quec_login_password_times_limit)));
        assertTrue(CloudTestSupport.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains(activity.getString(R.string.quec_login_password_times_limit)));
        assertFalse(KeyValueStore.getInstance().get("isLogin", false));
    }

    /** One-key login: agreement first, then mobile data and a SIM; its SDK's route is absent here. */
    @Test
    public void oneKeyLoginChecksAgreementDataAndSim() {
        // Before the agreement is ticked, the first tap gives the quec_login_selected toast.
        tapOneKey();
        assertEquals(activity.getString(R.string.quec_login_selected), toastText());
        activity.findViewById(R.id.agree_check_box).performClick();
        ConnectivityManager cm = activity.getSystemService(ConnectivityManager.class);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        // The active network reports only Wi-Fi, so the next tap is refused for lack of cellular
        // data.
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
        tapOneKey();
        assertEquals(activity.getString(R.string.quec_login_no_cellular_intenet), toastText());
        // The same capabilities object gains cellular, so the data check passes and the SIM state
        // is checked next.
        shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR);
        TelephonyManager tm = activity.getSystemService(TelephonyManager.class);
        shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_ABSENT);
        tapOneKey();
        assertEquals(activity.getString(R.string.quec_login_no_sim), toastText());
        shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_READY);
        tapOneKey();
        // With the agreement, cellular data and a ready SIM all in place, no activity is started.
        assertNull(nextStarted());
    }

    private void tapOneKey() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity.findViewById(R.id.one_key_login_button).performClick();
    }
}
