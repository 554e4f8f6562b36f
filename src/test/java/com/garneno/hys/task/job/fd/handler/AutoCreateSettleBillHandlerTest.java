/*
 * Drives AutoCreateSettleBillHandler against seeded settle config, channel, rule and third-bill
 * rows, then reads back the settle bills, detail statuses, balances and balance records by SQL.
 * Each test wipes the tables and clears the job parameter first, so results depend only on the
 * rows seeded here and on today's date.
 */
package com.garneno.hys.task.job.fd.handler;

import static org.junit.jupiter.api.Assertions.assertEquals;

import cn.hutool.core.date.DateUtil;

import com.garneno.hys.task.JobTestSupport;

import java.util.List;

import javax.annotation.Resource;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Merchants settle over 7 days: prepaid ones (settle type 1) pay 10% of (item total less merchant
 * discount) of the details of 7 days back, postpaid ones bill the received amounts up to then.
 */
class AutoCreateSettleBillHandlerTest extends JobTestSupport {

    @Resource
    private AutoCreateSettleBillHandler handler;

    @BeforeEach
    void clearTables() {
        clear("mdt_fd_merchant_settle_config", "mdt_fd_merchant_settle_channel", "mdt_fd_merchant_settle_rule",
                "mdt_fd_third_bill_detail", "mdt_fd_order_settle_bill", "mdt_fd_order_settle_detail",
                "mdt_fd_order_settle_discount", "mdt_fd_merchant_balance_rec", "sys_config");
        jobParam("");
    }

    /**
     * Each merchant gets a service rate of 0.1, a 7-day settle period and a balance of 1000 on the
     * single MTYY_O2O channel. Settle type 1 is prepaid and 2 is postpaid.
     */
    private void merchant(long merchantId, int settleType, int discountStatus) {
        jdbcTemplate.update("insert into mdt_fd_merchant_settle_config (merchant_id, service_rate, settle_period, discount_status, balance, del)"
                + " values (?, 0.1, 7, ?, 1000, 0)", merchantId, discountStatus);
        jdbcTemplate.update("insert into mdt_fd_merchant_settle_channel (merchant_id, channel_service_code, settle_type, del)"
                + " values (?, 'MTYY_O2O', ?, 0)", merchantId, settleType);
    }

    /**
     * The business date is counted back from the database clock, so a detail is due only at 7 or
     * more days back.
     */
    private void detail(long merchantId, int settleStatus, int daysBack, String total, String discount, String received) {
        jdbcTemplate.update("insert into mdt_fd_third_bill_detail (merchant_id, channel_service_code, settle_status, business_date,"
                + " total_item_amount, merchant_discount_amount, received_amount) values (?, 'MTYY_O2O', ?, now() - interval ? day, ?, ?, ?)",
                merchantId, settleStatus, daysBack, total, discount, received);
    }

    private List<String> rows(String sql) {
        return jdbcTemplate.queryForList(sql, String.class);
    }

    /** Last month's settle details of a merchant, and its discount rules in status 2. */
    private void lastMonthSales(long merchantId) {
        // The detail falls on the last day of the previous month, with sales of 2600 less 100
        // discount (2500) and an operating amount of 300. The tiers are inserted out of threshold
        // order, so tier picking cannot rely on row order.
        jdbcTemplate.update("insert into mdt_fd_order_settle_detail (id, merchant_id, channel_service_code, business_date,"
                + " total_item_amount, merchant_discount_amount, operating_amount, del)"
                + " values (?, ?, 'MTYY_O2O', last_day(curdate() - interval 1 month), 2600, 100, 300, 0)", merchantId, merchantId);
        jdbcTemplate.update("insert into mdt_fd_merchant_settle_rule (merchant_id, rule_name, settle_amount, service_rate, rule_status, del)"
                + " values (?, 'tier 1000', 1000, 0.1, 2, 0), (?, 'tier 5000', 5000, 0.5, 2, 0), (?, 'tier 2000', 2000, 0.2, 2, 0)",
                merchantId, merchantId, merchantId);
    }

    /**
     * The key is written in the form the handler reads it from sys_config.
     */
    private void discountDay(int dayOfMonth) {
        jdbcTemplate.update("insert into sys_config (config_key, config_value) values ('operateAgencyDiscountPeriod', ?)", dayOfMonth);
    }

