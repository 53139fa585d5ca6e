/*
 * Holds the SDK core as a singleton. attachBaseContext stores the Application and starts
 * foreground watching. init then checks the network, SDK parameters and plugin parameters in turn.
 * initRemote runs the server handshake on a single background thread and posts the result to the
 * main thread. There the event and ad plugins are initialized, the key-behavior timer starts, and
 * every registered listener gets onInit; a server failure is reported and retried later. The
 * listener list is shared across threads and always accessed under its own lock.
 */
package cn.veltefen.sdk;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.veltefen.sdk.entity.response.InitResponse;
import cn.veltefen.sdk.entity.response.ResponseWrapper;
import cn.veltefen.sdk.listener.IVeltefenListener;
import cn.veltefen.sdk.plugin.VeltefenAd;
import cn.veltefen.sdk.plugin.VeltefenEvent;
import cn.veltefen.sdk.policy.RetryPolicy;
import cn.veltefen.sdk.utils.ForegroundWatcher;
import cn.veltefen.sdk.utils.Logger;
import cn.veltefen.sdk.utils.NetUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class Veltefen {
  /**
   * Set back to null when plugin initialization fails, so the next getInstance builds a fresh
   * object with no Application and no listeners.
   */
  @SuppressLint("StaticFieldLeak")
  private static Veltefen instance;

  /**
   * Guarded by synchronizing on the list itself. Listeners are called while that lock is held, in
   * registration order.
   */
  private final List<IVeltefenListener> veltefenListeners = new ArrayList<>();
  /**
   * A single thread, so appInit, keyBehaviorEvent and adEvent requests run one at a time in
   * submission order.
   */
  private ExecutorService pool = Executors.newScheduledThreadPool(1);
  private RetryPolicy retryPolicy = new RetryPolicy(10, 60);
  /**
   * Bound to the main looper, so handshake results and retries are always handled on the UI
   * thread.
   */
  private Handler mHandler = new Handler(Looper.getMainLooper());

  private Application application;
  private SDKParams sdkParams;
  private PluginParams pluginParams;

  /**
   * Written on the main thread after a successful handshake and read by init on the caller's
   * thread; volatile makes that write visible.
   */
  private volatile boolean initialized;
  /**
   * Seconds taken from the server response, converted to milliseconds when the timer starts.
   */
  private long keyBehaviorDuration;
  private ForegroundWatcher foregroundWatcher = new ForegroundWatcher();
  private String censusKey;

  private Veltefen() {
  }

  public synchronized static Veltefen getInstance() {
    if (instance == null) {
      instance = new Veltefen();
    }
    return instance;
  }

  /**
   * Must precede init, which passes this Application to the network check and to SDKParams.create.
   */
  public void attachBaseContext(Application application) {
    this.application = application;
    foregroundWatcher.init(application);
  }

  public synchronized void init(final int appId, final String appKey, final String censusKey) {
    // censusKey is overwritten on every call, even one ignored below after initialization has
    // completed.
    this.censusKey = censusKey;
    // initialized becomes true only after a successful handshake, so calls made before then run
    // the checks and start another remote request.
    if (initialized) {
      Logger.w("Veltefen init should be called only once");
      return;
    }

    // 1.检查网络
    if (!NetUtils.isNetworkConnected(application)) {
      ResponseWrapper wr = new ResponseWrapper();
      wr.setCode(ErrorCode.Server.NETWORK_ERROR.code);
      wr.setMsg(ErrorCode.Server.NETWORK_ERROR.msg);
      synchronized (veltefenListeners) {
        for (int i = 0; i < veltefenListeners.size(); i++) {
          IVeltefenListener listener = veltefenListeners.get(i);
          listener.onInit(wr.getCode(), wr.getMsg());
        }
      }
      return;
    }

    // 2.检查并初始化SDK ID等参数
    if (sdkParams == null) {
      sdkParams = SDKParams.create(application, appId, appKey);
      if (sdkParams == null) {
        ResponseWrapper wr = new ResponseWrapper();
        wr.setCode(ErrorCode.Sdk.INIT_UNKNOWN_SDK_PARAMS.code);
        wr.setMsg(ErrorCode.Sdk.INIT_UNKNOWN_SDK_PARAMS.msg);
        synchronized (veltefenListeners) {
          for (int i = 0; i < veltefenListeners.size(); i++) {
            IVeltefenListener listener = veltefenListeners.get(i);
            listener.onInit(wr.getCode(), wr.getMsg());
          }
        }
        return;
      }
      Logger.d(sdkParams.toString());
    } else {
      // SDKParams are built only once; later calls just replace appId and appKey.
      sdkParams.setAppId(appId);
      sdkParams.setAppKey(appKey);
    }

    // 3.检查并初始化各个插件参数
    if (pluginParams == null) {
      pluginParams = PluginParams.create(application);
      if (pluginParams == null) {
        ResponseWrapper wr = new ResponseWrapper();
        wr.setCode(ErrorCode.Sdk.INIT_UNKNOWN_PLUGIN.code);
        wr.setMsg(ErrorCode.Sdk.INIT_UNKNOWN_PLUGIN.msg);
        synchronized (veltefenListeners) {
          for (int i = 0; i < veltefenListeners.size(); i++) {
            IVeltefenListener listener = veltefenListeners.get(i);
            listener.onInit(wr.getCode(), wr.getMsg());
          }
        }
        return;
      }
      Logger.d(pluginParams.toString());
    }

    // 4.远程初始化
    initRemote();
  }

  private void initRemote() {
    pool.execute(new Runnable() {
      @Override
      public void run() {
        // The blocking request runs on the pool thread, and only its result is handed to the main
        // thread.
        final ResponseWrapper<InitResponse> wr = VeltefenApi.appInit(sdkParams.getAppId());
        runOnUIThread(new Runnable() {
          @Override
          public void run() {
            // 避免多次网络初始化，多次初始化各插件
            if (initialized) return;

            if (wr.getCode() == ErrorCode.Server.SUCCESS.code) {
              keyBehaviorDuration = wr.getObject().getKeyBehaviorDuration();
              // 初始化各个插件
              if (!VeltefenEvent.getInstance().init(wr.getObject(), pluginParams.getEvent(), application,censusKey)
                  || !VeltefenAd.getInstance().init(wr.getObject(), pluginParams.getAd(), application,censusKey)) {

                ResponseWrapper wrapper = new ResponseWrapper();
                wrapper.setCode(ErrorCode.Sdk.INIT_UNKNOWN_PLUGIN.code);
                wrapper.setMsg(ErrorCode.Sdk.INIT_UNKNOWN_PLUGIN.msg);
                synchronized (veltefenListeners) {
                  for (int i = 0; i < veltefenListeners.size(); i++) {
                    IVeltefenListener listener = veltefenListeners.get(i);
                    listener.onInit(wrapper.getCode(), wrapper.getMsg());
                  }
                }

                // The dropped instance stops watching and takes no more requests.
                foregroundWatcher.destroy(application);
                pool.shutdown();
                // 插件初始化失败，置空application，可二次调用Tangro.attachBaseContext(this)
                application = null;
                // Listeners registered on this object are lost, so setListener and
                // attachBaseContext must be called again on the new instance. No retry is
                // scheduled on this path.
                instance = null;
                return;
              }

              // keyBehavior定时任务
              startKeyBehaviorTask();

              // 初始化完成回调
              initialized = true;
             synchronized (veltefenListeners) {
                for (int i = 0; i < veltefenListeners.size(); i++) {
                  IVeltefenListener listener = veltefenListeners.get(i);
                  listener.onInit(wr.getCode(), wr.getMsg());
                }
              }
            } else {
             synchronized (veltefenListeners) {
                for (int i = 0; i < veltefenListeners.size(); i++) {
                  IVeltefenListener listener = veltefenListeners.get(i);
                  listener.onInit(wr.getCode(), wr.getMsg());
                }
              }
              // 初始化失败，启动重试任务
              startRetryInitialization();
            }
          }
        });
      }
    });
  }

  private void startRetryInitialization() {
    // The interval is read when the retry is scheduled. For example, an interval of 5 gives a
    // delay of 5000 ms.
    final int interval = retryPolicy.getInterval();
    mHandler.postDelayed(new Runnable() {
      @Override
      public void run() {
        Logger.i("retry initPluginParams remote, after " + interval + " seconds");
        initRemote();
      }
    }, interval * 1000);
  }

  private void startKeyBehaviorTask() {
    // A duration of 30 waits 30000 ms. The callback destroys the watcher first, so the event is
    // sent once, and the request runs on the pool thread.
    foregroundWatcher.watch(keyBehaviorDuration * 1000, new ForegroundWatcher.Callback() {
      @Override
      public void callback() {
        foregroundWatcher.destroy(application);
        pool.execute(new Runnable() {
          @Override
          public void run() {
            VeltefenApi.keyBehaviorEvent(Veltefen.this.getSdkParams().getAppId(), keyBehaviorDuration);
          }
        });
      }
    });
  }

  /**
   * Returns null before attachBaseContext and after a plugin failure clears it.
   */
  public Context getApplication() {
    return application;
  }

  /**
   * Null until init has passed the SDK parameter step.
   */
  public SDKParams getSdkParams() {
    return sdkParams;
  }

  /**
   * Null and already-registered listeners are ignored, and no remove method exists, so listeners
   * stay for the instance's lifetime.
   */
  public void setListener(IVeltefenListener listener) {
    synchronized (veltefenListeners) {
      if (listener != null && !veltefenListeners.contains(listener)) {
        veltefenListeners.add(listener);
      }
    }
  }

  /**
   * The runnable is always queued, even when called on the main thread, so it runs after the
   * current message rather than inline.
   */
  public void runOnUIThread(Runnable runnable) {
    mHandler.post(runnable);
  }

  public void adEvent(final String pangolinSlotId, final String adEventType, final int failErrorCode, final String failErrorMsg) {
    pool.execute(new Runnable() {
      @Override
      public void run() {
        // sdkParams is read when the task runs, so this needs init to have reached the SDK
        // parameter step first.
        VeltefenApi.adEvent(sdkParams.getAppId(), pangolinSlotId, adEventType, failErrorCode, failErrorMsg);
      }
    });
  }

  /**
   * Listeners run on whatever thread calls this, not necessarily the main thread.
   */
  public void onRewardAdLoadStateChanged(String gameSlotId, AdConstants.RewardLoadState state) {
    Logger.i("onRewardAdLoadStateChanged: gameSlotId=" + gameSlotId + ", state=" + state);
    synchronized (veltefenListeners) {
      for (int i = 0; i < veltefenListeners.size(); i++) {
        IVeltefenListener listener = veltefenListeners.get(i);
        listener.onRewardAdLoadStateChanged(gameSlotId, state);
      }
    }
  }

  public void onRewardAdPlayStateChanged(String gameSlotId, AdConstants.RewardPlayState state, boolean rewardVerify, int rewardAmount, String rewardName) {
    Logger.i("onRewardAdPlayStateChanged: gameSlotId=" + gameSlotId + ", state=" + state +
        ",rewardVerify="+rewardVerify+",rewardAmount="+rewardAmount+",rewardName"+rewardName);
    synchronized (veltefenListeners) {
      for (int i = 0; i < veltefenListeners.size(); i++) {
        IVeltefenListener listener = veltefenListeners.get(i);
        listener.onRewardAdPlayStateChanged(gameSlotId, state, rewardVerify, rewardAmount, rewardName);
      }
    }
  }
}
