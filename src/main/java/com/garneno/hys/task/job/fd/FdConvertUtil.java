/*
 * Converts third-party settlement responses into the system's own bill records: MT bill rows and
 * ELM fee rows become third-party bill details, and CanDao delivery rows become logistics bills.
 * Each detail converter walks its input in order and builds amounts from platform-specific field
 * sums using NumberUtil.add. It derives the logistics type and bill type, and turns epoch-second
 * timestamps into dates. Every detail row is marked to-be-reconciled, with data type 1 and creator
 * "system". The two detail converters return null rather than an empty list when there is no
 * input, while the CanDao converter removes duplicate order codes.
 */
package com.garneno.hys.task.job.fd;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.convert.Convert;
import cn.hutool.core.date.DateTime;
import cn.hutool.core.date.DateUtil;
import cn.hutool.core.util.NumberUtil;
import cn.hutool.core.util.StrUtil;

import com.alibaba.fastjson.JSON;
import com.baomidou.mybatisplus.core.toolkit.IdWorker;
import com.garneno.hys.task.constant.FdConstant;
import com.garneno.hys.task.dao.model.fd.MdtFdLogisticsBill;
import com.garneno.hys.task.dao.model.fd.MdtFdThirdBillDetail;
import com.garneno.hys.task.enums.SettleConfigEnums;
import com.garneno.hys.task.job.fd.vo.candao.CanDaoDeliverBillResp;
import com.garneno.hys.task.job.fd.vo.elm.ElmFdVo;
import com.garneno.hys.task.job.fd.vo.elm.OrderDetailFee;
import com.garneno.hys.task.job.fd.vo.mt.MtBillInfoResp;
import com.garneno.hys.task.job.fd.vo.mt.MtFdVo;

import java.math.BigDecimal;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.ObjectUtils;

/**
 * @desc: 结算账单拉取相关的转换工具类
 */
public class FdConvertUtil {

    private static final Logger log = LoggerFactory.getLogger(FdConvertUtil.class);


