/*
 * Generic MyBatis-Plus CRUD for settlement discount rows; no custom statements.
 */
package com.garneno.hys.task.dao.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.garneno.hys.task.dao.model.fd.MdtFdOrderSettleDiscount;

public interface MdtFdOrderSettleDiscountMapper extends BaseMapper<MdtFdOrderSettleDiscount> {
}
