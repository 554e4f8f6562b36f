/*
 * Generates settlement bills for merchants in a scheduled run. autoCreateSettleBill pages through
 * merchant settlement configs, and doAutoCreateSettleBill loads each merchant's active channels.
 * For every channel, createSettleOrder runs first and calculateOperateAgencyDiscount runs second.
 * createSettleOrder turns due third-party bill details into one settle bill plus detail rows,
 * marks those details settled and, for advance-pay channels, takes the operating fee from the
 * balance. calculateOperateAgencyDiscount runs only on a configured day of the month and grants a
 * rebate based on last month's sales. The assembl* helpers only build entities; every insert and
 * update happens in the two calling methods.
 */
package com.garneno.hys.task.service.impl;

import cn.hutool.core.collection.CollectionUtil;
import cn.hutool.core.convert.Convert;
import cn.hutool.core.date.DateTime;
import cn.hutool.core.date.DateUtil;
import cn.hutool.json.JSONUtil;

import com.baomidou.dynamic.datasource.annotation.DS;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.IdWorker;
import com.baomidou.mybatisplus.core.toolkit.StringUtils;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.garneno.hys.task.constant.FdConstant;
import com.garneno.hys.task.dao.mapper.MdtFdBankReceiptBillMapper;
import com.garneno.hys.task.dao.mapper.MdtFdLogisticsBillMapper;
import com.garneno.hys.task.dao.mapper.MdtFdMerchantBalanceRecMapper;
import com.garneno.hys.task.dao.mapper.MdtFdMerchantSettleChannelMapper;
import com.garneno.hys.task.dao.mapper.MdtFdMerchantSettleConfigMapper;
import com.garneno.hys.task.dao.mapper.MdtFdMerchantSettleRuleMapper;
import com.garneno.hys.task.dao.mapper.MdtFdOrderSettleBillMapper;
import com.garneno.hys.task.dao.mapper.MdtFdOrderSettleDetailMapper;
import com.garneno.hys.task.dao.mapper.MdtFdOrderSettleDiscountMapper;
import com.garneno.hys.task.dao.mapper.MdtFdThirdBillDetailMapper;
import com.garneno.hys.task.dao.mapper.SysConfigMapper;
import com.garneno.hys.task.dao.model.SysConfig;
import com.garneno.hys.task.dao.model.fd.MdtFdLogisticsBill;
import com.garneno.hys.task.dao.model.fd.MdtFdMerchantBalanceRec;
import com.garneno.hys.task.dao.model.fd.MdtFdMerchantSettleChannel;
import com.garneno.hys.task.dao.model.fd.MdtFdMerchantSettleConfig;
import com.garneno.hys.task.dao.model.fd.MdtFdOrderSettleBill;
import com.garneno.hys.task.dao.model.fd.MdtFdOrderSettleDetail;
import com.garneno.hys.task.dao.model.fd.MdtFdOrderSettleDiscount;
import com.garneno.hys.task.dao.model.fd.MdtFdThirdBillDetail;
import com.garneno.hys.task.dao.vo.MdtFdMerchantSettleRuleVo;
import com.garneno.hys.task.dao.vo.MerchantChannelMonthSaleAmountVo;
import com.garneno.hys.task.enums.SettleConfigEnums;
import com.garneno.hys.task.job.fd.vo.CreateSettleBillReq;
import com.garneno.hys.task.service.SettleBillService;
import com.garneno.hys.task.util.CommonUtil;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Every collaborator is a MyBatis-Plus mapper injected by Spring; the class holds no other state,
 * so one instance can serve repeated runs.
 */
@Service
public class SettleBillServiceImpl implements SettleBillService {
    private static final Logger log = LoggerFactory.getLogger(SettleBillServiceImpl.class);

    @Autowired
    MdtFdMerchantSettleConfigMapper mdtFdMerchantSettleConfigMapper;
    @Autowired
    MdtFdBankReceiptBillMapper mdtFdBankReceiptBillMapper;
    @Autowired
    MdtFdMerchantSettleChannelMapper mdtFdMerchantSettleChannelMapper;


    @Autowired
    MdtFdThirdBillDetailMapper mdtFdThirdBillDetailMapper;

    @Autowired
    MdtFdLogisticsBillMapper mdtFdLogisticsBillMapper;

