package cloud;

import cloud.CloudStandIn.CloudError;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Map;

/**
 * Stand-in for the cloud's account service (part of CloudStandIn): registration by e-mail or phone with
 * a verification code, log-in by password or SMS code, password reset, token refresh, user info, log-out.
 * Tables: "users" (uid -> account, email/phone, countryCode, password hash, failed log-ins) and "codes"
 * (account -> code, type, expiry). A code is "sent" with CloudStandIn.sendMessage.
 */
final class AccountEndpoints implements CloudStandIn.Endpoints {
    private static final String EU = "/v2/enduser/enduserapi";
    private static final long CODE_TTL = 5 * 60_000L;
    private static final long RESEND_WAIT = 60_000L;
    /** Wrong passwords in a row: the 4th answers "last chance", the 5th and later lock the account. */
    private static final int LAST_CHANCE = 4;
    private static final int LOCKED = 5;

    private final SecureRandom random = new SecureRandom();
    private CloudStandIn cloud;

    @Override
    public void register(CloudStandIn cloud) {
        this.cloud = cloud;
        cloud.route("GET", EU + "/checkEmailRegister", req -> find(req.required("email")) != null);
        cloud.route("GET", EU + "/phoneIsRegister", req -> find(req.required("phone")) != null);
        cloud.route("POST", "/v2/mail/enduserapi/v2/sendEmail", req -> sendCode(req.required("email"), req.required("type")));
        cloud.route("POST", "/v2/sms/enduserapi/v2/sendPhoneSmsCode", req -> sendCode(req.required("phone"), req.required("type")));
        cloud.route("POST", EU + "/validateEmailCodeByUser", req -> validate(req.required("email"), req.required("code"), false));
        cloud.route("POST", "/v2/sms/enduserapi/validateSmsCode", req -> validate(req.required("phone"), req.required("code"), false));
        cloud.route("POST", EU + "/v2/emailPwdRegister", req -> registerUser(req.required("email"), req));
        cloud.route("POST", EU + "/v2/phonePwdRegister", req -> registerUser(req.required("phone"), req));
        cloud.route("POST", EU + "/emailPwdLogin", req -> login(req.required("email"), req.required("pwd")));
        cloud.route("POST", EU + "/phonePwdLogin", req -> login(req.required("phone"), req.required("pwd")));
        cloud.route("POST", EU + "/phoneSmsCodeLogin", req -> {
            String phone = req.required("phone");
            validate(phone, req.required("smsCode"), true);
            JsonObject user = find(phone);
            if (user == null) user = newUser(phone, req.param("internationalCode"), null);
            return cloud.issueTokens(user.get("uid").getAsString());
        });
        cloud.route("POST", EU + "/userPwdReset", req -> {
            String account = req.required("account");
            JsonObject user = find(account);
            if (user == null) throw new CloudError(5012, "account not registered");
            validate(account, req.required("code"), true);
            user.addProperty("password", hash(req.required("pwd")));
            user.addProperty("failures", 0);
            // a changed password ends the user's sessions: their next request is a forced log-out
            cloud.endSessions(user.get("uid").getAsString());
            return null;
        });
        cloud.route("POST", EU + "/refreshToken", req -> {
            String uid = cloud.takeRefreshToken(req.required("refreshToken"));
            System.out.println("[cloud stand-in] tokens refreshed for " + cloud.table("users").get(uid).get("account").getAsString());
            return cloud.issueTokens(uid);
        });
        cloud.route("GET", EU + "/userInfo", req -> {
            JsonObject user = cloud.table("users").get(req.user()).deepCopy();
            user.remove("password");
            user.remove("failures");
            return user;
        });
        cloud.route("POST", EU + "/userLogout", req -> {
            cloud.endSessions(req.user());
            return null;
        });
    }

