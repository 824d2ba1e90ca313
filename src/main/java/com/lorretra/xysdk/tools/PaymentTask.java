package com.lorretra.xysdk.tools;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.lorretra.xysdk.PaymentInfo;
import com.lorretra.xysdk.core.XYSdkState;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts a PaymentRequest as JSON and reports to the caller's Handler by message code. The success
 * codes are 2002, 2001, 1989 and 2003. Code 2029 carries the server msg when rc is 3. The failure
 * codes are 3001, 3002, 3003 and 3030.
 */
public class PaymentTask extends AsyncTask<PaymentRequest, Void, String> {
	public static final String CHANNEL_WECHAT = "wx_wap";
	public static final String CHANNEL_ALIPAY = "alipay";
	public static final String CHANNEL_QPAY = "qpay";
	public static final String CHANNEL_BFB = "bfb";
	public static final String CHANNEL_UPACP = "upacp";
	public static final String CHANNEL_XYPAY = "xypay";
	public static final String CHANNEL_WECHAT_QR = "wx_pub_qr";
	public static final String CHANNEL_ALIPAY_QR = "alipay_qr";
	Handler callerMsgHandler;
	
	public PaymentTask(Handler handler){
		callerMsgHandler = handler;
	}
	
	@Override
	protected void onPreExecute() {
	}
	
	@Override
    protected void onPostExecute(String result) {
		 try
	        {
			 	Message msg = callerMsgHandler.obtainMessage();
				JSONObject jsonObject = new JSONObject(result);
				int rc = jsonObject.optInt("rc");
				
				if(rc == 3){// 3-错误
					String errmsg = jsonObject.optString("msg");
					msg.what = 2029;
					msg.obj = errmsg;
					callerMsgHandler.sendMessage(msg);
				}else{
					// getString throws JSONException when "id" is missing, so a response without
					// an id is reported from the catch below. chargeId is set before the success
					// message so the handler can read it.
					XYSdkState.chargeId = jsonObject.getString(PAYREQUEST_ID);
					msg.what = 2002;
					msg.obj = result;
					callerMsgHandler.sendMessage(msg);
				}
	        } catch (JSONException e) {
	           e.printStackTrace();
			   // 这里是判断如果跟服务器端取的票据发生错误的时候，返回这个错误
				if (result !=null && result.equals(" discount ticket error")) {
					   callerMsgHandler.sendEmptyMessage(3030);
				}else{
					callerMsgHandler.sendEmptyMessage(3001);
				}
	        }
	}
	private static final String PAYREQUEST_ID = "id";
	
	@Override
	protected String doInBackground(PaymentRequest... product) {
        Gson gson = new Gson();
        PaymentRequest p = product[0];
        
        String content = gson.toJson(p);        
		String result = null;
		
		try {
			result = NetworkHelper.postJson(XYSdkState.payUrl, content);

		} catch (Exception e) {
			e.printStackTrace();
			callerMsgHandler.sendEmptyMessage(3001);
			// After cancel(true), AsyncTask calls onCancelled instead of onPostExecute. The 3001
			// sent here is then the only report of a network failure.
			cancel(true);
		}
		
		return result;
	}

	public void doMobilePay(final String channelPayType, final PaymentInfo payInfo) {
		final PaymentRequest product = PaymentRequest.initPaymentRequest(channelPayType, payInfo);
		// An AsyncTask instance can be executed only once, so each payment needs a new
		// PaymentTask.
		execute(product);
	}
	
