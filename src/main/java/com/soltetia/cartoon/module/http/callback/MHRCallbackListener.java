/*
 * Base HTTP callback for the app's own API, called at each stage by the HTTP layer. Before the
 * request it checks connectivity and reports its absence through onCustomException. It then adds
 * the shared signed parameters, and from the response headers it calibrates the server clock and
 * fills per-install values. The body is read as an MHRResult envelope. Error responses become
 * HttpExceptions, and token codes trigger re-login or refresh on the main thread. Successful
 * payloads are parsed into T through the subclass's generic type argument. Failures of the ad
 * endpoint are logged, and a cancel flag lets the request stop at checkpoints.
 */
package com.soltetia.cartoon.module.http.callback;

import com.soltetia.cartoon.base.ManhuarenApplication;
import com.soltetia.cartoon.bean.MHRResult;
import com.soltetia.cartoon.common.utils.AppUtils;
import com.soltetia.cartoon.common.utils.LogUtils;
import com.soltetia.cartoon.common.utils.StringUtils;
import com.soltetia.cartoon.module.log.MHRLogController;
import com.soltetia.cartoon.module.save.ConfigStore;
import com.soltetia.cartoon.module.save.TokenController;
import com.soltetia.cartoon.module.save.UserSession;
import com.brinotor.http.HttpRequest;
import com.brinotor.http.core.RequestParams;
import com.brinotor.http.exception.HttpException;
import com.brinotor.http.util.FastJsonTools;
import com.manga.mangaxan.R;

import com.soltetia.cartoon.module.sync.ServerTimeUtils;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import com.soltetia.cartoon.module.http.callback.HttpCallback;

import org.apache.http.Header;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

import app.api.SignUtils;

/**
 * 网络数据请求回调
 * 注意：实例化时泛型必须标记，否则无法解析json数据
 */
public abstract class MHRCallbackListener<T> implements HttpCallback<T> {
  /**
   * CODE_NO_NETWORK is reported by onPreExecute. CODE_SERVER marks unreadable or failed envelopes,
   * and CODE_APP marks a subclass declared without a type argument.
   */
  public static final String CODE_ERR = "00001", CODE_NO_NETWORK = "00002", CODE_NO_DEVICE = "00003";

  public static final String CODE_APP = "AppCodeException", CODE_SERVER = "ServerCodeException";

  public static final String SUB_CODE_SERVER_INVALIDKEY = "user.createAnonyUser.invalidKey";
  /**
   * The four values are consecutive, so onAsyncParsing catches all of them with the inclusive
   * range check 40009..40012.
   */
  public static final int ACCESSTOKEN_40009 = 40009;
  public static final int ACCESSTOKEN_40010 = 40010;
  public static final int ACCESSTOKEN_40011 = 40011;
  public static final int ACCESSTOKEN_40012 = 40012;

    /**
     * 失败
     */
  private static final int STATUS_FAILURE = 0;
    /**
     * 成功
     */
  private static final int STATUS_SUCCESS = 1;
    /**
     * 请求参数
     */
  protected RequestParams params;
  private boolean isNetwork = true;
  private boolean isCancelled = false;
  /**
   * While this is true, onAsyncParsing returns null without reading the body.
   */
  private boolean isLog = false;
  //string类型解析结果
  private String resultCache = null;

  public RequestParams getParams() {
    return params;
  }

    /**
     * 按服务器返回的错误码处理令牌
     *
     * @param code
     */
  private void accessToken(int code) {
    // 40009 always sends the user to login. 40010 does so only when a user id is present (not -1),
    // and otherwise re-uploads app keys. 40011 and 40012 refresh both the user and the anonymous
    // token. Any other code does nothing.
    switch (code) {
      case ACCESSTOKEN_40009:
        TokenController.jumpToLogin();
        break;
      case ACCESSTOKEN_40010:
        if (UserSession.getUserIdValue() != -1) {
          TokenController.jumpToLogin();
        } else {
          TokenController.uploadAppKeys();
        }
        break;
      case ACCESSTOKEN_40011:
      case ACCESSTOKEN_40012:
        TokenController.refreshUserToken();//用户
        TokenController.refreshAnonyToken();//匿名
        break;
    }
  }


  @Override
  public void onPreExecute() {
        /* 判断网络是否连接 */
    if (AppUtils.isNetworkAvailable(ManhuarenApplication.getInstance())) {
      isNetwork = true;
      LogUtils.debug("网络正常" + Thread.currentThread().getId() + "==" + Thread.currentThread().getName());
    } else {
            /*调用失败方法*/
      isNetwork = false;
      // onCustomException is not defined in this class, so each concrete subclass supplies how a
      // missing network is reported.
      onCustomException(CODE_NO_NETWORK, ManhuarenApplication.getInstance().getString(R.string.str_nonetworker));
      LogUtils.debug("没有网络" + Thread.currentThread().getId() + "==" + Thread.currentThread().getName());
    }
  }

