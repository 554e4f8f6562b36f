/*
 * Looks up a single configuration row by its key.
 */
package com.garneno.hys.task.dao.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.garneno.hys.task.dao.model.SysConfig;

import org.apache.ibatis.annotations.Select;

public interface SysConfigMapper extends BaseMapper<SysConfig> {

    /**
     * Returns null when no row has the key. With several matching rows, limit 1 without ordering
     * returns any one of them.
     */
    @Select("select * from sys_config where config_key = #{configKey} limit 1")
    SysConfig getConfigByKey(String configKey);
}