    private JsonObject find(String account) {
        for (JsonObject u : cloud.table("users").values()) {
            if (u.get("account").getAsString().equalsIgnoreCase(account)) return u;
        }
        return null;
    }

    private JsonObject newUser(String account, String countryCode, String password) {
        JsonObject u = new JsonObject();
        String uid = "u" + (100000 + cloud.table("users").size());
        u.addProperty("uid", uid);
        u.addProperty("account", account);
        u.addProperty(account.contains("@") ? "email" : "phone", account);
        u.addProperty("countryCode", countryCode == null ? "" : countryCode);
        u.addProperty("nikeName", account);
        u.addProperty("password", password == null ? "" : hash(password));
        u.addProperty("failures", 0);
        cloud.table("users").put(uid, u);
        FamilyEndpoints.newAccount(cloud, uid);
        return u;
    }

    /** E-mail type 1: register, 2: reset. Phone type 1: reset, 2: log-in, 3: register. */
    private Object sendCode(String account, String type) throws CloudError {
        boolean email = account.contains("@");
        boolean registering = email ? "1".equals(type) : "3".equals(type);
        boolean loggingIn = !email && "2".equals(type);
        boolean exists = find(account) != null;
        if (registering && exists) throw new CloudError(5010, "account already registered");
        if (!registering && !loggingIn && !exists) throw new CloudError(5012, "account not registered");
        Map<String, JsonObject> codes = cloud.table("codes");
        JsonObject old = codes.get(account.toLowerCase());
        long now = System.currentTimeMillis();
        if (old != null && now - old.get("sentAt").getAsLong() < RESEND_WAIT) {
            throw new CloudError(5058, "codes are sent at most once a minute");
        }
        String code = String.format("%06d", random.nextInt(1_000_000));
        JsonObject c = new JsonObject();
        c.addProperty("code", code);
        c.addProperty("sentAt", now);
        codes.put(account.toLowerCase(), c);
        // The code reaches no phone or mailbox: sendMessage only prints it and adds it to the
        // outbox, where a test can read it with lastMessageTo.
        cloud.sendMessage(account, "Your verification code is " + code);
        return null;
    }

    /** Checks the code sent to the account; [use] spends it. */
    private Object validate(String account, String code, boolean use) throws CloudError {
        Map<String, JsonObject> codes = cloud.table("codes");
        JsonObject c = codes.get(account.toLowerCase());
        if (c == null || System.currentTimeMillis() - c.get("sentAt").getAsLong() > CODE_TTL) {
            throw new CloudError(5061, "verification code expired, please get a new one");
        }
        if (!c.get("code").getAsString().equals(code)) throw new CloudError(5060, "wrong verification code");
        if (use) codes.remove(account.toLowerCase());
        return null;
    }

    private Object registerUser(String account, CloudStandIn.Req req) throws CloudError {
        if (find(account) != null) throw new CloudError(5010, "account already registered");
        String pwd = req.required("pwd");
        validate(account, req.required("code"), true);
        newUser(account, req.param("internationalCode"), pwd);
        return null;
    }

    private Object login(String account, String pwd) throws CloudError {
        JsonObject user = find(account);
        if (user == null || user.get("password").getAsString().isEmpty()) {
            throw new CloudError(5013, "incorrect account or password");
        }
        int failures = user.get("failures").getAsInt();
        if (failures >= LOCKED) throw new CloudError(5147, "too many wrong passwords, account locked");
        if (!user.get("password").getAsString().equals(hash(pwd))) {
            user.addProperty("failures", ++failures);
            if (failures >= LOCKED) throw new CloudError(5147, "too many wrong passwords, account locked");
            if (failures == LAST_CHANCE) throw new CloudError(5579, "one more wrong password locks the account");
            throw new CloudError(5013, "incorrect account or password");
        }
        user.addProperty("failures", 0);
        return cloud.issueTokens(user.get("uid").getAsString());
    }

    private static String hash(String pwd) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-256").digest(pwd.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

}
