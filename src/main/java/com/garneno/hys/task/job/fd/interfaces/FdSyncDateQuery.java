/*
 * Read-only view of a pull's platform name and date range, implemented by FdSortWorkHandlerVo.
 */
package com.garneno.hys.task.job.fd.interfaces;

/**
 * 按日期范围拉取账单的查询条件
 */
public interface FdSyncDateQuery {

    String getPlatFormName();

    String getStartDate();

    String getEndDate();
}
