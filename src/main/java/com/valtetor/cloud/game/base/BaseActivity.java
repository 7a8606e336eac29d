/*
 * Hosts the game screen. On create it hides the system bars and checks for duplicate launches. It
 * then builds the presenter and its model, links them to this listener, and wires the video view's
 * player callbacks and the download button. Finally it starts and binds the download service and
 * requests phone and storage permissions. The presenter reports progress through onResult, which
 * shows a loading dialog, and through onFinish, which dismisses it.
 */
package com.valtetor.cloud.game.base;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import c.b.a.b.f;

import lib.util.core.helper.Logger;
import lib.util.core.helper.PermissionRequest;
import lib.util.core.helper.StringUtils;
import lib.util.core.helper.Tracker;
import app.net.base.Listener;
import app.net.base.RequestHolder;
import app.cloud.game.model.GameHistory;
import lib.cloud.game.client.data.model.HmcpListener;
import app.cloud.game.model.OaidProvider;
import app.cloud.game.model.SdkManager;
import app.cloud.game.presenter.ZennoRioPresenter;
import app.cloud.game.presenter.PlayStateCallback;
import app.zennorio.listener.DownloadButtonListener;
import app.zennorio.listener.PermissionCallback;
import app.zennorio.listener.RationaleHandler;
import platform.context.ContextHolder.AppHolder;

import com.privilin.hmcp.widgets.HmcpVideoView;
import com.valtetor.cloud.game.mvp.model.ZennoRioModel;
import com.valtetor.cloud.game.service.MCGDownloadService;
import com.valtetor.cloud.game.ui.ZennoRioActivity;
import com.valtetor.cloud.game.widget.LoadingDialog;
import com.netease.stzb.netease.gmc.R;

import java.util.Timer;

/**
 * Base screen that builds the ZennoRioPresenter, wires the video view and download service,
 * requests permissions and keeps system bars hidden; onCreate casts this to ZennoRioActivity, so
 * any other subclass fails there.
 */
public abstract class BaseActivity<P extends RequestHolder> extends AppCompatActivity implements Listener {

  /**
   * Assigned in onCreate and set to null in onDestroy.
   */
  public P presenter;
  public LoadingDialog loadingDialog;

  @Override
  public void onResult(String msg) {
    // The dialog is created on first use and reused for later messages.
    if(loadingDialog == null) {
      loadingDialog = new LoadingDialog(this);
    }

    if (!StringUtils.isEmpty(msg)) {
      LoadingDialog dialog = loadingDialog;
      dialog.message = msg;
      // The new message is stored even when the dialog's text view is not available, but the
      // visible text changes only when it is.
      if (dialog.messageText != null) {
        Logger.d("--loadingMsg:" + dialog.message);
        if (!StringUtils.isEmpty(dialog.message)) {
          // several messages separated by "|" are rotated by a timer
          if (dialog.message.contains("|")) {
            // split takes a regular expression, so the pipe is escaped, and "Loading|Connecting"
            // becomes two entries. The timer is created once as a daemon, firing immediately and
            // then every 3000 ms, and later multi-part messages reuse it.
            dialog.messages = dialog.message.split("\\|");
            if (dialog.timer == null) {
              (dialog.timer = new Timer(true)).schedule(dialog.timerTask, 0L, 3000L);
            }
          } else {
            dialog.messageText.setText(dialog.message);
          }
        }
      }
    }

    // Runs on every call, even for an empty msg, which brings the dialog up with its previous
    // text.
    if(!loadingDialog.isShowing()) {
      loadingDialog.show();
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Window flags are applied before super.onCreate so the window starts fullscreen with
    // navigation hidden.
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    //隐藏虚拟按键，并且全屏
    //拿到我们底层视图
    View decorView = getWindow().getDecorView();
    decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    //监听底部导航栏显示的监听器
    decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
      @Override
      public void onSystemUiVisibilityChange(int visibility) {
        //重新隐藏
        restoreSystemUi(BaseActivity.this);
      }
    });

    super.onCreate(savedInstanceState);

    ZennoRioActivity mcgContext = (ZennoRioActivity) this;
    f.b_2.a.b(mcgContext);

    setContentView(R.layout.activity_main);

    // The presenter gets this activity as its listener, so its results arrive in onResult and
    // onFinish; it also gets a model that refers back to the presenter.
    RequestHolder presenterInstance = new ZennoRioPresenter();
    presenter = (P) presenterInstance;
    if (presenterInstance != null) {
      presenterInstance.listener = this;
      ZennoRioPresenter zennoRioPresenter = (ZennoRioPresenter) presenterInstance;
      zennoRioPresenter.gameHistory = new GameHistory();
      zennoRioPresenter.sdkManager = new SdkManager();
      zennoRioPresenter.oaidProvider = new OaidProvider();
      presenterInstance.tag = new ZennoRioModel(zennoRioPresenter);
    }

    getIntent().getExtras();

