/*
 * Static and mutable, so any code can reassign these values at runtime.
 */
package com.app.best.util;

/**
 * The app's identity at the server: its system (operator) code and the key sent as system_key.
 */
public class AppKeys {
    public static int appCode = 10001;
    public static String secretKey = "wuw-exchange-key";
}
