/*
 * Object form of the mt URL body; its data list holds the bill entries.
 */
package com.garneno.hys.task.job.fd.vo.mt;

import java.util.List;

import lombok.Data;

/**
 * 美团账单查询结果
 */
@Data
public class MtBillInfoResp {

    private List<MtFdVo> data;
}
