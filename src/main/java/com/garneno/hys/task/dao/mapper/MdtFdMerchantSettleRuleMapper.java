/*
 * Reads a merchant's active settlement rules into the three-column MdtFdMerchantSettleRuleVo.
 */
package com.garneno.hys.task.dao.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.garneno.hys.task.dao.model.fd.MdtFdMerchantSettleRule;
import com.garneno.hys.task.dao.vo.MdtFdMerchantSettleRuleVo;

import java.util.List;

import org.apache.ibatis.annotations.Select;

/**
 * getAvailableRule keeps rows with rule_status 2 and del 0. With thresholds 5000, 10000 and 20000
 * it returns 20000 first, so when scanning from the front, the first threshold a sales figure
 * reaches is the highest one it reaches.
 */
public interface MdtFdMerchantSettleRuleMapper extends BaseMapper<MdtFdMerchantSettleRule> {

    /**
     * 药房生效中的优惠规则，门槛金额从高到低
     */
    @Select("select rule_name, settle_amount, service_rate from mdt_fd_merchant_settle_rule"
            + " where merchant_id = #{merchantId} and rule_status = 2 and del = 0 order by settle_amount desc")
    List<MdtFdMerchantSettleRuleVo> getAvailableRule(Long merchantId);
}
