/*
 * Hosts the Unity player as the activity's content view and connects it to native analytics, ads,
 * billing, offerwalls and device queries. onCreate records launch analytics, builds the
 * UnityPlayer, shows a splash overlay with a ten-second fallback hide, and starts the ad bridge.
 * Each lifecycle callback forwards pause, resume, quit or memory pressure to the player and
 * reports a status string back into the game through UnitySendMessage. The public mmknife_ methods
 * expose device data, analytics, ads, billing and navigation; many that start screens or SDK work
 * post it with runOnUiThread, while getters answer on the calling thread. Shared state lives in
 * static fields such as App.UID, App.INVITE_CODE and directorInitSuccess, and in values saved
 * through AppUtils.
 */
package com.torveria.mmkinfe;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;

import app.callback.ResultCallback;
import app.json.AppGlobals;
import app.model2.StringArrays;
import app.util.AnalyticsEvents;
import app.util.AnalyticsTimer;
import util.AppUtils;
import app.util.PackageUtils;
import app.util.VibrationHelper;

import ads2.UnityAdsBridge;
import offerwall.OfferwallManager;
import crypto.StringCipher;

import com.umeng.analytics.MobclickAgent;
import com.unity3d.player.IUnityPlayerLifecycleEvents;
import com.unity3d.player.MultiWindowSupport;
import com.unity3d.player.UnityPlayer;

import java.util.Locale;
import java.util.Map;

import codec.StringDecoder;

/**
 * Implements IUnityPlayerLifecycleEvents so the player created in onCreate can report unload and
 * quit back to this activity.
 */
