/*
 * Runs a consumer once per consecutive batch of a list, in list order, with the last batch holding
 * whatever remains.
 */
package com.garneno.hys.task.util;

import com.google.common.collect.Lists;

import java.util.List;
import java.util.function.Consumer;

public class CommonUtil {

    /**
     * 按批次大小分批处理列表
     */
    public static <T> void executeBatchByBatchList(List<T> list, int batchSize, Consumer<List<T>> consumer) {
        // Guava's partition requires a positive batchSize and yields views over the list, so the
        // consumer should not change the list's size while it runs.
        Lists.partition(list, batchSize).forEach(consumer);
    }
}
