/*
 * Records failed bill pulls as rows in a pull-data log table, with one method per request type.
 * Each method builds a log entity, stores the whole request serialized as JSON, and adds the
 * root-cause error text and the creator "system" through fillErrorMsgExtra. It also copies the
 * request's billing date range, then inserts the row through the mapper. The @DS annotation from
 * the dynamic-datasource library sends the mapper's statements to the "mdt" data source. Most
 * methods use a fixed channel code; notifyFail picks it from the service code, and
 * notifyCommentCheckFail uses the platform name.
 */
package com.garneno.hys.task.job.fd;

import cn.hutool.core.util.StrUtil;

import com.alibaba.fastjson.JSON;
import com.baomidou.dynamic.datasource.annotation.DS;
import com.garneno.hys.task.api.constants.ChannelServiceCodeEnum;
import com.garneno.hys.task.constant.FdConstant;
import com.garneno.hys.task.dao.mapper.MdtFdPullDataLogMapper;
import com.garneno.hys.task.dao.model.fd.MdtFdPullDataLog;
import com.garneno.hys.task.job.fd.interfaces.FdSyncDateQuery;
import com.garneno.hys.task.job.fd.vo.BankFdSyncReq;
import com.garneno.hys.task.job.fd.vo.CanDaoFdSyncReq;
import com.garneno.hys.task.job.fd.vo.FdSyncReq;
import com.garneno.hys.task.job.fd.vo.O2oReturnMoneyCheckReq;
import com.garneno.hys.task.job.fd.vo.TaoFdSyncReq;

import javax.annotation.Resource;

import org.apache.commons.lang3.exception.ExceptionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
@DS("mdt")
public class FailHelperUtil {

    private static final Logger log = LoggerFactory.getLogger(FailHelperUtil.class);

    @Resource
    private MdtFdPullDataLogMapper mdtFdPullDataLogMapper;

    /**
     * paramReq must be non-null, since its service code is read straight away. Only the ELM and
     * MTYY O2O service codes map to a channel code; any other code leaves channelType unset. This
     * is also the only method that records a merchant id.
     */
    public void notifyFail(Exception e, FdSyncReq paramReq){
        MdtFdPullDataLog entity = new MdtFdPullDataLog();
        if (StrUtil.equals(paramReq.getChannelServiceCode(), ChannelServiceCodeEnum.ELM_O2O.getChannelServiceCode())) {
            entity.setChannelType(FdConstant.CHANNEL_TYPE_ELM);
        } else if (StrUtil.equals(paramReq.getChannelServiceCode(), ChannelServiceCodeEnum.MTYY_O2O.getChannelServiceCode())) {
            entity.setChannelType(FdConstant.CHANNEL_TYPE_MT);
        }
        entity.setReqJson(JSON.toJSONString(paramReq));
        entity.setMerchantId(paramReq.getMerchantId());
        entity.setBillStartDate(paramReq.getStartDate());
        entity.setBillEndDate(paramReq.getEndDate());
        fillErrorMsgExtra(e, entity);
        mdtFdPullDataLogMapper.insert(entity);

    }

    /**
     * getRootCauseMessage unwraps to the innermost cause and formats it as "ShortClassName:
     * message". For example, a RuntimeException wrapping an IOException is logged as the
     * IOException text. The text is then cut to the 2000-character limit by Hutool's maxLength.
     */
    private void fillErrorMsgExtra(Exception e, MdtFdPullDataLog entity) {
        String rootCauseMessage = ExceptionUtils.getRootCauseMessage(e);
        entity.setErrorMsg(StrUtil.maxLength(rootCauseMessage, 2000));
        entity.setCreateBy("system");
    }

    /**
     * The TaoFdSyncReq request carries a single bill date, so that one date fills both the start
     * and the end of the logged range.
     */
    public void notifyFailTaoBao(Exception e, TaoFdSyncReq paramReq){
        MdtFdPullDataLog entity = new MdtFdPullDataLog();
        entity.setChannelType(FdConstant.CHANNEL_TYPE_ZFB);
        entity.setReqJson(JSON.toJSONString(paramReq));
        fillErrorMsgExtra(e, entity);
        entity.setBillEndDate(paramReq.getBillDate());
        entity.setBillStartDate(paramReq.getBillDate());
        mdtFdPullDataLogMapper.insert(entity);
    }

    public void notifyFailBank(Exception e, BankFdSyncReq paramReq){
        MdtFdPullDataLog entity = new MdtFdPullDataLog();
        entity.setChannelType(FdConstant.CHANNEL_TYPE_BANK);
        entity.setReqJson(JSON.toJSONString(paramReq));
        fillErrorMsgExtra(e, entity);
        entity.setBillStartDate(paramReq.getStartDate());
        entity.setBillEndDate(paramReq.getEndDate());
        mdtFdPullDataLogMapper.insert(entity);
    }

    /**
     * This is logged under the BANK channel code, the same code notifyFailBank uses; the stored
     * request JSON holds the details of the return-money check.
     */
    public void notifyReturnMoneyCheckFail(Exception e, O2oReturnMoneyCheckReq paramReq){
        MdtFdPullDataLog entity = new MdtFdPullDataLog();
        entity.setChannelType(FdConstant.CHANNEL_TYPE_BANK);
        entity.setReqJson(JSON.toJSONString(paramReq));
        fillErrorMsgExtra(e, entity);
        entity.setBillStartDate(paramReq.getStartDate());
        entity.setBillEndDate(paramReq.getEndDate());
        mdtFdPullDataLogMapper.insert(entity);
    }

    /**
     * The channel type is copied from the query's platform name, so it need not match any
     * FdConstant channel code.
     */
    public void notifyCommentCheckFail(Exception e, FdSyncDateQuery paramReq){
        MdtFdPullDataLog entity = new MdtFdPullDataLog();
        entity.setChannelType(paramReq.getPlatFormName());
        entity.setReqJson(JSON.toJSONString(paramReq));
        fillErrorMsgExtra(e, entity);
        entity.setBillStartDate(paramReq.getStartDate());
        entity.setBillEndDate(paramReq.getEndDate());
        mdtFdPullDataLogMapper.insert(entity);
    }

    public void notifyFailCanDao(Exception e, CanDaoFdSyncReq canDaoFdSyncReq){
        MdtFdPullDataLog entity = new MdtFdPullDataLog();
        entity.setChannelType(FdConstant.CHANNEL_TYPE_CANDAO);
        entity.setReqJson(JSON.toJSONString(canDaoFdSyncReq));
        fillErrorMsgExtra(e, entity);
        entity.setBillStartDate(canDaoFdSyncReq.getStartDate());
        entity.setBillEndDate(canDaoFdSyncReq.getEndDate());
        mdtFdPullDataLogMapper.insert(entity);
    }
}
