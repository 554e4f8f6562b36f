/*
 * Runs a pull once per calendar day over a request's date range, reusing one request object and
 * restoring its range afterwards.
 */
package com.garneno.hys.task.job.fd;

import cn.hutool.core.date.DateField;
import cn.hutool.core.date.DateTime;
import cn.hutool.core.date.DateUtil;

import com.garneno.hys.task.job.fd.vo.FdSyncDateReq;

import java.util.function.Consumer;

/**
 * 按天循环执行拉取
 */
public class LoopDateExcutorUtil {

    /**
     * Calls back once per day from the request's start date to its end date, with the request's
     * own start and end date set to that day; the request gets its range back afterwards.
     */
    public static <T extends FdSyncDateReq> void loopDateStartAndEnd(T req, Consumer<T> callback) {
        String startDate = req.getStartDate();
        String endDate = req.getEndDate();
        try {
            // Hutool's date range includes both ends, so a start and end two days apart give three
            // callbacks, and equal dates give one.
            for (DateTime day : DateUtil.range(DateUtil.parseDate(startDate), DateUtil.parseDate(endDate), DateField.DAY_OF_YEAR)) {
                req.setStartDate(day.toDateStr());
                req.setEndDate(day.toDateStr());
                callback.accept(req);
            }
        } finally {
            // Restoring in finally keeps the caller's original range even when a callback throws
            // partway through.
            req.setStartDate(startDate);
            req.setEndDate(endDate);
        }
    }
}
