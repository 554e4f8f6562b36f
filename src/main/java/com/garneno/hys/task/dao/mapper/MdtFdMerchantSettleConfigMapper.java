/*
 * Settlement config access: a paged listing of undeleted configs and a balance update done inside
 * the database.
 */
package com.garneno.hys.task.dao.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.garneno.hys.task.dao.model.fd.MdtFdMerchantSettleConfig;

import java.math.BigDecimal;
import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;
import org.apache.ibatis.annotations.Update;

/**
 * getSettleConfigMerchantList drops the merchant filter when the id list is null or empty, and
 * orders by id so page boundaries stay stable. deductBalance computes the new balance in the
 * UPDATE itself and returns the matched row count, which is 0 when the merchant has no undeleted
 * config. For example, a balance of 100 with amount 30 becomes 70.
 */
public interface MdtFdMerchantSettleConfigMapper extends BaseMapper<MdtFdMerchantSettleConfig> {

    /**
     * 分页查询未删除的药房结算配置，可按药房id过滤
     */
    @Select("<script>select * from mdt_fd_merchant_settle_config where del = 0"
            + "<if test='merchantIdList != null and merchantIdList.size() > 0'> and merchant_id in"
            + "<foreach collection='merchantIdList' item='id' open='(' separator=',' close=')'>#{id}</foreach></if>"
            + " order by id</script>")
    List<MdtFdMerchantSettleConfig> getSettleConfigMerchantList(Page<MdtFdMerchantSettleConfig> page, @Param("merchantIdList") List<Long> merchantIdList);

    /**
     * 扣减药房余额，金额为负时增加
     */
    @Update("update mdt_fd_merchant_settle_config set balance = balance - #{amount} where merchant_id = #{merchantId} and del = 0")
    int deductBalance(@Param("merchantId") Long merchantId, @Param("amount") BigDecimal amount);
}
