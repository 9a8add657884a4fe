/*
 * Decides, for a clicked manga chapter, whether to open it at once, show a notice, send the user
 * to log in, or query the server and then show a VIP prompt, buy the chapter or open a payment
 * dialog. handleSectionClick is the central entry, and the three shorter entries forward to it. It
 * checks local authority bits and a per-user purchase cache, then hands uncached paid chapters to
 * requestChapterStatus, which can lead to purchaseSection and showPayDialog. Outcomes reach the
 * caller through SectionClickListener.onSectionReady or onDismiss, and several dialogs report
 * their dismissal as onDismiss. The static purchasedSections cache is keyed by the current
 * UserSession user id, is shared by all callers, and is filled by markPurchased and
 * updatePurchasedMap.
 */
package com.soltetia.cartoon.module.manga;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.SparseArray;
import android.view.View;

import com.soltetia.cartoon.activities.LoginActivity;
import com.soltetia.cartoon.activities.ReadActivity;
import com.soltetia.cartoon.base.ManhuarenApplication;
import com.soltetia.cartoon.bean.CrGetChapterStatusBean;
import com.soltetia.cartoon.bean.PurchaseChapterBean;
import com.soltetia.cartoon.common.dialog.ChargeUpdateDialog;
import com.soltetia.cartoon.common.dialog.CrPaySectionDialog;
import com.soltetia.cartoon.common.dialog.DownloadDialog;
import com.soltetia.cartoon.common.dialog.PmLimitDialog;
import com.soltetia.cartoon.common.utils.StringUtils;
import com.soltetia.cartoon.common.utils.ToastUtils;
import com.soltetia.cartoon.entity.MangaSectionEntity;
import com.soltetia.cartoon.module.http.ComicApi;
import com.soltetia.cartoon.module.http.callback.MHRCallbackListener;
import com.soltetia.cartoon.module.save.IdMapManager;
import com.soltetia.cartoon.module.save.UserSession;
import com.brinotor.http.exception.HttpException;
import com.manga.mangaxan.R;

import java.util.HashMap;

/**
 * 漫画章节点击业务控制器
 * <p>
 * 统一封装"点击章节"后的判断逻辑：
 * 查已买→查登录→查状态→VIP 提示→购买/支付弹窗→阅读
 */
public class MangaSectionClickController {

    /**
     * 是否正在处理章节点击（防止重复点击）
     */
    public static boolean isProcessing = false;

    /**
     * 已购买的章节（用户维度）
     * <p>
     * [userId -> [mangaId -> [sectionId, status]]]
     */
    private static SparseArray<SparseArray<HashMap<String, Integer>>> purchasedSections = new SparseArray<>();

    // ======================================================================
    //  回调接口
    // ======================================================================

    /**
     * 漫画章节点击事件回调
     */
    public interface SectionClickListener {
        /**
         * 准备好阅读，调用方应跳转到阅读器
         *
         * @param entity 选中的章节实体
         */
        void onSectionReady(MangaSectionEntity entity);

        /**
         * 处理中断（如取消支付、请求失败）
         */
        void onDismiss();
    }

    // ======================================================================
    //  核心入口
    // ======================================================================

