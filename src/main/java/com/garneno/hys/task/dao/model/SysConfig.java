/*
 * Key-value row of sys_config, fetched by key through SysConfigMapper.getConfigByKey.
 */
package com.garneno.hys.task.dao.model;

import lombok.Data;

@Data
public class SysConfig {

    private Long id;

    private String configKey;

    private String configValue;
}
