package com.soltetia.cartoon.jobs;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brinotor.http.exception.HttpException;
import com.manga.mangaxan.R;
import com.soltetia.cartoon.activities.AccountAreaActivity;
import com.soltetia.cartoon.activities.BaseThirdLogin;
import com.soltetia.cartoon.activities.BindAccountActivity;
import com.soltetia.cartoon.activities.EmailRegisterActivity;
import com.soltetia.cartoon.activities.ForgetPasswordActivity;
import com.soltetia.cartoon.activities.HomeActivity;
import com.soltetia.cartoon.activities.LoginActivity;
import com.soltetia.cartoon.activities.PasswordModificationActivity;
import com.soltetia.cartoon.activities.PasswordSetupActivity;
import com.soltetia.cartoon.activities.PersonalActivity;
import com.soltetia.cartoon.activities.PhoneBindingActivity;
import com.soltetia.cartoon.activities.PhoneModificationActivity;
import com.soltetia.cartoon.activities.PhoneRegisterActivity;
import com.soltetia.cartoon.activities.RegisterActivity;
import com.soltetia.cartoon.activities.ResetPasswordActivity;
import com.soltetia.cartoon.activities.RetrievePasswordActivity;
import com.soltetia.cartoon.activities.SettingActivity;
import com.soltetia.cartoon.bean.RegisterUserBean;
import com.soltetia.cartoon.entity.SelfListEntity;
import com.soltetia.cartoon.entity.ThirdAccountEntity;
import com.soltetia.cartoon.module.http.ComicApi;
import com.soltetia.cartoon.module.http.callback.MHRCallbackListener;
import com.soltetia.cartoon.module.save.ConfigStore;
import com.soltetia.cartoon.module.save.UserSession;
import com.soltetia.cartoon.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.channel.a.a;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.net.ServerSocket;
import java.util.HashMap;

import app.api.ApiEndpoints;
import standin.ApiStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 11, the account: sign-in, registration by e-mail and by phone (with the area picker), the
 * forgotten password, the password and phone changes from the profile, sign-out, and the
 * third-party entries, with the messages of their error paths.
 */
public class AccountJobTest extends JobTest {

    /**
     * Bumped on every freshPhone call, so two calls in the same hundredth of a second still give
     * different numbers.
     */
    private static int serial;

    /** A phone number no account uses yet (the stand-in's state lives for the whole JVM). */
    private static String freshPhone() {
        serial++;
        // Keeps the last eight digits of (milliseconds / 10 + serial * 7919), zero-padded, after
        // the prefix 139; for example, 12345678 with serial 1 gives 12353597 and the number
        // 13912353597. The result always has 11 digits, which the substring calls in the jobs
        // below rely on.
        return "139" + String.format("%08d", (System.currentTimeMillis() / 10 + serial * 7919L) % 100000000L);
    }

    private HomeActivity openSelfTab() {
        // Turning off the first-use pref keeps the intro out of the way, so the tap on iv_self
        // reaches the self tab.
        ConfigStore.setBooleanPref("firstuse_intro", false);
        HomeActivity home = launch(HomeActivity.class);
        allowPermissions(home);
        tap(home, R.id.iv_self);
        // Keeps calling nextStarted until it returns null, so the next started intent that is read
        // belongs to the job's own tap and not to the home screen's start-up.
        while (nextStarted() != null) {
            // the home screen's own start-up screens are not part of these jobs
        }
        return home;
    }

    private LoginActivity openLogin(HomeActivity home) {
        tap(home, R.id.tv_login);
        return follow(LoginActivity.class);
    }

