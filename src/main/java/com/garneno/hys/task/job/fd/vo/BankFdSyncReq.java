/*
 * Date-range request of bankFdSync, which sends both dates in one call.
 */
package com.garneno.hys.task.job.fd.vo;

public class BankFdSyncReq extends FdSyncDateReq {
}
