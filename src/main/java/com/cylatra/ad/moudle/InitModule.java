/*
 * Holds the base config answer: a code, a message and a data block listing the ad platforms with
 * each one's parameters, read through getters only. Nothing here sets the fields, so they come
 * from parsing by field name, and names such as sspid and AppID, with its capitals, must match the
 * keys exactly.
 */
package com.cylatra.ad.moudle;

import java.io.Serializable;
import java.util.List;

/**
 * 基础配置：本应用接入的广告平台（ssp）及各平台的参数
 */
public class InitModule implements Serializable {

    /**
     * The answer's status code, which getCode returns unchanged.
     */
    private int code;
    private String msg;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        /**
         * Platforms in the order they are initialised.
         */
        private List<SsplistBean> ssplist;

        public List<SsplistBean> getSsplist() {
            return ssplist;
        }

        public static class SsplistBean implements Serializable {
            private int sspid;
            private ParamBean param;

            public int getSspid() {
                return sspid;
            }

            public ParamBean getParam() {
                return param;
            }

            public static class ParamBean implements Serializable {
                /**
                 * Capitalised to match its key; getAppID returns null when the key is absent.
                 */
                private String AppID;

                public String getAppID() {
                    return AppID;
                }
            }
        }
    }
}