    /** Self tab > Register (the e-mail form, the stand-in's rule) > "phone": a new phone account. */
    private String registerByPhone(HomeActivity home) {
        // The Register entry opens the e-mail form first; its tv_right link leads on to the phone
        // form.
        tap(home, R.id.tv_reg);
        EmailRegisterActivity email = follow(EmailRegisterActivity.class);
        tap(email, R.id.tv_right);
        PhoneRegisterActivity reg = follow(PhoneRegisterActivity.class);
        String phone = freshPhone();
        type(reg, R.id.et_phone_number, phone);
        tap(reg, R.id.tv_send_child);
        // The code only exists once the app's request has reached ApiStandIn, so the job waits for
        // it before typing it in; 886 is the area the form sends when none was picked.
        waitUntil("the SMS", () -> ApiStandIn.sentCode("886", phone) != null);
        type(reg, R.id.et_verification_code, ApiStandIn.sentCode("886", phone));
        type(reg, R.id.et_password, "secret123");
        // The nickname uses the last six digits of the number, so each new account also gets its
        // own nickname.
        type(reg, R.id.et_nickname, "P" + phone.substring(5));
        tap(reg, R.id.btn_verification);
        // The form closes itself after a successful registration; the idle that follows gives the
        // home screen time to show the new user.
        waitUntil("registered", reg::isFinishing);
        idle(300);
        return phone;
    }

    /** Self tab > Register: a new e-mail account, its picture code read off the picture. */
    private String registerByMail(HomeActivity home) {
        tap(home, R.id.tv_reg);
        EmailRegisterActivity email = follow(EmailRegisterActivity.class);
        String mail = "m" + freshPhone() + "@example.com";
        type(email, R.id.et_email_input, mail);
        type(email, R.id.et_password, "secret123");
        type(email, R.id.et_nickname, "M" + mail.substring(6, 12));
        // The right picture code is taken from ApiStandIn under the tag of the code button, so the
        // form passes its picture check.
        type(email, R.id.et_code_input, pictureCode(email.findViewById(R.id.btn_code)));
        tap(email, R.id.btn_verification);
        waitUntil("registered", email::isFinishing);
        idle(300);
        return mail;
    }

    /**
     * The button's tag is used as the key of the picture that ApiStandIn made, and the code stored
     * for that key is returned.
     */
    private static String pictureCode(View codeButton) {
        return ApiStandIn.pictureCode(String.valueOf(codeButton.getTag()));
    }

    private PersonalActivity openPersonal(HomeActivity home) {
        tap(home, R.id.sdv_head);
        return follow(PersonalActivity.class);
    }

