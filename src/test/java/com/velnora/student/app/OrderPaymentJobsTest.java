/*
 * Robolectric tests of the payment screen, the order list, order detail and refund.
 * PayTask.billing and WXAPIFactory.billing are static hooks. Tests replace them to capture the
 * order number and to post the backend notify route, which marks an order paid; after each test
 * they go back to UNPAID. Order state is read back by posting to /personCenter/myOrders, and
 * routes() handlers are swapped in to test empty or non-JSON answers. paidOrder creates and pays
 * orders directly through the backend, so the list and refund tests need no payment screen.
 */
package com.velnora.student.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.velnora.student.app.model.SimpleBackPage;
import com.velnora.student.app.module.personal.order.ApplyRefundActivity;
import com.velnora.student.app.module.personal.order.OrderDetailActivity;
import com.velnora.student.app.module.personal.order.UserOrderActivity;
import com.velnora.student.app.ui.SimpleBackActivity;
import com.velnora.student.app.ui.pay.PaymentActivity;
import com.velnora.student.app.wxapi.WXPayEntryActivity;

import java.util.Arrays;
import java.util.List;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Alipay, WeChat pay, order list and detail, refund. */
public class OrderPaymentJobsTest extends AppTestBase {

    @After
    public void unpaidBilling() {
        // Both hooks are static and would otherwise carry over into the next test.
        PayTask.billing = PayTask.UNPAID;
        WXAPIFactory.billing = WXAPIFactory.UNPAID;
    }

    @Test
    public void alipayFailsUnpaidAndEachOrderTypeTakesItsSuccessPathWhenPaid() throws Exception {
        loginAs("4");
        // A one-element array, so the lambdas can hand back the order number.
        final String[] sn = new String[1];
        PayTask.billing = info -> {
            // For example, between("x out_trade_no=\"123\" y", "out_trade_no=\"", "\"") gives
            // "123".
            sn[0] = between(info, "out_trade_no=\"", "\"");
            return PayTask.UNPAID.pay(info);
        };
        PaymentActivity pay = openPayment(1, "101", "99", "1");
        assertTrue(visibleTexts(pay).contains("专题课程"));
        int on = 0xFF209EEA, off = 0xFFFFFFFF; // the marks follow the chosen method
        // Alipay is chosen by default.
        assertEquals(Arrays.asList(on, off, off), marks(pay));
        click(pay, R.id.rl_weixin_payment);
        assertEquals(Arrays.asList(off, on, off), marks(pay));
        click(pay, R.id.rl_alipay_payment);
        assertEquals(Arrays.asList(on, off, off), marks(pay));
        click(pay, R.id.button_sure_pay);
        waitForToast("支付失败！");
        assertFalse(pay.isFinishing());
        // status gives -1 when myOrders returns no order object; that is the case for this unpaid
        // order.
        assertEquals(-1, status(sn[0])); // created on the backend, not paid

        PayTask.billing = info -> {
            sn[0] = between(info, "out_trade_no=\"", "\"");
            notifyPaid("/alipay/notify", sn[0]);
            // Marks the order paid on the backend first, then returns the result string the screen
            // treats as a successful payment.
            return "resultStatus={9000};result={};memo={}";
        };
        // topic: broadcast, finish
        pay = openPayment(1, "101", "99", "1");
        click(pay, R.id.button_sure_pay);
        waitUntil(pay::isFinishing);
        assertTrue(broadcasts().contains(AppConfig.Pay_Topics_Success));
        // Once paid, the order reports status 0.
        assertEquals(0, status(sn[0]));
        // the same topic again: the backend refuses, and the screen says why
        pay = openPayment(1, "101", "99", "1");
        click(pay, R.id.button_sure_pay);
        waitForToast("您已购买该课程");
        // The progress dialog is dismissed on the refusal.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // an answer that is not JSON: the progress ends too
        Function<Object, String> apply = routes().put("/comment/applyComment", r -> "");
        pay = openPayment(1, "101", "99", "1");
        click(pay, R.id.button_sure_pay);
        waitForToast("数据错误！");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        routes().put("/comment/applyComment", apply);
        // review course: broadcast, finish
        pay = openPayment(2, "201", "30", "1");
        click(pay, R.id.button_sure_pay);
        waitUntil(pay::isFinishing);
        assertTrue(broadcasts().contains(AppConfig.Pay_Comment_Success));
        // review request: the payment-success page with the teacher and the order number
        pay = openPayment(0, "", "200", "1");
        assertTrue(visibleTexts(pay).contains("申请点评"));
        click(pay, R.id.button_sure_pay);
        waitUntil(pay::isFinishing);
        Intent page = nextStartedActivity();
        assertEquals(SimpleBackPage.PaymentSuccess.getValue(), page.getIntExtra(SimpleBackActivity.BUNDLE_KEY_PAGE, -1));
        Bundle args = page.getBundleExtra(SimpleBackActivity.BUNDLE_KEY_ARGS);
        assertEquals(sn[0], args.getString("order_sn"));
        // The user_id extra is the teacher id given to openPayment, here "1".
        assertEquals("1", args.getString("user_id"));
        assertEquals(1, detail(sn[0]).getIntValue("orderType"));
        SimpleBackActivity done = start(SimpleBackActivity.class, page);
        assertTrue(done.findViewById(R.id.btn_upload_video).isShown());
    }