    /**
     * 处理漫画章节点击事件（含支付弹窗）
     *
     * @param activity           当前 Activity（支付弹窗需要宿主 Activity）
     * @param isHorizontalScreen 是否为横屏模式
     * @param mangaId            漫画ID
     * @param entity             被点击的章节实体
     * @param clickListener      章节点击回调
     * @param payStatusListener  支付弹窗取消回调
     * @param fromLogin          跳转登录时的提示信息
     */
    public static void handleSectionClick(final Activity activity, boolean isHorizontalScreen,
            final int mangaId, final MangaSectionEntity entity,
            final SectionClickListener clickListener, CrPaySectionDialog.CancelListener payStatusListener,
            String fromLogin) {
        // A null chapter returns before the processing flag is touched, so no callback fires and
        // the flag keeps its previous value.
        if (entity == null) {
            return;
        }
        // While the static flag is set, further clicks from any caller return here without any
        // callback.
        if (isProcessing) {
            return;
        }
        // The flag is static, so every caller shares it; within this method it is cleared again
        // only on the notice and login branches below.
        isProcessing = true;

        // ---- 章节不可阅读，弹出提示 ----
        if (((entity.getAuthority() & 2) == 2) && ((entity.getAuthority() & 1) != 1)) {
            // Authority is read as bit flags, and bit 2 set with bit 1 clear means the chapter
            // only gets a notice. For example, authority 2 gives (2 & 2) == 2 and (2 & 1) == 0, so
            // the notice shows, while authority 3 has bit 1 set and falls through to the paid
            // checks. Dismissing the notice is what calls onDismiss.
            showChargeUpdateDialog(activity,
                    StringUtils.nonNullString(entity.getSectionName()) + " "
                            + StringUtils.nonNullString(entity.getSectionTitle()),
                    clickListener);
            // Cleared right after show(), so a new click can be processed while the notice is
            // still on screen.
            isProcessing = false;
            return;
        }

        // ---- 检查是否已购买 ----
        boolean hasBought = false;
        // Assigned inside the condition below; short-circuiting ensures it is only read after that
        // assignment.
        HashMap<String, Integer> map;
        // The cache stores section ids as decimal strings mapped to a status, and only the value 1
        // counts as bought. For mangaId 12 and section 57, the lookup goes user, then 12, then
        // "57". A missing user, manga or section entry, or any other value such as 0, leaves
        // hasBought false. The null checks run first, so the Integer is never unboxed from null.
        if (getPurchasedMap() != null && (map = getPurchasedMap().get(mangaId)) != null
                && map.get("" + entity.getSectionId()) != null
                && 1 == map.get("" + entity.getSectionId())) {
            hasBought = true;
        }

        // ---- 未购买且需付费，检查登录与章节状态 ----
        if (!hasBought && (1 == (entity.getAuthority() & 1))) {
            // Only chapters with authority bit 1 set that are not marked bought in the cache reach
            // here; a user id of -1 is treated as logged out.
            if (UserSession.getUserIdValue() == -1) {
                // 未登录，引导登录
                isProcessing = false;
                Intent intent = new Intent(activity, LoginActivity.class);
                // The caller-supplied text travels to the login screen under the "loginToast"
                // extra.
                intent.putExtra("loginToast", fromLogin);
                activity.startActivity(intent);
                // 阅读页中按章节要求关闭当前页
                if (activity instanceof ReadActivity && entity.isExitActivity()) {
                    // The host is closed only when it is a ReadActivity and the chapter's
                    // isExitActivity() flag is set; other hosts stay open behind the login screen.
                    activity.finish();
                }
            } else if (entity.getSectionType() == 4
                    || entity.getSectionType() == 5) {
                // 该类型章节无需查询状态
                if (clickListener != null) {
                    // Section types 4 and 5 skip the server status query and open directly, even
                    // though they are paid and not cached as bought.
                    clickListener.onSectionReady(entity);
                }
            } else {
                // 章节请求
                requestChapterStatus(activity, isHorizontalScreen, mangaId, entity, clickListener, payStatusListener);
            }
        } else {
            // 已购买或无权限限制，直接阅读
            if (clickListener != null) {
                // Reached for chapters already marked 1 in the cache and for chapters without
                // authority bit 1, including authority 0.
                clickListener.onSectionReady(entity);
            }
        }
    }

    // ======================================================================
    //  内部方法：查询章节状态
    // ======================================================================

