/*
 * Reads one merchant channel's third-party bill details by settlement status, and rewrites that
 * status for a batch of details.
 */
package com.garneno.hys.task.dao.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.garneno.hys.task.dao.model.fd.MdtFdThirdBillDetail;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;
import org.apache.ibatis.annotations.Update;

/**
 * getThirdBillDetailList applies each optional filter only when it is non-null. businessDate
 * matches the whole day through date(). endTime caps business_date at that moment, inclusive. With
 * both null, every row of that status is returned.
 */
public interface MdtFdThirdBillDetailMapper extends BaseMapper<MdtFdThirdBillDetail> {

    /**
     * 药房渠道某结算状态的明细：给了businessDate取当天的，给了endTime取截至该时间的
     */
    @Select("<script>select * from mdt_fd_third_bill_detail where merchant_id = #{merchantId}"
            + " and channel_service_code = #{channelServiceCode} and settle_status = #{settleStatus}"
            + "<if test='businessDate != null'> and date(business_date) = #{businessDate}</if>"
            + "<if test='endTime != null'> and business_date &lt;= #{endTime}</if></script>")
    List<MdtFdThirdBillDetail> getThirdBillDetailList(@Param("merchantId") Long merchantId, @Param("channelServiceCode") String channelServiceCode,
            @Param("businessDate") String businessDate, @Param("endTime") String endTime, @Param("settleStatus") Integer settleStatus);

    /**
     * Sets one status on every detail whose id appears in the list, reading only each item's id.
     * The list must not be empty.
     */
    @Update("<script>update mdt_fd_third_bill_detail set settle_status = #{status} where id in"
            + "<foreach collection='list' item='item' open='(' separator=',' close=')'>#{item.id}</foreach></script>")
    int batchUpdateSettleStatus(@Param("list") List<MdtFdThirdBillDetail> list, @Param("status") Integer status);
}