    @Test
    public void wechatPayCancelledUnpaidAndPaidOrdersTakeTheSuccessPath() throws Exception {
        loginAs("4");
        // The WeChat hook is still UNPAID, which the screen reports as cancelled.
        PaymentActivity pay = openPayment(0, "", "200", "1");
        wxPay(pay);
        waitForToast("已取消！");
        assertFalse(pay.isFinishing());

        final String[] sn = new String[1];
        WXAPIFactory.billing = req -> {
            // The order number is the part of prepayId after its first two characters and before
            // its last underscore.
            sn[0] = req.prepayId.substring(2, req.prepayId.lastIndexOf('_'));
            notifyPaid("/wxpay/notify", sn[0]);
            return 0;
        };
        // review request: the payment-success page gets the order number
        wxPay(pay);
        waitUntil(pay::isFinishing);
        Intent page = nextStartedActivity();
        assertEquals(SimpleBackPage.PaymentSuccess.getValue(), page.getIntExtra(SimpleBackActivity.BUNDLE_KEY_PAGE, -1));
        assertEquals(sn[0], page.getBundleExtra(SimpleBackActivity.BUNDLE_KEY_ARGS).getString("order_sn"));
        // payType 1 is WeChat, as payType 0 is Alipay for the orders paidOrder creates.
        assertEquals(1, detail(sn[0]).getIntValue("payType"));
        // review course: the course pages are told
        pay = openPayment(2, "203", "20", "1");
        wxPay(pay);
        waitUntil(pay::isFinishing);
        assertTrue(broadcasts().contains(AppConfig.Pay_Comment_Success));
    }

    @Test
    public void orderListOpensDetailsWithStatusAndButtonsByTypeAndAge() throws Exception {
        loginAs("4");
        String topic = paidOrder("orderType=0&courseId=101");
        String review = paidOrder("orderType=1&teacherId=1");
        UserOrderActivity list = start(UserOrderActivity.class, new Intent().putExtra("user_id", "4"));
        ListView lv = list.findViewById(R.id.list_view);
        // At least four rows: the two new orders and the two seeded orders opened below.
        waitUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() >= 4);
        assertTrue(visibleTexts(list).contains("订单编号:" + topic));

