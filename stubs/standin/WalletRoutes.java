// Stands in for the paid-chapter, wallet and VIP side of the app's servers (manga API, sub-account
// wallet, pay centre): chapter status and prices, purchases that debit the stored coin balance and
// are refused when it is short, auto-pay settings, bought comics, balance and cost / gift / VIP
// histories, VIP offers. Nothing credits coins: orders and payment notices answer unpaid.
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class WalletRoutes {

    private WalletRoutes() {
    }

    static void register(Map<String, ApiStandIn.Route> r) {
        r.put("v1/adult/manga/getChapterStatus", WalletRoutes::chapterStatus);
        r.put("v1/manga/getWholeChapterStatus", WalletRoutes::wholeStatus);
        r.put("v1/manga/getMoreChapterNeedCost", WalletRoutes::moreChapterCost);
        r.put("v1/manga/getMoreDownChapterNeedCost", WalletRoutes::downloadCost);
        r.put("v1/manga/purchaseChapter", WalletRoutes::purchase);
        r.put("v1/manga/purchaseWholeChapter", WalletRoutes::purchase);
        r.put("v1/user/modifyMangaAutoPayed", WalletRoutes::autoPay);
        r.put("v1/user/getPayedManga", WalletRoutes::boughtComics);
        r.put("wallet/v1/wallet/getBalance", c -> {
            StandInState.User u = c.requireUser();
            JSONObject o = new JSONObject(true);
            o.put("mangaCoinBalance", u.coins);
            o.put("giftCoinBalance", u.giftCoins);
            o.put("giftCoinDetailsTitle", "Gift coins");
            return o;
        });
        // Nothing credits coins: there are no top-ups and no gift coins to list.
        r.put("wallet/v1/wallet/getRechargeHistory", c -> {
            c.requireUser();
            JSONObject o = new JSONObject();
            o.put("rechargeHistories", new JSONArray());
            return o;
        });
        r.put("wallet/v1/wallet/getGiftCoins", c -> {
            c.requireUser();
            JSONObject o = new JSONObject();
            o.put("giftCoins", new JSONArray());
            return o;
        });
        r.put("wallet/v1/wallet/getPayHistory", WalletRoutes::payHistory);
        r.put("wallet/v1/wallet/getRechargeInfo", WalletRoutes::rechargeOffers);
        r.put("vip/v1/vip/getVipOpenPayInfo", WalletRoutes::vipOffers);
        r.put("vip/v1/vip/getVipOpenHistory", c -> {
            c.requireUser();
            JSONObject o = new JSONObject();
            o.put("vipOpenHistories", new JSONArray());
            return o;
        });
        r.put("v2/public/getMyVipTopic", c -> {
            JSONArray topics = new JSONArray();
            for (StandInState.Manga m : MangaRoutes.sorted(c.state, MangaRoutes.SORT_HOT)) {
                if (MangaRoutes.hasPaidChapters(m)) {
                    JSONObject t = new JSONObject(true);
                    t.put("imageUrl", c.state.url("img/banner/" + m.id + ".png"));
                    t.put("routeUrl", PublicRoutes.DETAIL_ROUTE);
                    t.put("routeParams", "INT_MANGA_ID=" + m.id);
                    t.put("skipType", 9);
                    t.put("skipId", String.valueOf(m.id));
                    t.put("skipUrl", "");
                    topics.add(t);
                }
            }
            JSONObject o = new JSONObject();
            o.put("topics", topics);
            return o;
        });
        r.put("v1/user/noticeRefreshUserVip", c -> {
            c.requireUser();
            return "0";
        });
        // Pay centre: no payment provider is connected, so no order is created and no payment is
        // confirmed.
        r.put("v2/owntrade", c -> {
            c.requireUser();
            throw new ApiError(40020, "pay.unavailable", "Payment is not available at the moment");
        });
        // No card is charged: the authorisation is refused (0 would be authorised, 1 a 3-D Secure
        // redirect).
        r.put("adyen/api/authorise", c -> {
            JSONObject o = new JSONObject(true);
            o.put("resultCode", 2);
            o.put("redirectUrl", "");
            return o;
        });
        r.put("notify/googlepay/coin/asyncclient", c -> {
            JSONObject o = new JSONObject(true);
            o.put("status", 0);
            o.put("consumePurchaseTokens", new JSONObject());
            return o;
        });
    }

    // ---- coins ----

    static int balance(StandInState.User u) {
        return u.coins + u.giftCoins;
    }

    /** Debits the chapter's price (gift coins first) and records it; the caller checked the balance. */
    static void buy(StandInState s, StandInState.User u, StandInState.Manga m, StandInState.Chapter ch) {
        int cost = ch.cost;
        int fromGift = Math.min(u.giftCoins, cost);
        u.giftCoins -= fromGift;
        u.coins -= cost - fromGift;
        u.purchased.add(ch.id);
        StandInState.CoinRecord rec = new StandInState.CoinRecord();
        rec.id = "order-" + (s.nextRecordId++);
        rec.userId = u.id;
        rec.mangaId = m.id;
        rec.chapterId = ch.id;
        rec.coins = cost;
        rec.title = m.name + " " + MangaRoutes.sectionName(ch);
        rec.time = StandInState.now();
        s.costs.add(rec);
    }

    /** The chapters of ids (in comic order) that cost coins and that the user has not bought. */
    private static List<StandInState.Chapter> unpaid(StandInState.User u, StandInState.Manga m, List<Integer> ids) {
        List<StandInState.Chapter> out = new ArrayList<StandInState.Chapter>();
        for (StandInState.Chapter ch : m.chapters) {
            if ((ids == null || ids.contains(ch.id)) && ch.cost > 0 && (u == null || !u.purchased.contains(ch.id))) {
                out.add(ch);
            }
        }
        return out;
    }

    private static int total(List<StandInState.Chapter> list) {
        int sum = 0;
        for (StandInState.Chapter ch : list) {
            sum += ch.cost;
        }
        return sum;
    }

    private static List<Integer> ids(JSONArray array) {
        List<Integer> out = new ArrayList<Integer>();
        for (Object o : array) {
            if (o instanceof Number) {
                out.add(((Number) o).intValue());
            } else if (o != null && o.toString().matches("\\d+")) {
                out.add(Integer.parseInt(o.toString()));
            }
        }
        return out;
    }

    private static JSONArray idArray(List<StandInState.Chapter> list) {
        JSONArray a = new JSONArray();
        for (StandInState.Chapter ch : list) {
            a.add(ch.id);
        }
        return a;
    }

    // ---- chapter status and prices ----

    /**
     * Status of one chapter: 0 free, 1 bought, 4 bought just now by auto-pay, 3 can be bought,
     * 2 the balance is short.
     */
    private static Object chapterStatus(Call c) throws ApiError {
        StandInState s = c.state;
        StandInState.Manga m = s.manga(c.num("mangaId", 0));
        StandInState.Chapter ch = s.chapter(c.num("chapterId", 0));
        StandInState.User u = c.user();
        int status;
        if (ch.cost == 0) {
            status = 0;
        } else if (u != null && u.purchased.contains(ch.id)) {
            status = 1;
        } else if (u != null && c.num("autoPayIfAllowed", 0) == 1 && u.autoPayMangas.contains(m.id)
                && balance(u) >= ch.cost) {
            buy(s, u, m, ch);
            status = 4;
        } else {
            status = u != null && balance(u) >= ch.cost ? 3 : 2;
        }
        JSONObject o = new JSONObject(true);
        o.put("status", status);
        o.put("chapterId", ch.id);
        o.put("mangaCoin", ch.cost);
        o.put("originalMangaCoin", ch.cost);
        o.put("remainingMangaCoin", u == null ? 0 : u.coins);
        o.put("remainingGiftCoin", u == null ? 0 : u.giftCoins);
        o.put("isAutoPay", u != null && u.autoPayMangas.contains(m.id) ? 1 : 0);
        o.put("defaultAutoPay", 0);
        o.put("isUserSet", u != null && u.autoPaySet.contains(m.id) ? 1 : 0);
        o.put("isShowBatch", 1);
        o.put("chargeStrategy", "Chapters are sold one by one");
        o.put("mangaIsVip", 0);
        o.put("isVipPromotion", 0);
        o.put("hasUnlockDate", 0);
        o.put("beFreeSince", "");
        o.put("launchDate", ch.released);
        o.put("promotionDescription", "");
        o.put("promotionEndTime", "");
        o.put("showPromotionTimeType", 0);
        o.put("vipOpenPrompt", "");
        o.put("vip", AccountRoutes.vip(u));
        o.put("chapterCost", costOptions(u, m, ch));
        return o;
    }

    /** Buying choices from a chapter on: this one, the next few unpaid ones, all unpaid ones. */
    private static JSONArray costOptions(StandInState.User u, StandInState.Manga m, StandInState.Chapter from) {
        List<StandInState.Chapter> rest = new ArrayList<StandInState.Chapter>();
        for (StandInState.Chapter ch : unpaid(u, m, null)) {
            if (ch.number >= from.number) {
                rest.add(ch);
            }
        }
        JSONArray options = new JSONArray();
        if (rest.isEmpty()) {
            return options;
        }
        options.add(costOption(u, rest.subList(0, 1), 0, "This chapter", false));
        if (rest.size() > 3) {
            options.add(costOption(u, rest.subList(0, 3), 1, "Next 3 chapters", false));
        }
        if (rest.size() > 1) {
            options.add(costOption(u, rest, options.size(), "All " + rest.size() + " chapters", true));
        }
        return options;
    }

    private static JSONObject costOption(StandInState.User u, List<StandInState.Chapter> list, int position,
                                         String title, boolean whole) {
        int sum = total(list);
        JSONObject o = new JSONObject(true);
        o.put("chapterCount", list.size());
        o.put("chapters", idArray(list));
        o.put("mangaCoin", sum);
        o.put("originalMangaCoin", sum);
        o.put("preferentialMangaCoin", sum);
        o.put("preferentialInfo", "");
        o.put("isLackOfBalance", u == null || balance(u) < sum ? 1 : 0);
        o.put("isWhole", whole ? 1 : 0);
        o.put("position", position);
        JSONObject info = new JSONObject(true);
        info.put("title", title);
        info.put("content", sum + " coins");
        o.put("chapterInfo", info);
        JSONObject discount = new JSONObject(true);
        discount.put("content", "");
        discount.put("color", "");
        o.put("discount", discount);
        return o;
    }

    private static Object wholeStatus(Call c) throws ApiError {
        StandInState.Manga m = c.state.manga(c.num("mangaId", 0));
        StandInState.User u = c.user();
        List<StandInState.Chapter> list = unpaid(u, m, null);
        int sum = total(list);
        JSONObject o = new JSONObject(true);
        o.put("chapterIds", idArray(list));
        o.put("mangaCoin", sum);
        o.put("originalMangaCoin", sum);
        o.put("isLackOfBalance", u == null || balance(u) < sum ? 1 : 0);
        o.put("remainingMangaCoin", u == null ? 0 : u.coins);
        o.put("remainingGiftCoin", u == null ? 0 : u.giftCoins);
        o.put("chargeStrategy", "Chapters are sold one by one");
        o.put("promotionDescription", "");
        o.put("promotionEndTime", "");
        o.put("showPromotionTimeType", 0);
        return o;
    }

    private static Object moreChapterCost(Call c) throws ApiError {
        StandInState s = c.state;
        StandInState.Manga m = s.manga(c.num("mangaId", 0));
        StandInState.Chapter ch = s.chapter(c.num("chapterId", 0));
        return costAnswer(c.user(), m, ch);
    }

    private static JSONObject costAnswer(StandInState.User u, StandInState.Manga m, StandInState.Chapter ch) {
        JSONObject o = new JSONObject(true);
        o.put("chargeStrategy", "Chapters are sold one by one");
        JSONObject account = new JSONObject(true);
        account.put("remainingMangaCoin", u == null ? 0 : u.coins);
        account.put("remainingGiftCoin", u == null ? 0 : u.giftCoins);
        o.put("userAccountInfo", account);
        o.put("chapterCost", ch == null ? new JSONArray() : costOptions(u, m, ch));
        return o;
    }

    /** Price of the unpaid ones among the chapters chosen for download. */
    private static Object downloadCost(Call c) throws ApiError {
        StandInState.Manga m = c.state.manga(c.num("mangaId", 0));
        StandInState.User u = c.user();
        List<StandInState.Chapter> list = unpaid(u, m, ids(c.array("chapterIds")));
        int sum = total(list);
        JSONObject o = new JSONObject(true);
        o.put("chargeStrategy", "Chapters are sold one by one");
        JSONObject down = new JSONObject(true);
        down.put("chapterCount", list.size());
        down.put("mangaCoin", sum);
        down.put("originalMangaCoin", sum);
        o.put("downpaychapter", down);
        o.put("promotionDescription", "");
        o.put("promotionEndTime", "");
        o.put("showPromotionTimeType", 0);
        JSONObject account = new JSONObject(true);
        account.put("remainingMangaCoin", u == null ? 0 : u.coins);
        account.put("remainingGiftCoin", u == null ? 0 : u.giftCoins);
        // 0: nothing to pay, the download goes ahead; 2: the balance is short (top up first);
        // 3: the balance covers the price (the user confirms the purchase).
        account.put("status", sum == 0 ? 0 : u == null || balance(u) < sum ? 2 : 3);
        o.put("userAccountInfo", account);
        return o;
    }

    /** Status 1 = bought (balance debited), 0 = refused, the balance does not cover the price. */
    private static Object purchase(Call c) throws ApiError {
        StandInState s = c.state;
        StandInState.User u = c.requireUser();
        StandInState.Manga m = s.manga(c.num("mangaId", 0));
        List<Integer> wanted = ids(c.array("chapterIds"));
        if (wanted.isEmpty()) {
            throw new ApiError(AccountRoutes.ERR_INPUT, "chapterIds.empty", "Please choose the chapters to buy");
        }
        for (int id : wanted) {
            StandInState.Chapter ch = s.chapters.get(id);
            if (ch == null || ch.mangaId != m.id) {
                throw new ApiError(40013, "chapter.notFound", "This chapter is not available");
            }
        }
        List<StandInState.Chapter> list = unpaid(u, m, wanted);
        JSONObject o = new JSONObject(true);
        if (balance(u) < total(list)) {
            o.put("status", 0);
            o.put("message", "Not enough coins");
            return o;
        }
        for (StandInState.Chapter ch : list) {
            buy(s, u, m, ch);
        }
        o.put("status", 1);
        o.put("message", "Bought");
        return o;
    }

    /** Turns auto-pay for a comic on (status 1) or off (0); answers the prices as they stand. */
    private static Object autoPay(Call c) throws ApiError {
        StandInState s = c.state;
        StandInState.User u = c.requireUser();
        StandInState.Manga m = s.manga(c.num("mangaId", 0));
        if (c.num("status", 0) == 1) {
            u.autoPayMangas.add(m.id);
        } else {
            u.autoPayMangas.remove(m.id);
        }
        u.autoPaySet.add(m.id);
        List<StandInState.Chapter> rest = unpaid(u, m, null);
        JSONObject o = costAnswer(u, m, rest.isEmpty() ? null : rest.get(0));
        // The app takes "status" as the comic's auto-pay setting after the change.
        o.put("status", u.autoPayMangas.contains(m.id) ? 1 : 0);
        return o;
    }

    /** Comics in which the caller bought chapters (type 1 = only those with auto-pay on). */
    private static Object boughtComics(Call c) throws ApiError {
        StandInState s = c.state;
        StandInState.User u = c.requireUser();
        List<StandInState.Manga> list = new ArrayList<StandInState.Manga>();
        for (int i = s.costs.size() - 1; i >= 0; i--) {
            StandInState.CoinRecord r = s.costs.get(i);
            StandInState.Manga m = s.mangas.get(r.mangaId);
            if (r.userId == u.id && m != null && !list.contains(m)
                    && (c.num("type", 0) != 1 || u.autoPayMangas.contains(m.id))) {
                list.add(m);
            }
        }
        JSONArray mangas = MangaRoutes.items(c, StandInState.page(list, c.num("start", 0), MangaRoutes.limit(c)));
        for (Object o : mangas) {
            JSONObject item = (JSONObject) o;
            item.put("isAutoPay", u.autoPayMangas.contains(item.getIntValue("mangaId")) ? 1 : 0);
        }
        JSONObject o = new JSONObject(true);
        o.put("limit", MangaRoutes.limit(c));
        o.put("mangas", mangas);
        return o;
    }

    /** Coins spent, newest first, older than the start timestamp when one is given. */
    private static Object payHistory(Call c) throws ApiError {
        StandInState s = c.state;
        StandInState.User u = c.requireUser();
        long before = c.longNum("start", 0);
        JSONArray list = new JSONArray();
        for (int i = s.costs.size() - 1; i >= 0 && list.size() < MangaRoutes.limit(c); i--) {
            StandInState.CoinRecord r = s.costs.get(i);
            long ts = StandInState.millis(r.time);
            if (r.userId != u.id || (before > 0 && ts >= before)) {
                continue;
            }
            JSONObject o = new JSONObject(true);
            o.put("orderId", r.id);
            o.put("brief", r.title);
            o.put("amount", "-" + r.coins);
            o.put("payTime", r.time);
            o.put("payTimestamp", ts);
            list.add(o);
        }
        JSONObject o = new JSONObject();
        o.put("payHistories", list);
        return o;
    }

    /**
     * The coin packs of the data set under two channels (PayPal, paid in the app, and WeChat Pay);
     * they can be shown but not paid for here.
     */
    private static Object rechargeOffers(Call c) throws ApiError {
        c.requireUser();
        String[][] channels = {{"paypal", "PayPal", "1"}, {"wxpay", "WeChat Pay", "1"}};
        JSONArray list = new JSONArray();
        for (String[] ch : channels) {
            JSONArray goods = new JSONArray();
            for (JSONObject offer : c.state.coinOffers) {
                JSONObject g = new JSONObject(true);
                g.put("goodsId", ch[0] + "-coins-" + offer.getIntValue("id"));
                g.put("goodsName", offer.getIntValue("coins") + " coins");
                g.put("amount", offer.getFloatValue("price"));
                g.put("amountSymbol", "$");
                g.put("amountUnit", offer.getString("currency"));
                g.put("cybAmountText", offer.getIntValue("coins") + " coins");
                g.put("gbAmountText", "");
                g.put("discountText", "");
                g.put("originalAmountText", "");
                g.put("activityId", "");
                g.put("iconUrl", "");
                g.put("isRecommend", false);
                goods.add(g);
            }
            JSONObject channel = new JSONObject(true);
            channel.put("name", ch[0]);
            channel.put("displayName", ch[1]);
            channel.put("iconUrl", "");
            channel.put("description", "");
            channel.put("subscript", "");
            channel.put("supportProxyType", Integer.parseInt(ch[2]));
            channel.put("rechargeGoods", goods);
            list.add(channel);
        }
        JSONObject o = new JSONObject(true);
        o.put("areaId", 0);
        o.put("bizName", "coin");
        o.put("countryCode", "US");
        o.put("language", "en");
        o.put("channels", list);
        return o;
    }

    /** The VIP offers of the data set; they can be shown but not paid for here. */
    private static Object vipOffers(Call c) throws ApiError {
        StandInState.User u = c.requireUser();
        JSONArray goods = new JSONArray();
        for (JSONObject offer : c.state.vipOffers) {
            JSONObject g = new JSONObject(true);
            g.put("goodsId", String.valueOf(offer.getIntValue("id")));
            g.put("goodsName", offer.getString("title"));
            g.put("goodsDescription", offer.getIntValue("days") + " days without ads");
            g.put("amount", offer.getFloatValue("price"));
            g.put("amountText", offer.getString("price"));
            g.put("amountSymbol", "$");
            g.put("amountUnit", offer.getString("currency"));
            g.put("originalAmountText", offer.getString("price"));
            g.put("activityId", "");
            g.put("tags", new JSONArray());
            goods.add(g);
        }
        JSONObject channel = new JSONObject(true);
        channel.put("name", "card");
        channel.put("displayName", "Card");
        channel.put("iconUrl", c.state.url("img/icon/card.png"));
        channel.put("channelDescription", "");
        channel.put("activityDescription", "");
        channel.put("subscript", "");
        channel.put("supportProxyType", 0);
        channel.put("vipOpenGoods", goods);
        JSONArray channels = new JSONArray();
        channels.add(channel);
        JSONObject o = new JSONObject(true);
        o.put("areaId", 0);
        o.put("bizName", "vip");
        o.put("countryCode", "US");
        o.put("language", "en");
        o.put("helpPageUrl", "");
        o.put("codeExchangePageUrl", "");
        o.put("channels", channels);
        o.put("vipInfo", AccountRoutes.vip(u));
        return o;
    }
}
