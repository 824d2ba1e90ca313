/*
 * Downloads an image with Apache HttpClient and decodes it into a Bitmap, returning null for a
 * non-200 status, a missing body or an error. For https URLs the request goes through the client
 * from HttpClientFactory.create(). As a side effect, the process-wide default HttpsURLConnection
 * hostname verifier is replaced. The response stream is wrapped in SkippingInputStream so that a
 * skip during decoding advances as far as asked unless the stream ends.
 */
package com.lorretra.xysdk.tools;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.conn.ssl.X509HostnameVerifier;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SingleClientConnManager;

public final class HttpBitmapLoader
{
  public static Bitmap loadBitmap(String url)
  {
      HttpClient client = new DefaultHttpClient();
      HttpGet get = new HttpGet(url);
      HttpClient httpsClient;
      if (url.startsWith("https")) {
          X509HostnameVerifier verifier = SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER;
          SchemeRegistry schReg = new SchemeRegistry();
          SSLSocketFactory factory = SSLSocketFactory.getSocketFactory();
          factory.setHostnameVerifier(verifier);
          schReg.register(new Scheme("https", factory, 443));
          new SingleClientConnManager(client.getParams(), schReg);
          httpsClient = HttpClientFactory.create();
          HttpsURLConnection.setDefaultHostnameVerifier(verifier);
      } else {
          httpsClient = null;
      }
      try {
          try {
              HttpResponse response;
              if (httpsClient != null) {
                  response = httpsClient.execute(get);
              } else {
                  response = client.execute(get);
              }
              // Any status other than 200 is logged and yields null; the outer finally still shuts
              // down the plain client's connection manager.
              int i = response.getStatusLine().getStatusCode();
              if (i != 200) {
                  Log.w("ImageGetFromHttp", "Error " + i + " while retrieving bitmap from "
                          + url);
                  return null;
              }
              HttpEntity entity = response.getEntity();
              if (entity != null) {
                  InputStream inputStream = null;
                  try {
                      inputStream = entity.getContent();
                      SkippingInputStream input = new SkippingInputStream(
                              inputStream);
                      return BitmapFactory.decodeStream(input);
                  } finally {
                      if (inputStream != null)
                          inputStream.close();
                      entity.consumeContent();
                  }
              }
              return null;
          } catch (IOException ex) {
              // Each failure aborts the request, logs, and falls through to the final return null,
              // so no Exception leaves this method.
              get.abort();
              Log.w("ImageGetFromHttp", "I/O error while retrieving bitmap from " + url, ex);
          } catch (IllegalStateException e) {
              get.abort();
              Log.w("ImageGetFromHttp", "Incorrect URL: " + url);
          } catch (Exception throwable) {
              get.abort();
              Log.w("ImageGetFromHttp", "Error while retrieving bitmap from " + url, throwable);
          }
      } finally {
          client.getConnectionManager().shutdown();
      }
      return null;
  }

  static final class SkippingInputStream extends FilterInputStream {
      public SkippingInputStream(InputStream in) {
          super(in);
      }

      /**
       * The wrapped skip may move fewer bytes than asked, so the loop repeats until n bytes are
       * skipped. When a skip moves 0 bytes, one byte is read to tell a stall from end of stream.
       * Example: for n = 100, skips of 60 then 0 plus a readable byte give m = 61 and the loop
       * goes on. A read of -1 stops it and returns the count so far.
       */
      public final long skip(long n) throws IOException {
          long m = 0L;
          while (m < n) {
              long k = this.in.skip(n - m);
              if (k == 0L) {
                  int b = read();
                  if (b < 0)
                      break;
                  k = 1L;
              }
              m += k;
          }
          return m;
      }
  }
}
