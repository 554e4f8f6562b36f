/*
 * Base of the pull requests, holding the range that LoopDateExcutorUtil walks day by day.
 */
package com.garneno.hys.task.job.fd.vo;

import cn.hutool.core.date.DateUtil;
import cn.hutool.core.util.StrUtil;

import lombok.Data;

/**
 * 带开始、结束日期（yyyy-MM-dd）的拉取请求
 */
@Data
public class FdSyncDateReq {

    private String startDate;

    private String endDate;

    /**
     * 开始或结束日期为空时取昨天
     */
    public void fillEmptyDateYesterday() {
        // Computed once so both ends get the same day. Only blank ends are filled, so a set start
        // with a blank end runs from that start to yesterday.
        String yesterday = DateUtil.yesterday().toDateStr();
        if (StrUtil.isBlank(startDate)) {
            startDate = yesterday;
        }
        if (StrUtil.isBlank(endDate)) {
            endDate = yesterday;
        }
    }
}
