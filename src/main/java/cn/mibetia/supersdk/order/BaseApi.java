package cn.mibetia.supersdk.order;

import android.content.Context;

import cn.mibetia.supersdk.http.ApiCallback;
import cn.mibetia.supersdk.http.parser.ResponseParser;

import java.util.Map;

/**
 * One request of the super SDK's own API: its path, its parameters and the parser of its answer.
 */
public abstract class BaseApi<T> {
    protected final Context context;
    /**
     * The response code and callback are fixed per request. Subclasses supply the path, the parser
     * and their own fields through addParams.
     */
    protected final int responseCode;
    protected final ApiCallback<T> callback;

    protected BaseApi(Context context, int responseCode, ApiCallback<T> callback) {
        this.context = context;
        this.responseCode = responseCode;
        this.callback = callback;
    }

    protected abstract String getApiPath();

    protected abstract ResponseParser<T> getParser();

    public abstract void addParams(Map<String, String> params);
}
