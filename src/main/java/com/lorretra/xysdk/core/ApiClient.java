package com.lorretra.xysdk.core;

import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorretra.xysdk.ResultCallback;
import com.lorretra.xysdk.bean.GameDetailEntity;
import com.lorretra.xysdk.bean.GameGiftEntity;
import com.lorretra.xysdk.bean.GiftBean;
import com.lorretra.xysdk.bean.GiftDetails;
import com.lorretra.xysdk.bean.GiftResultCode;
import com.lorretra.xysdk.bean.GiftbagEntity;
import com.lorretra.xysdk.tools.AppUtils;
import com.lorretra.xysdk.tools.HttpCallback;
import com.lorretra.xysdk.tools.NameValuePair;
import com.lorretra.xysdk.tools.NetworkHelper;
import com.lorretra.xysdk.tools.Param;

import java.lang.reflect.Type;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

/**
 * Entry point of the screens to the server requests: each call starts its request on a new thread
 * and the reply comes back to the given handler or callback.
 *
 * <p>Handler replies carry the raw response body in {@code obj}; the codes are those the screens'
 * handlers read (for example 2004 with the account info, 3001 when nothing came back).
 */
public final class ApiClient {

	/**
	 * Receives the raw reply of a market request.
	 */
	public interface Callback {
		/**
		 * Called on the request's worker thread, not the UI thread.
		 */
		void onSuccess(String responseBody);

		void onFailure(String errorMsg);
	}

	/**
	 * All calls are static, so there are no instances.
	 */
	private ApiClient() {
	}

	/* ---------------- account info, activity, sign-in, tasks ---------------- */

	/** Account info: 2004 with the reply, 3004 on rc != 0, 3001 on no answer. */
	public static void requestUserInfo(final Handler handler) {
		start(new AccountInfoTask(handler));
	}

	/** Activity description: 2005 with the reply, 3005 otherwise. */
	public static void requestActivityInfo(final Handler handler) {
		start(new ActivityDescriptionTask(handler));
	}

	/** Attendance table: 2007 with the reply, 3007 on rc != 0, 3001 on no answer. */
	public static void requestSignInInfo(final Handler handler) {
		start(new AttendanceTask(handler));
	}

	/** Everyday tasks: 2006 with the reply, 3006 on rc != 0, 3001 on no answer. */
	public static void requestTasks(final Handler handler) {
		start(new EverydayTasksTask(handler));
	}

	/** Retroactive sign-in prices: 2012 with the reply, 3013 on rc != 0, 3001 on no answer. */
	public static void requestRetroactiveInfo(final Handler handler) {
		post(handler, XYSdkState.retroactiveInfoUrl, 2012, 3013);
	}

	/** Today's sign-in: 2008 with the reply, 3009 on rc != 0, 3001 on no answer. */
	public static void requestSignIn(final Handler handler) {
		post(handler, XYSdkState.attendanceUrl, 2008, 3009);
	}

	/**
	 * Retroactive sign-in of the given day of the week (1-based, as the reply's "day"): 2018 with
	 * the reply, 3019 when the balance is short, 3020 and 3021 on other refusals, 3001 on no answer.
	 */
	public static void requestRetroactive(final Handler handler, final int day) {
		start(new RetroactiveSignInTask(handler, day));
	}

	/* ---------------- level, rebate, points, purse ---------------- */

	/** Level info: 2010 with the reply, 3011 on rc != 0, 3001 on no answer. */
	public static void requestLevelInfo(final Handler handler) {
		post(handler, XYSdkState.levelInfoUrl, 2010, 3011);
	}

	/** Rebate info: 2009 with the reply, 3010 on rc != 0, 3001 on no answer. */
	public static void requestRebateInfo(final Handler handler) {
		post(handler, XYSdkState.rebateInfoUrl, 2009, 3010);
	}

