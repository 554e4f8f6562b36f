/*
 * Receipt row parsed directly from the bank and zfb JSON bodies. saveReceipts then sets
 * channelType and createBy, and stores it once per channel type and billNo.
 */
package com.garneno.hys.task.dao.model.fd;

import java.math.BigDecimal;
import java.util.Date;

import lombok.Data;

@Data
public class MdtFdBankReceiptBill {

    private Long id;

    private String channelType;

    private String billNo;

    private Date tradeTime;

    private BigDecimal amount;

    private String oppositeName;

    private String remark;

    private String createBy;
}
