/*
 * Shape fastjson fills from the CanDao URL body; its rows go to
 * FdConvertUtil.convertCanDaoToLogisticsBill.
 */
package com.garneno.hys.task.job.fd.vo.candao;

import java.math.BigDecimal;
import java.util.List;

import lombok.Data;

/**
 * 餐道配送账单查询结果
 */
@Data
public class CanDaoDeliverBillResp {

    private List<Row> rows;

    @Data
    public static class Row {

        private BigDecimal realPrice;

        private String extOrderNo;

        private String deliveryOrderId;
    }
}
