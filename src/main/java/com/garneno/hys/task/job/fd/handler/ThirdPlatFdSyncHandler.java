/*
 * Pulls third-party bills for one channel as an XXL-JOB task, accepting only MTYY_O2O or ELM_O2O.
 * The JSON job parameter becomes FdSyncReq. A blank parameter gives an empty request, and a blank
 * channel defaults to MTYY_O2O. Any other channel is logged as unsupported, and the run still logs
 * a normal end. For a supported channel, empty dates become yesterday and
 * FdSyncService.thridFdSync is driven through LoopDateExcutorUtil. Exceptions go to notifyFail and
 * are not rethrown.
 */
package com.garneno.hys.task.job.fd.handler;

import cn.hutool.core.util.StrUtil;
import cn.hutool.json.JSONConfig;
import cn.hutool.json.JSONUtil;

import com.garneno.hys.task.api.constants.ChannelServiceCodeEnum;
import com.garneno.hys.task.job.fd.FailHelperUtil;
import com.garneno.hys.task.job.fd.LoopDateExcutorUtil;
import com.garneno.hys.task.job.fd.vo.FdSyncReq;
import com.garneno.hys.task.service.FdSyncService;
import com.xxl.job.core.context.XxlJobHelper;
import com.xxl.job.core.handler.annotation.XxlJob;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * @description: 美团饿了么对账任务
 */
@Component
public class ThirdPlatFdSyncHandler {

	private static final Logger log = LoggerFactory.getLogger(ThirdPlatFdSyncHandler.class);

	@Resource
	private FdSyncService fdSyncService;

	@Resource
	private FailHelperUtil failHelperUtil;


	@XxlJob(value = "ThirdPlatFdSyncHandler")
	public void thirdPlatFdSyncHandler() throws Exception {
		String jobParam = XxlJobHelper.getJobParam();
		log.info("任务参数为：{}", jobParam);
		FdSyncReq paramReq;
		if (StrUtil.isBlank(jobParam)) {
			paramReq = new FdSyncReq();
		} else {
			try {
				paramReq = JSONUtil.toBean(jobParam, FdSyncReq.class);
			} catch (Exception e) {
				// Null fields are kept in this sample so every FdSyncReq key is shown; the run
				// then ends without syncing or notifying.
				log.error("任务参数JSON格式不正确，请参考标准格式：" + JSONUtil.toJsonStr(new FdSyncReq(),
						JSONConfig.create().setIgnoreNullValue(false)));
				return;
			}
		}
		try {
			log.info("=====  三方对账单拉取任务开始  =====");
			// Example: a parameter that sets only dates is treated as an MTYY_O2O request.
			if (StrUtil.isBlank(paramReq.getChannelServiceCode())) {
				paramReq.setChannelServiceCode(ChannelServiceCodeEnum.MTYY_O2O.getChannelServiceCode());
			}
			if (!(StrUtil.equals(paramReq.getChannelServiceCode(), ChannelServiceCodeEnum.MTYY_O2O.getChannelServiceCode())
					|| StrUtil.equals(paramReq.getChannelServiceCode(), ChannelServiceCodeEnum.ELM_O2O.getChannelServiceCode()))) {
				log.warn("目前只支持美团、饿了么渠道，渠道{}暂不支持", paramReq.getChannelServiceCode());
			} else {
				// Dates are filled only on this branch, so an unsupported channel leaves the
				// request untouched.
				paramReq.fillEmptyDateYesterday();
				// The lambda ignores its argument and passes the whole paramReq to thridFdSync.
				LoopDateExcutorUtil.loopDateStartAndEnd(paramReq, s ->
						fdSyncService.thridFdSync(paramReq)
				);
			}
			log.info("=====  三方对账单拉取任务正常结束  =====");
		} catch (Exception e) {
			// The same request, with its defaulted channel and dates, is passed to the notifier;
			// the job method then returns normally.
			failHelperUtil.notifyFail(e, paramReq);
		}
	}
}