	/** VIP level list: 2014 with the reply, 3015 on rc != 0, 3001 on no answer. */
	public static void requestVipInfo(final Handler handler) {
		post(handler, XYSdkState.levelListUrl, 2014, 3015);
	}

	/** Points-to-coin ratio: 2020 with the reply, 3001 on no answer. */
	public static void requestExchangeRatio(final Handler handler) {
		start(new ExchangeRatioTask(handler));
	}

	/** Exchanges points for coins: 2019 with the reply, 3020/3022/3023/3024 on the server's refusals. */
	public static void requestPointsExchange(final Handler handler, final int points) {
		start(new DeductPointsTask(handler, points));
	}

	/** Rebate of the charge just paid: 2011 with the reply, 3012 otherwise. */
	public static void requestRechargeRebate(final Handler handler) {
		start(new QueryChargeTask(handler));
	}

	/**
	 * Coin (token) list from position start: 2017 with the reply for the first page (page 1), 2021
	 * for a later page, -1 with the reply when it holds no records from there (after 2017 on a first
	 * page only when the user holds no coins), 3018 on rc != 0, 3001 on no answer.
	 */
	public static void requestXybDetail(final Handler handler, final int start, final int page) {
		start(new Runnable() {
			@Override
			public void run() {
				try {
					final String response = NetworkHelper.postWithFallback(new URI(XYSdkState.tokenListUrl),
							signedBody("position", String.valueOf(start)));
					// A null or empty reply counts as no answer.
					if (response == null || response.equals("")) {
						handler.sendEmptyMessage(3001);
						return;
					}
					final JSONObject reply = new JSONObject(response);
					if (reply.optInt("rc") != 0) {
						handler.sendEmptyMessage(3018);
						return;
					}
					// getJSONArray throws when "recorders" is missing, and the catch turns that
					// into 3001.
					final boolean empty = reply.getJSONArray("recorders").length() == 0;
					// A later page sends exactly one message: -1 when it is empty, otherwise 2021.
					if (page != 1) {
						handler.sendMessage(handler.obtainMessage(empty ? -1 : 2021, response));
						return;
					}
					// A first page always sends 2017 first, so -1 can follow it.
					handler.sendMessage(handler.obtainMessage(2017, response));
					// -1 follows only when the list is empty and recharge, rebate and token add up
					// to 0. For example, 5 + 0 + 0 sends no -1 even with an empty list.
					if (empty && reply.optInt("recharge") + reply.optInt("rebate") + reply.optInt("token") == 0) {
						handler.sendMessage(handler.obtainMessage(-1, response));
					}
				} catch (final Exception e) {
					// Every failure here, parsing included, is reported as no answer.
					handler.sendEmptyMessage(3001);
				}
			}
		});
	}

	/** XY-coin bill from position: 0 with the reply, -100 on rc != 0, 3001 on no answer. */
	public static void requestXybBill(final Handler handler, final int position) {
		// Here what 0 means success, unlike the 20xx codes of the other calls.
		post(handler, XYSdkState.getXybBillUrl, 0, -100, "position", String.valueOf(position));
	}

	/* ---------------- coupons ---------------- */

	/** Coupons of the given status from position: 2022 with the reply, 3025 on rc != 0, 3001 on no answer. */
	public static void requestCoupons(final Handler handler, final int position, final String status) {
		start(new CouponListRequest(handler, position, status));
	}

	/** Coupons for the pay screen: 2024 with the reply, 3027 on rc != 0, 3001 on no answer. */
	public static void requestTickets(final Handler handler, final int position, final String status) {
		start(new TicketListRequest(handler, position, status));
	}

	/** One coupon's detail: 2023 with the reply, 3026 otherwise. */
	public static void requestCouponDetail(final Handler handler, final String ticketId) {
		start(new TicketDetailRequest(handler, ticketId));
	}

	/** Number of coupons held: 2025 with the reply, 3028 on rc != 0, 3001 on no answer. */
	public static void requestGiftCount(final Handler handler) {
		post(handler, XYSdkState.discountTicketCountUrl, 2025, 3028);
	}