  @Override
  public void onAsyncAllHeaders(Header[] allHeaders) {

        /* 根据响应头校准服务器时间 */
    if (allHeaders == null) {
      return;
    }

    String time = null;

    int timeZone = 0;

    // If a header appears more than once, the last one wins. A missing or unparsable time zone
    // stays 0, and a missing date leaves time null, which is still passed to syncServerTime.
    for (Header header : allHeaders) {
      if (StringUtils.isEquals(header.getName(), "X-Yq-Date")) {
                /* 服务器时间 */
        time = header.getValue();
      } else if (StringUtils.isEquals(header.getName(), "X-Yq-TimeZone")) {
                /* 服务器的时区 */
        timeZone = StringUtils.parseInt(header.getValue(), 0);
      }
    }

    ServerTimeUtils.syncServerTime(time, timeZone);

    // Filled only once, on the first response when no id is held yet. The value is the calibrated
    // server time, stored under "assignUserID_config" and cached in the application.
    if (StringUtils.isEmpty(ManhuarenApplication.assignUserId)) {
      long assignUserID = ServerTimeUtils.getServerTime();
      ConfigStore.setStringValue("assignUserID_config", "" + assignUserID);
      ManhuarenApplication.assignUserId = "" + assignUserID;
    }

        /* 版本变化时记录更新时间 */
    if (!ManhuarenApplication.appVersion.equals(ConfigStore.readFileStringOrEmpty("update_time_ver_config"))) {
      long updateTime = ServerTimeUtils.getServerTime();
      ConfigStore.setStringValue("update_time_ver_config", ManhuarenApplication.appVersion);
      ConfigStore.setStringValue("update_time_config", "" + updateTime);
      ManhuarenApplication.updateTime = "" + updateTime;
    }
  }

  @Override
  public void onAsyncLastParams(RequestParams params) throws HttpException {
    // These common fields are added before signing, so the signature covers them.
    params.addParam("gsm", "md5");//算法版本
    params.addParam("gft", "json");
    params.addParam("gts", ServerTimeUtils.getTimestamp());//当前时间戳
    params.addParam("gak", "YOUR_APP_KEY");
    params.addParam("gat", "");
    params.addParam("gaui", "" + UserSession.getAnonymousUserId());
    params.addParam("gui", "" + UserSession.getUserId());
    params.addParam("gut", "" + UserSession.getUserType());
        /*签名*/
    if (params.getMethod() == 0) {
      params.addParam("gsn", SignUtils.signGet(params.getUrlParams()));
    } else {
      if (params.getFileParams().size() == 0) {
        params.addParam("gsn", SignUtils.signPost(params.getPostParams(), params.getUrlParams()));
      } else {
        params.addParam("gsn", SignUtils.signPost(null, params.getUrlParams()));
      }
    }
  }

  @Override
  public T onAsyncParsing(String string) throws HttpException {
    if (isLog) {
      return null;
    }
    if (string == null) {
      throw new HttpException(HttpException.TYPE_CUSTOM, CODE_SERVER, ManhuarenApplication.getInstance().getString(R.string.str_servererr));
    } else {
      MHRResult result = FastJsonTools.parseObject(string, MHRResult.class);
      if (result == null) {
        throw new HttpException(HttpException.TYPE_CUSTOM, CODE_SERVER, ManhuarenApplication.getInstance().getString(R.string.str_servererr));
      } else {
        if (result.getErrorResponse() != null) {/*错误解析*/
          final int code = result.getErrorResponse().getCode();
          // The token handling is scheduled on the main thread, but parsing still goes on and
          // throws below, so the caller also sees the failure.
          if (code >= ACCESSTOKEN_40009 && code <= ACCESSTOKEN_40012) {
            Observable.create(new Observable.OnSubscribe<String>() {
              @Override
              public void call(Subscriber<? super String> subscriber) {
                accessToken(code);
              }
            }).subscribeOn(AndroidSchedulers.mainThread()).subscribe();
          }

          // The error code is the numeric code as a string, unless the sub code is the invalid-key
          // one. For example, code 40010 with a blank message schedules accessToken(40010) and
          // throws code "40010" with the generic server-error text.
          String errorCode = StringUtils.toStringOrDefault(result.getErrorResponse().getCode(), CODE_SERVER);
          if (StringUtils.isEquals(SUB_CODE_SERVER_INVALIDKEY, result.getErrorResponse().getSubCode())) {
            errorCode = SUB_CODE_SERVER_INVALIDKEY;
          }
          if (!StringUtils.isBlank(result.getErrorResponse().getMessage())) {
            throw new HttpException(HttpException.TYPE_CUSTOM, errorCode, result.getErrorResponse().getMessage());
          } else {
            throw new HttpException(HttpException.TYPE_CUSTOM, errorCode, ManhuarenApplication.getInstance().getString(R.string.str_servererr));
          }
        } else {/*正确解析*/
          // A blank payload returns null without calling onAsyncPreOriginal.
          if (!StringUtils.isBlank(result.getResponse())) {
            onAsyncPreOriginal(result.getResponse());

            try {
              // getGenericSuperclass reads the type argument of the concrete class's direct
              // superclass. The subclass must therefore be declared as, for example, new
              // MHRCallbackListener<Foo>() { ... }. A raw or deeper subclass fails the cast or the
              // index. Runtime errors from parseByType are also turned into CODE_APP.
              Type type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
              return FastJsonTools.parseByType(result.getResponse(), type);
            } catch (RuntimeException e) {//下标越界、转换异常；防止在CallbackListener时未加入泛型：
              throw new HttpException(HttpException.TYPE_CUSTOM, CODE_APP, "在CallBackListener 要添加泛型");
            }
          } else {
            return null;
          }
        }
      }
    }
  }

