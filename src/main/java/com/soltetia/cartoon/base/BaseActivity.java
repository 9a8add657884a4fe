/*
 * Abstract base screen that runs a fixed setup order in onCreate and cancels registered network
 * requests when the screen is destroyed. On create it builds the shared fields, then calls the
 * subclass hooks for data, layout, views and listeners, then runs a method named in the launch
 * intent. It keeps a dark overlay in step with night mode on each resume. It also lets subclasses
 * show loading dialogs, a progress overlay, toasts, a timed hint that closes the screen, and the
 * soft keyboard. The loading helpers hand work to the UI thread when called from another thread.
 */
package com.soltetia.cartoon.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.soltetia.cartoon.common.dialog.DateErrorDialog;
import com.soltetia.cartoon.common.dialog.HintDialog;
import com.soltetia.cartoon.common.dialog.LoadingDialog;
import com.soltetia.cartoon.common.read.ReadConfig;
import com.soltetia.cartoon.common.utils.LogUtils;
import com.soltetia.cartoon.common.utils.StringUtils;
import com.soltetia.cartoon.common.utils.ToastUtils;
import com.soltetia.cartoon.module.save.ConfigStore;
import com.brinotor.http.HttpRequest;
import com.manga.mangaxan.R;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.LinkedList;
import java.util.Timer;
import java.util.TimerTask;

import analytics.PageTracker;
import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

abstract public class BaseActivity extends SwipeBackActivity {

    /**
     * Requests that subclasses register through addHttpRequest. The list is null until initFields
     * runs, so it stays null when onCreate finishes early, which is why every user of it
     * null-checks.
     */
    private LinkedList<HttpRequest> httpRequests;

    protected ActivityHandler handler;
    protected DateErrorDialog confirmDialog;

    private LoadingDialog loadingDialog;
    private HintDialog tipDialog;
    private boolean dialogPending;
    private RelativeLayout progressView;
    /**
     * One overlay view used by both showDarkMask and showTransparentMask. Whichever runs first
     * inflates it and adds it; later calls only recolor it.
     */
    private View darkMask;

    protected abstract int getContentLayout();

    protected abstract void initData(Bundle savedInstanceState);

    protected abstract void initViews();

    protected abstract void initListeners();

    /**
     * Hook for the back key, reached from onKeyDown. The default passes the event to the parent
     * activity, exactly as other keys are handled.
     */
    protected boolean handleBackKey(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    // Invokes the public no-argument method that the activity's class declares under the name in the
    // "methodName" extra, if any.
    private void invokeIntentMethod() {
        String methodName = getIntent().getStringExtra("methodName");
        if (StringUtils.isEmpty(methodName)) {
            return;
        } else {
            Method method = null;
            Class<? extends BaseActivity> cls = getClass();
            try {
                // getDeclaredMethod sees only methods declared on the runtime subclass itself, not
                // inherited ones. A missing name, a non-public method or an exception thrown by
                // the method all end silently in the empty catch blocks.
                method = cls.getDeclaredMethod(methodName);
                if (!Modifier.isPublic(method.getModifiers())) {
                    return;
                }
                method.setAccessible(true);
                method.invoke(this);
            } catch (NoSuchMethodException e) {
            } catch (InvocationTargetException e) {
            } catch (IllegalAccessException e) {
            }
        }
    }

    private void showProgressDialog(BaseActivity activity, String loadingMessage) {
        // A single LoadingDialog is reused across calls, and only its message changes each time.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(activity);
        }
        loadingDialog.setMessage(loadingMessage);
        // The dialog is not shown once the activity is finishing, but its message is still
        // updated.
        if (!isFinishing()) {
            loadingDialog.show();
        }
    }

    private void initFields() {
        // The handler is created during onCreate on the main thread, so it is bound to the main
        // looper.
        handler = new ActivityHandler(this);
        httpRequests = new LinkedList<>();
    }

