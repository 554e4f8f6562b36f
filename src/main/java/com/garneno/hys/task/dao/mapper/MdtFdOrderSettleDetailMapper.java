/*
 * Writes settlement detail rows in bulk and sums one merchant channel's details over a day range.
 * batchInsert turns a list into a single multi-row INSERT. getLastMonthSaleAmount aggregates the
 * same table by merchant, channel and business day.
 */
package com.garneno.hys.task.dao.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.garneno.hys.task.dao.model.fd.MdtFdOrderSettleDetail;
import com.garneno.hys.task.dao.vo.MerchantChannelMonthSaleAmountVo;

import java.util.List;

import org.apache.ibatis.annotations.Insert;
import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;

/**
 * In getLastMonthSaleAmount, each row's sale is total_item_amount minus merchant_discount_amount,
 * summed together with operating_amount over undeleted rows. date(business_date) drops the time,
 * so both yyyy-MM-dd bounds are inclusive whole days. Two rows with totals 100 and 50 and
 * discounts 10 and 5 give 135. A row whose total or discount is null yields a null difference,
 * which SUM skips.
 */
public interface MdtFdOrderSettleDetailMapper extends BaseMapper<MdtFdOrderSettleDetail> {

    /**
     * Sends one statement for the whole list and returns the inserted row count. The list must not
     * be empty, since the foreach would then leave nothing after values. Ids are written exactly
     * as the caller set them. Columns and values pair by position, so a new MdtFdOrderSettleDetail
     * field needs an entry at the same place in both lists.
     */
    @Insert("<script>insert into mdt_fd_order_settle_detail (id, settle_id, receipt_bill_id, order_code, thirdplatform_code,"
            + " merchant_id, bill_type, channel_service_code, business_date, order_create_time, keep_accounts, advance_settle,"
            + " settle_amount, merchant_settle_amount, total_item_amount, merchant_discount_amount, platform_discount_amount,"
            + " prescription_amount, logistics_amount, freight_revenue, packing_amount, brokerage_amount, jd_pickup_amount,"
            + " cost_of_goods_amount, operating_amount, medical_reimbursement_amount, received_amount, income_amount, other_amount,"
            + " goods_financial_adj_amount, cost_financial_adj_amount, note, del, create_by, update_by) values"
            + "<foreach collection='list' item='item' separator=','>(#{item.id}, #{item.settleId}, #{item.receiptBillId},"
            + " #{item.orderCode}, #{item.thirdplatformCode}, #{item.merchantId}, #{item.billType}, #{item.channelServiceCode},"
            + " #{item.businessDate}, #{item.orderCreateTime}, #{item.keepAccounts}, #{item.advanceSettle}, #{item.settleAmount},"
            + " #{item.merchantSettleAmount}, #{item.totalItemAmount}, #{item.merchantDiscountAmount}, #{item.platformDiscountAmount},"
            + " #{item.prescriptionAmount}, #{item.logisticsAmount}, #{item.freightRevenue}, #{item.packingAmount},"
            + " #{item.brokerageAmount}, #{item.jdPickupAmount}, #{item.costOfGoodsAmount}, #{item.operatingAmount},"
            + " #{item.medicalReimbursementAmount}, #{item.receivedAmount}, #{item.incomeAmount}, #{item.otherAmount},"
            + " #{item.goodsFinancialAdjAmount}, #{item.costFinancialAdjAmount}, #{item.note}, #{item.del}, #{item.createBy},"
            + " #{item.updateBy})</foreach></script>")
    int batchInsert(@Param("list") List<MdtFdOrderSettleDetail> list);

    /**
     * 药房渠道某月的销售额（商品总额减商家优惠）与代运营费，无明细时为null
     */
    @Select("select sum(total_item_amount - merchant_discount_amount) month_sale_amount, sum(operating_amount) operating_amount"
            + " from mdt_fd_order_settle_detail where merchant_id = #{merchantId} and channel_service_code = #{channelServiceCode}"
            + " and del = 0 and date(business_date) between #{firstDay} and #{lastDay}")
    MerchantChannelMonthSaleAmountVo getLastMonthSaleAmount(@Param("merchantId") Long merchantId, @Param("channelServiceCode") String channelServiceCode,
            @Param("firstDay") String firstDay, @Param("lastDay") String lastDay);
}
