/*
 * Forwards game lifecycle, account, role and payment events to the AppLog analytics library and to
 * the game's own backend. initLogReport must run first: it resolves the app id, builds the
 * InitConfig and stores the media site id, and onCreateReport then initialises AppLog with that
 * config. Login, role creation and level-up each post a do-coded request to the TOUTIAO_UP_DATE
 * endpoint, and a successful register reply also fires the AppLog register event. A successful
 * payment first asks the same endpoint for the amount to report, then reports the purchase with
 * the server value or the list price, and failures go to the error-log endpoint.
 */
package com.eltator.jrtt;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.GameReportHelper;
import com.bytedance.applog.ILogger;
import com.bytedance.applog.InitConfig;
import com.bytedance.hume.readapk.HumeSDK;
import com.landebex.boom.Boom;
import com.eltator.game.sdk.TWPayParams;
import com.eltator.game.sdk.TWSDK;
import com.eltator.game.sdk.utils.TWHttpUtils;
import com.eltator.gamesdk.base.CommonFunctionUtils;
import com.eltator.gamesdk.net.http.Callback;
import com.eltator.gamesdk.net.http.TwHttpUtils;
import com.eltator.gamesdk.net.model.BaseData;
import com.eltator.gamesdk.net.model.FastRegResult;
import com.eltator.gamesdk.net.model.GetRegPayDayBean;
import com.eltator.gamesdk.net.service.BaseService;
import com.eltator.gamesdk.utils.SPUtils;
import com.eltator.gamesdk.utils.TwUtils;
import com.eltator.report.base.AbstractReport;

import org.json.JSONObject;

public class JrttLogReportSDK extends AbstractReport {

    /**
     * Set only by onCreateReport; onPauseReport passes it to AppLog.onPause.
     */
    private Activity activity;

    private static final String TAG = "eltator->jrtt";
    /**
     * The Application given to initLogReport, used for AppLog init and resume calls and for
     * shared-preference reads.
     */
    private Context context;

    //头条的appID
    private String jrttAppId;
    /**
     * Set by onLoginReport and sent as ext in every register, role-create and level-up post;
     * before any login it is null, and "" + mUname then sends the text "null".
     */
    private String mUname;
    /**
     * Overwritten with the device_id from the applog_stats preferences, or "0" when absent, each
     * time a payment error is logged.
     */
    private String deviceId;

    /**
     * Built once by initLogReport; onCreateReport checks it before calling AppLog.init.
     */
    private InitConfig config;

    @Override
    public void initLogReport(Application application) {
        super.initLogReport(application);
        context = application;
        Log.i("eltator", "LogReportSDK : initLogReport:" + AppLog.getAbSdkVersion());
        // The site id read here becomes the AppLog channel in the InitConfig below.
        String channel = CommonFunctionUtils.getSiteId(application);
        Log.i(TAG, "LogReportSDK: Channel=" + channel);
        //头条的appID：优先取资源字符串，否则取meta-data
        int jrttAppIdResID = TwUtils.addRInfo(application, "string", "jrtt_appiid");
        // A positive resource id means the "jrtt_appiid" string resource exists. Otherwise the
        // meta-data value is used, and a missing value counts as empty.
        if (jrttAppIdResID > 0) {
            jrttAppId = application.getString(jrttAppIdResID);
        } else {
            Object metaAppId = TWHttpUtils.getObjectFromMateData(application, "jrtt_appiid");
            jrttAppId = metaAppId == null ? "" : String.valueOf(metaAppId);
        }
        // Leaving early keeps config null, and onCreateReport then leaves AppLog uninitialised.
        if (TextUtils.isEmpty(jrttAppId)) {
            Log.e(TAG, "LogReportSDK id is null");
            return;
        }

        config = new InitConfig(jrttAppId, channel);
        config.setUriConfig(0);
        // Routes AppLog's own log output, with any throwable, to logcat at debug level under TAG.
        config.setLogger(new ILogger() {
            @Override
            public void log(String msg, Throwable throwable) {
                Log.d(TAG, msg, throwable);
            }
        });
        config.setEnablePlay(true);
        Log.i(TAG, "LogReportSDK: Channel=" + channel);
        Log.i(TAG, "LogReportSDK: init succ ,Aid:" + jrttAppId);

        String mediaSiteId = HumeSDK.getChannel(context);
        Log.i(TAG, "LogReportSDK: media_site_id=" + mediaSiteId);
        // The media site id is stored only when non-empty, so an empty result leaves any earlier
        // stored value in place.
        if (!TextUtils.isEmpty(mediaSiteId)) {
            SPUtils.put(application, "media_site_id", mediaSiteId);
        }
    }

