/*
 * Checks that BatchUpdateRuleStatusOfRulesHandler marks settle rules as expired. It seeds four
 * rules that differ in one condition each, runs the handler once and compares every rule's final
 * status by name.
 */
package com.garneno.hys.task.job.fd.handler;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.garneno.hys.task.JobTestSupport;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Resource;

import org.junit.jupiter.api.Test;

class BatchUpdateRuleStatusOfRulesHandlerTest extends JobTestSupport {

    @Resource
    private BatchUpdateRuleStatusOfRulesHandler handler;

    @Test
    void expiresOnlyActiveUndeletedRulesEndedBeforeToday() {
        clear("mdt_fd_merchant_settle_rule");
        // Only the first row meets all the conditions: status 2, not deleted, and an end date
        // before today. An end date of today still counts as running, and status 1 or deleted rows
        // stay as they are.
        jdbcTemplate.update("insert into mdt_fd_merchant_settle_rule (rule_name, rule_status, end_date, del) values"
                + " ('yesterday', 2, curdate() - interval 1 day, 0), ('today', 2, curdate(), 0),"
                + " ('other status', 1, curdate() - interval 7 day, 0), ('deleted', 2, curdate() - interval 7 day, 1)");
        jobParam("");

        handler.batchUpdateRuleStatusOfRules();

        Map<String, Integer> status = new HashMap<>();
        // Rule names are unique here, so the map holds one status per seeded row.
        jdbcTemplate.query("select rule_name, rule_status from mdt_fd_merchant_settle_rule",
                rs -> {
                    status.put(rs.getString(1), rs.getInt(2));
                });
        // Status 2 becomes 3 for the expired rule, and every other row keeps its seeded status.
        assertEquals(Map.of("yesterday", 3, "today", 2, "other status", 1, "deleted", 2), status);
    }
}
