/*
 * Serializable model of a position lookup response: a status code, a message and a flag, plus a
 * list of DataBean entries. Each entry holds numeric IDs, display settings and a nested ParamBean
 * with string AppID and CodeID. The classes have only plain getters and setters, with no
 * validation, defaults or copying, so lists and nested beans are shared by reference.
 */
package com.cylatra.ad.moudle;

import java.io.Serializable;
import java.util.List;

/**
 * 依据每个App填入的appid与posid，拿到当前广告位对应的广告参数
 */
public class PosMoudle implements Serializable {

    /**
     * Status values are kept as received, and nothing here interprets code, msg or flag.
     */
    private int code;
    private String msg;

    private boolean flag;
    /**
     * Null until set; getData returns the stored list itself, so any change made through it alters
     * this object.
     */
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public boolean isFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * One entry per ad source; every nested type also implements Serializable, which Java
     * serialization of the outer object requires.
     */
    public static class DataBean implements Serializable{

        /**
         * The source id is an int here, while the plugin factories key their maps by String, so it
         * has to be converted before it can be used as a factory key.
         */
        private int adsourceid;
        private int sspid;
        private int appid;
        private int adposid;
        private ParamBean param;
        /**
         * Free text; no size format is parsed or checked here.
         */
        private String imgsize;
        private int count;
        private int adtypeid;
        private int showmodel;

        /**
         * There is no no-argument constructor, so building an entry in code needs all nine values
         * in this exact order, and swapping two int arguments still compiles.
         */
        public DataBean(int adsourceid, int sspid, int appid, int adposid, ParamBean param, String imgsize, int count, int adtypeid, int showmodel) {
            this.adsourceid = adsourceid;
            this.sspid = sspid;
            this.appid = appid;
            this.adposid = adposid;
            this.param = param;
            this.imgsize = imgsize;
            this.count = count;
            this.adtypeid = adtypeid;
            this.showmodel = showmodel;
        }

        public int getAdsourceid() {
            return adsourceid;
        }

        public void setAdsourceid(int adsourceid) {
            this.adsourceid = adsourceid;
        }

        public int getSspid() {
            return sspid;
        }

        public void setSspid(int sspid) {
            this.sspid = sspid;
        }

        public int getAppid() {
            return appid;
        }

        public void setAppid(int appid) {
            this.appid = appid;
        }

        public int getAdposid() {
            return adposid;
        }

        public void setAdposid(int adposid) {
            this.adposid = adposid;
        }

        public ParamBean getParam() {
            return param;
        }

        public void setParam(ParamBean param) {
            this.param = param;
        }

        public String getImgsize() {
            return imgsize;
        }

        public void setImgsize(String imgsize) {
            this.imgsize = imgsize;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public int getAdtypeid() {
            return adtypeid;
        }

        public void setAdtypeid(int adtypeid) {
            this.adtypeid = adtypeid;
        }

        public int getShowmodel() {
            return showmodel;
        }

        public void setShowmodel(int showmodel) {
            this.showmodel = showmodel;
        }

        /**
         * Per-source credentials held as strings; the constructor takes the app id before the code
         * id.
         */
        public static class ParamBean implements Serializable{
            public ParamBean(String appID, String codeID) {
                AppID = appID;
                CodeID = codeID;
            }

            private String AppID;
            private String CodeID;

            public String getAppID() {
                return AppID;
            }

            public void setAppID(String AppID) {
                this.AppID = AppID;
            }

            public String getCodeID() {
                return CodeID;
            }

            public void setCodeID(String CodeID) {
                this.CodeID = CodeID;
            }
        }
    }
}
