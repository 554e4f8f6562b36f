package com.garneno.hys.task.service;

import com.garneno.hys.task.job.fd.vo.BankFdSyncReq;
import com.garneno.hys.task.job.fd.vo.CanDaoFdSyncReq;
import com.garneno.hys.task.job.fd.vo.FdSyncReq;
import com.garneno.hys.task.job.fd.vo.TaoFdSyncReq;

/**
 * 各渠道账单拉取
 */
public interface FdSyncService {

    /** 美团、饿了么账单 */
    void thridFdSync(FdSyncReq req);

    /** 淘宝店铺支付宝账单 */
    void taoBaoSync(TaoFdSyncReq req);

    /** 餐道配送账单 */
    void canDaoFdSync(CanDaoFdSyncReq req);

    /** 银行回款单 */
    void bankFdSync(BankFdSyncReq req);
}
