/*
 * Hosts a test screen that wires buttons to SDK calls for ads, login, purchases, product queries,
 * review, consent and a mediation debugger. Most results are logged, toasted or written to the
 * static LanvotecApplication.impDataStr. A 500 ms timer copies that shared string into txtMsg
 * whenever it changes. onStart and onStop flip isLive to gate those writes, and onDestroy cancels
 * the timer.
 */
package com.lanvotec.sdk.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.lanvotec.sdk.LanvotecApplication;
import com.lanvotec.sdk.LanvotecUnity;
import com.lanvotec.sdk.LoginResult;
import com.lanvotec.sdk.Order;
import com.lanvotec.sdk.R;
import com.lanvotec.sdk.utils.ThreadUtils;
import com.lanvotec.sdk.utils.ToastUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;

/**
 * Test screen that wires one button to each SDK entry point and mirrors
 * LanvotecApplication.impDataStr into txtMsg every 500 ms while the activity is visible.
 */
public class DebugActivity extends AppCompatActivity {

    /**
     * Log tag used by the purchase callbacks and by the error branch of getResourceIDsByName.
     */
    private static String TAG = "DebugActivity";
    /**
     * Remembers whether the banner is currently shown, so one button can both create and clear it.
     */
    private boolean isShow = false;
    /**
     * Shared by the reward and interstitial buttons, so their placement strings interleave:
     * clicking reward, then interstitial, uses "DebugActivity1" then "DebugActivity2".
     */
    private int count = 0;
    /**
     * Last text written to txtMsg; the timer compares impDataStr against it so an unchanged value
     * is not set again.
     */
    private String lastMsg = "";
    /**
     * True only between onStart and onStop; the timer callback returns early while it is false.
     */
    private boolean isLive = false;
    /**
     * Kept so onDestroy can cancel the scheduled task; null until onCreate schedules it.
     */
    private Timer timer = null;

    /**
     * Loads the class named packageName + ".R", picks the first nested class whose name after '$'
     * equals rname (for example "layout" matches "pkg.R$layout"), and maps each public field name
     * to its static value. No match, or any exception, yields an empty map.
     */
    private static Map<String, Object> getResourceIDsByName(String rname, String packageName) {
        try {
            final Class<?>[] classes = Class.forName(packageName + ".R").getClasses();
            Class<?> desireClass = null;
            for (int i = 0; i < classes.length; ++i) {
                // Names without a '$' are skipped, since reading index 1 of the split would
                // otherwise throw.
                if (classes[i].getName().split("\\$").length < 2)
                    continue;
                if (classes[i].getName().split("\\$")[1].equals(rname)) {
                    desireClass = classes[i];
                    break;
                }
            }
            if (desireClass != null) {
                Field[] fields = desireClass.getFields();
                Map<String, Object> fieldNames = new HashMap<>();
                for (int i = 0; i < fields.length; ++i)
                    fieldNames.put(fields[i].getName(), fields[i].get(null));
                return fieldNames;
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
        // Reached both when no nested class matches and after an exception.
        return new HashMap<>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call below, or those lookups return null.
        setContentView(R.layout.activity_debug);

        TextView verLabel = findViewById(R.id.txtVer);
        // The version label is a fixed string, not read from the build.
        verLabel.setText("3.2.0");

        final Button banner = findViewById(R.id.banner);
        banner.setEnabled(true);
        banner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The first click creates the banner with the fixed arguments shown, the next
                // clears it, and the label swaps to describe the next action.
                if (!isShow) {
                    isShow = true;
                    LanvotecApplication.CreateBanner(320, 50, false, 50, 0);
                    banner.setText("关闭横副广告");
                } else {
                    isShow = false;
                    LanvotecApplication.ClearBanner();
                    banner.setText("播放横副广告");
                }
            }
        });

