/*
 * Delivery charge row produced from CanDao bills. canDaoFdSync stores it once per platform and
 * thirdplatformCode pair, leaving existing rows unchanged.
 */
package com.garneno.hys.task.dao.model.fd;

import java.math.BigDecimal;

import lombok.Data;

@Data
public class MdtFdLogisticsBill {

    private Long id;

    private Integer platform;

    private String thirdplatformCode;

    private String thirdplatformId;

    private BigDecimal logisticsAmount;

    private Long del;

    private String createBy;

    private String updateBy;
}