    @Autowired
    MdtFdOrderSettleBillMapper mdtFdOrderSettleBillMapper;
    @Autowired
    MdtFdOrderSettleDetailMapper mdtFdOrderSettleDetailMapper;
    @Autowired
    MdtFdMerchantBalanceRecMapper mdtFdMerchantBalanceRecMapper;
    @Autowired
    MdtFdMerchantSettleRuleMapper mdtFdMerchantSettleRuleMapper;
    @Autowired
    MdtFdOrderSettleDiscountMapper mdtFdOrderSettleDiscountMapper;
    @Autowired
    SysConfigMapper sysConfigMapper;


    @Override
    @DS("mdt")
    public void autoCreateSettleBill(CreateSettleBillReq paramReq) {
        // Configs are read ten per page; current is the 1-based page number, and setting it to 0
        // ends the loop.
        Integer size = 10;
        Integer current = 1;

        // 分页查询药房结算配置进行处理，查不到数据时结束
        while (current != 0) {
            // Each pass builds a new Page for the next page number; the merchant id list from the
            // request is passed straight to the mapper as its filter.
            Page<MdtFdMerchantSettleConfig> page = new Page(current, size);
            List<MdtFdMerchantSettleConfig> mdtFdMerchantSettleConfigList = mdtFdMerchantSettleConfigMapper.getSettleConfigMerchantList(page, paramReq.getMerchantIdList());

            if (CollectionUtil.isNotEmpty(mdtFdMerchantSettleConfigList)) {
                // Each config on the page is settled fully, across all its channels, before the
                // next page is requested.
                mdtFdMerchantSettleConfigList.forEach(mdtFdMerchantSettleConfig -> this.doAutoCreateSettleBill(mdtFdMerchantSettleConfig, paramReq.getChannelServiceCodeList()));
                current++;
            } else {
                // An empty page is the only exit, so the loop always makes one final query that
                // returns nothing.
                current = 0;
            }
        }
    }

    /**
     * Settles one merchant config across its channels; a null or empty channelServiceCodeList
     * means every non-deleted channel of the merchant is used.
     */
    private void doAutoCreateSettleBill(MdtFdMerchantSettleConfig mdtFdMerchantSettleConfig, List<String> channelServiceCodeList) {
        // 通过药房去获取到自己的结算渠道和结算类型

        Long merchantId = mdtFdMerchantSettleConfig.getMerchantId();

        QueryWrapper<MdtFdMerchantSettleChannel> wrapper = new QueryWrapper<>();
        // Only channels with del = 0 that belong to this merchant are considered.
        wrapper.eq("del",0).eq("merchant_id", merchantId);


        // The channel-code IN filter is added only when codes are given, because an empty IN list
        // would not select all channels.
        if (CollectionUtil.isNotEmpty(channelServiceCodeList)) {
            wrapper.in("channel_service_code", channelServiceCodeList);
        }
        // An empty result skips the merchant silently; for each channel found, the sale bill is
        // created before the monthly discount is checked.
        List<MdtFdMerchantSettleChannel> mdtFdMerchantSettleChannels = mdtFdMerchantSettleChannelMapper.selectList(wrapper);
        if (CollectionUtil.isNotEmpty(mdtFdMerchantSettleChannels)) {
            // 遍历结算渠道 进行结算单的生成
            mdtFdMerchantSettleChannels.stream().forEach(mdtFdMerchantSettleChannel -> {
                // 创建销售产生的结算单
                this.createSettleOrder(mdtFdMerchantSettleChannel, mdtFdMerchantSettleConfig);
                // 在配置的日期计算上个月的运营服务费优惠
                this.calculateOperateAgencyDiscount(mdtFdMerchantSettleChannel,mdtFdMerchantSettleConfig);
            });
        }

    }

