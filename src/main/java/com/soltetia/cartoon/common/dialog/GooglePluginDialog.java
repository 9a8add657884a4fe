/*
 * Shows a bottom-anchored dialog whose install button sends the user to the store listing for
 * RechargeController.paymentPackageName. initData binds the views and places the window, and
 * initListeners wires the button. openMarket records installState, and passes it to AdHelper,
 * before leaving the app. copyAssetFile is a standalone helper that copies an asset to a file
 * path.
 */
package com.soltetia.cartoon.common.dialog;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltetia.cartoon.base.BaseDialog;
import com.soltetia.cartoon.base.ManhuarenApplication;
import com.soltetia.cartoon.bean.GlobalConfigBean;
import com.soltetia.cartoon.common.factory.ImageOptions;
import com.soltetia.cartoon.common.utils.CommonUtils;
import com.soltetia.cartoon.module.recharge.RechargeController;
import com.soltetia.cartoon.module.save.ConfigStore;
import com.manga.mangaxan.R;

import analytics.AdHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class GooglePluginDialog extends BaseDialog {
    private TextView installButton;
    private ImageView iconView;
    /**
     * Starts at 1, openMarket sets it to 1 again, and getInstallState reads it back.
     */
    private int installState = 1;

    public GooglePluginDialog(Context context) {
        super(context, R.style.dialogStyle);
        setCanceledOnTouchOutside(true);
    }

    private void openMarket(String url) {
        this.installState = 1;
        AdHelper.saveState(this.context, 1);
        try {
            // First tries only the store app, by pinning the intent to its package. If the
            // activity is missing or the start fails for any reason, the catch opens the same
            // listing as a web page.
            Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + url));
            marketIntent.setPackage("com.android.vending");
            marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            this.context.startActivity(marketIntent);
        } catch (Exception e) {
            this.context.startActivity(new Intent(
                    "android.intent.action.VIEW",
                    Uri.parse("https://play.google.com/store/apps/details?id=" + url)));
        }
    }

    @Override
    protected void initData() {
        this.installButton = findViewById(R.id.tv_install);
        this.iconView = findViewById(R.id.iv_icon);
        // With no pending value the bundled plug-in icon is shown; otherwise that value is passed
        // to the shared image loader as the icon source.
        if (CommonUtils.isEmpty(RechargeController.pendingTradeNo)) {
            this.iconView.setImageResource(R.mipmap.icon_payment_plug);
        } else {
            ManhuarenApplication.getInstance().imageLoader.displayImage(
                    CommonUtils.toSafeString(RechargeController.pendingTradeNo),
                    this.iconView,
                    ImageOptions.getBlankOptions());
        }
        // Slides in from the bottom; any failure getting or changing the window is swallowed,
        // leaving the default placement.
        try {
            WindowManager.LayoutParams params = getWindow().getAttributes();
            Window w = getWindow();
            w.setWindowAnimations(R.style.dialogBottomAnimStyle);
            w.setGravity(Gravity.BOTTOM);
            params.width = ManhuarenApplication.getMinScreenSize();
            getWindow().setAttributes(params);
        } catch (Exception e) {
        }
    }

    @Override
    protected int getLayoutRes(int layoutRes) {
        return R.layout.dialog_payment_plug;
    }

    /**
     * Creates the target file, then copies in 1024-byte chunks until read returns 0 or -1. Returns
     * true on completion, and false after printing any IOException, in which case a partly written
     * file may remain.
     */
    public boolean copyAssetFile(Context context, String assetFileName, String targetPath) {
        try {
            InputStream is = context.getAssets().open(assetFileName);
            File targetFile = new File(targetPath);
            targetFile.createNewFile();
            FileOutputStream fos = new FileOutputStream(targetFile);
            byte[] buffer = new byte[1024];
            while (true) {
                int read = is.read(buffer);
                if (read <= 0) {
                    break;
                }
                fos.write(buffer, 0, read);
            }
            fos.close();
            is.close();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    protected void initListeners() {
        this.installButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GlobalConfigBean mangaxConfigBean = (GlobalConfigBean) ConfigStore.getGlobalConfig();
                String packageName = RechargeController.paymentPackageName;
                // A missing global or pay config takes the first branch without a null
                // dereference.
                if (mangaxConfigBean == null
                        || mangaxConfigBean.getMangaPayConfig() == null
                        || mangaxConfigBean.getMangaPayConfig().getGooglePluginFromStore() == 1) {
                    openMarket(packageName);
                } else {
                    openMarket(packageName);
                }
            }
        });
    }

    public int getInstallState() {
        return this.installState;
    }
}
