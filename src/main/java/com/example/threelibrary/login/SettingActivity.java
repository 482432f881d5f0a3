/*
 * Runs the account settings screen, where the user links a phone number, links or unlinks a WEIXIN
 * or QQ account, opens cancellation, or logs out. refreshBindStatus reads the cached "userinfo"
 * object from PrefsUtils and switches each row between its "unbound" view and its "bound" view. To
 * link an account, the activity fetches the platform profile through UMShareAPI, copies it into a
 * WeInfo or QQInfo, and sends it to "/userinfo" through bindWeixin or bindQq. Unlinking posts to
 * "/unUserInfo". After a successful request the returned UserInfo replaces the cached copy, and
 * the rows are redrawn from it.
 */
package com.example.threelibrary.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.example.threelibrary.AppConfig;
import com.example.threelibrary.BaseActivity;
import com.example.threelibrary.R;
import com.example.threelibrary.model.QQInfo;
import com.example.threelibrary.model.ResultBean;
import com.example.threelibrary.model.UserInfo;
import com.example.threelibrary.model.WeInfo;
import com.example.threelibrary.util.EventMessage;
import com.example.threelibrary.util.PrefsUtils;
import com.example.threelibrary.util.ResultParser;
import com.example.threelibrary.util.StringUtils;
import com.example.threelibrary.util.TrStatic;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

public class SettingActivity extends BaseActivity  {
    /**
     * Handles login results that arrive as Messages from doEvent under code 10004. The codes are 2
     * for a QQInfo, 1 for a WeInfo, -2 for a QQ failure and -1 for a WEIXIN failure.
     */
    public Handler messageHandler = new Handler() {
        public void handleMessage(Message msg) {
            // Dismisses the loading dialog before the switch, so it also closes for codes with no
            // case below.
            loading.dismiss();
            switch (msg.what) {
                case 2://qq success
                    // Keeps the result in the shared field before binding. msg.obj may be null
                    // here, which is why bindWeixin checks for null.
                    qqInfo=(QQInfo)msg.obj;
                    bindQq(qqInfo);
                    break;
                case 1:
                    weInfo=(WeInfo)msg.obj;
                    bindWeixin(weInfo);
                    break;
                case -2:
                    TrStatic.showToast(thisActivity,"检查网络与是否安装QQ客户端");
                    break;
                case -1:
                    TrStatic.showToast(thisActivity,"检查网络与是否安装微信客户端");
                    break;
            }
        }

    };
    /**
     * Each check is a separate if, so one event can match more than one of them. The event always
     * goes on to super.doEvent last.
     */
    @Override
    public void doEvent(EventMessage event) {
        if (event.getCode() == 10004) {
            Message message = (Message) event.getData();
            // Re-sends the carried Message to messageHandler, so the cases in handleMessage run on
            // the handler's looper and not in the event's delivery context.
            messageHandler.sendMessage(message);
        }
        if (event.getCode()==10009){
            this.finish();
        }
        if ("myinfoChange".equals(event.getAction())) {
            refreshBindStatus();
        }
        super.doEvent(event);
    }

