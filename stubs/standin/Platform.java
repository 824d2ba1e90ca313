/*
 * Stand-in for the game platform's server (part of StandIn): its in-memory state (registered apps,
 * accounts, SMS codes, sign-in tokens, payment orders, small tables of rewards, levels and coupons)
 * and the endpoints of the account server, the sign-in services and the stats service. Every answer
 * is computed from the request and this state; nothing here is a recorded reply.
 */
package standin;

import static standin.StandIn.account;
import static standin.StandIn.arr;
import static standin.StandIn.md5;
import static standin.StandIn.obj;
import static standin.StandIn.on;
import static standin.StandIn.rc;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.time.DayOfWeek;
import java.time.Instant;
import java.time.LocalDate;
import java.time.YearMonth;
import java.time.ZoneId;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;


import standin.StandIn.Req;
import standin.StandIn.Sign;

final class Platform {

	static final Object LOCK = new Object();
	private static final SecureRandom RANDOM = new SecureRandom();

	/* ---------------- tables ---------------- */

	static final String DEMO_APPID = "YOUR_APP_ID";
	static final String DEMO_SECRET = "YOUR_SIGN_KEY";
	static final String QQ_APPID = "YOUR_QQ_APP_ID";
	static final String WX_APPID = "YOUR_WX_APP_ID";

	/** Reward of the first login of a day, and of binding a phone (points, experience). */
	static final int LOGIN_POINTS = 10;
	static final int LOGIN_EXPERIENCE = 10;
	static final int BIND_POINTS = 50;
	static final int BIND_EXPERIENCE = 50;
	/** Experience at which level 1, 2, ... starts. */
	static final int[] LEVEL_EXPERIENCE = { 0, 100, 500, 2000, 5000, 10000, 20000, 50000, 100000, 200000 };
	/** Monthly first-recharge rebate in percent of level 1, 2, ... */
	static final int[] LEVEL_REBATE = { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10 };
	/** Points per XY coin (100 cents), and the points one account may convert a day. */
	static final int POINTS_RATIO = 100;
	static final int POINTS_DAILY_LIMIT = 10000;
	/** Price in cents of signing day 1 (Monday), 2, ... 7 of the week afterwards. */
	static final int[] RETROACTIVE_COST = { 100, 100, 200, 200, 300, 300, 500 };
	/** Pay ways of paychannel: name and device (1 phone only, 2 emulator only). */
	static final Object[][] PAY_WAYS = { { "支付宝", 1 }, { "微信支付", 1 }, { "银联手机支付", 1 },
			{ "支付宝扫码支付", 2 }, { "微信扫码支付", 2 } };
	/**
	 * Everyday tasks: category, points, experience, continuous days. Attendance day n of the week
	 * earns its row's reward, all seven days the allattendance row's; payrecharge is what a paid
	 * order earns, points and experience in percent of the yuan paid (as markPaid credits them).
	 */
	static final Object[][] TASKS = { { "login", LOGIN_POINTS, LOGIN_EXPERIENCE, 0 },
			{ "attendance", 5, 5, 1 }, { "attendance", 5, 5, 2 }, { "attendance", 10, 10, 3 }, { "attendance", 10, 10, 4 },
			{ "attendance", 15, 15, 5 }, { "attendance", 15, 15, 6 }, { "attendance", 20, 20, 7 },
			{ "allattendance", 100, 100, 0 }, { "bindphonenumber", BIND_POINTS, BIND_EXPERIENCE, 0 },
			{ "payrecharge", 100, 100, 0 } };
	/** The current activity of the account center. */
	static final String[] ACTIVITY = { "http://www.appcenter.example/event/activity.html", "签到送积分",
			"每日签到可得积分和经验，连续签到奖励更多。" };

	/** A coupon kind: id, name, category ("coupon" overamount/reduceamount in cents, or "discount" rate), days valid. */
	static final class TicketKind {
		final int id;
		final String name;
		final String category;
		final int overamount;
		final int reduceamount;
		final int rate;
		final int days;

		TicketKind(final int id, final String name, final String category, final int overamount, final int reduceamount,
				final int rate, final int days) {
			this.id = id;
			this.name = name;
			this.category = category;
			this.overamount = overamount;
			this.reduceamount = reduceamount;
			this.rate = rate;
			this.days = days;
		}
	}

	/** Coupon given for binding a phone. */
	static final TicketKind BIND_TICKET = new TicketKind(1, "绑定手机礼券", "coupon", 1000, 200, 0, 30);
	/** Coupon an operator gives accounts (StandIn.giveCoupons); its days valid are set per grant. */
	static final TicketKind PROMOTION_TICKET = new TicketKind(2, "活动折扣券", "discount", 0, 0, 85, 0);
	/** Coupon given for an account's first day of sign-in. */
	static final TicketKind SIGN_TICKET = new TicketKind(3, "签到礼券", "discount", 0, 0, 95, 7);

	/* ---------------- state ---------------- */

	/** A registered app and the options appauth answers with. */
	static final class App {
		String secret;
		String name = "SuperSDK Demo";
		int ft;
		int loginFt;
		int durationctrl;
		int realname;
		String path = "";
		/** The recharge rebate campaign's stage tiers, "minmoney:rebateratio,..." (cents, percent); "" for none. */
		String rebates = "";
	}

	/** A coupon held by an account. */
	static final class Ticket {
		final int id;
		final TicketKind kind;
		final long enddate;
		boolean used;

		Ticket(final int id, final TicketKind kind, final long enddate) {
			this.id = id;
			this.kind = kind;
			this.enddate = enddate;
		}

		String status() {
			return used ? "used" : enddate < now() ? "expired" : "valid";
		}
	}

	static final class Account {
		final String username;
		String phone = "";
		/** What register (or a reset / change / bind) posted as the password: login posts the same. */
		String passHash = "";
		/** Raw password of a quick-play account, answered at login until the password changes. */
		String trialPassword = "";
		final Map<String, String> openids = new HashMap<String, String>();
		int points;
		int experience;
		/** XY coins in cents. */
		int xymoney;
		/** The part of xymoney that expires: { cents, end date in epoch seconds }, oldest first. */
		final List<long[]> tokens = new ArrayList<long[]>();
		/** The changes of xymoney, oldest first: the rows of the XY-coin bill (getxybbill). */
		final List<JsonObject> bill = new ArrayList<JsonObject>();
		String idName = "";
		String idNumber = "";
		LocalDate lastRewardDay;
		boolean bindRewarded;
		final Set<LocalDate> attendance = new HashSet<LocalDate>();
		final Set<LocalDate> retroactive = new HashSet<LocalDate>();
		LocalDate convertDay;
		int convertedToday;
		/** The month whose first-recharge privilege was used. */
		YearMonth privilegeMonth;
		final List<Ticket> tickets = new ArrayList<Ticket>();
		final List<String[]> installs = new ArrayList<String[]>();
		final List<String[]> bookings = new ArrayList<String[]>();

		Account(final String username) {
			this.username = username;
		}
	}

	static final class Order {
		final String id;
		final String username;
		final String appid;
		final String paytype;
		final String subject;
		final int amount;
		final long created;
		Ticket ticket;
		boolean paid;
		/** An XY-coin recharge: markPaid credits its amount to the account. */
		boolean recharge;
		/** The month's first-recharge rebate that markPaid credited, in cents. */
		int rebate;
		/** The fields the order was posted with. */
		final Map<String, String> posted = new LinkedHashMap<String, String>();

		Order(final String username, final String appid, final String paytype, final String subject, final int amount) {
			this.id = "ch_" + randomText(24);
			this.username = username;
			this.appid = appid;
			this.paytype = paytype;
			this.subject = subject;
			this.amount = amount;
			this.created = now();
		}
	}

	static final Map<String, App> apps = new HashMap<String, App>();
	static final Map<String, Account> accounts = new LinkedHashMap<String, Account>();
	/** phone -> last code sent. */
	static final Map<String, String> smsCodes = new HashMap<String, String>();
	/** access token -> { "qq" or "wx", openid }. */
	static final Map<String, String[]> tokens = new HashMap<String, String[]>();
	/** Authorization codes the sign-in pages gave; the token services take no others. */
	static final Set<String> signInCodes = new HashSet<String>();
	static final Map<String, Order> orders = new LinkedHashMap<String, Order>();
	static String lastOrderId;
	private static int ticketSeq;
	/** path -> fields of the last request answered there, and its answer (issue 12: calls whose answer the SDK does not read). */
	static final Map<String, Map<String, String>> lastRequests = new HashMap<String, Map<String, String>>();
	static final Map<String, String> lastAnswers = new HashMap<String, String>();
	/** The date the attendance week is counted from (setToday), or null for the real date. */
	static LocalDate pinnedToday;