        final Button login = findViewById(R.id.login);
        login.setEnabled(true);
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Incremented before the ready check so the check and the show call use the same
                // placement string.
                count++;
                // When no reward ad is ready the click only consumes a count and shows nothing.
                if (LanvotecApplication.RewardAdIsReady("DebugActivity" + count)) {
                    LanvotecApplication.ShowRewardVideoAd("DebugActivity" + count, DebugActivity.this, new LanvotecApplication.OnRewardListener() {
                        @Override
                        public void onReward(double rewardAmount) {
                            // The toast fires from the reward callback, not when the ad closes.
                            Toast.makeText(getApplicationContext(), "发放奖励", Toast.LENGTH_LONG).show();
                        }
                    });
                }
            }
        });

        final Button login2 = findViewById(R.id.login2);
        login2.setEnabled(true);
        login2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                count++;
                // Same pattern as the reward button, using the interstitial API and reporting on
                // close.
                if (LanvotecUnity.InterstitialIsReady("DebugActivity" + count)) {
                    LanvotecUnity.ShowInterstitialAd("DebugActivity" + count, new LanvotecUnity.OnInterstitialListener() {
                        @Override
                        public void onClosed() {
                            Toast.makeText(getApplicationContext(), "插屏广告关闭", Toast.LENGTH_LONG).show();
                        }
                    });
                }
            }
        });

        final Button openAd = findViewById(R.id.openad);
        openAd.setEnabled(true);
        openAd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LanvotecApplication.ShowOpenAd(DebugActivity.this);
            }
        });

        Button offerwallironsource = findViewById(R.id.offerwallironsource);
        offerwallironsource.setEnabled(true);
        offerwallironsource.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        final Button offerwallTapjoy = findViewById(R.id.offerwalltapjoy);
        offerwallTapjoy.setEnabled(true);
        offerwallTapjoy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Guest login; the callback logs result.uid without checking isSuccess.
                LanvotecApplication.GuestLogin(new LanvotecApplication.LoginCallback() {
                    @Override
                    public void onResult(boolean isSuccess, LoginResult result) {
                        Log.d("游戏登陆测试", result.uid);
                    }
                });
            }
        });


        Button ggreview = findViewById(R.id.ggreview);
        ggreview.setEnabled(true);
        ggreview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 评论
                LanvotecApplication.GGAppReview();
            }
        });

        final Button googlePay = findViewById(R.id.googlepay);
        googlePay.setEnabled(true);
        googlePay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Builds a purchase order; devOrderCode comes from a fresh random id on each
                // click, so repeated purchases carry distinct codes.
                Order order = new Order();// 普通内购
                order.productId = "com.and.zombieblast.beginnersbundle";
                order.user = "abc";
                order.devParams = "a=1&b=2";// 服务器自定义透传字段
                order.serverName = "s1";
                order.devOrderCode = LanvotecApplication.getRandomIdByUUId();// 订单定制
                // onPayed logs and toasts the delivered order, while onError only logs the status
                // code and message.
                LanvotecApplication.Pay(order, new LanvotecApplication.PayCallback() {
                    @Override
                    public void onPayed(String devOrderCode, String productId) {
                        Log.d(TAG, devOrderCode + productId);
                        ToastUtils.showToast("谷歌内购,订单发货： " + devOrderCode + " id:" + productId);
                    }

                    @Override
                    public void onError(int status_code, String errorMessage) {
                        Log.d(TAG, status_code + errorMessage);
                    }
                });
            }
        });

        final Button googleOrder = findViewById(R.id.googleorder);
        googleOrder.setEnabled(true);
        googleOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Product ids whose details are queried; the reply string is stored in impDataStr
                // and so appears in txtMsg on a later timer tick.
                List<String> list = new ArrayList<>();
                list.add("com.and.wildsurvival.mcard4");
                list.add("com.and.wildsurvival.disad30");
                list.add("com.and.wildsurvival.starterpack");
                list.add("com.and.wildsurvival.disad3");
                LanvotecApplication.queryProductInfo(list, new LanvotecApplication.queryProductInfoCallback() {
                    @Override
                    public void onQuery(String msg) {
                        LanvotecApplication.impDataStr = msg;
                    }
                });
                // Issued in the same click without waiting for the product query; each purchase it
                // reports arrives through onPayed.
                LanvotecApplication.QueryAllPurchases(new LanvotecApplication.PayCallback() {
                    @Override
                    public void onPayed(String devOrderCode, String productId) {
                        Log.d(TAG, devOrderCode + productId);
                        ToastUtils.showToast("谷歌订单查询,补单发货： " + devOrderCode + " id:" + productId);
                    }

                    @Override
                    public void onError(int status_code, String errorMessage) {
                        Log.d(TAG, status_code + errorMessage);
                    }
                });
            }
        });

        final Button gdprTest = findViewById(R.id.gdprtest);
        gdprTest.setEnabled(true);
        gdprTest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the consent screen with the flag set to true.
                LanvotecApplication.ShowGDRP(DebugActivity.this, true);
            }
        });

        final Button debugLogin = findViewById(R.id.debuglogin);
        debugLogin.setEnabled(true);
        debugLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LanvotecApplication.GGLogin(new LanvotecApplication.LoginCallback() {
                    @Override
                    public void onResult(boolean isSuccess, LoginResult result) {
                        // Success is judged by result.code == 1; the isSuccess argument is not
                        // consulted.
                        if (result.code == 1) {
                            Log.d(TAG, " login success " + result.code + "  " + result.uid);
                        } else {
                            Log.d(TAG, " login fail " + result.code + "  " + result.error);
                        }
                    }
                });
            }
        });

        final Button debugLogout = findViewById(R.id.debuglogout);
        debugLogout.setEnabled(true);
        debugLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Signs out of the Google account session.
                LanvotecApplication.GGLoginOut();
            }
        });

        final Button btnPlayLocalVideo = findViewById(R.id.btnPlayLocalVideo);
        btnPlayLocalVideo.setEnabled(true);
        btnPlayLocalVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        final Button btnPlayNetVideo = findViewById(R.id.btnPlayNetVideo);
        btnPlayNetVideo.setEnabled(true);
        btnPlayNetVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        final Button mdebuger = findViewById(R.id.meddebuger);
        mdebuger.setEnabled(true);
        mdebuger.setOnClickListener(new View.OnClickListener() {
            // When the mediation object is null, a message is written to impDataStr instead, and
            // the timer shows it in txtMsg.
            @Override
            public void onClick(View view) {
                // MAX 聚合调试器
                if (LanvotecApplication.max != null)
                    LanvotecApplication.max.ShowMediationDebugger();
                else
                    LanvotecApplication.impDataStr = "MAX 尚未初始化 无法使用MAX聚合调试器";
            }
        });

        // Hides the action bar when the theme provides one.
        if (getSupportActionBar() != null) getSupportActionBar().hide();

        // The timer keeps running after onStop until onDestroy cancels it; isLive only stops the UI
        // writes while the activity is hidden.
        timer = ThreadUtils.Scheduler(new ThreadUtils.SchedulerCallback() {
            @Override
            public void run(Timer timer, int tick) {
                // Ticks while the activity is stopped change nothing.
                if (!isLive) return;
                // TextUtils.isEmpty also covers null, so clearing impDataStr leaves the previous
                // text on screen.
                if (!TextUtils.isEmpty(LanvotecApplication.impDataStr)) {
                    // lastMsg starts as "" and empty values are skipped, so the first non-empty
                    // value always differs and is shown.
                    if (LanvotecApplication.impDataStr.compareTo(lastMsg) != 0) {
                        lastMsg = LanvotecApplication.impDataStr;
                        TextView txtMsg = findViewById(R.id.txtMsg);
                        txtMsg.setText(lastMsg);
                    }
                }
            }
        }, 500L, 500L);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Re-enables the timer's writes whenever the activity becomes visible again.
        isLive = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops the timer's writes while hidden; the timer itself keeps ticking.
        isLive = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling here ends the 500 ms task for good; a new onCreate schedules another.
        if (timer != null) timer.cancel();
    }
}
