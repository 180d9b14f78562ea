/*
 * Drives the Wi-Fi security check screen: it binds the result layout, animates the connected
 * banner, radar and arc bar, and runs the check rows as a chain. onResultStep starts the
 * encryption check, which leads to checkDns, then checkArp, checkForge and checkEnhance; each adds
 * a row to the shared itemList and adds to arcProgress. When the arc bar reports finish,
 * reportScore sums the encryption, ARP and DNS scores, stores them per SSID, and updateScore fixes
 * the verdict once. createView and setResultCallback must run before the other calls, and
 * showConnected must run before the chain because it sets arpScanner. The ConnectCallback is told
 * when scanning starts, when the result is ready and when the page should close.
 */
package com.zendanex.wifi.security.result;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendanex.wifi.security.R;
import com.zendanex.wifi.security.ads.NativeAdRenderer;
import com.zendanex.wifi.security.adapter.WifiStateAdapter;
import com.zendanex.wifi.security.model.WifiHotspot;
import com.zendanex.wifi.security.model.WifiNameItem;
import com.zendanex.wifi.security.presenter.WifiConnectPresenter;
import com.zendanex.wifi.security.util.ArpScanner;
import com.zendanex.wifi.security.util.CacheStore;
import com.zendanex.wifi.security.util.DnsScanner;
import com.zendanex.wifi.security.util.EventTracker;
import com.zendanex.wifi.security.util.Logger;
import com.zendanex.wifi.security.util.MainThread;
import com.zendanex.wifi.security.util.ShortcutHelper;
import com.zendanex.wifi.security.widget.CirlcleView;
import com.zendanex.wifi.security.widget.ColorArcProgressBar;
import com.zendanex.wifi.security.widget.MarkView;
import com.zendanex.wifi.security.widget.RadarView;
import com.zendanex.wifi.security.widget.RippleLayout;
import com.zendanex.wifi.security.widget.WrapContentLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ResultPage extends BasePage {

    /**
     * Running arc progress value: addProgress adds each step's share to it and pushes the sum to
     * the arc bar.
     */
    public int arcProgress = 0;

    /**
     * Final score, set once by updateScore; moveUpAnim shows the native ad above 70 and the danger
     * panel otherwise, so it stays 0 until the result is ready.
     */
    public int totalScore = 0;

    Resources resources;
    /**
     * 容器总布局
     */
    RelativeLayout resultLayout;
    /**
     * 涟漪效果
     */
    RippleLayout rippleLayout;
    /**
     * toolbar
     */
    Toolbar toolbar;
    /**
     * tool bar 标题
     */
    View toolbarTitleView;
    /**
     * 标题TextView
     */
    TextView toolbarTitle;
    /**
     * 内容页布局
     */
    RelativeLayout contentLayout;

    private ImageView stateIcon;
    private TextView connWifiText;
    private ImageView connectedIcon;

    /**
     * 检测中布局
     */
    private RelativeLayout progressCenterLayout;
    private MarkView markView;
    private CirlcleView circleView;
    private RadarView radarView;
    /**
     * 分数变化弧形进度条
     */
    private ColorArcProgressBar arcProgressBar;
    /**
     * 中间文字
     */
    private TextView progressText;
    /**
     * 文字后缀百分比
     */
    private TextView progressPercentText;

    /**
     * 检测完毕 显示WiFi结果
     */
    private RelativeLayout operationLayout;
    private TextView titleText;
    private LinearLayout questionsLayout;

    /**
     * Last view inflated by showDangerIcon; each call replaces it, and showDangerState puts the
     * latest one into the ad area.
     */
    View dangerView;
    /**
     * "检测内容"顶部
     */
    private LinearLayout stateLayout;
    /**
     * 检测完毕后 显示结果
     */
    private TextView stateText;
    private TextView questionsText;

    /**
     * 0 初始化或者检测中
     * 1 检测完毕
     */
    private int resultState = 0;

    /**
     * 广告"popup"布局 (即气泡对话框 广告)
     */
    private RelativeLayout adLayout;
    /**
     * "检测内容"布局
     */
    private RecyclerView wifiRecycler;
    private WifiStateAdapter resultAdapter;
    /**
     * The five check rows are each made once in initViews with state "loading". Checks set them to
     * "ok" or "error", and a row is added only if the list does not already contain it, so no row
     * appears twice.
     */
    private WifiNameItem dnsItem;
    private WifiNameItem encryptItem;
    private WifiNameItem arpItem;
    private WifiNameItem forgeItem;
    private WifiNameItem enhanceItem;

    private LinearLayoutManager layoutManager;
    private List<WifiNameItem> itemList;

    private Typeface robotoThinFont;
    private Typeface robotoBlackFont;
    private Typeface robotoLightFont;
    private Typeface robotoBoldFont;
    private Typeface robotoMediumFont;
    private Typeface robotoRegularFont;

    private WifiHotspot connInfo;

    int connectingStartColor;
    int connectingEndColor;

    /**
     * Listener with no overrides, handed to the ripple layout in initRipple.
     */
    private RippleLayout.QueryProgressInterface rippleListener = new RippleLayout.QueryProgressInterface() {
    };

    /**
     * Only caches Resources; no views are bound until createView.
     */
    public ResultPage(Activity activity) {
        super(activity);
        resources = activity.getResources();
    }

    public void setHotspot(WifiHotspot hotspot) {
        connInfo = hotspot;
    }

    /**
     * Binds views from the Activity's already inflated layout, so the content view must be set
     * first. MainThread is prepared here, before showConnected and the check steps post through
     * MainThread.get().
     */
    public View createView() {
        ShortcutHelper.init(activity, 0);
        MainThread.prepare();
        resultLayout = (RelativeLayout) activity.findViewById(R.id.rl_wifi_result);
        initToolbar();
        initViews();
        initRipple();
        return null;
    }

    private void initRipple() {
        rippleLayout = (RippleLayout) activity.findViewById(R.id.result_conn_ripple_layout);
        rippleLayout.setQueryProgressInterface(rippleListener);
    }

    private void initToolbar() {
        toolbar = (Toolbar) activity.findViewById(R.id.result_tool_bar);
        toolbar.setBackgroundColor(Color.TRANSPARENT);
        toolbarTitleView = toolbar.findViewById(R.id.toolbar_title_view);
        toolbarTitle = (TextView) toolbarTitleView.findViewById(R.id.toolbar_title);
        toolbarTitle.setText(R.string.ws_wifi_security);

        toolbar.setNavigationIcon(resources.getDrawable(R.drawable.selector_toolbar_back_menu));
        // The back arrow goes through onBackPressed, so resultCallback must be set before it is
        // tapped.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Loads six Roboto faces from assets and looks up the children of result_content_view. It
     * creates the five check rows and an empty list for the adapter, and hides the banner and
     * progress widgets until showConnected and the radar reveal them.
     */
    private void initViews() {
        robotoThinFont = Typeface.createFromAsset(activity.getAssets(), "fonts/Roboto-Thin.ttf");
        robotoBlackFont = Typeface.createFromAsset(activity.getAssets(), "fonts/Roboto-Black.ttf");
        robotoLightFont = Typeface.createFromAsset(activity.getAssets(), "fonts/Roboto-Light.ttf");
        robotoBoldFont = Typeface.createFromAsset(activity.getAssets(), "fonts/Roboto-Bold.ttf");
        robotoMediumFont = Typeface.createFromAsset(activity.getAssets(), "fonts/Roboto-Medium.ttf");
        robotoRegularFont = Typeface.createFromAsset(activity.getAssets(), "fonts/Roboto-Regular.ttf");

        connectingStartColor = activity.getResources().getColor(R.color.ws_color_connecting_process_start);
        connectingEndColor = activity.getResources().getColor(R.color.ws_color_connecting_process_end);


        contentLayout = (RelativeLayout) activity.findViewById(R.id.result_content_view);

        // 已连接WiFi
        stateLayout = (LinearLayout) contentLayout.findViewById(R.id.ll_wifi_state);
        stateIcon = (ImageView) contentLayout.findViewById(R.id.iv_conn_wifi_state);
        connWifiText = (TextView) contentLayout.findViewById(R.id.tv_conn_wifi);
        connWifiText.setTypeface(robotoLightFont);
        connectedIcon = (ImageView) contentLayout.findViewById(R.id.iv_conned_wifi_state);

        // 检测中
        progressCenterLayout = (RelativeLayout) contentLayout.findViewById(R.id.result_progress_center_layout);
        markView = (MarkView) contentLayout.findViewById(R.id.result_layout_markview);
        circleView = (CirlcleView) contentLayout.findViewById(R.id.result_layout_circleview);
        radarView = (RadarView) contentLayout.findViewById(R.id.result_layout_radarview);
        arcProgressBar = (ColorArcProgressBar) contentLayout.findViewById(R.id.result_layout_colorarcprogressbar);
        progressText = (TextView) contentLayout.findViewById(R.id.result_layout_progress_text);
        progressPercentText = (TextView) contentLayout.findViewById(R.id.result_layout_progress_text_percent);
        progressText.setTypeface(robotoThinFont);
        progressPercentText.setTypeface(robotoThinFont);

        wifiImage = (ImageView) contentLayout.findViewById(R.id.result_layout_wifi_imageview);

        titleText = (TextView) contentLayout.findViewById(R.id.text_opration_title);
        titleText.setTypeface(robotoMediumFont);
        operationLayout = (RelativeLayout) contentLayout.findViewById(R.id.operation_layout);

        wifiRecycler = (RecyclerView) contentLayout.findViewById(R.id.wifi_state_recycler_view);
        layoutManager = new LinearLayoutManager(activity);
        wifiRecycler.setLayoutManager(new WrapContentLinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        wifiRecycler.addItemDecoration((new DividerItemDecoration(activity, DividerItemDecoration.VERTICAL)));
        encryptItem = new WifiNameItem(resources.getString(R.string.ws_text_encripting), "loading");
        dnsItem = new WifiNameItem(resources.getString(R.string.ws_text_dnsing), "loading");
        arpItem = new WifiNameItem(resources.getString(R.string.ws_text_arping), "loading");
        forgeItem = new WifiNameItem(resources.getString(R.string.ws_text_forgeding), "loading");
        enhanceItem = new WifiNameItem(resources.getString(R.string.ws_text_enhanceing), "loading");
        // The adapter is given this same list object, and itemList is assigned nowhere else;
        // refreshItems and clearItems change it in place, so the adapter keeps seeing the current
        // rows.
        itemList = new ArrayList<>();
        resultAdapter = new WifiStateAdapter(itemList, activity);
        wifiRecycler.setAdapter(resultAdapter);

        questionsLayout = (LinearLayout) contentLayout.findViewById(R.id.ll_wifi_state_with_questions);
        stateText = (TextView) contentLayout.findViewById(R.id.tv_conn_wifi_state);
        stateText.setTypeface(robotoBlackFont);
        questionsText = (TextView) contentLayout.findViewById(R.id.tv_conn_wifi_state_questions);
        questionsText.setTypeface(robotoLightFont);

        adLayout = (RelativeLayout) contentLayout.findViewById(R.id.rl_ad_layout);

        // These start invisible, not gone, so they keep their space in the layout and nothing
        // shifts when they fade in later.
        stateLayout.setVisibility(View.INVISIBLE);
        stateIcon.setVisibility(View.INVISIBLE);
        connWifiText.setVisibility(View.INVISIBLE);
        markView.setVisibility(View.INVISIBLE);
        radarView.setVisibility(View.INVISIBLE);
        circleView.setVisibility(View.INVISIBLE);
        arcProgressBar.setVisibility(View.INVISIBLE);
        progressText.setVisibility(View.INVISIBLE);
        progressPercentText.setVisibility(View.INVISIBLE);
    }

    public void setResultCallback(final WifiConnectPresenter.ConnectCallback callback) {
        resultCallback = callback;
    }

    /**
     * Posts to the UI thread, so it can be called from any thread; it needs setResultCallback to
     * have run.
     */
    public void onBackPressed() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                resultCallback.onFinish();
            }
        });
    }

    private ArpScanner arpScanner;

    public void showConnected(WifiHotspot hotspot) {
        connInfo = hotspot;
        // arpScanner must be set here, before checkDns starts it and reportScore reads its score.
        arpScanner = ArpScanner.getInstance(activity);
        arpScanner.setCallback(new ArpScanner.ArpCallback() {
            @Override
            public void onStart() {
                Logger.log("arp spoof");
            }

            @Override
            public void onResult() {
                Logger.log(arpScanner.getResult().toString());
            }
        });
        // Fades the banner in from fully transparent over one second.
        stateLayout.setVisibility(View.VISIBLE);
        stateLayout.setAlpha(0f);
        stateLayout.animate().alpha(1f).setDuration(1000).start();

        titleText.setVisibility(View.VISIBLE);
        titleText.setAlpha(0f);

        titleText.setText(resources.getString(R.string.ws_text_detecting));
        // The icon change and the title fade are posted, so they run on a later main-thread turn,
        // after the title's alpha has been reset to 0 above.
        MainThread.get().post(new Runnable() {
            @Override
            public void run() {
                stateIcon.setImageResource(R.mipmap.ws_ic_wifi_conn_state_check);
                titleText.animate().alpha(1f).setDuration(1000).start();
            }
        });

        stateIcon.setVisibility(View.VISIBLE);
        connWifiText.setVisibility(View.VISIBLE);
        // SSIDs longer than 10 chars are cut to their first 5 plus "...", e.g. "CoffeeShopGuest"
        // (15 chars) shows "Coffe..."; names of 10 chars or fewer show whole.
        String wifiName = hotspot.getSsid().length() > 10 ? hotspot.getSsid().substring(0, 5) + "..." : hotspot.getSsid();
        connWifiText.setText(wifiName + " " + resources.getString(R.string.ws_text_connected));

        // Registers arcListener; its onFinish is what ends the check and triggers reportScore.
        arcProgressBar.setProgress(arcListener);
    }

    /**
     * Only step 187 does anything; other values are ignored.
     */
    public void onStepChanged(int step) {
        startRadarScan(step);
    }


    private void startRadarScan(int step) {
        if (step == 187) {
            // After 500 ms, swaps the static Wi-Fi image for the radar, fades the radar in, starts
            // its sweep on a later main-thread turn and tells the callback through onConnected.
            MainThread.get().postDelayed(new Runnable() {
                @Override
                public void run() {
                    wifiImage.setVisibility(View.INVISIBLE);
                    radarView.setVisibility(View.VISIBLE);
                    radarView.setMaxScanItemCount(3);
                    radarView.setAlpha(0f);
                    radarView.animate().alpha(1f).setDuration(500).start();
                    radarView.setScanningListener(radarListener);
                    // Posted so startScan runs on a later turn, after this task has set the
                    // radar's visibility, alpha and listener.
                    MainThread.get().post(new Runnable() {
                        @Override
                        public void run() {
                            radarView.startScan();
                        }
                    });
                    notifyScanStarted();
                }
            }, 500);
        }
    }

    private void notifyScanStarted() {
        resultCallback.onConnected();
    }

    public void onCheckComplete() {
    }

    public void onResume() {
    }

    private RadarView.ScanningListener radarListener = new RadarView.ScanningListener() {
        @Override
        public void onScanProgress(int progress, float angle) {
        }

        // When the sweep ends, the mark and radar are hidden and the arc bar and its number are
        // shown; addProgress may already have fed them.
        @Override
        public void onScanFinish() {
            markView.setVisibility(View.INVISIBLE);
            radarView.setVisibility(View.INVISIBLE);
            arcProgressBar.setVisibility(View.VISIBLE);
            progressPercentText.setVisibility(View.VISIBLE);
            progressText.setVisibility(View.VISIBLE);
        }
    };
    private ColorArcProgressBar.ProgressListener arcListener = new ColorArcProgressBar.ProgressListener() {
        @Override
        public void onProgress(final float progress) {
            // The text update is posted to the main thread, and the float is cast down, e.g. 42.9
            // shows "42".
            MainThread.get().post(new Runnable() {
                @Override
                public void run() {
                    progressText.setText("" + (int) progress);
                }
            });
        }

        @Override
        public void onFinish() {
            // The flag keeps the wrap-up to one run even if the bar reports finish again: mark the
            // last row ok, refresh, score, then queue the interstitial hand-off.
            if (!finished) {
                finished = true;
                enhanceItem.state = "ok";
                refreshItems();
                reportScore(connInfo);
                // Drops any pending copy before posting, so only one onInterstitialReady is queued
                // from here.
                MainThread.get().removeCallbacks(finishRunnable);
                MainThread.get().post(finishRunnable);
            }
        }
    };
    private boolean finished = false;

    Runnable finishRunnable = new Runnable() {
        @Override
        public void run() {
            Logger.log("检测完成 圆形消失 上移 展示广告");
            resultCallback.onInterstitialReady();
        }
    };
    /**
     * Created at construction, so its delayed tasks run on the looper of the thread that built
     * this page.
     */
    final Handler handler = new Handler();

    /**
     * True from onResultStep until checkEnhance adds the last row.
     */
    boolean scanning = false;

    /**
     * Only step 187 starts the chain. The encryption row appears at once; 1 s later 10 is added to
     * the arc. Wi-Fi type 2 passes with icon case 3, any other type fails with case 4, and then
     * checkDns runs.
     */
    public void onResultStep(final int step, final WifiHotspot hotspot) {
        scanning = true;
        if (step == 187) {
            if (!itemList.contains(encryptItem))
                itemList.add(encryptItem);
            refreshItems();
            // A new Handler here uses the calling thread's looper, so the caller needs a Looper.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    addProgress(10);
                    if (hotspot.getWifiType() == 2) {
                        encryptItem.state = "ok";
                        showDangerIcon(3);
                    } else {
                        encryptItem.state = "error";
                        showDangerIcon(4);
                    }
                    refreshItems();
                    checkDns(hotspot);
                }
            }, 1000);
        }
    }

    /**
     * Called from the DNS callback. Adds the ARP row, then 1 s later reads the latest ARP and DNS
     * scores, sets the row and the danger icon, and hands on to checkForge.
     */
    private void checkArp(final WifiHotspot hotspot) {
        if (!itemList.contains(arpItem))
            itemList.add(arpItem);
        refreshItems();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                int arpScore = ArpScanner.getInstance(activity).getScore();
                int dnsScore = DnsScanner.getInstance().getScore();
                // Exactly SCORE_OK counts as passing for both scanners. A failing ARP marks the row red,
                // and a failing DNS with a passing ARP also shows red.
                if (arpScore == ArpScanner.SCORE_OK){
                    if (dnsScore == DnsScanner.SCORE_OK){
                        if (hotspot.getWifiType() != 2){
                            showDangerIcon(4);
                        }
                    }else{
                        showDangerIcon(2);
                    }
                    // The row state follows ARP alone; the DNS result only chooses between the
                    // yellow and red icon.
                    arpItem.state = "ok";
                } else {
                    showDangerIcon(2);
                    arpItem.state = "error";
                }
                refreshItems();
                checkForge(hotspot);
            }
        }, 1000);
    }

    /**
     * Builds the DNS row and sets its callback in a task posted to the main thread. The ARP scan
     * starts at once and again after 7 s, and each start adds 15 to the arc.
     */
    private void checkDns(final WifiHotspot hotspot) {
        MainThread.get().post(new Runnable() {
            @Override
            public void run() {
                Logger.log("startNews dns");
                if (!itemList.contains(dnsItem))
                    itemList.add(dnsItem);
                // Runs on the main thread, so the list the adapter holds never changes while a
                // row is drawn or bound.
                refreshItems();
                DnsScanner.getInstance().setCallback(new DnsScanner.DnsCallback() {
                    @Override
                    public void onFinish() {
                        Logger.log("finish dns");
                        // Same rule as checkArp: exactly SCORE_OK passes. A pass on a network of
                        // any type but 2 still shows yellow, and a fail shows red.
                        if (DnsScanner.getInstance().getScore() == DnsScanner.SCORE_OK){
                            if (hotspot.getWifiType() != 2){
                                showDangerIcon(4);
                            }
                            dnsItem.state = "ok";
                        }else{
                            showDangerIcon(2);
                            dnsItem.state = "error";
                        }
                        refreshItems();
                        // The chain moves on only when the DNS scanner calls onFinish; without
                        // that call, checkArp and the later rows never run.
                        checkArp(hotspot);
                    }

                    @Override
                    public void onProgress(int progress) {
                        // DNS progress values go straight into the arc sum.
                        addProgress(progress);
                    }
                });
            }
        });
        // These lines do not wait for the posted task above, so the ARP scan starts and 15 is
        // added whether or not the DNS row is in place yet.
        arpScanner.start();
        addProgress(15);
        // The second ARP start, 7 s later, adds another 15, so the two starts add 30 to the arc in
        // all.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                arpScanner.start();
                addProgress(15);
            }
        }, 7000);
    }

    /**
     * Adds the forge row, and 2 s later marks it ok with no scan, starts checkEnhance, then adds
     * 20 to the arc.
     */
    private void checkForge(final WifiHotspot hotspot) {
        if (!itemList.contains(forgeItem))
            itemList.add(forgeItem);
        refreshItems();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                forgeItem.state = "ok";
                refreshItems();
                checkEnhance(hotspot);
                addProgress(20);
            }
        }, 2000);
    }

    /**
     * Adds the last row, and 2 s later adds the final 20 to the arc; the row turns ok only in
     * arcListener.onFinish.
     */
    private void checkEnhance(final WifiHotspot hotspot) {
        if (!itemList.contains(enhanceItem))
            itemList.add(enhanceItem);
        refreshItems();
        scanning = false;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                addProgress(20);
            }
        }, 2000);
    }

    /**
     * Encryption counts 15 for type 1, 25 for type 2 and 0 otherwise. The total adds the ARP and
     * DNS scanner scores, e.g. 25 + 30 + 20 = 75. A null hotspot skips both the cache write and
     * updateScore.
     */
    private void reportScore(WifiHotspot hotspot) {
        int encrypScore = 0;
        if (hotspot != null) {
            if (hotspot.getWifiType() == 1) {
                encrypScore = 15;
            } else if (hotspot.getWifiType() == 2) {
                encrypScore = 25;
            }

            int arpScore = arpScanner.getScore();
            int dnsScore = DnsScanner.getInstance().getScore();

            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("encrypt", encrypScore);
                jsonObject.put("arp", arpScore);
                jsonObject.put("dns", dnsScore);
                jsonObject.put("total", encrypScore + arpScore + dnsScore);
                CacheStore cacheStore = CacheStore.getInstance(activity);
                // Keyed by SSID, holding the three parts and their total.
                cacheStore.put(hotspot.getSsid(), jsonObject);
                Logger.log("acache " + cacheStore.get(hotspot.getSsid()));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            updateScore(encrypScore + arpScore + dnsScore);
        }
    }

    /**
     * Runs once: resultState becomes 1 on the first call, so later calls return at once and
     * refreshItems stops changing the rows. Bands are 60 or less for danger, 61 to 70 for
     * suspicious and above 70 for safe. For example, 65 shows suspicious, sends the danger event
     * and hides questionsText.
     */
    public void updateScore(int result) {
        if (resultState != 1) {
            resultState = 1;
            totalScore = result;
            resultCallback.onProgress(result);
            if (result <= 60) {
                stateText.setText(resources.getString(R.string.ws_wifi_scan_state_danger));
            } else if (result <= 70 && result > 60) {
                stateText.setText(resources.getString(R.string.ws_wifi_scan_state_suspicious));
            } else if (result > 70) {
                stateText.setText(resources.getString(R.string.ws_wifi_scan_state_safe));
            }
            if (result <= 60) {
                EventTracker.track(
                        "CATEGORY_WIFI_SECURITY", "WIFI_SECURITY_RESULT_DANGER", "");
                resultLayout.setBackgroundResource(R.drawable.shape_entry_conn_danger_bg);
                questionsText.setVisibility(View.INVISIBLE);
                questionsText.setText(R.string.ws_wifi_scan_state_desc_danger_desc);
            } else if (result <= 70 && result > 60) {
                EventTracker.track(
                        "CATEGORY_WIFI_SECURITY", "WIFI_SECURITY_RESULT_DANGER", "");
                resultLayout.setBackgroundResource(R.drawable.shape_entry_not_scan_bg);
                questionsText.setVisibility(View.INVISIBLE);
                questionsText.setText(R.string.ws_wifi_scan_state_desc_danger_desc);
            } else if (result > 70) {
                EventTracker.track(
                        "CATEGORY_WIFI_SECURITY", "WIFI_SECURITY_RESULT_SAFE", "");
                resultLayout.setBackgroundResource(R.drawable.shape_entry_conn_safe);
                // Only the safe band does not hide questionsText.
                questionsText.setText(resources.getString(R.string.ws_text_no_questions));
            }
        }
    }

    /**
     * The sum is copied into a final local, so each posted update shows the total as of this call,
     * not a later one. Fixed steps add 10 + 15 + 15 + 20 + 20 = 80, and DNS onProgress adds the
     * rest.
     */
    private void addProgress(int progress) {
        arcProgress += progress;
        final int value = arcProgress;
        MainThread.get().post(new Runnable() {
            @Override
            public void run() {
                arcProgressBar.setCurrentValues(value);
            }
        });
    }

    /**
     * Does nothing once the result is final. It works on a copy so the loop can read itemList
     * while removing from kept. For example, [encrypt ok, dns ok, arp ok, forge ok, enhance
     * loading] drops encrypt, but five rows with none ok stay five.
     */
    private void refreshItems() {
        if (resultState != 1) {
            List<WifiNameItem> kept = new ArrayList<>();
            kept.addAll(itemList);
            // Keep at most four rows by dropping the first finished one
            if (itemList.size() > 4) {
                for (int i = 0; i < itemList.size(); i++) {
                    if ("ok".equals(itemList.get(i).state)) {
                        kept.remove(itemList.get(i));
                        break;
                    }
                }
            }
            itemList.clear();
            itemList.addAll(kept);

            // The list changes above happen on the caller's thread; only the adapter refresh is
            // posted.
            MainThread.get().post(new Runnable() {
                @Override
                public void run() {
                    resultAdapter.refresh();
                }
            });
        }
    }

    /**
     * Unlike refreshItems, it ignores resultState, so moveUpAnim can empty the rows after the
     * result is final.
     */
    private void clearItems() {
        itemList.clear();
        MainThread.get().post(new Runnable() {
            @Override
            public void run() {
                resultAdapter.refresh();
            }
        });
    }

    /**
     * 1 隐藏"已连接wifi"布局
     * 2 隐藏"当前状态"展示
     */
    public void moveUpAnim() {
        // Posted as one task, so the rows clear and the panels hide together. totalScore from
        // updateScore picks the native-ad path (above 70) or the danger panel.
        MainThread.get().post(new Runnable() {
            @Override
            public void run() {
                Logger.log("move up anim");

                clearItems();
                stateLayout.setVisibility(View.GONE);
                progressCenterLayout.setVisibility(View.GONE);
                titleText.setVisibility(View.GONE);
                questionsLayout.setVisibility(View.VISIBLE);
                connectedIcon.setVisibility(View.GONE);
                if (totalScore > 70) {
                    resultCallback.onNativeReady();
                } else {
                    showDangerState();
                }
                Logger.log("score : " + totalScore);
            }
        });
    }

    /**
     * 面板"检测内容"上移
     */
    public void animPanelUp() {
        // The ad area slides up first; then the rows are hidden and animated toward the top of
        // questionsLayout on screen.
        animAdPanelUp();
        wifiRecycler.setVisibility(View.GONE);
        wifiRecycler.setBackgroundColor(resources.getColor(R.color.ws_color_dialog_button_default));
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int[] from = new int[2];
        questionsLayout.getLocationOnScreen(from);
        int[] to = new int[2];
        wifiRecycler.getLocationOnScreen(to);
        // Vertical gap in pixels between the rows' top and the questions layout's top, e.g. 900 -
        // 1200 = -300 moves them 300 px up.
        float distance = from[1] - to[1];
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(wifiRecycler, "translationY", 0f, distance);
        objectAnimator.setDuration(1000);
        // Starts only when rows remain; once moveUpAnim has cleared them, the animator is built
        // but not run.
        if (itemList.size() > 0)
            objectAnimator.start();
    }

    /**
     * 广告布局上移 (即气泡提示布局移动)
     */
    private void animAdPanelUp() {
        Logger.log("startAdPanelUpAnim");
        // Starts half of its current y below its place and slides back to 0 over 1 s, e.g. y 800
        // starts 400 px lower.
        float length = adLayout.getY();
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(adLayout, "translationY", length / 2, 0f);
        objectAnimator.setDuration(1000);
        objectAnimator.start();
    }

    ImageView wifiImage;

    /**
     * Inflates a fresh danger view on each call, replacing dangerView, and sets its image and
     * questionsText on the UI thread. Case 3 only sets the no-questions text and leaves the image
     * unset, 4 sets yellow and 2 sets red; any other value only inflates. The last call before
     * showDangerState decides what is shown.
     */
    private void showDangerIcon(int step) {
        dangerView = LayoutInflater.from(activity).inflate(R.layout.ws_layout_wifix_danger_info, null);
        final ImageView danger = (ImageView) dangerView.findViewById(R.id.wifi_danger_state);
        switch (step) {
            case 3:
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        questionsText.setText(resources.getString(R.string.ws_text_no_questions));
                    }
                });
                break;
            case 4:
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        questionsText.setText(R.string.ws_wifi_scan_state_desc_danger_desc);
                        danger.setImageResource(R.mipmap.ws_wifi_state_yellow);
                    }
                });
                break;
            case 2:
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        questionsText.setText(R.string.ws_wifi_scan_state_desc_danger_desc);
                        danger.setImageResource(R.mipmap.ws_wifi_state_red);
                    }
                });
                break;
        }

    }

    /**
     * Set by setResultCallback; every callback call in this page uses it without a null check.
     */
    WifiConnectPresenter.ConnectCallback resultCallback;

    /**
     * Like onBackPressed, but calls onFinish on the current thread.
     */
    public void callbackFinish() {
        resultCallback.onFinish();
    }

    /**
     * Renders the ad into adLayout, then runs the same panel animation as showDangerState.
     */
    public void onNativeAdReady(Object nativeAd) {
        Logger.log("onNativeAdReady " + nativeAd);
        new NativeAdRenderer(activity, nativeAd, adLayout, 1, true);
        animPanelUp();
    }

    /**
     * Replaces whatever adLayout holds with the last danger view, at full width and wrapped
     * height; if showDangerIcon never ran, the area stays empty before the animation.
     */
    public void showDangerState() {
        Logger.log("dangerState");
        adLayout.removeAllViews();
        RelativeLayout.LayoutParams layoutParams =
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        if (dangerView != null)
            adLayout.addView(dangerView, layoutParams);
        animPanelUp();
    }
}
