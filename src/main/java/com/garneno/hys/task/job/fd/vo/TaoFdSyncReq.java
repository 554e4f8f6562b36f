/*
 * Request of taoBaoSync. billType is sent as given, and billDate is overwritten with startDate.
 */
package com.garneno.hys.task.job.fd.vo;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
public class TaoFdSyncReq extends FdSyncDateReq {

    private String billType;

    private String billDate;
}