    /**
     * 计算运营服务优惠
     */
    private void calculateOperateAgencyDiscount(MdtFdMerchantSettleChannel mdtFdMerchantSettleChannel, MdtFdMerchantSettleConfig mdtFdMerchantSettleConfig) {
        // A channel counts as advance-pay when its settle type equals the AdvancePay code; this
        // flag decides both the bill status and whether the balance is credited.
        boolean isAdvanceCharge = SettleConfigEnums.SettleTypeEnum.AdvancePay.code == (mdtFdMerchantSettleChannel.getSettleType());
        Long merchantId = mdtFdMerchantSettleConfig.getMerchantId();
        Integer discountStatus = mdtFdMerchantSettleConfig.getDiscountStatus();
        // Merchants whose discount status is UnPartDiscount get no rebate, and nothing is read or
        // written for them.
        if (SettleConfigEnums.DiscountStatusEnum.UnPartDiscount.code == discountStatus) {
            return;
        }

        // 参数配置 每个月计算优惠的日期
        SysConfig configByKey = sysConfigMapper.getConfigByKey(FdConstant.OPERATE_AGENCY_DISCOUNT_PERIOD);
        int operateAgencyDiscountPeriod ;
        // The day of the month comes from the system config key; a missing row gives 10, and
        // Convert.toInt also returns 10 when the stored value cannot be parsed as an int.
        if (configByKey!=null) {
            String configValue = configByKey.getConfigValue();
            operateAgencyDiscountPeriod = Convert.toInt(configValue,10);
        } else {
            //默认10号处理
            operateAgencyDiscountPeriod=10;

        }

        // The rest runs only on the exact matching day, so a run on any other day does nothing. A
        // configured day such as 31 is never reached in a 30-day month.
        int day = DateUtil.date().dayOfMonth();
        // 不是配置的计算日期 直接退出
        if (operateAgencyDiscountPeriod != day) {
            return;
        }
        // 当前药房获取满足条件的对应优惠规则
        List<MdtFdMerchantSettleRuleVo> mdtFdMerchantSettleRuleSillList = mdtFdMerchantSettleRuleMapper.getAvailableRule(mdtFdMerchantSettleConfig.getMerchantId());
        // 满足条件优惠规则为空直接返回
        if (CollectionUtil.isEmpty(mdtFdMerchantSettleRuleSillList)){
            // With no available rule the method stops before reading any sales data.
            return ;
        }
        log.info("当前药店:{}匹配到的优惠规则如下:{}",merchantId,JSONUtil.toJsonStr(mdtFdMerchantSettleRuleSillList));

        // The window is the whole previous calendar month, as yyyy-MM-dd strings. For a run on 10
        // March this is 01 February to the last day of February.
        DateTime currentDate = DateUtil.date();
        // 取出上个月的销售额
        // 上个月第一天
        String firstDayOfLastMonth = DateUtil.formatDate(DateUtil.beginOfMonth(DateUtil.offsetMonth(currentDate, -1)));
        // 上个月最后一天
        String lastDayOfLastMonth = DateUtil.formatDate(DateUtil.endOfMonth(DateUtil.offsetMonth(currentDate, -1)));

        // 获取到上月的销售数据
        MerchantChannelMonthSaleAmountVo merchantChannelMonthSaleAmountVo = mdtFdOrderSettleDetailMapper.getLastMonthSaleAmount(
                merchantId,
                mdtFdMerchantSettleChannel.getChannelServiceCode(),
                firstDayOfLastMonth,
                lastDayOfLastMonth);

        // No sales row for that merchant, channel and month means no rebate.
        if (merchantChannelMonthSaleAmountVo==null){
            return ;
        }

        log.info("上月的销售数据为:{}",JSONUtil.toJsonStr(merchantChannelMonthSaleAmountVo));

        // Null sales or operating amounts are treated as zero, so a row with a null sales total
        // falls below every positive threshold.
        BigDecimal monthSaleAmount = Convert.toBigDecimal(merchantChannelMonthSaleAmountVo.getMonthSaleAmount(),BigDecimal.ZERO);
        BigDecimal operatingAmount = Convert.toBigDecimal(merchantChannelMonthSaleAmountVo.getOperatingAmount(),BigDecimal.ZERO);
        // 参数阈值金额最小的一条
        if (monthSaleAmount.compareTo(mdtFdMerchantSettleRuleSillList.get(mdtFdMerchantSettleRuleSillList.size()-1).getSettleAmount())<0){
            return ;
        }
        // 满足条件了 给予返现
        MdtFdMerchantSettleRuleVo merchantSettleRuleVo=new MdtFdMerchantSettleRuleVo();
        // The first rule whose threshold is met wins. With thresholds 100000, 50000 and 10000 and
        // sales of 60000, the 50000 rule is chosen. Because the previous check passed, some rule
        // always matches as long as the list keeps that order.
        for (MdtFdMerchantSettleRuleVo mdtFdMerchantSettleRuleVo : mdtFdMerchantSettleRuleSillList) {
            BigDecimal settleAmount = mdtFdMerchantSettleRuleVo.getSettleAmount();
            // 如果销售额>=阈值金额 则命中
            if (monthSaleAmount.compareTo(settleAmount)>=0){
                merchantSettleRuleVo =mdtFdMerchantSettleRuleVo;
                break;
            }
        }
        log.info("命中的的门槛规则为:{}", JSONUtil.toJsonStr(merchantSettleRuleVo));

        // The rebate is last month's operating amount times the rule's service rate, rounded
        // half-up to cents. For example, 1234.56 × 0.05 = 61.728, which becomes 61.73.
        BigDecimal discountAmount = operatingAmount.multiply(merchantSettleRuleVo.getServiceRate()).setScale(2, RoundingMode.HALF_UP);
        // The bill and the discount row share this id, which links them.
        long settleId = IdWorker.getId();
        // 创建结算单
        MdtFdOrderSettleBill mdtFdOrderSettleBill =this.assemblMdtFdOrderSettleBill(settleId,
                discountAmount, mdtFdMerchantSettleConfig, mdtFdMerchantSettleChannel,isAdvanceCharge);
        // 生成优惠单
        MdtFdOrderSettleDiscount mdtFdOrderSettleDiscount =this.assemblMdtFdOrderSettleDiscount(merchantId,settleId,merchantSettleRuleVo,lastDayOfLastMonth,monthSaleAmount,operatingAmount,discountAmount);

        // The rebate bill is built by the same helper as a sale bill, so it also carries the
        // order_receipt type. Its status is paid for advance-pay channels and unpaid otherwise.
        mdtFdOrderSettleBillMapper.insert(mdtFdOrderSettleBill);
        mdtFdOrderSettleDiscountMapper.insert(mdtFdOrderSettleDiscount);
        // 预充值结算将返点金额加到账户余额上
        if (isAdvanceCharge) {
            // deductBalance receives the negated rebate, the opposite sign of the fee amount
            // createSettleOrder passes to it.
            mdtFdMerchantSettleConfigMapper.deductBalance(merchantId, mdtFdOrderSettleBill.getSettleAmount().negate());
            // 生成返点到药房的金额记录
            MdtFdMerchantBalanceRec mdtFdMerchantBalanceRec = this.assemblMdtFdMerchantBalanceRec(merchantId, mdtFdOrderSettleBill.getSettleAmount(), SettleConfigEnums.BalanceChangeTypeEnum.agency_operation_discount.code, DateUtil.beginOfMonth(DateUtil.offsetMonth(currentDate, -1)).month() + 1 + "月代运营费优惠返还");
            mdtFdMerchantBalanceRecMapper.insert(mdtFdMerchantBalanceRec);
        }
    }

