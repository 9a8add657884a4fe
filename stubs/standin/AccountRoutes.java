// Stands in for the account side of the app's manga API: registration (phone / e-mail), login with
// the stored password and tokens, picture and SMS verification codes, password check / change /
// reset, phone binding, logout (third-party sign-in is refused), the user's profile and privacy
// settings, feedback, and the bookshelf (collections and read history, synced both ways).
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

final class AccountRoutes {

    private AccountRoutes() {
    }

    static final int ERR_INPUT = 40001;
    static final int ERR_PASSWORD = 40002;
    static final int ERR_EXISTS = 40003;
    static final int ERR_CODE = 40004;
    static final int ERR_NOT_FOUND = 40005;
    static final int ERR_REFUSED = 40006;

    private static final Random RANDOM = new Random();

    static void register(Map<String, ApiStandIn.Route> r) {
        r.put("v1/adult/user/register", AccountRoutes::registerUser);
        r.put("v1/adult/user/login", AccountRoutes::login);
        r.put("v1/user/thirdLogin", c -> {
            throw new ApiError(ERR_REFUSED, "user.thirdLogin.unavailable",
                    "Third-party sign-in is not available. Please log in with your account.");
        });
        r.put("v1/user/bindAccount", c -> {
            c.requireAccount();
            throw new ApiError(ERR_REFUSED, "user.bindAccount.unavailable", "Third-party accounts cannot be bound");
        });
        r.put("v1/user/getBindingAccount", c -> {
            c.requireAccount();
            JSONObject o = new JSONObject();
            o.put("bindingAccounts", new JSONArray());
            return o;
        });
        r.put("v1/user/logout", c -> {
            c.state.revokeToken(c.token);
            JSONObject o = new JSONObject();
            o.put("isSuccess", "1");
            return o;
        });
        r.put("v1/user/getVerificationCode", AccountRoutes::pictureCode);
        r.put("v1/usercenter/sendPhoneCode", AccountRoutes::sendPhoneCode);
        r.put("v1/adult/user/sendPhoneCode", AccountRoutes::sendPhoneCode);
        r.put("v1/user/verifyPhoneRegister", c -> {
            String phone = c.secret("telephone");
            boolean taken = !phone.isEmpty() && c.state.account(phone) != null;
            JSONObject o = new JSONObject(true);
            o.put("isRegister", taken ? 1 : 0);
            o.put("message", taken ? "This phone number is already registered" : "");
            return o;
        });
        r.put("v1/user/verificationPhoneCode", c -> {
            String phone = c.secret("telephone");
            checkSmsCode(c.state, c.str("areaCode"), phone, c.str("verificationCode"));
            JSONObject o = new JSONObject();
            o.put("key", newKey(c.state, "phone:" + phone));
            return o;
        });
        r.put("v1/user/verifyPassword", c -> {
            StandInState.User u = c.requireAccount();
            if (!u.password.equals(c.secret("userPassword"))) {
                throw new ApiError(ERR_PASSWORD, "user.password.wrong", "The password is wrong");
            }
            JSONObject o = new JSONObject();
            o.put("key", newKey(c.state, "user:" + u.id));
            return o;
        });
        r.put("v1/user/changePwd", AccountRoutes::changePassword);
        r.put("v1/user/forgotPassword", AccountRoutes::forgotPassword);
        r.put("v1/user/phoneResetPwd", AccountRoutes::phoneResetPassword);
        r.put("v1/user/resetPwd", AccountRoutes::mailResetPassword);
        r.put("v1/user/bindPhone", AccountRoutes::bindPhone);
        r.put("v1/user/modifyBindPhone", AccountRoutes::modifyBindPhone);

        r.put("v1/user/getUserInfo", AccountRoutes::userInfo);
        r.put("v1/user/modifyUserInfo", AccountRoutes::modifyUserInfo);
        r.put("v1/user/randModifyUserHead", c -> {
            StandInState.User u = c.requireUser();
            String head = c.str("headimageUrl").trim();
            JSONObject o = new JSONObject(true);
            if (head.isEmpty()) {
                o.put("isSuccess", 0);
                o.put("headimageUrl", "");
                return o;
            }
            u.head = head;
            o.put("isSuccess", 1);
            o.put("headimageUrl", c.state.url(u.head));
            return o;
        });
        r.put("v1/user/saveHeadimage", c -> {
            StandInState.User u = c.requireUser();
            byte[] image = c.requireFiles().values().iterator().next();
            String path = "img/head/" + u.id + "-" + (c.state.uploads.size() + 1) + ".png";
            c.state.uploads.put(path, image);
            u.head = path;
            JSONObject o = new JSONObject();
            o.put("headimageUrl", c.state.url(path));
            return o;
        });
        r.put("v1/user/merge", AccountRoutes::merge);
        r.put("v1/user/getPrivacyConfig", c -> {
            StandInState.User u = c.requireUser();
            JSONObject o = new JSONObject(true);
            o.put("isShowReadhistoryMoment", u.showReadMoments);
            o.put("isShowCollectMoment", u.showCollectMoments);
            return o;
        });
        r.put("v1/user/modifyPrivacyConfig", c -> {
            StandInState.User u = c.requireUser();
            u.showReadMoments = c.num("isShowReadhistoryMoment", u.showReadMoments) == 0 ? 0 : 1;
            u.showCollectMoments = c.num("isShowCollectMoment", u.showCollectMoments) == 0 ? 0 : 1;
            return "1";
        });
        r.put("v1/user/opinion", c -> {
            String content = c.str("content").trim();
            if (content.isEmpty()) {
                throw new ApiError(ERR_INPUT, "opinion.empty", "Please write your feedback");
            }
            JSONObject o = new JSONObject(true);
            o.put("userId", c.userId());
            o.put("content", content);
            o.put("contact", c.str("contact"));
            o.put("type", c.num("type", 0));
            o.put("deviceModel", c.str("deviceModel"));
            o.put("imageList", c.array("imageList"));
            o.put("time", StandInState.now());
            c.state.opinions.add(o);
            JSONObject answer = new JSONObject();
            // The feedback screen reads "isSuccess" (1 = taken).
            answer.put("isSuccess", 1);
            return answer;
        });

        r.put("v1/user/getCollect2", AccountRoutes::collections);
        r.put("v1/user/saveCollect", AccountRoutes::saveCollections);
        r.put("v1/user/getReadhistory", AccountRoutes::history);
        r.put("v1/user/saveReadhistory", AccountRoutes::saveHistory);
        r.put("v1/user/saveImReadhistory", c -> {
            StandInState.User u = c.requireUser();
            applyHistory(c.state, u, c.array("readhistoryInfo"));
            return "";
        });
    }

