/*
 * Runs the wallet screens reached from the answers tab against a backend restarted before each
 * test. walletEntry logs in and returns whatever screen the entry opens: a WalletActivity for a
 * user, a MasterIncomActivity for a talent. Recharge tests press the pay row and read the order id
 * from WalletActivity's private orderId field by reflection. They then leave the order unpaid, or
 * mark it paid on the backend and post the ZFBPaySucceed event, and only after the event does the
 * screen show a paid or unpaid result. Income tests first create paid gift orders from the user
 * account, then open the talent's income screen.
 */
package com.belvelor.xiaoyu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.aspsine.irecyclerview.IRecyclerView;
import com.belvelor.xiaoyu.app.ui.activity.recharge.MasterIncomActivity;
import com.belvelor.xiaoyu.app.ui.activity.recharge.WalletActivity;
import com.belvelor.xiaoyu.new_xiaoyu.activity.NewRechargeActivity;
import com.belvelor.xiaoyu.new_xiaoyu.bean.RechargeConfig;
import com.belvelor.xiaoyu.new_xiaoyu.bean.RechargeConfigBean;
import com.belvelor.xiaoyu.new_xiaoyu.activity.wallet.WalletDetailsActivity;
import com.jeremyliao.liveeventbus.LiveEventBus;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import stubs.backend.BackendServer;

