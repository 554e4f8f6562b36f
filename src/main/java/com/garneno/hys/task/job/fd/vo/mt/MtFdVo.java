/*
 * One entry of MtBillInfoResp.data as fastjson parses it. Ids are strings, charge and shipping
 * types are Long, money fields are BigDecimal, and both times are strings that must be parsed
 * before use.
 */
package com.garneno.hys.task.job.fd.vo.mt;

import java.math.BigDecimal;

import lombok.Data;

/**
 * 美团账单明细
 */
@Data
public class MtFdVo {

    private String id;

    private String settleSettingId;

    private String wmOrderViewId;

    private Long billChargeType;

    private String chargeFeeDesc;

    private BigDecimal settleAmount;

    private BigDecimal totalFoodAmount;

    private BigDecimal activityPoiAmount;

    private BigDecimal wmDonationAmount;

    private BigDecimal activityMeituanAmount;

    private Long shippingType;

    private BigDecimal userPayShippingAmount;

    private BigDecimal boxAmount;

    private BigDecimal platformChargeFee;

    private BigDecimal performanceServiceFee;

    private BigDecimal platformChargeFee2;

    private BigDecimal medicalInsuranceFee;

    /** yyyy-MM-dd HH:mm:ss */
    private String orderTime;

    /** 账单日期，秒级时间戳 */
    private String daliyBillDate;
}
