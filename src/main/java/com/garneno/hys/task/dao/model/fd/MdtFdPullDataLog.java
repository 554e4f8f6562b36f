/*
 * Record of one bill pull with channel type, request JSON, merchant, bill date range and error
 * message.
 */
package com.garneno.hys.task.dao.model.fd;

import lombok.Data;

@Data
public class MdtFdPullDataLog {

    private Long id;

    private String channelType;

    private String reqJson;

    private Long merchantId;

    private String billStartDate;

    private String billEndDate;

    private String errorMsg;

    private String createBy;
}
