/*
 * Groups the integer codes written to the status, type and flag columns of the settlement tables.
 * Each is a nested enum whose public final code field is read directly, since no getter is
 * generated.
 */
package com.garneno.hys.task.enums;

import lombok.AllArgsConstructor;

/**
 * 结算配置相关枚举
 */
public class SettleConfigEnums {

    /** 三方账单明细结算状态 */
    @AllArgsConstructor
    public enum BillDetailSettleStatusEnum {
        TO_BE_RECONCILED(0), TO_BE_SETTLED(1), HAD_SETTLED(2);

        public final int code;
    }

    /** 结算方式 */
    @AllArgsConstructor
    public enum SettleTypeEnum {
        AdvancePay(1);

        public final int code;
    }

    /** 优惠参与状态 */
    @AllArgsConstructor
    public enum DiscountStatusEnum {
        UnPartDiscount(0);

        public final int code;
    }

    /** 余额变动类型 */
    @AllArgsConstructor
    public enum BalanceChangeTypeEnum {
        /**
         * The name agency_operation_discount has code 3 here but code 1 in DiscountTypeEnum, so
         * pick the enum that matches the column being written.
         */
        advance_amount_deduct(2), agency_operation_discount(3);

        public final int code;
    }

    /** 优惠类型 */
    @AllArgsConstructor
    public enum DiscountTypeEnum {
        agency_operation_discount(1);

        public final int code;
    }

    /** 记账标记 */
    @AllArgsConstructor
    public enum KeepAccountsEnum {
        unMark(0);

        public final int code;
    }

    /** 是否预充值结算 */
    @AllArgsConstructor
    public enum AdvanceSettleEnum {
        /**
         * no and yes map to 0 and 1, the values an advanceSettle field holds.
         */
        no(0), yes(1);

        public final int code;
    }

    /** 结算单类型 */
    @AllArgsConstructor
    public enum SettleBillTypeEnum {
        order_receipt(1);

        public final int code;
    }

    /** 结算单付款状态 */
    @AllArgsConstructor
    public enum SettleStatusEnum {
        unPay(0), payed(1);

        public final int code;
    }
}