    /**
     * Returns null for a null response or empty data, so callers must check for null; otherwise it
     * returns one detail per MT row, in input order.
     */
    public static List<MdtFdThirdBillDetail> convertMtToBillDetail(MtBillInfoResp mtBill) {
        if (mtBill == null) {
            return null;
        }
        List<MtFdVo> mtBillData = mtBill.getData();

        if (CollUtil.isEmpty(mtBillData)) {
            return null;
        }
        List<MdtFdThirdBillDetail> billDetailList = CollUtil.newArrayList();

        for(MtFdVo v : mtBillData){
            MdtFdThirdBillDetail e = new MdtFdThirdBillDetail();
            //商家应收金额settleAmount
            e.setMerchantSettleAmount(v.getSettleAmount());

            //商品总额  总费用 totalFoodAmount

            //当单据类型的billChargeType为 4（扣款）、12（扣款）、103（扣款）、104（扣款）、3（补贴）、28（预收款）、154（预收款）、9（ 预收款退款）此部分的费用，商品总额就等于totalFoodAmount的费用+settleAmount的费用；
            Long billChargeType = v.getBillChargeType();
            // The Long charge type is converted to an Integer so it can match the Integer list.
            // For example, type 4 with totalFoodAmount 100 and settleAmount 20 gives a goods total
            // of 120, while type 1 gives 100.
            if(FdConstant.BILL_CHARGE_TYPE.contains(Convert.toInt(billChargeType))){
                e.setTotalItemAmount(NumberUtil.add(v.getTotalFoodAmount(), v.getSettleAmount()));
            }else {
                //其他单据类型，totalFoodAmount 总费用
                e.setTotalItemAmount(v.getTotalFoodAmount());
            }

            //商家优惠金额  v.getActivityPoiAmount()+wmDonationAmount
            e.setMerchantDiscountAmount(NumberUtil.add(v.getActivityPoiAmount(), v.getWmDonationAmount()));
            //平台优惠金额 活动补贴金额  v.getActivityMeituanAmount()

            e.setPlatformDiscountAmount(v.getActivityMeituanAmount());

            //运费收入 只有向用户收取的配送费（推荐取 userPayShippingAmount“用户支付配送费”）才能算成物流
            //shipping_type（配送方式 10-美团配送 20-第三方配送 25-众包配送 30-到店自提 50-自配送）
            if(Objects.equals(v.getShippingType(), 10L) || Objects.equals(v.getShippingType(), 30L)){
                // Freight revenue is set only for shipping types 10 and 30; the same test drives
                // logisticsType below. So type 20 gets no freight and logisticsType 1.
                e.setFreightRevenue(v.getUserPayShippingAmount());
            }

            //包装费
            e.setPackingAmount(v.getBoxAmount());

            //佣金盈亏(数据结算平台-用户支付服务费 platformChargeFee + 数据结算平台-商户支付服务费 performanceServiceFee)
            e.setBrokerageAmount(NumberUtil.add(v.getPlatformChargeFee(), v.getPerformanceServiceFee()));

            //处方费（平台收取的美团支付活动手续费 platformChargeFee2）
            e.setPrescriptionAmount(v.getPlatformChargeFee2());

            //医保报销金额(返回字段medicalInsuranceFee)
            e.setMedicalReimbursementAmount(v.getMedicalInsuranceFee());

            //物流方式(配送方式为10或30时为0，其余为1)
            e.setLogisticsType(Objects.equals(10L, v.getShippingType()) || Objects.equals(30L, v.getShippingType()) ? 0 : 1);

            //账单类型(1 正向单，2 逆向单) billChargeType 单据类型
            e.setBillType(Objects.equals(billChargeType, 1L)? 1 : 2);

            //订单号设置
            e.setBillId(v.getId());
            // billType was set just above: only charge type 1 counts as forward (1), and any other
            // value, null included, becomes 2.
            e.setThirdSettleId(v.getSettleSettingId());
            // A blank order view id is logged and leaves thirdplatformCode unset; the row is still
            // added.
            if (StrUtil.isNotEmpty(v.getWmOrderViewId())) {
                e.setThirdplatformCode(v.getWmOrderViewId());
            } else {
                log.info("三方订单号不存在:{}", JSON.toJSONString(v));
            }

            //下单时间
            if (StringUtils.isNotEmpty(v.getOrderTime())) {
                // The time must match "yyyy-MM-dd HH:mm:ss"; Hutool's parse throws on any other
                // format, which ends the whole conversion.
                e.setOrderCreateTime(DateUtil.parse(v.getOrderTime(), "yyyy-MM-dd HH:mm:ss"));
            } else {
                log.warn("订单时间为空{}", JSON.toJSONString(v));
            }
            //业务时间  账单日期 --订单日期
            if(StrUtil.isNotEmpty(v.getDaliyBillDate())) {
                // The bill date is a string of epoch seconds, multiplied by 1000 to get
                // milliseconds: "1700000000" becomes 1700000000000 ms.
                DateTime date = DateUtil.date(Convert.toLong(v.getDaliyBillDate()) * 1000);
                e.setBusinessDate(date);
            }

            //交易描述
            e.setTradeDesc(v.getChargeFeeDesc());
            //结算状态
            e.setSettleStatus(SettleConfigEnums.BillDetailSettleStatusEnum.TO_BE_RECONCILED.code);
            //数据类型
            e.setDataType(1);

            e.setCreateBy("system");
            billDetailList.add(e);
        }
        return billDetailList;
    }


