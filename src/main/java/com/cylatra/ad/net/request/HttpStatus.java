/*
 * Defines the HTTP success status code, 200, as a shared constant.
 */
package com.cylatra.ad.net.request;

public class HttpStatus {
    /**
     * Http返回结果状态码
     */
    public static final int SUCCESS_OK = 200;

}