    /**
     * 查询章节状态，并按状态决定阅读、VIP 提示、购买或支付弹窗
     */
    private static void requestChapterStatus(final Activity activity, final boolean isHorizontalScreen,
            final int mangaId, final MangaSectionEntity entity, final SectionClickListener clickListener,
            final CrPaySectionDialog.CancelListener payStatusListener) {
        // onDismiss is the only signal given back when there is no chapter.
        if (entity == null) {
            notifyDismiss(clickListener);
            return;
        }

        // The request is asynchronous, and the result arrives later in one of the three overrides.
        // Each of them ends in a listener callback, a dialog or a further purchase request.
        ComicApi.getAdultChapterStatus(mangaId, entity.getSectionId(), 1, new MHRCallbackListener<CrGetChapterStatusBean>() {
            @Override
            public void onSuccess(final CrGetChapterStatusBean bean) {
                if (bean == null || entity == null) {
                    notifyDismiss(clickListener);
                    return;
                }
                // A finishing host stops the flow with onDismiss, so no dialog is built on an
                // Activity that is going away; a null activity passes this check.
                if (activity != null && activity.isFinishing()) {
                    notifyDismiss(clickListener);
                    return;
                }

                // ---- 按状态处理 ----
                if (bean.getStatus() != 2
                        && bean.getStatus() != 3) {
                    // 可阅读状态，直接进入
                    if (bean.getStatus() == 0
                            || bean.getStatus() == 1) {
                        // Statuses 0, 1 and 4 all count as readable. The chapter is cached as
                        // bought before onSectionReady, so the next click on it is resolved
                        // locally by handleSectionClick without a request.
                        markPurchased(mangaId, entity.getSectionId());
                        if (clickListener != null) {
                            clickListener.onSectionReady(entity);
                        }
                    } else if (bean.getStatus() == 4) {
                        markPurchased(mangaId, entity.getSectionId());
                        if (clickListener != null) {
                            clickListener.onSectionReady(entity);
                        }
                    } else if (bean.getStatus() == -1) {
                        // 服务错误
                        ToastUtils.showToastMessage(ManhuarenApplication.getInstance().getString(R.string.str_dialog_pay_service_error));
                        // Status -1 shows the service-error toast before dismissing; any other
                        // unlisted status, such as 5, dismisses silently.
                        notifyDismiss(clickListener);
                    } else {
                        notifyDismiss(clickListener);
                    }
                    // Only statuses 2 and 3 continue past this point.
                    return;
                }

                // ---- 需要充值/购买：已弹出 VIP 提示时由其回调继续处理 ----
                if (showVipDialog(bean, activity, new PmLimitDialog.PmLimitCallback() {
                    // Confirming the VIP prompt replays the same status-2 and status-3 dispatch
                    // used below when no prompt is shown, so both copies must stay in step.
                    @Override
                    public void onConfirm() {
                        if (bean.getStatus() == 2) {
                            showPayDialog(activity, isHorizontalScreen, mangaId, entity, bean, clickListener, payStatusListener);
                        } else if (bean.getStatus() == 3) {
                            if (bean.getIsAutoPay() == 1) {
                                purchaseSection(activity, isHorizontalScreen, mangaId, entity, bean, clickListener, payStatusListener);
                            } else {
                                showPayDialog(activity, isHorizontalScreen, mangaId, entity, bean, clickListener, payStatusListener);
                            }
                        }
                    }

                    @Override
                    public void dismiss() {
                        // Closing the VIP prompt without confirming ends the flow with onDismiss.
                        notifyDismiss(clickListener);
                    }
                })) {
                    // The prompt now owns the flow; continuing here would also open the payment
                    // dialog at the same time.
                    return;
                }

                // Reached when the VIP condition in showVipDialog is not met. Status 2 always
                // opens the payment dialog. Status 3 buys straight away when isAutoPay is 1 and
                // otherwise opens the payment dialog too.
                if (bean.getStatus() == 2) {
                    showPayDialog(activity, isHorizontalScreen, mangaId, entity, bean, clickListener, payStatusListener);
                } else if (bean.getStatus() == 3) {
                    if (bean.getIsAutoPay() == 1) {
                        purchaseSection(activity, isHorizontalScreen, mangaId, entity, bean, clickListener, payStatusListener);
                    } else {
                        showPayDialog(activity, isHorizontalScreen, mangaId, entity, bean, clickListener, payStatusListener);
                    }
                }
            }

            @Override
            public void onCustomException(String code, String msg) {
                // Server-defined errors and transport failures are both reported only as
                // onDismiss, with no toast.
                notifyDismiss(clickListener);
            }

            @Override
            public void onFailure(HttpException exception) {
                notifyDismiss(clickListener);
            }
        });
    }

    // ======================================================================
    //  内部方法：发起购买
    // ======================================================================

