/*
 * Fetches bills from five HTTP endpoints, one per platform, and parses the bodies with fastjson,
 * converting them where needed. Rows go to the third bill detail, logistics bill and bank receipt
 * tables. Every write goes through insertIfAbsent, so pulling the same day again adds only entries
 * not yet stored. thridFdSync calls once per merchant configured for a channel; the other pulls
 * make one call each. All mapper calls run on the datasource named mdt. thridFdSync and taoBaoSync
 * also write fields back into the request they receive.
 */
package com.garneno.hys.task.service.impl;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.lang.Dict;
import cn.hutool.core.util.StrUtil;
import cn.hutool.http.HttpUtil;

import com.alibaba.fastjson.JSON;
import com.baomidou.dynamic.datasource.annotation.DS;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.garneno.hys.task.api.constants.ChannelServiceCodeEnum;
import com.garneno.hys.task.constant.FdConstant;
import com.garneno.hys.task.dao.mapper.MdtFdBankReceiptBillMapper;
import com.garneno.hys.task.dao.mapper.MdtFdLogisticsBillMapper;
import com.garneno.hys.task.dao.mapper.MdtFdMerchantSettleChannelMapper;
import com.garneno.hys.task.dao.mapper.MdtFdThirdBillDetailMapper;
import com.garneno.hys.task.dao.model.fd.MdtFdBankReceiptBill;
import com.garneno.hys.task.dao.model.fd.MdtFdLogisticsBill;
import com.garneno.hys.task.dao.model.fd.MdtFdMerchantSettleChannel;
import com.garneno.hys.task.dao.model.fd.MdtFdThirdBillDetail;
import com.garneno.hys.task.job.fd.FdConvertUtil;
import com.garneno.hys.task.job.fd.vo.BankFdSyncReq;
import com.garneno.hys.task.job.fd.vo.CanDaoFdSyncReq;
import com.garneno.hys.task.job.fd.vo.FdSyncReq;
import com.garneno.hys.task.job.fd.vo.TaoFdSyncReq;
import com.garneno.hys.task.job.fd.vo.candao.CanDaoDeliverBillResp;
import com.garneno.hys.task.job.fd.vo.elm.ElmFdVo;
import com.garneno.hys.task.job.fd.vo.mt.MtBillInfoResp;
import com.garneno.hys.task.service.FdSyncService;

import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

/**
 * Pulls each platform's bills with one HTTP GET to its base URL and stores what is new. A failed
 * fetch throws, so the calling handler writes its failure log row.
 */
@Service
@DS("mdt")
public class FdSyncServiceImpl implements FdSyncService {

    private static final Logger log = LoggerFactory.getLogger(FdSyncServiceImpl.class);

    /**
     * The five base URLs have no defaults, so the context fails to start if any fd.platform
     * property is missing.
     */
    @Value("${fd.platform.mt-url}")
    private String mtUrl;

    @Value("${fd.platform.elm-url}")
    private String elmUrl;

    @Value("${fd.platform.zfb-url}")
    private String zfbUrl;

    @Value("${fd.platform.candao-url}")
    private String canDaoUrl;

    @Value("${fd.platform.bank-url}")
    private String bankUrl;

    /**
     * Used only to list the merchants of a channel in thridFdSync.
     */
    @Resource
    private MdtFdMerchantSettleChannelMapper mdtFdMerchantSettleChannelMapper;

    @Resource
    private MdtFdThirdBillDetailMapper mdtFdThirdBillDetailMapper;

    @Resource
    private MdtFdLogisticsBillMapper mdtFdLogisticsBillMapper;

    @Resource
    private MdtFdBankReceiptBillMapper mdtFdBankReceiptBillMapper;

