/*
 * Runs GameUpdater end to end against UpdateServer: first-run copying of resources, a resource
 * patch, a resumed APK download that starts the installer, failures, the mobile-network prompt, a
 * bad version file, the close notice and temp cleanup. Most tests build GameHostActivity, whose
 * onCreate starts an update and whose TextView gains one line per listener event. They poll that
 * text with TestSupport.waitFor until the awaited event shows. Resources live in GodSlayerRes on
 * external storage, with their version in the file godslayer.
 */
package com.ixbenex.godslayeryyw;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import cn.brivalio.middleware.TestSupport;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import standin.UpdateServer;

@RunWith(RobolectricTestRunner.class)
public class GameUpdaterTest {
    private File resDir = new File(Environment.getExternalStorageDirectory(), "GodSlayerRes");
    private GameHostActivity host;

    @Before
    public void start() throws Exception {
        TestSupport.startServers();
        // As the tests use it, the APK version comes first and the resource version second: (1, 2)
        // brings a patch and (2, 1) a new APK.
        UpdateServer.setVersion(1, 1);
        // Wi-Fi, so a newer APK downloads without the prompt that a mobile network brings up.
        network(ConnectivityManager.TYPE_WIFI);
    }

    private void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
    }

    private String events() {
        return ((TextView) shadowOf(host).getContentView()).getText().toString();
    }

    private void runUntil(String event) throws Exception {
        // setup() runs onCreate, which starts the update, so each call begins a fresh update with
        // a new host.
        host = Robolectric.buildActivity(GameHostActivity.class).setup().get();
        TestSupport.waitFor(() -> events().contains(event));
    }

    /** Runs an update until its listener hears `last` (a method and its argument); answers the events heard off the main thread. */
    private List<String> offMainThreadUntil(String last) throws Exception {
        List<String> heard = new Vector<String>(), offMain = new Vector<String>();
        GameUpdater updater = new GameUpdater();
        updater.Init(RuntimeEnvironment.getApplication());
        // A dynamic proxy answers every listener method and records its name plus its first
        // argument, such as "onUpdateFailed 4".
        updater.addMyListener((GameUpdaterListener) Proxy.newProxyInstance(GameUpdaterListener.class.getClassLoader(),
                new Class<?>[] { GameUpdaterListener.class }, (proxy, method, args) -> {
                    String event = method.getName() + (args == null ? "" : " " + args[0]);
                    // Events heard on any thread other than the main looper's go to offMain; an
                    // empty list, printed "[]", means every event reached the main thread.
                    if (Looper.myLooper() != Looper.getMainLooper()) {
                        offMain.add(event);
                    }
                    heard.add(event);
                    return null;
                }));
        updater.DoGameUpdate();
        TestSupport.waitFor(() -> heard.contains(last));
        return offMain;
    }

    /** Resources already copied out of the APK, at version 1. */
    private void installedResources() throws Exception {
        // Writes version 1 into godslayer, so the updater starts from installed resources at
        // version 1.
        resDir.mkdirs();
        FileWriter writer = new FileWriter(new File(resDir, "godslayer"));
        writer.write("1");
        writer.close();
    }

    @Test
    public void firstRunCopiesTheAssetResourcesThenFinishes() throws Exception {
        runUntil("finished");
        // With no godslayer file, the first events are the unzip of the APK's resources, after
        // which godslayer reads 1.
        assertTrue(events().startsWith("unzip start\n"));
        assertTrue(events().contains("unzip end\n"));
        assertEquals("1", new String(Files.readAllBytes(new File(resDir, "godslayer").toPath())));
        // The updater also reports to UpdateServer's TRACKING; the test waits until it holds an
        // entry containing step=5&detail=.
        TestSupport.waitFor(() -> UpdateServer.TRACKING.contains("step=5&detail="));
    }

    @Test
    public void newerResourcesDownloadAndUnzipTheNextPatch() throws Exception {
        installedResources();
        UpdateServer.setVersion(1, 2);
        // A zip with one 300-byte entry, served as GodSlayerResource1-2.zip, which is the patch
        // from installed resource version 1 to version 2.
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        ZipOutputStream zos = new ZipOutputStream(zip);
        zos.putNextEntry(new ZipEntry("patch.txt"));
        byte[] patch = new byte[300];
        Arrays.fill(patch, (byte) 'p');
        zos.write(patch);
        zos.close();
        UpdateServer.FILES.put("GodSlayerResource1-2.zip", zip.toByteArray());

        runUntil("finished");
        assertTrue(events().contains("download start res\n"));
        // The download reaches 100 and ends, and unzipping follows at once with no other event
        // between.
        assertTrue(events().contains("download 100\ndownload end\nunzip start\n"));
        assertTrue(events().contains("unzip 100\nunzip end\n"));
        // The entry lands in GodSlayerRes, and godslayer now reads 2.
        assertArrayEquals(patch, Files.readAllBytes(new File(resDir, "patch.txt").toPath()));
        assertEquals("2", new String(Files.readAllBytes(new File(resDir, "godslayer").toPath())));
    }

    @Test
    public void newerApkResumesItsDownloadAndStartsTheInstaller() throws Exception {
        installedResources();
        UpdateServer.setVersion(2, 1);
        // 100 KB of seeded random bytes serve as the APK, and 64 KB of zeros already sit in Temp
        // as a partial download.
        byte[] apk = new byte[100 * 1024];
        new Random(1).nextBytes(apk);
        UpdateServer.FILES.put("godslayer.apk", apk);
        File partial = new File(resDir, "Temp/godslayer.apk");
        partial.getParentFile().mkdirs();
        Files.write(partial.toPath(), new byte[64 * 1024]);

        runUntil("download end");
        // The installer starts as an ACTION_VIEW of the APK MIME type on the partial file, and the
        // host finishes.
        Intent install = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(partial.getAbsolutePath(), install.getData().getPath());
        assertTrue(host.isFinishing());
        // the first 32 KB of the partial file stay; the rest came with the Range request
        byte[] got = Files.readAllBytes(partial.toPath());
        // So the file ends at 100 KB: 32 KB of the old zeros, then the APK's last 68 KB.
        assertArrayEquals(new byte[32 * 1024], Arrays.copyOf(got, 32 * 1024));
        assertArrayEquals(Arrays.copyOfRange(apk, 32 * 1024, apk.length), Arrays.copyOfRange(got, 32 * 1024, got.length));

        // a server that ignores the Range request sends the whole file, which is written from its start
        Files.write(partial.toPath(), new byte[64 * 1024]);
        // RANGES is set back right after, so later tests get ranged answers again.
        UpdateServer.RANGES = false;
        runUntil("download end");
        UpdateServer.RANGES = true;
        assertArrayEquals(apk, Files.readAllBytes(partial.toPath()));
    }

    @Test
    public void failuresReachTheListenersOnTheMainThread() throws Exception {
        // the resource folder can't be made, so copying the APK's resources fails
        resDir.getParentFile().mkdirs();
        resDir.createNewFile();
        // This copy failure reports code 4; an empty list means no event came off the main thread.
        assertEquals("[]", offMainThreadUntil("onUpdateFailed 4").toString());
    }

    @Test
    public void aPatchThatFailsToUnzipFailsOnTheMainThread() throws Exception {
        installedResources();
        UpdateServer.setVersion(1, 2);
        // 300 zero bytes are not a zip, so the unzip fails with code 3.
        UpdateServer.FILES.put("GodSlayerResource1-2.zip", new byte[300]);
        assertEquals("[]", offMainThreadUntil("onUpdateFailed 3").toString());

        // an entry that can't be written (the download folder's name) fails the unzip too
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        ZipOutputStream zos = new ZipOutputStream(zip);
        zos.putNextEntry(new ZipEntry("Temp"));
        zos.close();
        UpdateServer.FILES.put("GodSlayerResource1-2.zip", zip.toByteArray());
        assertEquals("[]", offMainThreadUntil("onUpdateFailed 3").toString());
        // After the failed unzips godslayer still reads 1, so the version was not advanced.
        assertEquals("1", new String(Files.readAllBytes(new File(resDir, "godslayer").toPath())));
    }

    @Test
    public void onAMobileNetworkNoCancels() throws Exception {
        // On a mobile network a newer APK brings up a dialog; its negative button cancels, and
        // "cancel" must be the only event.
        installedResources();
        UpdateServer.setVersion(2, 1);
        network(ConnectivityManager.TYPE_MOBILE);
        host = Robolectric.buildActivity(GameHostActivity.class).setup().get();
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        TestSupport.waitFor(() -> events().equals("cancel\n"));
    }

    @Test
    public void aMissingOrBrokenVersionFileFails() throws Exception {
        UpdateServer.VERSION.clear();
        // An empty version answer fails with code 1, and so does a resCode that isn't a number.
        runUntil("failed 1");
        UpdateServer.setVersion(1, 1);
        UpdateServer.VERSION.put("resCode", "x");
        runUntil("failed 1");
    }

    @Test
    public void closeNoticeAndTempFiles() throws Exception {
        UpdateServer.VERSION.put("closeNotice", "停服维护");
        GameUpdater updater = new GameUpdater();
        updater.Init(RuntimeEnvironment.getApplication());
        updater.DoGameUpdate();
        // GetCloseNotice stays null until the closeNotice from the version answer has been read,
        // hence the wait.
        TestSupport.waitFor(() -> updater.GetCloseNotice() != null);
        assertEquals("停服维护", updater.GetCloseNotice());

        File temp = new File(resDir, "Temp/part.zip");
        temp.getParentFile().mkdirs();
        temp.createNewFile();
        // ClearTempFiles removes the Temp folder itself, not just its files.
        updater.ClearTempFiles();
        assertFalse(temp.getParentFile().exists());
    }
}
