/*
 * Base address that every relative request path resolves against.
 */
package com.cylatra.ad.net;

/**
 * The ad server; request paths are relative to it.
 */
public class URLConstant {
    public static final String BASE_URL = "https://ad.example/";
}