/** Wallet from the answers tab: balance, tiers, recharge (unpaid by the billing stand-in, or paid by the test), transactions, talent income. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {
    /**
     * USER is a plain account and TALENT the one receiving gifts; a third talent account with no
     * income is used inline.
     */
    private static final String USER = "13900000011", TALENT = "13800000002";
    /**
     * Token of the last walletEntry login; balance() uses it.
     */
    private String token;

    @Before
    public void backend() {
        // Each test starts a new backend, so order ids and balances start over.
        BackendServer.stop();
        Screens.startBackend();
    }

    /** Logs in, opens the main tabs and presses the answers tab's wallet entry: the screen it opens. */
    private Activity walletEntry(String phone) {
        token = Screens.login(phone);
        Activity main = Screens.mainTabs();
        main.findViewById(R.id.home_answer_wallet_img).performClick();
        // The screen the tab's wallet button started. The 1.5 s run lets it load its data before
        // the test reads it.
        Activity next = Screens.next();
        assertNotNull("wallet entry opened a screen", next);
        Screens.run(1500);
        return next;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static boolean shown(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** Presses the one pay-method row (the default tier is preselected): an order is made and paid through PayUtils. */
    private static Integer recharge(WalletActivity wallet) throws Exception {
        RecyclerView pay = wallet.findViewById(R.id.lv_pay);
        // Presses the first pay-method row. The payment ends without being paid, so the order
        // stays unpaid, and the method returns the order id read by reflection, or null if none
        // was made.
        pay.getChildAt(0).findViewById(R.id.rl_container).performClick();
        Screens.run(1500);
        return readOrder(wallet);
    }

    private long balance() throws Exception {
        // The backend balance, cast to long so any fraction is dropped. It is in hundredths of the
        // shown amount: 600 here shows as "6.00" on screen.
        return (long) new JSONObject(Screens.call("GET", "wallet/balance", token)).getDouble("balance");
    }

    // ---------------------------------------------------------------- jobs

    @Test
    public void walletShowsBalanceTiersAndPayMethod() {
        Activity wallet = walletEntry(USER);
        assertTrue(String.valueOf(wallet), wallet instanceof WalletActivity);
        assertEquals("0.00", text(wallet, R.id.wallet_balance));
        // The price list holds three tiers, and their amounts appear as texts.
        assertEquals(3, ((RecyclerView) wallet.findViewById(R.id.gv_price)).getAdapter().getItemCount());
        List<String> texts = Screens.texts(wallet);
        assertTrue(texts.toString(), texts.contains("600") && texts.contains("3000") && texts.contains("9800"));
        assertTrue(texts.toString(), texts.contains("支付宝"));
        assertTrue(text(wallet, R.id.wallet_remind).contains("充值金额可用于连麦、提问和送礼"));
    }

    @Test
    public void rechargeMakesAnOrderThatStaysUnpaid() throws Exception {
        WalletActivity wallet = (WalletActivity) walletEntry(USER);
        Integer order = recharge(wallet);

        assertNotNull("order made", order);
        // The payment path ends with the cancel toast. The backend still reports the order as
        // unpaid, and the balance stays 0.
        assertEquals("用户中途取消", ShadowToast.getTextOfLatestToast());
        assertEquals("订单未支付", new JSONObject(Screens.call("GET", "order/status?order_id=" + order, token)).getString("msg"));
        assertEquals(0, balance());
        assertEquals("0.00", text(wallet, R.id.wallet_balance));
        assertFalse("no overlay without a payment", shown(wallet, R.id.pay_for_result_bg));
    }

    @Test
    public void paidOrderShowsSuccessAndTheBalanceGrows() throws Exception {
        WalletActivity wallet = (WalletActivity) walletEntry(USER);
        Integer order = recharge(wallet);
        // The order is marked paid before the event is posted, because the screen checks the
        // order's status after the event; otherwise the fail overlay shows.
        BackendServer.setOrderPaid(order);
        LiveEventBus.get("ZFBPaySucceed").post("ZFBPaySucceed");   // what PayUtils posts on Alipay's "9000"
        Screens.run(1500);

        assertTrue(shown(wallet, R.id.pay_for_result_success));
        assertFalse(shown(wallet, R.id.pay_for_result_fail));
        // 600 in the backend shows as "6.00".
        assertEquals("6.00", text(wallet, R.id.wallet_balance));
        assertEquals(600, balance());
    }

    @Test
    public void transactionsListTheRecharge() throws Exception {
        WalletActivity wallet = (WalletActivity) walletEntry(USER);
        BackendServer.setOrderPaid(recharge(wallet));
        wallet.findViewById(R.id.detail).performClick();
        Activity details = Screens.next();
        assertTrue(String.valueOf(details), details instanceof WalletDetailsActivity);
        Screens.run(1500);
        // The paid recharge is the only row of the transaction list.
        assertEquals(1, ((RecyclerView) details.findViewById(R.id.wallet_detail_rc)).getAdapter().getItemCount());
        assertTrue(Screens.texts(details).toString(), Screens.texts(details).contains("充值"));
    }

    @Test
    public void talentIncomeShowsTotalsAndDayHeader() throws Exception {
        String fan = Screens.login(USER);
        // The user buys one gift of id 2 for user 2, and marking that order paid gives the talent
        // income. One settled order shows as an income of 5.00.
        int order = new JSONObject(Screens.call("POST", "live/gift/order", fan,
                "gift_id", "2", "gift_count", "1", "to_user_id", "2", "live_channel", "", "position", "main"))
                .getJSONObject("item").getInt("order_id");
        BackendServer.setOrderPaid(order);

        Activity income = walletEntry(TALENT);
        assertTrue(String.valueOf(income), income instanceof MasterIncomActivity);
        assertEquals("5.00", text(income, R.id.tv_income));
        assertEquals("共1笔，已结算1笔", text(income, R.id.tv_income_count));
        assertFalse(shown(income, R.id.tv_nothing));
    }

    @Test
    public void talentIncomeLoadsMoreRows() throws Exception {
        String fan = Screens.login(USER);
        // Eleven paid gifts: the first page holds 10, and one load-more call appends the eleventh.
        for (int n = 0; n < 11; n++) {
            int order = new JSONObject(Screens.call("POST", "live/gift/order", fan,
                    "gift_id", "2", "gift_count", "1", "to_user_id", "2", "live_channel", "", "position", "main"))
                    .getJSONObject("item").getInt("order_id");
            BackendServer.setOrderPaid(order);
        }

        MasterIncomActivity income = (MasterIncomActivity) walletEntry(TALENT);
        RecyclerView.Adapter<?> rows = ((IRecyclerView) income.findViewById(R.id.ircyv_income_detail)).getIAdapter();
        assertEquals("first page of 10", 10, rows.getItemCount());
        income.onLoadMore();                                // as the list's load-more footer does
        Screens.run(1500);
        assertEquals("second page appended", 11, rows.getItemCount());
    }

    @Test
    public void quickRechargeSheetOrdersNumTimesPriceAndForwardsItsCodeOncePaid() throws Exception {
        token = Screens.login(USER);
        // A bare Activity starts the recharge sheet with two configs and the result code "7".
        Activity room = Robolectric.buildActivity(Activity.class).setup().get();
        NewRechargeActivity.Companion.startWithResultCode(room, new RechargeConfigBean(Arrays.asList(
                new RechargeConfig(10, 300, 1), new RechargeConfig(30, 300, 0))), "7");   // as NewLiveActivity.openRechargeWith
        Activity sheet = Screens.next();
        Screens.run(500);
        // Paying from the sheet ends in the cancel toast, and the sheet stays open while the order
        // is unpaid.
        sheet.findViewById(R.id.recharge_ali_pay).performClick();
        Screens.run(1500);
        assertEquals("用户中途取消", ShadowToast.getTextOfLatestToast());
        assertFalse("stays open while unpaid", sheet.isFinishing());

        // This backend's first order gets id 5000. Paying it adds 10 minutes at 300 each, so the
        // balance is 3000, from the first config.
        BackendServer.setOrderPaid(5000);                   // the first order of a fresh backend
        assertEquals(3000, balance());                      // 10 minutes at 300
        List<String> forwarded = new ArrayList<>();
        // The observer is added before the event is posted, so the code the sheet forwards on
        // success is caught. The sheet finishes and forwards "7" exactly once.
        LiveEventBus.get("LiveRecharge", String.class).observeForever(forwarded::add);
        LiveEventBus.get("ZFBPaySucceed").post("ZFBPaySucceed");
        Screens.run(500);
        assertTrue(sheet.isFinishing());
        assertEquals(Collections.singletonList("7"), forwarded);
    }

    // ---------------------------------------------------------------- rules

    @Test
    public void unpaidStatusShowsFailureAndRetryPaysTheSameOrder() throws Exception {
        WalletActivity wallet = (WalletActivity) walletEntry(USER);
        Integer order = recharge(wallet);
        // The success event is posted without the order being paid. The screen checks the status,
        // shows the fail overlay, and prints the backend's unpaid message.
        LiveEventBus.get("ZFBPaySucceed").post("ZFBPaySucceed");
        Screens.run(1500);

        assertTrue(shown(wallet, R.id.pay_for_result_fail));
        assertFalse(shown(wallet, R.id.pay_for_result_success));
        assertEquals("订单未支付", text(wallet, R.id.pay_fail_result));

        // Toasts are reset so the toast after the retry can only come from the retry.
        ShadowToast.reset();
        wallet.findViewById(R.id.pay_fail_sure).performClick();
        Screens.run(1500);
        assertEquals("paid again through the stand-in", "用户中途取消", ShadowToast.getTextOfLatestToast());
        // The retry pays the same order id. No order with the next id exists, so no second order
        // was made.
        assertEquals(order, readOrder(wallet));
        assertTrue("no second order", Screens.call("GET", "order/status?order_id=" + (order + 1), token).contains("订单不存在"));
    }

    private static Integer readOrder(WalletActivity wallet) throws Exception {
        // orderId is private and holds an Integer; it is null when no order has been made.
        Field f = WalletActivity.class.getDeclaredField("orderId");
        f.setAccessible(true);
        return (Integer) f.get(wallet);
    }

    @Test
    public void noTransactionsShowsTheEmptyState() {
        Activity wallet = walletEntry(USER);
        wallet.findViewById(R.id.detail).performClick();
        Activity details = Screens.next();
        Screens.run(1500);
        // Without any transaction, the details screen shows its empty-state text.
        assertEquals("暂无数据", text(details, R.id.data_error_text));
    }

    @Test
    public void talentWithoutIncomeThisMonthIsTold() {
        // A talent with no income this month gets the toast and the no-data view, whose date label
        // ends with the month's income text.
        Activity income = walletEntry("13800000003");
        assertTrue(String.valueOf(income), income instanceof MasterIncomActivity);
        assertEquals("当前月份还没有收益记录哦~", ShadowToast.getTextOfLatestToast());
        assertTrue(shown(income, R.id.tv_nothing));
        assertTrue(text(income, R.id.tv_nothing_date).endsWith("月收益明细"));
    }
}
