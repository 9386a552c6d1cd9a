/*
 * Holds the preference file names and keys, the payment Bundle keys and the agreement page paths
 * used across the SDK. H5_PROTOCOL, H5_DOMAIN and the two SW addresses are not final, and
 * Util.getGameAndAppId fills them in from the server setting.
 */
package com.game.sdk.util;

public class Constants {
    // SharedPreferences 文件名
    public static final String CONFIG = "bzsdk_config";
    public static final String AUTO_LOGIN_INFO = "bzsdk_auto_login_info";
    public static final String REAL_NAME_INFO = "bzsdk_real_name_info";
    // 是否首次安装（新版本）
    public static final String NEWVERSION_ISFIRST_INSTALL = "newversion_isfirst_install";

    // 支付 Bundle 中的优惠字段
    public static final String IS_OPEN_DISCOUNT = "is_open_discount";
    public static final String DISCOUNT_ID = "discount_id";

    // 平台网页的协议与域名，由 TTWSERVER 设置填入
    public static String H5_PROTOCOL = "http://";
    /**
     * Stays empty until getGameAndAppId runs. It then holds everything after "://" in the server
     * value, including the trailing slash.
     */
    public static String H5_DOMAIN = "";

    // 协议页（H5 域名下的路径）
    public static final String URL_USER_AGREMENT = "agreement/user";
    public static final String URL_PRIVACY_AGREMENT = "agreement/privacy";
    public static final String JIWAN_URL_USER_AGREMENT = "agreement/common/user";
    public static final String JIWAN_URL_PRIVACY_AGREMENT = "agreement/common/privacy";
    // 闪玩渠道的协议页（完整地址）
    public static String SW_URL_USER_AGREMENT = "";
    public static String SW_URL_PRIVACY_AGREMENT = "";
}
