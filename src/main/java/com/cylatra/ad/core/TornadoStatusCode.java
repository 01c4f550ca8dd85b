/*
 * Holds integer status codes shared across the ad core as constants.
 */
package com.cylatra.ad.core;

public class TornadoStatusCode {

    public static final int CODE_INIT_FILE_NETWORK = 1 ;//内部配置文件下载出错

}
