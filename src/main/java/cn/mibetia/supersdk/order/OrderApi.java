/*
 * Order request built on BaseApi with OrderInfo results. The constructor stores the order number
 * and reads the debug flag. The API path, the response parser, the request parameters and the
 * payable, submit and cancel steps are each delegated to a JniLib1589366039 call that receives
 * this instance, plus any argument, in an Object array with a fixed integer.
 */
package cn.mibetia.supersdk.order;

import android.content.Context;

import cn.mibetia.supersdk.bean.OrderInfo;
import cn.mibetia.supersdk.config.ConfigManager;
import cn.mibetia.supersdk.http.ApiCallback;
import cn.mibetia.supersdk.http.parser.ResponseParser;
import cn.mibetia.supersdk.util.LogUtils;

import com.bangcle.andJni.JniLib1589366039;

import java.util.Map;

/**
 * The method bodies are implemented natively and reached through the JNI bridge.
 */
public class OrderApi extends BaseApi<OrderInfo> {

    private static final String TAG = LogUtils.makeLogTag("OrderApi");
    
    private String orderNo;
    private boolean debugMode = false;
    
    public OrderApi(Context context, int responseCode, String orderNo, ApiCallback<OrderInfo> callback) {
        super(context, responseCode, callback);
        this.orderNo = orderNo;
        // debugMode is read once from ConfigManager here, so a later change to the config is not
        // seen by this instance.
        this.debugMode = ConfigManager.getInstance(context).isDebugMode();
    }
    
    /**
     * cZ yields the boolean result, cV returns nothing, and cL returns an Object that the
     * overrides below cast to String or ResponseParser.
     */
    private boolean checkPayable() {
        return JniLib1589366039.cZ(new Object[]{this, 66});
    }
    
    private void submitOrder() {
        JniLib1589366039.cV(new Object[]{this, 67});
    }
    
    private void cancelOrder() {
        JniLib1589366039.cV(new Object[]{this, 68});
    }

    @Override
    protected String getApiPath() {
        return (String) JniLib1589366039.cL(new Object[]{this, 63});
    }
    
    @Override
    protected ResponseParser<OrderInfo> getParser() {
        return (ResponseParser) JniLib1589366039.cL(new Object[]{this, 64});
    }
    
    @Override
    public void addParams(Map<String, String> params) {
        JniLib1589366039.cV(new Object[]{this, params, 65});
    }
}