	/** Number of coupons usable now: 2026 with the reply, 3029 on rc != 0, 3001 on no answer. */
	public static void loadCouponCount(final Handler handler) {
		post(handler, XYSdkState.validDiscountTicketUrl, 2026, 3029);
	}

	/** Number of coupons presented for a payment: 2028 with the reply, 3031 on rc != 0, 3001 on no answer. */
	public static void requestTicketCount(final Handler handler) {
		post(handler, XYSdkState.presentTicketCountUrl, 2028, 3031);
	}

	/* ---------------- identity card ---------------- */

	/** Identity card on record: 3034 with the reply (rc 0 or 3), 3033 on another rc, 3001 on no answer. */
	public static void requestIdCardInfo(final Handler handler) {
		// rc 3 also passes, so the handler gets 3034 with the reply for both rc 0 and rc 3 and
		// must read rc itself to tell them apart.
		post(handler, XYSdkState.getIdCardUrl, 3034, 3033, 3);
	}

	/** Records name and ID number: 3036 with the reply (rc 0 or 3), 3035 on another rc, 3001 on no answer. */
	public static void submitIdVerify(final Handler handler, final String name, final String idCard) {
		post(handler, XYSdkState.recordIdCardUrl, 3036, 3035, 3, "idnumber", idCard, "name", name);
	}

	/* ---------------- phone, SMS, password ---------------- */

	/** Binds a phone with its SMS code: 0 with the reply, -8, -100 or 404. */
	public static void bindPhone(final Handler handler, final String phoneNumber, final String smsCode, final String password) {
		start(new BindPhoneTask(handler, password, phoneNumber, smsCode));
	}

	/** Moves the binding to a new phone: 0 with the reply, -8, -11, -100 or 404. */
	public static void rebindPhone(final Handler handler, final String newCode, final String newPhone, final String oldCode, final String password) {
		start(new ChangePhoneTask(handler, newCode, newPhone, oldCode, password));
	}

	/** SMS code of a type: 1001 (type "3") or 1002 when sent, -4 when refused, 404 on no answer. */
	public static void sendSmsCode(final Handler handler, final String phoneNumber, final String type) {
		start(new SendVerifyCodeTask(phoneNumber, type, handler));
	}

	/** SMS code of a type: 153 when sent, -7 when rate-limited, -100 when refused, 404 on no answer. */
	public static void sendVerifyCode(final Handler handler, final String phoneNumber, final String type) {
		start(new SendVerifyCodeWithLimitTask(phoneNumber, type, handler));
	}

	/** Phone action where a known number is refused: 0 on rc 0, -4 on rc -2, 98 on rc -16, -100 or 404. */
	public static void requestAction(final Handler handler, final String action, final String phoneNumber) {
		start(new SmsActionTask(handler, action, phoneNumber));
	}

	/** Phone action where a known number is wanted: 0 on rc -2, -4 on rc 0, -100 or 404. */
	public static void checkAccount(final Handler handler, final String action, final String phoneNumber) {
		start(new VerifySmsTask(handler, action, phoneNumber));
	}

	/** Sets a new password with an SMS code: 0 with the reply, -3, -8, -100 or 404. */
	public static void resetPassword(final Handler handler, final String password, final String phoneNumber, final String smsCode) {
		start(new ResetPasswordTask(handler, password, phoneNumber, smsCode));
	}

	/**
	 * Changes the password: 0 with the reply, -4 when the old password is wrong, -100 on another rc,
	 * 404 on no answer. With skipOldPassword the saved password's md5 (kept for a quick-play account)
	 * is sent as the old one.
	 */
	public static void changePassword(final Handler handler, final String oldPassword, final String newPassword,
			final boolean skipOldPassword, final String savedPassword) {
		// savedPassword is sent as it is, already an md5, while a typed old password is hashed
		// here first.
		final String old = skipOldPassword ? savedPassword : AppUtils.md5(oldPassword);
		// postAction turns rc -4 into what -4, which the caller reads as a wrong old password.
		postAction(handler, "action", "changepassword", "newpassword", AppUtils.md5(newPassword),
				"password", old, "username", XYSdkState.username);
	}