    /**
     * Set only from messageHandler. The click flows below build local WeInfo and QQInfo objects
     * and leave these fields untouched.
     */
    WeInfo weInfo;
    QQInfo qqInfo;
    /**
     * Holds the cached profile that refreshBindStatus last loaded, or that a successful unbind
     * returned. unbindPlatform reads it without a null check.
     */
    private UserInfo userInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_setting);
        hasEvenBus=true;
        this.titleBar = "账号管理";
        Minit(this);
        // Draws the bind rows before any click listener can run, so userInfo is loaded by the time
        // an unbind click reaches unbindPlatform.
        refreshBindStatus();
        // The no_tel and tel_wrap rows both open BindTelActivity, so the phone number can be
        // changed the same way it was first set.
        $(R.id.no_tel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent mainIntent = new Intent();
                mainIntent.setClass(thisActivity, BindTelActivity.class);  //绑定手机号
                startActivity(mainIntent);
            }
        });
        $(R.id.tel_wrap).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent mainIntent = new Intent();
                mainIntent.setClass(thisActivity, BindTelActivity.class);
                startActivity(mainIntent);
            }
        });
        $(R.id.cancellation).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent mainIntent = new Intent();
                mainIntent.setClass(thisActivity, CancelActivity.class);
                startActivity(mainIntent);
            }
        });
        $(R.id.no_weixin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shows the loading dialog before the install check. Every early exit and every
                // failure callback below has to dismiss it again.
                loading.show();
                if (!UMShareAPI.get(thisActivity).isInstall(thisActivity, SHARE_MEDIA.WEIXIN)) {
                    TrStatic.showToastAsync( "没有检测到微信客户端哦");
                    loading.dismiss();

                    return;
                }
                // Clears any stored WEIXIN authorization first, so that getPlatformInfo asks the
                // user to authorize again instead of reusing an earlier grant.
                UMShareAPI.get(thisActivity).deleteOauth(thisActivity, SHARE_MEDIA.WEIXIN, null);

                UMShareAPI.get(thisActivity).getPlatformInfo(thisActivity, SHARE_MEDIA.WEIXIN, new UMAuthListener() {
                    @Override
                    public void onStart(SHARE_MEDIA platform) {
                        loading.show();
                    }
                    @Override
                    public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                        // Each value is read and then discarded, so this loop has no effect on the
                        // fields copied below.
                        for (String key : data.keySet()) {
                            String value = data.get(key);
                        }
                        // Copies the platform's profile map into a WeInfo under the map keys
                        // shown. Any key that is missing leaves its field null.
                        WeInfo wx = new WeInfo();
                        wx.setCountry(data.get("country"));
                        wx.setUnionid(data.get("unionid"));
                        wx.setUserID(data.get("uid"));
                        wx.setIcon(data.get("iconurl"));
                        wx.setNickname(data.get("name"));
                        wx.setToken(data.get("access_token"));
                        wx.setCity(data.get("city"));
                        wx.setGender(data.get("gender"));
                        wx.setProvince(data.get("province"));
                        wx.setRefresh_token(data.get("refresh_token"));
                        wx.setOpenid(data.get("openid"));
                        // Calls bindWeixin directly, not through messageHandler. The loading
                        // dialog is dismissed inside bindWeixin's request callbacks.
                        bindWeixin(wx);

                    }

                    @Override
                    public void onError(SHARE_MEDIA platform, int action, Throwable t) {
                        TrStatic.showToastAsync("错误" + t.getMessage());
                        loading.dismiss();
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA platform, int action) {
                        TrStatic.showToastAsync("取消了微信登录");
                        loading.dismiss();
                    }
                });
            }
        });

        $(R.id.no_qq).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loading.show();
                // Unlike the WEIXIN flow, the QQ install check and the profile request run on a
                // new background thread.
                new Thread() {
                    public void run() {
                        if (!UMShareAPI.get(thisActivity).isInstall(thisActivity, SHARE_MEDIA.QQ)) {
                            TrStatic.showToastAsync("没有检测到QQ客户端哦");
                            // Goes through runOnUiThread because this code runs on the background
                            // thread. The WEIXIN branch dismisses the dialog directly because it
                            // is still on the click thread.
                            runOnUiThread(loading::dismiss);
                            return;
                        }
                        UMShareAPI.get(thisActivity).deleteOauth(thisActivity, SHARE_MEDIA.QQ, null);
                        UMShareAPI.get(thisActivity).getPlatformInfo(thisActivity, SHARE_MEDIA.QQ, new UMAuthListener() {

                            @Override
                            public void onStart(SHARE_MEDIA platform) {
                                loading.show();
                            }

                            @Override
                            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                                for (String key : data.keySet()) {
                                    String value = data.get(key);
                                }
                                // Copies fewer fields than the WEIXIN flow does. There is no
                                // location, refresh token or openid, only the identity, name,
                                // avatar, token and gender.
                                QQInfo qq = new QQInfo();
                                qq.setUnionid(data.get("unionid"));
                                qq.setUserID(data.get("uid"));
                                qq.setIcon(data.get("iconurl"));
                                qq.setNickname(data.get("name"));
                                qq.setToken(data.get("access_token"));
                                qq.setGender(data.get("gender"));
                                bindQq(qq);

                            }

                            @Override
                            public void onError(SHARE_MEDIA platform, int action, Throwable t) {
                                TrStatic.showToastAsync("错误" + t.getMessage());
                                loading.dismiss();
                            }

                            @Override
                            public void onCancel(SHARE_MEDIA platform, int action) {
                                TrStatic.showToastAsync("取消了QQ登录");
                                loading.dismiss();
                            }
                        });
                    }
                }.start();
            }
        });
        // A tap on a bound row unbinds that platform. The type string passed, "qq" or "weixin",
        // goes to the server unchanged.
        $(R.id.qq_wrap).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                unbindPlatform("qq");
            }
        });
        $(R.id.weixin_wrap).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                unbindPlatform("weixin");
            }
        });
        // Logs out through TrStatic and closes this screen. No request is made here.
        $(R.id.login_out).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TrStatic.logout();
                finish();
            }
        });
    }
    @Override
    public void dobusiness(Context mContext, int what) {

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    /**
     * Rebuilds the visibility of the phone, QQ and WEIXIN rows from the cached profile. Each row
     * pair shows exactly one of its two views. If no profile is cached, none of the row pairs is
     * touched.
     */
    public void refreshBindStatus(){
        // Hides both third-party sections based only on AppConfig, whether or not a profile is
        // cached.
        if (AppConfig.hideThirdPartyLogin){
            $(R.id.weixin).setVisibility(View.GONE);
            $(R.id.qq).setVisibility(View.GONE);
        }
        // Re-reads the profile from preferences each time, so any bind or unbind that has just
        // stored a new copy shows up right away.
        userInfo = (UserInfo) PrefsUtils.getObject(context, "userinfo", UserInfo.class);
        if (userInfo!=null){
            // A masked value of "****" counts as no phone. For example, an empty tel or "****"
            // shows no_tel, while "13800000000" shows tel_wrap with the number.
            if (StringUtils.isEmpty(userInfo.getTel())||userInfo.getTel().equals("****")){
                $(R.id.no_tel).setVisibility(View.VISIBLE);
                $(R.id.tel_wrap).setVisibility(View.GONE);
            }else {
                $(R.id.tel_wrap).setVisibility(View.VISIBLE);
                $(R.id.no_tel).setVisibility(View.GONE);
                ((TextView) $(R.id.tel_content)).setText(userInfo.getTel());
            }
        }
        if (userInfo!=null){
            // QQ is considered bound when unionID is non-empty, and WEIXIN when openid is
            // non-empty, as checked below.
            if (StringUtils.isEmpty(userInfo.getUnionID())){
                $(R.id.no_qq).setVisibility(View.VISIBLE);
                $(R.id.qq_wrap).setVisibility(View.GONE);
            }else {
                $(R.id.qq_wrap).setVisibility(View.VISIBLE);
                $(R.id.no_qq).setVisibility(View.GONE);
            }
        }
        if (userInfo!=null){
            if (StringUtils.isEmpty(userInfo.getOpenid())){
                $(R.id.no_weixin).setVisibility(View.VISIBLE);
                $(R.id.weixin_wrap).setVisibility(View.GONE);
            }else {
                $(R.id.weixin_wrap).setVisibility(View.VISIBLE);
                $(R.id.no_weixin).setVisibility(View.GONE);
            }
        }

    }

    /**
     * Sends the QQ profile to "/userinfo". On success the server's UserInfo becomes the cached
     * profile, and the rows are redrawn from it.
     */
    public void bindQq(QQInfo qq) {
        final RequestParams request = TrStatic.createRequest("/userinfo");
        // The value sent as unionID is the map's "uid" entry, which the QQ flow stored through
        // setUserID.
        request.addQueryStringParameter("unionID", qq.getUserID());//qq的ID
        String sex=qq.getGender();
        // Maps the gender text to the server code. Any other non-empty value is sent as it is, and
        // the empty check runs last, so both null and "" become "0".
        if ("男".equals(qq.getGender())){
            sex="2";
        }
        if ("女".equals(qq.getGender())){
            sex="1";
        }
        if (StringUtils.isEmpty(qq.getGender())){
            sex="0";
        }
        request.addQueryStringParameter("sex", sex);//男2，女1，默认0

        request.addQueryStringParameter("nickname",  qq.getNickname());//昵称

        request.addQueryStringParameter("avatar",  qq.getIcon());//头像的URL地址
        TrStatic.sendCachedRequest(request, new TrStatic.XCallBack() {
            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                TrStatic.showToast(thisActivity, "网络错误，请稍后再试");
                loading.dismiss();
            }

            @Override
            public void onFinished() {
            }

            @Override
            public void onSuccess(String result, int type) {
                ResultBean resultBean = ResultParser.parseResult(result, UserInfo.class);
                // A typeCode of 1 means success. Any other code shows the server's own message,
                // and the cached profile stays as it was.
                if (resultBean.getTypeCode() == 1) {
                    UserInfo user = (UserInfo) resultBean.getData();
                    // The profile must be stored before refreshBindStatus, because that method
                    // reads it back from preferences and not from this object.
                    PrefsUtils.putObject(context, "userinfo",user);
                    refreshBindStatus();
                } else {
                    TrStatic.showToast(thisActivity, resultBean.getMsg());
                }
                // Dismisses the dialog on both branches. onError dismisses it separately, and
                // onFinished does nothing.
                loading.dismiss();
            }
        });
    }

  /**
   * Asks the server to unlink one platform. Its callbacks never touch the loading dialog, because
   * this path never shows it.
   */
  public void unbindPlatform(final String type){
      // Goes ahead only when both openid and unionID are non-empty, that is, when both platforms
      // are linked. Otherwise it shows a toast and sends no request.
      if (StringUtils.isEmpty(userInfo.getOpenid())||StringUtils.isEmpty(userInfo.getUnionID())){
          TrStatic.showToast(thisActivity,"微信和QQ必须绑定一个哦");
          return;
      }
      final RequestParams request = TrStatic.createRequest("/unUserInfo");
      request.addQueryStringParameter("type", type);
      TrStatic.sendCachedRequest(request, new TrStatic.XCallBack() {
          @Override
          public void onCancelled(Callback.CancelledException cex) {
          }

          @Override
          public void onError(Throwable ex, boolean isOnCallback) {
              TrStatic.showToast(thisActivity, "网络错误，请稍后再试");
          }

          @Override
          public void onFinished() {
          }

          @Override
          public void onSuccess(String result, int type) {
              ResultBean resultBean = ResultParser.parseResult(result, UserInfo.class);
              if (resultBean.getTypeCode() == 1) {
                  TrStatic.showToast(thisActivity,"解绑成功");
                  // Takes the server's returned profile as the new userInfo and caches it, so that
                  // the next unbind check sees the platform that was removed.
                  userInfo= (UserInfo) resultBean.getData();
                  PrefsUtils.putObject(context, "userinfo", userInfo);
                  refreshBindStatus();
              } else {
                  // Failures here show a message dialog, while the bind paths show a toast.
                  TrStatic.showMessageDialog( resultBean.getMsg());
              }
          }
      });
  }

    /**
     * Sends the WEIXIN profile to "/userinfo" with we_-prefixed location and union fields, and it
     * follows the same success and caching steps as bindQq.
     */
    public void bindWeixin(WeInfo wx) {
        // A null wx can come from messageHandler's case 1. This early return does not dismiss the
        // loading dialog, although handleMessage has already dismissed it on that path.
        if (wx==null){
            TrStatic.showToastAsync("微信登录失败，请联系客服");
            return;
        }
        final RequestParams request = TrStatic.createRequest("/userinfo");
        request.addQueryStringParameter("openid", wx.getOpenid());//openId
        request.addQueryStringParameter("we_unionid", wx.getUnionid());//unionID
        request.addQueryStringParameter("we_province", wx.getProvince());//省份
        request.addQueryStringParameter("we_country",wx.getCountry());//国家
        request.addQueryStringParameter("we_city", wx.getCity());//城市

        // Uses the same gender mapping as bindQq. For example, "女" becomes "1", while null or ""
        // becomes "0".
        String sex=wx.getGender();
        if ("男".equals(wx.getGender())){
            sex="2";
        }
        if ("女".equals(wx.getGender())){
            sex="1";
        }
        if (StringUtils.isEmpty(wx.getGender())){
            sex="0";
        }
        request.addQueryStringParameter("sex", sex);//男2，女1，默认0
        request.addQueryStringParameter("nickname", wx.getNickname() );//昵称
        request.addQueryStringParameter("avatar",  wx.getIcon());//头像的URL地址
        TrStatic.sendCachedRequest(request, new TrStatic.XCallBack() {
            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                TrStatic.showToast(thisActivity, "网络错误，请稍后再试");
                loading.dismiss();
            }

            @Override
            public void onFinished() {
            }

            @Override
            public void onSuccess(String result, int type) {
                ResultBean resultBean = ResultParser.parseResult(result, UserInfo.class);
                if (resultBean.getTypeCode() == 1) {
                    UserInfo user = (UserInfo) resultBean.getData();
                    PrefsUtils.putObject(context, "userinfo",user);
                    refreshBindStatus();
                } else {
                    TrStatic.showToast(thisActivity, resultBean.getMsg());
                }
                loading.dismiss();
            }
        });
    }

}
