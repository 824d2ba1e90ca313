/*
 * Sends HTTP requests and returns response bodies as strings. Every helper except postJson returns
 * "" on failure, and postJson lets IOException through. The two fallback methods return "" when
 * there is no network. Unless XYSdkState.plainTransport is set, they post through postHttps. If
 * the answer is empty, they call swapServerUrls, which rewrites shared endpoint fields in
 * XYSdkState, and retry once against the new base URL with the same last path segment.
 */
package com.lorretra.xysdk.tools;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.security.KeyStore;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import com.lorretra.xysdk.core.XYSdkState;

public final class NetworkHelper {
  private static int lastStatus=0;

  /**
   * Reads 1024-byte chunks until end of stream and decodes them with the platform default charset;
   * on an IOException it returns what was read so far.
   */
  private static String readStream(InputStream input)
  {
    ByteArrayOutputStream output = new ByteArrayOutputStream();
    byte[] buffer = new byte[1024];
    while (true)
    {
      int i;
      try
      {
        i = input.read(buffer);
        if (i == -1)
          return new String(output.toByteArray());
      }
      catch (IOException e)
      {
        e.printStackTrace();
        return new String(output.toByteArray());
      }
      output.write(buffer, 0, i);
    }
  }

  /**
   * GET 请求，按行拼接返回响应内容
   */
  public static String fetch(String url) {
    String result = "";
    BufferedReader reader = null;
    try
    {
      URLConnection connection = new URL(url).openConnection();
      connection.setReadTimeout(5000);
      connection.setConnectTimeout(5000);
      connection.setRequestProperty("accept", "*/*");
      connection.setRequestProperty("connection", "Keep-Alive");
      connection.setRequestProperty("user-agent", "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1; SV1)");
      connection.connect();
      reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
      // Lines are joined with no separator, so a body "a\nb" becomes "ab"; on error the text read
      // so far, or "", is returned.
      while(true){
      String line = reader.readLine();
      if (line == null)
          break;
      result = result + line;
    }
  } catch (Exception e) {
    e.printStackTrace();
} finally {
    if (reader != null)
        try {
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
}
    return result;
}

/**
* 提交json
*/
public static String postJson(String url, String paramsJson) throws SocketException, IOException{
    String resultStr = null;
    MediaType MEDIA_TYPE_JSON = MediaType.parse("application/json; charset=utf-8");
    RequestBody requestBody = RequestBody.create(MEDIA_TYPE_JSON, paramsJson);
    Request request = new Request.Builder().url(url).post(requestBody).build();

    OkHttpClient client = new OkHttpClient.Builder().connectTimeout(10000, TimeUnit.MILLISECONDS).
            readTimeout(10000, TimeUnit.MILLISECONDS).build();
    // The body is returned whatever the status code; connection failures and the 10-second
    // timeouts reach the caller as IOException.
    ResponseBody  res = client.newCall(request).execute().body();
    resultStr = res.string();
    return resultStr;
}
  private static String postForm(String url, List<Param> params)
  {
    String result;
    byte[] body = buildQuery(params, "utf-8").toString().getBytes();
    HttpURLConnection connection = null;
    try {
        connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setReadTimeout(10000);
        connection.setConnectTimeout(10000);
        connection.setDoOutput(true);
        connection.setDoInput(true);
        connection.setRequestMethod("POST");
        connection.setUseCaches(false);
        connection.setInstanceFollowRedirects(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        connection.connect();
        DataOutputStream output = new DataOutputStream(connection.getOutputStream());
        output.write(body);
        output.flush();
        output.close();
        // Only a 200 response yields the body; other codes and exceptions give "".
        if ( connection.getResponseCode() == 200){
          result = readStream(connection.getInputStream());
        }else{
          result = "";
        }
    } catch (Exception e) {
        e.printStackTrace();
        result = "";
    }
    return result;
  }
  
  /**
   * POST 请求，HTTPS 请求失败时切换备用域名重试
   */
  public static String postWithFallback(URI uri, String data){    
    if(!AppUtils.isNetworkConnected()) return "";
    if(XYSdkState.plainTransport == false){
      String url = uri.toString();
      // The path keeps everything from the last slash on, so a URI ending in /pay.php is retried
      // as accountBaseUrl + "/pay.php".
      String path = url.substring(url.lastIndexOf("/"));
    
      byte[] bytes = null;
      String result;
      try {
        bytes = data.getBytes("utf-8");
        result = postHttps(uri, bytes);
        // After the swap, the retry's answer is returned even if it is empty. The swap stays in
        // effect for every later request.
        if (result == null || result.equals(""))
        {
            swapServerUrls();
            result = postHttps(new URI(XYSdkState.accountBaseUrl + path), bytes);
        }
      }catch (UnsupportedEncodingException e) {
          return "";
      } catch (Exception e) {
          // Any other failure, including a malformed retry URI, returns "".
          return "";
      }
      return result;
    }else{
      return postRaw(uri.toString(), data);
    }  
  }

  public static String postFormWithFallback(URI uri, List<Param> params)
  {
    if(!AppUtils.isNetworkConnected()) return "";
    if(XYSdkState.plainTransport == false){
        String url = uri.toString();
        String path = url.substring(url.lastIndexOf("/"));
        byte[] bytes = buildQuery(params, "utf-8").toString().getBytes();
        // postHttps catches its own exceptions and returns "", so inside the try only the retry
        // URI can throw.
        String result = postHttps(uri, bytes);
        try {
            if (result == null || result.equals("")){
                swapServerUrls();
                result = postHttps(new URI(XYSdkState.accountBaseUrl + path), bytes);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        return result;
    }else{
        // Plain transport sends the form over HttpURLConnection with no backup host.
        return postForm(uri.toString(), params);
    }
}

private static String postHttps(URI uri, byte[] body)
  {
    HttpsURLConnection connection = null;
    try{
        URL url = new URL(uri.toString());
        KeyStore keyStore = null;
        keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
        TlsSocketFactory socketFactory = new TlsSocketFactory(keyStore);
        connection = (HttpsURLConnection)url.openConnection();
        connection.setSSLSocketFactory(socketFactory);
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        connection.setDoInput(true);
        connection.setDoOutput(true);
        connection.setRequestMethod("POST");
        connection.setUseCaches(false);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        // Content-Length comes from the byte array, so the body must already be encoded.
        connection.setRequestProperty("Content-Length", String.valueOf(body.length));
        connection.setRequestProperty("Connection", "close");
        NetworkHelper.lastStatus = 0;
        // The write and the wait for a response happen on HttpsPostThread, so this thread can stop
        // waiting. The thread's code stays 0 until the server answers.
        HttpsPostThread postThread = new HttpsPostThread(connection, body);
        postThread.start();
        // 每 300 毫秒检查一次响应码，最多等待约 10 秒
        int i = 10000;
        // Counting down from 10000 in steps of 300 allows at most 34 sleeps, 10.2 seconds.
        while (i > 0 && postThread.getResponseCode() == 0) {
            Thread.sleep(300);
            i -= 300;
        }
        if (postThread.getResponseCode() == 200)
            return readStream(connection.getInputStream());
        // A code still 0 means no answer came in time, so the worker is interrupted. A 0 code and
        // any non-200 code both end in "".
        if (postThread.getResponseCode() == 0)
            postThread.interrupt();
    } catch (Exception e) {
        e.printStackTrace();
    } finally {
        // This runs after the body is read for a 200, because the return value is computed before
        // finally.
        if (connection != null)
            connection.disconnect();
    }
    return "";
}

  private static StringBuffer buildQuery(List<Param> params, String charset)
  {
    // Joins name=value pairs with &, encoding only values: [(a, "1 2"), (b, "x")] gives
    // "a=1+2&b=x".
    int i = 0;
    StringBuffer buffer = new StringBuffer();
    try
    {
      while (true)
      {
        if (i >= params.size())
        {
          // Drops the trailing &. For an empty list, deleting at index -1 throws and the empty
          // catch swallows it, leaving "". A failure partway through leaves the earlier pairs with
          // a trailing &.
          buffer.deleteCharAt(-1 + buffer.length());
          break;
        }
        buffer.append(params.get(i).getName());
        buffer.append("=");
        buffer.append(URLEncoder.encode(params.get(i).getValue(), charset));
        buffer.append("&");
        i++;
      }
    }
    catch (Exception e)
    {
    }
    return buffer;
  }

  /**
   * 备用域名
   */
  public static void swapServerUrls() {
    // Exchanges primary and backup and rebuilds every endpoint field from the new primary, so two
    // calls restore the original URLs.
    String previous = XYSdkState.accountBaseUrl;
    XYSdkState.accountBaseUrl = XYSdkState.accountBackupUrl;
    XYSdkState.accountBackupUrl = previous;
    XYSdkState.accountUrl = XYSdkState.accountBaseUrl + "/account.php?";
    XYSdkState.appAuthUrl = XYSdkState.accountBaseUrl + "/appauth.php?";
    XYSdkState.sendSmsUrl = XYSdkState.accountBaseUrl + "/SendTemplateSMS.php";
    XYSdkState.payUrl = XYSdkState.accountBaseUrl + "/pay.php";
    XYSdkState.payResultUrl = XYSdkState.accountBaseUrl + "/payresult.php?";
    XYSdkState.pointsConvertInfoUrl = XYSdkState.accountBaseUrl + "/pointsconvertinfo.php";
    XYSdkState.accountInfoUrl = XYSdkState.accountBaseUrl + "/getaccountinfo.php";
    XYSdkState.xyPayUrl = XYSdkState.accountBaseUrl + "/xypay.php";
    XYSdkState.xybRechargeUrl = XYSdkState.accountBaseUrl + "/xybrecharge.php";
    XYSdkState.finishTasksUrl = XYSdkState.accountBaseUrl + "/finishtasks.php";
    XYSdkState.attendanceUrl = XYSdkState.accountBaseUrl + "/attendance.php";
    XYSdkState.getAttendanceUrl = XYSdkState.accountBaseUrl + "/getattendance.php";
    XYSdkState.everydayTasksUrl = XYSdkState.accountBaseUrl + "/geteverydaytasks.php";
    XYSdkState.downloadUrl = XYSdkState.accountBaseUrl + "/download.php";
    XYSdkState.retroactiveUrl = XYSdkState.accountBaseUrl + "/retroactive.php";
    XYSdkState.pointsConvertXybUrl = XYSdkState.accountBaseUrl + "/pointsconvertxyb.php";
    XYSdkState.rechargeRebateUrl = XYSdkState.accountBaseUrl + "/getrechargerebate.php";
    XYSdkState.getXybBillUrl = XYSdkState.accountBaseUrl + "/getxybbill.php";
    XYSdkState.activityDescriptionUrl = XYSdkState.accountBaseUrl + "/getactivitydescription.php";
    XYSdkState.levelListUrl = XYSdkState.accountBaseUrl + "/getlevellist.php";
    XYSdkState.levelInfoUrl = XYSdkState.accountBaseUrl + "/getlevelinfo.php";
    XYSdkState.rebateInfoUrl = XYSdkState.accountBaseUrl + "/getrebateinfo.php";
    XYSdkState.tokenListUrl = XYSdkState.accountBaseUrl + "/gettokenlist.php";
    XYSdkState.retroactiveInfoUrl = XYSdkState.accountBaseUrl + "/getretroactiveinfo.php";
  }

  private static String postRaw(String url, String data)
  {
    String result;
    try
    {
      HttpURLConnection connection = (HttpURLConnection)new URL(url).openConnection();
      connection.setReadTimeout(10000);
      connection.setConnectTimeout(10000);
      connection.setDoOutput(true);
      connection.setDoInput(true);
      connection.setRequestMethod("POST");
      connection.setUseCaches(false);
      connection.setInstanceFollowRedirects(true);
      connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
      connection.connect();
      DataOutputStream output = new DataOutputStream(connection.getOutputStream());
      // The data is sent in the platform default charset, while postWithFallback's https path
      // encodes UTF-8.
      output.write(data.getBytes());
      output.flush();
      output.close();
      // As in postForm, the body is returned only for 200; other codes and exceptions give "".
      if (connection.getResponseCode() == 200)
      {
        result = readStream(connection.getInputStream());
        return result;
      }
      return "";
    }
    catch (Exception e)
    {
      e.printStackTrace();
      result = "";
    }
    return result;
  }
}