    /**
     * AppLog is initialised here, on the first activity's create, using the application context,
     * when initLogReport built a config. This call also sets the activity that onPauseReport uses.
     */
    @Override
    public void onCreateReport(Activity activity, Bundle savedInstanceState) {
        super.onCreateReport(activity, savedInstanceState);
        //初始化头条SDK
        if (config != null) {
            AppLog.init(context, config);
        }
        // The first activity's resume is reported here as well as in onResumeReport.
        AppLog.onResume(context);
        this.activity = activity;
    }

    @Override
    public void onResumeReport() {
        super.onResumeReport();
        AppLog.onResume(context);
    }

    @Override
    public void onPauseReport() {
        super.onPauseReport();
        AppLog.onPause(activity);
    }

    @Override
    public void onRegisterReport(FastRegResult fastRegResult, Object... extension) {
        // 快速注册走的这里
        if (fastRegResult.getUid() == null || fastRegResult.getUid().equals("")) {
            GameReportHelper.onEventRegister("eltator", true);
        }
    }

    @Override
    public void onLoginReport(String uname, String userid) {
        //上报头条接口
        mUname = uname;
        Log.i(TAG, "LogReportSDK: onLoginReport uname: " + mUname);
        // Every login posts a game_reg request; the register event itself fires only after the
        // server replies successfully.
        onRegisterReport(RegisterEvent.REGISTER);
    }

    /**
     * Maps the event to the do parameter: REGISTER to game_reg, ROLE_LEVEL_UP to upt_role_level,
     * ROLE_CREATE to upt_role. Only level-up fills role_level; the other types send it empty.
     */
    private void onRegisterReport(RegisterEvent registerType, String level) {
        Log.i("eltator", "LogReportSDK: onRegisterReport with servel type， uname: " + mUname);
        String doParam = "";
        String role_level = "";
        switch (registerType) {
            case REGISTER:
                //注册
                doParam = "game_reg";
                break;
            case ROLE_LEVEL_UP:
                //角色升级
                doParam = "upt_role_level";
                role_level = level;
                break;
            case ROLE_CREATE:
                //角色创建
                doParam = "upt_role";
                break;
        }
        // A final copy is needed because doParam is reassigned in the switch and the anonymous
        // callback below must read it.
        final String finalDoParam = doParam;
        TwHttpUtils.getInstance().post().url(BaseService.TOUTIAO_UP_DATE)
                .addDo(finalDoParam)
                .addParams("ext", "" + mUname)
                .addParams("ad_id", "4")
                .addParams("ad_appid", jrttAppId)
                .addParams("ad_type", "toutiao")
                .addParams("role_level", role_level)
                .build().execute(new Callback<BaseData>(BaseData.class) {
            @Override
            protected void onError(int ret, String msg) {
                Log.i(TAG, "LogReportSDK 头条校验接口失败 , ret is " + ret + " msg is " + msg + ", do=" + finalDoParam);
                // A failed post records a failed event carrying the do value and the code and
                // message.
                Boom.create(TAG)
                        .put("finalDoParam", finalDoParam)
                        .status(false)
                        .message(ret + "," + msg).endEvent();
            }

            // onEventRegister fires only for a successful REGISTER reply, not for role create and
            // level-up posts.
            @Override
            protected void onNext(BaseData baseData) {
                Log.i(TAG, "LogReportSDK onRegisterReport头条校验接口成功: " + baseData.getMsg() + ", do=" + finalDoParam);
                if (registerType == RegisterEvent.REGISTER) {
                    GameReportHelper.onEventRegister("eltator", true);
                }
                Boom.put(TAG, finalDoParam, baseData.getMsg()).status(true).put("mUname", mUname).endEvent();
            }
        });
    }

