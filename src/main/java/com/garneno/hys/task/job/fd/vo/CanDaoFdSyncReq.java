/*
 * Date-range request of canDaoFdSync, which sends both dates in one call.
 */
package com.garneno.hys.task.job.fd.vo;

public class CanDaoFdSyncReq extends FdSyncDateReq {
}
