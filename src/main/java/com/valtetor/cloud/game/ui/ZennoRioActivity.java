/*
 * Runs a cloud-streamed trial of a game in an HmcpVideoView while the full game APK downloads in a
 * bound MCGDownloadService. The presenter drives the screen through the DownloadView callbacks,
 * and tagged handler methods receive latency, download speed, progress and network or disk events.
 * Almost every dialog follows the same steps: DialogManager.dismissAll(), then building the dialog
 * on DialogManager.getTopZennoRioActivity() only if that is non-null, then usually registering it
 * in DialogManager.dialogs. mService stays null until the service connection fires, so each use
 * checks for null. mIsForeground, set by onStart and onStop, decides how latency ticks change the
 * download speed.
 */
package com.valtetor.cloud.game.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import b.b.a.o;

import c.b.a.b.f;
import c.b.a.b.k;
import c.b.a.b.s;
import c.c.a.j;

import com.privilin.hmcp.beans.UserInfo;
import com.privilin.hmcp.enums.ScreenOrientation;
import com.privilin.hmcp.utils.CryptoUtils;
import com.privilin.hmcp.widgets.HmcpVideoView;
import com.valtetor.cloud.game.MicroApp;
import com.valtetor.cloud.game.base.BaseActivity;
import app.net.api.EventReporter;
import app.zennorio.dialog.AppExitCancelListener;
import app.zennorio.dialog.ConditionalActionListener;
import app.zennorio.dialog.ContinueGameDialogImpl;
import app.zennorio.dialog.DialogManager;
import app.zennorio.dialog.ExitAppListener;
import app.zennorio.dialog.ExitConfirmDialog;
import com.valtetor.cloud.game.helper.InstallApkListener;
import com.valtetor.cloud.game.helper.InstallSuccessDialog;
import app.zennorio.dialog.LatencyMonitor;
import app.zennorio.dialog.NetUnavailableDialogImpl;
import app.zennorio.dialog.ObservableList;
import app.zennorio.listener.RetryDialogListener;
import com.valtetor.cloud.game.mvp.model.LatencyClearListener;
import com.valtetor.cloud.game.mvp.model.ReportManager;
import com.valtetor.cloud.game.mvp.model.SpeedClearListener;
import com.valtetor.cloud.game.mvp.model.UserManager;
import app.cloud.game.presenter.ZennoRioPresenter;
import app.download.view.DownloadView;
import com.valtetor.cloud.game.service.MCGDownloadService;
import com.valtetor.cloud.game.widget.CommonDialog;
import com.valtetor.cloud.game.widget.ContinueGameDialog;
import com.valtetor.cloud.game.widget.ExitDialog;
import com.valtetor.cloud.game.widget.ForceDownloadDialog;
import com.valtetor.cloud.game.widget.NetUnavailableDialog;
import com.valtetor.cloud.game.widget.UpdateDialog;
import com.valtetor.cloud.game.widget.UpdateFailDialog;
import com.netease.stzb.netease.gmc.R;
import lib.util.core.helper.StringUtils;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Only one of the view's states is visible at a time: the cover image, the loading image, or the
 * live stream with the info overlay. Dialogs sit on top of whichever state is showing.
 */
public class ZennoRioActivity extends BaseActivity<ZennoRioPresenter> implements DownloadView {

    private static final String TAG = "--ZennoRioActivity";

    public ImageView coverImage;
    public ImageView loadingImage;
    public HmcpVideoView videoView;
    public Button downloadBtn;
    public TextView latencyText;
    public TextView peakBitRateText;
    public TextView downloadSpeedText;
    public LinearLayout infoLayout;
    public LinearLayout cidLayout;
    public TextView cidText;

    /**
     * Assigned in mServiceConnection.onServiceConnected; until then download requests and speed
     * changes are silently skipped.
     */
    public MCGDownloadService mService;
    /**
     * True between onStart and onStop; receiveZennoRioLatency reads it to choose between a
     * delay-based speed and a speed reset.
     */
    public boolean mIsForeground;
    /**
     * Last download percentage received, from 0 to 100; forced to 100 when the first frame appears
     * after the download has already finished.
     */
    public int mProgress;
    /**
     * Holds "1" after a foreground latency tick that reached the service and "2" after a
     * background tick. It starts null, which acts like "1".
     */
    public String lastStatus;

    /**
     * Used by the trial-over dialog when the user is not inside the game; it works from the home
     * URL held by UserManager.
     */
    public static void releaseAndFinish(ZennoRioActivity activity) {
        c.b.a.b.a_2.c(c.b.a.b.a_2.a(UserManager.Holder.INSTANCE.getHomeUrl()));
    }

