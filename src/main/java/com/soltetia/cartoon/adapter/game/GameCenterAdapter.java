/*
 * Backs a game-center list with four row kinds, chosen from each item's type string: section
 * headers, downloadable game rows, game-circle rows and blank filler rows. getView inflates or
 * recycles a holder for each kind, then binds the item to it. Game rows go through
 * updateButtonState, which reads the item's install-state string to show either the install/open
 * button or a download progress area. Clicks on those rows reach handleErectionClick, which asks
 * getInstallState whether the package is installed, an APK file is already on disk, or neither,
 * and then launches the app, starts the installer or calls startDownload. startDownload writes the
 * downloading state to the item, the saved download record, the notification and the host home
 * activity, so the item objects in the list are shared state that later binds read back.
 */
package com.soltetia.cartoon.adapter.game;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.soltetia.cartoon.activities.game.GameCenterHomeActivity;
import com.soltetia.cartoon.activities.game.GameCircleListActivity;
import com.soltetia.cartoon.activities.game.GameFineActivity;
import com.soltetia.cartoon.base.BaseActivity;
import com.soltetia.cartoon.base.ManhuarenApplication;
import com.soltetia.cartoon.bean.GameDownloadNotificationBean;
import com.soltetia.cartoon.common.dialog.DownloadDialog;
import com.soltetia.cartoon.common.utils.AppLauncher;
import com.soltetia.cartoon.common.utils.AppUtils;
import com.soltetia.cartoon.common.utils.ToastUtils;
import com.soltetia.cartoon.common.utils.CommonUtils;
import com.soltetia.cartoon.common.utils.LogUtils;
import com.soltetia.cartoon.common.factory.DownloadNotifier;
import com.soltetia.cartoon.common.view.BaseLabelledLayout;
import com.soltetia.cartoon.common.view.RoundProgressBarWidthNumber;
import com.soltetia.cartoon.entity.GameCenterErectionItemEntity;
import com.soltetia.cartoon.entity.GameDownloadEntity;
import com.soltetia.cartoon.module.download.DownloadManager2;
import com.soltetia.cartoon.module.save.GameDownloadManager;
import com.manga.mangaxan.R;
import analytics.EventTracker;

import java.io.File;
import java.util.List;

/**
 * List adapter whose rows are GameCenterErectionItemEntity objects; layout and behaviour depend
 * only on getItemViewType, so the four TYPE_ constants and getViewTypeCount must stay in step.
 */
public class GameCenterAdapter extends BaseAdapter {

    /**
     * Used for inflation, resources, starting activities and as the host activity; startDownload
     * casts it to GameCenterHomeActivity.
     */
    private Context context;
    private LayoutInflater inflater;
    /**
     * Held by reference, not copied, so click handlers that change an entity also change the data
     * the caller passed in.
     */
    private List<GameCenterErectionItemEntity> items;
    /**
     * 标题
     **/
    public static final int TYPE_BAR = 0;
    /**
     * 游戏推荐
     **/
    public static final int TYPE_MARQUEE = 1;
    /**
     * 热门游戏圈
     **/
    public static final int TYPE_CIRCLE = 2;
    /**
     * 额外多余view
     **/
    public static final int TYPE_EXTRA = 3;
    /**
     * Holds the type of the row being bound; it is written and read only inside getView.
     */
    private int viewType;
    private ItemActionListener itemActionListener;
    /**
     * Created once per adapter from the host activity and used only by handleErectionClick to
     * launch an installed package.
     */
    private AppLauncher installHelper;

    /**
     * Callback contract that pairs an item with an integer action code; an instance is stored
     * through setItemActionListener.
     */
    public interface ItemActionListener {
        void onItemAction(GameCenterErectionItemEntity item, int action);
    }

    /**
     * The context must be a BaseActivity or the AppLauncher cast throws. Download rows also need a
     * GameCenterHomeActivity (see startDownload).
     */
    public GameCenterAdapter(Context context, List<GameCenterErectionItemEntity> data) {
        this.context = context;
        this.items = data;
        inflater = LayoutInflater.from(context);
        if (installHelper == null) {
            installHelper = new AppLauncher((BaseActivity) this.context);
        }
    }

