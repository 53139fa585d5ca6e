/*
 * Bridges a Unity game to the Veltefen SDK through one shared instance. AttachBase hands over the
 * Application, InitSdk stores the Activity and starts SDK init, and the Unity side calls
 * ShowRewardAd, SendEvent and FetchABConfig. SDK callbacks arrive through the listener field,
 * which Init registers. Each ad state is forwarded to the Unity object "SDKObject" as a message
 * named after that state, with the slot id as its argument. The isInit and sdkInited flags ensure
 * credentials reach the SDK at most once.
 */
package cn.veltefen.crash;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.util.Log;
import android.widget.Toast;

import cn.veltefen.sdk.AdConstants;
import cn.veltefen.sdk.ErrorCode;
import cn.veltefen.sdk.Veltefen;
import cn.veltefen.sdk.listener.IVeltefenListener;
import cn.veltefen.sdk.plugin.VeltefenAd;
import cn.veltefen.sdk.plugin.VeltefenEvent;

import com.unity3d.player.UnityPlayer;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;


public class VeltefenPlug {

  /**
   * Created on the first GetInstance call and never replaced, so every caller shares the flags and
   * context below.
   */
  private static VeltefenPlug instance;

  /**
   * Activity used for showing ads and toasts, assigned only by InitSdk. While it is null,
   * ShowRewardAd does nothing and the toast-showing callbacks skip their toast.
   */
  public Activity context;

  /**
   * Set by the first Init call before the SDK is invoked, so later calls are dropped even if that
   * first initialization fails.
   */
  boolean isInit = false;

  /**
   * Static flag set once InitSdk has begun initialization; while it is set, CheckPermissions only
   * notifies Unity.
   */
  public static boolean sdkInited = false;

  /**
   * Keeps a second permission dialog from opening while one is shown; the dialog's button clears
   * it through ResetShowPerMissionTip.
   */
  private boolean isShowPerMissionTip = false;

  public static VeltefenPlug GetInstance() {
    if (instance == null) {
      instance = new VeltefenPlug();
    }
    return instance;
  }

  /**
   * Must run before Init, because the SDK's init checks the network through the Application stored
   * here; App calls it from attachBaseContext. A null argument is ignored.
   */
  public void AttachBase(final Application context) {
    if (context != null) {
      GetInstance().showToast("注册SDK上下文 AttachBase");
      Veltefen.getInstance().attachBaseContext(context);
    }
  }

  public void Init(final int appId, final String appKey, final String censusKey) {
    if (!isInit) {
      GetInstance().showToast("获取权限后初始化SDK Init" + appId + " " + appKey);
      isInit = true;
      // The listener is registered before init because the SDK reports network and parameter
      // failures to its listeners synchronously inside init, and those reports would otherwise be
      // missed.
      Veltefen.getInstance().setListener(listener);
      Veltefen.getInstance().init(appId, appKey, censusKey);
    }
  }

  //展示广告
  public void ShowRewardAd(String slotId) {
    // Does nothing until InitSdk has stored an Activity, since the ad is shown from that Activity.
    if (context != null) {
      GetInstance().showToast("展示视频 ShowRewardAd " + slotId);
      VeltefenAd.getInstance().showAd(slotId, context);
    }
  }

  // 事件
  public void SendEvent(String eventName, String paramsStr) {
    // Null or empty parameters send nothing at all, not even an event without parameters.
    if (paramsStr != null && !paramsStr.isEmpty()) {
      try {
        JSONObject jsonObject = new JSONObject(paramsStr);
        Iterator it = jsonObject.keys();
        String[] nums = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9"};
        while (it.hasNext()) {
          String key = String.valueOf(it.next());
          String result =jsonObject.getString(key);
          // Values that look numeric are sent as ints: "12" and "-5" contain a digit and parse, so
          // they become numbers. "v2", "3.5" and "99999999999" contain digits but fail parseInt,
          // so they stay strings. The parse is repeated once per matching digit, with the same
          // outcome each time.
          for (int i = 0; i < nums.length; i++) {
            if (result.contains(nums[i])) {
              try {
                int intValue = Integer.parseInt(result);
                jsonObject.put(key, intValue);
              } catch (NumberFormatException e) {
                // 说明不是数字，可以按具体业务处理
              }
            }
          }
        }
        VeltefenEvent.getInstance().sendEvent(eventName, jsonObject);
        GetInstance().showToast("传送打点事件 " + paramsStr);
      } catch (JSONException e) {
        Log.d("Error", e.toString());
      }
    }
  }