    /**
     * 发起章节购买请求
     */
    static void purchaseSection(final Activity activity, final boolean isHorizontalScreen,
            final int mangaId, final MangaSectionEntity section, final CrGetChapterStatusBean chapterStatusBean,
            final SectionClickListener clickListener, final CrPaySectionDialog.CancelListener payStatusListener) {
        // Same null guard as in the status query.
        if (section == null) {
            notifyDismiss(clickListener);
            return;
        }

        // The endpoint takes an array of chapter ids; this single-element array buys only the
        // clicked chapter.
        ComicApi.purchaseChapter(mangaId, new Integer[]{section.getSectionId()}, new MHRCallbackListener<PurchaseChapterBean>() {
            @Override
            public void onSuccess(PurchaseChapterBean data) {
                if (data == null) {
                    notifyDismiss(clickListener);
                    return;
                }

                // Purchase status 0 falls back to the payment dialog, reusing the status bean from
                // the earlier query. Statuses 1 and 2 are handled below, and any other status
                // calls neither listener method.
                if (data.getStatus() == 0) {
                    // 弹出支付弹窗
                    showPayDialog(activity, isHorizontalScreen, mangaId, section, chapterStatusBean, clickListener, payStatusListener);
                } else if (data.getStatus() == 1) {
                    // 购买成功
                    markPurchased(mangaId, section.getSectionId());
                    // The chapter is cached before the toast and onSectionReady, so the reader
                    // opened next and any later clicks see it as bought.
                    ToastUtils.showToastMessage(ManhuarenApplication.getInstance().getString(R.string.str_dialog_pay_success));
                    if (clickListener != null) {
                        clickListener.onSectionReady(section);
                    }
                } else if (data.getStatus() == 2) {
                    ToastUtils.showToastMessage(ManhuarenApplication.getInstance().getString(R.string.str_dialog_pay_service_error));
                    notifyDismiss(clickListener);
                }
            }

            @Override
            public void onCustomException(String code, String msg) {
                notifyDismiss(clickListener);
            }

            @Override
            public void onFailure(HttpException exception) {
                notifyDismiss(clickListener);
            }
        });
    }

    // ======================================================================
    //  对话框方法
    // ======================================================================

    /**
     * 满足 VIP 条件时显示提示弹窗，已显示则返回 true
     */
    public static boolean showVipDialog(CrGetChapterStatusBean bean, Context context,
            PmLimitDialog.PmLimitCallback iGoPmCallback) {
        // The prompt appears only when the manga flag is 1, a vip object is present and its status
        // is 2. The null check keeps getVipStatus from being called on a missing vip object.
        if (bean.getMangaIsVip() == 1 && bean.getVip() != null
                && bean.getVip().getVipStatus() == 2) {
            PmLimitDialog pmDialog = new PmLimitDialog(context);
            pmDialog.setCallback(iGoPmCallback);
            pmDialog.show();
            // Returning true tells the caller that the callback passed in here, not the caller,
            // now decides what happens next.
            return true;
        }
        return false;
    }

    /**
     * 显示充值/支付弹窗
     */
    static void showPayDialog(final Activity activity, boolean isHorizontalScreen, final int mangaId,
            final MangaSectionEntity entity, final CrGetChapterStatusBean bean,
            final SectionClickListener clickListener, CrPaySectionDialog.CancelListener payStatusListener) {
        // A new dialog is built on each call. Cancelling goes to the supplied payStatusListener,
        // which handleSectionClickSimple and handleSectionClickOriented provide as a wrapper
        // around onDismiss.
        CrPaySectionDialog dialog = new CrPaySectionDialog(activity);
        dialog.setCancelListener(payStatusListener);
        dialog.setPurchaseListener(new CrPaySectionDialog.PurchaseListener() {
            @Override
            public void onPurchased(Integer[] chapterIds) {
                // 标记已购买
                if (chapterIds != null) {
                    // Every chapter id the dialog reports is cached as bought, which can be more
                    // than the clicked chapter. onSectionReady still receives the clicked entity.
                    for (Integer chapterId : chapterIds) {
                        markPurchased(mangaId, chapterId);
                    }
                }
                // 购买成功，打开阅读器
                if (clickListener != null) {
                    clickListener.onSectionReady(entity);
                }
            }

            @Override
            public void onRechargeCancelled() {
                // Abandoning a recharge ends the flow with onDismiss.
                notifyDismiss(clickListener);
            }
        });
        // The layout follows the orientation flag, which is false for the portrait entries.
        dialog.setThreeItemLayout(isHorizontalScreen);
        // Precondition: entity must be non-null, because it is dereferenced here without a check.
        dialog.bindData(entity.getSectionId(), entity.getSectionName(), entity.getSectionTitle(), mangaId, bean);
        dialog.show();
    }

