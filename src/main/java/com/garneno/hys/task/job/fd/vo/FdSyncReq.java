/*
 * Request of thridFdSync. The channel code picks the platform, searchMerchantIds narrows the
 * merchants, and merchantId is overwritten for each merchant.
 */
package com.garneno.hys.task.job.fd.vo;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
public class FdSyncReq extends FdSyncDateReq {

    private String channelServiceCode;

    private Long merchantId;

    private List<Long> searchMerchantIds;
}
