/*
 * Settlement bill per merchant, channel and business date, with period, type, payment status,
 * advance flag and total amount. Detail and discount rows point back to it through their settleId.
 */
package com.garneno.hys.task.dao.model.fd;

import java.math.BigDecimal;
import java.util.Date;

import lombok.Data;

@Data
public class MdtFdOrderSettleBill {

    private Long id;

    private Long merchantId;

    private String channelServiceCode;

    private Date businessDate;

    private Date settleTime;

    private Integer settlePeriod;

    private Integer settleType;

    private Integer settleStatus;

    private Date payDate;

    private Integer advanceSettle;

    private BigDecimal settleAmount;

    private Date targetBillDate;

    private Long del;

    private String createBy;

    private String updateBy;
}