    /**
     * Returns null for null or empty input. Each row's OrderDetailFee must be non-null, because
     * its getters are called without a check.
     */
    public static List<MdtFdThirdBillDetail> convertElmToBillDetail(List<ElmFdVo> elmFdList) {
        if (CollUtil.isEmpty(elmFdList)) {
            return null;
        }

        List<MdtFdThirdBillDetail> billDetailList = CollUtil.newArrayList();
        for(ElmFdVo v : elmFdList){
            MdtFdThirdBillDetail e = new MdtFdThirdBillDetail();
            OrderDetailFee orderDetailFee = v.getOrderDetailFee();

            // 商家实收金额
            e.setMerchantSettleAmount(v.getAmount());

            //商品总额 总费用 totalItemAmount
            //赔偿单 部分赔偿单 商品总额=订单金额+商家实收金额

            String businessTypeDesc = orderDetailFee.getBusinessTypeDesc();
            // Compensation and partial-compensation orders add the merchant's received amount to
            // the product fee. For example, productFee 50 and amount 10 give 60; other types use
            // the product fee alone.
            if(Objects.equals(businessTypeDesc,"赔偿单") || Objects.equals(businessTypeDesc,"部分赔偿单")){
                e.setTotalItemAmount(NumberUtil.add(orderDetailFee.getProductFee(), v.getAmount()));
            }else {
                e.setTotalItemAmount(orderDetailFee.getProductFee());
            }

            //商家优惠=shopRate+zhongbaoCallFee+deliveryTipAmount
            e.setMerchantDiscountAmount(NumberUtil.add(orderDetailFee.getShopRate(), orderDetailFee.getZhongbaoCallFee(), orderDetailFee.getDeliveryTipAmount()));

            //平台优惠=平台活动补贴金额（orderDetailFee.getPlatformRate()）
            e.setPlatformDiscountAmount(orderDetailFee.getPlatformRate());

            //运费收入=配送费仅商家配送 （取 sendFee “向用户收取的配送费”）
            if(Objects.equals(orderDetailFee.getDeliveryType(), "自配送")){
                // Only "自配送" (self delivery) rows get freight revenue, and the same test sets
                // logisticsType 0. billType is 1 only for "正向单" and 2 for everything else.
                e.setFreightRevenue(orderDetailFee.getSendFee());
            }

            //包装费 getPackageFee
            e.setPackingAmount(orderDetailFee.getPackageFee());

            //佣金服务费(commission+手续费payChannelFee)
            e.setBrokerageAmount(NumberUtil.add(orderDetailFee.getCommission(), orderDetailFee.getPayChannelFee()));

            //医保报销金额(返回字段medicalCardPay)
            e.setMedicalReimbursementAmount(orderDetailFee.getMedicalCardPay());

            //物流方式logisticsType 0 自配送 1其他配送方式
            e.setLogisticsType(Objects.equals("自配送", orderDetailFee.getDeliveryType()) ? 0 : 1);

            //账单类型 正向单1 其他2
            e.setBillType(Objects.equals(orderDetailFee.getBusinessTypeDesc(), "正向单") ? 1 : 2);

            //订单号设置
            e.setBillId(String.valueOf(v.getId()));
            // Unlike the MT path, the ELM order id is copied even when it is blank or null.
            e.setThirdplatformCode(v.getEleOrderId());

            //下单时间
            if(Objects.nonNull(v.getOrderCreateTime())) {
                // orderCreateTime and paymentDate hold epoch seconds; Convert.toLong accepts
                // either a numeric or a string value before the ×1000 step.
                DateTime date = DateUtil.date(Convert.toLong(v.getOrderCreateTime()) * 1000);
                e.setOrderCreateTime(date);
            }
            //业务时间
            if(Objects.nonNull(v.getPaymentDate())){
                DateTime date = DateUtil.date(Convert.toLong(v.getPaymentDate()) * 1000);
                e.setBusinessDate(date);
            }

            //交易描述=订单类型 businessTypeDesc
            e.setTradeDesc(orderDetailFee.getBusinessTypeDesc());
            //结算状态
            e.setSettleStatus(SettleConfigEnums.BillDetailSettleStatusEnum.TO_BE_RECONCILED.code);
            //数据类型  业务系统 1 第三方平台2
            e.setDataType(1);

            e.setCreateBy("system");
            billDetailList.add(e);
        }
        return billDetailList;
    }


    /**
     * There is no null check here, so the response and its rows must be non-null. Every bill gets
     * platform 1, del 0 and creator/updater "hyb-task".
     */
    public static List<MdtFdLogisticsBill> convertCanDaoToLogisticsBill(CanDaoDeliverBillResp canDaoDeliverBillResp) {
        List<MdtFdLogisticsBill> billList = CollUtil.newArrayList();
        canDaoDeliverBillResp.getRows().stream().forEach(v -> {
            MdtFdLogisticsBill m = new MdtFdLogisticsBill();
            m.setPlatform(1);
            m.setDel(0L);
            // Spring's ObjectUtils.isEmpty is true for a BigDecimal only when it is null, so a
            // missing price becomes zero while a real 0 is kept.
            if (!ObjectUtils.isEmpty(v.getRealPrice())) {
                m.setLogisticsAmount(v.getRealPrice());
            } else {
                m.setLogisticsAmount(BigDecimal.ZERO);
            }

            // The external order number is preferred as the code. If it is empty, the code falls
            // back to deliveryOrderId, which also fills thirdplatformId, so both fields then hold
            // the same value.
            if (StringUtils.isNotEmpty(v.getExtOrderNo())) {
                m.setThirdplatformCode(v.getExtOrderNo());
            } else {
                m.setThirdplatformCode(v.getDeliveryOrderId());
            }
            // 餐道配送单号
            m.setThirdplatformId(v.getDeliveryOrderId());
            // An id is drawn for every row before duplicates are removed, so rows dropped later
            // still use up ids.
            m.setId(IdWorker.getId());
            m.setCreateBy("hyb-task");
            m.setUpdateBy("hyb-task");
            billList.add(m);
        });
        //去重
        // Duplicates keyed on code plus platform keep the first row seen. Since the platform is
        // always 1, this yields one bill per code, returned in hash-map order rather than input
        // order.
        return billList.stream()
                .collect(Collectors.toMap(
                    item -> item.getThirdplatformCode() + "-" + item.getPlatform(),
                    item -> item,
                    (existing, replacement) -> existing))
                .values().stream()
                .collect(Collectors.toList());
    }

}
