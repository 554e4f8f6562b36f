/*
 * Fee breakdown nested in each ElmFdVo: two descriptive strings plus the BigDecimal charges and
 * payments of one order. fastjson fills fields by name, so any key absent from the body stays
 * null.
 */
package com.garneno.hys.task.job.fd.vo.elm;

import java.math.BigDecimal;

import lombok.Data;

/**
 * 饿了么订单费用明细
 */
@Data
public class OrderDetailFee {

    private String businessTypeDesc;

    private String deliveryType;

    private BigDecimal productFee;

    private BigDecimal shopRate;

    private BigDecimal zhongbaoCallFee;

    private BigDecimal deliveryTipAmount;

    private BigDecimal platformRate;

    private BigDecimal sendFee;

    private BigDecimal packageFee;

    private BigDecimal commission;

    private BigDecimal payChannelFee;

    private BigDecimal medicalCardPay;
}