    /**
     * 显示章节提示弹窗，关闭时通知调用方
     */
    public static void showChargeUpdateDialog(Activity activity, String content,
            final SectionClickListener clickListener) {
        ChargeUpdateDialog dialog = new ChargeUpdateDialog(activity);
        dialog.setTitleText(content);
        // The dismiss listener is attached after show(), and any later dismissal still reaches
        // onDismiss.
        dialog.show();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                notifyDismiss(clickListener);
            }
        });
    }

    /**
     * 显示登录对话框
     */
    public static void showLoginDialog(final Activity activity, final SectionClickListener clickListener) {
        // Both buttons dismiss the dialog, and dismissal fires the listener set below. As a
        // result, onDismiss is called whichever button is pressed, including after the login
        // screen has been started.
        final DownloadDialog dialog = new DownloadDialog(activity);
        dialog.setInfoText(ManhuarenApplication.getInstance().getString(R.string.str_pay_login_info));
        dialog.setLeftButton(ManhuarenApplication.getInstance().getString(R.string.str_not_ed),
                ManhuarenApplication.getInstance().getResources().getColor(R.color.color_4),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
        dialog.setRightButton(ManhuarenApplication.getInstance().getString(R.string.str_go_login),
                ManhuarenApplication.getInstance().getResources().getColor(R.color.color_8),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // Unlike the login path in handleSectionClick, no loginToast extra is
                        // added here.
                        activity.startActivity(new Intent(activity, LoginActivity.class));
                    }
                });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                notifyDismiss(clickListener);
            }
        });
        dialog.show();
    }

    // ======================================================================
    //  工具方法
    // ======================================================================

    /**
     * 获取当前用户的已购买章节映射，不存在时创建
     */
    private static SparseArray<HashMap<String, Integer>> getOrCreateUserPurchasedMap() {
        // The user id is read at call time, so after a login or logout the cache switches to that
        // user's bucket. A logged-out id of -1 gets its own bucket like any other id.
        SparseArray<HashMap<String, Integer>> userMap = purchasedSections.get(UserSession.getUserIdValue());
        if (userMap == null) {
            userMap = new SparseArray<>();
            purchasedSections.put(UserSession.getUserIdValue(), userMap);
        }
        return userMap;
    }

    /**
     * 获取所有已购买章节映射
     */
    public static SparseArray<HashMap<String, Integer>> getPurchasedMap() {
        // Returns null when nothing has been cached yet for the current user; unlike
        // getOrCreateUserPurchasedMap, it never creates an entry.
        return purchasedSections.get(UserSession.getUserIdValue());
    }

    /**
     * 更新指定漫画的已购买章节映射
     */
    public static void updatePurchasedMap(HashMap<String, Integer> sectionsMap, int mMangaId) {
        // A null or empty input is ignored, so this method cannot clear a manga's cached sections.
        if (sectionsMap != null && sectionsMap.size() > 0) {
            SparseArray<HashMap<String, Integer>> map = purchasedSections.get(UserSession.getUserIdValue());
            if (map == null) {
                map = new SparseArray<>();
                purchasedSections.put(UserSession.getUserIdValue(), map);
            }
            HashMap<String, Integer> mangaSectionMap = map.get(mMangaId);
            if (mangaSectionMap == null) {
                mangaSectionMap = new HashMap<>();
            }
            // Clearing in place makes the new contents replace, rather than merge with, the
            // earlier entries. For example, a cached {"5":1} updated with {"6":1} leaves only
            // {"6":1}. Any holder of the old HashMap sees the change, while later edits to
            // sectionsMap do not reach the cache.
            mangaSectionMap.clear();
            mangaSectionMap.putAll(sectionsMap);
            // Needed to attach a newly created map; for an existing map it re-stores the same
            // object.
            map.put(mMangaId, mangaSectionMap);
        }
    }

    /**
     * 标记单个章节为已购买
     */
    public static void markPurchased(int mangaId, int sectionId) {
        // Both getOrCreateUserPurchasedMap calls resolve to the same per-user SparseArray unless
        // the user changes in between. Marking section 57 of manga 12 sets key "57" to 1 and
        // overwrites any earlier value.
        HashMap<String, Integer> map = getOrCreateUserPurchasedMap().get(mangaId);
        if (map == null) {
            map = new HashMap<>();
        }
        map.put("" + sectionId, 1);
        // Storing the HashMap back is what attaches a newly created one. The same user, manga and
        // section ids are then passed to IdMapManager.removeId.
        getOrCreateUserPurchasedMap().put(mangaId, map);
        // 同步更新本地 ID 存储
        IdMapManager.removeId(UserSession.getUserIdValue(), mangaId, sectionId);
    }

    /**
     * 通知调用方处理中断
     */
    static void notifyDismiss(SectionClickListener clickListener) {
        // Central null guard, so every internal path can report an interruption without checking
        // the listener itself.
        if (clickListener != null) {
            clickListener.onDismiss();
        }
    }

    // ======================================================================
    //  简化入口
    // ======================================================================

    /**
     * 章节点击处理入口（竖屏，指定支付弹窗取消回调）
     *
     * @param context           宿主 Activity
     * @param mangaId           漫画ID
     * @param entity            被点击的章节
     * @param clickListener     章节点击回调
     * @param payStatusListener 支付弹窗取消回调
     * @param fromLogin         登录提示信息
     */
    public static void handleSectionClickWithDialog(Activity context, int mangaId,
            MangaSectionEntity entity, SectionClickListener clickListener,
            CrPaySectionDialog.CancelListener payStatusListener, String fromLogin) {
        // Portrait only; the caller's own cancel listener is passed through unchanged.
        handleSectionClick(context, false, mangaId, entity, clickListener, payStatusListener, fromLogin);
    }

    /**
     * 简洁章节点击入口（竖屏）
     *
     * @param context   宿主 Activity
     * @param mangaId   漫画ID
     * @param entity    被点击的章节
     * @param listener  章节点击回调
     * @param fromLogin 登录提示信息
     */
    public static void handleSectionClickSimple(Activity context, int mangaId,
            MangaSectionEntity entity, final SectionClickListener listener, String fromLogin) {
        // The cancel listener created here turns a cancelled payment dialog into onDismiss on the
        // same listener.
        handleSectionClick(context, false, mangaId, entity, listener, new CrPaySectionDialog.CancelListener() {
            @Override
            public void onCancel() {
                notifyDismiss(listener);
            }
        }, fromLogin);
    }

    /**
     * 可指定横竖屏的章节点击入口
     *
     * @param context      宿主 Activity
     * @param isHorizontal 是否为横屏模式
     * @param mangaId      漫画ID
     * @param entity       被点击的章节
     * @param listener     章节点击回调
     * @param fromLogin    登录提示信息
     */
    public static void handleSectionClickOriented(Activity context,
            boolean isHorizontal, int mangaId, MangaSectionEntity entity,
            final SectionClickListener listener, String fromLogin) {
        // Same as the simple entry, except that the orientation flag reaches the payment dialog
        // layout.
        handleSectionClick(context, isHorizontal, mangaId, entity, listener, new CrPaySectionDialog.CancelListener() {
            @Override
            public void onCancel() {
                notifyDismiss(listener);
            }
        }, fromLogin);
    }

    /**
     * 确认/取消回调接口
     */
    public interface ChapterActionListener {
        /**
         * 确认操作
         */
        void onConfirm();

        /**
         * 拒绝/取消操作
         */
        void onDecline();
    }
}