    @Override
    public void onUserInfoReport(String dataType, String serverID, String serverName,
                                 String userId, String roleID, String roleName, String roleLevel,
                                 String moneyNum, Object... extra) {
        super.onUserInfoReport(dataType, serverID, serverName, userId, roleID, roleName, roleLevel, moneyNum, extra);
        // Ends after the base-class call when no data type is given.
        if (TextUtils.isEmpty(dataType))
            return;
        // Only type 2 (role created) and type 4 (level up) are posted; any other type reaches only
        // the base class.
        if (dataType.equals("2")) {
            //2：角色创建
            onCreateRoleReport();
        } else if (dataType.equals("4")) {
            //4：角色升级
            onLevelUpReport(roleLevel);
        }
    }

    private void onRegisterReport(RegisterEvent registerType) {
        onRegisterReport(registerType, null);
    }

    private void onCreateRoleReport() {
        onRegisterReport(RegisterEvent.ROLE_CREATE);
    }

    private void onLevelUpReport(String level) {
        onRegisterReport(RegisterEvent.ROLE_LEVEL_UP, level);
    }

    @Override
    public void onOrderReport(TWPayParams mPayParams, Object... extension) {
        //商品信息，数量，货币类型，是否使用虚拟货币，金额
        Log.i("eltator", "LogReportSDK  setCheckout+\n" +
                "  EventUtils.setCheckout(mPayParams.getProductDesc(), mPayParams.getProductName(), mPayParams.getProductId(),mPayParams.getBuyNum(), true, mPayParams.getProductName(), \"\u00A5\", true, mPayParams.getPrice());");
        // Reports checkout with the yuan sign as currency and the price cast to int, so a price
        // such as 6.5 is sent as 6; the log line above prints a fixed string, not these values.
        GameReportHelper.onEventCheckOut(mPayParams.getProductDesc(), mPayParams.getProductName(), mPayParams.getProductId(),
                mPayParams.getBuyNum(), true, mPayParams.getProductName(), "\u00A5", true, (int) mPayParams.getPrice());

    }

