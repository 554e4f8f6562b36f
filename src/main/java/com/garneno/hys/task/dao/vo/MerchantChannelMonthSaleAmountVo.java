/*
 * Filled from the two column aliases of getLastMonthSaleAmount's sums.
 */
package com.garneno.hys.task.dao.vo;

import java.math.BigDecimal;

import lombok.Data;

/**
 * 药房渠道月销售额与代运营费
 */
@Data
public class MerchantChannelMonthSaleAmountVo {

    private BigDecimal monthSaleAmount;

    private BigDecimal operatingAmount;
}
