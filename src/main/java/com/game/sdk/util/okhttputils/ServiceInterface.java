/*
 * Lists platform endpoint paths that are appended to TTWAppService.server. None starts with a
 * slash because getGameAndAppId gives the server a trailing one. Util.getGameMsg uses getGameKefu
 * with a GET, and the tests send postGameUserRegister with type, username, password and
 * validate_data fields.
 */
package com.game.sdk.util.okhttputils;

/**
 * 平台接口路径，相对于 TTWSERVER
 */
public class ServiceInterface {
    // 获取服务端分配的用户名
    public static final String getGameUserName = "api/user/name";
    // 注册验证是否开启
    public static final String getMemberV = "api/member/verify";
    // 短信验证码
    public static final String getGameVerificationCode = "api/sms/code";
    public static final String postGameUserRegister = "api/user/register";
    /**
     * Each request reads the server value at call time, so every path here follows whatever
     * getGameAndAppId last set.
     */
    public static final String postGameUserLogin = "api/user/login";
    // 自动登录（手机号 + token）
    public static final String postMemberAl = "api/member/autologin";
    public static final String getGameUserLogout = "api/user/logout";
    // 游豆支付文案
    public static final String getGameTTBText = "api/pay/ttbtext";
    // 客服信息
    public static final String getGameKefu = "api/game/kefu";
    public static final String postForgetPassword = "api/user/resetpwd";
    public static final String postBindPhone = "api/user/bindphone";
    // 实名认证状态
    public static final String isUserRealName = "api/realname/status";
    public static final String postUserScreenTime = "api/user/screentime";
    // 小号
    public static final String getTrumpetList = "api/trumpet/list";
    public static final String postTrumpetAt = "api/trumpet/add";
    public static final String postTrumpetUn = "api/trumpet/rename";
    public static final String postTrumpetTct = "api/trumpet/login";
    // 支付
    public static final String getGamePayConfig = "api/pay/config";
    public static final String getGameVoucher = "api/pay/voucher";
    public static final String getGamePayOrder = "api/pay/order";
}
