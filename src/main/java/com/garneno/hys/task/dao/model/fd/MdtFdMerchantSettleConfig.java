/*
 * Per-merchant settlement settings and balance. deductBalance changes the balance column directly
 * in SQL, so an already loaded object keeps the old balance.
 */
package com.garneno.hys.task.dao.model.fd;

import java.math.BigDecimal;

import lombok.Data;

@Data
public class MdtFdMerchantSettleConfig {

    private Long id;

    private Long merchantId;

    private BigDecimal serviceRate;

    private Integer settlePeriod;

    private Integer discountStatus;

    private BigDecimal balance;

    private Long del;
}