    /**
     * Any progress signal fades out the cover; hideCover returns at once when the cover is already
     * GONE.
     */
    @Override
    public void setProgressVisible(boolean visible) {
        hideCover();
    }

    @Override
    public void onFinish() {
        // Runs the base handling first, then hides the loading image so the screen does not stay
        // on the placeholder.
        super.onFinish();
        if (loadingImage != null) {
            loadingImage.setVisibility(View.GONE);
        }
    }

    @Override
    public void showZennoRioFirstFrame() {
        k.a(Log.DEBUG, TAG, "--onShowGameFirstFrame");
        // 关闭加载动画
        if (loadingImage != null) {
            loadingImage.setVisibility(View.GONE);
        }
        // Clears queue, error or loading dialogs that were shown while the stream was starting.
        DialogManager.dismissAll();
        // 显示下载按钮
        if (MicroApp.instance.isDownloadComplete()) {
            // Puts the button into the same install state that receiveDownloadProgress sets at 100
            // percent, for a download that finished in an earlier session.
            downloadBtn.setText(c.b.a.b.a_2.a(R.string.text_click_install));
            downloadBtn.setBackgroundResource(R.mipmap.img_download_high);
            mProgress = 100;
        }

        // The button is shown only while the game app is not installed. Once installed there is
        // nothing left to download or install.
        if (!MicroApp.instance.isGameAppEnabled()) {
            downloadBtn.setVisibility(View.VISIBLE);
        }

        // 显示CID
        String cid = MicroApp.instance.channelId;
        // The channel row stays hidden for an empty or null channel id; onDestroy sets it to "" so
        // a later screen starts hidden.
        if (!TextUtils.isEmpty(cid)) {
            cidLayout.setVisibility(View.VISIBLE);
            cidText.setText(c.b.a.b.a_2.a(R.string.info_cid, cid));
        }

        // 延时开始下载
        videoView.postDelayed(new Runnable() {
            @Override
            public void run() {
                startDownloadTask();
            }
        }, UserManager.Holder.INSTANCE.getDelaySeconds() * 1000);
    }

    /**
     * Receives each latency sample (named by tag) and does three things: shows it, queues it for
     * reporting, and adjusts the download speed.
     */
    @f.a_2(tag = "cloud_game_latency")
    public void receiveZennoRioLatency(long delay) {
        latencyText.setText(c.b.a.b.a_2.a(R.string.info_latency, delay));

        // 未下载完成时上报延迟数据
        if (!MicroApp.instance.isDownloadComplete()) {
            ReportManager reportManager = presenter.reportManager;
            com.valtetor.cloud.game.mvp.model.entity.UserInfo userInfo = UserManager.Holder.INSTANCE.userInfo;
            // A null user info counts as reporting enabled; only a loaded profile with
            // getReportLogIsOpen() != 1 turns it off.
            if (userInfo == null || userInfo.getReportLogIsOpen() == 1) {
                // A fresh LatencyClearListener is attached on every sample and then invoked right
                // after the add, so the report manager sees each new item as soon as it lands in
                // the list.
                reportManager.latencyList.listener = new LatencyClearListener(reportManager);
                ObservableList latencyList = reportManager.latencyList;
                latencyList.items.add(delay);
                ObservableList.OnAddListener listener = latencyList.listener;
                if (listener != null) {
                    listener.onAdd();
                }
            }
        }

        // 根据pingDelay设置下载速度
        if (mIsForeground) {
            k.a(Log.DEBUG, TAG, "--is Foreground--lastStatus==" + lastStatus);
            if (mService != null) {
                // After a background period ("2"), the first foreground tick restores the initial
                // speed instead of using this delay. Later ticks use setSpeedByDelay. Sequence:
                // background tick -> resetSpeed, "2"; foreground tick -> setInitSpeed, "1"; next
                // tick -> setSpeedByDelay(delay).
                if ("2".equals(lastStatus)) {
                    mService.setInitSpeed();
                } else {
                    mService.setSpeedByDelay(delay);
                }
                // lastStatus changes only when the service is bound, so a "2" survives foreground
                // ticks that arrive before the connection.
                lastStatus = "1";
            }
        } else {
            k.a(Log.DEBUG, TAG, "--is Background--");
            // Set even when mService is null, so the next foreground tick with a bound service
            // still takes the setInitSpeed path.
            lastStatus = "2";
            if (mService != null) {
                mService.resetSpeed();
            }
        }
    }

