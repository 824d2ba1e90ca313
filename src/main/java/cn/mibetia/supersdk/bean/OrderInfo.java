package cn.mibetia.supersdk.bean;

/**
 * An order as the super SDK's order API answers it; its fields are filled by the protected code.
 */
public class OrderInfo {
}
