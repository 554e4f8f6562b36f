/*
 * Integration tests for the pull handlers, which fetch Meituan, Eleme, bank, Alipay-type and
 * CanDao bills over HTTP for a date range taken from the JSON job parameter. They check rows in
 * the bill tables, that repeated runs do not duplicate rows, and that failed pulls go to
 * mdt_fd_pull_data_log. Failures are forced by pointing the FdSyncService URL fields at a closed
 * port, and those fields are restored afterwards because the Spring context is cached across test
 * classes.
 */
package com.garneno.hys.task.job.fd.handler;

import static org.junit.jupiter.api.Assertions.assertEquals;

import cn.hutool.core.date.DateUtil;

import com.garneno.hys.task.JobTestSupport;
import com.garneno.hys.task.service.FdSyncService;

import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import javax.annotation.Resource;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.test.util.AopTestUtils;
import org.springframework.test.util.ReflectionTestUtils;

/**
 * The pull handlers against the platforms' stand-in, which serves stubs/data: merchants 101 and
 * 102 over 2026-12-01 and 2026-12-02.
 */
class FdSyncHandlersTest extends JobTestSupport {

    private static final String RANGE = "{\"startDate\":\"2026-12-01\",\"endDate\":\"2026-12-02\"}";

    @Resource
    private ThirdPlatFdSyncHandler thirdPlatFdSyncHandler;

    @Resource
    private FdThreadWorkHandler fdThreadWorkHandler;

    @Resource
    private CanDaoFdSyncHandler canDaoFdSyncHandler;

    @Resource
    private FdSyncService fdSyncService;

    @BeforeEach
    void merchantsWithBothChannels() {
        clear("mdt_fd_merchant_settle_channel", "mdt_fd_third_bill_detail", "mdt_fd_logistics_bill",
                "mdt_fd_bank_receipt_bill", "mdt_fd_pull_data_log");
        // Each merchant is on both channels, so handlers that iterate the channel table pull every
        // merchant on every channel.
        jdbcTemplate.update("insert into mdt_fd_merchant_settle_channel (merchant_id, channel_service_code, settle_type, del) values"
                + " (101, 'MTYY_O2O', 1, 0), (102, 'MTYY_O2O', 2, 0), (101, 'ELM_O2O', 1, 0), (102, 'ELM_O2O', 2, 0)");
    }

    @Test
    void thirdPlatStoresEachMeituanBillOnce() throws Exception {
        jobParam(RANGE);
        // Running twice checks that bills already stored by bill id are not inserted again.
        thirdPlatFdSyncHandler.thirdPlatFdSyncHandler();
        thirdPlatFdSyncHandler.thirdPlatFdSyncHandler();

        assertEquals(List.of("101 mt-101-1 100.00", "101 mt-101-2 40.00", "102 mt-102-1 60.00"),
                jdbcTemplate.queryForList("select concat_ws(' ', merchant_id, bill_id, total_item_amount) from mdt_fd_third_bill_detail"
                        + " where channel_service_code = 'MTYY_O2O' order by bill_id", String.class));
    }

    @Test
    void thirdPlatPullsTheChannelItIsGiven() throws Exception {
        // With a channel code in the parameter, only that channel is pulled, so no MTYY_O2O rows
        // appear.
        jobParam("{\"startDate\":\"2026-12-01\",\"endDate\":\"2026-12-02\",\"channelServiceCode\":\"ELM_O2O\"}");
        thirdPlatFdSyncHandler.thirdPlatFdSyncHandler();

        assertEquals(List.of("ELM_O2O 2"), jdbcTemplate.queryForList("select concat_ws(' ', channel_service_code, count(*))"
                + " from mdt_fd_third_bill_detail group by channel_service_code", String.class));
    }

    @Test
    void fdThreadWorkStoresEveryChannel() throws Exception {
        jobParam(RANGE);
        // This handler covers third-platform bills for both channels, bank receipts of the BANK
        // and ZFB types, and logistics bills in one run.
        fdThreadWorkHandler.fdThreadWorkHandler();

        assertEquals(List.of("ELM_O2O 2", "MTYY_O2O 3"), jdbcTemplate.queryForList("select concat_ws(' ', channel_service_code, count(*))"
                + " from mdt_fd_third_bill_detail group by channel_service_code order by 1", String.class));
        assertEquals(List.of("BANK 2", "ZFB 2"), jdbcTemplate.queryForList("select concat_ws(' ', channel_type, count(*))"
                + " from mdt_fd_bank_receipt_bill group by channel_type order by 1", String.class));
        assertEquals(2, jdbcTemplate.queryForObject("select count(*) from mdt_fd_logistics_bill", Integer.class));
    }

