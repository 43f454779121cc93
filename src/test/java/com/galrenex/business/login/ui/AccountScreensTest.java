/*
 * Runs the login module's account screens against a CloudStandIn and checks the results through
 * the cloud, not just through the UI. Tests read verification codes from the cloud's last message
 * to an account, and follow screen-to-screen navigation by polling the application's
 * started-activity queue. Passwords are then confirmed by a direct AccountApi login. The flows
 * covered are registration then setting a password, refusing an existing account, code login by
 * phone, password reset, and choosing a country that comes back to the login screen.
 */
package com.galrenex.business.login.ui;

import static cloud.CloudTestSupport.await;
import static cloud.CloudTestSupport.idleUntil;
import static cloud.CloudTestSupport.toastText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import api.AccountApi;

import cloud.CloudStandIn;
import cloud.CloudTestSupport;

import com.galrenex.business.login.R;
import com.galrenex.business.login.model.Country;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.function.Supplier;

import kotlin.Unit;
import storage.KeyValueStore;

/** Register, set password, code login, password reset and country choice, against the cloud stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {
    private CloudStandIn cloud;

    @Before
    public void setUp() throws Exception {
        cloud = CloudTestSupport.start();
        // isFastClick(0) is called once before any screen exists. click then also advances the
        // main looper by a second before each tap, which spaces successive taps apart in looper
        // time.
        com.galrenex.basic.common.utils.ClickUtils.isFastClick(0);
    }

    @After
    public void tearDown() {
        cloud.stop();
    }

    /**
     * setText notifies the view's TextWatchers, so screens that react to typing see the text as if
     * it were typed.
     */
    private static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    private static void click(Activity a, int id) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        a.findViewById(id).performClick();
    }

    /**
     * The one-element array lets the lambda keep the intent it polled; idleUntil repeats until the
     * supplier returns non-null, and that intent is returned.
     */
    private static Intent started(Supplier<Intent> next) {
        Intent[] got = new Intent[1];
        idleUntil(() -> (got[0] = next.get()) != null);
        return got[0];
    }

    private static Intent nextStarted() {
        // The application's shadow records activities started from any context, so this catches
        // starts made by any screen.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private String code(String account) {
        // Removes every non-digit from the last message sent to the account, leaving only the
        // code; for example "Code: 4821." becomes "4821".
        return cloud.lastMessageTo(account).replaceAll("\\D", "");
    }

    /**
     * Logs in through AccountApi directly, bypassing the screens, and reports only whether the
     * result succeeded.
     */
    private boolean loginWorks(String account, String password) {
        return CloudTestSupport.<Unit>await(cb -> AccountApi.INSTANCE.loginByPassword(account, password, "1", cb))
                .isSuccess();
    }

    /** Register: e-mail, agreement, the code it was sent, then the password in SetPasswordActivity. */
    @Test
    public void registerWithCodeThenSetPassword() {
        Activity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(register, R.id.et_account, "cat@example.com");
        // The agreement is ticked before next, so the code request goes ahead.
        click(register, R.id.iv_agreement);
        click(register, R.id.btn_next);
        idleUntil(() -> register.findViewById(R.id.layout_code).getVisibility() == View.VISIBLE);
        // An e-mail address is shown as typed, without a phone number's country code.
        assertEquals(register.getString(R.string.quec_login_code_email_success) + "cat@example.com",
                ((TextView) register.findViewById(R.id.tv_code_tip)).getText().toString());
        // Entering the code is enough to move on; no button is pressed before SetPasswordActivity
        // is started.
        type(register, R.id.verification_code_view, code("cat@example.com"));
        Intent setPassword = started(AccountScreensTest::nextStarted);
        assertEquals(SetPasswordActivity.class.getName(), setPassword.getComponent().getClassName());
        // Registration passes type 1 to SetPasswordActivity; the reset test below expects type 2.
        assertEquals(1, setPassword.getIntExtra("type", 0));

        Activity set = Robolectric.buildActivity(SetPasswordActivity.class, setPassword).setup().get();
        // The five-character "short" is refused with the login_password_rule toast, and the
        // seven-character "secret1" is accepted.
        type(set, R.id.set_password_edit, "short");
        click(set, R.id.set_password_confirm);
        assertEquals(set.getString(R.string.login_password_rule), toastText());
        type(set, R.id.set_password_edit, "secret1");
        click(set, R.id.set_password_confirm);
        // After a password is set, the flow starts LoginActivity rather than logging in.
        Intent login = started(AccountScreensTest::nextStarted);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(loginWorks("cat@example.com", "secret1"));
    }

    /** A registered account is refused a second registration: the dialog offers login instead. */
    @Test
    public void registeringAnExistingAccountOffersLogin() {
        // The account is created in the cloud first, so the same address is already taken.
        CloudTestSupport.register(cloud, "dan@example.com", "secret1");
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(register, R.id.et_account, "dan@example.com");
        click(register, R.id.iv_agreement);
        click(register, R.id.btn_next);
        idleUntil(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null
                && CloudTestSupport.texts(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains(register.getString(R.string.quec_login_reminder_account_existence)));
    }

    /** Code login by phone: the code sent by SMS logs in and stores the login. */
    @Test
    public void codeLoginStoresTheLogin() {
        Activity screen = Robolectric.buildActivity(CodeLoginActivity.class).setup().get();
        // "12" is refused with the phone-error toast before any code request reaches the cloud.
        type(screen, R.id.code_login_account, "12");
        click(screen, R.id.code_login_get_code);
        assertEquals(screen.getString(R.string.quec_login_phone_error), toastText());
        type(screen, R.id.code_login_account, "5550100");
        click(screen, R.id.code_login_get_code);
        // Waits for the SMS to reach the cloud's outbox, since the code is read from it.
        idleUntil(() -> cloud.lastMessageTo("5550100") != null);
        type(screen, R.id.code_login_code, code("5550100"));
        click(screen, R.id.code_login_button);
        // A stored isLogin flag and a non-empty session token together show the login was stored.
        idleUntil(() -> KeyValueStore.getInstance().get("isLogin", false));
        assertTrue(!app.session.UserSession.getInstance().getToken().isEmpty());
    }

    /** Reset: the account's code, then a new password in SetPasswordActivity (type 2). */
    @Test
    public void retrievePasswordSetsANewPassword() {
        CloudTestSupport.register(cloud, "eve@example.com", "secret1");
        Activity screen = Robolectric.buildActivity(RetrievePasswordActivity.class).setup().get();
        type(screen, R.id.retrieve_account, "eve@example.com");
        click(screen, R.id.retrieve_next);
        idleUntil(() -> screen.findViewById(R.id.retrieve_code_layout).getVisibility() == View.VISIBLE);
        // Once the code step shows, the confirm button's label must differ from the next button's.
        assertNotEquals(((TextView) screen.findViewById(R.id.retrieve_next)).getText().toString(),
                ((TextView) screen.findViewById(R.id.retrieve_confirm)).getText().toString());
        type(screen, R.id.retrieve_code, code("eve@example.com"));
        click(screen, R.id.retrieve_confirm);
        Intent setPassword = started(AccountScreensTest::nextStarted);
        assertEquals(2, setPassword.getIntExtra("type", 0));
        Activity set = Robolectric.buildActivity(SetPasswordActivity.class, setPassword).setup().get();
        type(set, R.id.set_password_edit, "newpass1");
        click(set, R.id.set_password_confirm);
        // The intent started here is not checked; waiting for it only makes sure the password
        // change finished before the login check.
        started(AccountScreensTest::nextStarted);
        assertTrue(loginWorks("eve@example.com", "newpass1"));
    }

    /** The country tapped comes back to login, which shows and keeps it. */
    @Test
    public void selectedCountryReturnsToLogin() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.country_layout);
        ShadowActivity.IntentForResult request = shadowOf(login).getNextStartedActivityForResult();
        Activity picker = Robolectric.buildActivity(SelectCountryActivity.class, request.intent).setup().get();
        ListView list = picker.findViewById(R.id.select_country_list);
        // Index 3 is expected to be Germany, and the ISO-code assert checks this before the click.
        int germany = 3;
        assertEquals("DE", ((Country) list.getItemAtPosition(germany)).getIsoCode());
        // performItemClick passes the attached child view and the same index as position and id.
        list.performItemClick(list.getChildAt(germany), germany, germany);
        ShadowActivity result = shadowOf(picker);
        assertEquals(Activity.RESULT_OK, result.getResultCode());
        // The picker's result is passed back to the login screen, which updates the label and the
        // shared CountryHolder.
        shadowOf(login).receiveResult(request.intent, result.getResultCode(), result.getResultIntent());
        assertEquals("Germany +49", ((TextView) login.findViewById(R.id.country_text)).getText().toString());
        // The chosen country is also kept in CountryHolder, so its code 49 is there beyond the
        // label.
        assertEquals("49", loginutils.BluetoothTipPopup.CountryHolder.getCountry().getInternationalCode());
    }
}