	/* ---------------- games: booking, download ---------------- */

	/** Books a game; the reply is not reported. */
	public static void bookGame(final String gamecode, final int booktype, final ResultCallback resultcallback) {
		send(XYSdkState.bookingGameUrl, "booktype", String.valueOf(booktype), "gamecode", gamecode);
	}

	/** Booked games, one page; the reply is not reported. */
	public static void getBookingList(final int pageSize, final int pageIndex, final ResultCallback resultcallback) {
		start(new BookingListTask(pageSize, pageIndex, resultcallback));
	}

	/** Tells the server a game download started; the reply is not reported. */
	public static void downloadGame(final String gamecode) {
		send(XYSdkState.downloadGameUrl, "gamecode", gamecode);
	}

	/* ---------------- market: recommended games, gifts ---------------- */

	/** Market list (the account center's icons, recommended games): the raw reply to callback. */
	public static void requestAppList(final String action, final String from, final String type, final Callback callback) {
		market(XYSdkState.marketServiceUrl, callback, "action", action, "from", from, "type", type);
	}

	/** Parses a market reply into the given bean. */
	public static <T> T parseResultAs(final String responseBody, final Class<T> type) {
		// A malformed body throws Gson's exception to the caller, unlike the typed market calls,
		// which report it as 404.
		return new Gson().fromJson(responseBody, type);
	}

	/** Gifts of the named game, as a GameGiftEntity. */
	public static void requestGameGifts(final String gameName, final HttpCallback callback) {
		market(XYSdkState.getGameGiftsUrl, GameGiftEntity.class, callback, "action", "getgamegifts", "gamename", gameName);
	}

	/** Gifts of this game, as a GameGiftEntity. */
	public static void requestGifts(final HttpCallback callback) {
		market(XYSdkState.getGameGiftsUrl, GameGiftEntity.class, callback, "action", "getgamegifts");
	}

	/** Detail of the named game, as a GameDetailEntity. */
	public static void requestGameDetail(final String gameName, final HttpCallback callback) {
		market(XYSdkState.marketServiceUrl, GameDetailEntity.class, callback, "action", "getgamedetail", "gamename", gameName);
	}

	/** Detail of this game, as a GameDetailEntity. */
	public static void requestDefaultGameDetail(final HttpCallback callback) {
		market(XYSdkState.marketServiceUrl, GameDetailEntity.class, callback, "action", "getgamedetail");
	}

	/** Games that have gifts, as a List of GiftBean.GameNameInfo (the reply is a JSON array). */
	public static void requestAllGifts(final HttpCallback callback) {
		// A TypeToken keeps the List's element type, which a plain Class cannot carry.
		final Type type = new TypeToken<List<GiftBean.GameNameInfo>>() {
		}.getType();
		market(XYSdkState.marketServiceUrl, type, callback, "action", "getallgifts");
	}

	/** Gifts the user has taken, as a GiftbagEntity. */
	public static void requestUserGifts(final HttpCallback callback) {
		market(XYSdkState.marketServiceUrl, GiftbagEntity.class, callback, "action", "getusergifts");
	}

	/** Gift details of the named game, as GiftDetails. */
	public static void requestGiftDetail(final String gameName, final HttpCallback callback) {
		market(XYSdkState.marketServiceUrl, GiftDetails.class, callback, "action", "getgiftdetail", "gamename", gameName);
	}

	/** Takes the named gift of the named game for the user, as a GiftResultCode (no code when none was given). */
	public static void requestGiftCode(final String gameName, final String giftName, final HttpCallback callback) {
		market(XYSdkState.marketServiceUrl, GiftResultCode.class, callback, "action", "getgiftcode", "gamename", gameName, "giftname", giftName);
	}