  @Override
  public void onAsyncFirstSuccess(String result) {
  }

  /**
   * 处理预解析的原始数据
   */
  @Override
  public void onAsyncPreOriginal(String original) {
  }

  @Override
  public void onAsyncPreSuccess(T t) {

  }

  @Override
  public void onSuccess(T t) {

  }

  @Override
  public void onCustomData(Object data, boolean fromNetwork) {
  }

  @Override
  public void onCancelled() {

  }

  @Override
  public void onOver() {

  }

  @Override
  public Map<String, Object> onAsyncPreParams() {
    // Returns empty maps rather than null, so callers can merge these without a null check.
    return new HashMap<String, Object>();
  }

  @Override
  public Map<String, Object> onAsyncPrePostParams() {
    return new HashMap<String, Object>();
  }

  @Override
  public boolean onAsyncIsNetWork() {
    return true;
  }

  @Override
  public T onAsyncPreRequest() {
    return null;
  }

  @Override
  public Object onAsyncCustomData(T data, boolean fromNetwork) {
    return null;
  }

  @Override
  public void onParams(RequestParams params) {
    // The stored params are read by onFailureLog to include the request's parameter text.
    this.params = params;
  }

    /**
     * 广告接口请求失败时写日志
     */
  @Override
  public void onFailureLog(HttpRequest context, HttpException e) {

        /* Log */
    if (context != null && !StringUtils.isEmpty(context.getUrl()) && context.getUrl().endsWith("api/v12/ads/get")) {
      final String params = this.params != null ? this.params.getParamsText() : "";

      if (e == null) {
        MHRLogController.writeAdFailLog(context.getFullUrl(), params, "No Exception", "No Exception");
      } else {
        String innerCode = "請求錯誤";
        String innerMsg = "親,網絡連接不穩...";
        boolean write = true;
        // Cancelled requests are never written. Custom errors keep their own code and message, and
        // timeouts log the status code with the default message.
        if (e.getExceptionType() == HttpException.TYPE_CANCELLED) {
          write = false;
          innerMsg = "請求錯誤";
        } else if (e.getExceptionType() == HttpException.TYPE_CUSTOM) {
          innerCode = e.getErrorCode();
          innerMsg = e.getErrorMessage();
        } else if (e.getExceptionType() == HttpException.TYPE_CONNECT_TIMEOUT || e.getExceptionType() == HttpException.TYPE_READ_TIMEOUT) {
          innerCode = "" + e.getStatusCode();
        } else if (e.getExceptionType() == HttpException.TYPE_STATUS) {
          // Status errors are grouped by range: 404 gets the resource message, 503 the
          // server-error message, and anything outside 400..599 the bad-data message.
          if (400 <= e.getStatusCode() && e.getStatusCode() < 500) {
            innerCode = e.getStatusCode() + "";
            innerMsg = "^_^ 服務器返回資源有誤,正在加緊修復中...";
          } else if (500 <= e.getStatusCode() && e.getStatusCode() < 600) {
            innerCode = e.getStatusCode() + "";
            innerMsg = "^_^ 服務器出錯了,正在加緊修復中...";
          } else {
            innerCode = e.getStatusCode() + "";
            innerMsg = "^_^ 服務器返回數據有誤,請稍後重試...";
          }
        } else {
          innerCode = e.getStatusCode() + "";
        }
        if (write) {
          MHRLogController.writeAdFailLog(context.getFullUrl(), params, innerCode, innerMsg);
        }
      }
    }
  }

  @Override
  public void onSuccess(T t, boolean fromNetwork) {
  }

  @Override
  public void onProgressUpdate(int count, int current) {

  }

  @Override
  public void cancel() {
    // Only sets the flag; the request stops when the HTTP layer next calls checkIfCancelled, which
    // then throws TYPE_CANCELLED.
    isCancelled = true;
  }

  @Override
  public boolean isCancel() {
    return isCancelled;
  }

  @Override
  public void checkIfCancelled() throws HttpException {
    if (isCancelled) {
      throw new HttpException(HttpException.TYPE_CANCELLED, "request has been cancelled");
    }
  }
}