    /**
     * Builds the discount row for calculateOperateAgencyDiscount; it does not insert it. The row
     * is dated to the last day of the month it rewards and records the sales, operating and rebate
     * amounts used.
     */
    private MdtFdOrderSettleDiscount assemblMdtFdOrderSettleDiscount(Long merchantId, long settleId, MdtFdMerchantSettleRuleVo merchantSettleRuleVo, String lastDayOfLastMonth, BigDecimal monthSaleAmount, BigDecimal operatingAmount, BigDecimal discountAmount) {
        MdtFdOrderSettleDiscount mdtFdOrderSettleDiscount = new MdtFdOrderSettleDiscount();
        mdtFdOrderSettleDiscount.setId(IdWorker.getId());
        mdtFdOrderSettleDiscount.setSettleId(settleId);
        mdtFdOrderSettleDiscount.setMerchantId(merchantId);
        // lastDayOfLastMonth is already a yyyy-MM-dd string, so it parses back into a Date without
        // a time part.
        mdtFdOrderSettleDiscount.setBusinessDate(DateUtil.parseDate(lastDayOfLastMonth));
        mdtFdOrderSettleDiscount.setMonthlySalesAmount(monthSaleAmount);
        mdtFdOrderSettleDiscount.setDiscountName(merchantSettleRuleVo.getRuleName());
        mdtFdOrderSettleDiscount.setOperateServiceAmount(operatingAmount);
        mdtFdOrderSettleDiscount.setReturnCashAmount(discountAmount);
        mdtFdOrderSettleDiscount.setDiscountType(SettleConfigEnums.DiscountTypeEnum.agency_operation_discount.code);
        mdtFdOrderSettleDiscount.setKeepAccounts(SettleConfigEnums.KeepAccountsEnum.unMark.code);
        mdtFdOrderSettleDiscount.setNote("代运营费优惠");
        mdtFdOrderSettleDiscount.setDel(0L);
        mdtFdOrderSettleDiscount.setCreateBy("系统生成");
        return mdtFdOrderSettleDiscount;
    }

