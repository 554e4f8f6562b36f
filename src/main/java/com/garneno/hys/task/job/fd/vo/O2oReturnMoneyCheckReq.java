/*
 * Date-range request with no fields of its own.
 */
package com.garneno.hys.task.job.fd.vo;

public class O2oReturnMoneyCheckReq extends FdSyncDateReq {
}
