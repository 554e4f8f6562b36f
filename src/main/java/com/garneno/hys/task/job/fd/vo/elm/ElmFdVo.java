/*
 * One element of the JSON array from the elm URL, parsed by fastjson together with its nested fees
 * and passed to FdConvertUtil.
 */
package com.garneno.hys.task.job.fd.vo.elm;

import java.math.BigDecimal;

import lombok.Data;

/**
 * 饿了么账单明细
 */
@Data
public class ElmFdVo {

    private Long id;

    private String eleOrderId;

    private BigDecimal amount;

    /** 秒级时间戳 */
    private Long orderCreateTime;

    /** 秒级时间戳 */
    private Long paymentDate;

    private OrderDetailFee orderDetailFee;
}
