/*
 * Unit-checks how FdConvertUtil maps bills from Meituan, Eleme and CanDao into the program's bill
 * rows. Each test builds small value objects, converts them, and compares a space-joined string of
 * the mapped fields, so a change to one mapping rule shows up as one changed token.
 */
package com.garneno.hys.task.job.fd;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.garneno.hys.task.dao.model.fd.MdtFdThirdBillDetail;
import com.garneno.hys.task.job.fd.vo.candao.CanDaoDeliverBillResp;
import com.garneno.hys.task.job.fd.vo.elm.ElmFdVo;
import com.garneno.hys.task.job.fd.vo.elm.OrderDetailFee;
import com.garneno.hys.task.job.fd.vo.mt.MtBillInfoResp;
import com.garneno.hys.task.job.fd.vo.mt.MtFdVo;

import java.math.BigDecimal;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

class FdConvertUtilTest {

    /**
     * Every Meituan bill has a food total of 100, a settle amount of 20 and user-paid shipping of
     * 5, so only the charge and shipping types vary.
     */
    private static MtFdVo mt(long chargeType, long shippingType) {
        MtFdVo v = new MtFdVo();
        v.setBillChargeType(chargeType);
        v.setShippingType(shippingType);
        v.setTotalFoodAmount(new BigDecimal("100"));
        v.setSettleAmount(new BigDecimal("20"));
        v.setUserPayShippingAmount(new BigDecimal("5"));
        return v;
    }

    @Test
    void meituanChargeTypesAddSettleAmountAndShippingTypesDecideFreight() {
        MtBillInfoResp resp = new MtBillInfoResp();
        resp.setData(List.of(mt(4, 10), mt(1, 30), mt(2, 20)));

        List<MdtFdThirdBillDetail> details = FdConvertUtil.convertMtToBillDetail(resp);

        // Charge type 4 adds the settle amount (100 + 20 = 120) and gives bill type 2, while
        // charge type 1 gives bill type 1. Shipping type 20 gives logistics type 1 with no
        // freight, and the other shipping types give logistics type 0 with the user-paid 5 as
        // freight.
        assertEquals(List.of("120 5 0 2", "100 5 0 1", "100 null 1 2"), details.stream()
                .map(d -> d.getTotalItemAmount() + " " + d.getFreightRevenue() + " " + d.getLogisticsType() + " " + d.getBillType())
                .collect(Collectors.toList()));
        // A response whose data was never set converts to null rather than to an empty list.
        assertNull(FdConvertUtil.convertMtToBillDetail(new MtBillInfoResp()));
    }

    @Test
    void elemeCompensationBillsAddTheSettledAmountAndSelfDeliveryTakesFreight() {
        List<ElmFdVo> bills = List.of(elm("赔偿单", "蜂鸟配送"), elm("部分赔偿单", "蜂鸟配送"), elm("正向单", "自配送"));

        // The first two business types add the bill amount to the product fee (30 + 12 = 42), with
        // no freight, logistics type 1 and bill type 2. The third keeps the product fee of 30,
        // takes the send fee of 3 as freight, and gets logistics type 0 and bill type 1.
        assertEquals(List.of("42 null 1 2", "42 null 1 2", "30 3 0 1"), FdConvertUtil.convertElmToBillDetail(bills).stream()
                .map(d -> d.getTotalItemAmount() + " " + d.getFreightRevenue() + " " + d.getLogisticsType() + " " + d.getBillType())
                .collect(Collectors.toList()));
    }

    private static ElmFdVo elm(String businessType, String deliveryType) {
        OrderDetailFee fee = new OrderDetailFee();
        fee.setBusinessTypeDesc(businessType);
        fee.setDeliveryType(deliveryType);
        fee.setProductFee(new BigDecimal("30"));
        fee.setSendFee(new BigDecimal("3"));
        ElmFdVo v = new ElmFdVo();
        v.setId(1L);
        v.setAmount(new BigDecimal("12"));
        v.setOrderDetailFee(fee);
        return v;
    }

    @Test
    void canDaoPriceDefaultsToZeroAndEachCodeKeepsItsFirstBill() {
        CanDaoDeliverBillResp resp = new CanDaoDeliverBillResp();
        resp.setRows(List.of(canDao(new BigDecimal("6.55"), "A", "D1"), canDao(new BigDecimal("7"), "A", "D2"), canDao(null, "", "D3")));

        // Two rows share code A, and only the first (D1, 6.55) survives. A blank ext order number
        // falls back to the delivery order id (D3), and a null real price becomes 0. The result is
        // sorted because the converter's output order is not fixed.
        assertEquals(List.of("A D1 6.55", "D3 D3 0"), FdConvertUtil.convertCanDaoToLogisticsBill(resp).stream()
                .map(b -> b.getThirdplatformCode() + " " + b.getThirdplatformId() + " " + b.getLogisticsAmount())
                .sorted().collect(Collectors.toList()));
    }

    private static CanDaoDeliverBillResp.Row canDao(BigDecimal realPrice, String extOrderNo, String deliveryOrderId) {
        CanDaoDeliverBillResp.Row row = new CanDaoDeliverBillResp.Row();
        row.setRealPrice(realPrice);
        row.setExtOrderNo(extOrderNo);
        row.setDeliveryOrderId(deliveryOrderId);
        return row;
    }
}