	public void doQrPay(final String channelPayType, final PaymentInfo payInfo) {
		// Runs on a plain thread; the Handler delivers the messages on its own looper thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				PaymentRequest product = PaymentRequest.initPaymentRequest(channelPayType, payInfo);
				
				Gson gson = new Gson();
		        String result = null;
				try {
			        String content = gson.toJson(product);
					result = NetworkHelper.postJson(XYSdkState.payUrl, content);
					
					JSONObject jsonObject = new JSONObject(result);
					Message msg = callerMsgHandler.obtainMessage();
					int rc = jsonObject.optInt("rc");
					
					if(rc == 3){// 3-错误
						String errmsg = jsonObject.optString("msg");
						msg.what = 2029;
						msg.obj = errmsg;
						callerMsgHandler.sendMessage(msg);
					}else{
						JSONObject sourceObject = jsonObject.optJSONObject("credential");
						String qrResult = "";
						XYSdkState.chargeId = jsonObject.getString(PAYREQUEST_ID);
						// 按支付渠道名取出二维码内容
						qrResult = sourceObject.optString(channelPayType);
						msg.what = 2001;
						msg.obj = qrResult;
						callerMsgHandler.sendMessage(msg);
					}
					
				} catch (Exception e) {
					e.printStackTrace();
					// 这里是判断如果跟服务器端取的票据发生错误的时候，返回这个错误
					if (result !=null && result.equals(" discount ticket error")) {
						   callerMsgHandler.sendEmptyMessage(3030);
					}else{
						callerMsgHandler.sendEmptyMessage(3001);
					}
				}
				
			}
		}).start();
	}
	
	public void doWxH5Pay(final String channelPayType, final PaymentInfo payInfo) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				PaymentRequest product = PaymentRequest.initPaymentRequest(channelPayType, payInfo);
				
				Gson gson = new Gson();
		        String result = null;
				try {
			        String content = gson.toJson(product);
					result = NetworkHelper.postJson(XYSdkState.payUrl, content);
					
					JSONObject jsonObject = new JSONObject(result);
					Message msg = callerMsgHandler.obtainMessage();
					int rc = jsonObject.optInt("rc");
					
					if(rc == 3){// 3-错误
						String errmsg = jsonObject.optString("msg");
						msg.what = 2029;
						msg.obj = errmsg;
						callerMsgHandler.sendMessage(msg);
					}else{
						XYSdkState.chargeId = jsonObject.getString(PAYREQUEST_ID);
						msg.what = 1989;
						msg.obj = result;
						callerMsgHandler.sendMessage(msg);
					}
					
				} catch (Exception e) {
					e.printStackTrace();
					// 这里是判断如果跟服务器端取的票据发生错误的时候，返回这个错误
					if (result !=null && result.equals(" discount ticket error")) {
						   callerMsgHandler.sendEmptyMessage(3030);
					}else{
						callerMsgHandler.sendEmptyMessage(3001);
					}
				}
				
			}
		}).start();
	}
	 
	public void doXYPay(final PaymentInfo payInfo) {
		// This path never sets chargeId, so it stays empty for XY payments.
		XYSdkState.chargeId = "";
		new Thread(new Runnable() {
			@Override
			public void run() {
				PaymentRequest product = PaymentRequest.initXYPaymentRequest(payInfo);
				
				Message msg = callerMsgHandler.obtainMessage();
				Gson gson = new Gson();
		        String content = gson.toJson(product);
		        String result;
				try {
					result = NetworkHelper.postJson(XYSdkState.xyPayUrl, content);
			        // An empty or null body is 3001 and rc 5 is 3002. Any other nonzero rc is
			        // 3003. getInt throws when rc is missing, which is also 3003.
			        if(result == null || result.equals("")){
			        	callerMsgHandler.sendEmptyMessage(3001);
			        	return;
			        }
					JSONObject jsonObject = new JSONObject(result);
					int rc = jsonObject.getInt("rc");
					if(rc == 5){
						callerMsgHandler.sendEmptyMessage(3002);
						return;
					}else if(rc != 0){
						callerMsgHandler.sendEmptyMessage(3003);
						return;
					}
					msg.obj = result;
					msg.what = 2003;
		        	callerMsgHandler.sendMessage(msg);
					
				} catch (Exception e) {
					e.printStackTrace();
					callerMsgHandler.sendEmptyMessage(3003);
				}
				
			}
		}).start();
	}
	 
}
