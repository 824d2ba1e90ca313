/*
 * Writes a request body on its own thread and records the HTTP response code. The code stays 0
 * until the server answers, so a caller polling getResponseCode treats 0 as no answer yet; an
 * exception is printed and also leaves 0.
 */
package com.lorretra.xysdk.tools;

import java.io.OutputStream;

import javax.net.ssl.HttpsURLConnection;

final class HttpsPostThread extends Thread
{
  private final byte[] body;
  private final HttpsURLConnection connection;
  private int responseCode = 0;

  HttpsPostThread(HttpsURLConnection connection, byte[] body)
  {
    this.connection = connection;
    this.body = body;
  }

  public final int getResponseCode()
  {
    return this.responseCode;
  }

  public final void run()
  {
      OutputStream output = null;
      try {
          output = this.connection.getOutputStream();
          output.write(this.body);
          output.close();
          this.responseCode = this.connection.getResponseCode();
      } catch (Exception e) {
          e.printStackTrace();
      }
  }
}