	/* ---------------- other ---------------- */

	/** Called once the SDK init has succeeded. */
	public static void onInitFinished() {
		XYSdkState.initDone = true;
	}

	/** Adds every EditText inside group, at any depth, to list. */
	public static void collectEditTexts(final ViewGroup group, final List<EditText> list) {
		// Nested groups are walked depth-first, so the list follows child order.
		for (int i = 0; i < group.getChildCount(); i++) {
			final View child = group.getChildAt(i);
			if (child instanceof EditText) {
				list.add((EditText) child);
			} else if (child instanceof ViewGroup) {
				collectEditTexts((ViewGroup) child, list);
			}
		}
	}

	/* ---------------- shared request shapes ---------------- */

	private static void start(final Runnable task) {
		// Each request runs on its own new thread, so replies arrive off the UI thread and are
		// passed back through the Handler or callback.
		new Thread(task).start();
	}

	/**
	 * JSON body of a signed request: appid, channel, clientversion, hostchannel, password, username
	 * and the given name/value pairs, in key order, plus the sign over all of them.
	 */
	private static String signedBody(final String... pairs) {
		// TreeMap keeps the keys sorted, so the sign sees the same order whatever order the pairs
		// come in. A pair that reuses a default key, such as username, replaces the default.
		final Map<String, String> body = new TreeMap<String, String>();
		body.put("appid", XYSdkState.gameParamInfo.getAppid());
		body.put("channel", XYSdkState.channel);
		body.put("clientversion", "511");
		body.put("hostchannel", XYSdkState.hostChannel);
		body.put("password", XYSdkState.getSavedPassword());
		body.put("username", XYSdkState.username);
		// pairs alternate name and value. An odd count throws out of bounds, and every caller's
		// catch reports that as a failure.
		for (int i = 0; i < pairs.length; i += 2) {
			body.put(pairs[i], pairs[i + 1]);
		}
		// The sign covers every field, clientversion included. sign is added afterwards, so it is
		// not part of its own input.
		final List<Param> params = new ArrayList<Param>();
		for (final Map.Entry<String, String> entry : body.entrySet()) {
			params.add(new NameValuePair(entry.getKey(), entry.getValue()));
		}
		body.put("sign", AppUtils.buildSignedQuery(params, XYSdkState.gameParamInfo.getAppsecret()));
		return new Gson().toJson(body);
	}

	private static void post(final Handler handler, final String url, final int okWhat, final int rcWhat, final String... pairs) {
		// alsoOkRc 0 adds nothing, since rc 0 already passes.
		post(handler, url, okWhat, rcWhat, 0, pairs);
	}

	/**
	 * Posts the signed request to url on a new thread: okWhat with the reply when rc is 0 or
	 * alsoOkRc, rcWhat on another rc, 3001 when nothing came back or the request failed.
	 */
	private static void post(final Handler handler, final String url, final int okWhat, final int rcWhat, final int alsoOkRc,
			final String... pairs) {
		start(new Runnable() {
			@Override
			public void run() {
				try {
					final String response = NetworkHelper.postWithFallback(new URI(url), signedBody(pairs));
					if (response == null || response.equals("")) {
						handler.sendEmptyMessage(3001);
						return;
					}
					// optInt gives 0 when rc is missing, so a reply without rc counts as success
					// here.
					final int rc = new JSONObject(response).optInt("rc");
					// Any rc other than 0 and alsoOkRc sends rcWhat without the reply.
					if (rc != 0 && rc != alsoOkRc) {
						handler.sendEmptyMessage(rcWhat);
						return;
					}
					handler.sendMessage(handler.obtainMessage(okWhat, response));
				} catch (final Exception e) {
					handler.sendEmptyMessage(3001);
				}
			}
		});
	}