public class UnityPlayerActivity extends Activity
        implements IUnityPlayerLifecycleEvents {
  /**
   * Log tag used by most Log calls in this class; the cipher methods and mmknife_reportError pass
   * their own decoded tag instead.
   */
  private String TAG = StringDecoder.decode(new byte[]{},"");
  /**
   * Created in onCreate and used by every lifecycle, input and memory callback below, so those
   * callbacks rely on onCreate having already run.
   */
  protected UnityPlayer mUnityPlayer;

  /**
   * Created in initNetWork; onDestroy unregisters it only when it is non-null.
   */
  public NetworkChangedReceiver networkChangedReceiver;

  /**
   * Created lazily on the first mmknife_sendUID and then kept; the offerwall open methods do
   * nothing while it is still null.
   */
  private OfferwallManager mOfferWall;
  /**
   * Static flag read by the static UnitySendMessage, which drops messages while it is false. This
   * class only ever sets it to true, in onCreate and in mmknife_directorInitSuccess.
   */
  public static boolean directorInitSuccess = false; // 是否有director初始化时间

  // Setup activity layout
  @Override protected void onCreate (Bundle savedInstanceState)
  {
    // Window features must be requested before any content is added, so this comes ahead of
    // setContentView.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    super.onCreate(savedInstanceState);

    // Launch events and timers start before the Unity player is constructed, so any span they
    // measure includes player construction.
    calculateLauncherPage();
    AppGlobals.setCurrentActivity(this);
    // The launching intent is checked for a push payload here; onNewIntent repeats the check for
    // intents delivered later.
    receiverPushMessage(getIntent());
    // Creates the network receiver and installs the global callback that relays result strings
    // into the game.
    initNetWork();

    // Passing this activity as the second argument registers it for IUnityPlayerLifecycleEvents,
    // so onUnityPlayerUnloaded and onUnityPlayerQuitted below receive the player's callbacks.
    mUnityPlayer = new UnityPlayer(this, this);
    setContentView(mUnityPlayer);
    // Gives the player view focus so key events reach it.
    mUnityPlayer.requestFocus();


    // Restores a previously saved user id from AppUtils storage; it stays empty when nothing was
    // stored.
    App.UID = AppUtils.getString(this, StringDecoder.decode(new byte[]{},""), "");
    // The overlay is hidden either by mmknife_hideSplashPage or by this 10000 ms fallback,
    // whichever runs first; both paths call the same hide.
    SplashOverlay.getInstance().show(this, this.mUnityPlayer);
    this.mUnityPlayer.postDelayed(new Runnable() {
      @Override
      public void run() {
        SplashOverlay.getInstance().hide();// hide splash screen after a timeout
      }
    }, 10000);

    statisticsOsArch();

    // Set before the ad bridge starts, so static UnitySendMessage calls made from this point on
    // are delivered rather than dropped.
    directorInitSuccess = true;
    AppUtils.putInt(App.instance, StringDecoder.decode(new byte[]{},""), 0);

    UnityAdsBridge.getInstance().initAds(this, this.mUnityPlayer);
    UnityAdsBridge.getInstance().enableUnity();
  }

  @Override
  protected void onNewIntent(Intent intent) {
    // setIntent makes later getIntent calls return this intent instead of the one that first
    // launched the activity.
    setIntent(intent);
    receiverPushMessage(intent);
  }

  /**
   * Builds one label from the ABI family and the device model and sends it as the value of a
   * single analytics event. A default label is replaced when the device lists at least one 64-bit
   * ABI, and a third label is used if reading the ABI list throws; the model is then appended, so
   * a 64-bit device reports the 64-bit label followed by Build.MODEL.
   */
  private void statisticsOsArch() {
    String osArch = StringDecoder.decode(new byte[]{},"");
    try {
      // SUPPORTED_64_BIT_ABIS exists only from API 21 (Lollipop), hence the version check before
      // reading it.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        if (Build.SUPPORTED_64_BIT_ABIS.length > 0) {
          osArch = StringDecoder.decode(new byte[]{},"");
        }
      }
    } catch (Exception e) {
      osArch = StringDecoder.decode(new byte[]{},"");
    }
    // The model is appended only when it is non-empty; TextUtils.isEmpty also treats null as
    // empty.
    if (!TextUtils.isEmpty(android.os.Build.MODEL)) {
      osArch += "";
      osArch += android.os.Build.MODEL;
    }

    AnalyticsTimer.onEvent(this, StringDecoder.decode(new byte[]{},""), osArch);
  }

  /**
   * Reads one string extra and only logs it; an intent without that extra is ignored.
   */
  private void receiverPushMessage(Intent intent) {
    String content = intent.getStringExtra(StringDecoder.decode(new byte[]{},""));
    if (content != null) {
      Log.d(TAG, StringDecoder.decode(new byte[]{},"") + content);
    }
  }

  private void initNetWork() {
    networkChangedReceiver = new NetworkChangedReceiver(this);
    // Each result string reported through AppGlobals is passed unchanged as the payload to a fixed
    // Unity object and method.
    AppGlobals.setListener(new ResultCallback() {

      @Override
      public void onResult(String content) {
        UnityPlayer.UnitySendMessage(StringDecoder.decode(new byte[]{},""),
                StringDecoder.decode(new byte[]{},""),
                content
        );
      }
    });
  }

  // Quit Unity
  @Override protected void onDestroy ()
  {
    // The destroy status is sent while the player is still running, before quit. All steps share
    // one try, so an exception from any step skips the ones after it, and the catch only prints
    // it.
    try {
      unityOnLifecycle(StringDecoder.decode(new byte[]{},""));

      this.mUnityPlayer.quit();
      super.onDestroy();

      // unregisterReceiver throws IllegalArgumentException for a receiver that is not registered;
      // the surrounding catch absorbs that.
      if (networkChangedReceiver != null) {
        unregisterReceiver(networkChangedReceiver);
      }

      UnityAdsBridge.getInstance().onDestroy(this);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  // Pause Unity
  @Override protected void onPause()
  {
    super.onPause();

    // The pause status goes to the game before the early return, so the game hears every pause
    // even in resizable-window mode, where the player itself keeps running until onStop.
    unityOnLifecycle(StringDecoder.decode(new byte[]{},""));

    // With resizable windows the app can stay visible while paused, for example in split screen,
    // so onStop and onStart pause and resume the player instead.
    if (MultiWindowSupport.getAllowResizableWindow(this))
      return;

    this.mUnityPlayer.pause();

    UnityAdsBridge.getInstance().onPause(this);
  }

  // Resume Unity
  @Override protected void onResume()
  {
    super.onResume();

    // In resizable-window mode onStart has already resumed the player, so this returns before the
    // resume, the status message, the resume analytics, the share check and the ad bridge call.
    if (MultiWindowSupport.getAllowResizableWindow(this))
      return;

    this.mUnityPlayer.resume();

    // Sent after resume so the game is running when it receives the status.
    unityOnLifecycle(StringDecoder.decode(new byte[]{},""));

    calculateOnResume();

    // A ready share is reported once: the flag is sent in text form, "true" inside this branch,
    // and ShareHelper.recycle is then called.
    if (ShareHelper.isShareReady()) {
      UnityPlayer.UnitySendMessage(StringDecoder.decode(new byte[]{},""),
              StringDecoder.decode(new byte[]{},""),
              String.valueOf(ShareHelper.isShareReady()));
      ShareHelper.recycle();
    }

    UnityAdsBridge.getInstance().onResume(this);
  }

  // Resume Unity
  @Override protected void onStart()
  {
    super.onStart();

    // onStart and onStop drive the player only in resizable-window mode and onResume and onPause
    // only outside it, so exactly one pair controls the player.
    if (!MultiWindowSupport.getAllowResizableWindow(this))
      return;

    this.mUnityPlayer.resume();

    unityOnLifecycle(StringDecoder.decode(new byte[]{},""));

    UnityAdsBridge.getInstance().onStart(this);
  }

  // Pause Unity
  @Override protected void onStop()
  {
    super.onStop();

    if (!MultiWindowSupport.getAllowResizableWindow(this))
      return;

    // Here the player is paused before the status message, the reverse of the order used in
    // onPause.
    this.mUnityPlayer.pause();

    unityOnLifecycle(StringDecoder.decode(new byte[]{},""));
  }

  // Low Memory Unity
  @Override public void onLowMemory()
  {
    super.onLowMemory();
    this.mUnityPlayer.lowMemory();
  }

  // Trim Memory Unity
  @Override public void onTrimMemory(int level)
  {
    super.onTrimMemory(level);
    // Only TRIM_MEMORY_RUNNING_CRITICAL is forwarded to the player; milder trim levels get only
    // the default handling.
    if (level == Application.TRIM_MEMORY_RUNNING_CRITICAL)
    {
      this.mUnityPlayer.lowMemory();
    }
  }

  // Pass configuration changes to Unity.
  @Override public void onConfigurationChanged(android.content.res.Configuration newConfig)
  {
    super.onConfigurationChanged(newConfig);
    this.mUnityPlayer.configurationChanged(newConfig);
  }

  // Notify Unity of the focus change.
  @Override public void onWindowFocusChanged(boolean hasFocus)
  {
    super.onWindowFocusChanged(hasFocus);
    this.mUnityPlayer.windowFocusChanged(hasFocus);
  }

  // Force injection of ACTION_MULTIPLE key events into Unity.
  @Override public boolean dispatchKeyEvent(KeyEvent event)
  {
    // ACTION_MULTIPLE events, such as repeated keys or a string of characters, go straight to the
    // player; all other key events take the normal path, which ends in onKeyDown or onKeyUp below.
    if (event.getAction() == KeyEvent.ACTION_MULTIPLE)
      return this.mUnityPlayer.injectEvent(event);
    return super.dispatchKeyEvent(event);
  }

  // Pass any events not handled by (unfocused) views straight to UnityPlayer
  @Override public boolean onKeyUp(int keyCode, KeyEvent event) { return this.mUnityPlayer.injectEvent(event); }
  /**
   * Every key and motion event reaching these handlers goes to the player, and its boolean result
   * is returned as the consumed flag.
   */
  @Override public boolean onKeyDown(int keyCode, KeyEvent event) { return this.mUnityPlayer.injectEvent(event); }
  @Override public boolean onTouchEvent(MotionEvent event) { return this.mUnityPlayer.injectEvent(event); }
  @Override public boolean onGenericMotionEvent(MotionEvent event) { return this.mUnityPlayer.injectEvent(event); }

  /**
   * On every creation this sends a launch event and starts a timer, plus a second event and timer
   * pair when DeviceUtils reports a first launch, so first-run launches are counted separately.
   */
  public void calculateLauncherPage() {
    AnalyticsTimer.onEvent(this, StringDecoder.decode(new byte[]{},""));
    AnalyticsTimer.startTimer(this, StringDecoder.decode(new byte[]{},""));

    if (DeviceUtils.isFirstLaunch()) {
      AnalyticsTimer.onEvent(this, StringDecoder.decode(new byte[]{},""));

      AnalyticsTimer.startTimer(this, StringDecoder.decode(new byte[]{},""));
    }
  }

  /**
   * Runs from onResume only when the player is resumed there; it sends the SDK-version event every
   * time and the app-version event only on first launch.
   */
  public void calculateOnResume() {
    AnalyticsTimer.onEvent(this, AnalyticsEvents.sdkVersionKey);

    if (DeviceUtils.isFirstLaunch()) {
      AnalyticsTimer.onEvent(this, AnalyticsEvents.appVersionKey);
    }
  }

  /**
   * Single route for lifecycle status strings to a fixed Unity object and method; unlike the
   * static UnitySendMessage, it does not check directorInitSuccess.
   */
  public void unityOnLifecycle(String status) {
    UnityPlayer.UnitySendMessage(StringDecoder.decode(new byte[]{},""),
            StringDecoder.decode(new byte[]{},""),
            status);
  }

  private void initAccountCheck(){
    Log.v(TAG, StringDecoder.decode(new byte[]{},""));
  }

  private void initFBEvent() {
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // The ad bridge sees the activity result before the framework's default handling.
    UnityAdsBridge.getInstance().onActivityResult(this,
            requestCode, resultCode, data);
    super.onActivityResult(requestCode, resultCode, data);
  }

  public boolean mmknife_isNetworkAvailable() {
    return PackageUtils.isNetworkAvailable(this);
  }

  public int mmknife_ver_code() {
    return DeviceUtils.getDefaultValue();
  }

  /**
   * Starts from a base string and appends a suffix when the ad bridge reports a billing test
   * package name, so callers can tell those builds apart by the returned value.
   */
  public String mmknife_pg() {
    String pg = StringDecoder.decode(new byte[]{},"");
    if (UnityAdsBridge.getInstance().isBillingTestPackName(this)) {
      pg += StringDecoder.decode(new byte[]{},"");
    }
    return pg;
  }

  public boolean mmknife_debug() {
    return DeviceUtils.isDebugOnly();
  }

  public String mmknife_lang() {
    return DeviceUtils.getLocale();
  }

  public String mmknife_ver() {
    Log.e(TAG, DeviceUtils.getPlaceholder());
    return DeviceUtils.getPlaceholder();
  }

  public String mmknife_dev_fac() {
    return DeviceUtils.getManufacturer();
  }

  public String mmknife_channel() {
    return DeviceUtils.getEmptyValue();
  }

  public int mmknife_sdk_int() {
    return DeviceUtils.getSdkVersion();
  }

  public String mmknife_dev_model() {
    return DeviceUtils.getModel();
  }

  public String mmknife_network() {
    return DeviceUtils.getNetworkName();
  }

  public boolean mmknife_isRoot() {
    return DeviceUtils.isRoot();
  }

  public String mmknife_os_ver() {
    return DeviceUtils.getEmptyText();
  }

  public boolean mmknife_isProxy() {
    return DeviceUtils.isProxy();
  }

  public boolean mmknife_isVPN() {
    return DeviceUtils.isEmulator();
  }

  public String mmknife_umid() {
    return DeviceUtils.getUtdid();
  }

  public String mmknife_aid() {
    return DeviceUtils.getDeviceIdentifier();
  }

  /**
   * An empty string is returned unless DeviceUtils.isBlocked is true.
   */
  public String mmknife_hash() {
    if (DeviceUtils.isBlocked())
      return DeviceUtils.getSignatureHash();
    else
      return "";
  }

  public String mmknife_getCountry() {
    return Locale.getDefault().getCountry();
  }

  public String mmknife_imsi() {
    return "";
  }

  public boolean mmknife_firebaseIsLogin() {
    return UnityAdsBridge.getInstance().isLoggedIn();
  }

  public void mmknife_facebookLogin() {
    UnityAdsBridge.getInstance().login(null);
  }

  public void mmknife_googleLogin() {
  }

  public void mmknife_firebaseSignOut() {

  }

  /**
   * Sets the same static flag that onCreate sets; the static UnitySendMessage checks it before
   * delivering anything.
   */
  public void mmknife_directorInitSuccess() {
    directorInitSuccess = true;
  }

  /**
   * fetchProfile is started first; the returned value is then a stored string when isBlocked holds
   * and a fixed decoded string otherwise.
   */
  public String mmknife_getFirebaseToken() {
    UnityAdsBridge.getInstance().fetchProfile();

    if (DeviceUtils.isBlocked())
      return AppUtils.getString(this, StringDecoder.decode(new byte[]{},""), "");
    else
      return StringDecoder.decode(new byte[]{},"");
  }

  public String mmknife_getAdWords() {
    return AppUtils.getString(this, StringDecoder.decode(new byte[]{},""), "");
  }

  /**
   * Stores an empty string under the key rather than removing the entry.
   */
  public void mmknife_clearAdWords() {
    AppUtils.putString(this, StringDecoder.decode(new byte[]{},""), "");
  }

  public void mmknife_feedback(final String invite_code) {
    // Runs on the UI thread; the invite code in the mail comes from App.INVITE_CODE, which
    // mmknife_onProfileSignIn sets.
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        DeviceUtils.sendFeedbackEmail(
                UnityPlayerActivity.this,
                ConfigValues.contentKey,
                R.string.feedback_subject,
                getString(R.string.feedback_text),
                App.INVITE_CODE,
                ""
        );
      }
    });
  }

  public void mmknife_copy(String label, String name) {
    DeviceUtils.showMessage(label, name);
  }

  public void mmknife_share(String text) {
    DeviceUtils.checkAndPrompt(text);
  }

  public void mmknife_toast(String text) {
    DeviceUtils.showToast(text);
  }

  public void mmknife_accountKitTokenCheck(String token) {
  }

  public void mmknife_clickInAppBtn(String name) {
  }

  public void mmknife_clickSubscribeBtn(String name) {
  }

  public void mmknife_onProfileSignIn(String inviteCode) {
    // Kept in a static field so later feedback mail can include it.
    App.INVITE_CODE = inviteCode;
  }

  public void mmknife_onEvent(String event) {
    AnalyticsTimer.onEvent(this, event);
  }

  public void mmknife_onEventParam(String event, String value) {
    AnalyticsTimer.onEvent(this, event, value);
  }

  public void mmknife_onEvent(String event, Map<String, String> map) {
    AnalyticsTimer.onEvent(this, event, map);
  }

  public void mmknife_onEventValue(String event, int value) {
    // Sends a numeric event value with no attribute map, passed as null.
    AnalyticsTimer.onEventValue(this, event, null, value);
  }

  /**
   * Opens the store page for this app's own package, found through getPackageName.
   */
  public void mmknife_openAppInGooglePlay() {
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        DeviceUtils.openUrlOrApp(getPackageName());
      }
    });
  }

  public void mmknife_updateApp(final String packageName) {
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        DeviceUtils.openAppOrFallback(packageName);
      }
    });
  }

  // 评分
  public void mmknife_rateStar() {
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        DeviceUtils.openUrlOrApp(getPackageName());
      }
    });
  }

  public void mmknife_setAdConfig(String configString) {
    Log.d(TAG, StringDecoder.decode(new byte[]{},"") + configString);
  }

  public void mmknife_setAdLimitConfig(String configString) {
    Log.d(TAG, StringDecoder.decode(new byte[]{},"") + configString);
  }

  public void mmknife_setIntstitlAdInterval(int second) {
    Log.d(TAG, StringDecoder.decode(new byte[]{},"") + second);
  }

  public void mmknife_preLoadInterstitialAd(final String adId) {
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
      }
    });
  }

  public boolean mmknife_isPreLoadIntersititialAd(String adId) {
    Log.d(TAG, StringDecoder.decode(new byte[]{},"") + adId);
    return UnityAdsBridge.getInstance().hasInterstitialAd(adId);
  }

  public void mmknife_showInterstitialAd(final String adId) {
    Log.d(TAG, StringDecoder.decode(new byte[]{},"") + adId);
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        UnityAdsBridge.getInstance().showInterstitialAd(adId);
      }
    });
  }

  public void mmknife_preLoadVideoAd(final String adId) {
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        UnityAdsBridge.getInstance().hasRewardedVideo(adId);
      }
    });
  }

  public boolean mmknife_isPreLoadVideoAdSuccess(String adId) {
    return UnityAdsBridge.getInstance().hasRewardedVideo(adId);
  }

  public void mmknife_logRewardedAdBtnExposure(String adId) {
    Log.d(TAG, StringDecoder.decode(new byte[]{},"") + adId);
    UnityAdsBridge.getInstance().logRewardedAdBtnExposure(adId);
  }

  /**
   * Returns the bridge's answer on the caller's thread, unlike mmknife_showVideoAd, which posts to
   * the UI thread and returns nothing.
   */
  public boolean mmknife_touchAndShowRewardedAd(String adId) {
    Log.d(TAG, StringDecoder.decode(new byte[]{},"") + adId);
    return UnityAdsBridge.getInstance().touchAndShowRewardedAd(adId);
  }

  public void mmknife_showVideoAd(final String adId) {
    Log.d(TAG, StringDecoder.decode(new byte[]{},"") + adId);
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        UnityAdsBridge.getInstance().showRewardedVideo(adId);
      }
    });
  }

  /**
   * Logs the id at once, then on the UI thread stores it in App.UID, tells the ad bridge, saves it
   * through AppUtils and builds the offerwall on the first call only. Until a uid has been sent
   * this way, the offerwall open methods find no manager and do nothing.
   */
  public void mmknife_sendUID(String uid) {
    Log.d(TAG, StringDecoder.decode(new byte[]{},"") + uid);

    final UnityPlayerActivity that = this;

    runOnUiThread(() -> {

      App.UID = uid;

      UnityAdsBridge.getInstance().onLoginSuccess(uid);
      AppUtils.putString(that, StringDecoder.decode(new byte[]{},""), uid);

      // A later uid reuses the existing manager, so init runs once per activity instance even if
      // the uid changes.
      if (that.mOfferWall == null) {
        that.mOfferWall = new OfferwallManager(that);
        that.mOfferWall.init();
      }
    } );
  }

  public void mmknife_openFyber() {
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        if (null != mOfferWall) {
          Log.d(TAG, StringDecoder.decode(new byte[]{},""));
          mOfferWall.release();
        }
      }
    });
  }

  public void mmknife_openIronsource() {
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        if (null != mOfferWall) {
          Log.d(TAG, StringDecoder.decode(new byte[]{},""));
          mOfferWall.showIronSourceOfferwall();
        }
      }
    });
  }

  public void mmknife_openTayjor() {
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        if (null != mOfferWall) {
          Log.d(TAG, StringDecoder.decode(new byte[]{},""));
          mOfferWall.showTapjoyOfferwall();
        }
      }
    });
  }

  public void mmknife_showBannerAdView() {
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        UnityAdsBridge.getInstance().showBannerAd();
      }
    });
  }

  public void mmknife_hideBannerAdView() {
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        UnityAdsBridge.getInstance().hideBannerAd();
      }
    });
  }

  /**
   * Stops one of the analytics timers and hides the splash early; the ten-second fallback posted
   * in onCreate will still call hide later.
   */
  public void mmknife_hideSplashPage() {
    final Context that = this;

    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        AnalyticsTimer.stopTimer(that, StringDecoder.decode(new byte[]{},""));
        SplashOverlay.getInstance().hide();
      }
    });
  }

  public void mmknife_failLevel(String level) {
    
  }

  public void mmknife_finishLevel(String level) {
    
  }

  public void mmknife_firetLevel(String level) {
    
  }

  public void mmknife_setPlayerLevel(int level) {
    
  }

  public void mmknife_queryPurchaseHistory() {
    runOnUiThread(() -> {
      UnityAdsBridge.getInstance().queryPurchaseHistory();
    });
  }

  public void mmknife_openAppInGooglePlayByPg(final String packageName) {
    runOnUiThread(() -> {
      DeviceUtils.openUrlOrApp(packageName);
    });
  }

  public void mmknife_openWebPage(final String url) {
    runOnUiThread(() -> {
      DeviceUtils.openUrl(url);
    });
  }

  public boolean mmknife_checkAppInstalled(String packageName) {
    return DeviceUtils.isPackageInstalled(packageName);
  }

  public void mmknife_logAd(String adNetwork, String adType, String placement, String adValue, String imrCpm, double revenue) {
  }

  public void mmknife_onFBEvent(String event) {
  }

  public void mmknife_onFBEvent(String event, String value) {
  }

  public void mmknife_onFBEvent(String event, double value) {
  }

  public void mmknife_onFBEvent(String event, double value, String currencyCode) {
  }

  public void mmknife_openApp(final String url) {
    runOnUiThread(() -> {
      DeviceUtils.showNotice(url);
    });
  }

  public void mmknife_vibrate(long millis, final int amplitude) {

    // Each call starts a new thread for the vibration instead of using the UI thread; millis and
    // amplitude are captured by the inner class as effectively final.
    new Thread(new Runnable() {
      @Override
      public void run() {
        VibrationHelper.vibrate(UnityPlayerActivity.this, millis, amplitude);
      }
    }).start();
  }

  public void mmknife_virateCancel() {
    runOnUiThread(() -> {
      VibrationHelper.cancelVibrate(this);
    });
  }

  /**
   * Works only on API 23 (M) or later; below that, or when the cipher throws, it returns an empty
   * string. With a non-empty signature s the encrypted text is plainText, then a decoded
   * separator, then s; mmknife_decryptedString removes that tail again. key appears only in the
   * log and error report, not in the cipher call.
   */
  public String mmknife_encryptedString(String key, String plainText, String signature) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      try {
        StringCipher stringCipher = StringCipher.getInstance(App.instance);
        final String rawString = !TextUtils.isEmpty(signature) ?
                plainText + StringDecoder.decode(new byte[]{},"") + signature : plainText;
        return stringCipher.encrypt(rawString, null);
      } catch (Exception e) {
        Log.e(StringDecoder.decode(new byte[]{},""), StringDecoder.decode(new byte[]{},"") + key);

        // Failures also go to MobclickAgent with the key and the exception text.
        MobclickAgent.reportError(App.instance, StringDecoder.decode(new byte[]{},"") + key + StringDecoder.decode(new byte[]{},"") + e.toString());

        e.printStackTrace();
      }
    }

    return "";
  }

  /**
   * Empty input returns empty before any cipher work, and below API 23 or on any exception the
   * result is also empty. With a signature, the decrypted text must end with the separator plus
   * the signature; otherwise the result is empty, so a value saved with another signature reads as
   * empty. Without a signature the decrypted text is returned as is.
   */
  public String mmknife_decryptedString(String key, String encryptedKey, String signature) {
    if (TextUtils.isEmpty(encryptedKey)) {
      return "";
    }

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      try {
        StringCipher stringCipher = StringCipher.getInstance(App.instance);
        String rawText = stringCipher.decrypt(encryptedKey, null);

        if (!TextUtils.isEmpty(signature) && !TextUtils.isEmpty(rawText)) {
          String signatureString = StringDecoder.decode(new byte[]{},"") + signature;

          if (rawText.endsWith(signatureString)) {
            // lastIndexOf finds the same tail that endsWith matched, so for decrypted text p
            // followed by tail T the result is exactly p, even when p itself contains T earlier.
            return rawText.substring(0, rawText.lastIndexOf(signatureString));
          }
          else {
            return "";
          }
        }

        return rawText;
      } catch (Exception e) {
        Log.e(StringDecoder.decode(new byte[]{},""), StringDecoder.decode(new byte[]{},"") + key);

        MobclickAgent.reportError(App.instance, StringDecoder.decode(new byte[]{},"") + key + StringDecoder.decode(new byte[]{},"") + e.toString());

        e.printStackTrace();
      }
    }

    return "";
  }

  public String mmknife_idfa() {
    return AppUtils.getString(this, StringDecoder.decode(new byte[]{},""), "");
  }

  public String mmknife_ids() {
    return DeviceUtils.getDeviceInfoJson();
  }

  public String mmknife_cfc() {
    return DeviceUtils.getDeviceSuffix();
  }

  public void mmknife_setTrackEventTokenMap(String map) {
    DeviceUtils.applyConfigMap(map);
  }

  public void mmknife_trackEventByEventKey(String eventKey) {
    UnityAdsBridge.getInstance().trackEventByKey(eventKey);
  }

  /**
   * Deduplicates by hashing the version code followed by the message; for example, version 12 and
   * error "x" hash the string "12x". The report is sent only when that hash differs from the one
   * stored last, so a repeated error is sent once and a new version code sends it again. Only the
   * latest hash is stored, so two errors that alternate are each reported every time.
   */
  public void mmknife_reportError(String error) {
    Log.v(StringDecoder.decode(new byte[]{},""), error);

    Context that = App.instance;
    StringBuilder builder = new StringBuilder(String.valueOf(mmknife_ver_code()));
    builder.append(error);
    int errorCode = builder.toString().hashCode();

    // only report an error once until its hash changes
    int retryCount = AppUtils.getInt(that, StringDecoder.decode(new byte[]{},""), 0);
    if (errorCode != retryCount) {
      MobclickAgent.reportError(that, error);
      AppUtils.putInt(that, StringDecoder.decode(new byte[]{},""), errorCode);
    }
  }

  /**
   * Maps DeviceUtils checks to a code: isBlocked with isWhitelisted gives 3, isBlocked alone gives
   * 0, otherwise isTestEnvironment gives 1 and anything else gives 2. isBlocked is checked first,
   * so the test check is skipped whenever it holds.
   */
  public int mmknife_buildType() {
    if (DeviceUtils.isBlocked()) {
      if (DeviceUtils.isWhitelisted()) {
        return 3;
      }
      else {
        return 0;
      }
    }
    else if (DeviceUtils.isTestEnvironment()) {
      return 1;
    }
    else {
      return 2;
    }
  }

  public String mmknife_getAppName() {
    try {
      String packageName = getPackageName();

      PackageManager packageManager = getPackageManager();
      PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
      // labelRes is 0 when the label is a literal string rather than a resource; getString then
      // throws Resources.NotFoundException and the catch returns an empty string.
      int labelResId = packageInfo.applicationInfo.labelRes;
      return getResources().getString(labelResId);
    }
    catch (Exception e) {
      e.printStackTrace();
      return "";
    }
  }

  public void mmknife_queryBillingProductDetails(String jsonObject) {
    runOnUiThread(() -> {
      // Gson parses the JSON on the UI thread into StringArrays, whose tags and categories arrays
      // go to the bridge; malformed JSON throws JsonSyntaxException inside this posted runnable.
      StringArrays productIds = App.getGson().fromJson(jsonObject, StringArrays.class);
      UnityAdsBridge.getInstance().queryProductDetails(productIds.tags, productIds.categories);
    });
  }

  public void mmknife_queryBillingPurchaseHistory() {
    // Makes the same bridge call as mmknife_queryPurchaseHistory.
    runOnUiThread(() -> {
      UnityAdsBridge.getInstance().queryPurchaseHistory();
    });
  }

  public boolean mmknife_isBillingInitSuccess() {
    return UnityAdsBridge.getInstance().isBillingInitSuccess();
  }

  public void mmknife_launchBillingFlow(String offerToken) {
    runOnUiThread(() -> {
      UnityAdsBridge.getInstance().launchBillingFlow(offerToken);
    });
  }

  public void mmknife_launchBillingFlowCustom(String productId, String offerId, String offerToken) {
    runOnUiThread(() -> {
      UnityAdsBridge.getInstance().launchBillingFlow(productId, offerId, offerToken);
    });
  }

  public String mmknife_getBillingProductPrice(String productId) {
    return UnityAdsBridge.getInstance().getProductPrice(productId);
  }

  public String mmknife_getBillingProductOriginalPrice(String productId) {
    return UnityAdsBridge.getInstance().getProductOriginalPrice(productId);
  }

  public double mmknife_getBillingPriceAmount(String productId) {
    return UnityAdsBridge.getInstance().getBillingPriceAmount(productId);
  }

  public String mmknife_getBillingPriceCurrencyCode(String productId) {
    return UnityAdsBridge.getInstance().getBillingPriceCurrencyCode(productId);
  }

  public void mmknife_logUserEvent(String eventName, int second) {
    UnityAdsBridge.getInstance().logUserEvent(eventName, second);
  }

  public void mmknife_logUserStatus(String status, String stage) {
    UnityAdsBridge.getInstance().logUserStatus(status, stage);
  }

  public void mmknife_onLoginSuccess(String userId, String user) {
    UnityAdsBridge.getInstance().onLoginSuccess(userId, user);
  }

  public void mmknife_onLoginSuccess(long userId, String user, String status) {
    UnityAdsBridge.getInstance().onLoginSuccess(userId, user, status);
  }

  public void mmknife_logNormal(String at, String user) {
    UnityAdsBridge.getInstance().logNormal(at, user);
  }

  public void mmknife_logNormalForJson(String at, String user) {
    UnityAdsBridge.getInstance().logNormalForJson(at, user);
  }

  public void mmknife_adFlyShowIconAd(final String placementId, final int width, final int height, final int x, final int y, final boolean enabled) {
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        // Placement, size, position and the enabled flag are passed through unchanged on the UI
        // thread.
        UnityAdsBridge.getInstance().adFlyShowIconAd(placementId, width, height, x, y, enabled);
      }
    });
  }

  public void mmknife_adFlyHideIconAd(final String placementId) {
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        UnityAdsBridge.getInstance().adFlyHideIconAd(placementId);
      }
    });
  }

  public void mmknife_okSpinLoadIconAd(final String placementId) {
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        UnityAdsBridge.getInstance().okSpinLoadIconAd(placementId);
      }
    });
  }

  public boolean mmknife_okSpinIsIconReady(final String placementId) {
    return UnityAdsBridge.getInstance().okSpinIsIconReady(placementId);
  }

  public void mmknife_okSpinShowIconAd(final String placementId, final int width, final int height, final int x, final int y) {
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        UnityAdsBridge.getInstance().okSpinShowIconAd(placementId, width, height, x, y);
      }
    });
  }

  public void mmknife_okSpinHideIconAd(final String placementId) {
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        UnityAdsBridge.getInstance().okSpinHideIconAd(placementId);
      }
    });
  }

  public boolean mmknife_okSpinIsInteractiveReady(final String placementId) {
    return UnityAdsBridge.getInstance().okSpinIsInteractiveReady(placementId);
  }

  public void mmknife_okSpinOpenInteractive(final String placementId) {
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        UnityAdsBridge.getInstance().okSpinOpenInteractive(placementId);
      }
    });
  }

  public void mmknife_setAdsNewConfig(final String jsonValue) {
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        UnityAdsBridge.getInstance().setAdsNewConfig(jsonValue);
      }
    });
  }

  public void mmknife_setAdsIconConfig(String jsonValue) {
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        UnityAdsBridge.getInstance().setAdsIconConfig(jsonValue);
      }
    });
  }

  public void mmknife_flatAdsShowIconAd(final String placementId, final int width, final int height, final int x, final int y) {
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        UnityAdsBridge.getInstance().flatAdsShowIconAd(placementId, width, height, x, y);
      }
    });
  }

  public void mmknife_flatAdsHideIconAd(String placementId) {
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        UnityAdsBridge.getInstance().flatAdsHideIconAd(placementId);
      }
    });
  }

  public void mmknife_openMarket(final String name, final String extras) {
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        DeviceUtils.openUrlOrAppWithParam(name, extras);
      }
    });
  }

  public void mmknife_setNetOptConfig(String jsonValue) {}

  public void mmknife_setNetOptConfig(final String configVersion, final String jsonValue) {
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        UnityAdsBridge.getInstance().setNetOptConfig(configVersion, jsonValue);
      }
    });
 }

  /**
   * Static route for native code to message the game without holding the activity; it drops
   * messages silently until directorInitSuccess is true. iosMethod is passed as the method name on
   * a fixed target object.
   */
  public static void UnitySendMessage(String iosMethod, String params) {
    if (UnityPlayerActivity.directorInitSuccess) {
      UnityPlayer.UnitySendMessage(StringDecoder.decode(new byte[]{},""), iosMethod, params);
    }
  }

  // Notify on the unloading of UnityPlayer
  // Implement IUnityPlayerLifecycleEvents

  @Override public void onUnityPlayerUnloaded()
  {
    // When Unity unloads, the task is moved to the background instead of the activity finishing,
    // so the activity stays alive and can be brought back.
    moveTaskToBack(true);
  }

  @Override public void onUnityPlayerQuitted()
  {
  }
}