    // ---- shapes ----

    /** VIP state: nothing sells VIP here (payments answer unpaid), so nobody is VIP. */
    static JSONObject vip(StandInState.User u) {
        JSONObject v = new JSONObject(true);
        v.put("isVip", 0);
        v.put("vipLevel", 0);
        v.put("vipStatus", 0);
        v.put("vipTag", 0);
        v.put("vipExpiredTime", "");
        return v;
    }

    /** The signed-in user as MHRUserBean reads it, with a new token. */
    static JSONObject userBean(StandInState s, StandInState.User u, String message) {
        JSONObject o = new JSONObject(true);
        o.put("userId", u.id);
        o.put("userName", u.userName);
        o.put("nickName", u.nickname);
        o.put("userHeadimageUrl", s.url(u.head));
        o.put("userType", u.anonymous ? 0 : 1);
        o.put("authorityType", 0);
        o.put("telephone", u.phone);
        o.put("areaCode", u.areaCode);
        o.put("sign", u.personalStatus);
        o.put("message", message);
        o.put("needBindPhone", 0);
        o.put("needMerge", 0);
        o.put("isInvolvedInPayment", s.hasCosts(u.id) ? 1 : 0);
        o.put("idTags", new JSONArray());
        o.put("tokenResult", PublicRoutes.token(s, u));
        o.put("isInvolvedInVip", 0);
        o.put("myVipDescription", "");
        o.put("vip", vip(u));
        return o;
    }

    // ---- codes and keys ----

    static String newKey(StandInState s, String account) {
        String key = UUID.randomUUID().toString().replace("-", "");
        s.keys.put(key, account);
        return key;
    }