	static void reset() {
		apps.clear();
		accounts.clear();
		smsCodes.clear();
		tokens.clear();
		signInCodes.clear();
		orders.clear();
		lastOrderId = null;
		ticketSeq = 0;
		lastRequests.clear();
		lastAnswers.clear();
		giftCodes.clear();
		pinnedToday = null;
		registerApp(DEMO_APPID, DEMO_SECRET);
	}

	static void registerApp(final String appid, final String secret) {
		App app = apps.get(appid);
		if (app == null) {
			app = new App();
			apps.put(appid, app);
		}
		app.secret = secret;
	}

	static void setAppOption(final String appid, final String option, final String value) {
		final App app = apps.get(appid);
		if (app == null) {
			throw new IllegalArgumentException("unknown app " + appid);
		}
		switch (option) {
		case "name":
			app.name = value;
			break;
		case "ft":
			app.ft = Integer.parseInt(value);
			break;
		case "loginft":
			app.loginFt = Integer.parseInt(value);
			break;
		case "durationctrl":
			app.durationctrl = Integer.parseInt(value);
			break;
		case "realname":
			app.realname = Integer.parseInt(value);
			break;
		case "path":
			app.path = value;
			break;
		case "rebates":
			app.rebates = value;
			break;
		default:
			throw new IllegalArgumentException("unknown option " + option);
		}
	}

	static String secretOf(final String appid) {
		final App app = apps.get(appid);
		return app == null ? null : app.secret;
	}

	static boolean markPaid(final String orderId) {
		final Order order = orders.get(orderId);
		if (order == null) {
			return false;
		}
		if (!order.paid) {
			order.paid = true;
			if (order.ticket != null) {
				order.ticket.used = true;
			}
			final Account a = accounts.get(order.username);
			if (a != null && order.recharge) {
				a.xymoney += order.amount;
				billed(a, order.amount, "逍遥币充值", "");
				// The month's first privileged recharge also gets the level's rebate.
				final YearMonth month = YearMonth.from(today());
				if ("month_recharge_privilege".equals(order.posted.get("custom")) && !month.equals(a.privilegeMonth)) {
					a.privilegeMonth = month;
					order.rebate = order.amount * LEVEL_REBATE[level(a.experience) - 1] / 100;
					a.xymoney += order.rebate;
					billed(a, order.rebate, "月首充返利", "");
				}
			}
			if (a != null) {
				a.points += order.amount / 100;
				a.experience += order.amount / 100;
			}
		}
		return true;
	}

	/* ---------------- helpers ---------------- */

	static long now() {
		return Instant.now().getEpochSecond();
	}

	static String randomDigits(final int n) {
		final StringBuilder sb = new StringBuilder();
		for (int i = 0; i < n; i++) {
			sb.append((char) ('0' + RANDOM.nextInt(10)));
		}
		return sb.toString();
	}

	static String randomText(final int n) {
		final String chars = "abcdefghijkmnpqrstuvwxyz23456789";
		final StringBuilder sb = new StringBuilder();
		for (int i = 0; i < n; i++) {
			sb.append(chars.charAt(RANDOM.nextInt(chars.length())));
		}
		return sb.toString();
	}

	static boolean isPhone(final String s) {
		return s.matches("1[0-9]{10}");
	}

	static Account byPhone(final String phone) {
		if (phone.isEmpty()) {
			return null;
		}
		for (final Account a : accounts.values()) {
			if (phone.equals(a.phone)) {
				return a;
			}
		}
		return null;
	}

	static Account byOpenid(final String type, final String openid) {
		for (final Account a : accounts.values()) {
			if (openid.equals(a.openids.get(type))) {
				return a;
			}
		}
		return null;
	}

	/** A new account under prefix + digits (or the name itself when free and digits is 0). */
	static Account newAccount(final String prefix, final int digits) {
		String name = digits == 0 ? prefix : prefix + randomDigits(digits);
		while (accounts.containsKey(name)) {
			name = prefix + randomDigits(Math.max(digits, 4));
		}
		final Account a = new Account(name);
		accounts.put(name, a);
		return a;
	}

	static boolean codeMatches(final String phone, final String code) {
		return !code.isEmpty() && code.equals(smsCodes.get(phone));
	}

	/**
	 * The account a request acts for: its username and the password the SDK keeps for it (what
	 * login posted, or "qqtoken_"/"wxtoken_" + the sign-in token); null when they do not match.
	 */
	static Account authed(final Req r) {
		final Account a = accounts.get(r.get("username"));
		if (a == null) {
			return null;
		}
		final String password = r.get("password");
		for (final String type : new String[] { "qq", "wx" }) {
			if (password.startsWith(type + "token_")) {
				final String[] t = tokens.get(password.substring(type.length() + 6));
				return t != null && t[0].equals(type) && t[1].equals(a.openids.get(type)) ? a : null;
			}
		}
		return !a.passHash.isEmpty() && a.passHash.equals(password) ? a : null;
	}

	static int level(final int experience) {
		int level = 1;
		for (int i = 0; i < LEVEL_EXPERIENCE.length; i++) {
			if (experience >= LEVEL_EXPERIENCE[i]) {
				level = i + 1;
			}
		}
		return level;
	}

	static LocalDate birthday(final String idNumber) {
		try {
			if (idNumber.length() == 18) {
				return LocalDate.parse(idNumber.substring(6, 10) + "-" + idNumber.substring(10, 12) + "-" + idNumber.substring(12, 14));
			}
			if (idNumber.length() == 15) {
				return LocalDate.parse("19" + idNumber.substring(6, 8) + "-" + idNumber.substring(8, 10) + "-" + idNumber.substring(10, 12));
			}
		} catch (final DateTimeParseException e) {
			return null;
		}
		return null;
	}