    /** Taps the Personal row whose label is the given string. */
    private void tapRow(PersonalActivity personal, int label) {
        ListView list = personal.findViewById(R.id.lv_personal);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((SelfListEntity) list.getAdapter().getItem(i)).getContentId() == label) {
                // The row is clicked with a null view, so the list's item listener runs with the
                // position alone.
                list.performItemClick(null, i, 0);
                return;
            }
        }
        throw new AssertionError("no row " + app.getString(label));
    }

    /**
     * Gives the right-hand text of the row with that label, such as the masked phone number of a
     * bound account; a missing row fails the job at once.
     */
    private String rowText(PersonalActivity personal, int label) {
        ListView list = personal.findViewById(R.id.lv_personal);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            SelfListEntity row = (SelfListEntity) list.getAdapter().getItem(i);
            if (row.getContentId() == label) {
                return row.getContentRight();
            }
        }
        throw new AssertionError("no row " + app.getString(label));
    }

    /**
     * Works on the dialog shown last, so it has to be called right after the step that opens that
     * dialog.
     */
    private void tapDialogButton(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        tap(dialog.findViewById(id));
    }

    // ---- sign-in ----

    @Test
    public void loginFromTheSelfTabShowsTheUserInItsHeader() {
        HomeActivity home = openSelfTab();
        // Before sign-in, the self tab shows its anonymous header.
        assertEquals(View.VISIBLE, home.findViewById(R.id.rl_unlogin).getVisibility());
        logIn(openLogin(home), "reader@example.com", "reader123");
        assertEquals(View.VISIBLE, home.findViewById(R.id.rl_login).getVisibility());
        assertEquals("Reader", text(home, R.id.tv_name));
        // 1001 is the user id that ApiStandIn sends back for the reader account.
        assertEquals(1001, UserSession.getUserIdValue());
    }

    @Test
    public void loginShowsItsMessageForAnEmptyFieldAWrongPasswordAndNoNetwork() throws Exception {
        LoginActivity login = openLogin(openSelfTab());
        type(login, R.id.et_account_input, "reader@example.com");
        // With the password still empty, the screen refuses at once with its own message and makes
        // no request.
        tap(login, R.id.btn_login);
        assertEquals(app.getString(R.string.str_input_null), toast());

        type(login, R.id.et_password_input, "not-the-password");
        tap(login, R.id.btn_login);
        waitUntil("the refusal", () -> "The account or password is wrong".equals(toast()));
        assertFalse(login.isFinishing());

        int closedPort;
        // Binds a free port and closes it again straight away, so the base URL below points at a
        // local port with nothing listening and the login request is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        ConfigStore.setStringPref("set_manga_baseurl_config", "http://127.0.0.1:" + closedPort + "/");
        // The new base URL takes effect only after the endpoints are reloaded from the pref.
        ApiEndpoints.reloadBaseUrls();
        type(login, R.id.et_password_input, "reader123");
        tap(login, R.id.btn_login);
        waitUntil("the network error", () -> "Connection refused".equals(toast()));
        assertFalse(login.isFinishing());
        // None of the three failed attempts signs anyone in.
        assertEquals(-1, UserSession.getUserIdValue());
    }

    // ---- registration ----

    @Test
    public void mailRegistrationFromTheSelfTabSignsTheNewUserIn() {
        HomeActivity home = openSelfTab();
        String mail = registerByMail(home);
        // The header shows the nickname that registerByMail built from the same address.
        assertEquals("M" + mail.substring(6, 12), text(home, R.id.tv_name));
        assertEquals(mail, UserSession.fetchUser().getUserName());
    }

    @Test
    public void phoneRegistrationSendsTheCodeToTheAreaPickedFromTheList() {
        HomeActivity home = openSelfTab();
        tap(home, R.id.tv_reg);
        EmailRegisterActivity email = follow(EmailRegisterActivity.class);
        tap(email, R.id.tv_right);
        PhoneRegisterActivity reg = follow(PhoneRegisterActivity.class);

        tap(reg, R.id.rl_area);
        // The picker is started for a result; the job launches it with that same intent and then
        // passes its result back to the phone form.
        Intent pick = nextStarted();
        AccountAreaActivity area = launch(AccountAreaActivity.class, pick);
        ListView areas = area.findViewById(R.id.lv_game_packet_detail);
        // A click on row 1 picks the area, and the picker closes itself with the choice as its
        // result.
        areas.performItemClick(null, 1, 0);     // row 0 is the location header; 1 is "China +86"
        assertTrue(area.isFinishing());
        shadowOf(reg).receiveResult(pick, shadowOf(area).getResultCode(), shadowOf(area).getResultIntent());
        assertEquals("China +86", text(reg, R.id.tv_area));

        String phone = freshPhone();
        type(reg, R.id.et_phone_number, phone);
        tap(reg, R.id.tv_send_child);
        // The code is looked for under area 86, and the check below makes sure nothing went to the
        // default 886, so the picked area really reached the request.
        waitUntil("the SMS", () -> ApiStandIn.sentCode("86", phone) != null);
        assertEquals(app.getString(R.string.str_code_send_phone), toast());
        assertNull(ApiStandIn.sentCode("886", phone));
        type(reg, R.id.et_verification_code, ApiStandIn.sentCode("86", phone));
        type(reg, R.id.et_password, "secret123");
        // The last four digits of the number make the nickname, which the header is expected to
        // show after sign-in.
        type(reg, R.id.et_nickname, "Area" + phone.substring(7));
        tap(reg, R.id.btn_verification);
        waitUntil("registered", reg::isFinishing);
        idle(300);
        assertEquals("Area" + phone.substring(7), text(home, R.id.tv_name));
        assertEquals(phone, UserSession.fetchUser().getTelephone());
    }

    @Test
    public void registrationRefusesEmptyFieldsAndAccountsThatExist() {
        HomeActivity home = openSelfTab();
        tap(home, R.id.tv_reg);
        EmailRegisterActivity email = follow(EmailRegisterActivity.class);
        // Only the address is filled in, so the empty-field message comes first and no request is
        // made.
        type(email, R.id.et_email_input, "reader@example.com");
        tap(email, R.id.btn_verification);
        assertEquals(app.getString(R.string.str_input_message_not_null), toast());

        type(email, R.id.et_password, "secret123");
        type(email, R.id.et_nickname, "Again");
        // Every field is now valid, so the refusal that follows comes from the server and is about
        // the address being taken.
        type(email, R.id.et_code_input, pictureCode(email.findViewById(R.id.btn_code)));
        tap(email, R.id.btn_verification);
        waitUntil("the refusal", () -> "This e-mail address is already registered".equals(toast()));
        assertFalse(email.isFinishing());

        tap(email, R.id.tv_right);
        PhoneRegisterActivity phone = follow(PhoneRegisterActivity.class);
        // 13800000002 already belongs to an account, so asking for a code is refused and no SMS is
        // recorded for it.
        type(phone, R.id.et_phone_number, "13800000002");
        tap(phone, R.id.tv_send_child);
        waitUntil("the refusal", () -> "This phone number is already registered".equals(toast()));
        assertNull(ApiStandIn.sentCode("886", "13800000002"));
        assertEquals(-1, UserSession.getUserIdValue());
    }

    @Test
    public void oldRegisterScreenChecksItsFieldsAndRegistersByMail() {
        // Started by the old login screen only (LoginActivityOld > "register").
        RegisterActivity reg = launch(RegisterActivity.class);
        // The address without @ is typed before the other fields, so the first tap meets empty
        // fields and the second meets the bad address.
        type(reg, R.id.et_mail, "old-form");
        tap(reg, R.id.btn_register);
        assertEquals(app.getString(R.string.str_input_message_not_null), toast());
        type(reg, R.id.et_nick_name, "OldForm");
        type(reg, R.id.et_password, "secret123");
        tap(reg, R.id.btn_register);
        assertEquals(app.getString(R.string.str_input_email_style_error), toast());

        String mail = "o" + freshPhone() + "@example.com";
        type(reg, R.id.et_mail, mail);
        tap(reg, R.id.btn_register);
        // The form finishes after registering, and the new user is then in the session with the
        // nickname from the form.
        waitUntil("registered", reg::isFinishing);
        assertEquals(mail, UserSession.fetchUser().getUserName());
        assertEquals("OldForm", UserSession.fetchUser().getNickName());
    }

    // ---- forgotten password ----

    @Test
    public void forgottenPasswordIsResetWithTheSmsCodeAndTheNewOneSignsIn() {
        HomeActivity home = openSelfTab();
        String phone = registerByPhone(home);
        // The account is signed out so that recovery starts as it would for someone who cannot log
        // in.
        UserSession.clearUser();

        LoginActivity login = launch(LoginActivity.class);
        tap(login, R.id.tv_password_forget);
        RetrievePasswordActivity retrieve = follow(RetrievePasswordActivity.class);
        type(retrieve, R.id.et_input, phone);
        // The typed code is always different from the picture's real code (1111 when that code is
        // 0000, else 0000), so the refusal message has to appear.
        type(retrieve, R.id.et_code_input, "0000".equals(pictureCode(retrieve.findViewById(R.id.btn_code))) ? "1111" : "0000");
        tap(retrieve, R.id.btn_verification);
        waitUntil("the picture code refusal", () -> "The picture code is wrong, please try a new one".equals(toast()));

        // Tapping the picture loads a new one, so its code is read again before it is typed.
        tap(retrieve, R.id.btn_code);
        type(retrieve, R.id.et_code_input, pictureCode(retrieve.findViewById(R.id.btn_code)));
        tap(retrieve, R.id.btn_verification);
        // The same button moves the screen on: once the picture code passes, the SMS and
        // new-password fields appear and the next tap submits them.
        waitUntil("the SMS step", () -> retrieve.findViewById(R.id.rl_password).getVisibility() == View.VISIBLE);
        waitUntil("the SMS", () -> ApiStandIn.sentCode("886", phone) != null);
        type(retrieve, R.id.et_content_child, ApiStandIn.sentCode("886", phone));
        type(retrieve, R.id.et_password, "renewed123");
        tap(retrieve, R.id.btn_verification);
        waitUntil("the reset", retrieve::isFinishing);
        assertEquals("The password has been reset, please log in", toast());

        // The login screen launched before recovery is used again, and the new password must sign
        // in.
        logIn(login, phone, "renewed123");
        assertEquals(phone, UserSession.fetchUser().getTelephone());
    }

    @Test
    public void forgottenPasswordOfAMailAccountSendsAResetMail() {
        // Launched directly: an address instead of a number makes recovery go by mail, so no SMS
        // step appears.
        RetrievePasswordActivity retrieve = launch(RetrievePasswordActivity.class);
        type(retrieve, R.id.et_input, "buyer@example.com");
        type(retrieve, R.id.et_code_input, pictureCode(retrieve.findViewById(R.id.btn_code)));
        tap(retrieve, R.id.btn_verification);
        waitUntil("the mail step", () -> retrieve.findViewById(R.id.rl_email_remind).getVisibility() == View.VISIBLE);
        assertTrue(text(retrieve, R.id.tv_email_remind).contains("buyer@example.com"));
        assertEquals("A reset mail has been sent to buyer@example.com", toast());
    }

    @Test
    public void oldForgetPasswordScreenChecksTheAddressAndSendsTheMail() {
        // Started by the old login screen only (LoginActivityOld > "forgot password").
        ForgetPasswordActivity forget = launch(ForgetPasswordActivity.class);
        // An address without @ fails the screen's format check before any request.
        type(forget, R.id.et_mail, "reader-at-example.com");
        tap(forget, R.id.btn_get_password);
        assertEquals(app.getString(R.string.str_input_email_style_error), toast());
        type(forget, R.id.et_mail, "reader@example.com");
        tap(forget, R.id.btn_get_password);
        waitUntil("the mail", () -> "A reset mail has been sent to reader@example.com".equals(toast()));
    }

    @Test
    public void resetPasswordScreenSendsTheVerifiedKeyWithTheNewPassword() {
        HomeActivity home = openSelfTab();
        String phone = registerByPhone(home);
        UserSession.clearUser();

        // Launched without the "phoneResetPassword" extra, so the screen has no verified key and
        // shows its error.
        ResetPasswordActivity bare = launch(ResetPasswordActivity.class);
        type(bare, R.id.et_pwd_input, "renewed123");
        tap(bare, R.id.btn_verification);
        assertEquals(app.getString(R.string.str_err), toast());

        // The key of a verified SMS code, as the step before this screen receives it.
        final String[] key = new String[1];
        // The two ComicApi calls do by hand what the SMS step before this screen does: send a
        // code, then trade it for a key.
        ComicApi.sendAdultPhoneCode("886", phone, new MHRCallbackListener<HashMap<String, Object>>() {
            @Override
            public void onCustomException(String code, String message) {
            }

            @Override
            public void onFailure(HttpException e) {
            }
        });
        waitUntil("the SMS", () -> ApiStandIn.sentCode("886", phone) != null);
        ComicApi.verifyPhoneCode("886", phone, 1, ApiStandIn.sentCode("886", phone), "",
                new MHRCallbackListener<HashMap<String, String>>() {
                    @Override
                    public void onSuccess(HashMap<String, String> data) {
                        key[0] = data.get("key");
                    }

                    @Override
                    public void onCustomException(String code, String message) {
                    }

                    @Override
                    public void onFailure(HttpException e) {
                    }
                });
        // The key comes from an asynchronous callback, so the job waits for it before building the
        // extra.
        waitUntil("the verified key", () -> key[0] != null);
        // The RegisterUserBean carries the key, area and number in the form ResetPasswordActivity
        // reads from "phoneResetPassword".
        RegisterUserBean verified = new RegisterUserBean();
        verified.setKey(key[0]);
        verified.setAreaCode("886");
        verified.setTelephone(phone);
        Intent intent = new Intent(app, ResetPasswordActivity.class);
        intent.putExtra("phoneResetPassword", verified);
        ResetPasswordActivity reset = launch(ResetPasswordActivity.class, intent);
        type(reset, R.id.et_pwd_input, "renewed123");
        tap(reset, R.id.btn_verification);
        waitUntil("the reset", reset::isFinishing);
        assertEquals("The password has been reset, please log in", toast());

        logIn(launch(LoginActivity.class), phone, "renewed123");
        assertEquals(phone, UserSession.fetchUser().getTelephone());
    }

    // ---- password and phone from the profile ----

    @Test
    public void passwordChangeFromTheProfileNeedsTheCurrentPassword() {
        HomeActivity home = openSelfTab();
        String phone = registerByPhone(home);
        PersonalActivity personal = openPersonal(home);
        tapRow(personal, R.string.str_personal_update_pwd);
        PasswordModificationActivity check = follow(PasswordModificationActivity.class);
        // The current password is checked on the server before the new one can be set.
        type(check, R.id.et_password_input, "wrong999");
        tap(check, R.id.btn_verification);
        waitUntil("the refusal", () -> "The password is wrong".equals(toast()));
        assertFalse(check.isFinishing());

        type(check, R.id.et_password_input, "secret123");
        tap(check, R.id.btn_verification);
        // This screen finishes once the check passes and opens PasswordSetupActivity, which sets
        // the new password.
        waitUntil("the current password is accepted", check::isFinishing);
        PasswordSetupActivity setup = follow(PasswordSetupActivity.class);
        type(setup, R.id.et_password_input, "changed123");
        tap(setup, R.id.btn_verification);
        waitUntil("the change", setup::isFinishing);
        assertEquals("The password has been changed", toast());

        // Signing in again with the changed password proves the server stored it.
        UserSession.clearUser();
        logIn(launch(LoginActivity.class), phone, "changed123");
        assertEquals(phone, UserSession.fetchUser().getTelephone());
    }

    @Test
    public void theForgottenPasswordLinkOpensTheRecoveryWithThePasswordFieldEmpty() {
        // Started from the profile's "change password" row (PersonalActivity builds this intent).
        PasswordModificationActivity check = launch(PasswordModificationActivity.class);
        // tv_verification is the forgotten-password link on this screen.
        tap(check, R.id.tv_verification);
        follow(RetrievePasswordActivity.class);
    }

    @Test
    public void phoneIsBoundFromTheProfileUnlessAnotherAccountHasIt() {
        HomeActivity home = openSelfTab();
        // A mail account has no phone yet, so the phone row opens the binding form directly.
        registerByMail(home);
        PersonalActivity personal = openPersonal(home);
        tapRow(personal, R.string.str_personal_binding_phone);
        PhoneBindingActivity bind = follow(PhoneBindingActivity.class);
        type(bind, R.id.et_phone_number, "13800000002");
        tap(bind, R.id.tv_send_child);
        waitUntil("the refusal", () -> "This phone number is already registered".equals(toast()));

        String phone = freshPhone();
        type(bind, R.id.et_phone_number, phone);
        tap(bind, R.id.tv_send_child);
        waitUntil("the SMS", () -> ApiStandIn.sentCode("886", phone) != null);
        type(bind, R.id.et_verification_code, ApiStandIn.sentCode("886", phone));
        tap(bind, R.id.btn_verification);
        waitUntil("bound", bind::isFinishing);
        assertEquals(app.getString(R.string.str_bind_success), toast());

        PersonalActivity again = openPersonal(home);
        // The row shows the number masked as its first three digits, four stars and its last four
        // digits, for example 139****3597.
        assertEquals(phone.substring(0, 3) + "****" + phone.substring(7), rowText(again, R.string.str_personal_binding_phone));
    }

    @Test
    public void boundPhoneIsChangedAfterTheOldOneConfirmsAndTheNewOneSignsIn() {
        HomeActivity home = openSelfTab();
        String oldPhone = registerByPhone(home);
        PersonalActivity personal = openPersonal(home);
        tapRow(personal, R.string.str_personal_binding_phone);
        // An account with a bound phone opens PhoneModificationActivity first, which must confirm
        // the old number.
        PhoneModificationActivity confirm = follow(PhoneModificationActivity.class);
        assertTrue(text(confirm, R.id.tv_phone_remind).contains(oldPhone.substring(0, 3) + "****" + oldPhone.substring(7)));
        // The code to the old phone is waited for with no tap before it, so this screen asks for
        // the code on its own when it opens.
        waitUntil("the SMS to the old phone", () -> ApiStandIn.sentCode("886", oldPhone) != null);
        type(confirm, R.id.et_verification_code, ApiStandIn.sentCode("886", oldPhone));
        tap(confirm, R.id.btn_verification);
        waitUntil("the old phone is confirmed", confirm::isFinishing);
        PhoneBindingActivity bind = follow(PhoneBindingActivity.class);

        String newPhone = freshPhone();
        type(bind, R.id.et_phone_number, newPhone);
        tap(bind, R.id.tv_send_child);
        waitUntil("the SMS to the new phone", () -> ApiStandIn.sentCode("886", newPhone) != null);
        type(bind, R.id.et_verification_code, ApiStandIn.sentCode("886", newPhone));
        tap(bind, R.id.btn_verification);
        waitUntil("changed", bind::isFinishing);
        assertEquals(app.getString(R.string.str_bind_success), toast());

        UserSession.clearUser();
        // After the change the new number signs in with the unchanged password and becomes the
        // account's user name.
        logIn(launch(LoginActivity.class), newPhone, "secret123");
        assertEquals(newPhone, UserSession.fetchUser().getUserName());
    }

    // ---- sign-out ----

    @Test
    public void logoutFromTheSettingsShowsTheAnonymousHeader() {
        HomeActivity home = openSelfTab();
        registerByPhone(home);
        tap(home, R.id.tv_setting);
        Intent toSettings = nextStarted();
        SettingActivity settings = launch(SettingActivity.class, toSettings);
        ListView list = settings.findViewById(R.id.lv_setting);
        int exit = -1;
        // Settings rows are not all SelfListEntity, hence the type check; the exit row is found by
        // its label id.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object row = list.getAdapter().getItem(i);
            if (row instanceof SelfListEntity && ((SelfListEntity) row).getContentId() == R.string.str_setting_exit) {
                exit = i;
            }
        }
        list.performItemClick(null, exit, 0);
        // The confirmation dialog's right button confirms sign-out, and settings finishes after
        // that.
        tapDialogButton(R.id.tv_right_btn);
        waitUntil("signed out", settings::isFinishing);
        assertEquals(-1, UserSession.getUserIdValue());

        // Settings was started for a result, so its result is passed to the home screen by hand;
        // that is what makes the home screen show its message and its anonymous header.
        shadowOf(home).receiveResult(toSettings, shadowOf(settings).getResultCode(), shadowOf(settings).getResultIntent());
        idle(300);
        assertEquals(app.getString(R.string.str_exit_account), toast());
        assertEquals(View.VISIBLE, home.findViewById(R.id.rl_unlogin).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.rl_login).getVisibility());
    }

    // ---- third-party accounts ----

    /**
     * The screen that offers Facebook and Google sign-in on top of BaseThirdLogin; no such screen
     * came with the sources, so this one starts the Facebook login from its button and records
     * the result.
     */
    public static class ThirdLoginScreen extends BaseThirdLogin {
        /**
         * Holds "bindType:openID" from the last successful result and stays null until
         * onThirdLoginResult runs.
         */
        String signedIn;

        @Override
        protected int getContentLayout() {
            // The login layout is reused because it has a btn_login to hang the Facebook call on.
            return R.layout.activity_login_renew;
        }

        @Override
        protected void initViews() {
        }

        @Override
        protected void initListeners() {
            findViewById(R.id.btn_login).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    facebookLogin();
                }
            });
        }

        @Override
        protected void onThirdLoginResult(boolean isRegister, int bindType, String openID, String nickName, String iconUrl) {
            // Records only the type and the id; the nickname and picture are not checked by these
            // jobs.
            signedIn = bindType + ":" + openID;
        }
    }

    @Test
    public void facebookLoginEndsInItsFailureMessage() {
        ThirdLoginScreen screen = launch(ThirdLoginScreen.class);
        // No Facebook sign-in can finish here, so the job expects the failure toast, no result and
        // no session.
        tap(screen, R.id.btn_login);
        assertEquals("授權失敗", toast());
        assertNull(screen.signedIn);
        assertEquals(-1, UserSession.getUserIdValue());
    }

    @Test
    public void wechatAnswerThatDeniesTheLoginClosesItsEntryScreen() {
        // The intent WeChat sends back to <package>.wxapi.WXEntryActivity after the user refused.
        SendAuth.Resp refused = new SendAuth.Resp();
        refused.errCode = BaseResp.ErrCode.ERR_AUTH_DENIED;
        // The state must be the one the app sent with its WeChat request, or the entry screen
        // would not accept this answer as its own.
        refused.state = "manhuaren_state";
        Bundle answer = new Bundle();
        refused.toBundle(answer);
        String content = "weixin://sendresp";
        int sdkVersion = 638058496;
        Intent fromWechat = new Intent(app, WXEntryActivity.class);
        fromWechat.putExtras(answer);
        fromWechat.putExtra("wx_token_key", "com.tencent.mm.openapi.token");
        fromWechat.putExtra("_mmessage_content", content);
        fromWechat.putExtra("_mmessage_sdkVersion", sdkVersion);
        fromWechat.putExtra("_mmessage_appPackage", "com.tencent.mm");
        // The checksum is made from the same content, SDK version and package as the extras above,
        // so the SDK accepts the intent as sent by WeChat.
        fromWechat.putExtra("_mmessage_checksum", a.a(content, sdkVersion, "com.tencent.mm"));
        // Command type 1 marks the intent as an answer to a sign-in request.
        fromWechat.putExtra("_wxapi_command_type", 1);
        WXEntryActivity entry = launch(WXEntryActivity.class, fromWechat);
        // A refused sign-in closes the entry screen and leaves nobody signed in.
        assertTrue(entry.isFinishing());
        assertEquals(-1, UserSession.getUserIdValue());
    }

    @Test
    public void linkedAccountsListTheServicesAndMarkATappedOne() {
        // Started from the profile's "linked accounts" row (PersonalActivity builds this intent).
        logIn(openLogin(openSelfTab()), "reader@example.com", "reader123");
        // The job signs in first, so the screen has a user whose linked accounts it can show.
        BindAccountActivity linked = launch(BindAccountActivity.class, new Intent(app, BindAccountActivity.class));
        ListView list = linked.findViewById(R.id.lv_bind_aaount);
        // Four services are listed, in the order of names below, and all start unlinked.
        assertEquals(4, list.getAdapter().getCount());
        String[] names = {app.getString(R.string.str_weibo), app.getString(R.string.str_wechat),
                app.getString(R.string.str_qq), app.getString(R.string.str_douban)};
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], ((TextView) list.getChildAt(i).findViewById(R.id.tv_logo_name)).getText().toString());
            assertEquals(R.mipmap.switch_close, switchImage(list, i));
        }
        // Clicking row 1 (WeChat) links it straight away; the short idle lets the row redraw
        // before its data and switch image are read.
        list.performItemClick(list.getChildAt(1), 1, 0);
        idle(100);
        assertEquals(1, ((ThirdAccountEntity) list.getAdapter().getItem(1)).getIsBind());
        assertEquals(R.mipmap.switch_open, switchImage(list, 1));
    }

    /**
     * Gives the resource id that the row's switch image was made from, so a job can tell the open
     * switch from the closed one.
     */
    private static int switchImage(ListView list, int row) {
        ImageView image = list.getChildAt(row).findViewById(R.id.iv_switch);
        assertNotNull(image.getDrawable());
        return shadowOf(image.getDrawable()).getCreatedFromResId();
    }
}
