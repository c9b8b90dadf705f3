/*
 * Holds one global, mutable product id; it is empty until assigned.
 */
package com.valderia.app;

/**
 * The product this client reports to the coin server. The host sets the id before the first
 * request.
 */
public class AppInfo {

    public static String productId = "";
}
