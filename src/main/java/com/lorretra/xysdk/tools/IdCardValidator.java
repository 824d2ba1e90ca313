/*
 * Accepts an identity number of 15 or 18 characters that passes all of these checks: digits only,
 * except that the last may be X; a two-digit prefix found among the PROVINCE_NAMES keys; a birth
 * year from 1900 to the current year; a month from 1 to 12; a day from 1 to 31. An 18-character
 * number must also match a weighted checksum of its first 17 digits. Only key membership of the
 * region map is used.
 */
package com.lorretra.xysdk.tools;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public final class IdCardValidator
{
  static final Map<Integer, String> PROVINCE_NAMES = new HashMap();
  /**
   * Indexed by the weighted sum modulo 11: a sum of 45 gives 45 % 11 = 1, which selects '0'.
   */
  static final int[] CHECK_CODES = {49 /*'1'*/, 48 /*'0'*/, 88 /*'X'*/, 57 /*'9'*/, 56 /*'8'*/, 55 /*'7'*/, 54 /*'6'*/, 53 /*'5'*/, 52 /*'4'*/, 51 /*'3'*/, 50 /*'2'*/ };
  /**
   * One weight for each digit position 0 to 16.
   */
  static final int[] WEIGHTS = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };

  static
  {
    PROVINCE_NAMES.put(Integer.valueOf(11), "北京");
    PROVINCE_NAMES.put(Integer.valueOf(12), "天津");
    PROVINCE_NAMES.put(Integer.valueOf(13), "河北");
    PROVINCE_NAMES.put(Integer.valueOf(14), "山西");
    PROVINCE_NAMES.put(Integer.valueOf(15), "内蒙古");
    PROVINCE_NAMES.put(Integer.valueOf(21), "辽宁");
    PROVINCE_NAMES.put(Integer.valueOf(22), "吉林");
    PROVINCE_NAMES.put(Integer.valueOf(23), "黑龙江");
    PROVINCE_NAMES.put(Integer.valueOf(31), "上海");
    PROVINCE_NAMES.put(Integer.valueOf(32), "江苏");
    PROVINCE_NAMES.put(Integer.valueOf(33), "浙江");
    PROVINCE_NAMES.put(Integer.valueOf(34), "安徽");
    PROVINCE_NAMES.put(Integer.valueOf(35), "福建");
    PROVINCE_NAMES.put(Integer.valueOf(36), "江西");
    PROVINCE_NAMES.put(Integer.valueOf(37), "山东");
    PROVINCE_NAMES.put(Integer.valueOf(41), "河南");
    PROVINCE_NAMES.put(Integer.valueOf(42), "湖北");
    PROVINCE_NAMES.put(Integer.valueOf(43), "湖南");
    PROVINCE_NAMES.put(Integer.valueOf(44), "广东");
    PROVINCE_NAMES.put(Integer.valueOf(45), "广西");
    PROVINCE_NAMES.put(Integer.valueOf(46), "海南");
    PROVINCE_NAMES.put(Integer.valueOf(50), "重庆");
    PROVINCE_NAMES.put(Integer.valueOf(51), "四川");
    PROVINCE_NAMES.put(Integer.valueOf(52), "贵州");
    PROVINCE_NAMES.put(Integer.valueOf(53), "云南");
    PROVINCE_NAMES.put(Integer.valueOf(54), "西藏");
    PROVINCE_NAMES.put(Integer.valueOf(61), "陕西");
    PROVINCE_NAMES.put(Integer.valueOf(62), "甘肃");
    PROVINCE_NAMES.put(Integer.valueOf(63), "青海");
    PROVINCE_NAMES.put(Integer.valueOf(64), "宁夏");
    PROVINCE_NAMES.put(Integer.valueOf(65), "新疆");
    PROVINCE_NAMES.put(Integer.valueOf(71), "台湾");
    PROVINCE_NAMES.put(Integer.valueOf(81), "香港");
    PROVINCE_NAMES.put(Integer.valueOf(82), "澳门");
    PROVINCE_NAMES.put(Integer.valueOf(91), "外国");
  }

  public static boolean isValidIdCard(String id)
  {
      if (id == null || !(id.length() == 15 || id.length() == 18)) {
          return false;
      }
      // Upper-casing lets a lowercase x pass as the final character; the later substrings read the
      // original string at positions that hold only digits.
      char[] chars = id.toUpperCase().toCharArray();
      int sum = 0;
      for (int i = 0; i < chars.length; i++) {
          // A trailing X ends the scan; an X anywhere else fails the digit test below.
          if ((i == chars.length - 1) && (chars[i] == 'X')) {
              break;
          }
          if ((chars[i] < '0') || (chars[i] > '9'))
              return false;
          // The last character is left out of the sum because it is the check character; for 15
          // characters the sum is never consulted.
          if (i < -1 + chars.length) {
              sum += (0 + (chars[i] - '0') * WEIGHTS[i]);
          }
      }
      // Every character before the last was checked as a digit, so parsing the two-character
      // prefix cannot throw.
      if (!PROVINCE_NAMES.containsKey(
              Integer.valueOf(id.substring(0, 2)))) {
          return false;
      }
      int year = 0;
      if (id.length() == 15) {
          // A 15-digit number holds the birth year's last two digits, all of the 1900s.
          year = Integer.parseInt("19" + id.substring(6, 8));
      }
      else {
          // In the 18-character layout the year is at 6 to 9, the month at 10 to 11 and the day at
          // 12 to 13; the 15-character layout shifts month and day two places left.
          year = Integer.parseInt(id.substring(6, 10));
      }
      if (year < 1900 || year > Calendar.getInstance().get(Calendar.YEAR)) {
          return false;
      }

      int month = 0;
      if (id.length() == 15) {
          month = Integer.parseInt(id.substring(8, 10));
      }
      else {
          month = Integer.parseInt(id.substring(10, 12));
      }
      if (month <= 0 || month > 12) {
          return false;
      }
      int day = 0;
      if (id.length() == 15) {
          day = Integer.parseInt(id.substring(10, 12));
      }
      else {
          day = Integer.parseInt(id.substring(12, 14));
      }
      if (day <= 0 || day > 31) {
          return false;
      }
      // A 15-character number has no check character, so it passes once the date checks hold.
      if (id.length() == 15) {
          return true;
      }
      char check = chars[(chars.length - 1)];
      if (check == CHECK_CODES[(sum % 11)]) {
          return true;
      } else {
          return false;
      }
  }
}
