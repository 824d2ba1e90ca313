package cn.mibetia.supersdk.http.parser;

/**
 * Turns one super SDK API answer into its bean.
 */
public interface ResponseParser<T> {
}