	/** A resident ID number whose birth date is a real past date and, for 18 digits, whose check character fits. */
	static boolean idNumberValid(final String id) {
		if (!id.matches("[0-9]{15}|[0-9]{17}[0-9Xx]")) {
			return false;
		}
		final LocalDate born = birthday(id);
		if (born == null || born.isAfter(LocalDate.now())) {
			return false;
		}
		if (id.length() == 15) {
			return true;
		}
		final int[] weights = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			sum += (id.charAt(i) - '0') * weights[i];
		}
		return "10X98765432".charAt(sum % 11) == Character.toUpperCase(id.charAt(17));
	}

	static JsonObject ticketJson(final Ticket t) {
		return obj("id", t.id, "name", t.kind.name, "category", t.kind.category, "overamount", t.kind.overamount,
				"reduceamount", t.kind.reduceamount, "rate", t.kind.rate, "enddate", t.enddate, "status", t.status(),
				"useable", t.status().equals("valid") ? 1 : 0);
	}

	/** Gives a coupon; answers it in the presenttickets shape ({count, ticket}). */
	static JsonObject present(final Account a, final TicketKind kind) {
		final Ticket t = new Ticket(++ticketSeq, kind, now() + kind.days * 86400L);
		a.tickets.add(t);
		return obj("count", 1, "ticket", ticketJson(t));
	}

	/** Binds a phone; the first binding of an account earns the bind reward, returned as presenttickets. */
	static JsonArray bindPhone(final Account a, final String phone) {
		a.phone = phone;
		final JsonArray presented = arr();
		if (!a.bindRewarded) {
			a.bindRewarded = true;
			a.points += BIND_POINTS;
			a.experience += BIND_EXPERIENCE;
			presented.add(present(a, BIND_TICKET));
		}
		return presented;
	}

	/** The login answer XYSDK.updateUserInfo / LoginDialog.parseUserInfo read. */
	static JsonObject loginAnswer(final Req r, final Account a, final JsonArray presented) {
		final App app = apps.get(r.get("appid"));
		final String secret = app == null ? "" : app.secret;
		int points = 0;
		int experience = 0;
		final LocalDate today = LocalDate.now();
		if (!today.equals(a.lastRewardDay)) {
			a.lastRewardDay = today;
			a.points += LOGIN_POINTS;
			a.experience += LOGIN_EXPERIENCE;
			points = LOGIN_POINTS;
			experience = LOGIN_EXPERIENCE;
		}
		final boolean verified = !a.idNumber.isEmpty();
		final LocalDate born = verified ? birthday(a.idNumber) : null;
		final boolean adult = born != null && !born.plusYears(18).isAfter(today);
		final int realname = app == null ? 0 : app.realname;
		final int verifyid = (realname == 1 ? 1 : 0) | (realname == 2 ? 2 : 0) | (verified ? 4 : 0) | (adult ? 8 : 0);
		final String timestamp = String.valueOf(now());
		String maskedId = "";
		if (verified) {
			final int at = a.idNumber.length() == 15 ? 8 : 10;
			maskedId = a.idNumber.substring(0, at) + "****" + a.idNumber.substring(at + 4);
		}
		final JsonObject answer = obj("rc", 0, "msg", "ok", "username", a.username, "phonenumber", a.phone,
				"timestamp", timestamp, "sign", md5("timestamp=" + timestamp + "&username=" + a.username + secret),
				"birthday", born == null ? "" : born.toString(), "oversea", false, "id_type", verified ? 1 : 0, "id", maskedId,
				"verifyid", verifyid, "ft", app == null ? 0 : app.loginFt, "points", points, "experience", experience,
				"presenttickets", presented);
		// Only a quick-play account gets its password back: the login screen remembers the account
		// under the md5 of the "password" it is answered (LoginDialog.saveLoginInfo).
		if (!a.trialPassword.isEmpty()) {
			answer.addProperty("password", a.trialPassword);
		}
		return answer;
	}

	/* ---------------- routes ---------------- */

	static void routes() {
		account("/v6/appauth.php", Sign.NONE, StandIn.REFUSED, Platform::appauth);
		account("/v6/paychannel.php", Sign.CONCAT, "[]", Platform::paychannel);
		account("/v6/account.php", Platform::accountAction);
		account("/v6/SendTemplateSMS.php", Sign.QUERY, "{\"success\":\"false\",\"errorcode\":\"isv.SIGN_ERROR\"}", Platform::sms);
		account("/v6/getidcard.php", Platform::getIdCard);
		account("/v6/recordidcard.php", Platform::recordIdCard);
		account("/v6/rebindphone.php", Platform::rebindPhone);
		account("/v6/installpush.php", Platform::installPush);
		account("/v6/installfetch.php", Platform::installFetch);
		account("/v6/booking/getgamebooking.php", Platform::bookingList);
		account("/v6/booking/bookinggame.php", Platform::bookGame);
		account("/v6/booking/downloadgame.php", r -> rc(0, "ok"));
		// account center, read by the core tasks
		account("/v6/getaccountinfo.php", Platform::accountInfo);
		account("/v6/getactivitydescription.php", r -> obj("rc", 0, "msg", "ok", "activity",
				obj("url", ACTIVITY[0], "title", ACTIVITY[1], "description", ACTIVITY[2])));
		account("/v6/getattendance.php", Platform::attendance);
		account("/v6/geteverydaytasks.php", Platform::everydayTasks);
		account("/v6/retroactive.php", Platform::retroactive);
		account("/v6/getretroactiveinfo.php", Platform::retroactiveInfo);
		// the exchanged XY coins' validity, in months
		account("/v6/pointsconvertinfo.php", r -> obj("rc", 0, "msg", "ok", "ratio", POINTS_RATIO, "validitytime", "12"));
		account("/v6/pointsconvertxyb.php", Platform::convertPoints);
		account("/v6/getdiscountapps.php", Platform::ticketDetail);
		// account center: sign-in, levels, rebates, coupon count, (issue 9)
		account("/v6/attendance.php", Platform::signIn);
		account("/v6/getlevellist.php", Platform::levelList);
		account("/v6/getlevelinfo.php", Platform::levelInfo);
		account("/v6/getrebateinfo.php", Platform::rebateInfo);
		on("www.game-market.example", "/new_market/usertasks/gettasks.php", Sign.QUERY, StandIn.REFUSED, Platform::ticketList);
		// issue 10: purse (coins by validity), coupon count
		account("/v6/gettokenlist.php", Platform::tokenList);
		account("/v6/getdiscountticketcount.php", Platform::ticketCount);
		// issue 17: the XY-coin bill
		account("/v6/getxybbill.php", Platform::xybBill);
		// payments
		account("/v6/pay.php", Sign.QUERY, "{\"rc\":3,\"msg\":\"sign error\"}", Platform::pay);
		account("/v6/xypay.php", Platform::xypay);
		account("/v6/payresult.php", Platform::payResult);
		// issue 8: the pay screens' counts, the pay plugin
		account("/v6/getvaliddiscountticket.php", Platform::ticketCount);
		account("/v6/getpresentticketcount.php", Platform::presentTicketCount);
		on(PLUGIN_HOST, "/tp5/XYPay.apk", Sign.NONE, "", r -> pluginApk());
		// stats
		on("stat.game-market.example", "/new_market/service.php", Sign.NONE, StandIn.REFUSED,
				r -> obj("rc", 0, "msg", "ok", "op", r.get("op")));
		// QQ and WeChat sign-in services
		on("graph.qq.com", "/oauth/show", Sign.NONE, "", r -> signInPage(r, "QQ"));
		on("open.weixin.qq.com", "/connect/qrconnect", Sign.NONE, "", r -> signInPage(r, "WeChat"));
		on("graph.qq.com", "/oauth2.0/token", Sign.NONE, "", Platform::qqToken);
		on("graph.qq.com", "/oauth2.0/me", Sign.NONE, "", Platform::qqMe);
		on("api.weixin.qq.com", "/sns/oauth2/access_token", Sign.NONE, "", Platform::wxToken);
		// market: gifts, games and their files (issue 11)
		marketRoutes();
	}

	/* ---------------- app, pay ways ---------------- */

	static Object appauth(final Req r) {
		final App app = apps.get(r.get("appid"));
		if (app == null) {
			return rc(-1, "unknown appid");
		}
		if (!StandIn.concatSign(r, app.secret).equals(r.get("sign"))) {
			return rc(-1, "sign error");
		}
		return obj("rc", 0, "msg", "ok", "name", app.name, "ft", app.ft, "durationctrl", app.durationctrl, "path", app.path,
				"qqopen", obj("appid", QQ_APPID), "wxopen", obj("appid", WX_APPID));
	}

	static Object paychannel(final Req r) {
		if (!apps.containsKey(r.get("appid"))) {
			return arr();
		}
		final JsonArray ways = arr();
		for (final Object[] way : PAY_WAYS) {
			ways.add(obj("name", way[0], "device", way[1]));
		}
		return ways;
	}

	/* ---------------- account.php ---------------- */

	static Object accountAction(final Req r) {
		switch (r.get("action")) {
		case "login":
			return login(r);
		case "logout":
			return obj("rc", 0, "msg", "ok", "username", r.get("username"));
		case "register":
			return register(r);
		case "genaccount":
			return genAccount();
		case "check_account":
			return byPhone(r.get("phonenumber")) != null ? rc(-2, "phone number has an account") : rc(0, "phone number is free");
		case "bindphonenumber":
			return bindPhoneNumber(r);
		case "resetpassword":
			return resetPassword(r);
		case "changepassword":
			return changePassword(r);
		case "thirdpartylogin":
			return thirdPartyLogin(r);
		case "paymentrecord":
			return paymentRecord(r);
		case "heartbeat":
			return obj("rc", 0, "msg", "ok", "username", r.get("username"), "time", now());
		default:
			return rc(-1, "unknown action");
		}
	}

	/** Password login by username or phone number: -4 for an unknown account or a wrong password. */
	static Object login(final Req r) {
		final Account a = r.has("phonenumber") ? byPhone(r.get("phonenumber")) : accounts.get(r.get("username"));
		if (a == null || a.passHash.isEmpty() || !a.passHash.equals(r.get("password"))) {
			return rc(-4, "wrong username or password");
		}
		return loginAnswer(r, a, arr());
	}

	/**
	 * Username registration (-2 when the name is taken, -3 when a field is empty), or phone
	 * registration with its SMS code (-8 wrong code, -3 when the phone has an account).
	 */
	static Object register(final Req r) {
		final String password = r.get("password");
		if (r.has("phonenumber")) {
			final String phone = r.get("phonenumber");
			if (!codeMatches(phone, r.get("smscode"))) {
				return rc(-8, "wrong sms code");
			}
			if (!isPhone(phone) || byPhone(phone) != null) {
				return rc(-3, "phone number cannot be registered");
			}
			final Account a = newAccount("m" + phone, 0);
			a.passHash = password;
			final JsonArray presented = bindPhone(a, phone);
			return obj("rc", 0, "msg", "ok", "username", a.username, "phonenumber", phone, "points", 0, "experience", 0,
					"bindphonepoints", BIND_POINTS, "bindphoneexperience", BIND_EXPERIENCE, "presenttickets", presented);
		}
		final String username = r.get("username");
		if (username.isEmpty() || password.isEmpty()) {
			return rc(-3, "username and password are needed");
		}
		if (accounts.containsKey(username)) {
			return rc(-2, "username exists");
		}
		final Account a = newAccount(username, 0);
		a.passHash = password;
		return obj("rc", 0, "msg", "ok", "username", a.username);
	}

	/** Quick play: a new account with a made-up password, answered in clear once. */
	static Object genAccount() {
		final Account a = newAccount("xy", 8);
		a.trialPassword = randomText(8);
		a.passHash = md5(a.trialPassword);
		return obj("rc", 0, "msg", "ok", "username", a.username, "password", a.trialPassword);
	}

	/** Binds a phone to the logged-in account: -8 wrong code, -11 phone on another account, -4 unknown account. */
	static Object bindPhoneNumber(final Req r) {
		final String phone = r.get("phonenumber");
		if (!codeMatches(phone, r.get("smscode"))) {
			return rc(-8, "wrong sms code");
		}
		final Account a = accounts.get(r.get("username"));
		if (a == null) {
			return rc(-4, "unknown account");
		}
		final Account holder = byPhone(phone);
		if (holder != null && holder != a) {
			return rc(-11, "phone number is bound to another account");
		}
		if (!r.get("password").isEmpty()) {
			a.passHash = r.get("password");
			a.trialPassword = "";
		}
		final boolean first = !a.bindRewarded;
		final JsonArray presented = bindPhone(a, phone);
		return obj("rc", 0, "msg", "ok", "phonenumber", phone, "bindphonepoints", first ? BIND_POINTS : 0,
				"bindphoneexperience", first ? BIND_EXPERIENCE : 0, "presenttickets", presented,
				"presentticketcount", presented.size());
	}

	/** New password with an SMS code: -8 wrong code, -3 no account on that phone. */
	static Object resetPassword(final Req r) {
		final String phone = r.get("phonenumber");
		if (!codeMatches(phone, r.get("smscode"))) {
			return rc(-8, "wrong sms code");
		}
		final Account a = byPhone(phone);
		if (a == null) {
			return rc(-3, "no account on this phone number");
		}
		a.passHash = r.get("password");
		a.trialPassword = "";
		return obj("rc", 0, "msg", "ok", "username", a.username);
	}

	/** New password given the old one: -4 when the old one does not match. */
	static Object changePassword(final Req r) {
		final Account a = authed(r);
		if (a == null || r.get("newpassword").isEmpty()) {
			return rc(-4, "wrong password");
		}
		a.passHash = r.get("newpassword");
		a.trialPassword = "";
		return obj("rc", 0, "msg", "ok", "username", a.username);
	}

	/**
	 * QQ/WeChat login with the token the sign-in service gave (-4 when it is not one). An openid with
	 * no account answers newaccount "1"; the same call with a phone number and its SMS code (-4 when
	 * wrong) then binds the openid to the account on that phone, or to a new one.
	 */
	static Object thirdPartyLogin(final Req r) {
		final String type = r.get("thirdlogintype");
		final String openid = r.get("openid");
		final String[] token = tokens.get(r.get("accesstoken"));
		if (token == null || !token[0].equals(type) || !token[1].equals(openid)) {
			return rc(-4, "sign-in token is not valid");
		}
		Account a = byOpenid(type, openid);
		JsonArray presented = arr();
		if (a == null) {
			if (!r.has("phonenumber")) {
				return obj("rc", 0, "msg", "bind a phone number", "newaccount", "1");
			}
			final String phone = r.get("phonenumber");
			if (!codeMatches(phone, r.get("smscode"))) {
				return rc(-4, "wrong sms code");
			}
			a = byPhone(phone);
			if (a != null && a.openids.containsKey(type)) {
				return rc(-4, "phone number is bound to another account");
			}
			if (a == null) {
				a = newAccount(type, 8);
				presented = bindPhone(a, phone);
			}
			a.openids.put(type, openid);
			final String password = r.get("password");
			if (!password.isEmpty() && !password.equals(md5(""))) {
				a.passHash = password;
				a.trialPassword = "";
			}
		}
		final JsonObject answer = loginAnswer(r, a, presented);
		answer.addProperty("newaccount", "0");
		return answer;
	}

	/**
	 * The account's paid orders (not those paid with XY coins), newest first, ten from "start"
	 * (maxcount: the page size); ticket is the coupon used, or []. -5 when the account does not match.
	 */
	static Object paymentRecord(final Req r) {
		final Account a = authed(r);
		if (a == null) {
			return rc(-5, "not logged in");
		}
		final List<Order> mine = new ArrayList<Order>();
		for (final Order o : orders.values()) {
			if (o.username.equals(a.username) && o.paid && !o.paytype.equals("xypay")) {
				mine.add(0, o);
			}
		}
		final JsonArray record = arr();
		for (int i = Math.max(0, r.getInt("start", 0)); i < mine.size() && record.size() < 10; i++) {
			final Order o = mine.get(i);
			final App app = apps.get(o.appid);
			record.add(obj("orderno", o.id, "channel", o.paytype, "amount", o.amount, "createdtime", o.created, "subject",
					o.subject, "appname", app == null ? "" : app.name, "ticket", o.ticket == null ? arr() : ticketJson(o.ticket)));
		}
		return obj("rc", 0, "msg", "ok", "maxcount", 10, "record", record);
	}

	/* ---------------- issue 10: purse, coupons ---------------- */

	/** Epoch seconds of next New Year's midnight: converted coins last until the year's end. */
	static long yearEnd() {
		return LocalDate.now().withDayOfYear(1).plusYears(1).atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
	}

	/**
	 * The coins by validity: recharge (lasting, rebates included), rebate (0), token (expiring) in
	 * cents, and the expiring ones from position, ten at most (count: how many are in this answer).
	 * Spending takes the lasting coins first, then the expiring ones that end soonest.
	 */
	static Object tokenList(final Req r) {
		final Account a = authed(r);
		if (a == null) {
			return rc(5, "not logged in");
		}
		long expiring = 0;
		for (final long[] t : a.tokens) {
			expiring += t[0];
		}
		long shortfall = Math.max(0, expiring - a.xymoney);
		final List<long[]> left = new ArrayList<long[]>();
		for (final long[] t : a.tokens) {
			final long taken = Math.min(shortfall, t[0]);
			shortfall -= taken;
			if (t[0] > taken) {
				left.add(new long[] { t[0] - taken, t[1] });
			}
		}
		final JsonArray recorders = arr();
		for (int i = Math.max(0, r.getInt("position", 0)); i < left.size() && recorders.size() < 10; i++) {
			recorders.add(obj("token", left.get(i)[0], "enddate", left.get(i)[1]));
		}
		return obj("rc", 0, "msg", "ok", "recharge", Math.max(0, a.xymoney - expiring), "rebate", 0, "token",
				Math.min(expiring, a.xymoney), "count", recorders.size(), "recorders", recorders);
	}

	/** Records a change of the account's XY coins (cents, spent ones negative) for its bill. */
	static void billed(final Account a, final int cents, final String category, final String subject) {
		a.bill.add(obj("amount", cents, "billcategory", category, "subject", subject, "createtime", now()));
	}

	/**
	 * The XY-coin bill: the account's coin changes, newest first, ten from position (count: the page
	 * size; a shorter page is the last).
	 */
	static Object xybBill(final Req r) {
		final Account a = authed(r);
		if (a == null) {
			return rc(5, "not logged in");
		}
		final JsonArray recorders = arr();
		for (int i = a.bill.size() - 1 - Math.max(0, r.getInt("position", 0)); i >= 0 && recorders.size() < 10; i--) {
			recorders.add(a.bill.get(i));
		}
		return obj("rc", 0, "msg", "ok", "count", 10, "recorders", recorders);
	}

	/** How many valid coupons the account holds. */
	static Object ticketCount(final Req r) {
		final Account a = authed(r);
		if (a == null) {
			return rc(5, "not logged in");
		}
		int count = 0;
		for (final Ticket t : a.tickets) {
			if (t.status().equals("valid")) {
				count++;
			}
		}
		return obj("rc", 0, "msg", "ok", "count", count);
	}

	/** An operator's grant: count coupons valid for days from now (a negative number: already run out). */
	static void giveCoupons(final String username, final int count, final int days) {
		final Account a = accounts.get(username);
		if (a == null) {
			throw new IllegalArgumentException("unknown account " + username);
		}
		for (int i = 0; i < count; i++) {
			a.tickets.add(new Ticket(++ticketSeq, PROMOTION_TICKET, now() + days * 86400L));
		}
	}

	/* ---------------- SMS ---------------- */

	/** Makes up a 6-digit code for the phone, prints "SMS <phone> <code>", and answers success. */
	static Object sms(final Req r) {
		final String phone = r.get("phonenumber");
		if (!isPhone(phone)) {
			return obj("success", "false", "errorcode", "isv.MOBILE_NUMBER_ILLEGAL", "msg", "not a phone number");
		}
		final String code = randomDigits(6);
		smsCodes.put(phone, code);
		System.out.println("SMS " + phone + " " + code);
		return obj("success", "true", "type", r.get("type"));
	}

	/* ---------------- identity card ---------------- */

	static Object getIdCard(final Req r) {
		final Account a = authed(r);
		if (a == null) {
			return rc(5, "not logged in");
		}
		return obj("rc", 0, "msg", "ok", "idcard", obj("name", a.idName, "idnumber", a.idNumber));
	}

	/** Records name and ID number: 3 when the number is no valid resident ID number. */
	static Object recordIdCard(final Req r) {
		final Account a = authed(r);
		if (a == null) {
			return rc(5, "not logged in");
		}
		final String name = r.get("name").trim();
		final String number = r.get("idnumber").trim().toUpperCase();
		if (name.length() < 2 || !idNumberValid(number)) {
			return obj("rc", 3, "msg", "name and id number do not match", "idcard", obj("name", name, "idnumber", number));
		}
		a.idName = name;
		a.idNumber = number;
		return obj("rc", 0, "msg", "ok", "idcard", obj("name", name, "idnumber", number));
	}

	/* ---------------- phone change, installs, bookings ---------------- */

	/** Moves the binding to a new phone: -8 when either code is wrong, -11 when the new one has an account. */
	static Object rebindPhone(final Req r) {
		final Account a = authed(r);
		if (a == null) {
			return rc(-5, "not logged in");
		}
		final String phone = r.get("newphone");
		if (!codeMatches(a.phone, r.get("oldcode")) || !codeMatches(phone, r.get("newcode"))) {
			return rc(-8, "wrong sms code");
		}
		final Account holder = byPhone(phone);
		if (holder != null && holder != a) {
			return rc(-11, "phone number is bound to another account");
		}
		a.phone = phone;
		return obj("rc", 0, "msg", "ok", "phonenumber", phone, "bindphonepoints", 0, "bindphoneexperience", 0,
				"presentticketcount", 0);
	}

	static Object installPush(final Req r) {
		final Account a = accounts.get(r.get("username"));
		if (a != null) {
			a.installs.removeIf(i -> i[1].equals(r.get("packagename")));
			a.installs.add(0, new String[] { r.get("appname"), r.get("packagename") });
		}
		return rc(0, "ok");
	}

	static Object installFetch(final Req r) {
		final Account a = accounts.get(r.get("username"));
		final List<String[]> installs = a == null ? new ArrayList<String[]>() : a.installs;
		final JsonArray page = arr();
		final int count = r.getInt("count", 10);
		for (int i = Math.max(0, r.getInt("position", 0)); i < installs.size() && page.size() < count; i++) {
			page.add(obj("appname", installs.get(i)[0], "packagename", installs.get(i)[1]));
		}
		return obj("rc", 0, "msg", "ok", "count", installs.size(), "apps", page);
	}

	static Object bookGame(final Req r) {
		final Account a = authed(r);
		if (a == null) {
			return rc(5, "not logged in");
		}
		a.bookings.removeIf(b -> b[0].equals(r.get("gamecode")));
		if (!r.get("booktype").equals("0")) {
			a.bookings.add(0, new String[] { r.get("gamecode"), String.valueOf(now()) });
		}
		return rc(0, "ok");
	}

	static Object bookingList(final Req r) {
		final Account a = authed(r);
		if (a == null) {
			return rc(5, "not logged in");
		}
		final JsonArray page = arr();
		final int count = r.getInt("count", 10);
		for (int i = Math.max(0, r.getInt("position", 0)); i < a.bookings.size() && page.size() < count; i++) {
			page.add(obj("gamecode", a.bookings.get(i)[0], "booktime", Long.parseLong(a.bookings.get(i)[1])));
		}
		return obj("rc", 0, "msg", "ok", "count", a.bookings.size(), "games", page);
	}

	/* ---------------- account center ---------------- */

	static Object accountInfo(final Req r) {
		final Account a = authed(r);
		if (a == null) {
			return rc(5, "not logged in");
		}
		final LocalDate yearEnd = LocalDate.now().withDayOfYear(1).plusYears(1).minusDays(1);
		// the overdue date in seconds, as the exchange screen reads it
		return obj("rc", 0, "msg", "ok", "username", a.username, "phonenumber", a.phone, "xymoney", a.xymoney,
				"level", String.valueOf(level(a.experience)), "points", a.points, "experience", a.experience,
				"lastyearpoints", 0, "points_overdue_date", yearEnd.atStartOfDay(ZoneId.systemDefault()).toEpochSecond());
	}

	/**
	 * This week's days, Monday first: done for each day signed, taskdate its start in seconds;
	 * current = today's day of the week (1 Monday .. 7 Sunday).
	 */
	static Object attendance(final Req r) {
		final Account a = authed(r);
		if (a == null) {
			return rc(5, "not logged in");
		}
		final LocalDate today = today();
		final JsonArray days = arr();
		for (int d = 1; d <= 7; d++) {
			final LocalDate day = weekDay(d);
			days.add(obj("done", a.attendance.contains(day) ? 1 : 0, "taskdate",
					String.valueOf(day.atStartOfDay(ZoneId.systemDefault()).toEpochSecond()), "category",
					a.retroactive.contains(day) ? "retroactive" : "attendance"));
		}
		return obj("rc", 0, "msg", "ok", "current", today.getDayOfWeek().getValue(), "attendance", days);
	}

	static Object everydayTasks(final Req r) {
		if (authed(r) == null) {
			return rc(5, "not logged in");
		}
		final JsonArray tasks = arr();
		for (final Object[] t : TASKS) {
			tasks.add(obj("category", t[0], "points", t[1], "experience", t[2], "continuousday", t[3]));
		}
		return obj("rc", 0, "msg", "ok", "tasks", tasks);
	}

	/**
	 * Signs day "index" (1 Monday .. 7) of this week afterwards, at that day's price in XY coins: 2
	 * when they are too few, 5 when the day is not a past unsigned day of this week.
	 */
	static Object retroactive(final Req r) {
		final Account a = authed(r);
		if (a == null) {
			return rc(5, "not logged in");
		}
		final int day = r.getInt("index", 0);
		if (day < 1 || day >= today().getDayOfWeek().getValue() || a.attendance.contains(weekDay(day))) {
			return rc(5, "this day cannot be signed afterwards");
		}
		final int cost = RETROACTIVE_COST[day - 1];
		if (a.xymoney < cost) {
			return rc(2, "not enough XY coins");
		}
		a.xymoney -= cost;
		billed(a, -cost, "补签到", "");
		a.retroactive.add(weekDay(day));
		final JsonObject answer = signDay(a, day, arr());
		answer.addProperty("day", day);
		answer.addProperty("costxyb", cost);
		answer.addProperty("xymoney", a.xymoney);
		return answer;
	}

	static Object retroactiveInfo(final Req r) {
		final Account a = authed(r);
		if (a == null) {
			return rc(5, "not logged in");
		}
		final JsonArray costs = arr();
		for (final int cost : RETROACTIVE_COST) {
			costs.add(obj("costxyb", cost));
		}
		return obj("rc", 0, "msg", "ok", "retroactivexybs", costs);
	}

	/* ---------------- account center: sign-in, levels, rebates, guess-you-like (issue 9) ---------------- */

	/** Today for the attendance week: the date setToday pinned, or the real one. */
	static LocalDate today() {
		return pinnedToday != null ? pinnedToday : LocalDate.now();
	}

	/** Day n (1 Monday .. 7 Sunday) of today's week. */
	static LocalDate weekDay(final int n) {
		return today().with(DayOfWeek.of(n));
	}

	/** The task row of a category (for attendance, the row of that continuous day). */
	static Object[] task(final String category, final int day) {
		for (final Object[] t : TASKS) {
			if (t[0].equals(category) && (!category.equals("attendance") || t[3].equals(day))) {
				return t;
			}
		}
		throw new IllegalStateException("no task " + category);
	}

	/**
	 * Marks day n of this week signed with its reward, and the allattendance reward once all seven
	 * days are; answers the new totals, that continuous reward and the coupons given.
	 */
	static JsonObject signDay(final Account a, final int day, final JsonArray presented) {
		a.attendance.add(weekDay(day));
		final Object[] reward = task("attendance", day);
		a.points += (Integer) reward[1];
		a.experience += (Integer) reward[2];
		boolean wholeWeek = true;
		for (int d = 1; d <= 7; d++) {
			wholeWeek &= a.attendance.contains(weekDay(d));
		}
		final Object[] week = task("allattendance", 0);
		final int continuePoints = wholeWeek ? (Integer) week[1] : 0;
		final int continueExperience = wholeWeek ? (Integer) week[2] : 0;
		a.points += continuePoints;
		a.experience += continueExperience;
		return obj("rc", 0, "msg", "ok", "points", a.points, "experience", a.experience, "continueawardpoints", continuePoints,
				"continueawardexperience", continueExperience, "presenttickets", presented, "presentticketcount", presented.size());
	}

	/** Today's sign-in; an account's first day of sign-in also gets a coupon. 1 when today is signed already. */
	static Object signIn(final Req r) {
		final Account a = authed(r);
		if (a == null) {
			return rc(5, "not logged in");
		}
		final int day = today().getDayOfWeek().getValue();
		if (a.attendance.contains(weekDay(day))) {
			return rc(1, "signed in today already");
		}
		final JsonArray presented = arr();
		if (a.attendance.isEmpty()) {
			presented.add(present(a, SIGN_TICKET));
		}
		return signDay(a, day, presented);
	}

	/** The levels: each with the experience where the next one starts (the top one: twice its own start). */
	static Object levelList(final Req r) {
		if (authed(r) == null) {
			return rc(5, "not logged in");
		}
		final JsonArray levels = arr();
		for (int i = 0; i < LEVEL_EXPERIENCE.length; i++) {
			final int next = i + 1 < LEVEL_EXPERIENCE.length ? LEVEL_EXPERIENCE[i + 1] : LEVEL_EXPERIENCE[i] * 2;
			levels.add(obj("level", String.valueOf(i + 1), "experience", next, "monthrechargerebate", LEVEL_REBATE[i],
					"ticketname", "VIP" + (i + 1) + "礼券", "ticketcount", i + 1));
		}
		return obj("rc", 0, "msg", "ok", "levellist", levels);
	}

	static Object levelInfo(final Req r) {
		final Account a = authed(r);
		if (a == null) {
			return rc(5, "not logged in");
		}
		final int level = level(a.experience);
		return obj("rc", 0, "msg", "ok", "levelinfo", obj("level", String.valueOf(level), "experience", a.experience,
				"monthrechargerebate", LEVEL_REBATE[level - 1]));
	}

	/** Whether this month's first-recharge privilege is used, and the app's stage rebate campaign, if any. */
	static Object rebateInfo(final Req r) {
		final Account a = authed(r);
		if (a == null) {
			return rc(5, "not logged in");
		}
		final App app = apps.get(r.get("appid"));
		final JsonArray rebates = arr();
		for (final String tier : app == null || app.rebates.isEmpty() ? new String[0] : app.rebates.split(",")) {
			rebates.add(obj("minmoney", tier.split(":")[0], "rebateratio", tier.split(":")[1]));
		}
		return obj("rc", 0, "msg", "ok", "privilegeused", YearMonth.from(today()).equals(a.privilegeMonth) ? 1 : 0,
				"rebatetype", rebates.size() == 0 ? "none" : "stage", "rebates", rebates);
	}

	/** Points to XY coins: 2 no phone bound, 3 over the daily limit, 4 too few points, 5 not logged in. */
	static Object convertPoints(final Req r) {
		final Account a = authed(r);
		if (a == null) {
			return rc(5, "not logged in");
		}
		if (a.phone.isEmpty()) {
			return rc(2, "bind a phone number first");
		}
		final int points = r.getInt("points", 0);
		if (!LocalDate.now().equals(a.convertDay)) {
			a.convertDay = LocalDate.now();
			a.convertedToday = 0;
		}
		if (a.convertedToday + points > POINTS_DAILY_LIMIT) {
			return rc(3, "over the daily limit");
		}
		if (points <= 0 || points > a.points) {
			return rc(4, "not enough points");
		}
		a.points -= points;
		a.convertedToday += points;
		final int coins = points * 100 / POINTS_RATIO;
		a.xymoney += coins;
		billed(a, coins, "积分兑换", "");
		a.tokens.add(new long[] { coins, yearEnd() });
		return obj("rc", 0, "msg", "ok", "points", points, "xymoney", a.xymoney, "remainpoints", a.points);
	}

	/**
	 * The account's coupons of a status ("valid", "invalid", "expired", "all"), ten from position
	 * (count: the page size; a shorter page is the last); 1 when it has none.
	 */
	static Object ticketList(final Req r) {
		final Account a = authed(r);
		if (a == null) {
			return rc(5, "not logged in");
		}
		final String type = r.get("type");
		final List<Ticket> matching = new ArrayList<Ticket>();
		for (final Ticket t : a.tickets) {
			final String status = t.status();
			if (type.equals("all") || type.equals(status) || type.equals("invalid") && !status.equals("valid")) {
				matching.add(t);
			}
		}
		if (matching.isEmpty()) {
			return obj("rc", 1, "msg", "no tickets", "count", 0, "tickets", arr());
		}
		final JsonArray page = arr();
		for (int i = Math.max(0, r.getInt("position", 0)); i < matching.size() && page.size() < 10; i++) {
			final JsonObject t = ticketJson(matching.get(i));
			t.addProperty("usedid", matching.get(i).used ? matching.get(i).id : 0);
			page.add(t);
		}
		return obj("rc", 0, "msg", "ok", "count", 10, "tickets", page);
	}

	static Object ticketDetail(final Req r) {
		final Account a = authed(r);
		if (a == null) {
			return rc(5, "not logged in");
		}
		for (final Ticket t : a.tickets) {
			if (String.valueOf(t.id).equals(r.get("ticketid"))) {
				final JsonObject detail = ticketJson(t);
				detail.addProperty("rc", 0);
				detail.addProperty("limittype", "full");
				detail.add("apps", arr());
				return detail;
			}
		}
		return rc(1, "no such ticket");
	}

	/* ---------------- payments ---------------- */

	/**
	 * A charge for the pay way (Ping++'s charge shape, with the QR or app credential under the
	 * channel's name); it stays unpaid until markPaid. rc 3 with msg for a refused request, the
	 * text " discount ticket error" for a coupon the account cannot use (discountid "0" is none).
	 */
	static Object pay(final Req r) {
		final Account a = accounts.get(r.get("username"));
		int amount = r.getInt("amount", 0);
		if (a == null) {
			return rc(3, "unknown account");
		}
		if (amount <= 0) {
			return rc(3, "amount must be positive");
		}
		Ticket ticket = null;
		if (!r.get("discountid").isEmpty() && !r.get("discountid").equals("0")) {
			for (final Ticket t : a.tickets) {
				if (String.valueOf(t.id).equals(r.get("discountid")) && t.status().equals("valid")) {
					ticket = t;
				}
			}
			if (ticket == null || ticket.kind.category.equals("coupon") && amount < ticket.kind.overamount) {
				return " discount ticket error";
			}
			amount = ticket.kind.category.equals("coupon") ? amount - ticket.kind.reduceamount
					: (int) Math.ceil(amount * ticket.kind.rate / 100.0);
		}
		final Order order = new Order(a.username, r.get("appid"), r.get("paytype"), r.get("subject"), amount);
		order.ticket = ticket;
		order.recharge = RECHARGE_CUSTOM.contains(r.get("custom"));
		order.posted.putAll(r.params);
		orders.put(order.id, order);
		lastOrderId = order.id;
		final JsonObject credential = obj("object", "credential");
		credential.addProperty(order.paytype, "standin-pay:" + order.paytype + ":" + order.id + ":" + amount);
		return obj("rc", 0, "msg", "ok", "id", order.id, "object", "charge", "created", order.created, "livemode", false,
				"paid", false, "app", order.appid, "channel", order.paytype, "order_no", r.get("extorderno"), "amount", amount,
				"currency", "cny", "subject", order.subject, "body", r.get("body"), "time_expire", order.created + 7200,
				"extra", obj(), "credential", credential);
	}

	/** Pays from the account's XY coins: 5 not logged in, 3 bad amount, 2 too few coins. */
	static Object xypay(final Req r) {
		final Account a = authed(r);
		if (a == null) {
			return rc(5, "not logged in");
		}
		final int amount = r.getInt("amount", 0);
		if (amount <= 0) {
			return rc(3, "amount must be positive");
		}
		if (a.xymoney < amount) {
			return rc(2, "not enough XY coins");
		}
		a.xymoney -= amount;
		billed(a, -amount, "逍遥币支付", r.get("subject"));
		final Order order = new Order(a.username, r.get("appid"), "xypay", r.get("subject"), amount);
		order.posted.putAll(r.params);
		orders.put(order.id, order);
		lastOrderId = order.id;
		markPaid(order.id);
		return obj("rc", 0, "msg", "ok", "id", order.id, "amount", amount, "xymoney", a.xymoney, "presenttickets", arr());
	}

	/* ---------------- issue 8: pay screens, recharge, pay plugin ---------------- */

	/** The custom values the recharge screen posts: such a charge buys XY coins. */
	static final Set<String> RECHARGE_CUSTOM = new HashSet<String>(java.util.Arrays.asList("recharge_rebate", "month_recharge_privilege"));
	/** The pay plugin's download host, which the SDK names by address; a proxy setting brings it here. */
	static final String PLUGIN_HOST = "203.0.113.35";
	/** Size of the pay plugin file: over the 512 KB at which DownloadTask reports progress. */
	static final int PLUGIN_SIZE = 640 * 1024;

	/** A copy of the fields an order was posted with, and "charged": its amount after any coupon. */
	static HashMap<String, String> orderFields(final String orderId) {
		final Order order = orders.get(orderId);
		if (order == null) {
			return null;
		}
		final HashMap<String, String> fields = new HashMap<String, String>(order.posted);
		fields.put("charged", String.valueOf(order.amount));
		return fields;
	}

	/** Number of coupons the account's last paid order presented: payments here present none. */
	static Object presentTicketCount(final Req r) {
		if (authed(r) == null) {
			return rc(5, "not logged in");
		}
		return obj("rc", 0, "msg", "ok", "count", 0);
	}

	/** The pay plugin's file: a zip holding a note and filler (the plugin app is not rebuilt). */
	static byte[] pluginApk() throws java.io.IOException {
		final java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
		try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(bytes)) {
			zip.setLevel(0);
			zip.putNextEntry(new java.util.zip.ZipEntry("README"));
			zip.write("Stand-in for the XY pay plugin: not an app.\n".getBytes("UTF-8"));
			zip.putNextEntry(new java.util.zip.ZipEntry("filler"));
			final byte[] filler = new byte[PLUGIN_SIZE];
			RANDOM.nextBytes(filler);
			zip.write(filler);
		}
		return bytes.toByteArray();
	}

	/**
	 * The pay page's form query answers rc 1 when the charge is paid, 0 when not; the signed JSON
	 * query of a logged-in account answers rc 0 with paid and its month's first-recharge rebate, -1
	 * for an unknown charge.
	 */
	static Object payResult(final Req r) {
		final Order order = orders.get(r.get("chargeid"));
		if (!r.json) {
			return obj("rc", order != null && order.paid ? 1 : 0, "msg", "ok", "chargeid", r.get("chargeid"));
		}
		if (authed(r) == null) {
			return rc(5, "not logged in");
		}
		if (order == null) {
			return rc(-1, "unknown charge");
		}
		final JsonArray rebates = arr();
		if (order.rebate > 0) {
			rebates.add(obj("amount", order.rebate, "enddate", "-1"));
		}
		return obj("rc", 0, "msg", "ok", "chargeid", order.id, "paid", order.paid, "category",
				order.rebate > 0 ? "month_recharge_rebate" : "", "rebates", rebates);
	}

	/* ---------------- QQ / WeChat sign-in services ---------------- */

	/** The sign-in page: a link back to redirect_uri with a new authorization code. */
	static Object signInPage(final Req r, final String service) {
		final String redirect = r.get("redirect_uri");
		final String code = randomText(16);
		signInCodes.add(code);
		final String target = redirect + (redirect.contains("?") ? "&" : "?") + "code=" + code + "&state=" + r.get("state");
		return "<html><head><title>" + service + " sign-in (stand-in)</title></head><body><p>" + service
				+ " sign-in (stand-in)</p><a id=\"authorize\" href=\"" + target.replace("\"", "%22") + "\">authorize</a></body></html>";
	}

	/** The openid an authorization code signs in as: the same code, the same user. */
	static String openidFor(final String type, final String code) {
		final String hash = md5(type + ":" + code).toUpperCase();
		return type.equals("wx") ? "o" + hash.substring(0, 27) : hash;
	}

	static String newToken(final String type, final String code) {
		final String token = md5(randomText(32)).toUpperCase();
		tokens.put(token, new String[] { type, openidFor(type, code) });
		return token;
	}

	static Object qqToken(final Req r) {
		if (!signInCodes.contains(r.get("code"))) {
			return "callback( {\"error\":100019,\"error_description\":\"code to access token error\"} );\n";
		}
		return "access_token=" + newToken("qq", r.get("code")) + "&expires_in=7776000&refresh_token=" + md5(randomText(32)).toUpperCase();
	}

	static Object qqMe(final Req r) {
		final String[] t = tokens.get(r.get("access_token"));
		if (t == null || !t[0].equals("qq")) {
			return "callback( {\"error\":100016,\"error_description\":\"access token check failed\"} );\n";
		}
		return "callback( {\"client_id\":\"" + QQ_APPID + "\",\"openid\":\"" + t[1] + "\"} );\n";
	}

	static Object wxToken(final Req r) {
		if (!signInCodes.contains(r.get("code"))) {
			return obj("errcode", 40029, "errmsg", "invalid code");
		}
		final String token = newToken("wx", r.get("code"));
		final String openid = tokens.get(token)[1];
		return obj("access_token", token, "expires_in", 7200, "refresh_token", md5(randomText(32)).toUpperCase(),
				"openid", openid, "scope", "snsapi_login", "unionid", "u" + openid.substring(1));
	}

	/* ---------------- market: gifts, games and their files (issue 11) ---------------- */

	static final String MARKET_HOST = "www.game-market.example";
	static final String FILES_HOST = "download.vendor.example";
	/** Bytes of every package file served: over 512 KB, so a download reports its progress. */
	static final int PACKAGE_SIZE = 1536 * 1024;
	/** Games on the market: id, appid (the app whose own game it is, or ""), name, package name, downloads. */
	static final Object[][] GAMES = { { "10001", DEMO_APPID, "SuperSDK Demo", "com.daguz.ewan", 123456 },
			{ "10002", "", "仙侠奇缘", "com.vendor.xianxia", 2500000 }, { "10003", "", "星际远征", "com.vendor.starfleet", 56000 } };
	/** Gifts: game name, gift name, content, how to use it, codes in all, days to its last day. */
	static final Object[][] GIFTS = {
			{ "SuperSDK Demo", "新手礼包", "金币x1000，体力药水x5", "进入游戏后在“设置-兑换码”中输入礼包码", 100, 30 },
			{ "SuperSDK Demo", "限量礼包", "稀有坐骑x1", "进入游戏后在“设置-兑换码”中输入礼包码", 1, 7 },
			{ "仙侠奇缘", "新手礼包", "灵石x200，经验丹x10", "在游戏内“福利-礼包兑换”中输入礼包码", 50, 60 },
			{ "仙侠奇缘", "节日礼包", "限定时装x1", "在游戏内“福利-礼包兑换”中输入礼包码", 20, 14 },
			{ "星际远征", "预约礼包", "星舰涂装x1", "开服后在游戏内“设置-兑换码”中输入礼包码", 0, 30 } };
	/** Codes given, per gift (game name + "/" + gift name): username -> code. */
	static final Map<String, Map<String, String>> giftCodes = new HashMap<String, Map<String, String>>();

	static void marketRoutes() {
		on(MARKET_HOST, "/new_market/service.php", Sign.NONE, StandIn.REFUSED, Platform::market);
		on(MARKET_HOST, "/new_market/getgamegifts.php", Sign.NONE, StandIn.REFUSED, Platform::market);
		on(MARKET_HOST, "/new_market/index.php", Sign.NONE, StandIn.REFUSED, Platform::marketIndex);
		for (final Object[] game : GAMES) {
			final String pkg = (String) game[3];
			on(FILES_HOST, "/new_market/apk/" + pkg + ".apk", Sign.NONE, "", r -> packageFile(pkg));
			on(FILES_HOST, "/new_market/img/" + pkg + ".png", Sign.NONE, "", r -> png(pkg, 48, 48));
			on(FILES_HOST, "/new_market/img/" + pkg + "-banner.png", Sign.NONE, "", r -> png(pkg, 160, 80));
		}
		// the market app the float window's download entry offers (DownloadEnsureDialog)
		on(FILES_HOST, "/new_market/apk/market.apk", Sign.NONE, "", r -> packageFile("com.lorretra.xymarket"));
		on(FILES_HOST, "/new_market/img/market_icon.png", Sign.NONE, "", r -> png("com.lorretra.xymarket", 48, 48));
	}

	/** A package's file: its name over and over, PACKAGE_SIZE bytes (sent with its length). */
	static byte[] packageFile(final String pkg) {
		final byte[] line = ("stand-in package " + pkg + "\n").getBytes(java.nio.charset.StandardCharsets.UTF_8);
		final byte[] file = new byte[PACKAGE_SIZE];
		for (int i = 0; i < file.length; i++) {
			file[i] = line[i % line.length];
		}
		return file;
	}

	/** A plain PNG picture of one colour, the colour made from the package name. */
	static byte[] png(final String pkg, final int width, final int height) throws java.io.IOException {
		final java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(width, height,
				java.awt.image.BufferedImage.TYPE_INT_RGB);
		final int rgb = md5(pkg).hashCode() & 0xffffff;
		for (int x = 0; x < width; x++) {
			for (int y = 0; y < height; y++) {
				image.setRGB(x, y, rgb);
			}
		}
		final java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		javax.imageio.ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	static String fileUrl(final Object[] game) {
		return "https://" + FILES_HOST + "/new_market/apk/" + game[3] + ".apk";
	}

	static String iconUrl(final Object[] game) {
		return "https://" + FILES_HOST + "/new_market/img/" + game[3] + ".png";
	}

	/** The game a request names (gamename), or the asking app's own game; null when there is none. */
	static Object[] marketGame(final Req r) {
		for (final Object[] game : GAMES) {
			if (r.has("gamename") ? game[2].equals(r.get("gamename")) : game[1].equals(r.get("appid"))) {
				return game;
			}
		}
		return null;
	}

	static List<Object[]> giftsOf(final Object[] game) {
		final List<Object[]> gifts = new ArrayList<Object[]>();
		for (final Object[] gift : GIFTS) {
			if (game != null && gift[0].equals(game[2])) {
				gifts.add(gift);
			}
		}
		return gifts;
	}

	static Map<String, String> codesOf(final Object[] gift) {
		return giftCodes.computeIfAbsent(gift[0] + "/" + gift[1], k -> new LinkedHashMap<String, String>());
	}

	static int left(final Object[] gift) {
		return (Integer) gift[4] - codesOf(gift).size();
	}

	static String lastDay(final Object[] gift) {
		return LocalDate.now().plusDays((Integer) gift[5]).toString();
	}

	/** Gives username a code of the gift (the one it holds, if any); null when none is left. */
	static String takeGift(final Object[] gift, final String username) {
		final Map<String, String> codes = codesOf(gift);
		if (!codes.containsKey(username) && left(gift) > 0) {
			codes.put(username, randomText(12).toUpperCase());
		}
		return codes.get(username);
	}

	/** For tests: another player takes a code of the named gift; the code, or null. */
	static String takeGift(final String gameName, final String giftName, final String username) {
		for (final Object[] gift : GIFTS) {
			if (gift[0].equals(gameName) && gift[1].equals(giftName)) {
				return takeGift(gift, username);
			}
		}
		return null;
	}

	/**
	 * The market's service and its gifts script: the action of a signed JSON request (signed like
	 * the account server's).
	 */
	static Object market(final Req r) {
		if (!StandIn.signVerifies(r, Sign.QUERY)) {
			return StandIn.REFUSED;
		}
		final Account user = authed(r);
		switch (r.get("action")) {
		case "getgamegifts":
			return gameGifts(r, user);
		case "getgamedetail":
			return gameDetail(r);
		case "getallgifts":
			return allGifts();
		case "getusergifts":
			return user == null ? rc(5, "not logged in") : userGifts(user);
		case "getgiftdetail":
			return giftDetail(r);
		case "getgiftcode":
			return user == null ? rc(5, "not logged in") : giftCode(r, user);
		case "getguesslike":
			return guessLike(r);
		default:
			return rc(-1, "unknown action");
		}
	}

	/** The game's gifts, each with the code the account holds (status 1) or "" (status 0). */
	static Object gameGifts(final Req r, final Account user) {
		final Object[] game = marketGame(r);
		final JsonArray gifts = arr();
		for (final Object[] gift : giftsOf(game)) {
			final String code = user == null ? null : codesOf(gift).get(user.username);
			gifts.add(obj("name", gift[1], "game_name", gift[0], "code", code == null ? "" : code, "left", left(gift),
					"total", gift[4], "content", gift[2], "date", lastDay(gift), "status", code == null ? 0 : 1));
		}
		return obj("rc", game == null ? 1 : 0, "msg", game == null ? "no such game" : "ok", "name", gifts);
	}

	static Object gameDetail(final Req r) {
		final Object[] game = marketGame(r);
		if (game == null) {
			return rc(1, "no such game");
		}
		return obj("rc", 0, "msg", "ok", "app", obj("name", game[2], "packagename", game[3], "size", String.valueOf(PACKAGE_SIZE),
				"icon", iconUrl(game), "downloadTimes", String.valueOf(game[4]), "download", fileUrl(game)));
	}

	/** The games that have gifts (a JSON array), with how many gifts each has. */
	static Object allGifts() {
		final JsonArray games = arr();
		for (final Object[] game : GAMES) {
			final int count = giftsOf(game).size();
			if (count > 0) {
				games.add(obj("gameName", game[2], "iconUrl", iconUrl(game), "giftCount", String.valueOf(count)));
			}
		}
		return games;
	}

	static Object userGifts(final Account user) {
		final JsonArray gifts = arr();
		for (final Object[] game : GAMES) {
			for (final Object[] gift : giftsOf(game)) {
				final String code = codesOf(gift).get(user.username);
				if (code != null) {
					gifts.add(obj("icon", iconUrl(game), "gameName", gift[0], "giftsName", gift[1], "code", code,
							"date", lastDay(gift)));
				}
			}
		}
		return obj("rc", 0, "msg", "ok", "usergifts", gifts);
	}

	static Object giftDetail(final Req r) {
		final Object[] game = marketGame(r);
		final JsonArray gifts = arr();
		for (final Object[] gift : giftsOf(game)) {
			gifts.add(obj("icon", iconUrl(game), "gameName", gift[0], "name", gift[1], "left", left(gift), "total", gift[4],
					"date", lastDay(gift), "content", gift[2], "method", gift[3]));
		}
		return obj("rc", game == null ? 1 : 0, "msg", game == null ? "no such game" : "ok", "name", gifts);
	}

	/** A code of the named gift for the account (the one it holds, if any); rc 2 and no code when none is left. */
	static Object giftCode(final Req r, final Account user) {
		for (final Object[] gift : giftsOf(marketGame(r))) {
			if (gift[1].equals(r.get("giftname"))) {
				final String code = takeGift(gift, user.username);
				if (code == null) {
					return obj("rc", 2, "msg", "no codes left", "code", arr());
				}
				return obj("rc", 0, "msg", "ok", "code", arr(java.util.Collections.singletonList(obj("code", code))));
			}
		}
		return obj("rc", 1, "msg", "no such gift", "code", arr());
	}

	/** Recommended games: the market's games but the asking app's own. */
	static Object guessLike(final Req r) {
		final JsonArray apps = arr();
		for (final Object[] game : GAMES) {
			if (!game[1].equals(r.get("appid"))) {
				apps.add(obj("imageUrl", "https://" + FILES_HOST + "/new_market/img/" + game[3] + "-banner.png", "appInfo",
						obj("name", game[2], "packageName", game[3], "iconUrl", iconUrl(game), "apkSize", String.valueOf(PACKAGE_SIZE),
								"downloadTimes", String.valueOf(game[4]), "downloadUrl", fileUrl(game))));
			}
		}
		return obj("rc", 0, "msg", "ok", "objects", apps);
	}

	/** index.php?action=GetInfoFromAppid&appid=: the app's own game on the market, {"apk": [{iconUrl, id}]}. */
	static Object marketIndex(final Req r) {
		final JsonArray apk = arr();
		for (final Object[] game : GAMES) {
			if (r.get("action").equals("GetInfoFromAppid") && game[1].equals(r.get("appid"))) {
				apk.add(obj("iconUrl", iconUrl(game), "id", game[0]));
			}
		}
		return obj("apk", apk);
	}
}
