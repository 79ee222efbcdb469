package com.ixbenex.godslayeryyw;

/**
 * 更新过程的事件.
 */
public interface GameUpdaterListener {
	void onUpdateFinished();

	void onUpdateCancel();

	void onUpdateFailed(String message);

	void onNewUpdateProgress(String message);

	void onDownloadStart(String type);

	void onDownloadProgressValue(String percent);

	void onDownloadEnd();

	void onUnzipStart();

	void onUnzipProgressValue(String percent);

	void onUnzipEnd();
}
