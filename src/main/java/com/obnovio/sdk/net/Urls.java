/*
 * Holds network addresses as static strings that are worked out once, when the class is
 * initialized. Java runs static initializers in textual order. MONITOR_IMAGE_URL is fixed first.
 * The seven base fields then start empty. The static block fills them from one of two hard-coded
 * sets and may then replace their host with Control.testHost. Last, the endpoint constants
 * declared after the block join a base with a path. Each endpoint is built only once, so changing
 * a base field later leaves every endpoint unchanged. An endpoint moved above the static block
 * would be built from an empty base.
 */
package com.obnovio.sdk.net;

import com.obnovio.sdk.utils.Control;

/**
 * Base addresses for two server sets plus endpoint addresses built from them. Control.isTrue picks
 * the set once, when the class is first initialized; Control.testHost, when set, replaces the
 * host of every base.
 */
public class Urls {
    /**
     * Fixed address, the same whichever set Control.isTrue picks (Control.testHost replaces its
     * host).
     */
    public static final String MONITOR_IMAGE_URL = (Control.testHost != null ? Control.testHost
            : "https://media.vendor.example") + "/upload/tjsmsdk.jpg";
    /**
     * Both branches of the static block assign each of these seven bases, so none keeps this empty
     * value once initialization ends.
     */
    public static String URL_NEW = "";
    public static String URL_NEW_ASk = "";
    public static String URL_CLOUDRENT = "";
    public static String URL_SHOPAPI = "";
    public static String SDK_URL = "";
    public static String URL_HOSPITAL = "";
    public static String PHP = "";
    static {
        // True picks the set where every base uses https. The else branch uses http for every base
        // except the shop base, which is the same in both sets.
        if (Control.isTrue) {
            URL_NEW = "https://api.vendor.example/BabyheartServer/wtxApi";
            URL_NEW_ASk = "https://api.vendor.example/BabyheartServer";
            URL_CLOUDRENT = "https://shop.vendor.example/wtxApi";
            URL_SHOPAPI = "https://shop.vendor.example";
            SDK_URL = "https://sdk.vendor.example";
            URL_HOSPITAL = "https://android.vendor.example/BabyheartServer/wtxApi";
            PHP = "https://support.vendor.example";
        } else {
            URL_SHOPAPI = "https://shop.vendor.example";
            URL_HOSPITAL = "http://api.vendor-test.example/BabyheartServer/wtxApi";
            URL_NEW = "http://api.vendor-test.example/BabyheartServer/wtxApi";
            URL_NEW_ASk = "http://api.vendor-test.example/BabyheartServer";
            URL_CLOUDRENT = "http://203.0.113.10:8095/wtxApi";
            SDK_URL = "http://sdk.vendor-test.example:8092";
            PHP = "http://support.vendor-test.example/";

        }
        // One host for every base, keeping each base's path (the backend stand-in).
        if (Control.testHost != null) {
            // Each base is rebuilt as testHost plus a fixed path. With testHost H, URL_NEW becomes
            // H + "/BabyheartServer/wtxApi", and POST_UPLOADADVICEDATA becomes that value +
            // "/advice/uploadAdviceData".
            URL_NEW = Control.testHost + "/BabyheartServer/wtxApi";
            URL_NEW_ASk = Control.testHost + "/BabyheartServer";
            URL_CLOUDRENT = Control.testHost + "/wtxApi";
            // The shop, SDK and PHP bases become the bare host, so their endpoints are testHost
            // followed directly by the endpoint path.
            URL_SHOPAPI = Control.testHost;
            SDK_URL = Control.testHost;
            // Unlike URL_NEW, the hospital base gets an extra "/hospital" segment, so hospital
            // endpoints stay distinct from URL_NEW endpoints under the same host.
            URL_HOSPITAL = Control.testHost + "/hospital/BabyheartServer/wtxApi";
            PHP = Control.testHost;
        }
    }

    /**
     * 服务器时间
     */
    public static final String SERVER_TIME = (Control.testHost != null ? Control.testHost
            : "https://hospital.example") + "/?hid=1&m=api&ac=gettime";


//    ----------sdk------------
    /**
     * 妈妈预警
     */
    public static final String POST_UPLOADADVICEDATA = URL_NEW + "/advice/uploadAdviceData";

    /**
     * 上传胎音
     */
    public static final String POST_UPLOADTAIYIN = URL_NEW + "/advice/uploadTaiyin";


    /**
     * 查看医生回复
     */
    public static final String GET_DOCTORREPLY = URL_NEW + "/advice/doctorReply";

    /**
     * 胎音列表
     */
    public static final String GET_ADVICEINFOLIST = URL_NEW + "/advice/adviceInfoList";


    /**
     * 胎音详情
     */
    public static final String GET_ADVICEINFODETAIL = URL_NEW + "/advice/adviceInfoDetail";

    /**
     * 查询咨询消费详情
     */
    public static final String NEW_GET_ADVICECOST = URL_CLOUDRENT
            + "/service/adviceCost";

    /**
     * 绑定手机
     */
    public static final String BIND_MOBILE = SDK_URL
            + "/api/zy/user/getUserByJiuzhenNum";

    /**
     * 医生下线查询接口
     */
    public static final String NEW_GET_ISONLINESERVICE = URL_SHOPAPI
            + "/shop/service/isOnlineService";

    /**
     * 询问医生预加载信息
     */
    public static final String ASK_DOC_LOAD_INFO = URL_NEW + "/user/getLinkMobile/";

    /**
     * 询问医生预上传时间信息
     */
    public static final String SN_FUWEI = URL_NEW + "/advice/findSNAndFuWei";
    /**
     * 设备位置接口
     */
    public static final String LOCATION_TAG_URL = URL_NEW + "/service/getInside/";

    /**
     * 发起询问医生
     */
    public static final String UPLOAD_DATA_ASKDOC = URL_NEW + "/user/askdoctorForInside";

    /**
     * 发起询问医生
     */
    public static final String NEW_ASK_DOC = URL_NEW + "/advice/askDoctor";
    /**
     *
     * 获取用户图片
     */

    public static final String USER_PIC = URL_HOSPITAL + "/upload/";


    /**
     * 判断是否可以咨询医生
     */
    public static final String CAN_ASK_URL = URL_NEW_ASk + "/v2/user/can_ask";

    /**
     * 二次确认接口
     */
    public static final String CHECK_ASK = URL_NEW_ASk + "/app/advice/askDoctor/check";

    /**
     * 发起询问医生
     */
    public static final String POST_ASK_DOCTOR = URL_NEW + "/user/askdoctor/";


    /**
     * 判断是否是ai的版本
     */
    public static final String AI_ASK_URL = URL_NEW + "/isOpenAiHospital";

    /**
     * 用户信息（?userId=）
     */
    public static final String USERINFO = URL_NEW + "/user/getUserInfo";

    /**
     * 用户信息（/userId）
     */
    public static final String USER_INFO = URL_NEW + "/user/getUserInfo/";

    /**
     * 院内监护上传
     */
    public static final String SUPER_UPLOADADVICEDATA = URL_HOSPITAL + "/advice/uploadAdviceData";

}