    private static String digits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(RANDOM.nextInt(10));
        }
        return sb.toString();
    }

    /** A picture code: a key and the PNG (base64) of four digits; the code is kept under the key. */
    private static Object pictureCode(Call c) {
        String code = digits(4);
        String key = UUID.randomUUID().toString().replace("-", "");
        c.state.sentCodes.put("captcha:" + key, code);
        JSONObject o = new JSONObject(true);
        o.put("key", key);
        o.put("verificationCodeImage", Base64.getEncoder().encodeToString(Png.digits(code, 6)));
        return o;
    }

    private static void checkPictureCode(StandInState s, String key, String code) throws ApiError {
        String expected = s.sentCodes.remove("captcha:" + key);
        if (expected == null || !expected.equals(code == null ? "" : code.trim())) {
            throw new ApiError(ERR_CODE, "verificationCode.wrong", "The picture code is wrong, please try a new one");
        }
    }

    /** "Sends" an SMS code: the code is kept for the number and written to the console. */
    private static Object sendPhoneCode(Call c) throws ApiError {
        String phone = c.secret("telephone").trim();
        String area = c.str("areaCode").trim();
        if (!phone.matches("\\d{5,15}")) {
            throw new ApiError(ERR_INPUT, "telephone.invalid", "Please enter a valid phone number");
        }
        String code = digits(6);
        c.state.sentCodes.put(phoneKey(area, phone), code);
        System.out.println("[api-stand-in] SMS to +" + area + " " + phone + ": verification code " + code);
        JSONObject o = new JSONObject();
        o.put("isSuccess", 1);
        return o;
    }

    static String phoneKey(String area, String phone) {
        return "sms:" + area.replace("+", "") + ":" + phone;
    }

    private static void checkSmsCode(StandInState s, String area, String phone, String code) throws ApiError {
        String expected = s.sentCodes.get(phoneKey(area, phone));
        if (expected == null || !expected.equals(code == null ? "" : code.trim())) {
            throw new ApiError(ERR_CODE, "phoneCode.wrong", "The SMS code is wrong or has expired");
        }
        s.sentCodes.remove(phoneKey(area, phone));
    }

    private static void checkPassword(String password) throws ApiError {
        if (password == null || password.length() < 6) {
            throw new ApiError(ERR_INPUT, "password.short", "The password needs at least 6 characters");
        }
    }

    // ---- register / login ----

    /**
     * Mode 1 = phone (SMS code), 2 = e-mail (picture code), else a plain user name; mode 0 with an
     * e-mail is the older form (e-mail, name, password) that had no picture code, its name the nickname.
     */
    private static Object registerUser(Call c) throws ApiError {
        StandInState s = c.state;
        int mode = c.num("mode", 0);
        String email = c.secret("userMailbox").trim();
        String phone = c.secret("telephone").trim();
        String name = c.secret("userName").trim();
        String nick = c.secret("nickName").trim();
        String password = c.secret("userPassword");
        String area = c.str("areaCode").trim();
        String login;
        if (mode == 1 || (!phone.isEmpty() && email.isEmpty())) {
            if (!phone.matches("\\d{5,15}")) {
                throw new ApiError(ERR_INPUT, "telephone.invalid", "Please enter a valid phone number");
            }
            if (s.account(phone) != null) {
                throw new ApiError(ERR_EXISTS, "telephone.registered", "This phone number is already registered");
            }
            if (c.num("phoneCodeVerify", 1) != 0) {
                checkSmsCode(s, area, phone, c.str("verificationCode"));
            }
            login = phone;
        } else if (mode == 2 || !email.isEmpty()) {
            if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
                throw new ApiError(ERR_INPUT, "mailbox.invalid", "Please enter a valid e-mail address");
            }
            if (s.account(email) != null) {
                throw new ApiError(ERR_EXISTS, "mailbox.registered", "This e-mail address is already registered");
            }
            if (mode != 0) {
                checkPictureCode(s, c.str("key"), c.str("verificationCode"));
            }
            login = email;
        } else {
            if (name.isEmpty()) {
                throw new ApiError(ERR_INPUT, "userName.empty", "Please enter a user name");
            }
            if (s.account(name) != null) {
                throw new ApiError(ERR_EXISTS, "userName.registered", "This user name is already taken");
            }
            login = name;
        }
        checkPassword(password);
        StandInState.User u = s.newUser(false);
        u.userName = login;
        u.email = email;
        u.phone = phone.isEmpty() ? "" : phone;
        u.areaCode = phone.isEmpty() ? "" : area;
        u.password = password;
        if (!nick.isEmpty()) {
            u.nickname = nick;
        } else if (mode == 0 && !email.isEmpty() && !name.isEmpty()) {
            u.nickname = name;
        }
        return userBean(s, u, "Registered and logged in");
    }

    private static Object login(Call c) throws ApiError {
        StandInState s = c.state;
        String name = c.secret("userName").trim();
        String password = c.secret("userPassword");
        if (name.isEmpty() || password.isEmpty()) {
            throw new ApiError(ERR_INPUT, "login.empty", "Please enter your account and password");
        }
        StandInState.User u = s.account(name);
        if (u == null) {
            throw new ApiError(ERR_NOT_FOUND, "login.noAccount", "This account does not exist");
        }
        if (!u.password.equals(password)) {
            throw new ApiError(ERR_PASSWORD, "login.wrongPassword", "The account or password is wrong");
        }
        return userBean(s, u, "Logged in");
    }

    // ---- passwords and phone ----

    private static StandInState.User userOfKey(StandInState s, String key) throws ApiError {
        String account = key == null ? null : s.keys.remove(key);
        StandInState.User u = null;
        if (account != null && account.startsWith("user:")) {
            u = s.users.get(Integer.parseInt(account.substring(5)));
        } else if (account != null && account.startsWith("phone:")) {
            u = s.account(account.substring(6));
        } else if (account != null && account.startsWith("mail:")) {
            u = s.account(account.substring(5));
        }
        if (u == null) {
            throw new ApiError(ERR_CODE, "key.invalid", "The verification has expired, please start again");
        }
        return u;
    }

    private static Object changePassword(Call c) throws ApiError {
        String password = c.secret("newPassword");
        checkPassword(password);
        StandInState.User u = userOfKey(c.state, c.str("key"));
        u.password = password;
        JSONObject o = new JSONObject(true);
        o.put("isSuccess", 1);
        o.put("mes", "The password has been changed");
        return o;
    }

    /**
     * Recovery by phone or e-mail behind a picture code: a phone account goes on to the SMS step
     * (its area code is answered), an e-mail account gets a reset mail (written to the console).
     */
    private static Object forgotPassword(Call c) throws ApiError {
        StandInState s = c.state;
        String account = c.secret("phoneOrEmail").trim();
        checkPictureCode(s, c.str("key"), c.str("verificationCode"));
        StandInState.User u = s.account(account);
        JSONObject o = new JSONObject(true);
        if (u == null) {
            o.put("isSuccess", 0);
            o.put("mes", "No account uses " + account);
            o.put("areaCode", "");
            return o;
        }
        o.put("isSuccess", 1);
        if (account.contains("@")) {
            String key = newKey(s, "mail:" + u.email);
            System.out.println("[api-stand-in] Mail to " + u.email + ": reset key " + key);
            o.put("mes", "A reset mail has been sent to " + u.email);
            o.put("areaCode", "");
        } else {
            o.put("mes", "Please confirm with the SMS code");
            o.put("areaCode", u.areaCode.isEmpty() ? "86" : u.areaCode);
        }
        return o;
    }

    private static Object phoneResetPassword(Call c) throws ApiError {
        String password = c.secret("newPassWord");
        checkPassword(password);
        StandInState.User u = userOfKey(c.state, c.str("key"));
        u.password = password;
        JSONObject o = new JSONObject(true);
        o.put("isSuccess", 1);
        o.put("mes", "The password has been reset, please log in");
        return o;
    }

    private static Object mailResetPassword(Call c) throws ApiError {
        String mail = c.str("userMailbox").trim();
        StandInState.User u = c.state.account(mail);
        if (u == null || u.email.isEmpty()) {
            throw new ApiError(ERR_NOT_FOUND, "mailbox.notFound", "No account uses this e-mail address");
        }
        String key = newKey(c.state, "mail:" + u.email);
        System.out.println("[api-stand-in] Mail to " + u.email + ": reset key " + key);
        JSONObject o = new JSONObject();
        o.put("message", "A reset mail has been sent to " + u.email);
        return o;
    }

    private static Object bindPhone(Call c) throws ApiError {
        StandInState s = c.state;
        StandInState.User u = c.requireAccount();
        String phone = c.secret("telephone").trim();
        String area = c.str("areaCode").trim();
        StandInState.User other = s.account(phone);
        if (other != null && other != u) {
            throw new ApiError(ERR_EXISTS, "telephone.registered", "This phone number is already registered");
        }
        checkSmsCode(s, area, phone, c.str("verificationCode"));
        u.phone = phone;
        u.areaCode = area;
        JSONObject o = new JSONObject(true);
        o.put("isSuccess", 1);
        o.put("message", "The phone number is bound");
        return o;
    }

    private static Object modifyBindPhone(Call c) throws ApiError {
        StandInState s = c.state;
        StandInState.User u = c.requireAccount();
        StandInState.User keyed = userOfKey(s, c.str("key"));
        if (keyed != u) {
            throw new ApiError(ERR_CODE, "key.invalid", "The verification has expired, please start again");
        }
        String phone = c.secret("telephone").trim();
        String area = c.str("areaCode").trim();
        StandInState.User other = s.account(phone);
        if (other != null && other != u) {
            throw new ApiError(ERR_EXISTS, "telephone.registered", "This phone number is already registered");
        }
        checkSmsCode(s, area, phone, c.str("verificationCode"));
        if (u.userName.equals(u.phone)) {
            u.userName = phone;
        }
        u.phone = phone;
        u.areaCode = area;
        JSONObject o = new JSONObject(true);
        o.put("isSuccess", 1);
        o.put("message", "The phone number is changed");
        return o;
    }

    // ---- profile ----

    static JSONObject userInfo(StandInState s, StandInState.User u) {
        JSONObject o = new JSONObject(true);
        o.put("userId", u.id);
        o.put("username", u.userName);
        o.put("userName", u.userName);
        o.put("nickname", u.nickname);
        o.put("nickName", u.nickname);
        o.put("headimageUrl", s.url(u.head));
        o.put("userHeadimageUrl", s.url(u.head));
        o.put("sex", u.sex);
        o.put("job", u.job);
        o.put("birthday", u.birthday);
        o.put("personalStatus", u.personalStatus);
        o.put("telephone", u.phone);
        o.put("areaCode", u.areaCode);
        o.put("userType", u.anonymous ? 0 : 1);
        o.put("interestserId", new JSONArray(new ArrayList<Object>(u.interests)));
        o.put("needBindPhone", 0);
        o.put("displayMerge", 0);
        o.put("isInvolvedInVip", 0);
        o.put("myVipDescription", "");
        o.put("vip", vip(u));
        o.put("idTags", new JSONArray());
        return o;
    }

    private static Object userInfo(Call c) throws ApiError {
        return userInfo(c.state, c.requireUser());
    }

    private static Object modifyUserInfo(Call c) throws ApiError {
        StandInState.User u = c.requireUser();
        if (c.params.containsKey("nickname")) {
            String nick = c.str("nickname").trim();
            if (nick.isEmpty() || nick.length() > 20) {
                throw new ApiError(ERR_INPUT, "nickname.invalid", "The nickname needs 1 to 20 characters");
            }
            for (StandInState.User other : c.state.users.values()) {
                if (other != u && !other.anonymous && nick.equalsIgnoreCase(other.nickname)) {
                    throw new ApiError(ERR_EXISTS, "nickname.taken", "This nickname is already taken");
                }
            }
            u.nickname = nick;
        }
        if (c.params.containsKey("headimageUrl")) {
            u.head = c.str("headimageUrl");
        }
        if (c.params.containsKey("sex")) {
            u.sex = c.str("sex");
        }
        if (c.params.containsKey("job")) {
            u.job = c.str("job");
        }
        if (c.params.containsKey("birthday")) {
            u.birthday = c.str("birthday");
        }
        if (c.params.containsKey("personalStatus")) {
            u.personalStatus = c.str("personalStatus");
        }
        if (c.params.containsKey("interestserId")) {
            u.interests.clear();
            for (Object id : c.array("interestserId")) {
                u.interests.add(((Number) id).intValue());
            }
        }
        JSONObject o = new JSONObject(true);
        o.put("userId", u.id);
        o.put("headimageUrl", c.state.url(u.head));
        return o;
    }

    /** Moves an anonymous user's collections and history into the signed-in account. */
    private static Object merge(Call c) throws ApiError {
        StandInState s = c.state;
        StandInState.User account = c.requireAccount();
        StandInState.User a = s.users.get(c.num("fromUserId", 0));
        StandInState.User b = s.users.get(c.num("toUserId", 0));
        StandInState.User guest = a != null && a.anonymous ? a : b != null && b.anonymous ? b : null;
        JSONObject o = new JSONObject(true);
        if (guest == null || (a != account && b != account)) {
            o.put("isAllowMerge", 0);
            o.put("message", "There is nothing to import");
            return o;
        }
        for (Map.Entry<Integer, String> e : guest.collections.entrySet()) {
            if (!account.collections.containsKey(e.getKey())) {
                account.collections.put(e.getKey(), e.getValue());
            }
        }
        for (Map.Entry<Integer, StandInState.History> e : guest.history.entrySet()) {
            StandInState.History mine = account.history.get(e.getKey());
            if (mine == null || mine.time.compareTo(e.getValue().time) < 0) {
                account.history.put(e.getKey(), e.getValue());
            }
        }
        o.put("isAllowMerge", 1);
        o.put("message", "Your guest bookshelf has been imported");
        return o;
    }

    // ---- bookshelf ----

    private static JSONObject shelfItem(Call c, StandInState.Manga m) {
        JSONObject o = MangaRoutes.item(c, m);
        o.put("lastUpdatetime", m.updated());
        return o;
    }

    /** All collections of the caller (newest first); version = the caller's change count. */
    private static Object collections(Call c) throws ApiError {
        StandInState s = c.state;
        StandInState.User u = c.requireUser();
        JSONArray list = new JSONArray();
        List<Map.Entry<Integer, String>> entries = new ArrayList<Map.Entry<Integer, String>>(u.collections.entrySet());
        for (int i = entries.size() - 1; i >= 0; i--) {
            StandInState.Manga m = s.mangas.get(entries.get(i).getKey());
            if (m == null) {
                continue;
            }
            JSONObject o = shelfItem(c, m);
            String ts = String.valueOf(StandInState.millis(entries.get(i).getValue()));
            o.put("lastUpdateTimestamp", ts);
            o.put("sortTimestamp", ts);
            list.add(o);
        }
        JSONObject o = new JSONObject(true);
        o.put("version", String.valueOf(u.shelfVersion));
        o.put("isAll", 1);
        o.put("updateType", 0);
        o.put("collectorId", u.id);
        o.put("changedCollectInfo", list);
        o.put("removedCollectInfo", new JSONArray());
        return o;
    }

    /** Applies the app's collect changes: updateType 1 removes, anything else collects. */
    private static Object saveCollections(Call c) throws ApiError {
        StandInState s = c.state;
        StandInState.User u = c.requireUser();
        JSONArray applied = new JSONArray();
        for (Object o : c.array("collectInfo")) {
            if (!(o instanceof JSONObject)) {
                continue;
            }
            JSONObject item = (JSONObject) o;
            int mangaId = item.getIntValue("mangaId");
            if (!s.mangas.containsKey(mangaId)) {
                continue;
            }
            if (item.getIntValue("updateType") == 1) {
                u.collections.remove(mangaId);
            } else {
                u.collections.remove(mangaId);
                u.collections.put(mangaId, time(item.getString("lastUpdateTimestamp")));
            }
            u.shelfVersion++;
            JSONObject ack = new JSONObject(true);
            ack.put("mangaId", mangaId);
            ack.put("updateType", item.getIntValue("updateType"));
            ack.put("lastUpdateTimestamp", stamp(item.getString("lastUpdateTimestamp")));
            ack.put("isShowMoment", item.getIntValue("isShowMoment"));
            applied.add(ack);
        }
        JSONObject o = new JSONObject(true);
        o.put("changedCollectInfo", applied);
        o.put("message", applied.isEmpty() ? "Nothing to save" : "Saved");
        return o;
    }

    /** A sync timestamp (milliseconds) as a stored time; now when missing. */
    static String time(String millis) {
        try {
            long ms = Long.parseLong(millis == null ? "" : millis.trim());
            if (ms > 0) {
                if (ms < 100000000000L) {
                    ms *= 1000;
                }
                return StandInState.format(ms);
            }
        } catch (NumberFormatException e) {
            // fall through
        }
        return StandInState.now();
    }

    /** The sync timestamp of a change: the one sent, or now (milliseconds). */
    private static String stamp(String sent) {
        return sent == null || sent.trim().isEmpty() ? String.valueOf(System.currentTimeMillis()) : sent.trim();
    }

    private static Object history(Call c) throws ApiError {
        StandInState s = c.state;
        StandInState.User u = c.requireUser();
        JSONArray list = new JSONArray();
        List<StandInState.History> entries = new ArrayList<StandInState.History>(u.history.values());
        for (int i = entries.size() - 1; i >= 0; i--) {
            StandInState.History h = entries.get(i);
            StandInState.Manga m = s.mangas.get(h.mangaId);
            if (m == null) {
                continue;
            }
            JSONObject o = shelfItem(c, m);
            StandInState.Chapter ch = s.chapters.get(h.sectionId);
            o.put("sectionId", h.sectionId);
            o.put("sectionName", ch == null ? "" : MangaRoutes.sectionName(ch));
            o.put("sectionTitle", ch == null ? "" : ch.title);
            o.put("sectionPage", h.page);
            o.put("sectionApppage", h.appPage);
            o.put("lastUpdateTimestamp", String.valueOf(StandInState.millis(h.time)));
            list.add(o);
        }
        JSONObject o = new JSONObject(true);
        o.put("version", String.valueOf(u.shelfVersion));
        o.put("isAll", 1);
        o.put("updateType", 0);
        o.put("readerId", u.id);
        o.put("changedReadhistoryInfo", list);
        o.put("removedReadhistoryInfo", new JSONArray());
        return o;
    }

    private static Object saveHistory(Call c) throws ApiError {
        StandInState.User u = c.requireUser();
        JSONArray applied = applyHistory(c.state, u, c.array("readhistoryInfo"));
        JSONObject o = new JSONObject(true);
        o.put("changedReadhistoryInfo", applied);
        o.put("message", applied.isEmpty() ? "Nothing to save" : "Saved");
        return o;
    }

    /** Read-history changes: updateType 1 removes, anything else records the place read. */
    static JSONArray applyHistory(StandInState s, StandInState.User u, JSONArray items) {
        JSONArray applied = new JSONArray();
        for (Object o : items) {
            if (!(o instanceof JSONObject)) {
                continue;
            }
            JSONObject item = (JSONObject) o;
            int mangaId = item.getIntValue("mangaId");
            if (!s.mangas.containsKey(mangaId)) {
                continue;
            }
            if (item.getIntValue("updateType") == 1) {
                u.history.remove(mangaId);
            } else {
                StandInState.History h = new StandInState.History();
                h.mangaId = mangaId;
                h.sectionId = item.getIntValue("sectionId");
                h.page = item.getIntValue("sectionPage");
                h.appPage = item.getIntValue("sectionApppage");
                h.time = time(item.getString("lastUpdateTimestamp"));
                u.history.remove(mangaId);
                u.history.put(mangaId, h);
            }
            u.shelfVersion++;
            JSONObject ack = new JSONObject(true);
            ack.put("mangaId", mangaId);
            ack.put("sectionId", item.getIntValue("sectionId"));
            ack.put("sectionPage", item.getIntValue("sectionPage"));
            ack.put("sectionApppage", item.getIntValue("sectionApppage"));
            ack.put("updateType", item.getIntValue("updateType"));
            ack.put("lastUpdateTimestamp", stamp(item.getString("lastUpdateTimestamp")));
            ack.put("isShowMoment", item.getIntValue("isShowMoment"));
            applied.add(ack);
        }
        return applied;
    }
}
