/*
 * Settlement detail row, one per bill entry placed on a settlement bill through settleId.
 * batchInsert writes every field here by position, so the field list and the column list must
 * change together.
 */
package com.garneno.hys.task.dao.model.fd;

import java.math.BigDecimal;
import java.util.Date;

import lombok.Data;

@Data
public class MdtFdOrderSettleDetail {

    private Long id;

    private Long settleId;

    private Long receiptBillId;

    private String orderCode;

    private String thirdplatformCode;

    private Long merchantId;

    private Integer billType;

    private String channelServiceCode;

    private Date businessDate;

    private Date orderCreateTime;

    private Integer keepAccounts;

    private Integer advanceSettle;

    private BigDecimal settleAmount;

    private BigDecimal merchantSettleAmount;

    /**
     * Together with merchantDiscountAmount, gives a row's sale (total minus discount) in
     * getLastMonthSaleAmount.
     */
    private BigDecimal totalItemAmount;

    private BigDecimal merchantDiscountAmount;

    private BigDecimal platformDiscountAmount;

    private BigDecimal prescriptionAmount;

    private BigDecimal logisticsAmount;

    private BigDecimal freightRevenue;

    private BigDecimal packingAmount;

    private BigDecimal brokerageAmount;

    private BigDecimal jdPickupAmount;

    private BigDecimal costOfGoodsAmount;

    /**
     * Summed per merchant, channel and day range by getLastMonthSaleAmount.
     */
    private BigDecimal operatingAmount;

    private BigDecimal medicalReimbursementAmount;

    private BigDecimal receivedAmount;

    private BigDecimal incomeAmount;

    private BigDecimal otherAmount;

    private BigDecimal goodsFinancialAdjAmount;

    private BigDecimal costFinancialAdjAmount;

    private String note;

    private Long del;

    private String createBy;

    private String updateBy;
}
