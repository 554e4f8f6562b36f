/*
 * Discount granted on a settlement bill: the monthly sales figure it was based on, name and type,
 * operating service amount, cash returned, and a bookkeeping mark, linked through settleId.
 */
package com.garneno.hys.task.dao.model.fd;

import java.math.BigDecimal;
import java.util.Date;

import lombok.Data;

@Data
public class MdtFdOrderSettleDiscount {

    private Long id;

    private Long settleId;

    private Long merchantId;

    private Date businessDate;

    private BigDecimal monthlySalesAmount;

    private String discountName;

    private BigDecimal operateServiceAmount;

    private BigDecimal returnCashAmount;

    private Integer discountType;

    private Integer keepAccounts;

    private String note;

    private Long del;

    private String createBy;
}
