/*
 * Date range plus merchant ids and platform name. The generated getters, inherited ones included,
 * satisfy FdSyncDateQuery, and equality also compares the inherited dates.
 */
package com.garneno.hys.task.job.fd.vo;

import com.garneno.hys.task.job.fd.interfaces.FdSyncDateQuery;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
public class FdSortWorkHandlerVo extends FdSyncDateReq implements FdSyncDateQuery {

    private List<Long> merchantIds;

    private String platFormName;
}
