/*
 * Bill entry pulled from a platform and converted from MTYY_O2O or ELM_O2O data. It holds the
 * amount breakdown, the dates, and a settlement status that the mapper filters on and rewrites.
 */
package com.garneno.hys.task.dao.model.fd;

import java.math.BigDecimal;
import java.util.Date;

import lombok.Data;

@Data
public class MdtFdThirdBillDetail {

    private Long id;

    /**
     * thridFdSync sets merchantId and channelServiceCode from its loop after conversion; they are
     * not taken from the platform body.
     */
    private Long merchantId;

    private String channelServiceCode;

    /**
     * Together with channelServiceCode, forms the key thridFdSync uses to skip entries already
     * stored.
     */
    private String billId;

    private String thirdSettleId;

    private String thirdplatformCode;

    private Long receiptBillId;

    private String orderCode;

    private Integer billType;

    private Integer logisticsType;

    private Date orderCreateTime;

    private Date businessDate;

    private String tradeDesc;

    private Integer settleStatus;

    private Integer dataType;

    private BigDecimal merchantSettleAmount;

    private BigDecimal totalItemAmount;

    private BigDecimal merchantDiscountAmount;

    private BigDecimal platformDiscountAmount;

    private BigDecimal freightRevenue;

    private BigDecimal packingAmount;

    private BigDecimal brokerageAmount;

    private BigDecimal prescriptionAmount;

    private BigDecimal medicalReimbursementAmount;

    private BigDecimal jdPickupAmount;

    private BigDecimal costOfGoodsAmount;

    private BigDecimal receivedAmount;

    private BigDecimal incomeAmount;

    private BigDecimal otherAmount;

    private BigDecimal goodsFinancialAdjAmount;

    private BigDecimal costFinancialAdjAmount;

    private String note;

    private String createBy;
}
