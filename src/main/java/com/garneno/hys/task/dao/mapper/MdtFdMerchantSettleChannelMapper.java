/*
 * Generic MyBatis-Plus CRUD for merchant channel rows, queried by thridFdSync for distinct
 * merchant ids.
 */
package com.garneno.hys.task.dao.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.garneno.hys.task.dao.model.fd.MdtFdMerchantSettleChannel;

public interface MdtFdMerchantSettleChannelMapper extends BaseMapper<MdtFdMerchantSettleChannel> {
}
