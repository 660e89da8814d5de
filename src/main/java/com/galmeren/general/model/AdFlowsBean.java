package com.galmeren.general.model;

/**
 * 广告流量参数（渠道插件使用）
 */
public class AdFlowsBean {
}