    @Test
    void canDaoStoresOneLogisticsBillPerCode() throws Exception {
        jobParam(RANGE);
        canDaoFdSyncHandler.canDaoFdSyncHandler();
        canDaoFdSyncHandler.canDaoFdSyncHandler();

        // Two deliveries sharing one platform code keep only the first. A delivery without a code
        // is stored under its own id with an amount of 0.00, and the second run adds nothing.
        assertEquals(List.of("2101001 CD0001 6.50", "CD0003 CD0003 0.00"), jdbcTemplate.queryForList(
                "select concat_ws(' ', thirdplatform_code, thirdplatform_id, logistics_amount) from mdt_fd_logistics_bill order by 1", String.class));
    }

    @Test
    void failedPullsWriteOneLogRowWithTheirRange() throws Exception {
        // Spring may wrap the service in a proxy, so the fields are read and written on the
        // unwrapped target where the URLs are held.
        Object service = AopTestUtils.getTargetObject(fdSyncService);
        String mtUrl = (String) ReflectionTestUtils.getField(service, "mtUrl");
        String canDaoUrl = (String) ReflectionTestUtils.getField(service, "canDaoUrl");
        // Nothing listens on port 1, so each request fails with a connection refused message,
        // which the assertions match on.
        ReflectionTestUtils.setField(service, "mtUrl", "http://127.0.0.1:1/mt");
        ReflectionTestUtils.setField(service, "canDaoUrl", "http://127.0.0.1:1/candao");
        try {
            jobParam("{\"startDate\":\"2026-12-01\",\"endDate\":\"2026-12-03\"}");
            thirdPlatFdSyncHandler.thirdPlatFdSyncHandler();
            // With no parameter, the CanDao pull falls back to yesterday as both its start and end
            // date, as the assertion expects.
            jobParam("");
            canDaoFdSyncHandler.canDaoFdSyncHandler();
        } finally {
            ReflectionTestUtils.setField(service, "mtUrl", mtUrl);
            ReflectionTestUtils.setField(service, "canDaoUrl", canDaoUrl);
        }

        String yesterday = DateUtil.yesterday().toDateStr();
        // Each failed pull writes exactly one log row with its channel type and the range it
        // tried, and the Meituan row keeps the three-day range it was given.
        assertEquals(List.of("CANDAO " + yesterday + " " + yesterday, "MT 2026-12-01 2026-12-03"),
                jdbcTemplate.queryForList("select concat_ws(' ', channel_type, bill_start_date, bill_end_date) from mdt_fd_pull_data_log"
                        + " where error_msg like '%Connection refused%' order by 1", String.class));
    }

    @Test
    void fdThreadWorkLogsAFailedTask() throws Exception {
        Object service = AopTestUtils.getTargetObject(fdSyncService);
        String mtUrl = (String) ReflectionTestUtils.getField(service, "mtUrl");
        ReflectionTestUtils.setField(service, "mtUrl", "http://127.0.0.1:1/mt");
        // The handler's pool must be a ThreadPoolExecutor, because its task counts are read below.
        ThreadPoolExecutor pool = (ThreadPoolExecutor) fdThreadWorkHandler.executorService;
        try {
            jobParam(RANGE);
            fdThreadWorkHandler.fdThreadWorkHandler();
            // The handler returns before its pooled tasks finish, so the test polls until every
            // submitted task has completed before restoring the URL and checking the log.
            while (pool.getCompletedTaskCount() < pool.getTaskCount()) {
                Thread.sleep(50);
            }
        } finally {
            ReflectionTestUtils.setField(service, "mtUrl", mtUrl);
        }

        // Only the Meituan task fails, and it logs one row with the requested range.
        assertEquals(List.of("2026-12-01 2026-12-02"), jdbcTemplate.queryForList("select concat_ws(' ', bill_start_date, bill_end_date)"
                + " from mdt_fd_pull_data_log where error_msg like '%Connection refused%'", String.class));
    }
}
