/*
 * Models a list response: a message, an integer status and a list of DataBean entries, each a flat
 * record of strings, ints and one boolean selection flag. Both classes are Serializable with fixed
 * serialVersionUID values. Instances written with Java serialization can be read back as long as
 * those IDs stay the same and the fields stay compatible.
 */
package com.obnovio.sdk.model;

import java.io.Serializable;
import java.util.List;

public class CloudListResp implements Serializable {

    /**
     * Java serialization checks this value on read, so changing it makes CloudListResp objects
     * serialized earlier fail with InvalidClassException.
     */
    public static final long serialVersionUID = -615751348620704242L;

    public String msg;
    public int status;
    /**
     * This field is null until set. For serialization to succeed, the List implementation stored
     * here must itself be serializable, and so must each DataBean in it.
     */
    public List<DataBean> data;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * Because this class is static nested, a serialized entry carries no hidden reference to an
     * enclosing CloudListResp.
     */
    public static class DataBean implements Serializable {

        public static final long serialVersionUID = -7536456852125769365L;


        public String mood;
        public int warning;
        /**
         * Separate from the outer status: each entry has its own status and warning ints, both 0
         * when unset.
         */
        public int status;
        /**
         * Held as a String here, unlike the int hospitalid in BindMobileBean.UserModelBean, so
         * comparing the two needs a conversion.
         */
        public String hospitalid;
        public String jianceshichang;
        public String yunzhou;
        public String jiancetime;
        public String picUrl;
        public String intentions;
        public int jianceId;
        public String inside;
        /**
         * A mutable flag, false by default. Because the field name itself starts with is, its
         * accessors follow the JavaBeans pattern as isIsslected and setIsslected.
         */
        public boolean isslected;

        public boolean isIsslected() {
            return isslected;
        }

        public void setIsslected(boolean isslected) {
            this.isslected = isslected;
        }

        public String getMood() {
            return mood;
        }

        public void setMood(String mood) {
            this.mood = mood;
        }

        public int getWarning() {
            return warning;
        }

        public void setWarning(int warning) {
            this.warning = warning;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getHospitalid() {
            return hospitalid;
        }

        public void setHospitalid(String hospitalid) {
            this.hospitalid = hospitalid;
        }

        public String getJianceshichang() {
            return jianceshichang;
        }

        public void setJianceshichang(String jianceshichang) {
            this.jianceshichang = jianceshichang;
        }

        public String getYunzhou() {
            return yunzhou;
        }

        public void setYunzhou(String yunzhou) {
            this.yunzhou = yunzhou;
        }

        public String getJiancetime() {
            return jiancetime;
        }

        public void setJiancetime(String jiancetime) {
            this.jiancetime = jiancetime;
        }

        public String getPicUrl() {
            return picUrl;
        }

        public void setPicUrl(String picUrl) {
            this.picUrl = picUrl;
        }

        public String getIntentions() {
            return intentions;
        }

        public void setIntentions(String intentions) {
            this.intentions = intentions;
        }

        public int getJianceId() {
            return jianceId;
        }

        public void setJianceId(int jianceId) {
            this.jianceId = jianceId;
        }

        public String getInside() {
            return inside;
        }

        public void setInside(String inside) {
            this.inside = inside;
        }
    }
}
