/*
 * Holds the three columns getAvailableRule selects, one object per rule, in descending threshold
 * order.
 */
package com.garneno.hys.task.dao.vo;

import java.math.BigDecimal;

import lombok.Data;

/**
 * 药房可用的代运营费优惠规则
 */
@Data
public class MdtFdMerchantSettleRuleVo {

    private String ruleName;

    /** 月销售额门槛 */
    private BigDecimal settleAmount;

    /** 返还比例 */
    private BigDecimal serviceRate;
}
