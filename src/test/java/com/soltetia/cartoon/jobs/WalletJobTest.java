/*
 * Runs the wallet, recharge and VIP screens against the app's test server, and each payment
 * channel through to an unpaid ending. Tests sign in as BUYER through signInAndOpenMe and reach
 * screens by tapping. buyChapter and turnOnAutoBuy call ComicApi directly and block until a
 * callback answers, which sets up the server state that the wallet's lists then show. The
 * payment-screen tests skip order creation: they build an OwntradeBean locally, hand it to a
 * RechargeController pay method while a RechargeActivity is open, and read the toast once the pay
 * screen finishes. The view helpers search by id and text, so the assertions do not depend on row
 * order.
 */
package com.soltetia.cartoon.jobs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brinotor.http.exception.HttpException;
import com.manga.mangaxan.R;
import com.melsavex.pay.activity.YQPayActivity;
import com.melsavex.pay.listener.IMHRPayJavascriptInterface;
import com.soltetia.cartoon.activities.CostHistoryActivity;
import com.soltetia.cartoon.activities.DetailActivity;
import com.soltetia.cartoon.activities.HadPayActivity;
import com.soltetia.cartoon.activities.HomeActivity;
import com.soltetia.cartoon.activities.InvalidGiftCoinActivity;
import com.soltetia.cartoon.activities.MyVipActivity;
import com.soltetia.cartoon.activities.RechargeActivity;
import com.soltetia.cartoon.activities.SelfWalletActivity;
import com.soltetia.cartoon.activities.VipOpenHistoryActivity;
import com.soltetia.cartoon.bean.ModifyMangaAutoPayedBean;
import com.soltetia.cartoon.bean.OwntradeBean;
import com.soltetia.cartoon.bean.PurchaseChapterBean;
import com.soltetia.cartoon.common.view.CostHistoryClassifyView;
import com.soltetia.cartoon.module.http.ComicApi;
import com.soltetia.cartoon.module.http.callback.MHRCallbackListener;
import com.soltetia.cartoon.module.recharge.RechargeController;
import com.soltetia.cartoon.module.save.ConfigStore;
import com.soltetia.cartoon.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.security.KeyPairGenerator;
import java.security.interfaces.RSAPublicKey;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 15: the wallet (balance, spending, bought comics, auto-buy), the recharge and VIP screens with
 * their offers, and every payment route ending unpaid (the stand-in creates no order, the payment
 * SDK stand-ins and the stand-in's card authorisation refuse).
 */
public class WalletJobTest extends JobTest {

    /** A stand-in user the purchases here credit coins to, so they touch no other test's user. */
    private static final String BUYER = "buyer@example.com";
    /**
     * Password for BUYER, used by every test's sign-in.
     */
    private static final String BUYER_PASSWORD = "buyer123";

    private HomeActivity signInAndOpenMe(String user, String password) {
        // The intro flag is cleared so launching HomeActivity treats the intro as already seen.
        ConfigStore.setBooleanPref("firstuse_intro", false);
        logIn(user, password);
        HomeActivity home = launch(HomeActivity.class);
        tap(home, R.id.iv_self);
        return home;
    }

    private SelfWalletActivity openWallet(HomeActivity home) {
        tap(home, R.id.tv_recharge);
        return follow(SelfWalletActivity.class);
    }

    private void tapRow(ListView list, int position) {
        // getChildAt takes an index among the rows on screen, so the adapter position is shifted
        // by the first visible position; a position off screen yields a null view.
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position,
                list.getItemIdAtPosition(position));
        idle(300);
    }

    private static List<String> texts(View root, int id) {
        List<String> out = new ArrayList<>();
        collect(root, id, out);
        return out;
    }

    private static void collect(View v, int id, List<String> out) {
        // isShown requires this view and every ancestor to be visible, so text in a hidden branch
        // is skipped. Matches are added in depth-first order.
        if (v.getId() == id && v instanceof TextView && v.isShown()) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), id, out);
            }
        }
    }

    private static View withText(View root, int id, String text) {
        // Unlike collect, this needs exact text equality and ignores visibility, returning the
        // first match in depth-first order or null.
        if (root.getId() == id && root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), id, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The view that takes a tap on this text: the text itself or the nearest parent with a click listener. */
    private static View tappable(View v) {
        // When no ancestor has a listener, the topmost View is returned.
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        return v;
    }

    /** What the pay dialog sends when the user buys a chapter: the stand-in debits the buyer. */
    private void buyChapter(int mangaId, int chapterId) {
        // The one-slot array lets the anonymous callback store its answer. The slot stays null
        // until any of the three callbacks runs, and that is what the wait polls.
        final Object[] box = new Object[1];
        ComicApi.purchaseChapter(mangaId, new Integer[]{chapterId}, new MHRCallbackListener<PurchaseChapterBean>() {
            @Override
            public void onSuccess(PurchaseChapterBean bean) {
                // A null bean is stored as a string, so it still ends the wait but then fails the
                // status check.
                box[0] = bean == null ? "empty" : bean.getStatus();
            }

            @Override
            public void onFailure(HttpException e) {
                box[0] = "failed";
            }

            @Override
            public void onCustomException(String code, String message) {
                box[0] = message;
            }
        });
        waitUntil("the purchase answer", () -> box[0] != null);
        // The slot must equal the Integer 1, and any string stored by the other callbacks fails
        // this comparison.
        assertEquals(1, box[0]);
    }

    /** What the pay dialog sends when the user ticks auto-buy for a comic. */
    private void turnOnAutoBuy(int mangaId) {
        final Object[] box = new Object[1];
        // The second argument, 1, is the value sent to switch auto-buy on. The answer is collected
        // and checked exactly as in buyChapter.
        ComicApi.modifyMangaAutoPayed(mangaId, 1, new MHRCallbackListener<ModifyMangaAutoPayedBean>() {
            @Override
            public void onSuccess(ModifyMangaAutoPayedBean bean) {
                box[0] = bean == null ? "empty" : bean.getStatus();
            }

            @Override
            public void onFailure(HttpException e) {
                box[0] = "failed";
            }

            @Override
            public void onCustomException(String code, String message) {
                box[0] = message;
            }
        });
        waitUntil("the auto-buy answer", () -> box[0] != null);
        assertEquals(1, box[0]);
    }

    // ---- the wallet ----

    @Test
    public void walletShowsTheBalanceAndWhatAPurchaseCost() {
        // The balance is read after this credit, so only the chapter's cost of 5 should separate
        // it from the balance shown after the purchase.
        standin.ApiStandIn.credit(BUYER, 5);
        HomeActivity home = signInAndOpenMe(BUYER, BUYER_PASSWORD);
        SelfWalletActivity wallet = openWallet(home);
        int before = Integer.parseInt(text(wallet, R.id.tv_cyb_amount));
        // No gift coins are expected for this user.
        assertEquals("0", text(wallet, R.id.tv_gb_amount));

        buyChapter(101, 10103);

        // Position 2 of the wallet's list leads to the spending history. The started intent is
        // launched by hand so its costType can be checked first, and tab 1 must be selected from
        // that extra.
        tapRow(wallet.findViewById(R.id.lv_content), 2);
        Intent spending = nextStarted();
        assertEquals(1, spending.getIntExtra("costType", -1));
        CostHistoryActivity history = launch(CostHistoryActivity.class, spending);
        CostHistoryClassifyView tabs = history.findViewById(R.id.classify_view);
        assertEquals(1, tabs.getCurSelect());
        // The page for tab 1 is taken straight from the descriptor, so no swipe is needed to read
        // it.
        View page = tabs.getDescriptor().getViews().get(1);
        assertTrue(texts(page, R.id.tv_descri).contains("Harbor of Kites Ch. 3"));
        assertTrue(texts(page, R.id.tv_amount).contains("-5"));
        assertEquals(View.GONE, page.findViewById(R.id.iv_no_data).getVisibility());

        // A second wallet screen is opened from the same home activity, so the balance is read
        // again after the purchase.
        SelfWalletActivity later = openWallet(home);
        assertEquals(String.valueOf(before - 5), text(later, R.id.tv_cyb_amount));
    }

    @Test
    public void topUpAndGiftHistoriesStayEmptyWithoutPayments() {
        HomeActivity home = signInAndOpenMe(BUYER, BUYER_PASSWORD);
        SelfWalletActivity wallet = openWallet(home);
        // Position 1 leads to the top-up history on tab 0. With no payments made, it shows its
        // empty-state image.
        tapRow(wallet.findViewById(R.id.lv_content), 1);
        CostHistoryActivity topUps = follow(CostHistoryActivity.class);
        CostHistoryClassifyView tabs = topUps.findViewById(R.id.classify_view);
        assertEquals(0, tabs.getCurSelect());
        assertEquals(View.VISIBLE, tabs.getDescriptor().getViews().get(0).findViewById(R.id.iv_no_data).getVisibility());

        // The gift-coin link under the balance opens the gift tab; "more" lists the expired gifts.
        tap(wallet.findViewById(R.id.tv_gb_intro));
        CostHistoryActivity gifts = follow(CostHistoryActivity.class);
        CostHistoryClassifyView giftTabs = gifts.findViewById(R.id.classify_view);
        assertEquals(2, giftTabs.getCurSelect());
        View giftPage = giftTabs.getDescriptor().getViews().get(2);
        assertEquals(View.VISIBLE, giftPage.findViewById(R.id.iv_no_data).getVisibility());
        tap(giftPage.findViewById(R.id.tv_more));
        InvalidGiftCoinActivity expired = follow(InvalidGiftCoinActivity.class);
        // The data-row count is the adapter count minus headers and footers, and it must be zero.
        assertEquals(0, ((ListView) expired.findViewById(R.id.listview)).getAdapter().getCount()
                - ((ListView) expired.findViewById(R.id.listview)).getHeaderViewsCount()
                - ((ListView) expired.findViewById(R.id.listview)).getFooterViewsCount());
    }

    @Test
    public void boughtComicsAreListedAndAutoBuyCanBeTurnedOff() {
        // A credit of 2 is added before buying a chapter of comic 106.
        standin.ApiStandIn.credit(BUYER, 2);
        HomeActivity home = signInAndOpenMe(BUYER, BUYER_PASSWORD);
        buyChapter(106, 10602);
        turnOnAutoBuy(106);
        SelfWalletActivity wallet = openWallet(home);

        // Position 4 lists the bought comics, where no row shows an auto-pay toggle.
        tapRow(wallet.findViewById(R.id.lv_content), 4);
        HadPayActivity bought = follow(HadPayActivity.class);
        ListView list = bought.findViewById(R.id.listview);
        assertTrue(texts(list, R.id.tv_manga_name).contains("Letters to the Moon"));
        assertTrue(texts(list, R.id.tv_auto_pay).isEmpty());
        // indexOf gives the position among the shown names, and adding the header count gives the
        // list position that tapRow expects.
        int row = texts(list, R.id.tv_manga_name).indexOf("Letters to the Moon") + list.getHeaderViewsCount();
        tapRow(list, row);
        Intent detail = nextStarted();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(106, detail.getIntExtra("mangaId", 0));

        // Position 5 lists only the comics with auto-buy on. Tapping a row's toggle flips its
        // label from the off action to the on action.
        tapRow(wallet.findViewById(R.id.lv_content), 5);
        HadPayActivity autoBuy = follow(HadPayActivity.class);
        ListView autoList = autoBuy.findViewById(R.id.listview);
        assertEquals(1, texts(autoList, R.id.tv_manga_name).size());
        View toggle = withText(autoList, R.id.tv_auto_pay, app.getString(R.string.str_un_auto_pay));
        tap(toggle);
        assertEquals(app.getString(R.string.str_auto_pay), ((TextView) toggle).getText().toString());

        // Opening the same entry again loads the list afresh, and an empty list shows that the
        // change outlived the tapped row.
        tapRow(wallet.findViewById(R.id.lv_content), 5);
        HadPayActivity again = follow(HadPayActivity.class);
        assertTrue(texts(again.findViewById(R.id.listview), R.id.tv_manga_name).isEmpty());
    }

    // ---- recharge ----

    private RechargeActivity openRecharge(HomeActivity home) {
        tap(home, R.id.tv_wallet);
        RechargeActivity recharge = follow(RechargeActivity.class);
        // The short idle lets callers read the offer list straight after this returns.
        idle(300);
        return recharge;
    }

    @Test
    public void rechargeOffersThePacksAndTheOrderIsRefused() {
        HomeActivity home = signInAndOpenMe(BUYER, BUYER_PASSWORD);
        SelfWalletActivity wallet = openWallet(home);
        // The wallet balance read here is compared with the recharge header and then checked
        // unchanged after the refused order.
        String balance = text(wallet, R.id.tv_cyb_amount);
        RechargeActivity recharge = openRecharge(home);
        RecyclerView offers = recharge.findViewById(R.id.rv_recyclerView);
        assertEquals("Balance: " + balance + " coins", texts(offers, R.id.tv_jingbi).get(0));
        assertEquals(Arrays.asList("60 coins", "330 coins", "700 coins"), texts(offers, R.id.tv_cyb_amount));
        assertEquals(Arrays.asList("0.99", "4.99", "9.99"), texts(offers, R.id.tv_amount));

        tap(tappable(withText(offers, R.id.tv_cyb_amount, "330 coins")));
        // Toasts are reset so only the toast from the pay tap is read.
        ShadowToast.reset();
        tap(recharge, R.id.tv_pay);
        assertEquals(app.getString(R.string.str_w_payment_order_failed), toast());
        // The refused order leaves the screen ready for another try.
        ShadowToast.reset();
        tap(recharge, R.id.tv_pay);
        assertEquals(app.getString(R.string.str_w_payment_order_failed), toast());

        // The refused order leaves the balance exactly as it was.
        assertEquals(balance, text(openWallet(home), R.id.tv_cyb_amount));
    }

    @Test
    public void weChatPayAsksForWeChat() {
        HomeActivity home = signInAndOpenMe(BUYER, BUYER_PASSWORD);
        RechargeActivity recharge = openRecharge(home);
        RecyclerView offers = recharge.findViewById(R.id.rv_recyclerView);
        tap(tappable(withText(offers, R.id.tv_content_1, "WeChat Pay")));
        // Choosing another channel keeps the same three packs on offer.
        assertEquals(3, texts(offers, R.id.tv_cyb_amount).size());
        ShadowToast.reset();
        tap(recharge, R.id.tv_pay);
        assertEquals("请安装微信", toast());
    }

    // ---- VIP ----

    @Test
    public void vipOffersAreShownTheOrderIsRefusedAndTheHistoryIsEmpty() {
        signInAndOpenMe(BUYER, BUYER_PASSWORD);
        // The VIP screen is reached from comic 105's detail page through its VIP tag.
        DetailActivity detail = launch(DetailActivity.class, new Intent(app, DetailActivity.class).putExtra("mangaId", 105));
        tap(detail, R.id.tv_vip_tag);
        MyVipActivity vip = follow(MyVipActivity.class);
        View list = vip.findViewById(R.id.rv_recyclerView);
        assertEquals(Arrays.asList("Coin Collector"), texts(list, R.id.tv_name));
        assertEquals(Arrays.asList("1 month VIP", "12 months VIP"), texts(list, R.id.tv_content));
        // tv_cost shows the first offer's price until another offer is tapped.
        assertEquals("4.99", text(vip, R.id.tv_cost));

        tap(tappable(withText(list, R.id.tv_content, "12 months VIP")));
        assertEquals("39.99", text(vip, R.id.tv_cost));
        ShadowToast.reset();
        tap(vip, R.id.tv_pay);
        assertEquals(app.getString(R.string.str_w_payment_order_failed), toast());

        // tv_right on the VIP screen opens the VIP history, which shows its empty state and hides
        // its list.
        tap(vip, R.id.tv_right);
        VipOpenHistoryActivity history = follow(VipOpenHistoryActivity.class);
        assertEquals(View.VISIBLE, history.findViewById(R.id.iv_no_data).getVisibility());
        assertEquals(View.GONE, history.findViewById(R.id.listview).getVisibility());
    }

    // ---- the payment screens ----
    // The stand-in cannot sign an order (the app checks the pay centre's signature with its embedded
    // key), so these routes start where RechargeController.requestPay goes on after a signed order:
    // the recharge screen is open and its callback registered, and the channel's pay call runs.

    private OwntradeBean order() {
        OwntradeBean order = new OwntradeBean();
        // nanoTime gives each order its own trade code. The amount is JSON text that some routes
        // also parse into an AmountBean.
        order.setTradeCode("trade-" + System.nanoTime());
        order.setSubject("330 coins");
        order.setDisplayName("Coins");
        order.setAmount("{\"value\":4.99,\"unit\":\"USD\"}");
        // Payment notices for this order point at the test server's base address.
        order.setNotifyUri(standin.ApiStandIn.baseUrl() + "notify/coins");
        return order;
    }

    private RechargeActivity rechargeScreen() {
        return openRecharge(signInAndOpenMe(BUYER, BUYER_PASSWORD));
    }

    @Test
    public void alipayAnswersUnpaid() {
        RechargeActivity recharge = rechargeScreen();
        OwntradeBean order = order();
        // The order info carries the same trade code as the order.
        order.setOrderInfo("out_trade_no=" + order.getTradeCode());
        ShadowToast.reset();
        RechargeController.payAlipay(recharge, order);
        YQPayActivity pay = follow(YQPayActivity.class);
        // The toast is read only once the pay screen finishes, after the channel has answered.
        waitUntil("the Alipay answer", () -> pay.isFinishing());
        assertEquals("支付失败", toast());
    }

    @Test
    public void bankTransferOrderAnswersUnpaid() {
        RechargeActivity recharge = rechargeScreen();
        OwntradeBean order = order();
        order.setMerId("merchant");
        order.setHashKey("key");
        order.setPaywayType(4);
        // The bean is parsed from the same JSON the amount text holds, so the two fields agree.
        order.setAmountBean(com.brinotor.http.util.FastJsonTools.parseObject(order.getAmount(),
                com.soltetia.cartoon.bean.AmountBean.class));
        RechargeController.payGanguPay(recharge, order);
        YQPayActivity pay = follow(YQPayActivity.class);
        ListView banks = pay.findViewById(R.id.lv_content);
        // The bank transfer screen lists more than one bank, and the first one is tapped.
        assertTrue(banks.getAdapter().getCount() > 1);
        ShadowToast.reset();
        tapRow(banks, 0);
        waitUntil("the bank's answer", () -> pay.isFinishing());
        assertEquals("支付失败", toast());
    }

    /** The card form for a pay-centre order that carries a card encryption key. */
    private YQPayActivity cardPayScreen() throws Exception {
        RechargeActivity recharge = rechargeScreen();
        // A fresh 2048-bit RSA key pair is generated, and only its public exponent and modulus go
        // into V1, as hex joined by a bar.
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        RSAPublicKey cardKey = (RSAPublicKey) generator.generateKeyPair().getPublic();
        OwntradeBean order = order();
        order.setV1(cardKey.getPublicExponent().toString(16) + "|" + cardKey.getModulus().toString(16));
        order.setV2("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCzQAvTOu/+74XbeqaPFfzdYhRGjgjW5Agvd5XdQ0OHPA75kNpgQbpvOrxq7rNNAz62SHo0TKu2W1puUR/iDcsxomJe5r6lFJm7N/tm/Q6ViK2PtRW8G4ZonjXjytwqx9H8zsQsRuU94MnndRtza6yGdhU3H7/86yH4An9Awh+hxQIDAQAB");
        RechargeController.payAdyen(recharge, order);
        YQPayActivity pay = follow(YQPayActivity.class);
        return pay;
    }

    @Test
    public void cardPaymentIsRefused() throws Exception {
        YQPayActivity pay = cardPayScreen();
        assertEquals("330 coins", text(pay, R.id.tv_trade_name));

        ShadowToast.reset();
        tap(pay, R.id.btn_confirm);
        // This toast is read straight from Robolectric rather than through toast(), and an empty
        // form must be refused before any request is made.
        assertEquals("请输入信用卡卡号", ShadowToast.getTextOfLatestToast());
        // With the form filled in, the card authorisation runs and is refused, which finishes the
        // pay screen.
        type(pay, R.id.et_card_number, "4111111111111111");
        type(pay, R.id.et_card_name, "Coin Collector");
        type(pay, R.id.et_safety_code, "737");
        ShadowToast.reset();
        tap(pay, R.id.btn_confirm);
        waitUntil("the card authorisation", () -> pay.isFinishing());
        assertEquals("支付失败", toast());
    }

    @Test
    public void payPalCancelledAnswersUnpaid() {
        RechargeActivity recharge = rechargeScreen();
        OwntradeBean order = order();
        order.setClientId("client");
        order.setEnvironmentTxt("mock");
        order.setAmountBean(com.brinotor.http.util.FastJsonTools.parseObject(order.getAmount(),
                com.soltetia.cartoon.bean.AmountBean.class));
        RechargeController.payPaypal(recharge, order);
        YQPayActivity pay = follow(YQPayActivity.class);
        Intent payPal = nextStarted();
        assertEquals("com.paypal.android.sdk.payments.PaymentActivity", payPal.getComponent().getClassName());
        ShadowToast.reset();
        // A cancelled result is delivered for the intent the pay screen started, as if that
        // payment screen had returned.
        shadowOf(pay).receiveResult(payPal, Activity.RESULT_CANCELED, null);
        idle(300);
        assertTrue(pay.isFinishing());
        assertEquals("支付取消", toast());
    }

    @Test
    public void webPayPageReportsFailure() {
        RechargeActivity recharge = rechargeScreen();
        OwntradeBean order = order();
        order.setPayType(1);
        // Pay type 1 with this HTML takes the web page route. The page's script passes 7 to the
        // mhrCoin bridge.
        order.setPayHtml("<html><body><script>mhrCoin.payResult('7')</script></body></html>");
        RechargeController.payWebPage(recharge, order);
        YQPayActivity pay = follow(YQPayActivity.class);
        WebView page = pay.findViewById(R.id.wv_content);
        // The bridge registered under mhrCoin is called directly with the value the page's script
        // passes, since Robolectric's WebView does not run scripts.
        IMHRPayJavascriptInterface bridge = (IMHRPayJavascriptInterface) shadowOf(page).getJavascriptInterface("mhrCoin");
        ShadowToast.reset();
        bridge.payResult("7");
        idle(300);
        assertTrue(pay.isFinishing());
        assertEquals("支付失败", toast());
    }

    @Test
    public void weChatCancelledAnswersUnpaid() {
        RechargeActivity recharge = rechargeScreen();
        // WeChat answers the order through the app's pay entry, as its SDK sends it.
        PayResp resp = new PayResp();
        // A user-cancel code in a PayResp is written to a bundle, tagged with the SDK's token key,
        // and sent to the app's pay entry activity with MMessageActV2.
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        resp.prepayId = "prepay-1";
        Bundle data = new Bundle();
        resp.toBundle(data);
        data.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = WXPayEntryActivity.class.getName();
        args.content = "weixin://sendresp?appid=wx";
        args.bundle = data;
        MMessageActV2.send(app, args);
        ShadowToast.reset();
        WXPayEntryActivity entry = follow(WXPayEntryActivity.class);
        assertTrue(entry.isFinishing());
        assertEquals("支付取消", toast());
        // The cancel finishes only the pay entry, and the recharge screen stays open.
        assertFalse(recharge.isFinishing());
    }

    @Test
    public void cardPaymentOfflineCanBeTriedAgainAtOnce() throws Exception {
        YQPayActivity pay = cardPayScreen();
        type(pay, R.id.et_card_number, "4111111111111111");
        type(pay, R.id.et_card_name, "Coin Collector");
        type(pay, R.id.et_safety_code, "737");
        // With no active network, confirming must stop at the network toast.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        View confirm = pay.findViewById(R.id.btn_confirm);
        ShadowToast.reset();
        // The toast is checked right after the click returns, with no wait in between.
        confirm.performClick();
        assertEquals(app.getString(R.string.str_nonetworker), toast());
        // The answer left the form ready, so the next tap tries again instead of "in progress".
        ShadowToast.reset();
        confirm.performClick();
        assertEquals(app.getString(R.string.str_nonetworker), toast());
        // After the two offline attempts, the pay screen is still expected to finish.
        waitUntil("the card authorisation", () -> pay.isFinishing());
    }
}
