/*
 * Shows a two-choice gender picker that marks the choice, tells the listener its localized label,
 * sends the matching code to the user-info API and dismisses on either click. The constructor
 * preselects a mark by comparing the given label with the localized man string. initData must have
 * found the icon views before that marking can work.
 */
package com.soltetia.cartoon.common.dialog;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltetia.cartoon.base.BaseDialog;
import com.soltetia.cartoon.bean.ModifyUserInfoBean;
import com.soltetia.cartoon.common.utils.StringUtils;
import com.soltetia.cartoon.entity.ModifyUserInfoEntity;
import com.soltetia.cartoon.module.http.ComicApi;
import com.soltetia.cartoon.module.http.callback.MHRCallbackListener;
import com.brinotor.http.exception.HttpException;
import com.manga.mangaxan.R;

public class SexDialog extends BaseDialog {

    private TextView manView;
    private TextView womenView;
    private ImageView manSelectedIcon;
    private ImageView womenSelectedIcon;
    private GenderListener genderListener;
    private String gender;

    public SexDialog(Context context, String gender, GenderListener genderListener) {
        super(context, R.style.dialogStyle);
        this.genderListener = genderListener;
        this.gender = gender;
        // Preselection happens only when a label is given and a listener exists; otherwise both
        // marks keep their layout defaults.
        if(StringUtils.isEmpty(gender) || this.genderListener == null){
            return;
        }
        // Any non-empty label other than the localized man string marks the women option.
        if(this.gender.equals(this.context.getString(R.string.str_man))) {
            manSelectedIcon.setVisibility(View.VISIBLE);
            womenSelectedIcon.setVisibility(View.GONE);
        }else{
            manSelectedIcon.setVisibility(View.GONE);
            womenSelectedIcon.setVisibility(View.VISIBLE);
        }
    }


    @Override
    protected void initListeners() {
        manView.setOnClickListener(createClickListener());
        womenView.setOnClickListener(createClickListener());
    }

    @Override
    protected void initData() {
        manView = (TextView) findViewById(R.id.tv_man);
        womenView = (TextView) findViewById(R.id.tv_women);
        manSelectedIcon = (ImageView) findViewById(R.id.iv_man_select);
        womenSelectedIcon = (ImageView) findViewById(R.id.iv_women_select);
    }

    private View.OnClickListener createClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener gets the localized label, but the server gets the fixed code m or
                // f, so the two stay independent of the app language.
                switch (v.getId()) {
                    case R.id.tv_man: {
                        manSelectedIcon.setVisibility(View.VISIBLE);
                        womenSelectedIcon.setVisibility(View.GONE);
                        if(genderListener != null){
                            genderListener.onGenderSelected(context.getString(R.string.str_man));
                        }
                        updateUserInfo(null, null, "m", null, null);
                    }
                    break;

                    case R.id.tv_women: {
                        manSelectedIcon.setVisibility(View.GONE);
                        womenSelectedIcon.setVisibility(View.VISIBLE);
                        if(genderListener != null){
                            genderListener.onGenderSelected(context.getString(R.string.str_women));
                        }
                        updateUserInfo(null, null, "f", null, null);
                    }
                    break;
                }
                // Runs after either choice, so the dialog closes at once without waiting for the
                // update request.
                dismiss();
            }
        };
    }

    @Override
    protected int getLayoutRes(int layoutRes) {
        return R.layout.dialog_sex;
    }

    private void updateUserInfo(String nickName, String intro, String gender, String birthDay, String area){
        // Null arguments leave those profile fields out of the request, so only gender is sent
        // here. The result is wrapped in a ModifyUserInfoEntity, and errors are ignored, so a
        // failed update gives the user no sign.
        ComicApi.modifyUserInfo(nickName, intro, gender, birthDay, area, null, null, new MHRCallbackListener<ModifyUserInfoBean>() {
            @Override
            public void onSuccess(ModifyUserInfoBean t) {
                if(t == null){
                    return;
                }
                new ModifyUserInfoEntity(t);
            }

            @Override
            public void onCustomException(String errCode, String errMsg) {
            }

            @Override
            public void onFailure(HttpException e) {
            }
        });
    }

    public interface GenderListener{
        void onGenderSelected(String gender);
    }
}