    /**
     * Creates one settle bill for the channel from the third-party bill details that are due. How
     * it selects and totals them depends on the channel's settle type.
     */
    private void createSettleOrder(MdtFdMerchantSettleChannel mdtFdMerchantSettleChannel, MdtFdMerchantSettleConfig mdtFdMerchantSettleConfig) {
        boolean isAdvanceCharge = SettleConfigEnums.SettleTypeEnum.AdvancePay.code == (mdtFdMerchantSettleChannel.getSettleType());
        Long merchantId = mdtFdMerchantSettleConfig.getMerchantId();
        BigDecimal serviceRate = mdtFdMerchantSettleConfig.getServiceRate();
        // The cutoff is today minus the config's settle period in days. With a period of 7, a run
        // on 10 March gives 2024-style date 3 March formatted as yyyy-MM-dd; a null period would
        // fail when unboxed here.
        String date = DateUtil.formatDate(DateUtil.offsetDay(DateUtil.date(), 0 - mdtFdMerchantSettleConfig.getSettlePeriod()));

        // 查询出对应的明细单金额信息
        List<MdtFdThirdBillDetail> thirdBillDetailList;

        if (isAdvanceCharge) {
            // 如果是预充值 取到期的单子(取代运营费) 如果代运营费率没有就不需要结算了
            if (serviceRate==null) {
                return ;
            }
            // 对应结算周期内的代运营服务费金额单子
            thirdBillDetailList = mdtFdThirdBillDetailMapper.getThirdBillDetailList(mdtFdMerchantSettleConfig.getMerchantId(), mdtFdMerchantSettleChannel.getChannelServiceCode(), date, null, SettleConfigEnums.BillDetailSettleStatusEnum.TO_BE_RECONCILED.code);
        }
        else {
            // 如果是后付费 则取出结算周期之前所有的单子
            date = date + " 23:59:59";
            thirdBillDetailList = mdtFdThirdBillDetailMapper.getThirdBillDetailList(mdtFdMerchantSettleConfig.getMerchantId(), mdtFdMerchantSettleChannel.getChannelServiceCode(), null, date, SettleConfigEnums.BillDetailSettleStatusEnum.TO_BE_SETTLED.code);
        }
        // An empty detail list returns before any id is generated or any row is written.
        if (CollectionUtil.isEmpty(thirdBillDetailList)) {
            return;
        }
        long settleId = IdWorker.getId();

        // 判断是预充值还是后付费 先去区分收入的计算方式
        BigDecimal settleAmount;
        if (isAdvanceCharge) {
            // 收入= 应收 - 商家补贴
            settleAmount = thirdBillDetailList.stream().map((obj) -> obj.getTotalItemAmount().subtract(obj.getMerchantDiscountAmount())).reduce(BigDecimal.ZERO, BigDecimal::add);
            // 代运营费金额 = 收入 * 服务费
            settleAmount = settleAmount.multiply(mdtFdMerchantSettleConfig.getServiceRate()).setScale(2,RoundingMode.HALF_UP);

        } else {
            // Post-pay bills total the received amount of every detail, with no rounding.
            settleAmount = thirdBillDetailList.stream().map(MdtFdThirdBillDetail::getReceivedAmount).reduce(BigDecimal.ZERO, BigDecimal::add);
        }
        // 生成结算单和扣款预充值
        MdtFdOrderSettleBill mdtFdOrderSettleBill = assemblMdtFdOrderSettleBill(settleId, settleAmount, mdtFdMerchantSettleConfig, mdtFdMerchantSettleChannel,isAdvanceCharge);
        // 组装明细
        List<MdtFdOrderSettleDetail> mdtFdOrderSettleDetailList = assemblMdtFdOrderSettleBillDetail(settleId, thirdBillDetailList, mdtFdMerchantSettleConfig,isAdvanceCharge);
        // 设置对账日期
        mdtFdOrderSettleBill.setTargetBillDate(DateUtil.parseDate(date));
        // The bill is inserted before its details, which all refer to it by settleId.
        mdtFdOrderSettleBillMapper.insert(mdtFdOrderSettleBill);
        // Details are inserted 200 rows per batch call.
        CommonUtil.executeBatchByBatchList(mdtFdOrderSettleDetailList,200,(list)->{
            mdtFdOrderSettleDetailMapper.batchInsert(list);
        });

        // 更改三方账单明细结算状态
        CommonUtil.executeBatchByBatchList(thirdBillDetailList,200,(list)->{
            // The source details are then marked HAD_SETTLED in batches of 200, so a later run
            // does not select them again under either pending status.
            mdtFdThirdBillDetailMapper.batchUpdateSettleStatus(list,SettleConfigEnums.BillDetailSettleStatusEnum.HAD_SETTLED.code);
        });

        // 预充值 扣款
        if (isAdvanceCharge) {
            // For advance-pay, the fee goes to deductBalance as a positive amount, while the
            // balance record stores it negated as an outflow.
            mdtFdMerchantSettleConfigMapper.deductBalance(merchantId, mdtFdOrderSettleBill.getSettleAmount());
            MdtFdMerchantBalanceRec mdtFdMerchantBalanceRec = assemblMdtFdMerchantBalanceRec(merchantId, mdtFdOrderSettleBill.getSettleAmount().negate(), SettleConfigEnums.BalanceChangeTypeEnum.advance_amount_deduct.code, "代运营费扣除");
            mdtFdMerchantBalanceRecMapper.insert(mdtFdMerchantBalanceRec);
        }
    }