	/** Posts the signed request to url on a new thread; the reply is not reported. */
	private static void send(final String url, final String... pairs) {
		start(new Runnable() {
			@Override
			public void run() {
				try {
					NetworkHelper.postWithFallback(new URI(url), signedBody(pairs));
				} catch (final Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Posts an account action as a form to accountUrl, like the phone tasks: the sign covers every
	 * field but clientversion. Reports 0 with the reply, -4 on rc -4, -100 on another rc, 404 when
	 * nothing came back or the request failed.
	 */
	private static void postAction(final Handler handler, final String... pairs) {
		start(new Runnable() {
			@Override
			public void run() {
				try {
					// Unlike signedBody, password and username come only from the pairs.
					final Map<String, String> fields = new TreeMap<String, String>();
					fields.put("appid", XYSdkState.gameParamInfo.getAppid());
					fields.put("channel", XYSdkState.channel);
					fields.put("hostchannel", XYSdkState.hostChannel);
					for (int i = 0; i < pairs.length; i += 2) {
						fields.put(pairs[i], pairs[i + 1]);
					}
					final List<Param> params = new ArrayList<Param>();
					for (final Map.Entry<String, String> entry : fields.entrySet()) {
						params.add(new NameValuePair(entry.getKey(), entry.getValue()));
					}
					// The sign is computed over the sorted fields before clientversion is added,
					// so clientversion is sent but not signed.
					params.add(new NameValuePair("sign", AppUtils.buildSignedQuery(params, XYSdkState.gameParamInfo.getAppsecret())));
					params.add(new NameValuePair("clientversion", "511"));
					// The fields go as a form, not JSON like the other helpers.
					final String response = NetworkHelper.postFormWithFallback(new URI(XYSdkState.accountUrl), params);
					if (response == null || response.equals("")) {
						handler.sendEmptyMessage(404);
						return;
					}
					// getInt throws when rc is missing, so here a reply without rc ends as 404,
					// not success.
					final int rc = new JSONObject(response).getInt("rc");
					if (rc == 0) {
						handler.sendMessage(handler.obtainMessage(0, response));
					} else if (rc == -4) {
						handler.sendEmptyMessage(-4);
					} else {
						handler.sendEmptyMessage(-100);
					}
				} catch (final Exception e) {
					handler.sendEmptyMessage(404);
				}
			}
		});
	}

	/**
	 * Posts the signed request as JSON to a market url on a new thread; the raw reply goes to
	 * callback.onSuccess, or onFailure when nothing came back.
	 */
	private static void market(final String url, final Callback callback, final String... pairs) {
		start(new Runnable() {
			@Override
			public void run() {
				String response;
				try {
					response = NetworkHelper.postJson(url, signedBody(pairs));
				} catch (final Exception e) {
					// Any exception becomes an empty reply, so the callback still hears exactly
					// once.
					response = "";
				}
				// Exactly one of onSuccess or onFailure is called per request. The failure text is
				// a fixed network-failure message, not the exception.
				if (response == null || response.equals("")) {
					callback.onFailure("网络连接失败");
				} else {
					callback.onSuccess(response);
				}
			}
		});
	}

	/** As above, with the reply parsed by Gson into type for an HttpCallback (404 on failure). */
	private static void market(final String url, final Type type, final HttpCallback callback, final String... pairs) {
		market(url, new Callback() {
			@Override
			public void onSuccess(final String responseBody) {
				final Object result;
				try {
					// A body that does not fit the expected JSON shape is reported as 404 with the
					// raw body instead of being thrown.
					result = new Gson().fromJson(responseBody, type);
				} catch (final RuntimeException e) {
					callback.onFailure(404, responseBody);
					return;
				}
				// This call sits outside the try, so an exception from the caller's own handler is
				// not reported as a parse failure.
				callback.onSuccess(result);
			}

			@Override
			public void onFailure(final String errorMsg) {
				callback.onFailure(404, errorMsg);
			}
		}, pairs);
	}
}
