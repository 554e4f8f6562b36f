/*
 * Single operation, called by the autoCreateSettleBill job handler with its parsed parameter.
 */
package com.garneno.hys.task.service;

import com.garneno.hys.task.job.fd.vo.CreateSettleBillReq;

/**
 * 结算单生成
 */
public interface SettleBillService {

    void autoCreateSettleBill(CreateSettleBillReq paramReq);
}