    /**
     * Builds a balance change record without inserting it. The note is used as both note and trace
     * name, and the amount's sign is left to the caller.
     */
    private MdtFdMerchantBalanceRec assemblMdtFdMerchantBalanceRec(Long merchantId, BigDecimal settleAmount, Integer changeType, String note) {
        MdtFdMerchantBalanceRec mdtFdMerchantBalanceRec = new MdtFdMerchantBalanceRec();
        mdtFdMerchantBalanceRec.setId(IdWorker.getId());
        mdtFdMerchantBalanceRec.setMerchantId(merchantId);
        mdtFdMerchantBalanceRec.setChangeType(changeType);
        mdtFdMerchantBalanceRec.setAmount(settleAmount);
        mdtFdMerchantBalanceRec.setNote(note);
        mdtFdMerchantBalanceRec.setTraceName(note);
        mdtFdMerchantBalanceRec.setCreateBy("系统生成");


        return mdtFdMerchantBalanceRec;
    }

    /**
     * Builds one settlement detail per third-party detail and attaches freight cost looked up from
     * logistics bills.
     */
    private List<MdtFdOrderSettleDetail> assemblMdtFdOrderSettleBillDetail(long settleId, List<MdtFdThirdBillDetail> thirdBillDetailList, MdtFdMerchantSettleConfig mdtFdMerchantSettleConfig, boolean isAdvanceCharge) {
        // 运费金额根据thirdplatformCode关联查询三方物流账单
        List<String> thirdplatformCodeList = thirdBillDetailList.stream()
                .map(MdtFdThirdBillDetail::getThirdplatformCode)
                .filter(str -> StringUtils.isNotEmpty(str))
                .collect(Collectors.toList());
        // The map stays empty when no codes remain, and every row then gets a zero logistics
        // amount.
        Map<String, BigDecimal> logisticsAmountMap = new HashMap<>();
        if (CollectionUtil.isNotEmpty(thirdplatformCodeList)) {
            // 只取 platform 为 1 的物流账单
            List<MdtFdLogisticsBill> mdtFdLogisticsBillList = mdtFdLogisticsBillMapper.selectList(new QueryWrapper<MdtFdLogisticsBill>().in("thirdplatform_code", thirdplatformCodeList)
                    .eq("platform", 1));
            // When several logistics bills share a code, the first one returned is kept and the
            // others are ignored rather than raising a duplicate-key error.
            logisticsAmountMap = mdtFdLogisticsBillList.stream()
                    .collect(Collectors.toMap(MdtFdLogisticsBill::getThirdplatformCode,
                            MdtFdLogisticsBill::getLogisticsAmount,
                            (v1, v2) -> v1));
        }

        // 批量组装明细
        List<MdtFdOrderSettleDetail> mdtFdOrderSettleDetailList = new ArrayList<>();
        for (MdtFdThirdBillDetail mdtFdThirdBillDetail : thirdBillDetailList) {
            MdtFdOrderSettleDetail mdtFdOrderSettleDetail = new MdtFdOrderSettleDetail();
            mdtFdOrderSettleDetail.setId(IdWorker.getId());
            mdtFdOrderSettleDetail.setSettleId(settleId);
            mdtFdOrderSettleDetail.setReceiptBillId(mdtFdThirdBillDetail.getReceiptBillId());
            mdtFdOrderSettleDetail.setOrderCode(mdtFdThirdBillDetail.getOrderCode());
            mdtFdOrderSettleDetail.setThirdplatformCode(mdtFdThirdBillDetail.getThirdplatformCode());
            mdtFdOrderSettleDetail.setMerchantId(mdtFdThirdBillDetail.getMerchantId());
            mdtFdOrderSettleDetail.setBillType(mdtFdThirdBillDetail.getBillType());
            mdtFdOrderSettleDetail.setChannelServiceCode(mdtFdThirdBillDetail.getChannelServiceCode());
            mdtFdOrderSettleDetail.setBusinessDate(mdtFdThirdBillDetail.getBusinessDate());
            mdtFdOrderSettleDetail.setOrderCreateTime(mdtFdThirdBillDetail.getOrderCreateTime());
            mdtFdOrderSettleDetail.setKeepAccounts(SettleConfigEnums.KeepAccountsEnum.unMark.code);

            // The per-row operating fee is (item total minus merchant discount) times the
            // merchant's rate (zero when it has none), rounded half-up to cents.
            BigDecimal operateAgencyAmount   = mdtFdThirdBillDetail.getTotalItemAmount().subtract(mdtFdThirdBillDetail.getMerchantDiscountAmount())
                    .multiply(Convert.toBigDecimal(mdtFdMerchantSettleConfig.getServiceRate(), BigDecimal.ZERO))
                    .setScale(2, RoundingMode.HALF_UP);

            // For advance-pay, the row's settle amount is the operating fee alone, and the row is
            // flagged as advance settled.
            if (isAdvanceCharge) {
                // 对于生成的结算单 设置是否只结算代运营费
                mdtFdOrderSettleDetail.setSettleAmount(operateAgencyAmount);
                mdtFdOrderSettleDetail.setAdvanceSettle(SettleConfigEnums.AdvanceSettleEnum.yes.code);
            }
            else {
                // For post-pay, the row settles its full received amount, the same value that is
                // summed for the bill.
                mdtFdOrderSettleDetail.setSettleAmount(
                        mdtFdThirdBillDetail.getReceivedAmount()
                );
                mdtFdOrderSettleDetail.setAdvanceSettle(SettleConfigEnums.AdvanceSettleEnum.no.code);
            }
            mdtFdOrderSettleDetail.setMerchantSettleAmount(mdtFdThirdBillDetail.getMerchantSettleAmount());
            mdtFdOrderSettleDetail.setTotalItemAmount(mdtFdThirdBillDetail.getTotalItemAmount());
            mdtFdOrderSettleDetail.setMerchantDiscountAmount(mdtFdThirdBillDetail.getMerchantDiscountAmount());
            mdtFdOrderSettleDetail.setPlatformDiscountAmount(mdtFdThirdBillDetail.getPlatformDiscountAmount());
            mdtFdOrderSettleDetail.setPrescriptionAmount(mdtFdThirdBillDetail.getPrescriptionAmount());

            // Rows with no matching logistics bill get zero instead of null.
            mdtFdOrderSettleDetail.setLogisticsAmount(Convert.toBigDecimal(logisticsAmountMap.get(mdtFdThirdBillDetail.getThirdplatformCode()),BigDecimal.ZERO));
            mdtFdOrderSettleDetail.setFreightRevenue(mdtFdThirdBillDetail.getFreightRevenue());
            mdtFdOrderSettleDetail.setPackingAmount(mdtFdThirdBillDetail.getPackingAmount());
            mdtFdOrderSettleDetail.setBrokerageAmount(mdtFdThirdBillDetail.getBrokerageAmount());
            mdtFdOrderSettleDetail.setJdPickupAmount(mdtFdThirdBillDetail.getJdPickupAmount());
            mdtFdOrderSettleDetail.setCostOfGoodsAmount(mdtFdThirdBillDetail.getCostOfGoodsAmount());
            mdtFdOrderSettleDetail.setOperatingAmount(operateAgencyAmount);

            mdtFdOrderSettleDetail.setMedicalReimbursementAmount(mdtFdThirdBillDetail.getMedicalReimbursementAmount());
            mdtFdOrderSettleDetail.setReceivedAmount(mdtFdThirdBillDetail.getReceivedAmount());
            mdtFdOrderSettleDetail.setIncomeAmount(mdtFdThirdBillDetail.getIncomeAmount());
            mdtFdOrderSettleDetail.setOtherAmount(mdtFdThirdBillDetail.getOtherAmount());
            mdtFdOrderSettleDetail.setGoodsFinancialAdjAmount(mdtFdThirdBillDetail.getGoodsFinancialAdjAmount());
            mdtFdOrderSettleDetail.setCostFinancialAdjAmount(mdtFdThirdBillDetail.getCostFinancialAdjAmount());

            mdtFdOrderSettleDetail.setNote(mdtFdThirdBillDetail.getNote());
            mdtFdOrderSettleDetail.setDel(0L);
            mdtFdOrderSettleDetail.setCreateBy("定时任务生成");
            mdtFdOrderSettleDetail.setUpdateBy("定时任务生成");
            mdtFdOrderSettleDetailList.add(mdtFdOrderSettleDetail);
        }
        return mdtFdOrderSettleDetailList;
    }

