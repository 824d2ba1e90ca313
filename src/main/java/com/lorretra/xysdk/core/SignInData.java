/*
 * Static cache, shared by the whole process, of the user's account, sign-in, task, level, rebate
 * and recharge data. The parse methods copy fields out of server JSON replies. The missing and
 * refresh checks compare those fields against their unloaded sentinels (-1, null, empty lists) and
 * the stale flags to decide whether a reload is needed, and reset() restores the sentinels. The
 * order of calls matters: parseTasks must run before the two attendance lookups, and
 * parseAttendance before countSignedDays and the sign-in handlers, because these read tasks,
 * attendanceList and currentDay without a null check. onSignIn and onReSignIn work out reward
 * deltas against the cached points and experience before overwriting them.
 */
package com.lorretra.xysdk.core;

import android.app.Activity;

import com.lorretra.xysdk.tools.AttendanceDay;
import com.lorretra.xysdk.tools.LevelEntry;
import com.lorretra.xysdk.tools.RechargeRecord;
import com.lorretra.xysdk.view.CouponsDialog;
import com.lorretra.xysdk.view.common.LayoutHelper;
import com.lorretra.xysdk.view.common.ToastHelper;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class SignInData {

	public static String activityUrl;
	public static String activityTitle;
	public static String activityDescription;
	/**
	 * Every int field here starting at -1 uses that value to mean not loaded yet; the missing
	 * checks and reset() rely on it.
	 */
	public static int xyMoney = -1;
	public static int points = -1;
	public static int experience = -1;
	public static int lastYearPoints = -1;
	public static int pointsOverdueDate = -1;
	public static String level;
	/**
	 * Each row holds four strings in the order category, points, experience, continuousday, as
	 * built by parseTasks.
	 */
	public static ArrayList<String[]> tasks;
	public static ArrayList<AttendanceDay> attendanceList;
	public static ArrayList<LevelEntry> levelList;
	/**
	 * 1-based position of today inside attendanceList; the code reads it as
	 * attendanceList.get(currentDay - 1).
	 */
	public static int currentDay = -1;
	/**
	 * Device date, as yyyy-MM-dd, on which attendanceList was last parsed.
	 */
	public static String todayDate;
	/**
	 * One costxyb value per retroactive sign-in entry, in reply order.
	 */
	public static int[] retroactiveXybs;
	public static String validityTime;
	public static int ratio = -1;
	public static String rebateType;
	public static int maxRebate = -1;
	public static ArrayList<Map<String, String>> stageRebates;
	public static int privilegeUsed = -1;
	public static int monthRechargeRebate = -1;
	public static int rechargeTotal = -1;
	public static ArrayList<Map<String, String>> rechargeRecords;
	public static int rebateAmount = -1;
	public static String rebateEndDate;
	public static String rebateCategory;
	public static int giftCount = -1;
	public static int redeemCount = -1;
	// flags that force the matching cached data to be reloaded
	public static boolean userInfoStale = true;
	public static boolean signInStale = true;
	public static boolean taskStale = true;
	public static boolean rechargeStale = true;
	public static boolean rebateStale = true;
	public static boolean retroStale = true;
	public static int ticketIndex;

	/**
	 * In this class the stale flags are only ever set to true (at start and in reset()), so this
	 * stays true until some caller clears userInfoStale.
	 */
	public static boolean isUserInfoMissing() {
		return xyMoney < 0 || points < 0 || experience < 0
				|| level == null || userInfoStale;
	}

	/**
	 * Because parseLevelInfo reads with optInt, a reply without monthrechargerebate stores 0,
	 * which no longer counts as missing.
	 */
	public static boolean isLevelInfoMissing() {
		return experience < 0 || level == null || monthRechargeRebate == -1;
	}

	/**
	 * parseActivity stores optString results, so an activity object without a url leaves an empty
	 * string and still counts as missing.
	 */
	public static boolean isActivityMissing() {
		return activityUrl == null || activityUrl.length() == 0
				|| activityUrl.length() == 0;
	}

	public static boolean isRatioMissing() {
		return validityTime == null || ratio < 0;
	}

	public static boolean isRebateMissing() {
		return rebateType == null || privilegeUsed < 0;
	}

	/**
	 * parseRecordsLegacy always adds its summary row first, so after it succeeds the list has at
	 * least one entry.
	 */
	public static boolean isRecordMissing() {
		return rechargeRecords == null || rechargeRecords.size() == 0
				|| rechargeStale || rechargeTotal < 0;
	}

	public static boolean isRetroactiveMissing() {
		return retroactiveXybs == null;
	}

	public static boolean isLevelListMissing() {
		return levelList == null || levelList.size() == 0;
	}

	public static boolean isGiftCountUnset() {
		return giftCount < 0;
	}

	// the attendance list is reloaded once the date changes
	public static boolean needsSignInRefresh() {
		// The date is written in yyyy-MM-dd form, so a plain string comparison with todayDate
		// detects a change of day. todayDate is only read once attendanceList is non-empty, and
		// parseAttendance sets both together.
		String nowDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		return attendanceList == null || attendanceList.size() == 0
				|| signInStale || todayDate.compareTo(nowDate) != 0;
	}

	/**
	 * optInt and optString return 0 and "" for absent keys, so any reply, even one missing keys,
	 * clears the sentinels that isUserInfoMissing checks.
	 */
	public static void parseUserInfo(final JSONObject resp) {
		xyMoney = resp.optInt("xymoney");
		level = resp.optString("level");
		points = resp.optInt("points");
		experience = resp.optInt("experience");
		lastYearPoints = resp.optInt("lastyearpoints");
		pointsOverdueDate = resp.optInt("points_overdue_date");
	}

	/**
	 * If the reply has no levelinfo object, the catch leaves level, experience and
	 * monthRechargeRebate unchanged.
	 */
	public static void parseLevelInfo(final JSONObject resp) {
		try {
			final JSONObject obj = resp.getJSONObject("levelinfo");
			level = obj.optString("level");
			experience = obj.optInt("experience");
			monthRechargeRebate = obj.optInt("monthrechargerebate");
		} catch (final JSONException ignored) {
		}
	}

	public static void parseXybRatio(final JSONObject resp) {
		ratio = resp.optInt("ratio");
		validityTime = resp.optString("validitytime");
	}

	/**
	 * Only the random and stage types fill extra fields; any other type leaves maxRebate and
	 * stageRebates unchanged. stageRebates is replaced only after the rebates array is found, and
	 * its bounds and ratio stay as strings.
	 */
	public static void parseRebateInfo(final JSONObject resp) {
		privilegeUsed = resp.optInt("privilegeused");
		rebateType = resp.optString("rebatetype");
		if ("random".equals(rebateType)) {
			maxRebate = resp.optInt("maxrebate");
			return;
		}
		if ("stage".equals(rebateType)) {
			try {
				final JSONArray rebates = resp.getJSONArray("rebates");
				stageRebates = new ArrayList<>();
				for (int i = 0; i < rebates.length(); i++) {
					final JSONObject rebateObj = (JSONObject) rebates.opt(i);
					final Map<String, String> rebateData = new HashMap<>();
					rebateData.put("minmoney", rebateObj.optString("minmoney"));
					rebateData.put("maxmoney", rebateObj.optString("maxmoney"));
					rebateData.put("rebateratio", rebateObj.optString("rebateratio"));
					stageRebates.add(rebateData);
				}
			} catch (final JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * A reply without an activity object keeps the previously parsed url, title and description.
	 */
	public static void parseActivity(final JSONObject resp) {
		JSONObject obj = null;
		try {
			obj = resp.getJSONObject("activity");
		} catch (final JSONException ignored) {

		}
		if (obj == null) {
			return;
		}
		activityUrl = obj.optString("url");
		activityTitle = obj.optString("title");
		activityDescription = obj.optString("description");
	}

	/**
	 * Only the first rebate entry is read, while the category comes from the top level of the
	 * reply. A NumberFormatException from an empty or non-numeric enddate is not a JSONException,
	 * so it is not caught here and reaches the caller.
	 */
	public static void parseRebates(final JSONObject resp) {
		try {
			final JSONArray rebates = resp.getJSONArray("rebates");
			if (rebates.length() <= 0) {
				return;
			}
			final JSONObject rebate = (JSONObject) rebates.get(0);
			final String endDateStr = rebate.optString("enddate");
			if ("-1".equals(endDateStr)) {
				rebateEndDate = "";
			} else {
				// enddate is in epoch seconds. Subtracting one second before converting to
				// milliseconds makes an end at exactly midnight (in the device time zone) show the
				// preceding date, the last day that is still valid.
				final long endDate = Long.parseLong(endDateStr);
				rebateEndDate = new SimpleDateFormat("yyyy-MM-dd")
						.format(new Date((endDate - 1) * 1000));
			}
			rebateAmount = rebate.optInt("amount");
			rebateCategory = resp.optString("category");
			if ("month_recharge_rebate".equals(rebateCategory)) {
				// A month-recharge rebate marks the privilege as used, which overrides the value
				// parseRebateInfo stored.
				privilegeUsed = 1;
			}
		} catch (final JSONException ignored) {
		}
	}

	public static void parseRecordsLegacy(final JSONObject resp) {
		// The list is replaced before parsing, so a JSON error part-way through leaves only the
		// rows added so far.
		rechargeRecords = new ArrayList<>();
		try {
			// The pattern gives at least one integer digit and always two decimals: 5 cents gives
			// "0.05", and 1300 cents gives "13.00".
			final DecimalFormat df = new DecimalFormat("######0.00");
			final int recharge = resp.optInt("recharge");
			final int rebate = resp.optInt("rebate");
			final int token = resp.optInt("token");
			// The total includes token, but the summary row below counts only recharge and rebate.
			// For example, recharge 1250, rebate 50 and token 200 give a total of 1500, while the
			// row shows "13.00".
			rechargeTotal = recharge + rebate + token;
			final Map<String, String> rebateData = new HashMap<>();
			// amounts are sent in cents
			final double baseAmount = rebate + recharge;
			rebateData.put("amount", df.format(baseAmount / 100) + "");
			rebateData.put("enddate", "");
			rebateData.put("fromcategory", "逍遥币（长期有效）");
			rechargeRecords.add(rebateData);
			final JSONArray recorders = resp.getJSONArray("recorders");
			// getInt throws when count is missing, which ends the parse after the summary row and
			// before any per-record rows.
			XYSdkState.xybDetailPageSize = resp.getInt("count");
			for (int i = 0; i < recorders.length(); i++) {
				final JSONObject rechargeObj = (JSONObject) recorders.opt(i);
				final Map<String, String> rechargeData = new HashMap<>();
				final int rechargeToken = rechargeObj.optInt("token");
				final double tokenAmount = rechargeToken;
				final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				// Same conversion as parseRebates: seconds minus one, then milliseconds, so an end
				// at midnight shows the day before.
				final long startJustDate = 1000 * (Long.parseLong(rechargeObj
						.getString("enddate").toString()) - 1);
				final String startDateStr = sdf
						.format(new Date(startJustDate));
				rechargeData.put("fromcategory", "");
				rechargeData.put("enddate", startDateStr);
				rechargeData.put("amount", df.format(tokenAmount / 100));
				rechargeRecords.add(rechargeData);
			}
		} catch (final JSONException ignored) {
		}
	}

	/**
	 * Returns a new list and changes no static field. A JSON error stops at the failing entry and
	 * keeps the entries already built, and a non-numeric createtime throws NumberFormatException
	 * to the caller.
	 */
	public static ArrayList<RechargeRecord> parseRecorders(final JSONObject resp) {
		final ArrayList<RechargeRecord> recorders = new ArrayList<>();
		try {
			final JSONArray recorderList = resp.getJSONArray("recorders");
			for (int i = 0; i < recorderList.length(); ++i) {
				final JSONObject rechargeObj = (JSONObject) recorderList
						.opt(i);
				final RechargeRecord rechargeData = new RechargeRecord();
				rechargeData.setEventId(rechargeObj.optString("eventid"));
				rechargeData.setAppName(rechargeObj.optString("appname"));
				rechargeData.setAmount(rechargeObj.optInt("amount"));
				rechargeData.setXybNo(rechargeObj.optString("xybno"));
				rechargeData.setBillNo(rechargeObj.optString("billno"));
				rechargeData.setBillCategory(rechargeObj.optString("billcategory"));
				final SimpleDateFormat sdf = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				final long createtime = Long.parseLong(rechargeObj.getString(
						"createtime").toString()) * 1000;
				final String startDateStr = sdf
						.format(new Date(createtime));
				rechargeData.setCreateTime(startDateStr);
				// Non-empty subject gives "购买" followed by the subject; otherwise billcategory is
				// used as the description.
				rechargeData
						.setDescription(!"".equals(rechargeObj.optString("subject")) ? "购买"
								+ rechargeObj.optString("subject") : rechargeObj
								.optString("billcategory"));
				recorders.add(rechargeData);
			}
		} catch (final JSONException ignored) {
		}
		return recorders;
	}

	public static void parseGiftCount(final JSONObject resp) {
		giftCount = resp.optInt("count");
	}

	public static void parseRedeemCount(final JSONObject resp) {
		redeemCount = resp.optInt("count");
	}

	public static boolean needsTaskRefresh() {
		return tasks == null || tasks.size() == 0 || taskStale;
	}

	// each task row: category, points, experience, continuous days
	public static void parseTasks(final JSONObject resp) {
		JSONArray taskArray = null;
		try {
			taskArray = resp.getJSONArray("tasks");
		} catch (final JSONException ignored) {
		}
		if (taskArray == null) {
			return;
		}
		tasks = new ArrayList<>();
		for (int i = 0; i < taskArray.length(); i++) {
			final JSONObject obj = (JSONObject) taskArray.opt(i);
			final String[] row = {obj.optString("category"),
					obj.optString("points"), obj.optString("experience"),
					obj.optString("continuousday")};
			tasks.add(row);
		}
	}

	public static void parseLevelList(final JSONObject resp) {
		// Replaced before parsing, so a JSON error leaves the list empty or partly filled, and
		// isLevelListMissing then sees only what was added.
		levelList = new ArrayList<>();
		try {
			final JSONArray levelListArray = resp.getJSONArray("levellist");
			for (int i = 0; i < levelListArray.length(); i++) {
				final JSONObject obj = (JSONObject) levelListArray.opt(i);
				final LevelEntry entry = new LevelEntry();
				// The index is 1-based and counts every entry in reply order.
				entry.setIndex("" + (i + 1));
				entry.setLevel(obj.optString("level"));
				entry.setExperience(obj.optString("experience"));
				entry.setMonthRechargeRebate(obj.optString("monthrechargerebate"));
				entry.setTicketName(obj.optString("ticketname"));
				entry.setTicketCount(obj.optString("ticketcount"));
				levelList.add(entry);
			}
		} catch (final JSONException e) {
			e.printStackTrace();
		}
	}

	// idx 0 reads the points, idx 1 the experience of the index-th attendance task
	public static int getAttendanceValue(final int idx, final int index) {
		if (tasks.size() == 0) {
			return -1;
		}
		int indexCount = 0;
		for (int i = 0; i < tasks.size(); i++) {
			if (tasks.get(i)[0].compareTo("attendance") == 0) {
				if (indexCount++ == index) {
					if (idx != 0 && idx != 1) {
						return -1;
					}
					final String arg = idx == 0 ? tasks.get(i)[1]
							: tasks.get(i)[2];
					return Integer.parseInt(arg);
				}
			}
		}
		return -1;
	}

	// idx 0 reads the points, idx 1 the experience of the full attendance task
	public static int getAllAttendance(final int idx) {
		if (tasks.size() == 0) {
			return -1;
		}
		for (int i = 0; i < tasks.size(); i++) {
			if (tasks.get(i)[0].compareTo("allattendance") == 0) {
				if (idx != 0 && idx != 1) {
					return -1;
				}
				final String arg = idx == 0 ? tasks.get(i)[1]
						: tasks.get(i)[2];
				return Integer.parseInt(arg);
			}
		}
		return -1;
	}

	public static void parseAttendance(final JSONObject resp) {
		// Set even when the array is missing, so it becomes 0 for a reply without current while
		// attendanceList keeps its old value.
		currentDay = resp.optInt("current");
		JSONArray attendance = null;
		try {
			attendance = resp.getJSONArray("attendance");
		} catch (final JSONException ignored) {
		}
		if (attendance == null || attendance.length() <= 0) {
			return;
		}
		// The list and todayDate are replaced only for a non-empty array, which keeps the date
		// check in needsSignInRefresh tied to this parse.
		attendanceList = new ArrayList<>();
		for (int i = 0; i < attendance.length(); i++) {
			final AttendanceDay day = new AttendanceDay();
			final JSONObject obj = attendance.optJSONObject(i);
			day.setDone(obj.optInt("done"));
			day.setTaskDate(obj.optString("taskdate"));
			day.setCategory(obj.optString("category") != null ? obj
					.optString("category") : "null");
			attendanceList.add(day);
		}
		final SimpleDateFormat sdf = new SimpleDateFormat(
				"yyyy-MM-dd");
		todayDate = sdf.format(new Date());
	}

	// today only counts once it has been signed
	public static int countSignedDays() {
		if (attendanceList == null || attendanceList.size() == 0) {
			return 0;
		}
		final int nowDay;

		nowDay = attendanceList.get(currentDay - 1).getDone() == 0 ? currentDay - 1
				: currentDay;
		int signInDays = 0;
		for (int i = 0; i < nowDay; i++) {
			if (attendanceList.get(i).getDone() == 1) {
				signInDays++;
			}
		}
		return signInDays;
	}

	public static void parseRetroactiveXybs(final JSONObject resp) {
		JSONArray retroactiveXybList = null;
		try {
			retroactiveXybList = resp.getJSONArray("retroactivexybs");
		} catch (final JSONException ignored) {
		}
		// A missing or empty array keeps the previous costs rather than clearing them.
		if (retroactiveXybList == null || retroactiveXybList.length() <= 0) {
			return;
		}
		retroactiveXybs = new int[retroactiveXybList.length()];
		for (int i = 0; i < retroactiveXybList.length(); i++) {
			final JSONObject item = retroactiveXybList.optJSONObject(i);
			retroactiveXybs[i] = item.optInt("costxyb");
		}
	}

	/**
	 * day is the 1-based day that was re-signed, taken from the reply. Gains are the new totals
	 * minus the cached ones, so the cache is overwritten only after the toast. If presenttickets
	 * is missing, the JSONException skips all UI and cache updates, and the day stays undone.
	 */
	public static void onReSignIn(final Activity act, final JSONObject ret) {
		final int day  = ret.optInt("day");
		final int points = ret.optInt("points");
		final int experience = ret.optInt("experience");
		final int continuous = ret.optInt("continueawardpoints");
		final int continuousExp = ret.optInt("continueawardexperience");
		final ArrayList<Map<String, String>> ctlist = new ArrayList<>();
		ctlist.clear();
		try {
			final JSONArray ti = ret.getJSONArray("presenttickets");
			for (int i = 0; i < ti.length(); i++) {
				final int count = ti.getJSONObject(i).optInt("count");
				final JSONObject tii = ti.getJSONObject(i).optJSONObject(
						"ticket");
				final Map<String, String> data = new HashMap<>();
				data.put("overamount", tii.optInt("overamount") + "");
				data.put("reduceamount", tii.optInt("reduceamount") + "");
				data.put("category", tii.optString("category"));
				data.put("rate", tii.optInt("rate") + "");
				data.put("name", tii.optString("name"));
				data.put("enddate", tii.optLong("enddate") + "");
				data.put("ticketid", tii.optInt("id") + "");
				// The same map instance is added count times, so the dialog gets one entry per
				// ticket and ticketCount counts each copy.
				for (int j = 0; j < count; j++) {
					ctlist.add(data);
				}
			}
			final int ticketCount = ctlist.size();
			final int creditIncrease = points - SignInData.points;
			final int experienceIncrease = experience - SignInData.experience;
			ToastHelper.showRewardToast(act, "补签到",
					creditIncrease, experienceIncrease, ticketCount);
			if (ctlist.size() > 0) {
				final CouponsDialog dialog = new CouponsDialog(
						act);
				dialog.show();
				dialog.initData(ctlist);
			}
			// The streak reward is shown only when both points and experience are non-zero.
			if (continuous != 0 && continuousExp != 0) {
				LayoutHelper.showContinuousReward(act, continuous,
						continuousExp);
			}
			SignInData.points = points;
			SignInData.experience = experience;
			attendanceList.get(day - 1).setDone(1);
		} catch (final JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same flow as onReSignIn, but it marks today (currentDay) done instead of a day read from the
	 * reply, and it uses a different toast label.
	 */
	public static void onSignIn(final Activity act, final JSONObject ret) {
		try {
			final int points = ret.optInt("points");
			final int experience = ret.optInt("experience");
			final int continuous = ret.optInt("continueawardpoints");
			final int continuousExp = ret.optInt("continueawardexperience");
			final ArrayList<Map<String, String>> ctlist = new ArrayList<>();
			ctlist.clear();
			final JSONArray ti = ret.getJSONArray("presenttickets");
			for (int i = 0; i < ti.length(); i++) {
				final int count = ti.getJSONObject(i).optInt("count");
				final JSONObject tii = ti.getJSONObject(i).optJSONObject(
						"ticket");
				final Map<String, String> data = new HashMap<>();
				data.put("overamount", tii.optInt("overamount") + "");
				data.put("reduceamount", tii.optInt("reduceamount") + "");
				data.put("category", tii.optString("category"));
				data.put("rate", tii.optInt("rate") + "");
				data.put("name", tii.optString("name"));
				data.put("enddate", tii.optLong("enddate") + "");
				data.put("ticketid", tii.optInt("id") + "");
				for (int j = 0; j < count; j++) {
					ctlist.add(data);
				}
			}
			final int ticketCount = ctlist.size();
			final int creditIncrease = points - SignInData.points;
			final int experienceIncrease = experience - SignInData.experience;
			ToastHelper.showRewardToast(act, "今日签到",
					creditIncrease, experienceIncrease, ticketCount);
			if (ctlist.size() > 0) {
				final CouponsDialog dialog = new CouponsDialog(
						act);
				dialog.show();
				dialog.initData(ctlist);
			}
			if (continuous != 0 && continuousExp != 0) {
				LayoutHelper.showContinuousReward(act, continuous,
						continuousExp);
			}
			SignInData.points = points;
			SignInData.experience = experience;
			attendanceList.get(currentDay - 1).setDone(1);
		} catch (final JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Marks every section stale and puts every value back to its sentinel, so each missing or
	 * refresh check reports true again. ticketIndex is left unchanged.
	 */
	public static void reset() {
		userInfoStale = true;
		signInStale = true;
		taskStale = true;
		rechargeStale = true;
		rebateStale = true;
		retroStale = true;

		xyMoney = -1;
		points = -1;
		experience = -1;
		lastYearPoints = -1;
		pointsOverdueDate = -1;
		level = null;
		tasks = null;
		attendanceList = null;
		currentDay = -1;
		todayDate = null;
		activityUrl = null;
		activityTitle = null;
		activityDescription = null;
		levelList = null;
		retroactiveXybs = null;
		validityTime = null;
		ratio = -1;
		rebateType = null;
		maxRebate = -1;
		stageRebates = null;
		privilegeUsed = -1;
		monthRechargeRebate = -1;
		rechargeTotal = -1;
		rechargeRecords = null;
		rebateAmount = -1;
		rebateEndDate = null;
		rebateCategory = null;
		giftCount = -1;
		redeemCount = -1;
	}
}
