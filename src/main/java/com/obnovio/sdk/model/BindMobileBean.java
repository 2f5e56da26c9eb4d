/*
 * Holds a response made of an integer code, a message and one nested user record, exposed both as
 * public fields and through plain getters and setters. Each setter stores its argument unchanged
 * and each getter returns the stored reference, so callers share any object they pass in.
 */
package com.obnovio.sdk.model;

public class BindMobileBean {

	/**
	 * Public like every field here, so code can read or write it without the accessors; an unset
	 * code reads as 0, which looks the same as an explicit 0.
	 */
	public int code;
	public String msg;
	/**
	 * Stays null until setUserModel is called or the field is assigned, so callers must check for
	 * null before reading the nested record.
	 */
	public UserModelBean userModel;

	public void setCode(int code) {
		this.code = code;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public void setUserModel(UserModelBean userModel) {
		this.userModel = userModel;
	}

	public int getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}

	public UserModelBean getUserModel() {
		return userModel;
	}

	/**
	 * Static nested, so it can be created without an enclosing BindMobileBean. Twelve of its
	 * sixteen fields are strings, stored exactly as set with no parsing.
	 */
	public static class UserModelBean {

		public String age;
		public String birthday;
		public String jiuzhenNum;
		public String serialnum;
		public String username;
		public String idCard;
		public String tel;
		public String yuchanqi;
		public String headpic;
		public String doctorName;
		/**
		 * The int fields doctorid, id, hospitalid and gid default to 0 when never set, so 0 cannot
		 * be told apart from a missing value.
		 */
		public int doctorid;
		public int id;
		public String yunzhou;
		public int hospitalid;
		public int gid;
		public String hospitalname;

		public void setAge(String age) {
			this.age = age;
		}

		public void setBirthday(String birthday) {
			this.birthday = birthday;
		}

		/**
		 * The accessor pair uses the name HospitalName while the field is spelled hospitalname, so
		 * anything that matches on field names sees hospitalname.
		 */
		public void setHospitalName(String hospitalname) {
			this.hospitalname = hospitalname;
		}

		public void setJiuzhenNum(String jiuzhenNum) {
			this.jiuzhenNum = jiuzhenNum;
		}

		public void setSerialnum(String serialnum) {
			this.serialnum = serialnum;
		}

		public void setUsername(String username) {
			this.username = username;
		}

		public void setIdCard(String idCard) {
			this.idCard = idCard;
		}

		public void setTel(String tel) {
			this.tel = tel;
		}

		public void setYuchanqi(String yuchanqi) {
			this.yuchanqi = yuchanqi;
		}

		public void setHeadpic(String headpic) {
			this.headpic = headpic;
		}

		public void setDoctorName(String doctorName) {
			this.doctorName = doctorName;
		}

		public void setDoctorid(int doctorid) {
			this.doctorid = doctorid;
		}

		public void setId(int id) {
			this.id = id;
		}

		public void setYunzhou(String yunzhou) {
			this.yunzhou = yunzhou;
		}

		public void setHospitalid(int hospitalid) {
			this.hospitalid = hospitalid;
		}

		public void setGid(int gid) {
			this.gid = gid;
		}

		public String getAge() {
			return age;
		}

		public String getBirthday() {
			return birthday;
		}

		public String getHospitalName() {
			return hospitalname;
		}

		public String getJiuzhenNum() {
			return jiuzhenNum;
		}

		public String getSerialnum() {
			return serialnum;
		}

		public String getUsername() {
			return username;
		}

		public String getIdCard() {
			return idCard;
		}

		public String getTel() {
			return tel;
		}

		public String getYuchanqi() {
			return yuchanqi;
		}

		public String getHeadpic() {
			return headpic;
		}

		public String getDoctorName() {
			return doctorName;
		}

		public int getDoctorid() {
			return doctorid;
		}

		public int getId() {
			return id;
		}

		public String getYunzhou() {
			return yunzhou;
		}

		public int getHospitalid() {
			return hospitalid;
		}

		public int getGid() {
			return gid;
		}
	}
}