    /**
     * Leaves items null, so getCount reports 0 until setItems supplies a list.
     */
    public GameCenterAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        if (installHelper == null) {
            installHelper = new AppLauncher((BaseActivity) this.context);
        }
    }

    /**
     * The previous list is cleared in place before it is replaced, so any caller still holding it
     * sees it emptied. Passing the list this adapter already holds would therefore empty it and
     * show no rows.
     */
    public void setItems(List<GameCenterErectionItemEntity> items) {
        if (this.items != null) {
            this.items.clear();
        }
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view can be attached before setItems runs.
        if (items != null) {
            return items.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns the entity as Object, so callers must cast it to GameCenterErectionItemEntity.
        return items.get(position);
    }

    public List<GameCenterErectionItemEntity> getItems() {
        return items;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id names a slot, not a particular game, across
        // setItems calls.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Must equal the number of distinct values getItemViewType returns (TYPE_BAR to
        // TYPE_EXTRA, 0 to 3), since the list view keeps one recycling pool per type.
        return 4;
    }

    @Override
    public int getItemViewType(int position) {
        // Type strings "0", "1" and "2" select header, game and circle rows. Any other value,
        // including null, falls through to TYPE_EXTRA; for example "5" and null both give 3.
        if ("0".equals(items.get(position).getType())) {
            return TYPE_BAR;
        } else if ("1".equals(items.get(position).getType())) {
            return TYPE_MARQUEE;
        } else if ("2".equals(items.get(position).getType())) {
            return TYPE_CIRCLE;
        } else {
            return TYPE_EXTRA;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final GameCenterErectionItemEntity entity = items.get(position);
        // A null entry returns whatever view was offered for reuse, without binding it.
        if (entity == null) {
            return convertView;
        }

        BarViewHolder barViewHolder = null;
        MarqueeViewHolder marqueeViewHolder = null;
        CircleViewHolder circleViewHolder = null;

        // Each branch inflates its layout only when convertView is null. Otherwise it takes the
        // recycled view's tag as the matching holder, which works because the list view recycles a
        // view only into a row of the same type.
        viewType = getItemViewType(position);

        if (viewType == TYPE_BAR) {
            if (convertView == null) {
                barViewHolder = new BarViewHolder();
                convertView = inflater.inflate(R.layout.lv_game_item_bar, null);
                barViewHolder.title = (TextView) convertView.findViewById(R.id.tv_hot_circle);
                barViewHolder.moreButton = (TextView) convertView.findViewById(R.id.tv_more);
                convertView.setTag(barViewHolder);
            } else {
                barViewHolder = (BarViewHolder) convertView.getTag();
            }
            barViewHolder.title.setText(entity.getItemName());

            // The listener is reattached on every bind because a recycled header may now belong to
            // a different section; the captured entity picks the target.
            if (entity.isItemMore()) {
                barViewHolder.moreButton.setVisibility(View.VISIBLE);
                barViewHolder.moreButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The target comes from comparing the section title with the
                        // fine-recommend string resource. That title opens GameFineActivity and
                        // every other title opens GameCircleListActivity; both log the same click
                        // event.
                        if (entity.getItemName().equals(context.getString(R.string.str_g_fine_recommend))) {
                            Intent intent = new Intent(context, GameFineActivity.class);
                            context.startActivity(intent);
                            EventTracker.onGameMoreClick(context, CommonUtils.nullToEmpty(entity.getItemName()));
                        } else {
                            Intent intent = new Intent(context, GameCircleListActivity.class);
                            context.startActivity(intent);
                            EventTracker.onGameMoreClick(context, CommonUtils.nullToEmpty(entity.getItemName()));
                        }
                    }
                });
            } else {
                // INVISIBLE keeps the space the button takes, so the header layout does not shift
                // between sections.
                barViewHolder.moreButton.setVisibility(View.INVISIBLE);
            }
        } else if (viewType == TYPE_MARQUEE) {
            if (convertView == null) {
                marqueeViewHolder = new MarqueeViewHolder();
                convertView = inflater.inflate(R.layout.lv_game_marquee_item, null);
                marqueeViewHolder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.rl_game_item);
                marqueeViewHolder.icon = (SimpleDraweeView) convertView.findViewById(R.id.iv_left_head);
                marqueeViewHolder.content = (TextView) convertView.findViewById(R.id.tv_game_content);
                marqueeViewHolder.labelLayout = (BaseLabelledLayout) convertView.findViewById(R.id.layout_game_label);
                marqueeViewHolder.title = (TextView) convertView.findViewById(R.id.tv_game_title);
                marqueeViewHolder.erectionButton = (Button) convertView.findViewById(R.id.btn_game_erection);
                marqueeViewHolder.peopleNum = (TextView) convertView.findViewById(R.id.add_people_num);
                marqueeViewHolder.downloadLayout = (RelativeLayout) convertView.findViewById(R.id.rl_game_download);
                marqueeViewHolder.progressBar = (RoundProgressBarWidthNumber) convertView.findViewById(R.id.rpb_game_progress);
                // Set only at inflation. updateButtonState and the pause tap change it later, and
                // each bind resets it through updateButtonState.
                marqueeViewHolder.progressBar.setShowText(true);
                marqueeViewHolder.contentLayout = (LinearLayout) convertView.findViewById(R.id.layout_game_ll);
                marqueeViewHolder.stateIcon = (ImageView) convertView.findViewById(R.id.iv_download_state);
                marqueeViewHolder.divider = convertView.findViewById(R.id.v_line);
                convertView.setTag(marqueeViewHolder);
            } else {
                marqueeViewHolder = (MarqueeViewHolder) convertView.getTag();
            }
            // A TextView marquee scrolls only while the view is selected, so this is reapplied on
            // every bind.
            marqueeViewHolder.title.setSelected(true);
            // lineControl sets the spacing. 1 shows the divider, indents the whole row by space_10
            // and puts that gap to the right of the icon. 2 hides the divider and indents the icon
            // and texts instead. Any other value uses the same indents as 2 but keeps the divider.
            // Every padding is set in every branch, so a recycled row never keeps the previous
            // row's values.
            if (entity.getLineControl() == 1) {
                marqueeViewHolder.divider.setVisibility(View.VISIBLE);
                marqueeViewHolder.itemLayout.setPadding((int) context.getResources().getDimension(R.dimen.space_10), 0, 0, 0);
                marqueeViewHolder.icon.setPadding(0, 0, (int) context.getResources().getDimension(R.dimen.space_10), 0);
                marqueeViewHolder.content.setPadding(0, 0, 0, 0);
                marqueeViewHolder.title.setPadding(0, 0, 0, 0);
                marqueeViewHolder.contentLayout.setPadding(0, 0, 0, 0);
            } else if (entity.getLineControl() == 2) {
                marqueeViewHolder.divider.setVisibility(View.INVISIBLE);
                marqueeViewHolder.itemLayout.setPadding(0, 0, 0, 0);
                marqueeViewHolder.icon.setPadding((int) context.getResources().getDimension(R.dimen.space_10), 0, 0, 0);
                marqueeViewHolder.content.setPadding((int) context.getResources().getDimension(R.dimen.space_10), 0, 0, 0);
                marqueeViewHolder.title.setPadding((int) context.getResources().getDimension(R.dimen.space_10), 0, 0, 0);
                marqueeViewHolder.contentLayout.setPadding((int) context.getResources().getDimension(R.dimen.space_10), 0, 0, 0);
            } else {
                marqueeViewHolder.divider.setVisibility(View.VISIBLE);
                marqueeViewHolder.itemLayout.setPadding(0, 0, 0, 0);
                marqueeViewHolder.icon.setPadding((int) context.getResources().getDimension(R.dimen.space_10), 0, 0, 0);
                marqueeViewHolder.content.setPadding((int) context.getResources().getDimension(R.dimen.space_10), 0, 0, 0);
                marqueeViewHolder.title.setPadding((int) context.getResources().getDimension(R.dimen.space_10), 0, 0, 0);
                marqueeViewHolder.contentLayout.setPadding((int) context.getResources().getDimension(R.dimen.space_10), 0, 0, 0);
            }
            marqueeViewHolder.labelLayout.setIsLineFeed(true);
            // The label container wraps onto new lines and gets the screen width minus space_200
            // as its usable width.
            marqueeViewHolder.labelLayout.setOccupyWidth(ManhuarenApplication.getScreenWidth() - (int) context.getResources().getDimension(R.dimen.space_200));
            marqueeViewHolder.icon.setImageURI(Uri.parse(entity.getGameHeadIcon()));
            marqueeViewHolder.title.setText(entity.getGameName());

            // Sets the button, progress and visibilities from the entity's install-state string
            // before the rest of the row is bound.
            updateButtonState(marqueeViewHolder, entity);

            // Label "1" puts the hot badge right of the title and "2" the new badge; any other
            // value clears it, so a recycled row loses an old badge. setBounds is required because
            // setCompoundDrawables draws nothing without bounds.
            if (entity.getLabel().equals("1")) {
                Drawable drawable = context.getResources().getDrawable(R.mipmap.icon_game_hot);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                marqueeViewHolder.title.setCompoundDrawables(null, null, drawable, null);
            } else if (entity.getLabel().equals("2")) {
                Drawable drawable = context.getResources().getDrawable(R.mipmap.icon_game_new);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                marqueeViewHolder.title.setCompoundDrawables(null, null, drawable, null);
            } else {
                marqueeViewHolder.title.setCompoundDrawables(null, null, null, null);
            }
            marqueeViewHolder.title.setCompoundDrawablePadding((int) context.getResources().getDimension(R.dimen.space_8));

            // Formatted player count followed by the localized suffix.
            marqueeViewHolder.peopleNum.setText(CommonUtils.formatCount(entity.getGamePeopleNum()) + context.getString(R.string.str_g_added_people));

            marqueeViewHolder.content.setText(entity.getGameIntroduction());

            // Old chips are removed first because a recycled row still holds the previous game's
            // labels.
            marqueeViewHolder.labelLayout.removeAllViews();
            if (!CommonUtils.isListEmpty(entity.getGameType())) {
                for (int j = 0; j < entity.getGameType().size(); j++) {
                    if (entity.getGameType().get(j) != null) {
                        // Null and empty entries are skipped. Entries are read as String, so the
                        // list must hold strings.
                        if (!CommonUtils.isEmpty(entity.getGameType().get(j))) {
                            TextView child = (TextView) inflater.inflate(R.layout.view_game_center_text, null);
                            // Inflating with a null parent leaves the layout params unset, so a
                            // wrap_content MarginLayoutParams is created. Either way, width,
                            // height and a space_5 right margin are forced before the chip is
                            // added.
                            ViewGroup.MarginLayoutParams labelParams = (ViewGroup.MarginLayoutParams) child.getLayoutParams();
                            if (labelParams == null) {
                                labelParams = new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.WRAP_CONTENT, ViewGroup.MarginLayoutParams.WRAP_CONTENT);
                            }
                            labelParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                            labelParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                            labelParams.setMargins(0, 0, (int) context.getResources().getDimension(R.dimen.space_5), 0);
                            child.setLayoutParams(labelParams);
                            child.setPadding((int) context.getResources().getDimension(R.dimen.space_2), 0,
                                    (int) context.getResources().getDimension(R.dimen.space_2), 0);
                            child.setText((CharSequence) entity.getGameType().get(j));
                            marqueeViewHolder.labelLayout.addView(child);
                        }
                    }
                }
            }

            // Final copy so the anonymous listeners below can reach the holder bound in this call.
            final MarqueeViewHolder holderRef = marqueeViewHolder;
            marqueeViewHolder.erectionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (holderRef != null) {
                        // The button label doubles as state. Only when it reads the install text
                        // is the entity flagged for download before the click is handled.
                        if (holderRef.erectionButton.getText().equals(CommonUtils.nullToEmpty(context.getString(R.string.str_g_erection)))) {
                            entity.setIsDownload(true);
                        } else {
                            entity.setIsDownload(false);
                        }
                        // handleErectionClick then works out the real state from the package
                        // manager and the disk, not from the flag just set.
                        handleErectionClick(entity, holderRef);
                    }
                }
            });

            marqueeViewHolder.downloadLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (holderRef != null) {
                        // The download area toggles. A paused entity resumes through
                        // handleErectionClick, which reaches startDownload when neither the
                        // package nor the file exists; otherwise the tap pauses.
                        if (entity.isDownloadStop()) {
                            handleErectionClick(entity, holderRef);//继续下载
                            EventTracker.onGameDownloadAction(context, CommonUtils.nullToEmpty(entity.getItemName()), "继续", CommonUtils.nullToEmpty(entity.getGameName()));
                        } else {
                            //标记暂停状态
                            entity.setIsDownloadStop(true);
                            // "3" is the paused state, which updateButtonState draws with the
                            // state icon and no percentage text.
                            entity.setApkIsInstalled("3");
                            holderRef.progressBar.setShowText(false);
                            holderRef.stateIcon.setVisibility(View.VISIBLE);

                            //更新数据库状态
                            GameDownloadEntity downloadEntity = new GameDownloadEntity(entity);
                            // The saved progress is read back from the progress bar, so the
                            // database keeps the percentage last drawn on this row.
                            downloadEntity.setDownloadProgress(holderRef.progressBar.getProgress());
                            downloadEntity.setApkIsInstalled("3");
                            GameDownloadManager.updateBean(GameDownloadManager.toBean(downloadEntity));

                            //更新通知栏状态
                            DownloadNotifier.refreshTaskWithBean(context, downloadEntity.getGameId(), new GameDownloadNotificationBean(downloadEntity.getGameName()));

                            EventTracker.onGameDownloadAction(context, CommonUtils.nullToEmpty(entity.getItemName()), "暂停", CommonUtils.nullToEmpty(entity.getGameName()));
                        }
                    }
                }
            });
        } else if (viewType == TYPE_CIRCLE) {
            if (convertView == null) {
                circleViewHolder = new CircleViewHolder();
                convertView = inflater.inflate(R.layout.lv_game_circle_item, null);
                circleViewHolder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.rl_game_circle);
                circleViewHolder.contentLayout = (LinearLayout) convertView.findViewById(R.id.ll_game_circle);
                circleViewHolder.icon = (SimpleDraweeView) convertView.findViewById(R.id.iv_left_head);
                circleViewHolder.title = (TextView) convertView.findViewById(R.id.tv_game_title);
                circleViewHolder.content = (TextView) convertView.findViewById(R.id.tv_game_content);
                circleViewHolder.circleNum = (TextView) convertView.findViewById(R.id.tv_circle_num);
                circleViewHolder.divider = convertView.findViewById(R.id.v_line);
                convertView.setTag(circleViewHolder);
            } else {
                circleViewHolder = (CircleViewHolder) convertView.getTag();
            }

            // The same three lineControl cases as game rows, applied to fewer views.
            if (entity.getLineControl() == 1) {
                circleViewHolder.divider.setVisibility(View.VISIBLE);
                circleViewHolder.itemLayout.setPadding((int) context.getResources().getDimension(R.dimen.space_10), 0, 0, 0);
                circleViewHolder.icon.setPadding(0, 0, (int) context.getResources().getDimension(R.dimen.space_10), 0);
                circleViewHolder.contentLayout.setPadding(0, 0, 0, 0);
            } else if (entity.getLineControl() == 2) {
                circleViewHolder.divider.setVisibility(View.INVISIBLE);
                circleViewHolder.itemLayout.setPadding(0, 0, 0, 0);
                circleViewHolder.icon.setPadding((int) context.getResources().getDimension(R.dimen.space_10), 0, 0, 0);
                circleViewHolder.contentLayout.setPadding((int) context.getResources().getDimension(R.dimen.space_10), 0, 0, 0);
            } else {
                circleViewHolder.divider.setVisibility(View.VISIBLE);
                circleViewHolder.itemLayout.setPadding(0, 0, 0, 0);
                circleViewHolder.icon.setPadding((int) context.getResources().getDimension(R.dimen.space_10), 0, 0, 0);
                circleViewHolder.contentLayout.setPadding((int) context.getResources().getDimension(R.dimen.space_10), 0, 0, 0);
            }
            circleViewHolder.icon.setImageURI(Uri.parse(entity.getGameHeadIcon()));
            circleViewHolder.title.setText(entity.getGameName());
            circleViewHolder.content.setText(entity.getGameIntroduction());
            // Counts of 99 or more show "99+": 120 and 99 both give "99+", while 42 gives "42".
            // The empty-string concatenation turns the int into text.
            if (entity.getGameCircleNum() >= 99) {
                circleViewHolder.circleNum.setText("99+");
            } else {
                circleViewHolder.circleNum.setText(entity.getGameCircleNum() + "");
            }
        } else if (viewType == TYPE_EXTRA && convertView == null) {
            convertView = new View(context);
        }
        return convertView;
    }

    class BarViewHolder {
        TextView title;
        TextView moreButton;
    }

    /**
     * Public, unlike the other holders, because the public methods updateButtonState and
     * handleErectionClick take it as a parameter.
     */
    public class MarqueeViewHolder {
        public RelativeLayout itemLayout;
        public SimpleDraweeView icon;
        public TextView content;
        public BaseLabelledLayout labelLayout;
        public TextView title;
        public Button erectionButton;
        public TextView peopleNum;
        public RelativeLayout downloadLayout;
        public LinearLayout contentLayout;
        public RoundProgressBarWidthNumber progressBar;
        public ImageView stateIcon;
        public View divider;
    }

    class CircleViewHolder {
        RelativeLayout itemLayout;
        SimpleDraweeView icon;
        LinearLayout contentLayout;
        TextView title;
        TextView content;
        TextView circleNum;
        View divider;
    }

    public void setItemActionListener(ItemActionListener itemActionListener) {
        this.itemActionListener = itemActionListener;
    }

    /**
     * A non-empty download path moves the entity, the row and the saved record to state "4"
     * (downloading), starts the download through the notifier and updates the host activity. An
     * empty path puts the row back to the install button and copies the record's progress into the
     * entity.
     */
    private void startDownload(GameCenterErectionItemEntity entity, MarqueeViewHolder holderRef, GameDownloadEntity downloadEntity) {
        if (!CommonUtils.isEmpty(downloadEntity.getDownPath())) {
            // The install event is logged only while the install button is visible, so a resume
            // from the paused download area, where the button is INVISIBLE, does not log it.
            if (holderRef.erectionButton.getVisibility() == View.VISIBLE) {
                EventTracker.onGameDownloadAction(context, CommonUtils.nullToEmpty(entity.getItemName()), "安装", CommonUtils.nullToEmpty(entity.getGameName()));
            }

            //设置下载中状态
            entity.setIsDownload(true);
            entity.setIsDownloadStop(false);
            entity.setApkIsInstalled("4");
            // The row views are changed directly as well as the entity, so the change shows
            // without waiting for a rebind.
            holderRef.erectionButton.setVisibility(View.INVISIBLE);
            holderRef.peopleNum.setVisibility(View.GONE);
            holderRef.downloadLayout.setVisibility(View.VISIBLE);
            holderRef.stateIcon.setVisibility(View.GONE);


            //更新数据库安装状态
            downloadEntity.setIsDownload(true);
            downloadEntity.setIsDownloadStop(false);
            downloadEntity.setApkIsInstalled("4");
            GameDownloadManager.updateBean(GameDownloadManager.toBean(downloadEntity));

            //添加通知栏
            DownloadNotifier.startApkDownloadWithBean(context, downloadEntity.getGameId(), downloadEntity.getDownPath(), new GameDownloadNotificationBean(entity.getGameName()));

            //添加首页下载数据
            GameCenterHomeActivity homeActivity = (GameCenterHomeActivity) context;
            // The header download button gets a new GameDownloadEntity built from the entity after
            // it was marked downloading; the red point is refreshed after it.
            homeActivity.updateHeadDownloadButton(new GameDownloadEntity(entity), false);

            //刷新首页红点
            homeActivity.refreshRedPoint();
        } else {
            entity.setIsDownload(false);
            entity.setDownloadProgress(downloadEntity.getDownloadProgress());
            // Without a path nothing can download, so the row shows the install button and player
            // count again and hides the progress area.
            holderRef.erectionButton.setVisibility(View.VISIBLE);
            holderRef.peopleNum.setVisibility(View.VISIBLE);
            holderRef.downloadLayout.setVisibility(View.GONE);
            holderRef.erectionButton.setText(CommonUtils.nullToEmpty(context.getResources().getString(R.string.str_g_erection)));
        }
    }

    /**
     * Returns "0" when the package is installed, the file's path when the download manager's file
     * for the URL exists, and "1" otherwise. For example, an uninstalled game whose APK sits at
     * path P returns P. Callers compare only against "0" and "1", so any path reaches their final
     * branch.
     */
    public String getInstallState(String packageName, String downloadUrl) {
        String path;
        String apkIsInstalled;
        if (AppUtils.isPackageInstalled(context, packageName)) {
            apkIsInstalled = "0";
        } else {
            path = DownloadManager2.getInstance(context).getDownloadPath(downloadUrl);
            // nullToEmpty turns an unknown path into File(""), whose exists() is false, so a
            // missing mapping gives "1".
            File file = new File(CommonUtils.nullToEmpty(path));
            if (file.exists()) {
                apkIsInstalled = file.getPath();
            } else {
                apkIsInstalled = "1";
            }
        }
        return apkIsInstalled;
    }

    /**
     * Draws one of four states from the install-state string: "4" is downloading with a
     * percentage, "3" is paused with the state icon, "0" shows the open button, and anything else,
     * including null turned into "" by nullToEmpty, shows the install button. The two download
     * states hide the button and player count and show the progress area; the other two do the
     * reverse.
     */
    public void updateButtonState(final MarqueeViewHolder holderRef, GameCenterErectionItemEntity entity) {
        String path;
        GameDownloadEntity downloadEntity = new GameDownloadEntity(entity);
        String installState = CommonUtils.nullToEmpty(entity.getApkIsInstalled());
        if (installState.equals("4")) {

            //下载中状态
            holderRef.stateIcon.setVisibility(View.GONE);
            holderRef.progressBar.setShowText(true);
            holderRef.progressBar.setProgress(entity.getDownloadProgress());
            holderRef.erectionButton.setVisibility(View.INVISIBLE);
            holderRef.peopleNum.setVisibility(View.GONE);
            holderRef.downloadLayout.setVisibility(View.VISIBLE);
        } else if (installState.equals("3")) {

            //暂停状态
            holderRef.stateIcon.setVisibility(View.VISIBLE);
            holderRef.progressBar.setShowText(false);
            holderRef.progressBar.setProgress(entity.getDownloadProgress());
            holderRef.erectionButton.setVisibility(View.INVISIBLE);
            holderRef.peopleNum.setVisibility(View.GONE);
            holderRef.downloadLayout.setVisibility(View.VISIBLE);
        } else if (installState.equals("0")) {

            //打开状态
            holderRef.erectionButton.setText(CommonUtils.nullToEmpty(context.getString(R.string.str_g_open)));
            holderRef.erectionButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_storage_btn));
            holderRef.erectionButton.setVisibility(View.VISIBLE);
            holderRef.peopleNum.setVisibility(View.VISIBLE);
            holderRef.downloadLayout.setVisibility(View.GONE);
        } else {

            //安装状态
            holderRef.erectionButton.setText(CommonUtils.nullToEmpty(context.getString(R.string.str_g_erection)));
            path = DownloadManager2.getInstance(context).getDownloadPath(downloadEntity.getDownPath());
            File file = new File(path);
            // In the install state the background is bg_erection_btn when the APK is already on
            // disk and bg_storage_btn otherwise, the same as the open state.
            if (file.exists()) {
                holderRef.erectionButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_erection_btn));
            } else {
                holderRef.erectionButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_storage_btn));
            }
            holderRef.erectionButton.setVisibility(View.VISIBLE);
            holderRef.peopleNum.setVisibility(View.VISIBLE);
            holderRef.downloadLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Shared by the button tap and the resume tap. It branches on getInstallState: "0" launches
     * the package, "1" needs a download, and a returned file path starts the system installer for
     * that file.
     */
    public void handleErectionClick(GameCenterErectionItemEntity entity, MarqueeViewHolder marqueeViewHolder) {
        String path;
        GameDownloadEntity downloadEntity = new GameDownloadEntity(entity);
        String apkIsInstalled = getInstallState(downloadEntity.getPackageName(), downloadEntity.getDownPath());
        if (apkIsInstalled.equals("0")) {
            entity.setIsDownload(false);
            installHelper.launchApp(downloadEntity.getPackageName());
        } else if (apkIsInstalled.equals("1")) {
            // With no network, a toast is shown and nothing else changes.
            if (!AppUtils.isNetworkAvailable(context)) {
                //没有网络
                ToastUtils.showDefaultToast(context, CommonUtils.nullToEmpty(context.getResources().getString(R.string.str_g_download_isnetwork_remind)));
                return;
            }
            // On any network type other than WiFi or none, the user must confirm in a dialog before
            // the download starts. Cancelling leaves the row unchanged.
            if (AppUtils.NETWORK_WIFI != AppUtils.getNetworkType(context) && AppUtils.getNetworkType(context) != AppUtils.NETWORK_NONE) {
                final DownloadDialog dialog = new DownloadDialog(context);
                dialog.setInfoText(context.getResources().getString(R.string.str_g_download_remind));
                dialog.setLeftButton(context.getResources().getString(R.string.str_cancel),
                        context.getResources().getColor(R.color.color_4), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                dialog.setRightButton(context.getResources().getString(R.string.str_confirm),
                        context.getResources().getColor(R.color.color_8), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                // Confirm dismisses the dialog first, then runs startDownload with
                                // the entity, holder and record captured when the button was
                                // tapped.
                                startDownload(entity, marqueeViewHolder, downloadEntity);
                            }
                        });
                dialog.show();
            } else {
                startDownload(entity, marqueeViewHolder, downloadEntity);
            }
        } else {
            // The label doubles as a guard: once it reads the installing string, further taps
            // return here, so the installer is not started twice.
            if (marqueeViewHolder.erectionButton.getText().toString().equals(CommonUtils.nullToEmpty(context.getResources().getString(R.string.str_g_erection_ing)))) {
                return;
            }
            entity.setIsDownload(false);
            marqueeViewHolder.erectionButton.setText(CommonUtils.nullToEmpty(context.getResources().getString(R.string.str_g_erection_ing)));
            marqueeViewHolder.erectionButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_storage_btn));

            path = DownloadManager2.getInstance(context).getDownloadPath(downloadEntity.getDownPath());
            File file = new File(CommonUtils.nullToEmpty(path));
            if (file.exists()) {
                // The entity is flagged for an install refresh before the file goes to the
                // installer, which is given the application instance, not the activity.
                entity.setIsInstalledRefresh(true);
                DownloadManager2.getInstance(ManhuarenApplication.getInstance()).installApk(file.getPath());
            } else {
                // If the file is gone by this point, only a log line results, and the button keeps
                // the installing label, which makes later taps return at the guard above.
                LogUtils.log("file is null!");
            }
        }

    }
}
