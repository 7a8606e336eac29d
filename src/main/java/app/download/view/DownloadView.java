/*
 * Declares the operations a download screen offers: progress and error display, dialogs for
 * queueing, client updates, installs and lost network, and the loading and first-frame states. It
 * extends Listener.
 */
package app.download.view;

import app.net.base.Listener;

public interface DownloadView extends Listener {

    /**
     * 设置进度条是否可见
     */
    void setProgressVisible(boolean visible);

    /**
     * 显示网络不稳定对话框
     */
    void showNetUnavailableDialog();

    void showProgress(int progress);

    /**
     * Takes a message text, unlike the no-argument showError that shows the retry prompt.
     */
    void showError(String error);

    void playOrDownload(boolean play);

    /**
     * 显示出错重试提示
     */
    void showError();

    /**
     * 显示排队弹层
     */
    void showQueueDialog(int position);

    /**
     * 显示客户端更新进度对话框
     */
    void showUpdateDialog(String path);

    /**
     * 显示试玩结束、游戏已下载完成的对话框
     */
    void showTrialOverDialog(boolean inGame);

    /**
     * 更新视频信息（码率）
     */
    void updateZennoRioVideoInfo(int value);

    /**
     * 游戏首帧已显示，关闭加载与对话框
     */
    void showZennoRioFirstFrame();

    /**
     * 显示加载背景图
     */
    void showLoading();

    /**
     * 显示继续游戏引导
     */
    void showContinueGameGuide();

    /**
     * 显示安装APK对话框
     */
    void showInstallDialog();

    /**
     * 显示没有联网提示框
     */
    void showNoNetDialog();
}
