/*
 * Pulls five kinds of bill in parallel in one XXL-JOB run: the MTYY_O2O and ELM_O2O channels,
 * Taobao, CanDao and bank receipts. The parsed FdSortWorkHandlerVo supplies the shared start and
 * end dates, plus merchant ids for the two O2O channels. Each task copies these into its own
 * request and fills empty dates with yesterday. The handler waits on a CompletionService until all
 * five tasks finish. CanDao and bank catch their own errors and notify per channel; an exception
 * escaping the other three reaches the outer catch through get() and goes to
 * notifyCommentCheckFail.
 */
package com.garneno.hys.task.job.fd.handler;

import cn.hutool.core.thread.ThreadUtil;
import cn.hutool.core.util.StrUtil;
import cn.hutool.json.JSONConfig;
import cn.hutool.json.JSONUtil;

import com.garneno.hys.task.api.constants.ChannelServiceCodeEnum;
import com.garneno.hys.task.job.fd.FailHelperUtil;
import com.garneno.hys.task.job.fd.LoopDateExcutorUtil;
import com.garneno.hys.task.job.fd.vo.BankFdSyncReq;
import com.garneno.hys.task.job.fd.vo.CanDaoFdSyncReq;
import com.garneno.hys.task.job.fd.vo.FdSortWorkHandlerVo;
import com.garneno.hys.task.job.fd.vo.FdSyncReq;
import com.garneno.hys.task.job.fd.vo.TaoFdSyncReq;
import com.garneno.hys.task.service.FdSyncService;
import com.xxl.job.core.context.XxlJobHelper;
import com.xxl.job.core.handler.annotation.XxlJob;

import java.util.concurrent.CompletionService;
import java.util.concurrent.ExecutorService;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * @description: 多渠道对账单并行拉取任务
 */
@Component
public class FdThreadWorkHandler {

	private static final Logger log = LoggerFactory.getLogger(FdThreadWorkHandler.class);

	@Resource
	private FdSyncService fdSyncService;

	@Resource
	private FailHelperUtil failHelperUtil;

	/**
	 * Hutool pool with 5 core threads, at most 10 threads and a queue of 200. It lives on the
	 * bean, so it is reused across runs; five core threads let one run's five tasks start
	 * together.
	 */
	public final ExecutorService executorService = ThreadUtil.newExecutor(5,10,200);