    /**
     * Builds the bill header shared by sale bills and rebate bills. The merchant and channel come
     * from the channel record, the settle period from the config, and both the business date and
     * settle time are set to now.
     */
    private MdtFdOrderSettleBill assemblMdtFdOrderSettleBill(long settleId, BigDecimal settleAmount, MdtFdMerchantSettleConfig mdtFdMerchantSettleConfig, MdtFdMerchantSettleChannel mdtFdMerchantSettleChannel, boolean isAdvanceCharge) {
        MdtFdOrderSettleBill mdtFdOrderSettleBill = new MdtFdOrderSettleBill();
        mdtFdOrderSettleBill.setId(settleId);
        mdtFdOrderSettleBill.setMerchantId(mdtFdMerchantSettleChannel.getMerchantId());
        mdtFdOrderSettleBill.setChannelServiceCode(mdtFdMerchantSettleChannel.getChannelServiceCode());
        mdtFdOrderSettleBill.setBusinessDate(new Date());
        mdtFdOrderSettleBill.setSettleTime(new Date());
        mdtFdOrderSettleBill.setSettlePeriod(mdtFdMerchantSettleConfig.getSettlePeriod());
        mdtFdOrderSettleBill.setSettleType(SettleConfigEnums.SettleBillTypeEnum.order_receipt.code);

        mdtFdOrderSettleBill.setDel(0L);
        mdtFdOrderSettleBill.setCreateBy("定时任务生成");
        mdtFdOrderSettleBill.setUpdateBy("定时任务生成");

        // 预充值默认已完成 后付费默认未付款
        if (isAdvanceCharge) {
            mdtFdOrderSettleBill.setSettleStatus(SettleConfigEnums.SettleStatusEnum.payed.code);
            mdtFdOrderSettleBill.setPayDate(new Date());
            mdtFdOrderSettleBill.setAdvanceSettle(SettleConfigEnums.AdvanceSettleEnum.yes.code);
        }
        else {
            mdtFdOrderSettleBill.setSettleStatus(SettleConfigEnums.SettleStatusEnum.unPay.code);
            mdtFdOrderSettleBill.setAdvanceSettle(SettleConfigEnums.AdvanceSettleEnum.no.code);
        }
        // The amount is stored exactly as passed in; any rounding is done by the caller.
        mdtFdOrderSettleBill.setSettleAmount(settleAmount);
        return mdtFdOrderSettleBill;
    }
}