    @Override
    public void updateZennoRioVideoInfo(int bitrate) {
        peakBitRateText.setText(c.b.a.b.a_2.a(R.string.info_peak_bit_rate, bitrate));
    }

    @Override
    public void showError() {
        // Retry acts only on presenter.errorCode: 1001 fetches user info again for the current
        // game id, and 1002 initialises the streaming SDK again. Any other code makes the retry
        // button do nothing.
        CommonDialog.RightClickListener listener = new CommonDialog.RightClickListener() {
            @Override
            public void onRightClick() {
                ZennoRioPresenter gamePresenter = presenter;
                int errorCode = gamePresenter.errorCode;
                if (errorCode == 1001) {
                    MicroApp app = MicroApp.instance;
                    gamePresenter.fetchUserInfo(app, app.gameId);
                } else if (errorCode == 1002) {
                    gamePresenter.initHmcp(MicroApp.instance);
                }
            }
        };
        DialogManager.dismissAll();
        k.a("--activity=");
        if (DialogManager.getTopZennoRioActivity() != null) {
            CommonDialog.Builder builder = new CommonDialog.Builder(DialogManager.getTopZennoRioActivity());
            builder.message = c.b.a.b.a_2.a(R.string.dialog_retry_title);
            builder.rightText = c.b.a.b.a_2.a(R.string.retry);
            builder.title = "";
            builder.leftText = c.b.a.b.a_2.a(R.string.exit);
            // The left button exits the app through ExitAppListener.
            builder.leftListener = new ExitAppListener();
            builder.rightListener = listener;
            builder.build().show();
        }
    }

    @Override
    public void showTrialOverDialog(boolean inGame) {
        // When inGame is true the button calls c.b.a.b.a_2.e with the game's package name.
        // Otherwise it reports event 1041 and calls releaseAndFinish.
        CommonDialog.RightClickListener listener = new CommonDialog.RightClickListener() {
            @Override
            public void onRightClick() {
                if (inGame) {
                    c.b.a.b.a_2.e("com.netease.stzb.netease");
                } else {
                    EventReporter.reportEvent(1041);
                    releaseAndFinish(ZennoRioActivity.this);
                }
            }
        };
        DialogManager.dismissAll();
        k.a("--activity=");
        if (DialogManager.getTopZennoRioActivity() != null) {
            Dialog dialog = new InstallSuccessDialog(DialogManager.getTopZennoRioActivity(), inGame, listener);
            dialog.show();
            // Registered so that dismissAll can close it and onResult holds back messages while it
            // is up.
            DialogManager.dialogs.add(dialog);
        }
    }

    @Override
    public void showError(String msg) {
        CommonDialog.RightClickListener listener = new CommonDialog.RightClickListener() {
            @Override
            public void onRightClick() {
                // Retry asks the presenter to download the client update again, with the same
                // message dialog flow.
                presenter.downloadUpdate();
            }
        };
        DialogManager.dismissAll();
        k.a("--activity=");
        if (DialogManager.getTopZennoRioActivity() != null) {
            new UpdateFailDialog(DialogManager.getTopZennoRioActivity(), msg, listener).show();
        }
    }

    @Override
    public void showNetUnavailableDialog() {
        CommonDialog.RightClickListener listener = new CommonDialog.RightClickListener() {
            @Override
            public void onRightClick() {
                // Before switching to the forced-download dialog, the right button stops the
                // presenter timer and releases the stream, so the session ends and stops using
                // bandwidth.
                presenter.stopTimer();
                if (videoView != null) {
                    videoView.release();
                }
                DialogManager.showForceDownloadDialog();
            }
        };
        DialogManager.dismissAll();
        k.a("--activity=");
        if (DialogManager.getTopZennoRioActivity() != null) {
            NetUnavailableDialog dialog = new NetUnavailableDialogImpl(DialogManager.getTopZennoRioActivity(), listener);
            dialog.show();
            DialogManager.dialogs.add(dialog);
        }
    }

    @Override
    public void showContinueGameGuide() {
        CommonDialog.RightClickListener listener = new CommonDialog.RightClickListener() {
            @Override
            public void onRightClick() {
                // The right button hands this activity to the presenter to enter the game.
                presenter.enterGame(ZennoRioActivity.this);
            }
        };
        DialogManager.dismissAll();
        k.a("--activity=");
        if (DialogManager.getTopZennoRioActivity() != null) {
            ContinueGameDialog dialog = new ContinueGameDialogImpl(DialogManager.getTopZennoRioActivity(), listener);
            dialog.show();
            DialogManager.dialogs.add(dialog);
        }
    }

