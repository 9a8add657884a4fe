/*
 * Builds the home header block, which switches between a logged-in VIP view and a logged-out login
 * prompt and shows a row of menu shortcuts that come from the entity. bindData rebuilds the menu
 * row, sets one click handler on the shared button, and then picks one of the two states from the
 * stored user id. The button's action depends on its current text, and only showLoggedIn and
 * showLoggedOut set that text, so the click check has to use the same string resources.
 */
package com.soltetia.cartoon.fragments.home.viewholder;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.soltetia.cartoon.activities.LoginActivity;
import com.soltetia.cartoon.base.ManhuarenApplication;
import com.soltetia.cartoon.bean.GetHomeV2Bean;
import com.soltetia.cartoon.common.factory.ImageOptions;
import com.soltetia.cartoon.common.utils.RouteUtils2;
import com.soltetia.cartoon.common.utils.StringUtils;
import com.soltetia.cartoon.entity.HomeHeadEntity;
import com.soltetia.cartoon.module.recharge.RechargeController;
import com.soltetia.cartoon.module.save.UserSession;
import com.manga.mangaxan.R;

public class HomeVipLoginViewHolder extends RecyclerView.ViewHolder {
    private RelativeLayout loginLayout;
    private SimpleDraweeView headView;
    private TextView unLoginInfo;
    private TextView loginButton;
    private LinearLayout menuLayout;
    private View divider,bottomSpace;

    public HomeVipLoginViewHolder(View itemView) {
        super(itemView);
        bottomSpace = itemView.findViewById(R.id.space_bottom);
        this.divider = itemView.findViewById(R.id.line);
        loginLayout = itemView.findViewById(R.id.rl_login_layout);
        headView = itemView.findViewById(R.id.sdv_head);
        unLoginInfo = itemView.findViewById(R.id.tv_unLogin_info);
         loginButton = itemView.findViewById(R.id.tv_login);
        menuLayout = itemView.findViewById(R.id.ll_menus);
        // The bottom spacer is hidden once, at construction, and nothing here shows it again.
        bottomSpace.setVisibility(View.GONE);
    }

    /**
     * Shows the account layout and turns the button into the VIP entry. The avatar is loaded only
     * when a stored user exists; otherwise the previous image stays.
     */
    private void showLoggedIn() {
        loginLayout.setVisibility(View.VISIBLE);
        unLoginInfo.setVisibility(View.GONE);
        loginButton.setText(ManhuarenApplication.getInstance().getString(R.string.str_h_vip_info_open));
        if (UserSession.fetchUser() != null) {
            headView.setImageURI(Uri.parse(StringUtils.nullToEmpty(UserSession.fetchUser().getUserHeadimageUrl())));
        }
    }

    private void showLoggedOut() {
        loginLayout.setVisibility(View.GONE);
        unLoginInfo.setVisibility(View.VISIBLE);
        loginButton.setText(ManhuarenApplication.getInstance().getString(R.string.str_login));
    }

    public void bindData(Context context, HomeHeadEntity entity) {
        if (entity == null)
            return;
        // With no menus, the menu row and its divider are both hidden.
        if (StringUtils.isEmpty(entity.getMenus())) {
            menuLayout.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        } else {
            divider.setVisibility(View.VISIBLE);
            menuLayout.setVisibility(View.VISIBLE);
            // Earlier menu views are cleared first, so a recycled holder does not stack a second
            // set of menus.
            menuLayout.removeAllViews();
            for (GetHomeV2Bean.Menu menu : entity.getMenus()) {
                View menuView = LayoutInflater.from(context).inflate(R.layout.item_menu_view, null);
                ImageView imgIcon = (ImageView) menuView.findViewById(R.id.iv_icon);
                ManhuarenApplication.getInstance().imageLoader.displayImage(StringUtils.nullToEmpty(menu.getIcon()), imgIcon, ImageOptions.getBlankOptions());
                TextView tvTitle = (TextView) menuView.findViewById(R.id.tv_content);
                tvTitle.setText(StringUtils.nullToEmpty(menu.getTitle()));
                // Each menu item gets weight 1, so the items share the row's space equally.
                LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT, 1);
                
                // A menu with skip type 0 gets no click listener and does nothing when tapped.
                if(menu.getSkipType()!=0 ){
                    menuView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // A non-blank route URL takes priority; otherwise the skip type
                                // and browser URL pick the destination.
                                if(!StringUtils.isBlank(menu.getRouteUrl()))
                                    RouteUtils2.openRoute(context,menu.getRouteUrl(),menu.getRouteParams());
                                else
                                    RouteUtils2.openSkip(context,menu.getSkipType(),menu.getBrowserUrl(),menu.getTitle());
                            }
                        });
                }
                menuLayout.addView(menuView, itemParams);
            }
        }

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The displayed text is compared with the two string resources. The VIP text opens
                // the VIP screen, the login text opens the login screen, and any other text does
                // nothing.
                if (ManhuarenApplication.getInstance().getString(R.string.str_h_vip_info_open).equals(loginButton.getText().toString())) {
                    if (itemView == null || itemView.getContext() == null) return;
                    RechargeController.startMyVip(itemView.getContext());
                } else if (ManhuarenApplication.getInstance().getString(R.string.str_login).equals(loginButton.getText().toString())) {
                    Intent intent = new Intent(context, LoginActivity.class);
                    context.startActivity(intent);
                }
            }
        });
        // A user id of -1 counts as logged out; any other value counts as logged in.
        if(UserSession.getUserIdValue()==-1)
            showLoggedOut();
        else
            showLoggedIn();
    }

}