  // 获取测试AB配置
  public void FetchABConfig() {
    JSONObject abConfig = VeltefenEvent.getInstance().getAbconfig();
    String abConfigText = abConfig.toString();
    // An empty config reaches Unity as "non" rather than "{}", so the game receives a fixed marker
    // when no AB config exists.
    if (abConfigText.equals("{}")) {
      abConfigText = "non";
    }
    UnityPlayer.UnitySendMessage("SDKObject", "ABConfigFetched", abConfigText);
  }

  //检查权限
  public void CheckPermissions() {
    // If initialization has already begun, or no Activity is stored, this only notifies Unity
    // through UnityInit.
    if (!sdkInited && context != null) {
      sdkInited = true;
      //获取权限成功 SDK初始化
      GetInstance().showToast("初始化SDK InitSdk CheckPermissions");
      VeltefenPlug.GetInstance().Init(10169, "YOUR_APP_KEY", "YOUR_CENSUS_KEY"); //SDK初始化
    } else {
      GetInstance().UnityInit();
    }
  }

  //提示
  private void ShowPermissionTip() {
    if (!isShowPerMissionTip) {
      this.isShowPerMissionTip = true;

      AlertDialog.Builder builder = new AlertDialog.Builder(context);
      builder.setTitle("帮助");
      String noPermissionStr = "当前缺少 [视频] 权限.";
      builder.setMessage(noPermissionStr + "\n请点击\"设置\"-\"应用权限\"-打开所需的权限");
      builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
          VeltefenPlug.GetInstance().ResetShowPerMissionTip();
        }
      });
      builder.setCancelable(false);
      builder.show();
    }
  }

  public void ResetShowPerMissionTip() {
    if (isShowPerMissionTip) {
      isShowPerMissionTip = false;
    }
  }

  /**
   * Only the first call takes effect. A later call with a different Activity neither stores it nor
   * starts init again.
   */
  public void InitSdk(Activity activity) {
    if (!sdkInited) {
      sdkInited = true;
      context = activity;
      //获取权限成功 SDK初始化
      GetInstance().showToast("初始化SDK InitSdk");
      VeltefenPlug.GetInstance().Init(10169, "YOUR_APP_KEY", "YOUR_CENSUS_KEY"); //SDK初始化
    }
  }

  // 广告代码
  private IVeltefenListener listener = new IVeltefenListener() {

    // Code 0 is treated as success, and only then is the ad plugin asked for permissions. Other
    // codes go only to showToast and are not passed to Unity.
    @Override
    public void onInit(int code, String msg) {
      GetInstance().showToast("初始化回调结果 code: " + code + " " + msg);
      if (code == ErrorCode.Server.SUCCESS.code) {
        VeltefenAd.getInstance().requestPermissionIfNecessary();
      }
    }

    @Override
    public void onRewardAdLoadStateChanged(String gameSlotId, AdConstants.RewardLoadState state) {
      // States without a case are ignored. Each handled state goes to a private method that
      // messages Unity.
      switch (state) {
        case LOADING:
          VeltefenPlug.GetInstance().LoadStateLoading(gameSlotId);
          break;
        case LOAD_FAILED:
          VeltefenPlug.GetInstance().LoadStateFailed(gameSlotId);
          break;
        case CACHED:
          VeltefenPlug.GetInstance().LoadStateCached(gameSlotId);
          break;
        case PLAYING:
          VeltefenPlug.GetInstance().LoadStatePlaying(gameSlotId);
          break;
      }
    }

    @Override
    public void onRewardAdPlayStateChanged(String gameSlotId, AdConstants.RewardPlayState state,
                                           boolean rewardVerify, int rewardAmount,
                                           String rewardName) {
      // Only these five play states are forwarded. The reward fields reach the handlers, but Unity
      // receives just the slot id.
      switch (state) {
        case PLAY_END:
          VeltefenPlug.GetInstance().PlayStateEnd(gameSlotId, rewardVerify, rewardAmount, rewardName);
          break;
        case PLAY_CLOSE:
          VeltefenPlug.GetInstance().PlayStateClose(gameSlotId, rewardVerify, rewardAmount, rewardName);
          break;
        case PLAY_FAILED:
          VeltefenPlug.GetInstance().PlayStateFailed(gameSlotId, rewardVerify, rewardAmount, rewardName);
          break;
        case PLAY_SUCCESS:
          VeltefenPlug.GetInstance().PlayStateSuccess(gameSlotId, rewardVerify, rewardAmount, rewardName);
          break;
        case PLAY_REWARD_VERIFY:
          VeltefenPlug.GetInstance().PlayStateRewardVerify(gameSlotId, rewardVerify, rewardAmount, rewardName);
          break;
      }
    }
  };

  private void LoadStateLoading(String gameSlotId) {
    GetInstance().showToast("LoadStateLoading gameSlotId " + gameSlotId);
    if (context != null) {
      // Only the loading and load-failure states show a user-visible Toast, and only once an
      // Activity is stored.
      Toast.makeText(context, "广告正在缓冲中", Toast.LENGTH_SHORT).show();
    }
    UnityPlayer.UnitySendMessage("SDKObject", "LoadStateLoading", gameSlotId);
  }

  private void LoadStateFailed(String gameSlotId) {
    GetInstance().showToast("LoadStateFailed gameSlotId " + gameSlotId);
    if (context != null) {
      Toast.makeText(context, "网络状况不好,广告加载失败,请稍后再试", Toast.LENGTH_SHORT).show();
    }
    UnityPlayer.UnitySendMessage("SDKObject", "LoadStateFailed", gameSlotId);
  }

  private void LoadStateCached(String gameSlotId) {
    GetInstance().showToast("LoadStateCached gameSlotId " + gameSlotId + " CurrentGameSlotId ");
    UnityPlayer.UnitySendMessage("SDKObject", "LoadStateCached", gameSlotId);
  }

  private void LoadStatePlaying(String gameSlotId) {
    GetInstance().showToast("LoadStatePlaying gameSlotId " + gameSlotId);
    UnityPlayer.UnitySendMessage("SDKObject", "LoadStatePlaying", gameSlotId);
  }

  public void PlayStateSuccess(String gameSlotId, boolean rewardVerify, int rewardAmount,
                               String rewardName) {
    GetInstance().showToast(
        "PlayStateSuccess gameSlotId " + gameSlotId + " amount " + rewardAmount + " rewardName " +
            rewardName);
    // The Unity method name matches the state name, so renaming it here means renaming the
    // receiving method on SDKObject as well.
    UnityPlayer.UnitySendMessage("SDKObject", "PlayStateSuccess", gameSlotId);
  }

  public void PlayStateFailed(String gameSlotId, boolean rewardVerify, int rewardAmount,
                              String rewardName) {
    GetInstance().showToast(
        "PlayStateFailed gameSlotId " + gameSlotId + " amount " + rewardAmount + " rewardName " +
            rewardName);
    // A play failure also tells the user, through a Toast, that no ad is available, provided an
    // Activity is stored.
    if (context != null) {
      Toast.makeText(context, "当前暂无广告", Toast.LENGTH_SHORT).show();
    }
    UnityPlayer.UnitySendMessage("SDKObject", "PlayStateFailed", gameSlotId);
  }

  public void PlayStateEnd(String gameSlotId, boolean rewardVerify, int rewardAmount,
                           String rewardName) {
    GetInstance().showToast(
        "PlayStateEnd gameSlotId " + gameSlotId + " amount " + rewardAmount + " rewardName " +
            rewardName);
    UnityPlayer.UnitySendMessage("SDKObject", "PlayStateEnd", gameSlotId);
  }

  public void PlayStateClose(String gameSlotId, boolean rewardVerify, int rewardAmount,
                             String rewardName) {
    GetInstance().showToast(
        "PlayStateClose gameSlotId " + gameSlotId + " amount " + rewardAmount + " rewardName " +
            rewardName);
    UnityPlayer.UnitySendMessage("SDKObject", "PlayStateClose", gameSlotId);
  }

  public void PlayStateRewardVerify(String gameSlotId, boolean rewardVerify, int rewardAmount,
                                    String rewardName) {
    GetInstance().showToast(
        "PlayStateRewardVerify gameSlotId " + gameSlotId + " amount " + rewardAmount +
            " rewardName " + rewardName);
    UnityPlayer.UnitySendMessage("SDKObject", "PlayStateRewardVerify", gameSlotId);
  }

  public void UnityInit() {
    GetInstance().showToast("初始化SDK成功 回调UNity初始化");
    // An empty string is sent because UnitySendMessage always takes a string argument; the InitAD
    // receiver gets no data.
    UnityPlayer.UnitySendMessage("SDKObject", "InitAD", "");
  }

  public boolean showToast(String text) {
    return false;
  }


}