    /**
     * Receives the download speed in the service's raw units, formats it once, and uses the same
     * text for the label and the report list.
     */
    @f.a_2(tag = "download_speed")
    public void receiveDownloadSpeed(long speed) {
        String formatSpeed = c.b.a.b.a_2.a(speed);
        k.a(Log.DEBUG, TAG, "--receiveDownloadSpeed--" + formatSpeed);
        downloadSpeedText.setText(c.b.a.b.a_2.a(R.string.info_download_speed, formatSpeed));

        // 上报下载速度
        ReportManager reportManager = presenter.reportManager;
        com.valtetor.cloud.game.mvp.model.entity.UserInfo userInfo = UserManager.Holder.INSTANCE.userInfo;
        // Same reporting gate as latency, but speed is reported even after the download has
        // finished.
        if (userInfo == null || userInfo.getReportLogIsOpen() == 1) {
            reportManager.speedList.listener = new SpeedClearListener(reportManager);
            ObservableList speedList = reportManager.speedList;
            speedList.items.add(formatSpeed);
            ObservableList.OnAddListener listener = speedList.listener;
            if (listener != null) {
                listener.onAdd();
            }
        }
    }

    /**
     * Receives the download percentage (named by tag). It is stored before the null check, so the
     * value is kept even if the button is not yet bound.
     */
    @f.a_2(tag = "download_progress")
    public void receiveDownloadProgress(int progress) {
        mProgress = progress;

        if (downloadBtn == null) {
            return;
        }

        // Only exactly 100 switches to the install state, reports event 1018 and opens the install
        // dialog with a retry listener. For example, 42 shows the downloading text with "42%" and
        // the low-progress background.
        if (progress == 100) {
            downloadBtn.setText(c.b.a.b.a_2.a(R.string.text_click_install));
            downloadBtn.setBackgroundResource(R.mipmap.img_download_high);
            EventReporter.reportEvent(1018);
            DialogManager.showInstallDialog(new RetryDialogListener(this));
        } else {
            downloadBtn.setText(c.b.a.b.a_2.a(R.string.text_downloading, progress + "%"));
            downloadBtn.setBackgroundResource(R.mipmap.img_download_low);
        }
    }

    @Override
    public void showProgress(int progress) {
        hideCover();
        showLoading();
        // 0 means a forced download with no known progress and uses DialogManager's generic
        // dialog. A non-zero value reports event 1007 and shows ForceDownloadDialog with that
        // percentage.
        if (progress == 0) {
            DialogManager.showForceDownloadDialog();
        } else {
            DialogManager.dismissAll();
            k.a("--activity=");
            if (DialogManager.getTopZennoRioActivity() != null) {
                EventReporter.reportEvent(1007);
                ForceDownloadDialog dialog = new ForceDownloadDialog(DialogManager.getTopZennoRioActivity(), progress);
                dialog.show();
                DialogManager.dialogs.add(dialog);
            }
        }
        // 游戏以安装或者已经下载完成，不用重复下载
        if (MicroApp.instance.isGameAppEnabled() || MicroApp.instance.isDownloadComplete()) {
            return;
        }
        // 开始下载
        startDownload(true);
    }

    @Override
    public void showInstallDialog() {
        // Before installation this prompts to install the downloaded APK; after installation it
        // offers the exit dialog.
        if (!MicroApp.instance.isGameAppEnabled()) {
            DialogManager.showInstallPrompt();
        } else {
            DialogManager.showExitDialog();
        }
    }

