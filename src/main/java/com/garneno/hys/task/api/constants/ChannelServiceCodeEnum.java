/*
 * Channel service codes whose string value equals the constant name; they are compared against
 * request values and the channel_service_code column.
 */
package com.garneno.hys.task.api.constants;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * 渠道服务编码
 */
@Getter
@AllArgsConstructor
public enum ChannelServiceCodeEnum {
    MTYY_O2O("MTYY_O2O"),
    ELM_O2O("ELM_O2O");

    private final String channelServiceCode;
}
