/*
 * Job parameter of autoCreateSettleBill; a blank parameter leaves both lists null.
 */
package com.garneno.hys.task.job.fd.vo;

import java.util.List;

import lombok.Data;

@Data
public class CreateSettleBillReq {

    private List<Long> merchantIdList;

    private List<String> channelServiceCodeList;
}
