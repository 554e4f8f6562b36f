/*
 * Starts the Spring Boot application that hosts the xxl-job handlers, and registers every
 * interface under the mapper package as a MyBatis mapper. It adds two beans. The xxl-job executor
 * is built from the xxl.job.* properties and lets the scheduler reach this process's handlers. A
 * MyBatis-Plus interceptor pages, for MySQL, any query that is given a Page argument.
 */
package com.garneno.hys.task;

import com.baomidou.mybatisplus.annotation.DbType;
import com.baomidou.mybatisplus.extension.plugins.MybatisPlusInterceptor;
import com.baomidou.mybatisplus.extension.plugins.inner.PaginationInnerInterceptor;
import com.xxl.job.core.executor.impl.XxlJobSpringExecutor;

import org.mybatis.spring.annotation.MapperScan;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.PropertySource;

/**
 * xxl-job executor of the finance back office's bill pulls and settlement jobs. The settings are
 * named in @PropertySource as well, so that a plain context (CanDaoFdSyncHandler.main) reads them.
 */
@SpringBootApplication
@MapperScan("com.garneno.hys.task.dao.mapper")
@PropertySource(value = "classpath:application.properties", encoding = "UTF-8")
public class HysTaskApplication {

    public static void main(String[] args) {
        SpringApplication.run(HysTaskApplication.class, args);
    }

    /**
     * The admin addresses and access token default to empty strings when unset. Appname, port and
     * log path have no default, so a missing one stops the context from starting.
     */
    @Bean
    public XxlJobSpringExecutor xxlJobExecutor(@Value("${xxl.job.admin.addresses:}") String adminAddresses,
                                               @Value("${xxl.job.accessToken:}") String accessToken,
                                               @Value("${xxl.job.executor.appname}") String appname,
                                               @Value("${xxl.job.executor.port}") int port,
                                               @Value("${xxl.job.executor.logpath}") String logPath) {
        XxlJobSpringExecutor executor = new XxlJobSpringExecutor();
        executor.setAdminAddresses(adminAddresses);
        executor.setAccessToken(accessToken);
        executor.setAppname(appname);
        executor.setPort(port);
        executor.setLogPath(logPath);
        return executor;
    }

    @Bean
    public MybatisPlusInterceptor mybatisPlusInterceptor() {
        MybatisPlusInterceptor interceptor = new MybatisPlusInterceptor();
        // Without this inner interceptor, a Page argument such as the one in
        // getSettleConfigMerchantList would not limit the rows; with it, the query gets a MySQL
        // LIMIT plus a count query.
        interceptor.addInnerInterceptor(new PaginationInnerInterceptor(DbType.MYSQL));
        return interceptor;
    }
}
