/*
 * Holds one user's profile as flat public String and int fields, each with a plain getter and
 * setter, on top of whatever UserInfoBean.DataBean adds. Because every field is public, callers
 * can read or write them directly, and the accessors add no checks, copying or conversion.
 * Implementing Serializable lets an instance travel whole through Java serialization. toString
 * prints every field declared here on one line.
 */
package com.obnovio.sdk.model;

import java.io.Serializable;

/**
 * toString and the accessors refer to fields by simple name, so they always read and write the
 * fields declared in this class, even where the superclass has fields of the same name.
 */
public class UserInfo extends UserInfoBean.DataBean implements Serializable{

    // 生日
    public String birthday;

    // 孕产册编码
    public String bookCode;

    // 头像地址
    public String headpic;

    // 医院ID
    public int hospitalId;

    /**
     * Stored and returned as given; nothing here parses or validates it.
     */
    public String yunjilunum;

    // 医院名称
    public String hospitalName;

    // 省份
    public String hospitalProvinceName;

    // id
    public int id;

    // 设备号
    public String loginDeviceid;

    // 昵称
    public String nickName;

    // 身份状态
    public int personStatus;

    // 用户名
    public String username;

    // 预产期
    public String yuchanqi;

    /**
     * tel and the String fields below follow the same pattern as those above: public, null until
     * set, and handed back unchanged by their getters.
     */
    public String tel;

    public String serialnum;

    public String hospitalAreaName;
    public String hospitalCityName;
    public String doctorName;
    public String themePic;
    public String linkManMobile;

    /**
     * Every String getter returns null for a field that was never set, so callers must handle
     * null.
     */
    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getBookCode() {
        return bookCode;
    }

    public void setBookCode(String bookCode) {
        this.bookCode = bookCode;
    }

    public String getHeadpic() {
        return headpic;
    }

    public void setHeadpic(String headpic) {
        this.headpic = headpic;
    }

    /**
     * Returns 0 when hospitalId was never set, because int fields default to 0, so an unset value
     * looks the same as a real 0.
     */
    public int getHospitalId() {
        return hospitalId;
    }

    public void setHospitalId(int hospitalId) {
        this.hospitalId = hospitalId;
    }

    public String getYunjilunum() {
        return yunjilunum;
    }

    public void setYunjilunum(String yunjilunum) {
        this.yunjilunum = yunjilunum;
    }

    public String getHospitalName() {
        return hospitalName;
    }

    public void setHospitalName(String hospitalName) {
        this.hospitalName = hospitalName;
    }

    public String getHospitalProvinceName() {
        return hospitalProvinceName;
    }

    public void setHospitalProvinceName(String hospitalProvinceName) {
        this.hospitalProvinceName = hospitalProvinceName;
    }

    /**
     * As with hospitalId, an id that was never set reads 0.
     */
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getLoginDeviceid() {
        return loginDeviceid;
    }

    public void setLoginDeviceid(String loginDeviceid) {
        this.loginDeviceid = loginDeviceid;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    /**
     * An unset personStatus also reads 0, so 0 can mean either a real status or no value.
     */
    public int getPersonStatus() {
        return personStatus;
    }

    public void setPersonStatus(int personStatus) {
        this.personStatus = personStatus;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getYuchanqi() {
        return yuchanqi;
    }

    public void setYuchanqi(String yuchanqi) {
        this.yuchanqi = yuchanqi;
    }


    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getSerialnum() {
        return serialnum;
    }

    public void setSerialnum(String serialnum) {
        this.serialnum = serialnum;
    }

    public String getHospitalAreaName() {
        return hospitalAreaName;
    }

    public void setHospitalAreaName(String hospitalAreaName) {
        this.hospitalAreaName = hospitalAreaName;
    }

    public String getHospitalCityName() {
        return hospitalCityName;
    }

    public void setHospitalCityName(String hospitalCityName) {
        this.hospitalCityName = hospitalCityName;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public void setDoctorName(String doctorName) {
        this.doctorName = doctorName;
    }

    public String getThemePic() {
        return themePic;
    }

    public void setThemePic(String themePic) {
        this.themePic = themePic;
    }

    public String getLinkManMobile() {
        return linkManMobile;
    }

    public void setLinkManMobile(String linkManMobile) {
        this.linkManMobile = linkManMobile;
    }

    @Override
    public String toString() {
        // Strings are wrapped in single quotes and ints are printed bare, so a null field shows as
        // the word null in quotes: birthday='null', hospitalId=0.
        return "UserInfo{" +
                "birthday='" + birthday + '\'' +
                ", bookCode='" + bookCode + '\'' +
                ", headpic='" + headpic + '\'' +
                ", hospitalId=" + hospitalId +
                ", yunjilunum='" + yunjilunum + '\'' +
                ", hospitalName='" + hospitalName + '\'' +
                ", hospitalProvinceName='" + hospitalProvinceName + '\'' +
                ", id=" + id +
                ", loginDeviceid='" + loginDeviceid + '\'' +
                ", nickName='" + nickName + '\'' +
                ", personStatus=" + personStatus +
                ", username='" + username + '\'' +
                ", yuchanqi='" + yuchanqi + '\'' +
                ", tel='" + tel + '\'' +
                ", serialnum='" + serialnum + '\'' +
                ", hospitalAreaName='" + hospitalAreaName + '\'' +
                ", hospitalCityName='" + hospitalCityName + '\'' +
                ", doctorName='" + doctorName + '\'' +
                ", themePic='" + themePic + '\'' +
                ", linkManMobile='" + linkManMobile + '\'' +
                '}';
    }
}
