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
     * 显示下载完成提示
     */
    void showComplete();

    /**
     * 显示下载速度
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
     * 更新进度提示
     */
    void updateProgress(int value);

    /**
     * 关闭进度条等对话框
     */
    void dismissDialog();

    /**
     * 打开下载界面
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