	@XxlJob(value = "FdThreadWorkHandler")
	public void fdThreadWorkHandler() throws Exception {
		String jobParam = XxlJobHelper.getJobParam();
		log.info("任务参数为：{}", jobParam);
		FdSortWorkHandlerVo paramReq;
		if (StrUtil.isBlank(jobParam)) {
			paramReq = new FdSortWorkHandlerVo();
		} else {
			try {
				paramReq = JSONUtil.toBean(jobParam, FdSortWorkHandlerVo.class);
			} catch (Exception e) {
				// Template is logged with null fields kept so the operator sees every accepted
				// key; the run then ends without submitting any task.
				log.error("任务参数JSON格式不正确，请参考标准格式：" + JSONUtil.toJsonStr(new FdSortWorkHandlerVo(),
						JSONConfig.create().setIgnoreNullValue(false)));
				return;
			}
		}

		try{
			// A fresh CompletionService per run over the shared pool, so take() below sees only
			// the futures submitted in this run.
			CompletionService<Object> objectCompletionService = ThreadUtil.newCompletionService(executorService);
			objectCompletionService.submit(() -> {
				log.info("=====  美团对账单拉取任务开始  =====");
				// Each task builds its own request instead of changing paramReq, so filling empty
				// dates in one concurrent task cannot alter what another reads.
				FdSyncReq mtParam = new FdSyncReq();
				mtParam.setChannelServiceCode(ChannelServiceCodeEnum.MTYY_O2O.getChannelServiceCode());
				mtParam.setStartDate(paramReq.getStartDate());
				mtParam.setEndDate(paramReq.getEndDate());
				mtParam.setSearchMerchantIds(paramReq.getMerchantIds());
				mtParam.fillEmptyDateYesterday();

				// The lambda ignores its argument and passes mtParam itself to thridFdSync; the
				// same pattern is used for ELM_O2O and Taobao below.
				LoopDateExcutorUtil.loopDateStartAndEnd(mtParam, s ->
						fdSyncService.thridFdSync(mtParam)
				);
				log.info("=====  美团对账单拉取任务正常结束  =====");
				return true;
			});
			objectCompletionService.submit(() -> {
				log.info("=====  饿了么对账单拉取任务开始  =====");
				FdSyncReq elParam = new FdSyncReq();
				elParam.setChannelServiceCode(ChannelServiceCodeEnum.ELM_O2O.getChannelServiceCode());
				elParam.setStartDate(paramReq.getStartDate());
				elParam.setEndDate(paramReq.getEndDate());
				elParam.setSearchMerchantIds(paramReq.getMerchantIds());
				elParam.fillEmptyDateYesterday();
				LoopDateExcutorUtil.loopDateStartAndEnd(elParam, s ->
						fdSyncService.thridFdSync(elParam)
				);
				log.info("=====  饿了么对账单拉取任务正常结束  =====");
				return true;
			});
			objectCompletionService.submit(()->{
				log.info("=====  淘宝对账单拉取任务开始  =====");
				TaoFdSyncReq taoFdSyncReq = new TaoFdSyncReq();
				// Taobao pulls always use bill type "signcustomer" and, unlike the O2O tasks, get
				// no merchant id filter.
				taoFdSyncReq.setBillType("signcustomer");
				taoFdSyncReq.setStartDate(paramReq.getStartDate());
				taoFdSyncReq.setEndDate(paramReq.getEndDate());
				taoFdSyncReq.fillEmptyDateYesterday();
				LoopDateExcutorUtil.loopDateStartAndEnd(taoFdSyncReq, s ->
						fdSyncService.taoBaoSync(taoFdSyncReq));

				log.info("=====  淘宝对账单拉取任务正常结束  =====");
				return true;
			});
			objectCompletionService.submit(()->{
				// Created before the try so the catch can pass notifyFailCanDao whatever dates
				// were set when the failure happened.
				CanDaoFdSyncReq canDaoFdSyncReq = new CanDaoFdSyncReq();
				try{
					log.info("=====  餐道账单拉取任务开始  =====");
					canDaoFdSyncReq.setStartDate(paramReq.getStartDate());
					canDaoFdSyncReq.setEndDate(paramReq.getEndDate());
					canDaoFdSyncReq.fillEmptyDateYesterday();
					fdSyncService.canDaoFdSync(canDaoFdSyncReq);
					log.info("=====  餐道账单拉取任务正常结束  =====");
				}catch (Exception e){
					failHelperUtil.notifyFailCanDao(e, canDaoFdSyncReq);
				}
				// Returns true even after a failure, so a CanDao error never reaches the outer
				// catch; the bank task below does the same.
				return true;
			});
			objectCompletionService.submit(()->{
				BankFdSyncReq bankFdSyncReq = new BankFdSyncReq();
				try{
					log.info("=====  银行回款单拉取任务开始  =====");
					bankFdSyncReq.setStartDate(paramReq.getStartDate());
					bankFdSyncReq.setEndDate(paramReq.getEndDate());
					bankFdSyncReq.fillEmptyDateYesterday();
					fdSyncService.bankFdSync(bankFdSyncReq);
					log.info("=====  银行回款拉取任务正常结束  =====");
				}catch (Exception e){
					failHelperUtil.notifyFailBank(e, bankFdSyncReq);
				}
				return true;
			});
			// 等待全部五个拉取任务完成
			for (int i = 0; i < 5; i++) {
				// take() blocks until the next task finishes, and get() rethrows a task's
				// exception wrapped in ExecutionException. The loop count must equal the five
				// submits; the first exception ends the wait while the remaining tasks keep
				// running in the pool.
				objectCompletionService.take().get();
			}
		}catch (Exception e){
			// Reached for failures in submitting or waiting, and for the first exception thrown
			// inside a task.
			failHelperUtil.notifyCommentCheckFail(e, paramReq);
		}
	}
}
