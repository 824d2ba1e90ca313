package cn.mibetia.supersdk.http;

/**
 * Hears the answer of one super SDK API request.
 */
public interface ApiCallback<T> {
}