    /**
     * Handles the net_state_pool event: it ends the stream (timer stopped, view released, loading
     * image back), reports event 2005, and offers two buttons. Right reports event 2007 and moves
     * to the forced download via showProgress(0). Left reports event 2006 and calls
     * c.b.a.b.a_2.a(true).
     */
    @f.a_2(tag = "net_state_pool")
    public void receiveNetStatePool() {
        k.a(Log.DEBUG, TAG, "--receiveNetStatePool");
        presenter.stopTimer();
        if (videoView != null) {
            videoView.release();
        }
        showLoading();
        EventReporter.reportEvent(2005);
        String cid = MicroApp.instance.channelId;
        CommonDialog.RightClickListener rightListener = new CommonDialog.RightClickListener() {
            @Override
            public void onRightClick() {
                EventReporter.reportEvent(2007);
                showProgress(0);
            }
        };
        CommonDialog.LeftClickListener leftListener = new CommonDialog.LeftClickListener() {
            @Override
            public void onLeftClick() {
                EventReporter.reportEvent(2006);
                c.b.a.b.a_2.a(true);
            }
        };
        DialogManager.dismissAll();
        k.a("--activity=");
        if (DialogManager.getTopZennoRioActivity() != null) {
            CommonDialog.Builder builder = new CommonDialog.Builder(DialogManager.getTopZennoRioActivity());
            builder.title = c.b.a.b.a_2.a(R.string.dialog_title_abnormal);
            // The message takes three format arguments in order: channel id, user id, and the
            // current local time as month/day and 24-hour hour:minute.
            Object[] args = new Object[3];
            args[0] = cid;
            args[1] = UserManager.Holder.INSTANCE.getUserId();
            String date = new SimpleDateFormat("MM/dd HH:mm").format(new Date());
            k.a("--getFormatDate:" + date);
            args[2] = date;
            builder.message = c.b.a.b.a_2.a(R.string.dialog_msg_abnormal, args);
            builder.rightText = c.b.a.b.a_2.a(R.string.update);
            builder.leftText = c.b.a.b.a_2.a(R.string.restart);
            builder.rightListener = rightListener;
            builder.leftListener = leftListener;
            Dialog dialog = builder.build();
            DialogManager.dismissAll();
            dialog.show();
            DialogManager.dialogs.add(dialog);
        }
    }

    /**
     * Tells the user how much free space the game needs and offers either continue or exit.
     */
    @f.a_2(tag = "no_disk_space")
    public void showNoDiskSpaceDialog() {
        DialogManager.dismissAll();
        k.a("--activity=");
        if (DialogManager.getTopZennoRioActivity() != null) {
            double ratio = UserManager.Holder.INSTANCE.getSpaceRatio();
            double gameSize = UserManager.Holder.INSTANCE.getGameSize();
            // 需要的剩余空间
            long needSize = (long) (gameSize * ratio);
            String btnText;
            boolean exit;
            // Continue is offered only when cloud play is open, play time remains (> 0), and the
            // game-defend flag is not 1; a null user info counts as 0 here. Every other case gives
            // an exit button.
            if (UserManager.Holder.INSTANCE.isZennoRioOpen() && UserManager.Holder.INSTANCE.getPlayTime() > 0L) {
                com.valtetor.cloud.game.mvp.model.entity.UserInfo userInfo = UserManager.Holder.INSTANCE.userInfo;
                if ((userInfo == null ? 0 : userInfo.getIsGameDefend()) != 1) {
                    btnText = c.b.a.b.a_2.a(R.string.dialog_btn_continue);
                    exit = false;
                } else {
                    btnText = c.b.a.b.a_2.a(R.string.exit);
                    exit = true;
                }
            } else {
                btnText = c.b.a.b.a_2.a(R.string.exit);
                exit = true;
            }
            CommonDialog.Builder builder = new CommonDialog.Builder(DialogManager.getTopZennoRioActivity());
            builder.title = c.b.a.b.a_2.a(R.string.dialog_title_not_space);
            DecimalFormat format = new DecimalFormat("#.00");
            String sizeText;
            // Units step at powers of 1024: B below 1024, KB below 1048576, MB below 1073741824,
            // GB above. With "#.00", 1,500,000,000 / 1073741824 ≈ 1.397 becomes "1.40GB", and 512
            // becomes "512.00B".
            if (needSize == 0L) {
                sizeText = "0B";
            } else {
                if (needSize < 1024L) {
                    sizeText = format.format((double) needSize) + "B";
                } else if (needSize < 1048576L) {
                    sizeText = format.format((double) needSize / 1024.0) + "KB";
                } else if (needSize < 1073741824L) {
                    sizeText = format.format((double) needSize / 1048576.0) + "MB";
                } else {
                    sizeText = format.format((double) needSize / 1073741824.0) + "GB";
                }
                k.a("--formatSize=" + sizeText);
            }
            builder.message = c.b.a.b.a_2.a(R.string.dialog_msg_clear_space, sizeText);
            builder.rightText = btnText;
            // The listener receives the exit flag, so the same button either continues or exits.
            builder.rightListener = new ConditionalActionListener(exit);
            Dialog dialog = builder.build();
            dialog.show();
            DialogManager.dialogs.add(dialog);
        }
    }

    @Override
    public void showNoNetDialog() {
        // Sets the presenter's netUnavailable flag before releasing the stream and showing the
        // loading image and no-network dialog.
        presenter.tag.netUnavailable = true;
        if (videoView != null) {
            videoView.release();
        }
        showLoading();
        DialogManager.showNoNetDialog();
    }