        // new topic order: paid today, refundable
        OrderDetailActivity d = openDetail(list, lv, topic);
        assertEquals("已付款", text(d, R.id.tv_order_state));
        assertEquals("支付宝", text(d, R.id.tv_pay_type));
        // Only the topic order offers a refund, and it has no upload button.
        assertTrue(d.findViewById(R.id.tv_user_refund).isShown());
        assertFalse(d.findViewById(R.id.tv_user_upload).isShown());
        // new review request: video not uploaded yet
        d = openDetail(list, lv, review);
        assertFalse(d.findViewById(R.id.tv_user_refund).isShown());
        assertTrue(d.findViewById(R.id.tv_user_upload).isShown());
        // seeded orders: topic paid long ago (no refund), review already uploaded
        d = openDetail(list, lv, "20240302100000701");
        assertFalse(d.findViewById(R.id.tv_user_refund).isShown());
        d = openDetail(list, lv, "20240610120000702");
        // The seeded review order is already uploaded, so it shows 待点评 and no upload button.
        assertEquals("待点评", text(d, R.id.tv_order_state));
        assertEquals("微信", text(d, R.id.tv_pay_type));
        assertFalse(d.findViewById(R.id.tv_user_upload).isShown());
    }

    @Test
    public void refundNeedsAReasonAndTextForOtherThenMarksTheOrderRefunding() throws Exception {
        loginAs("4");
        String sn = paidOrder("orderType=2&courseId=203");
        OrderDetailActivity d = detailActivity(sn);
        click(d, R.id.tv_user_refund);
        // Asking for a refund finishes the detail screen and starts the refund form.
        assertTrue(d.isFinishing());
        Intent asked = nextStartedActivity();
        ApplyRefundActivity refund = start(ApplyRefundActivity.class, asked);
        waitUntil(() -> refund.findViewById(R.id.btn_send_refund).isShown());
        // The refund amount is the price of course 203.
        assertEquals("20.0元", text(refund, R.id.tv_refund_money));

        // The checks run in order: first a reason must be chosen, then the "other" reason needs
        // text.
        click(refund, R.id.btn_send_refund);
        waitForToast("请先选择退款信息！");
        click(refund, R.id.radio_refund_03);
        // Choosing radio_refund_03 shows the text field for a custom reason.
        assertTrue(refund.findViewById(R.id.editText_refund_info).isShown());
        click(refund, R.id.btn_send_refund);
        waitForToast("请输入退款原因！"); // the harmless mistake: "other" without text
        ((EditText) refund.findViewById(R.id.editText_refund_info)).setText("时间冲突");
        click(refund, R.id.btn_send_refund);
        waitForToast("退款申请已提交，请耐心等待");
        assertTrue(refund.isFinishing());

        d = detailActivity(sn);
        // The refund leaves the order 退款中 with no refund button.
        assertEquals("退款中", text(d, R.id.tv_order_state));
        assertFalse(d.findViewById(R.id.tv_user_refund).isShown());
        assertEquals(20.0, detail(sn).getDoubleValue("refundAmount"), 0.001);

        // an answer with an empty body shows no form
        routes().put("/personCenter/applyRefund", r -> "");
        // The same intent is reused, now against the empty-body answer.
        ApplyRefundActivity blank = start(ApplyRefundActivity.class, asked);
        finishRequests();
        assertFalse(blank.findViewById(R.id.btn_send_refund).isShown());
    }

    // ------------------------------------------------------------------ helpers

    private PaymentActivity openPayment(int type, String courseId, String price, String teacherId) {
        // user_id carries the teacher's id, not the logged-in user's.
        Intent i = new Intent().putExtra("course_id", courseId).putExtra("order_name", "课程" + courseId)
                .putExtra("order_type", type).putExtra("order_price", price).putExtra("user_id", teacherId)
                .putExtra("user_name", "周雅琴").putExtra("user_pic", "").putExtra("user_company", "");
        return start(PaymentActivity.class, i);
    }

    /** Picks WeChat, confirms, and lets the stand-in's WXPayEntryActivity pass the answer back. */
    private void wxPay(PaymentActivity pay) throws Exception {
        click(pay, R.id.rl_weixin_payment);
        click(pay, R.id.button_sure_pay);
        // The WeChat flow starts its entry activity later, so this waits for it.
        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent entry = nextStartedActivity();
        assertEquals(WXPayEntryActivity.class.getName(), entry.getComponent().getClassName());
        // The entry activity passes the answer back and finishes at once.
        assertTrue(start(WXPayEntryActivity.class, entry).isFinishing());
    }

    private OrderDetailActivity openDetail(UserOrderActivity list, ListView lv, String sn) throws Exception {
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            // A fastjson round trip reads orderSn from any row type; null rows are skipped. The
            // view passed to performItemClick is null, so the listener must not depend on it.
            if (lv.getAdapter().getItem(i) != null && sn.equals(JSON.parseObject(JSON.toJSONString(lv.getAdapter().getItem(i))).getString("orderSn"))) {
                lv.performItemClick(null, i, i);
                Intent next = nextStartedActivity();
                assertEquals(sn, next.getStringExtra("order_number"));
                // Asserts the started intent's order number, then opens a fresh detail screen for
                // it.
                return detailActivity(sn);
            }
        }
        throw new AssertionError("no row " + sn);
    }

    private OrderDetailActivity detailActivity(String sn) throws Exception {
        OrderDetailActivity d = start(OrderDetailActivity.class, new Intent().putExtra("order_number", sn));
        // The detail layout appears only after the order has loaded.
        waitUntil(() -> d.findViewById(R.id.ll_order_detail).isShown());
        return d;
    }

    /** An order the user paid today (through the backend, as a finished payment leaves it). */
    private String paidOrder(String form) throws Exception {
        // getString then parse works whether data comes back as an object or as JSON text.
        String sn = JSON.parseObject(JSON.parseObject(post("/comment/applyComment", "userId=4&payType=0&" + form))
                .getString("data")).getString("orderSn");
        notifyPaid("/alipay/notify", sn);
        return sn;
    }

    /** What a billing service does once the payment went through. */
    private void notifyPaid(String path, String sn) {
        // Wraps checked exceptions so the billing lambdas can call this without declaring them.
        try {
            post(path, "orderSn=" + sn);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private JSONObject detail(String sn) throws Exception {
        JSONObject answer = JSON.parseObject(post("/personCenter/myOrders", "orderId=" + sn));
        // Gives null when data is missing or is not an object, for example an error message
        // string.
        return answer.getString("data") == null || !answer.getString("data").startsWith("{") ? null : answer.getJSONObject("data");
    }

    private int status(String sn) throws Exception {
        JSONObject d = detail(sn);
        return d == null ? -1 : d.getIntValue("status");
    }

    private List<String> broadcasts() {
        // The actions of every broadcast sent so far in the test, in order.
        return shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .map(Intent::getAction).collect(Collectors.toList());
    }

    /** The fill colours of the Alipay, WeChat and pay-for-me marks. */
    private static List<Integer> marks(Activity a) {
        return Stream.of(R.id.iv_alipay_payment, R.id.iv_weixin_payment, R.id.iv_behalf_payment)
                .map(id -> ((GradientDrawable) a.<ImageView>findViewById(id).getDrawable().getCurrent()).getColor().getDefaultColor())
                .collect(Collectors.toList());
    }

    private static void click(Activity a, int id) {
        View v = a.findViewById(id);
        // A click on a hidden view fails the test, instead of firing a listener a user could not
        // reach.
        assertTrue(v.isShown());
        v.performClick();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String between(String s, String from, String to) {
        int i = s.indexOf(from) + from.length();
        // The end marker is searched only after the start marker, so equal markers, such as two
        // quote signs, work.
        return s.substring(i, s.indexOf(to, i));
    }
}
