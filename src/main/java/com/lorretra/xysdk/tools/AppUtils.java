/*
 * Static helpers for the SDK: reading the install channel from the APK's own zip entries or from
 * system properties, signing request parameters with an MD5 hex digest, storing the name and
 * password list as XML at XYSdkState.backupFilePath, launching the package installer for a
 * downloaded APK, and simple device and network checks. The system-property readers reach
 * android.os.SystemProperties through reflection and fall back to defaults when a value fails a
 * character check. The channel read from the APK is kept in a static field, so only the first
 * getChannel call scans the archive. loadUsers reads back what saveUsers writes, through
 * XmlUserParser.
 */
package com.lorretra.xysdk.tools;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.util.Xml;

import com.lorretra.xysdk.core.XYSdkState;
import com.lorretra.xysdk.view.common.XmlInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.xmlpull.v1.XmlSerializer;

public final class AppUtils {
    /**
     * Cached result of getChannel; null until the first call, and never null afterwards because a
     * default is filled in.
     */
    private static String channel;

    // 获取渠道号
    // Get channel ID
    public static String getChannel(Context context) {
        // 缓存
        // cache
        if (channel != null) {
            return channel;
        }
        // 从apk包中获取
        // Access from APK Package
        String sourceDir = context.getApplicationInfo().sourceDir;
        ZipFile zipfile = null;
        try {
            zipfile = new ZipFile(sourceDir);
            Enumeration<?> entries = zipfile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = ((ZipEntry) entries.nextElement());
                String entryName = entry.getName();
                // The first entry whose name contains the prefix wins, and the rest of its name
                // becomes the channel, e.g. META-INF/channel_abc gives abc.
                if (entryName.contains("META-INF/channel_")) {
                    channel = entryName.replace("META-INF/channel_", "");
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The archive is closed whether or not the scan threw.
            try {
                if (zipfile != null) {
                    zipfile.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Covers no matching entry, an unreadable archive, and an entry named exactly as the
        // prefix, which leaves an empty string.
        if (channel == null || channel.length() <= 0) {
            channel = "7c8a454a"; // default
        }
        return channel;
    }

    /**
     * Reads a system property by reflection, with dev as the value for an unset property. A value
     * holding anything but ASCII letters, digits, ':' or '-' is replaced by dev, e.g. x86_64
     * contains '_' and so yields dev. If reflection throws, the result is the empty string, not
     * dev.
     */
    public static String getSystemProperty(String key, String dev) {
        String value = "";
        String defaultValue = dev;
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class, String.class);
            value = (String) (get.invoke(c, key, defaultValue));
            if (!value.matches("([A-Z]|[a-z]|[0-9]|[:]|[-]){0,}")) {
                value = defaultValue;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Joins the parameters in list order as name=value pairs separated by '&', appends securitykey
     * with no separator, and returns the MD5 hex of that string; e.g. a=1 and b=2 with key K hash
     * "a=1&b=2K". Both sides must list the parameters in the same order, and an empty list hashes
     * the key alone.
     */
    public static String buildSignedQuery(List<Param> paramlist, String securitykey) {
        String query = "";
        for (int i = 0; i < paramlist.size(); i++) {
            if (query != "") {
                query += "&";
            }
            query += paramlist.get(i).getName() + "=" + paramlist.get(i).getValue();
        }
        query += securitykey;
        return md5(query);
    }

    // 用户数据相关操作开始（用户名和密码）
    // Start user data operation (user name and password)
    // 读取用户
    // Read users
    public static List<XmlInfo> loadUsers() {
        // The list is replaced only after a complete parse, so a missing file or a parse error
        // gives an empty list rather than a partial one.
        List<XmlInfo> users = new ArrayList<>();
        if (userFileExists()) {
            try (FileInputStream fis = new FileInputStream(XYSdkState.backupFilePath)) {
                XmlUserParser userService = new XmlUserParser();
                users = userService.parseUsers(fis);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return users;
    }

    /**
     * Starts the system installer for the APK at downloadPath. From API 24 a file Uri cannot be
     * handed to another app, so the Uri comes from a FileProvider whose authority is the package
     * name plus ".fileprovider", with temporary read permission granted; older versions use a
     * plain file Uri. NEW_TASK lets a non-Activity context start the installer.
     */
    public static void installApk(Context context, String downloadPath) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.putExtra(Intent.EXTRA_RETURN_RESULT, true);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        File file = new File(downloadPath);
        Uri uri;
        if (Build.VERSION.SDK_INT >= 24) { // 判断版本大于等于7.0
            // 生成文件对应的uri
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
            // 给目标应用一个临时的授权
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            // 如果sdk版本小于7.0，就可以根据正常方式生成uri
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    /**
     * Renames the file to a sibling named by the current time in milliseconds and deletes that; if
     * the rename or that delete fails, it requests garbage collection and deletes the original
     * path. Directories and missing paths are ignored.
     */
    public static void deleteFile(File file) {
        if (file.isFile()) {
            boolean isDeleted = false;
            if (file != null) {
                File newPath = new File(file.getParent() + File.separator + System.currentTimeMillis());
                file.renameTo(newPath);
                isDeleted = newPath.delete();
            }
            if (!isDeleted) {
                System.gc();
                file.delete();
            }
        }
    }

    /**
     * 写入用户
     */
    public static void saveUsers(File file, List<XmlInfo> users) throws Exception {
        // Overwrites file with a users element holding one user per entry, with name and password
        // children, in list order; this is the layout XmlUserParser reads back. Serializer errors
        // propagate to the caller.
        FileOutputStream out = new FileOutputStream(file);
        XmlSerializer seral = Xml.newSerializer();
        seral.setOutput(out, "utf-8");
        seral.startDocument("utf-8", true);
        seral.startTag(null, "users");

        for (XmlInfo info : users) {
            seral.startTag(null, "user");
            seral.startTag(null, "name");
            seral.text(info.getName());
            seral.endTag(null, "name");

            seral.startTag(null, "password");
            seral.text(info.getPassword());
            seral.endTag(null, "password");
            seral.endTag(null, "user");
        }

        seral.endTag(null, "users");
        seral.endDocument();
        out.flush();
        out.close();
    }

    public static boolean isPhoneNumber(String phoneNumber) {
        // The whole string must be exactly 11 digits starting with 1, e.g. 12345678901 passes and
        // the 10-digit 1234567890 fails.
        Pattern p = Pattern.compile("1[0-9]{10}");
        if (p.matcher(phoneNumber).matches()) {
            return true;
        }

        return false;
    }

    /**
     * Returns "12" only when the CPU ABI property is exactly x86 and that virtio node exists under
     * /sys, otherwise "123"; a failed property read yields "" or "01", which never equals x86.
     */
    public static String getEmulatorCode() {
        String abi = getSystemProperty("ro.product.cpu.abi", "01");
        File file = new File("/sys/devices/pci0000:00/0000:00:03.0/virtio0");
        String result;
        if (abi.equals("x86") && file.exists()) {
            result = "12";
        } else {
            result = "123";
        }
        return result;
    }

    /**
     * Hex-encodes the MD5 of the UTF-8 bytes with two lowercase digits per byte, padding values
     * below 16 with a leading zero, e.g. 0x0A becomes 0a, so the 16-byte digest gives 32
     * characters.
     */
    public final static String md5(String data) {
        MessageDigest messagedigest = null;
        try {
            messagedigest = MessageDigest.getInstance("MD5");
            messagedigest.reset();
            messagedigest.update(data.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        byte[] byteArray = messagedigest.digest();
        StringBuffer stringbuffer = new StringBuffer();
        for (int i = 0; i < byteArray.length; i++) {
            if (Integer.toHexString(0xFF & byteArray[i]).length() == 1)
                stringbuffer.append("0").append(Integer.toHexString(0xFF & byteArray[i]));
            else
                stringbuffer.append(Integer.toHexString(0xFF & byteArray[i]));
        }
        return stringbuffer.toString();
    }

    /**
     * True when the manifest marks the app debuggable.
     */
    public static boolean isDebuggable(Context context) {
        boolean debuggable = false;
        try {
            ApplicationInfo appinfo = context.getApplicationInfo();
            debuggable = (0 != (appinfo.flags & ApplicationInfo.FLAG_DEBUGGABLE));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return debuggable;
    }

    /**
     * Tries lorretra.channel, then ro.channel, returning the first value made only of letters,
     * digits and ':'; unlike getSystemProperty, '-' is rejected here. An unset property returns
     * the default, which passes the check, so ro.channel is read only when lorretra.channel holds
     * other characters. If reflection throws, the result is the empty string.
     */
    public static String getChannelName() {
        String defaultValue = "7c8a454b";
        String value = "";
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class, String.class);

            defaultValue = "7c8a454b";
            value = (String) (get.invoke(c, "lorretra.channel", defaultValue));
            if (value.matches("([A-Z]|[a-z]|[0-9]|[:]){0,}")) {
                return value;
            }

            defaultValue = "7c8a454b";
            value = (String) (get.invoke(c, "ro.channel", defaultValue));
            if (value.matches("([A-Z]|[a-z]|[0-9]|[:]){0,}")) {
                return value;
            }

            return defaultValue;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Falls back to ro.version when lorretra.memu_version is unset or literally "0"; gives "0"
     * when neither is set and "" if reflection throws.
     */
    public static String getMemuVersion() {
        String version = "";
        String defaultV = "0";
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class, String.class);
            version = (String) (get.invoke(c, "lorretra.memu_version", defaultV));
            if ("0".equals(version)) {
                version = (String) (get.invoke(c, "ro.version", defaultV));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return version;
    }

    /**
     * A ConnectivityManager needs a context, so without a current activity in XYSdkState the
     * answer is false. Returns true if any network reports the CONNECTED state.
     */
    public static boolean isNetworkConnected() {
        if (XYSdkState.currentActivity == null) {
            return false;
        }
        ConnectivityManager cm =
                (ConnectivityManager) XYSdkState.currentActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo[] info = cm.getAllNetworkInfo();
        if (info != null) {
            for (int index = 0; index < info.length; index++) {
                if (info[index].getState() == NetworkInfo.State.CONNECTED) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    // 判断用户文件是否存在
    private static boolean userFileExists() {
        // A null backupFilePath makes new File throw; that is caught and counted as no file.
        boolean flag;
        try {
            flag = (new File(XYSdkState.backupFilePath)).exists();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        if (!flag) {
            return false;
        }
        return true;
    }

}
