/*
 * Checks OrderDao as a store of pending orders, using Robolectric's application context. Orders
 * inserted as PayInfo are listed by order number in insertion order. A lookup by a list of numbers
 * returns only the stored ones, with their trade number and charge, and deleting by number removes
 * just those rows.
 */
package com.galratro.core.db;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.galratro.core.common.bean.PayInfo;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OrderDaoTest {

    /**
     * Builds a PayInfo holding only the three fields that the assertions read back.
     */
    private static PayInfo order(String orderNo, String outTradeNo, int charge) {
        PayInfo info = new PayInfo();
        info.setOrder_no(orderNo);
        info.setOut_trade_no(outTradeNo);
        info.setTotal_charge(charge);
        return info;
    }

    @Test
    public void pendingOrdersAreFoundByNumberUntilDeleted() {
        Context context = RuntimeEnvironment.getApplication();
        OrderDao dao = OrderDao.getInstance(context);
        dao.insert(order("N1", "T1", 600));
        dao.insert(order("N2", "T2", 3000));
        assertEquals(List.of("N1", "N2"), dao.findAllOrderNo());

        // the paid ones, as HonorJsInterface.checkPay handles them
        dao.update();
        // "N9" was never inserted, so only the row for "N2" comes back.
        List<PayInfo> paid = dao.findAll(List.of("N2", "N9"));
        assertEquals(1, paid.size());
        assertEquals("T2", paid.get(0).getOutTradeNo());
        assertEquals(3000, paid.get(0).getTotal_charge());
        dao.delete(List.of("N2"));
        assertEquals(List.of("N1"), dao.findAllOrderNo());
    }
}
