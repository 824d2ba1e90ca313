/*
 * Sends SDK usage events (login, detail and click) to the stats service. Each report builds a flat
 * string map with action postacsdkmanagementop and an op name, turns it into JSON with Gson, and
 * posts it through PostTask on a new thread, so callers return at once and delivery errors never
 * reach them.
 */
package com.lorretra.xysdk.tools;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public final class DeviceInfoReporter {
    private static String macAddress = "01:23:45:67:89:ab";

    private static String imsi = "-1";

    private static String imei = "-1";

    private static String secondaryMacAddress = "01:23:45:67:89:ab";

    private static String simSerial = "-1";

    private static String androidId = "-1";

    private static String deviceFlags = "511";

    private static String cpuCount = "-1";

    private static String batteryLevel = "-1";

    public static void reportLogin(String type) {
        Map<String, String> map = new HashMap();
        map.put("action", "postacsdkmanagementop");
        map.put("op", "login");
        map.put("type", type);
        postInBackground((new Gson()).toJson(map));
    }

    public static void reportDetail(String type, String module) {
        Map<String, String> map = new HashMap();
        map.put("action", "postacsdkmanagementop");
        map.put("op", "detail");
        map.put("type", type);
        map.put("module", module);
        postInBackground((new Gson()).toJson(map));
    }

    public static void reportClick(String module, String resourceType, String position) {
        Map<String, String> map = new HashMap();
        map.put("action", "postacsdkmanagementop");
        map.put("op", "click");
        map.put("module", module);
        // An empty resourceType or position is sent as "-1".
        map.put("resourceType", "".equals(resourceType) ? "-1" : resourceType);
        map.put("position", "".equals(position) ? "-1" : position);
        postInBackground((new Gson()).toJson(map));
    }

    /**
     * One thread per event with nothing ordering them, so events may arrive in a different order
     * than they were reported.
     */
    private static void postInBackground(String json) {
        (new Thread(new PostTask(json))).start();
    }
}