    @f.a_2(tag = "no_wifi_download")
    public void showNoWifiDialog() {
        // Waits the same configured delay as the first-frame download start. It does nothing if
        // s.a().a("allow_4g_download") is already true. Confirming calls the same key with true
        // before starting the download.
        videoView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (s.a().a("allow_4g_download")) {
                    return;
                }
                DialogManager.showNoWifiDialog(new CommonDialog.RightClickListener() {
                    @Override
                    public void onRightClick() {
                        s.a().a("allow_4g_download", true);
                        startDownloadTask();
                    }
                });
            }
        }, UserManager.Holder.INSTANCE.getDelaySeconds() * 1000);
    }

    @f.a_2(tag = "wifi_download")
    public void showWifiDialog() {
        // Same flow as showNoWifiDialog, keyed on "allow_wifi_download", so the two confirmations
        // are tracked separately.
        videoView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (s.a().a("allow_wifi_download")) {
                    return;
                }
                DialogManager.showWifiDialog(new CommonDialog.RightClickListener() {
                    @Override
                    public void onRightClick() {
                        s.a().a("allow_wifi_download", true);
                        startDownloadTask();
                    }
                });
            }
        }, UserManager.Holder.INSTANCE.getDelaySeconds() * 1000);
    }

    @Override
    public void showQueueDialog(int posInQueue) {
        showLoading();
        // 排队弹层
        CommonDialog.RightClickListener listener = new CommonDialog.RightClickListener() {
            @Override
            public void onRightClick() {
                if (videoView != null) {
                    videoView.release();
                }
                showLoading();
                showProgress(0);
            }
        };
        DialogManager.dismissAll();
        k.a("--activity=");
        if (DialogManager.getTopZennoRioActivity() != null) {
            CommonDialog.Builder builder = new CommonDialog.Builder(DialogManager.getTopZennoRioActivity());
            builder.title = c.b.a.b.a_2.a(R.string.dialog_title_queue, posInQueue);
            builder.message = c.b.a.b.a_2.a(R.string.dialog_msg_queue);
            builder.rightText = c.b.a.b.a_2.a(R.string.update_client);
            builder.rightListener = listener;
            Dialog dialog = builder.build();
            // Added to the tracked list before show(), unlike most dialogs here; the order does
            // not affect dismissAll.
            DialogManager.dialogs.add(dialog);
            dialog.show();
        }
    }

    @Override
    public void showUpdateDialog(String path) {
        DialogManager.dismissAll();
        k.a("--activity=");
        if (DialogManager.getTopZennoRioActivity() != null) {
            // The path is handed to UpdateDialog unchanged.
            new UpdateDialog(DialogManager.getTopZennoRioActivity(), path).show();
        }
    }

    @Override
    public void playOrDownload(boolean play) {
        // play = true starts the cloud session with the user's credentials and a launch bundle.
        // play = false drops streaming and moves to the forced-download flow.
        if (play) {
            if (videoView != null) {
                UserInfo info = new UserInfo();
                info.userId = UserManager.Holder.INSTANCE.getUserId();
                info.userToken = UserManager.Holder.INSTANCE.getUserToken();
                videoView.setUserInfo(info);
                videoView.setConfigInfo(presenter.tag.getConfigInfo());
                String userId = UserManager.Holder.INSTANCE.getUserId();
                String userToken = UserManager.Holder.INSTANCE.getUserToken();
                String accessKeyId = UserManager.Holder.INSTANCE.getAccessKeyId();
                String gameId = MicroApp.instance.gameId;
                com.valtetor.cloud.game.mvp.model.entity.UserInfo userInfo = UserManager.Holder.INSTANCE.userInfo;
                String appChannel = "";
                // The cToken is built from the package name, user id, user token, access key id,
                // game id and bid key; the bid key is "" when no user info is loaded.
                String cToken = CryptoUtils.generateCToken("com.netease.stzb.netease", userId, userToken, accessKeyId,
                        gameId, userInfo == null ? "" : userInfo.getBidKey());
                long playTime = UserManager.Holder.INSTANCE.getPlayTime();
                // Play time is a long clamped to int range for the bundle. For example,
                // 3,000,000,000 becomes 2147483647, and values up to Integer.MAX_VALUE pass
                // through unchanged.
                int playTimeValue = playTime >= Integer.MAX_VALUE ? Integer.MAX_VALUE : (int) playTime;
                if (userInfo != null) {
                    appChannel = userInfo.getAppChannelId();
                }
                Bundle bundle = new Bundle();
                bundle.putSerializable("orientation",
                        c.b.a.b.a_2.a("landscape", "landscape")
                        ? ScreenOrientation.LANDSCAPE : ScreenOrientation.PORTRAIT);
                bundle.putInt("appId", 0);
                // appChannel stays "" without user info, and the key is added only when
                // c.b.a.b.a_2.a returns false for the value.
                if (!c.b.a.b.a_2.a((CharSequence) appChannel)) {
                    bundle.putString("appChannel", appChannel);
                }
                bundle.putString("appName", "com.netease.stzb.netease");
                bundle.putString("cToken", cToken);
                bundle.putBoolean("archived", true);
                bundle.putString("protoData", "protoData");
                bundle.putBoolean("isShowTime", true);
                bundle.putInt("streamType", 1);
                bundle.putInt("playTime", playTimeValue);
                k.a(Log.DEBUG, "--ZennoRioModel", "--play 参数 " + bundle.toString());
                videoView.play(bundle);
            }
        } else {
            // Releases the stream first so the download does not compete with it, then shows the
            // loading image and the forced-download dialog.
            if (videoView != null) {
                videoView.release();
            }
            showLoading();
            showProgress(0);
            startDownload(true);
        }
    }

    /**
     * 显示加载背景图
     */
    public final void showLoading() {
        if (loadingImage != null) {
            loadingImage.setVisibility(View.VISIBLE);
            // Shows the placeholder, then loads one of two mipmap backgrounds into it;
            // c.b.a.b.a_2.f() chooses which. Does nothing if the view is not bound.
            o.a(this,
                    "You cannot start a load on a not yet attached View or a Fragment where getActivity() returns null (which usually occurs when getActivity() is called before the Fragment is attached or after the Fragment is destroyed).");
            j requestManager = c.c.a.c_2.b(this).g.a(this);
            requestManager.a(c.b.a.b.a_2.f() ? R.mipmap.img_loading_bg_all : R.mipmap.img_loading_bg).a(loadingImage);
        }
    }

    public final void hideCover() {
        // The GONE check makes a second call after the fade a no-op, including the wait message
        // below.
        if (coverImage.getVisibility() == View.GONE) {
            return;
        }
        // Fades alpha from 1 to 0 over 300 ms; visibility turns GONE only in onAnimationEnd, so
        // the cover still takes layout space during the fade.
        ObjectAnimator animator = ObjectAnimator.ofFloat(coverImage, "alpha", 1f, 0f);
        animator.setDuration(300);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                coverImage.setVisibility(View.GONE);
            }
        });
        animator.start();

        // 显示欢迎词
        if (presenter != null && presenter.tag.showWaitMsg) {
            com.valtetor.cloud.game.mvp.model.entity.UserInfo userInfo = UserManager.Holder.INSTANCE.userInfo;
            onResult(userInfo == null ? "" : userInfo.getWaitShowMsg());
        }
    }

    @Override
    public void onResult(String message) {
        // 已有弹层正在显示时不再提示
        List<Dialog> dialogs = DialogManager.dialogs;
        boolean isDialogShowing = false;
        if (dialogs != null && !dialogs.isEmpty()) {
            Iterator<Dialog> iterator = DialogManager.dialogs.iterator();
            while (iterator.hasNext()) {
                Dialog dialog = iterator.next();
                if (dialog != null && dialog.isShowing()) {
                    isDialogShowing = true;
                    break;
                }
            }
        }
        if (isDialogShowing) {
            return;
        }
        // The loading image is shown only when the message actually went through.
        super.onResult(message);
        showLoading();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        k.a(Log.DEBUG, TAG, "onActivityResult-requestCode=" + requestCode + ", resultCode=" + resultCode);

        // Request code 100 restarts the download without the start-up flag.
        if (requestCode == 100) {
            startDownload(false);
        }
    }

    @Override
    public void onStart() {
        k.a(Log.DEBUG, TAG, "--activity onStart");
        // Each lifecycle method forwards to the video view before calling super, so the stream
        // follows the activity state.
        if (videoView != null) {
            videoView.onStart();
        }
        super.onStart();
        // Starts the foreground period that receiveZennoRioLatency uses for delay-based speed;
        // event 3001 marks it.
        mIsForeground = true;
        EventReporter.reportEvent(3001);
        StringUtils.getSplash();
    }

    @Override
    public void onRestart() {
        k.a(Log.DEBUG, TAG, "--activity onRestart");
        if (videoView != null) {
            videoView.onRestart(-1);
        }
        super.onRestart();
        StringUtils.getSplash();
    }

    @Override
    public void onResume() {
        if (videoView != null) {
            videoView.onResume();
        }
        super.onResume();
        StringUtils.getSplash();
    }

    @Override
    public void onPause() {
        k.a(Log.DEBUG, TAG, "--activity onPause");
        if (videoView != null) {
            videoView.onPause();
        }
        super.onPause();
        StringUtils.getSplash();
        // The presenter timer stops on every pause, not only when the activity is destroyed.
        presenter.stopTimer();
    }

    @Override
    public void onStop() {
        k.a(Log.DEBUG, TAG, "--activity onStop");
        if (videoView != null) {
            videoView.onStop();
        }
        super.onStop();
        // From now on latency ticks reset the download speed and mark lastStatus "2"; event 3002
        // marks the switch to background.
        mIsForeground = false;
        EventReporter.reportEvent(3002);
        StringUtils.getSplash();
    }

    @Override
    public void onDestroy() {
        k.a(Log.DEBUG, TAG, "--activity onDestroy");
        // Clears the channel id so a new instance does not show a stale channel row.
        MicroApp.instance.channelId = "";
        if (videoView != null) {
            // release() comes before onDestroy() on the video view, so the session ends before the
            // view is torn down.
            videoView.release();
            videoView.onDestroy();
        }
        super.onDestroy();
        StringUtils.getSplash();
        f.b_2.a.c(this);
        LatencyMonitor.INSTANCE.stop();
        DialogManager.dismissAll();
        // unbindService throws IllegalArgumentException if this connection is not currently bound.
        unbindService(mServiceConnection);
    }

    @Override
    public void onBackPressed() {
        // Three cases. Downloaded and installed: exit dialog. Downloaded but not installed: dialog
        // offering to install the APK or exit. Still downloading: exit confirmation that resets
        // the download speed before finishing.
        if (MicroApp.instance.isDownloadComplete()) {
            if (MicroApp.instance.isGameAppEnabled()) {
                DialogManager.showExitDialog();
            } else {
                DialogManager.dismissAll();
                k.a("--activity=");
                if (DialogManager.getTopZennoRioActivity() != null) {
                    CommonDialog.Builder builder = new CommonDialog.Builder(DialogManager.getTopZennoRioActivity());
                    builder.title = c.b.a.b.a_2.a(R.string.dialog_title_install);
                    builder.message = c.b.a.b.a_2.a(R.string.dialog_exit_desc);
                    builder.rightText = c.b.a.b.a_2.a(R.string.dialog_btn_install_apk);
                    builder.leftText = c.b.a.b.a_2.a(R.string.dialog_btn_exit);
                    builder.rightListener = new InstallApkListener();
                    builder.leftListener = new AppExitCancelListener();
                    Dialog dialog = builder.build();
                    dialog.show();
                    DialogManager.dialogs.add(dialog);
                }
            }
        } else {
            CommonDialog.RightClickListener listener = new CommonDialog.RightClickListener() {
                @Override
                public void onRightClick() {
                    // Resets the service speed before finish(), so a download that keeps running
                    // after exit does not keep the delay-based speed.
                    if (mService != null) {
                        mService.resetSpeed();
                    }
                    finish();
                }
            };
            DialogManager.dismissAll();
            k.a("--activity=");
            if (DialogManager.getTopZennoRioActivity() != null) {
                ExitDialog dialog = new ExitConfirmDialog(DialogManager.getTopZennoRioActivity(), listener);
                dialog.show();
                DialogManager.dialogs.add(dialog);
            }
        }
    }

    /**
     * Handler for the "start_download" tag and the delayed starts; always passes isOnStart =
     * false.
     */
    @f.a_2(tag = "start_download")
    public void startDownloadTask() {
        startDownload(false);
    }

    public void startDownload(boolean isOnStart) {
        // An installed game never downloads, and with no bound service the request is dropped
        // rather than queued.
        if (MicroApp.instance.isGameAppEnabled()) {
            k.a(Log.DEBUG, TAG, "--is Installed, not start download");
            return;
        }
        if (mService != null) {
            mService.startDownload(isOnStart);
        }
    }

    public ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder iBinder) {
            // The binder is cast to MCGDownloadService.LocalBinder to reach the running service
            // instance in the same process.
            MCGDownloadService.LocalBinder localBinder = (MCGDownloadService.LocalBinder) iBinder;
            mService = localBinder.getService();
            k.a(Log.DEBUG, TAG, "--onServiceConnected");
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };
}
