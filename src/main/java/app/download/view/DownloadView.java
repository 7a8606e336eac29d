package app.download.view;

import app.net.base.Listener;

public interface DownloadView extends Listener {

    /**
     * 设置进度条是否可见
     */
    void setProgressVisible(boolean visible);

    /**
     * 隐藏进度条
     */
    void hideProgress();

    /**
     * Takes a value already computed by the caller; the interface itself sets no range on it.
     */
    void showProgress(int progress);

    void showError(String error);

    void setRetryEnabled(boolean enabled);

    /**
     * 显示出错重试提示
     */
    void showError();

    /**
     * 显示排队弹层
     */
    void showSpeed(int value);

    /**
     * 显示普通提示
     */
    void showMessage(String message);

    /**
     * Pairs with setRetryEnabled so the view can offer cancel while downloading and retry after a
     * failure.
     */
    void setCancelEnabled(boolean enabled);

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
    void startDownload();

    /**
     * 显示安装APK对话框
     */
    void showInstallDialog();

    /**
     * 显示没有联网提示框
     */
    void showNoNetDialog();
}
