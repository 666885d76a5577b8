package com.cyrarix.awfar.utils;

/**
 * Addresses and keys the app shares. The default addresses can be pointed elsewhere by system
 * properties (awfar.base_url, awfar.socket_url, awfar.rabbit_host, awfar.cs_url, awfar.google_url),
 * and so can the broker account (awfar.rabbit_user, awfar.rabbit_password); the shopper's stored
 * addresses replace BASE_URL and SocketUrl at launch, and logout restores the defaults.
 */
public class Constants {
    public static final String DEFAULT_BASE_URL =
            System.getProperty("awfar.base_url", "http://203.0.113.10/AwfarMainLayer/public/index.php/");
    public static final String DEFAULT_SOCKET_URL = System.getProperty("awfar.socket_url", "http://203.0.113.11:8101");
    public static final String CS_BASE_URL = System.getProperty("awfar.cs_url", "http://cs.example/index.php/");
    public static final String GOOGLE_BASE_URL =
            System.getProperty("awfar.google_url", "https://maps.googleapis.com/maps/api/");
    public static final String RABBIT_HOST = System.getProperty("awfar.rabbit_host", "127.0.0.1");
    public static final String RABBIT_USER = System.getProperty("awfar.rabbit_user", "shopper");
    public static final String RABBIT_PASSWORD = System.getProperty("awfar.rabbit_password", "RABBITMQ_PASSWORD");
    public static final String GOOGLE_KEY = "YOUR_GOOGLE_API_KEY";

    public static String BASE_URL = DEFAULT_BASE_URL;
    public static String SocketUrl = DEFAULT_SOCKET_URL;
    public static String SOCKET_ID;

    public static final String OrderIDIntent = "order_id";

    // why a product line is removed, sent as the "status" of orders/deleteProduct
    public static final int DELETE_USER_BASED = 1;
    public static final int DELETE_MISSING = 2;
    public static final int DELETE_WITH_ADD_NEW = 3;
    public static final int DELETE_QUANTITY = 4;
    public static final int DELETE_BAD_QUALITY = 5;
}
