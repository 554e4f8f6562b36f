/*
 * Marks expired settle rules in the "mdt" data source as status 3 through one XXL-JOB entry point.
 * The job method logs its parameter, calls updateRuleStatusOfRules, then logs the affected row
 * count and elapsed milliseconds. That method builds a single conditional UPDATE and returns the
 * count the mapper reports. Any exception is logged and swallowed, so the method always returns
 * normally.
 */
package com.garneno.hys.task.job.fd.handler;

import cn.hutool.core.date.DateUtil;

import com.baomidou.dynamic.datasource.annotation.DS;
import com.baomidou.mybatisplus.core.conditions.update.LambdaUpdateWrapper;
import com.garneno.hys.task.dao.mapper.MdtFdMerchantSettleRuleMapper;
import com.garneno.hys.task.dao.model.fd.MdtFdMerchantSettleRule;
import com.xxl.job.core.context.XxlJobHelper;
import com.xxl.job.core.handler.annotation.XxlJob;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * @Description 批量更新已到期结算规则的状态
 */
@Component
@DS("mdt")
public class BatchUpdateRuleStatusOfRulesHandler {

    private static final Logger log = LoggerFactory.getLogger(BatchUpdateRuleStatusOfRulesHandler.class);

    @Resource
    private MdtFdMerchantSettleRuleMapper mdtFdMerchantSettleRuleMapper;

    @XxlJob(value = "batchUpdateRuleStatusOfRules")
    public void  batchUpdateRuleStatusOfRules(){
        // Taken before the try so the logged duration covers parameter logging as well as the
        // update.
        final long start = System.currentTimeMillis();
        try{
            String jobParam = XxlJobHelper.getJobParam();
            XxlJobHelper.log("任务参数为：{}", jobParam);
            int nums = updateRuleStatusOfRules();
            final long end = System.currentTimeMillis();
            log.info("【月初更改费率优惠状态】任务执行结束,执行{}个任务，共耗时：{}毫秒",nums, (end - start));
        } catch (Exception e){
            log.error("【月初更改费率优惠状态】任务执行异常，错误信息.", e);
        }
    }

    /**
     * 批量更改费率优惠状态
     * 将状态为2、未删除且结束日期不晚于昨天的规则更新为状态3
     */
    private int updateRuleStatusOfRules() {
        LambdaUpdateWrapper<MdtFdMerchantSettleRule>  lambdaUpdateWrapper = new LambdaUpdateWrapper<>();
        lambdaUpdateWrapper.eq(MdtFdMerchantSettleRule::getRuleStatus, 2);
        lambdaUpdateWrapper.eq(MdtFdMerchantSettleRule::getDel, 0);
        // The date is yyyy-MM-dd for the day before the run, in the JVM default time zone; with
        // le, a rule ending the day before the run qualifies and one ending on the run day does
        // not.
        String yesterday = DateUtil.yesterday().toDateStr();
        lambdaUpdateWrapper.le(MdtFdMerchantSettleRule::getEndDate, yesterday);
        // Only ruleStatus is set on this entity; under MyBatis-Plus's default non-null field
        // strategy the other null fields are left out of the SET clause.
        MdtFdMerchantSettleRule mdtFdMerchantSettleRule = new MdtFdMerchantSettleRule();
        mdtFdMerchantSettleRule.setRuleStatus(3);
        // Returns the number of rows the statement changed, which is zero when no rule matches.
        int num = mdtFdMerchantSettleRuleMapper.update(mdtFdMerchantSettleRule, lambdaUpdateWrapper);
        log.info("updateRuleStatusOfRules_num:{}", num );
        return num;
    }
}
