/*
 * Runs the CanDao bill pull as an XXL-JOB task. The job parameter, if not blank, is parsed as JSON
 * into CanDaoFdSyncReq; a blank parameter yields an empty request whose dates are later filled in.
 * Malformed JSON logs a sample of the expected format and ends the run without syncing. The
 * request is handed to FdSyncService.canDaoFdSync, and a failure there goes to FailHelperUtil with
 * the same request. main starts a separate Spring context to run the job by hand.
 */
package com.garneno.hys.task.job.fd.handler;

import cn.hutool.core.util.StrUtil;
import cn.hutool.json.JSONConfig;
import cn.hutool.json.JSONUtil;

import com.garneno.hys.task.job.fd.FailHelperUtil;
import com.garneno.hys.task.job.fd.vo.CanDaoFdSyncReq;
import com.garneno.hys.task.service.FdSyncService;
import com.xxl.job.core.context.XxlJobHelper;
import com.xxl.job.core.handler.annotation.XxlJob;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.stereotype.Component;

/**
 * @description: 独立餐道自动对账
 */
@Component
public class CanDaoFdSyncHandler {

	private static final Logger log = LoggerFactory.getLogger(CanDaoFdSyncHandler.class);

	@Resource
	private FdSyncService fdSyncService;

	@Resource
	private FailHelperUtil failHelperUtil;

	@XxlJob(value = "canDaoFdSyncHandler")
	public void canDaoFdSyncHandler() throws Exception {

		String jobParam = XxlJobHelper.getJobParam();
		log.info("任务参数为：{}", jobParam);
		CanDaoFdSyncReq paramReq;
		// A blank parameter is not an error: it means "use defaults", which fillEmptyDateYesterday
		// supplies below.
		if (StrUtil.isBlank(jobParam)) {
			paramReq = new CanDaoFdSyncReq();
		} else {
			try {
				paramReq = JSONUtil.toBean(jobParam, CanDaoFdSyncReq.class);
			} catch (Exception e) {
				// The sample is serialized with null values kept, so every field name of
				// CanDaoFdSyncReq appears in the logged template.
				log.error("任务参数JSON格式不正确，请参考标准格式：" + JSONUtil.toJsonStr(new CanDaoFdSyncReq(),
						JSONConfig.create().setIgnoreNullValue(false)));
				// Returning here skips both the sync and the failure notifier, so a bad parameter
				// produces only this error log.
				return;
			}
		}
		// Empty dates become yesterday, as in the other handlers. Failures go to notifyFailCanDao
		// and are not rethrown, so the run ends normally.
		paramReq.fillEmptyDateYesterday();
		try {
			log.info("=====  餐道账单拉取任务开始  =====");
			fdSyncService.canDaoFdSync(paramReq);
			log.info("=====  餐道账单拉取任务正常结束  =====");
		} catch (Exception e) {
			// Logged at info level before notifying, so the stack trace is in the job log even if
			// notification itself fails.
			log.info("canDaoFdSync_ex:", e);
			failHelperUtil.notifyFailCanDao(e, paramReq);
		}
	}

	/**
	 * Runs the handler outside the scheduler by scanning com.garneno.hys into a new Spring context.
	 */
	public static void main(String[] args) {
		// Scanning the whole package builds every component, so the injected FdSyncService and
		// FailHelperUtil are available on the fetched bean.
		ApplicationContext context = new AnnotationConfigApplicationContext("com.garneno.hys");
		CanDaoFdSyncHandler instance = context.getBean(CanDaoFdSyncHandler.class);
		try {
			instance.canDaoFdSyncHandler();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
