/* Stand-in for the game engine's own activity, which hosts GameUpdater in the real game and is not
 * here: it creates GameUpdater, hands it itself, shows each update event in a line of text and starts
 * the update. */
package com.ixbenex.godslayeryyw;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class GameHostActivity extends Activity implements GameUpdaterListener {
	private TextView events;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		events = new TextView(this);
		setContentView(events);
		GameUpdater updater = new GameUpdater();
		updater.Init(this);
		updater.addMyListener(this);
		updater.DoGameUpdate();
	}

	private void show(final String event) {
		runOnUiThread(new Runnable() {
			public void run() {
				events.append(event + "\n");
			}
		});
	}

	public void onUpdateFinished() { show("finished"); }
	public void onUpdateCancel() { show("cancel"); }
	public void onUpdateFailed(String message) { show("failed " + message); }
	public void onNewUpdateProgress(String message) { show("progress " + message); }
	public void onDownloadStart(String type) { show("download start " + type); }
	public void onDownloadProgressValue(String percent) { show("download " + percent); }
	public void onDownloadEnd() { show("download end"); }
	public void onUnzipStart() { show("unzip start"); }
	public void onUnzipProgressValue(String percent) { show("unzip " + percent); }
	public void onUnzipEnd() { show("unzip end"); }
}