    protected void refreshDarkMode() {
        // Night mode shows the mask at partial opacity; otherwise the mask stays in place but
        // fully transparent.
        if (ReadConfig.isShowNightMode()) {
            showDarkMask();
        } else {
            showTransparentMask();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.debug("onCreate");
        // A launch that brings an existing task to the front closes this screen at once unless the
        // extra "str_fromType" is 1 (the default is -1). It returns before initFields, so the
        // handler and the request list stay null.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            LogUtils.warn("Flag isn't Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT");
            int type = getIntent().getIntExtra("str_fromType", -1);
            if (1 != type) {
                finish();
                return;
            }
        }
        // Fields come first so initData can already use handler and addHttpRequest. setContentView
        // comes after initData, so views can only be looked up from initViews on. The intent
        // method runs last, when views and listeners are ready.
        initFields();
        initData(savedInstanceState);
        setContentView(getContentLayout());
        initViews();
        initListeners();
        invokeIntentMethod();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (httpRequests != null) {
            for (HttpRequest request : httpRequests) {
                // Only requests that are neither canceled nor finished are canceled; null entries
                // are skipped. The list is then emptied.
                if (request != null && !request.isCanceled() && !request.isFinished()) {
                    request.cancel();
                }
            }
            httpRequests.clear();
        }
        // Replaces the screen's content with R.layout.null_layout after teardown.
        setContentView(R.layout.null_layout);
        MobclickAgent.onKillProcess(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return handleBackKey(keyCode, event);
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // setIntent makes getIntent return the new intent, so invokeIntentMethod reads the new
        // "methodName" extra instead of the original one.
        super.onNewIntent(intent);
        setIntent(intent);
        invokeIntentMethod();
    }

    @Override
    protected void onPause() {
        super.onPause();
        PageTracker.onActivityPause(this, this.getClass().getSimpleName());
    }

    @Override
    protected void onResume() {
        // Runs before super.onResume, so the mask matches the current night-mode setting each time
        // the screen comes back.
        refreshDarkMode();
        super.onResume();
        PageTracker.onActivityResume(this, this.getClass().getSimpleName());
    }

    protected void showTransparentMask() {
        if (darkMask == null) {
            // The mask is inflated once and added over the existing content with full width and
            // height. Later calls just make it visible again.
            darkMask = getLayoutInflater().inflate(R.layout.view_dark_model, null);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            addContentView(darkMask, params);
        } else {
            darkMask.setVisibility(View.VISIBLE);
        }
        // An alpha of 0 makes the overlay fully see-through.
        darkMask.setBackgroundColor(Color.argb(0, 0x00, 0x00, 0x00));
    }

    private void onHandlerMessage(Message msg) {
    }

    public void removeHttpRequest(HttpRequest request) {
        if (httpRequests != null) {
            // Safe to call before or after onCreate's early exit, because a null list is skipped.
            httpRequests.remove(request);
        }
    }

    public void showConfirmDialog(String message, android.view.View.OnClickListener clickListener) {
        if (confirmDialog == null) {
            confirmDialog = new DateErrorDialog(this);
        }
        // With no listener supplied, the close action just dismisses the dialog. The dialog
        // instance and its listener are reused by later calls.
        if (clickListener == null) {
            confirmDialog.setCloseListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmDialog.dismiss();
                }
            });
        } else {
            confirmDialog.setCloseListener(clickListener);
        }
        confirmDialog.setContent(StringUtils.safeText(message));
        confirmDialog.show();
    }

    public void showTipAndFinish(String message, final Activity activity) {
        // Each call builds a new HintDialog and overwrites the field. A pending timer task reads
        // the field when it fires, so it dismisses whichever dialog was created last.
        tipDialog = new HintDialog(activity);
        tipDialog.setHint(StringUtils.safeText(message));
        if (tipDialog != null && !tipDialog.isShowing() && !activity.isFinishing()) {
            tipDialog.show();
        }

        final Timer timer = new Timer();
        // After 1500 ms, on the Timer's own background thread, the task dismisses the hint, stops
        // the timer and finishes the given activity. An IllegalArgumentException from the dismiss
        // is swallowed, and the remaining steps are then skipped.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                try {
                    tipDialog.dismiss();
                    timer.cancel();
                    activity.finish();
                } catch (IllegalArgumentException e) {
                }
            }
        }, 1500);
    }

    public void showCircularProgress() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The overlay is inflated and added once; later calls only make it visible.
                // runOnUiThread lets this be called from any thread.
                if (progressView == null) {
                    progressView = (RelativeLayout) getLayoutInflater().inflate(
                            R.layout.view_circular_progress, null);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.MATCH_PARENT);
                    addContentView(progressView, params);
                } else {
                    progressView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    public synchronized void showLoading() {
        // Called on the main thread, the dialog is shown right away; from any other thread the
        // work is posted to the UI thread. Both paths use the same "str_dialog_loading" text.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            showProgressDialog(this,
                    getString(R.string.str_dialog_loading));
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showProgressDialog(
                            BaseActivity.this,
                            getString(R.string.str_dialog_loading));
                }
            });
        }
    }

    public synchronized void showLoadingWithMessage(final String message) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            showProgressDialog(this, message);
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showProgressDialog(BaseActivity.this, message);
                }
            });
        }
    }

    public void showMessageDialog(String message) {
        showConfirmDialog(message, null);
    }

    public void showToastInternal(final String message, final ToastUtils.ToastPersonType toastPersonType,
                                  final int duration) {
        // Blank messages produce no toast. Others are posted to the UI thread and shown with the
        // application instance as context.
        if (StringUtils.isBlank(message)) {
            return;
        }

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.showToast(ManhuarenApplication.getInstance(), message, toastPersonType, duration);
            }
        });
    }

    public void showToastRes(int resId) {
        showToastMessage(getResources().getString(resId));
    }

    public void showToastMessage(String message) {
        // Uses the GONE person type and the short duration by default.
        showToastWithType(message, ToastUtils.ToastPersonType.GONE);
    }

    public void showToastWithType(String message, ToastUtils.ToastPersonType type) {
        showToastInternal(message, type, Toast.LENGTH_SHORT);
    }

    public void hideCircularProgress() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progressView != null) {
                    // Does nothing if the overlay was never created or is already hidden.
                    if (progressView.getVisibility() == View.VISIBLE) {
                        progressView.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    public void addHttpRequest(HttpRequest request) {
        if (httpRequests != null) {
            httpRequests.add(request);
        }
    }

    public synchronized void dismissLoading() {
        // Uses the same thread routing as showLoading. The dialog is dismissed only if it exists
        // and is showing, so extra calls do nothing.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                }
            });
        }
    }

    public void hideKeyboard(EditText editText) {
        // Any failure is ignored, including a null editText or a null service.
        try {
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(editText.getWindowToken(), 0);
        } catch (Exception e) {
        }
    }

    public void showKeyboard(EditText editText) {
        // SHOW_FORCED asks the input method to show the keyboard, with exceptions ignored as in
        // hideKeyboard.
        try {
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                    .showSoftInput(editText, InputMethodManager.SHOW_FORCED);
        } catch (Exception e) {
        }
    }

    protected void showDarkMask() {
        if (darkMask == null) {
            darkMask = getLayoutInflater().inflate(R.layout.view_dark_model, null);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            addContentView(darkMask, params);
        } else {
            darkMask.setVisibility(View.VISIBLE);
        }
        // An alpha of 120 out of 255 draws black at about 47% opacity over the content.
        darkMask.setBackgroundColor(Color.argb(120, 0x00, 0x00, 0x00));
    }

    public View getDarkMask() {
        return darkMask;
    }

    public Serializable loadCache(String key) {
        // Reads back a value stored by saveCache under the same key, through ConfigStore.
        return ConfigStore.readSerializable(key);
    }

    public void saveCache(Serializable serializable, String key) {
        ConfigStore.saveSerializable(serializable, key);
    }

    public static class ActivityHandler extends Handler {
        /**
         * The weak reference means pending messages do not keep a destroyed activity in memory.
         */
        WeakReference<BaseActivity> activityRef;

        ActivityHandler(BaseActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // A message is passed on only when the current thread is not interrupted and the
            // activity has not been garbage-collected. Handler's own handleMessage runs in every
            // case.
            if (!Thread.currentThread().isInterrupted()) {
                BaseActivity activity = activityRef.get();
                if (activity != null) {
                    activity.onHandlerMessage(msg);
                }
            }
            super.handleMessage(msg);
        }
    }
}