    Logger.i(Log.DEBUG, "--ZennoRioActivity", "--activity onCreate");
    // FLAG_ACTIVITY_BROUGHT_TO_FRONT means an existing instance is being reused, so this one
    // finishes instead of building its views.
    if ((mcgContext.getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
      Logger.i(Log.DEBUG, "--ZennoRioActivity", "--重复调用onCreate");
      mcgContext.finish();
    } else {
      mcgContext.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
      Tracker.Holder.INSTANCE.track(mcgContext);

      mcgContext.videoView = mcgContext.findViewById(R.id.ijkVideoView);
      mcgContext.coverImage = mcgContext.findViewById(R.id.iv_splash);
      mcgContext.loadingImage = mcgContext.findViewById(R.id.iv_bg);
      mcgContext.infoLayout = mcgContext.findViewById(R.id.ll_debug_info);
      mcgContext.peakBitRateText = mcgContext.findViewById(R.id.tv_rate);
      mcgContext.downloadSpeedText = mcgContext.findViewById(R.id.tv_download_speed);
      mcgContext.latencyText = mcgContext.findViewById(R.id.tv_latency);

      ZennoRioPresenter gamePresenter = mcgContext.presenter;
      HmcpVideoView videoView = mcgContext.videoView;
      ZennoRioModel playerModel = gamePresenter.tag;
      PlayStateCallback playStateCallback = new PlayStateCallback(gamePresenter, videoView);
      // The player listener needs the presenter's model, and a missing model stops creation with a
      // NullPointerException.
      if (playerModel == null) {
        throw new NullPointerException();
      }
      videoView.setHmcpPlayerListener(new HmcpListener(playerModel, videoView, playStateCallback));
      mcgContext.infoLayout.setVisibility(View.GONE);

      mcgContext.cidLayout = mcgContext.findViewById(R.id.ll_cid_info);
      mcgContext.cidText = mcgContext.findViewById(R.id.tv_cid);
      mcgContext.downloadBtn = mcgContext.findViewById(R.id.btn_download_state);
      mcgContext.downloadBtn.setOnClickListener(new DownloadButtonListener(mcgContext));
    }

    // BIND_AUTO_CREATE creates the service when needed, and the explicit start keeps it running
    // apart from this binding.
    Intent intent = new Intent(mcgContext, MCGDownloadService.class);
    mcgContext.bindService(intent, mcgContext.mServiceConnection, BIND_AUTO_CREATE);
    mcgContext.startService(intent);

    Logger.i(Log.DEBUG, "--ZennoRioActivity", "--checkAppPermission");
    String[] permissions = {"PHONE", "STORAGE"};
    // The rationale handler and result callback are assigned before request() so the request can
    // use them.
    PermissionRequest prm = new PermissionRequest(permissions);
    prm.rationaleHandler = new RationaleHandler(mcgContext);

    PermissionCallback callback = new PermissionCallback(mcgContext);
    prm.callback = callback;
    prm.request();
  }


  @Override
  public void onDestroy() {
    super.onDestroy();

    // Dismisses a still-showing dialog; detaching the presenter's listener afterwards keeps late
    // results from reaching the destroyed activity.
    onFinish();

    if (presenter != null) {
      presenter.listener = null;
      presenter = null;
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    View decorView = getWindow().getDecorView();
    boolean navExist = false;

    // Scans the decor view's direct children for a visible one whose resource entry name is
    // navigationBarBackground; ids without a resource name throw and count as no match.
    ViewGroup rootView = ((ViewGroup) getWindow().getDecorView());
    int childCount = rootView.getChildCount();
    View childView;
    for(int i = 0; i < childCount; i++) {
      childView = rootView.getChildAt(i);

      int id = childView.getId();
      String idName = "";
      if (id != View.NO_ID) {
        try{
          idName = AppHolder.get().getResources().getResourceEntryName(id);
        } catch (Exception e){
          idName = "";
        }
        if("navigationBarBackground".equals(idName) && childView.getVisibility() == View.VISIBLE) {
          navExist = true;
          break;
        }
      }
    }

    if (navExist) {
      // The bars are hidden again only when that background is visible and the hide-navigation
      // flag is clear.
      boolean navVisible = (decorView.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0;

      if (navVisible) {
        hideSystemBars();
      }
    }
  }

  /**
   * Called from the visibility listener, so every system UI change is answered by hiding the bars
   * again.
   */
  public static void restoreSystemUi(BaseActivity activity) {
    activity.hideSystemBars();
  }

  public final void hideSystemBars() {
    int systemUiVisibility;
    // From KitKat on, immersive sticky lets a swipe reveal the bars briefly before they hide
    // again; earlier releases use low-profile mode together with the same hide and layout flags.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      systemUiVisibility = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
          | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
          | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
          | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
          | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
          | View.SYSTEM_UI_FLAG_FULLSCREEN;
    } else {
      systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
          | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
          | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
          | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
          | View.SYSTEM_UI_FLAG_FULLSCREEN
          | View.SYSTEM_UI_FLAG_LOW_PROFILE;
    }
    getWindow().getDecorView().setSystemUiVisibility(systemUiVisibility);
  }

  @Override
  public void onFinish() {
    // Does nothing when no dialog was ever created or when it is already hidden.
    if(loadingDialog != null && loadingDialog.isShowing()) {
      loadingDialog.dismiss();
    }
  }
}
