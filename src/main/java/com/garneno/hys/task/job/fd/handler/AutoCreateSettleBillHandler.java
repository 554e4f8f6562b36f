/*
 * xxl-job entry for the job named autoCreateSettleBill. It reads the job parameter, turns it into
 * a CreateSettleBillReq, hands it to SettleBillService, and logs the elapsed time.
 */
package com.garneno.hys.task.job.fd.handler;

import cn.hutool.core.util.StrUtil;
import cn.hutool.json.JSONConfig;
import cn.hutool.json.JSONUtil;

import com.garneno.hys.task.job.fd.vo.CreateSettleBillReq;
import com.garneno.hys.task.service.SettleBillService;
import com.xxl.job.core.context.XxlJobHelper;
import com.xxl.job.core.handler.annotation.XxlJob;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * @description: 自动生成结算单
 */
@Component
public class AutoCreateSettleBillHandler {

	private static final Logger log = LoggerFactory.getLogger(AutoCreateSettleBillHandler.class);

	@Resource
	private SettleBillService settleBillService;

	/**
	 * A blank parameter covers all merchants and channels. Malformed JSON logs the template and
	 * returns; failures are only logged.
	 */
	@XxlJob(value = "autoCreateSettleBill")
	public void autoCreateSettleBill() {
		final long start = System.currentTimeMillis();
		// The expected parameter is a JSON object with merchantIdList and channelServiceCodeList
		// arrays.
		String jobParam = XxlJobHelper.getJobParam();
		log.info("任务参数为：{}", jobParam);
		CreateSettleBillReq paramReq;
		if (StrUtil.isBlank(jobParam)) {
			paramReq = new CreateSettleBillReq();
		} else {
			try {
				paramReq = JSONUtil.toBean(jobParam, CreateSettleBillReq.class);
			} catch (Exception e) {
				// The template is printed with null values kept, so both field names appear even
				// though they are null.
				log.error("任务参数JSON格式不正确，请参考标准格式：" + JSONUtil.toJsonStr(new CreateSettleBillReq(),
						JSONConfig.create().setIgnoreNullValue(false)));
				return;
			}
		}
		try {
			settleBillService.autoCreateSettleBill(paramReq);
			log.info("【自动生成结算单】任务执行结束，共耗时：{}毫秒", System.currentTimeMillis() - start);
		} catch (Exception e) {
			log.error("【自动生成结算单】任务执行异常，错误信息.", e);
		}
	}
}