    @Override
    public void onPayReport(final TWPayParams mPayParams, final String payChannel, boolean is_success) {
        // A null parameter set reports nothing.
        if (mPayParams != null) {
            // A failed payment is reported once, at list price with success false, without asking
            // the server.
            if (!is_success) {
                //未成功的支付直接上报失败
                GameReportHelper.onEventPurchase(mPayParams.getProductName(), mPayParams.getProductName(),
                        mPayParams.getProductId(), mPayParams.getBuyNum(), payChannel, "\u00A5", false, (int) mPayParams.getPrice());
                return;
            }

            //成功的支付先向服务器查询上报金额
            TwHttpUtils.getInstance().post().url(BaseService.TOUTIAO_UP_DATE)
                    .addDo("getRegPayMon")
                    .addParams("money", "" + mPayParams.getPrice())
                    .addParams("ad_id", "4")
                    .addParams("ad_appid", jrttAppId)
                    .addParams("uname", "" + TWSDK.getInstance().getUser().getUsername())
                    .addParams("ext", mPayParams.getOrderID())
                    .build().execute(new Callback<GetRegPayDayBean>(GetRegPayDayBean.class) {
                @Override
                public void onErrorData(int ret, String msg, String url, String mParameters, String json) {
                    super.onErrorData(ret, msg, url, mParameters, json);
                    //接口返回错误时仍按原价上报支付
                    if (ret == -1) {
                        return;
                    }
                    try {
                        // The device id is added to the error text sent to the error-log endpoint.
                        deviceId = context.getSharedPreferences("applog_stats", Context.MODE_PRIVATE).getString("device_id", "0");
                        syncUpcustomToServer("LogReportSDK getRegPayMon getRegPayDay上报onError： ret:" + ret + ", msg: " + msg + ", tt_device_id: " + deviceId + "url:" + url + ", mParameters: " + mParameters + "json:  " + json);


                        // On any other server error the purchase is still reported as successful
                        // at the list price.
                        GameReportHelper.onEventPurchase(mPayParams.getProductName(), mPayParams.getProductName(), mPayParams.getProductId(),
                                mPayParams.getBuyNum(), payChannel, "\u00A5", true, (int) mPayParams.getPrice());

                        Log.i(TAG, "LogReportSDK onPayReport getRegPayMon上报onError： " + msg + "， deviceId:" + deviceId);
                        Boom.put(TAG, "getRegPayMon", json)
                                .status(true)
                                .endEvent();
                    } catch (Exception e) {
                        // If any step above throws, a failed event is recorded with the exception
                        // message.
                        e.printStackTrace();
                        Boom.put(TAG, "getRegPayMon", json)
                                .status(false)
                                .message(e.getLocalizedMessage()).endEvent();
                    }

                }

                @Override
                protected void onError(int ret, String msg) {
                    // This path only ends a failed event and reports no purchase.
                    Boom.endEvent(TAG, false, ret + "," + msg);
                }

                @Override
                protected void onNext(GetRegPayDayBean baseData) {
                    try {
                        // Starts from the list price and replaces it only with a non-zero server
                        // amount.
                        int money = (int) mPayParams.getPrice();
                        if (baseData != null && baseData.getData() != null) {
                            String m = baseData.getData().getMoney();
                            try {
                                // The server amount is parsed as a double and truncated: "12.8"
                                // reports 12, "0" keeps the list price, and a null or unparseable
                                // value throws, is caught, records a failed event and keeps the
                                // list price.
                                int value = Double.valueOf(m).intValue();
                                if (value != 0) {
                                    money = value;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                Boom.endEvent(TAG, false, e.getLocalizedMessage());
                            }
                        }
                        //金额优先取服务器返回的值
                        GameReportHelper.onEventPurchase(mPayParams.getProductName(), mPayParams.getProductName(), mPayParams.getProductId(),
                                mPayParams.getBuyNum(), payChannel, "\u00A5", true, money);
                        Log.i("eltator", "LogReportSDK onPayReport getRegPayDay上报成功");
                    } catch (Exception e) {
                        // If reporting itself throws, the device id and message go to the
                        // error-log endpoint and no purchase is reported.
                        deviceId = context.getSharedPreferences("applog_stats", Context.MODE_PRIVATE).getString("device_id", "0");
                        Boom.endEvent(TAG, false, e.getLocalizedMessage());
                        syncUpcustomToServer("LogReportSDK onPayReport getRegPayMon上报onNext： " + e.getMessage() + ", tt_device_id: " + deviceId);
                    }
                }
            });
        }
    }

    /**
     * Posts the given do and ext with the app id to TOUTIAO_UP_DATE without a callback, so the
     * reply is not read.
     */
    private void postEltaTor(String addDo, String ext) {
        TwHttpUtils.getInstance().post().url(BaseService.TOUTIAO_UP_DATE)
                .addDo(addDo)
                .addParams("ad_appid", jrttAppId)
                .addParams("ad_id", "4")
                .addParams("ext", ext)
                .build().execute();
    }

    @Override
    public void onExtension(JSONObject jsonExtension) {
        //测试模式：上报一笔测试支付
        if (jsonExtension.has("isTest")) {
            // Only an isTest key with a true value reports the test purchase; a false value or a
            // missing key does nothing.
            if (jsonExtension.optBoolean("isTest")) {
                // A price of 1 under a fixed product name; product id and buy count keep whatever
                // TWPayParams holds by default.
                TWPayParams payParams = new TWPayParams();
                payParams.setPrice(1);
                payParams.setProductDesc("钻石");
                payParams.setProductName("钻石");
                try {
                    GameReportHelper.onEventPurchase(payParams.getProductName(), payParams.getProductName(), payParams.getProductId(),
                            payParams.getBuyNum(), "payChannel", "\u00A5", true, (int) payParams.getPrice());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void syncUpcustomToServer(String msg) {
        // Posts the message with type 101 and the current time in epoch milliseconds, without a
        // callback.
        TwHttpUtils.getInstance().post().url(BaseService.SDKERRORLOG_URL)
                .addParams("msg", msg).addParams(
                "type", "101").addParams("error_time",
                String.valueOf(System.currentTimeMillis())).build().execute();
    }
}
