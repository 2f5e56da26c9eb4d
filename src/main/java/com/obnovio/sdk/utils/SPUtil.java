/*
 * Stores app and user settings in one private SharedPreferences file, reached through
 * getSPInstance, which caches a single static handle that every accessor uses. Plain values go
 * under fixed keys or keys the caller passes in. Model beans are stored as Gson JSON and read back
 * with fromJson, giving null when their key is absent. setObject and getObject instead keep
 * Java-serialized objects as Base64 text, keyed by the class's simple name. All writes use the
 * synchronous commit() except the two handbook flag setters, which use apply().
 */
package com.obnovio.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.google.gson.Gson;
import com.obnovio.sdk.model.BindMobileBean;
import com.obnovio.sdk.model.EnmergencyBean;
import com.obnovio.sdk.model.IndexDialogBean;
import com.obnovio.sdk.model.PayWodeAddBean;
import com.obnovio.sdk.model.UserInfoBean;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class SPUtil {
	/**
	 * Name of the preferences file that getSPInstance opens; changing it leaves every value stored
	 * under the old name unreachable.
	 */
	public static final String APPLICATION_NAME = "weitaixin";
	public static final String ABOUT_ACTIVITY = "ABOUT_ACTIVITY";
	/**
	 * Cached handle, filled by the first getSPInstance call and returned to every accessor after
	 * that.
	 */
	public static SharedPreferences sharedPreferences;
	public static final String PRE_USER_ID = "PRE_USER_ID";
	public static final String CURRENT_BABYINFO = "current_babyinfo";
	public static final String CURRENT_ZSYYINFO = "current_zsyyinfo";
	public static final String CURRENT_LINKINFO = "current_linkinfo";
	public static final String CURRENT_USERINFO = "current_userinfo";
	public static final String SHOUHUODIZHI = "shouhuodizhi";
	/**
	 * Key of the app UUID: saveSharedPreferences(Context, String) and setUUID write it, getUUID
	 * reads it and clearUUID removes it.
	 */
	public static final String APP_UUID = "app_uuid";
	public static final String TAG = "SPUtil";
	public static final String USER_ID = "USER_ID";
	// 保存产检清单相关
	public static final String PUERPERA_CHECK_LIST_INFO = "puerpera_check_list_info";
	public static final String VACCINE_REMIND_TIME = "VACCINE_REMIND_TIME";
    //是否需要监测位置
	public static final String MONITOR_LOCATION = "monitor_location";
	/**
	 * Shared Gson instance, created on the first getGson call; all bean setters and getters
	 * serialize through it.
	 */
	public static Gson gson;
	public static final String HANDBOOK_SURVEY_FLAG = "handbook_survey_flag";
	public static final String HANDBOOK_REGISTER_FLAG = "handbook_register_flag";

	public static Gson getGson() {
		if (gson == null)
			gson = new Gson();
		return gson;
	}

	public static void saveVaccineRemindTime(Context context, String vaccineRemindTime){
		SharedPreferences sp = getSPInstance(context);
		SharedPreferences.Editor editor = sp.edit();
		// commit() writes to disk before returning, unlike the apply() used for the handbook flags
		// below.
		editor.putString(VACCINE_REMIND_TIME, vaccineRemindTime).commit();
	}

	public static String getVaccineRemindTime(Context context){
		SharedPreferences sp = getSPInstance(context);
		return sp.getString(VACCINE_REMIND_TIME,"");
	}

	public static void saveHandbookSurveyFlag(Context context, String handbookSurveyFlag) {
		SharedPreferences sp = getSPInstance(context);
		// apply() updates the in-memory map at once and writes to disk in the background, so a
		// read made right after this call already sees the new value.
		sp.edit().putString(HANDBOOK_SURVEY_FLAG, handbookSurveyFlag).apply();
	}

	public static void saveHandbookRegisterFlag(Context context, String handbookRegisterFlag) {
		SharedPreferences sp = getSPInstance(context);
		sp.edit().putString(HANDBOOK_REGISTER_FLAG, handbookRegisterFlag).apply();
	}

	public static String getHandbookRegisterFlag(Context context) {
		SharedPreferences sp = getSPInstance(context);
		return sp.getString(HANDBOOK_REGISTER_FLAG, "");
	}

	public static boolean getAboutActivity(Context pContext) {
		SharedPreferences sp = getSPInstance(pContext);
		return sp.getBoolean(ABOUT_ACTIVITY, false);
	}

	public static void saveAboutActivity(Context pContext, boolean aboutActivity) {
		SharedPreferences sp = getSPInstance(pContext);
		sp.edit().putBoolean(ABOUT_ACTIVITY, aboutActivity).commit();
	}

	public static void setUUID(Context context, String user) {
		saveSharedPreferences(context, user);
	}

	public static String getUUID(Context context) {
		// Returns null, not an empty string, when no UUID was ever stored or after clearUUID.
		return getSPInstance(context).getString(APP_UUID, null);
	}

	public static void setNoFirstStartApp(Context context, boolean isFirst) {
		SharedPreferences sp = getSPInstance(context);
		SharedPreferences.Editor editor = sp.edit();
		// This is the same "isFirst" key that isNoFirstStartApp reads; a missing key reads as
		// false there.
		editor.putBoolean("isFirst", isFirst);
		editor.commit();
	}

	public static boolean getMoniotrLocation(Context context) {
		return getSPInstance(context).getBoolean(MONITOR_LOCATION, false);
	}

	public static void setMoniotrLocation(Context context, boolean monitorLocation) {
		SharedPreferences sp = getSPInstance(context);
		sp.edit().putBoolean(MONITOR_LOCATION, monitorLocation).commit();
	}

	public static boolean isLogin(Context context) {
		return getSPInstance(context).getBoolean("isLogin", false);
	}

	public static void setLogin(Context context, boolean isLogin) {
		SharedPreferences sp = getSPInstance(context);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean("isLogin", isLogin);
		editor.commit();
	}

	public static String getUserImg(Context context) {
		return getSPInstance(context).getString("imgUrl", "");
	}

	public static void saveUserImg(Context context, String imgUrl) {
		SharedPreferences sp = getSPInstance(context);
		sp.edit().putString("imgUrl", imgUrl).commit();
	}

	public static String getRememberNumber(Context pContext) {
		return getSPInstance(pContext).getString("phoneNumber", "");
	}

	public static void saveRememberNumber(Context pContext, String phoneNumber) {
		SharedPreferences sp = getSPInstance(pContext);
		sp.edit().putString("phoneNumber", phoneNumber).commit();
	}

	public static void saveServiceId(Context pContext, String name, int id) {
		SharedPreferences sp = getSPInstance(pContext);
		SharedPreferences.Editor editor = sp.edit();
		// The key comes from the caller and lives in the same file as the fixed keys, so passing a
		// name such as "isLogin" would overwrite that setting.
		editor.putInt(name, id);
		editor.commit();
	}

	public static int getSrviceId(Context pContext, String name) {
		SharedPreferences sp = getSPInstance(pContext);
		// -1 means nothing was saved under this name; getInt throws ClassCastException if the key
		// holds a non-int value, for example one written by saveSelectState with the same name.
		return sp.getInt(name, -1);
	}

	public static boolean getSelectState(Context context, String selectKeys) {
		// Any caller-chosen key works; a key that was never saved reads as false.
		return getSPInstance(context).getBoolean(selectKeys, false);

	}

	public static void saveSelectState(Context context, String selectKeys, boolean selectMode) {
		SharedPreferences sp = getSPInstance(context);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean(selectKeys, selectMode);
		editor.commit();
	}

	public static void setCurrentBabyInfo(Context context, UserInfoBean.DataBean.BabyInfoBean babyInfoBean) {
		SharedPreferences sp = getSPInstance(context);
		// Stored as Gson JSON; a null bean is written as the text "null", which getCurrentBabyInfo
		// parses back to null.
		sp.edit().putString(CURRENT_BABYINFO, getGson().toJson(babyInfoBean)).commit();

	}

	/**
	 * Returns null when the entry is absent.
	 */
	public static UserInfoBean.DataBean.ZsanInfoBean getCurrentZSINTOInfo(Context context) {
		SharedPreferences sp = getSPInstance(context);
		String currentSy = sp.getString(CURRENT_ZSYYINFO, null);
		// Only a missing key skips parsing; malformed JSON makes fromJson throw
		// JsonSyntaxException to the caller.
		if (currentSy != null) {
			UserInfoBean.DataBean.ZsanInfoBean zsanInfoBean = getGson().fromJson(currentSy, UserInfoBean.DataBean.ZsanInfoBean.class);
			return zsanInfoBean;
		}
		return null;
	}

	public static void setCurrentZSINTOInfo(Context context, UserInfoBean.DataBean.ZsanInfoBean zsanInfoBean) {
		SharedPreferences sp = getSPInstance(context);
		sp.edit().putString(CURRENT_ZSYYINFO, getGson().toJson(zsanInfoBean)).commit();

	}

	public static EnmergencyBean getCurrentLinkInfo(Context context) {
		SharedPreferences sp = getSPInstance(context);
		// Returns what setCurrentLinkInfo last wrote, or null if it was never called.
		String currentSy = sp.getString(CURRENT_LINKINFO, null);
		if (currentSy != null) {
			EnmergencyBean enmergencyBean = getGson().fromJson(currentSy, EnmergencyBean.class);
			return enmergencyBean;
		}
		return null;
	}

	public static void setCurrentLinkInfo(Context context, EnmergencyBean linkinfo) {
		SharedPreferences sp = getSPInstance(context);
		sp.edit().putString(CURRENT_LINKINFO, getGson().toJson(linkinfo)).commit();
	}

	public static UserInfoBean.DataBean.BabyInfoBean getCurrentBabyInfo(Context context) {
		SharedPreferences sp = getSPInstance(context);
		String currentSy = sp.getString(CURRENT_BABYINFO, null);
		if (currentSy != null) {
			UserInfoBean.DataBean.BabyInfoBean babyInfoBean = getGson().fromJson(currentSy, UserInfoBean.DataBean.BabyInfoBean.class);
			return babyInfoBean;
		}
		return null;
	}

	public static void setCurrentUserInfo(Context context, BindMobileBean.UserModelBean infoBean) {
		SharedPreferences sp = getSPInstance(context);
		sp.edit().putString(CURRENT_USERINFO, getGson().toJson(infoBean)).commit();
	}

	//清除信息
	public static void setCurrentUserInfoNull(Context context) {
		SharedPreferences sp = getSPInstance(context);
		// The key is kept with an empty value rather than removed, so getCurrentUserInfo still
		// finds it.
		sp.edit().putString(CURRENT_USERINFO, "").commit();
	}


	public static BindMobileBean.UserModelBean getCurrentUserInfo(Context context) {
		SharedPreferences sp = getSPInstance(context);
		String currentSy = sp.getString(CURRENT_USERINFO, null);
		// After setCurrentUserInfoNull the stored "" reaches fromJson, which returns null for
		// empty input, so a cleared user and a never-saved user both give null.
		if (currentSy != null) {
			BindMobileBean.UserModelBean userModelBean = getGson().fromJson(currentSy, BindMobileBean.UserModelBean.class);
			return userModelBean;
		}
		return null;
	}

	public static PayWodeAddBean getAddressInfo(Context context) {
		SharedPreferences sp = getSPInstance(context);
		// Reads the bean that setAddressInfo wrote; the same null and parsing rules as the other
		// bean getters apply.
		String currentSy = sp.getString(SHOUHUODIZHI, null);
		if (currentSy != null) {
			PayWodeAddBean address = getGson().fromJson(currentSy, PayWodeAddBean.class);
			return address;
		}
		return null;
	}

	public static void setAddressInfo(Context context, PayWodeAddBean currentAddress) {
		SharedPreferences sp = getSPInstance(context);
		sp.edit().putString(SHOUHUODIZHI, getGson().toJson(currentAddress)).commit();
	}


	public static Object getUser(Context context) {
		return null;
	}

	public static String getUserId(Context pContext) {
		return getSPInstance(pContext).getString(USER_ID, "");
	}

	public static void saveUserId(Context pContext, String user) {
		SharedPreferences sp = getSPInstance(pContext);
		sp.edit().putString(USER_ID, user).commit();
	}

	public static String getPreUserId(Context pContext) {
		return getSPInstance(pContext).getString(PRE_USER_ID, "");
	}

	public static void savePreUserId(Context pContext, String user) {
		SharedPreferences sp = getSPInstance(pContext);
		sp.edit().putString(PRE_USER_ID, user).commit();
	}

	public static String getUserName(Context pContext) {
		return getSPInstance(pContext).getString("userName", "");
	}

	public static void saveUserName(Context pContext, String name) {
		SharedPreferences sp = getSPInstance(pContext);
		sp.edit().putString("userName", name).commit();
	}

	/**
	 * This one-argument form always writes to APP_UUID; the three-argument overload below takes
	 * its key from the caller.
	 */
	public static void saveSharedPreferences(Context pContext, String data) {
		Log.i(TAG, "saveSharedPreferences: 保存appUUID 数据信息");
		SharedPreferences sp = getSPInstance(pContext);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(APP_UUID, data);
		editor.commit();
	}

	public static void setIndexDialog(Context context, IndexDialogBean bean) {
		SharedPreferences sp = getSPInstance(context);
		sp.edit().putString("index_dialog", getGson().toJson(bean)).commit();
	}

	public static IndexDialogBean getIndexDialog(Context pContext) {
		SharedPreferences sp = getSPInstance(pContext);
		String currentSy = sp.getString("index_dialog", null);
		// Unlike the other bean getters, an empty string counts as missing here, so both cases
		// return null without calling Gson.
		if (!TextUtils.isEmpty(currentSy)) {
			IndexDialogBean indexDialogBean = getGson().fromJson(currentSy, IndexDialogBean.class);
			return indexDialogBean;
		}
		return null;
	}

	/**
	 * The carousel JSON has its own key per appVersion; the item JSON uses appVersion itself.
	 */
	public static String getHomeLunboJson(Context context, String appVersion) {
		// Example: appVersion "2.1" reads key "lunbo_2.1", while getHomeItemJson reads key "2.1";
		// entries for older versions stay in the file until clearSp runs.
		String jsonLunbo = getSPInstance(context).getString("lunbo_" + appVersion, null);
		return jsonLunbo;
	}

	public static String getHomeItemJson(Context context, String appVersion) {
		// Returns null when nothing has been cached for this version string.
		String json = getSPInstance(context).getString(appVersion, null);
		return json;
	}

	public static void saveHomeItemJson(Context context, String appVersion, String json) {
		SharedPreferences sp = getSPInstance(context);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(appVersion, json);
		editor.commit();
	}

	public static void saveHomeLunboJson(Context context, String appVersion, String json) {
		SharedPreferences sp = getSPInstance(context);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("lunbo_" + appVersion, json);
		editor.commit();
	}

	public static boolean isNoFirstStartApp(Context context) {
		SharedPreferences sp = getSPInstance(context);
		// Stays false until setNoFirstStartApp(context, true) has run, and again after clearSp.
		return sp.getBoolean("isFirst", false);
	}

	public static SharedPreferences getSPInstance(Context context) {
		if (sharedPreferences == null) {
			// The first caller's application context opens the file, so the static field holds no
			// Activity; later calls ignore their context and get the cached handle.
			sharedPreferences = context.getApplicationContext().getSharedPreferences(APPLICATION_NAME, Context.MODE_PRIVATE);
		}
		return sharedPreferences;
	}

	public static void clearUUID(Context context) {
		SharedPreferences sp = getSPInstance(context);
		SharedPreferences.Editor editor = sp.edit();
		// Putting null through the editor removes the key, so getUUID returns null afterwards.
		editor.putString(APP_UUID, null);
		editor.commit();
	}

	public static void saveSharedPreferences(Context pContext, String key, String data) {
		SharedPreferences sp = getSPInstance(pContext);
		SharedPreferences.Editor editor = sp.edit();
		// The key comes from the caller, with the same collision rule as saveServiceId.
		editor.putString(key, data);
		editor.commit();
	}

	public static void clearSp(Context pContext) {
		SharedPreferences sp = getSPInstance(pContext);
		SharedPreferences.Editor editor = sp.edit();
		// clear() removes every key in this file: the UUID, the login flag, the cached beans and
		// the objects stored by setObject.
		editor.clear();
		editor.commit();
	}

	public static String getYuChanQi(Context pContext) {
		return getSPInstance(pContext).getString("yuchanqi", "");
	}

	public static void saveYuChanQi(Context pContext, String name) {
		SharedPreferences sp = getSPInstance(pContext);
		sp.edit().putString("yuchanqi", name).commit();
	}

	//首先利用Java的ObjectOutputStream和ByteArrayOutputStream将对象序列化成byte数据，然后利用Base64将byte数据转换为String，最后存储在SP XML文件中。
	public static void setObject(Context context, Object object) {
		SharedPreferences sp = getSPInstance(context);
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		ObjectOutputStream  objectOutputStream = null;
		try {
			objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
			// The object must implement Serializable; otherwise writeObject throws, the exception
			// is printed and nothing is stored.
			objectOutputStream.writeObject(object);
			String objectVal = new String(Base64.encode(byteArrayOutputStream.toByteArray(), Base64.DEFAULT));
			SharedPreferences.Editor editor = sp.edit();
			// The key is the runtime class's simple name, so two classes with one simple name in
			// different packages share one entry; a null object fails at getClass, is caught, and
			// stores nothing.
			editor.putString(object.getClass().getSimpleName(), objectVal);
			editor.commit();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				byteArrayOutputStream.close();
				if (objectOutputStream != null) {
					objectOutputStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public static <T> T getObject(Context context, Class<T> className) {
		SharedPreferences sp = getSPInstance(context);
		// Returns null when nothing has been stored under this class's simple name.
		if (sp.contains(className.getSimpleName())) {
			String objectVal = sp.getString(className.getSimpleName(), null);
			// Decoding with Base64.DEFAULT matches the encoding in setObject, including the line
			// breaks that flag inserts.
			byte[] buffer = Base64.decode(objectVal, Base64.DEFAULT);
			ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(buffer);
			ObjectInputStream ois = null;
			T t;
			try {
				ois = new ObjectInputStream(byteArrayInputStream);
				// The cast is unchecked because of erasure, so an entry of another type under the
				// same simple name fails with ClassCastException only where the caller uses the
				// result.
				t = (T) ois.readObject();

			} catch (Exception e) {
				e.printStackTrace();
				// Any read or deserialization failure, such as a class that changed incompatibly
				// since it was stored, gives null; the finally block still closes both streams.
				return null;
			} finally {
				try {
					byteArrayInputStream.close();
					if (ois != null) {
						ois.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			return t;
		}
		return null;
	}



}
