/*
 * Threshold-and-rate rule of a merchant, with status and end date. getAvailableRule reads the
 * undeleted status-2 rows, highest settleAmount first, as MdtFdMerchantSettleRuleVo.
 */
package com.garneno.hys.task.dao.model.fd;

import java.math.BigDecimal;
import java.util.Date;

import lombok.Data;

@Data
public class MdtFdMerchantSettleRule {

    private Long id;

    private Long merchantId;

    private String ruleName;

    private BigDecimal settleAmount;

    private BigDecimal serviceRate;

    private Integer ruleStatus;

    private Date endDate;

    private Long del;
}
