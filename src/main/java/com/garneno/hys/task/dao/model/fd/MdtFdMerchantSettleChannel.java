/*
 * Links a merchant to a channel service code and settle type; thridFdSync reads its undeleted
 * merchant ids per channel.
 */
package com.garneno.hys.task.dao.model.fd;

import lombok.Data;

@Data
public class MdtFdMerchantSettleChannel {

    private Long id;

    private Long merchantId;

    private String channelServiceCode;

    private Integer settleType;

    private Long del;
}