    @Test
    void prepaidAndPostpaidBillsFromDueDetailsOnce() {
        merchant(201, 1, 0);
        detail(201, 0, 7, "100", "6", null);
        detail(201, 0, 7, "60", "2", null);
        detail(201, 0, 6, "500", "0", null);
        merchant(202, 2, 0);
        // A null rate on the postpaid merchant shows that its bill does not depend on the service
        // rate.
        jdbcTemplate.update("update mdt_fd_merchant_settle_config set service_rate = null where merchant_id = 202");
        detail(202, 1, 10, "0", "0", "50");
        detail(202, 1, 7, "0", "0", "30");
        detail(202, 1, 6, "0", "0", "900");
        merchant(203, 1, 0);
        detail(203, 0, 6, "100", "0", null);

        // The second run must not bill again: due details are already in status 2, so it finds
        // nothing new.
        handler.autoCreateSettleBill();
        handler.autoCreateSettleBill();

        // Merchant 201 pays (100 - 6 + 60 - 2) × 0.1 = 15.20 in status 1 as an advance, with its
        // two due details linked. Merchant 202 bills received amounts 50 + 30 = 80 in status 0,
        // leaving out the 6-day-old detail. Merchant 203 has nothing due and gets no bill.
        assertEquals(List.of("201 15.20 1 1 2", "202 80.00 0 0 2"), rows("select concat_ws(' ', b.merchant_id, b.settle_amount,"
                + " b.settle_status, b.advance_settle, count(d.id)) from mdt_fd_order_settle_bill b"
                + " left join mdt_fd_order_settle_detail d on d.settle_id = b.id group by b.id order by 1"));
        assertEquals(List.of("201 0 1", "201 2 2", "202 1 1", "202 2 2", "203 0 1"), rows("select concat_ws(' ', merchant_id,"
                + " settle_status, count(*)) from mdt_fd_third_bill_detail group by merchant_id, settle_status order by 1"));
        // Only the prepaid charge touches a balance: 1000 - 15.20 = 984.80, logged as one change
        // of type 2.
        assertEquals(List.of("201 984.80", "202 1000.00", "203 1000.00"),
                rows("select concat_ws(' ', merchant_id, balance) from mdt_fd_merchant_settle_config order by 1"));
        assertEquals(List.of("201 -15.20 2"), rows("select concat_ws(' ', merchant_id, amount, change_type) from mdt_fd_merchant_balance_rec"));
    }

    @Test
    void discountOnTheConfiguredDayAtTheHighestTierReached() {
        discountDay(DateUtil.date().dayOfMonth());
        merchant(301, 1, 1);
        lastMonthSales(301);
        merchant(302, 2, 1);
        lastMonthSales(302);
        merchant(303, 1, 0);
        lastMonthSales(303);

        handler.autoCreateSettleBill();

        // Sales of 2500 reach the 2000 tier but not the 5000 one, so the rate is 0.2 and the
        // discount is 300 × 0.2 = 60. Merchants 301 and 302 both get a discount bill, and 303 gets
        // none because its discount status is 0.
        assertEquals(List.of("301 tier 2000 2500.00 300.00 60.00", "302 tier 2000 2500.00 300.00 60.00"),
                rows("select concat_ws(' ', d.merchant_id, d.discount_name, d.monthly_sales_amount, d.operate_service_amount,"
                        + " b.settle_amount) from mdt_fd_order_settle_discount d join mdt_fd_order_settle_bill b on b.id = d.settle_id order by 1"));
        // Only the prepaid merchant's balance is credited (1000 + 60), recorded as change type 3.
        assertEquals(List.of("301 1060.00", "302 1000.00", "303 1000.00"),
                rows("select concat_ws(' ', merchant_id, balance) from mdt_fd_merchant_settle_config order by 1"));
        assertEquals(List.of("301 60.00 3"), rows("select concat_ws(' ', merchant_id, amount, change_type) from mdt_fd_merchant_balance_rec"));
    }

    @Test
    void noDiscountOnOtherDays() {
        // Today's day d maps to d % 28 + 1, which is never d and always from 1 to 28. For example,
        // 28 gives 1 and 31 gives 4. No detail is seeded, so any bill here could only come from a
        // discount.
        discountDay(DateUtil.date().dayOfMonth() % 28 + 1);
        merchant(301, 1, 1);
        lastMonthSales(301);

        handler.autoCreateSettleBill();

        assertEquals(List.of("0"), rows("select count(*) from mdt_fd_order_settle_bill"));
    }
}
