/*
 * Record of one change to a merchant's balance: change type code, amount, note, trace name and
 * creator.
 */
package com.garneno.hys.task.dao.model.fd;

import java.math.BigDecimal;

import lombok.Data;

@Data
public class MdtFdMerchantBalanceRec {

    private Long id;

    private Long merchantId;

    private Integer changeType;

    private BigDecimal amount;

    private String note;

    private String traceName;

    private String createBy;
}
