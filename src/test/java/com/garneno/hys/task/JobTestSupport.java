/*
 * Base for integration tests that start the whole Spring context against a separate MySQL schema.
 * It gives subclasses a JdbcTemplate for seeding and checking rows, a way to set the job
 * parameter, and table wiping.
 */
package com.garneno.hys.task;

import com.xxl.job.core.context.XxlJobContext;

import javax.annotation.Resource;

import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * The whole program on the test database (hys_task_test, made by start-services.sh), with the
 * platforms' stand-in serving stubs/data.
 */
@SpringBootTest(properties = "spring.datasource.dynamic.datasource.mdt.url=jdbc:mysql://127.0.0.1:3306/hys_task_test")
public abstract class JobTestSupport {

    @Resource
    protected JdbcTemplate jdbcTemplate;

    /** Sets the job param as the executor does before it calls a handler. */
    protected static void jobParam(String param) {
        // Handlers read their parameter from XxlJobContext on the calling thread, so tests must
        // call this on their own thread before invoking a handler.
        XxlJobContext.setXxlJobContext(new XxlJobContext(1L, param, null, 0, 1));
    }

    protected void clear(String... tables) {
        for (String table : tables) {
            // The table name is concatenated into the SQL, so pass only literal table names.
            jdbcTemplate.execute("delete from " + table);
        }
    }
}