    /**
     * 美团、饿了么：按渠道逐个药房拉取请求当天的账单
     */
    @Override
    public void thridFdSync(FdSyncReq req) {
        String channelServiceCode = req.getChannelServiceCode();
        // Any code other than MTYY_O2O, null included, takes the elm URL and the array parsing
        // path.
        boolean isMt = StrUtil.equals(channelServiceCode, ChannelServiceCodeEnum.MTYY_O2O.getChannelServiceCode());
        // Selects only distinct merchant_id, so each returned entity has just merchantId set, and
        // a merchant with several rows for the channel is still fetched once.
        QueryWrapper<MdtFdMerchantSettleChannel> wrapper = new QueryWrapper<MdtFdMerchantSettleChannel>()
                .select("distinct merchant_id").eq("del", 0).eq("channel_service_code", channelServiceCode);
        // A null or empty searchMerchantIds means every merchant configured for the channel.
        if (CollUtil.isNotEmpty(req.getSearchMerchantIds())) {
            wrapper.in("merchant_id", req.getSearchMerchantIds());
        }
        for (MdtFdMerchantSettleChannel channel : mdtFdMerchantSettleChannelMapper.selectList(wrapper)) {
            // Writes the merchant into the caller's request, so after the loop req holds the last
            // merchant's id.
            req.setMerchantId(channel.getMerchantId());
            // Only startDate is sent, as the date parameter. Hutool's HttpUtil.get appends the map
            // as a query string and returns the body text.
            String body = HttpUtil.get(isMt ? mtUrl : elmUrl, Dict.create().set("merchantId", req.getMerchantId()).set("date", req.getStartDate()));
            // The MTYY_O2O body is an object whose data list holds the entries; the elm body is a
            // bare JSON array.
            List<MdtFdThirdBillDetail> billDetailList = isMt
                    ? FdConvertUtil.convertMtToBillDetail(JSON.parseObject(body, MtBillInfoResp.class))
                    : FdConvertUtil.convertElmToBillDetail(JSON.parseArray(body, ElmFdVo.class));
            // CollUtil.size counts a null list as 0, so a null conversion result still logs.
            log.info("{}药房{}在{}的账单{}条", channelServiceCode, req.getMerchantId(), req.getStartDate(), CollUtil.size(billDetailList));
            // emptyIfNull turns a null conversion result into an empty loop.
            for (MdtFdThirdBillDetail detail : CollUtil.emptyIfNull(billDetailList)) {
                detail.setMerchantId(req.getMerchantId());
                detail.setChannelServiceCode(channelServiceCode);
                // The key is channel plus billId, so an entry with the same billId under another
                // merchant of the same channel counts as stored. Map.of rejects null values, so a
                // null billId throws NullPointerException.
                insertIfAbsent(mdtFdThirdBillDetailMapper, detail, Map.of("channel_service_code", channelServiceCode, "bill_id", detail.getBillId()));
            }
        }
    }

    /**
     * 淘宝店铺支付宝账单：请求当天的账单存为回款单
     */
    @Override
    public void taoBaoSync(TaoFdSyncReq req) {
        // billDate is set from startDate and sent as the date, so only one day is requested, and
        // the request keeps the new billDate afterwards.
        req.setBillDate(req.getStartDate());
        String body = HttpUtil.get(zfbUrl, Dict.create().set("billType", req.getBillType()).set("date", req.getBillDate()));
        saveReceipts(body, FdConstant.CHANNEL_TYPE_ZFB);
    }

    /**
     * Sends the whole range in one request, unlike thridFdSync, which sends only startDate.
     */
    @Override
    public void canDaoFdSync(CanDaoFdSyncReq req) {
        String body = HttpUtil.get(canDaoUrl, Dict.create().set("startDate", req.getStartDate()).set("endDate", req.getEndDate()));
        List<MdtFdLogisticsBill> billList = FdConvertUtil.convertCanDaoToLogisticsBill(JSON.parseObject(body, CanDaoDeliverBillResp.class));
        log.info("餐道{}至{}的配送账单{}条", req.getStartDate(), req.getEndDate(), billList.size());
        // Deduplicated on platform plus thirdplatformCode; Map.of throws NullPointerException if
        // either is null.
        billList.forEach(bill -> insertIfAbsent(mdtFdLogisticsBillMapper, bill,
                Map.of("platform", bill.getPlatform(), "thirdplatform_code", bill.getThirdplatformCode())));
    }

    @Override
    public void bankFdSync(BankFdSyncReq req) {
        String body = HttpUtil.get(bankUrl, Dict.create().set("startDate", req.getStartDate()).set("endDate", req.getEndDate()));
        saveReceipts(body, FdConstant.CHANNEL_TYPE_BANK);
    }

    /**
     * Shared by the zfb and bank pulls, which differ only in URL and channel type. The body must
     * be a JSON array of receipt objects, whose keys fastjson maps to fields by name.
     */
    private void saveReceipts(String body, String channelType) {
        List<MdtFdBankReceiptBill> receiptList = JSON.parseArray(body, MdtFdBankReceiptBill.class);
        log.info("{}回款单{}条", channelType, receiptList.size());
        for (MdtFdBankReceiptBill receipt : receiptList) {
            // channelType and createBy overwrite whatever the body carried for those fields.
            receipt.setChannelType(channelType);
            receipt.setCreateBy("system");
            // Keyed on channel type plus billNo; a null billNo makes Map.of throw.
            insertIfAbsent(mdtFdBankReceiptBillMapper, receipt, Map.of("channel_type", channelType, "bill_no", receipt.getBillNo()));
        }
    }

    /**
     * 按业务键去重：已存过的不再写入
     */
    private <T> void insertIfAbsent(BaseMapper<T> mapper, T entity, Map<String, Object> key) {
        // allEq adds one equality condition per key entry, using column names. An entity is
        // inserted only when no row matches, and an existing row is left as it was, not updated.
        // Re-pulling a stored day counts 1 for every entry and inserts nothing.
        if (mapper.selectCount(new QueryWrapper<T>().allEq(key)) == 0) {
            mapper.insert(entity);
        }
    }
}
