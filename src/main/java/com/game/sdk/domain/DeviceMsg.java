/*
 * Device details kept in TTWAppService.dm for the SDK to share.
 */
package com.game.sdk.domain;

/**
 * 设备信息
 */
public class DeviceMsg {
    public String deviceinfo;
    public String imeil;
    public String userua;
}
