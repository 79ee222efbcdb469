/*
 * Checks a remote JSON version record against the installed app version and a resource version
 * kept in a file on external storage, then unpacks bundled assets, downloads an APK or a resource
 * zip, or reports that the game is current. A worker thread fetches the record, and the result is
 * posted to the handler thread, where gameUpdateOnMainThread picks a branch. Downloads and unzips
 * run on their own threads and report back through PostEvent. Each finished unzip re-enters
 * gameUpdateOnMainThread, so resources advance one step at a time until the versions match. Init
 * must be called before DoGameUpdate, because the context is needed for network checks, assets and
 * dialogs.
 */
package com.ixbenex.godslayeryyw;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.Vector;
import java.util.zip.CRC32;
import java.util.zip.CheckedInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

public class GameUpdater {

	/**
	 * Server-side values filled in by getServerVer; if a field fails to parse, they are reset to
	 * defaults.
	 */
	private int newVerCode;
	private int newResCode;
	/**
	 * Resource version of the full pack, fetched when the local version cannot be patched step by
	 * step.
	 */
	private int newResFullCode;
	/**
	 * When this is above zero and both the APK and the resources are outdated, the APK is
	 * downloaded before the resources.
	 */
	private int newUpdateApkFirst;
	private String newApkFileName;
	private String newApkPath;
	private String newResPath;
	/**
	 * A local resource version below this cannot take incremental patches. Bundled assets are
	 * unpacked only if their version reaches it.
	 */
	private int newResResetCode;
	private String closeNotice;
	
	private Context m_context;
	/**
	 * Bound to the looper of the thread that builds this object, so posted runnables, dialogs and
	 * listener callbacks run there.
	 */
	private Handler m_handler = new Handler();	
	
	private Vector<GameUpdaterListener> vectorListeners = new Vector<GameUpdaterListener>();
	enum E_EVENT {
		E_FINISH, E_FAILED, E_CANCEL, E_PROGRESS, E_DOWNLOAD_START, E_DOWNLOAD_END, E_DOWNLOAD_PROGRESS, E_UNZIP_START, E_UNZIP_END, E_UNZIP_PROGRESS,
	}
	/**
	 * Each of these threads guards one stage: a new request made while the thread is alive is
	 * dropped without notice.
	 */
	private Thread m_thCheckServerVersion;
	private Thread m_thDownloadApk;
	private Thread m_thUnzip;
	
	private boolean m_bNeedUpdate = false;
	private boolean m_bNeedUpdateGameRes = false;
	/**
	 * Stays true once set, so later DoGameUpdate calls reuse the fetched values and send no second
	 * request.
	 */
	private boolean m_bGetServerVersion = false;
	
	private int localVerCode = 0;
	private int localResCode = 0;

	
	
	public void Init(Context ctx) {
		m_context = ctx;
	}

	public synchronized void addMyListener(GameUpdaterListener ml) {
		vectorListeners.addElement(ml);
	}

	public synchronized void removeMyListener(GameUpdaterListener ml) {
		vectorListeners.removeElement(ml);
	}
	
	/**
	 * Reads only the first element of the JSON array and parses each numeric field from a string.
	 * An empty array still returns true and leaves the fields unchanged. A missing or non-numeric
	 * field takes the inner catch, which resets the fields and returns false. Network or JSON
	 * errors return false through the outer catch.
	 */
	private boolean getServerVer(){
		boolean success = false;
		try {
			String verjson = Common.getUrlContent("http://update-server.example:8018/version.json");
			JSONArray array = new JSONArray(verjson);
			if (array.length() > 0) {
				JSONObject obj = array.getJSONObject(0);
				try {
				    newVerCode = Integer.parseInt(obj.getString("verCode"));
				    String newVerName = obj.getString("verName");
				    newApkFileName = obj.getString("apkname");
				    newResCode = Integer.parseInt(obj.getString("resCode"));
				    
				    newUpdateApkFirst =Integer.parseInt(obj.getString("apkFirst"));
				    newResFullCode = Integer.parseInt(obj.getString("resFullCode"));
				    closeNotice = obj.getString("closeNotice");
				    newApkPath = obj.getString("apkPath");
					
				    newResPath = obj.getString("resPath");	
					newResResetCode  = Integer.parseInt(obj.getString("resResetCode"));
				} catch (Exception e) {
					newVerCode = -1;
				    newApkFileName = "";
				    newResCode = 1;
				    
				    newUpdateApkFirst = 0;
				    newResFullCode = 1;
				    closeNotice = "";
				    newApkPath = "";
					
				    newResPath = "";
					newResResetCode = 1;
					return success;
				}
			}
			success = true;
		} catch (Exception ex) {
			Log.e("Game", ex.getMessage());
			success = false;
		} 		
		return success;
	}
	
	public String GetCloseNotice(){
		return closeNotice;
	}
	
	/**
	 * Starts the check unless one is already running. The main-thread step is posted even when the
	 * fetch failed, so listeners always hear an outcome.
	 */
	public void DoGameUpdate(){
		if(m_thCheckServerVersion == null || !m_thCheckServerVersion.isAlive()) {
			m_thCheckServerVersion = new Thread(){
				public void run(){
					gameUpdateOnThread();
					m_handler.post(new Runnable() {
						public void run() {
							gameUpdateOnMainThread();
						}
					});											
				}
			};
			m_thCheckServerVersion.start();
		}
	}
	
	private void gameUpdateOnThread() {
		if (!m_bGetServerVersion) {
			m_bGetServerVersion =getServerVer();
		}
	}
	
	/**
	 * Compares versions and chooses a path. Example: the local resource file says 3, the assets
	 * say 5 and the reset code is 4. Since 3<5 and 5>=4, the assets are unpacked. After
	 * unzipFinish re-enters, the local version is 5 and the download path is taken.
	 */
	private void gameUpdateOnMainThread() {
		if (!m_bGetServerVersion) {
			BroadcastEvent(E_EVENT.E_FAILED, "1");
			return;
		}
		
		if (m_bGetServerVersion) {
			localVerCode = Common.getVerCode(m_context);
			localResCode = GetResourceVer();
			m_bNeedUpdateGameRes = (newResCode > localResCode);
			m_bNeedUpdate = ( newVerCode > localVerCode );
		}
		
		// Bundled assets are preferred when they are newer than what is on disk and reach the
		// reset threshold, which spares a download.
		if(GetResourceVer() < Common.GetAssetResourceVer(m_context) && 
				Common.GetAssetResourceVer(m_context) >= newResResetCode)
		{
			UnzipFileFromApk();			
		}
		else
		{
			doCodeUpdate();
		}		
	}
	
	/**
	 * Returns true only when neither the APK nor the resources are outdated, after E_FINISH has
	 * been sent.
	 */
	private boolean doCodeUpdate() {
		if (m_bNeedUpdateGameRes || m_bNeedUpdate) {
			doNewVersionUpdate();	
			
			return false;
		} else {
			notNewVersionShow();
			
			return true;
		}
	}
	
	private void notNewVersionShow(){
		BroadcastEvent(E_EVENT.E_FINISH, "");
	}
	

	/**
	 * On network type 1, the user must confirm before downloading; choosing no sends E_CANCEL. Any
	 * other type goes straight on.
	 */
	private void doNewVersionUpdate() {
		final int netType = Common.getNetworkInfo(m_context);
		if(netType == 1) {  //3g
		     Dialog ad = new AlertDialog.Builder(m_context)
		        .setTitle(R.string.ui_tip)
		        .setMessage(R.string.ui_3g_confirm)
		        .setPositiveButton(R.string.ui_yes, new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog, int i) {
		                ConfirmToUpdate();
		            }
		        }).setNegativeButton(R.string.ui_no, new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog, int i) {  
		                BroadcastEvent(E_EVENT.E_CANCEL, "");
		            }
		        }).create();
		     ad.show();
		} else {	            
            ConfirmToUpdate();
		}
		
	}

	private void ConfirmToUpdate() {
 		// Example: the APK and resources are both outdated and apkFirst is 0, so the resource zip
 		// comes first. Re-entry after each unzip repeats the choice until the resources are
 		// current, and then the APK is fetched. downFinish repeats this same condition to route
 		// the finished file, so the two must stay in sync.
 		if (m_bNeedUpdate && ( newUpdateApkFirst > 0 || !m_bNeedUpdateGameRes)) {
			BroadcastEvent(E_EVENT.E_PROGRESS, "");
			
			BroadcastEvent(E_EVENT.E_DOWNLOAD_START, "apk");
			downFile(newApkPath + newApkFileName, newApkFileName);
		} else if (m_bNeedUpdateGameRes) {
			BroadcastEvent(E_EVENT.E_PROGRESS, "");
			
			BroadcastEvent(E_EVENT.E_DOWNLOAD_START, "res");
			downFile(newResPath + GetNextResFile(), GetNextResFile());
		}
	}
	
	/**
	 * Example: local 7 with reset code 5 gives the patch name ending "7-8.zip". Local 0, or local
	 * 3 with reset code 5, gives the full pack numbered newResFullCode.
	 */
	private String GetNextResFile(){
		StringBuilder sb = new StringBuilder();
		
		if( localResCode !=0 &&  localResCode >= newResResetCode)
		{
			sb.append("GodSlayerResource");
			sb.append(localResCode);
			sb.append("-");
			sb.append(localResCode + 1);
			sb.append(".zip");
		}
		else{
			sb.append("GodSlayerResource");
			sb.append(newResFullCode);
			sb.append(".zip");
		}
		
		return sb.toString();
	}
	
	/**
	 * Must follow the same branch as GetNextResFile: it returns the version reached after
	 * unpacking the file that name points to. For local 7, that is 8.
	 */
	private int GetCurDownloadResCode()
	{
		if( localResCode !=0 &&  localResCode >= newResResetCode)
			return localResCode + 1;
		
		return newResFullCode;
	}

	/**
	 * Downloads into the temp cache folder on a worker thread, resuming a partial file if one
	 * exists. Both folders are created first, because the file is opened inside them.
	 */
	void downFile(final String url, final String saveFileName) {
		if(m_thDownloadApk == null || !m_thDownloadApk.isAlive()) {
			File resourceDir = new File(GetResourcePath());
			if(!resourceDir.exists())
			{
				resourceDir.mkdirs();
			}
			
			File downloadCacheDir = new File(GetDownloadCachePath());
			if(!downloadCacheDir.exists())
			{
				downloadCacheDir.mkdirs();
			}
			
			int nNet = Common.getNetworkInfo(m_context);
			TrackingManager.PostTracking(3, nNet == 1 ? "3G" : "WIFI");
			
			m_thDownloadApk = new Thread(){
				public void run(){
						HttpClient client = new DefaultHttpClient();
						client.getParams().setIntParameter("http.socket.timeout",
								60000);
						client.getParams().setIntParameter(
								"http.connection.timeout", 60000);
	
						HttpGet get = new HttpGet(url);
						long locallength = 0;
						File file = new File(GetDownloadCachePath(), saveFileName);
						if (file.exists()) {
							locallength = file.length();
							// Resume example: a 100 KB partial file gives 102400-32768=69632, so
							// the request asks for "bytes=69632-" and the last 32 KB are fetched
							// again and overwritten. Files of 32 KB or less restart from offset 0
							// with no Range header.
							if (locallength > 32 * 1024) {
								locallength -= 32 * 1024; // resume 32 KB before the end of the partial file
								StringBuilder ssb = new StringBuilder();
								ssb.append("bytes=");
								ssb.append(locallength);
								ssb.append("-");
								get.addHeader("Range", ssb.toString());
							} else {
								locallength = 0;
							}
						}
	
						InputStream is = null;
						RandomAccessFile fileOutputStream = null;
						boolean bDownloadSucc = false;
						try {
							HttpResponse response = client.execute(get);
							if (response.getStatusLine().getStatusCode() == 200 || response.getStatusLine().getStatusCode() == 206) {
								if (response.getStatusLine().getStatusCode() == 200) {
									locallength = 0; // the Range request was ignored: the whole file comes
								}
								HttpEntity entity = response.getEntity();
								long contentlength = entity.getContentLength();
								// For a 206 response the content length counts only the remaining
								// bytes. If it equals the resume offset or exactly 32 KB, the file
								// is taken as complete and nothing is read.
								if (contentlength == locallength || contentlength == 32 * 1024) {
									bDownloadSucc = true;
								} else {
									// Turns the remaining length into the total length so progress
									// covers the whole file. Example: 69632 already held plus
									// 30000 remaining gives 99632.
									contentlength += locallength;
									is = entity.getContent();
									if (is != null) {
										fileOutputStream = new RandomAccessFile(file, "rwd");
										byte[] readbuf = new byte[1024 * 1024];
										byte[] memcache = new byte[1024 * 1024 * 2];
										int memcacheSize = 0; // data is collected in memory and written in blocks
										int ch = -1;
										long count = locallength;
										// Writing starts at the resume offset, so the re-fetched
										// tail overwrites the old bytes.
										fileOutputStream.seek(locallength);
										while ((ch = is.read(readbuf)) != -1) {
											if (ch > 0) {
												// Flushing at 1 MB keeps the 2 MB cache from
												// overflowing. The size is below 1 MB before the
												// copy, and a single read adds at most 1 MB.
												if( memcacheSize >= 1024 * 1024)
												{
													fileOutputStream.write(memcache, 0, memcacheSize);
													memcacheSize = 0;
												}
												
												count += ch;
												System.arraycopy(readbuf,0, memcache, memcacheSize, ch);
												memcacheSize += ch;	
												PostEvent(E_EVENT.E_DOWNLOAD_PROGRESS, String.valueOf((int) (count * 100 / contentlength)));
											}
										}
										
										// The remainder is written after the loop. "100" is posted
										// only when such a remainder exists.
										if( memcacheSize > 0)
										{
											PostEvent(E_EVENT.E_DOWNLOAD_PROGRESS, "100");
											
											fileOutputStream.write(memcache, 0, memcacheSize);
										}
									}
									
									bDownloadSucc =true;
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						} finally {
							try {
								if (fileOutputStream != null) {
									fileOutputStream.close();
								}
								if (is != null) {
									is.close();
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						
						// Both continuations go through the handler, so listeners are called on
						// its thread.
						if( bDownloadSucc)
						{
							downFinish();
						}
						else{
							errDown();
						}
				}
			};
			m_thDownloadApk.start();
		}
	}

	void errDown() {
		PostEvent(E_EVENT.E_FAILED, "2");
	}

	void downFinish() {
		m_handler.post(new Runnable() {
			public void run() {
				BroadcastEvent(E_EVENT.E_DOWNLOAD_END,  "");
				// Uses the same condition as ConfirmToUpdate, so the finished file is routed to
				// the branch that requested it.
				if (m_bNeedUpdate && (newUpdateApkFirst > 0  || !m_bNeedUpdateGameRes)) {
					InstallApkOnMainthread();
				} else if (m_bNeedUpdateGameRes) {
					UnzipFile();					
				}
			}
		});		
	}
	
	/**
	 * Logs the free space on external storage, then unpacks the zip named by GetNextResFile into
	 * the resource folder.
	 */
	void UnzipFile() {
		if(m_thUnzip == null || !m_thUnzip.isAlive()) {
			BroadcastEvent(E_EVENT.E_UNZIP_START,  "");
			
			StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
			long blockSize = stat.getBlockSize();
			long blockCount = stat.getAvailableBlocks();
			long megAvailable = (blockCount * blockSize)/(1024 * 1024);
			TrackingManager.PostTracking(4, String.valueOf(megAvailable));

			m_thUnzip= new Thread(){
				public void run(){
					// localResCode has not changed since the download began, so this names the
					// same file that was downloaded.
					String strZipFile = GetDownloadCachePath() + File.separator + GetNextResFile();
					String targetDir = GameUpdater.this.GetResourcePath();
					
					final int BUFFER = 512 * 1024; 
					
					try {

						// Find total count of files.
						int nFileCount = 0;							
						int nFileMaxCount = 0;
						// This pass only counts entries for the percentage. Progress follows the
						// entry count, not bytes.
						ZipFile zFile = new ZipFile(strZipFile);
						nFileMaxCount = zFile.size();
						zFile.close();

						 // get file input stream
				         FileInputStream fis = new FileInputStream(strZipFile);
				         CheckedInputStream checksum = new CheckedInputStream(fis, new CRC32());
				         ZipInputStream zis = new ZipInputStream(checksum);
						 ZipEntry entry;
						 while((entry = zis.getNextEntry()) != null) {
							try {
								byte data[] = new byte[BUFFER];

								String strEntry = entry.getName();
								++nFileCount;
								ShowUnzipProgressName(String.valueOf((nFileCount * 100) / nFileMaxCount));

								File entryFile = new File(targetDir + File.separator + strEntry);
								// Compares canonical paths, so an entry such as "../x" that
								// resolves outside the target stops the whole unzip through the
								// catch below.
								if (!isInsideDir(new File(targetDir), entryFile)) {
									throw new IOException("Zip entry outside target directory: " + strEntry);
								}

								if(entry.isDirectory()) {
									if(!entryFile.exists()) {
										entryFile.mkdirs();
									}
									continue;
								}
								FileOutputStream fos = new FileOutputStream(entryFile);

								BufferedOutputStream dest = new BufferedOutputStream(fos, BUFFER);
								int count = -1;
								while(zis.available() == 1 && (count = zis.read(data)) != -1) {
								   dest.write(data, 0, count);
								}
								dest.flush();
								dest.close();
							} catch (Exception e) {
								e.printStackTrace();
								zis.close();
								unzipErr();
								return;
							}
						 }
						 zis.close();
						 checksum.close();
						 fis.close();
						 // The version is saved only after every entry is written. This is what
						 // makes the next pass pick the following patch or finish.
						 SaveResourceVer(GetCurDownloadResCode());  
						 unzipFinish();
						 return;
						
					} catch(Exception e) {
						e.printStackTrace();
						unzipErr();
						return;
					}
				}
			};
			m_thUnzip.start();
		}
	}
	
	/**
	 * Canonical paths resolve ".." and symbolic links. Adding the separator to the prefix stops
	 * "/a/bc" from counting as inside "/a/b".
	 */
	private static boolean isInsideDir(File dir, File f) throws IOException {
		String base = dir.getCanonicalPath();
		String path = f.getCanonicalPath();
		String prefix = base.endsWith(File.separator) ? base : base + File.separator;
		return path.equals(base) || path.startsWith(prefix);
	}

	void ShowUnzipProgressName(String msg){
		PostEvent(E_EVENT.E_UNZIP_PROGRESS, msg);
	}

	/**
	 * Shares m_thUnzip with UnzipFile, so the two cannot run at once. On success it records the
	 * asset version and re-enters the version check through unzipFinish.
	 */
	public void UnzipFileFromApk() {
		if(m_thUnzip == null || !m_thUnzip.isAlive()) {	
			File resourceDir = new File(GetResourcePath());
			if(!resourceDir.exists())
			{
				resourceDir.mkdirs();
			}
			
			BroadcastEvent(E_EVENT.E_UNZIP_START,  "");
			m_thUnzip= new Thread(){
				public void run(){
					if( UnzipFileFromAsset("GodSlayerRes", null))
					{
						SaveResourceVer(Common.GetAssetResourceVer(m_context));
						unzipFinish();
					}
					else{
						PostEvent(E_EVENT.E_FAILED, "4");
					}
				    
				    // Cleared so a later request does not depend on isAlive.
				    m_thUnzip = null;
				}
			};
			m_thUnzip.start();
		}
	}
	/**
	 * Copies an asset tree recursively. The root asset folder name is removed from the path so
	 * files land directly under the resource folder. For example, root/ui/a.png becomes the
	 * resource path plus /ui/a.png.
	 */
	public boolean UnzipFileFromAsset(String path, String[] files){
			 boolean bIsOK = true;
			 
			 File file = new File(GetResourcePath() + path.replace("GodSlayerRes", ""));
			 if (!file.exists()) {
				file.mkdir();
			 }
			 
			 try {
				 if( files == null)
				 {
					 files = m_context.getAssets().list(path);
				 }
				 
				 for (int i = 0; i < files.length; i++) {
					 boolean isDir = false;
					 String curpath = path+ File.separator + files[i];
					 // Only names with no dot are listed. A name whose listing is empty is copied
					 // as a file.
					 if ( files[i].indexOf(".") == -1)  { //目录
						 String[] tmpList = m_context.getAssets().list(curpath);
						 if (tmpList.length >0)  {  //如果是目录
							 isDir = true;
							 
							 bIsOK = UnzipFileFromAsset(curpath,tmpList);
							 if(!bIsOK)
								 break;
						 } 
					 }
							 
					 if(!isDir)
					 {
						// The percentage counts position within the current folder only, so it
						// restarts for each subfolder. Each level also posts "100" when it ends.
						ShowUnzipProgressName(String.valueOf(i * 100 / files.length));
						// Stops at the first failed copy. Any exception, such as a failed listing,
						// returns false.
						bIsOK = copyAssets(m_context.getAssets().open(curpath), GetResourcePath() + curpath.replace("GodSlayerRes", ""));
						if(!bIsOK)
							break;
					 }
				 }
				 
				 ShowUnzipProgressName("100");
				 
			 } catch (Exception e) {
				 bIsOK = false;
			 }		 
			 
			 return bIsOK;
		 }
		
		 /**
		  * Streams the asset to dest in 512 KB chunks and returns false on any exception.
		  */
		 public boolean copyAssets(InputStream is, String dest)
		 {
			 try {
				 
				 FileOutputStream fos = new FileOutputStream(dest);
				 int read;
				 byte[] buffer = new byte[512 * 1024];
	
				 while((read = is.read(buffer)) != -1) {
					 fos.write(buffer, 0, read);
				 }
				 is.close();
				 fos.flush();
				 fos.close();
			 } catch (Exception e) {
				 return false;
			 }
			 
			 return true;
		 }
	
	/**
	 * Called from worker threads. The re-check is posted so the next step (another patch, the APK,
	 * or E_FINISH) starts on the handler thread.
	 */
	void unzipFinish() {
		TrackingManager.PostTracking(5);

		m_handler.post(new Runnable() {
			public void run() {
				
				BroadcastEvent(E_EVENT.E_UNZIP_END,  "");
				
				gameUpdateOnMainThread();
			}
		});		
	}

	void unzipErr() {
		// Deletes the downloads, so the next attempt fetches a fresh file instead of resuming this
		// one.
		ClearTempFiles();
		
		PostEvent(E_EVENT.E_FAILED, "3");
	}

	/**
	 * Opens the package installer on the downloaded APK and finishes the activity. The cast throws
	 * if the context given to Init is not an Activity.
	 */
	void InstallApkOnMainthread() {
		Intent intent = new Intent(Intent.ACTION_VIEW); 
		intent.setDataAndType(Uri.fromFile(new File(GetDownloadCachePath(), newApkFileName)), "application/vnd.android.package-archive");
		m_context.startActivity(intent);
		Activity act = (Activity)m_context;
		if( act != null )
			act.finish();
	}
	
	private String GetResourcePath(){
		StringBuffer sb = new StringBuffer();
		sb.append(Environment.getExternalStorageDirectory());
		sb.append(File.separator);
		sb.append("GodSlayerRes");

		return sb.toString();
	}
	
	private String GetDownloadCachePath(){
		return GetResourcePath() + File.separator + "Temp";
	}
	
	/**
	 * Reads the first line as an integer. A missing or unreadable file gives 0, which
	 * GetNextResFile treats as needing the full pack.
	 */
	private int GetResourceVer() {
		int verCode = 0;
		File resCodeFile = new File(GetResourcePath(), "/godslayer");
		if(resCodeFile.exists())
		{
			try {
				BufferedReader reader = new BufferedReader(new FileReader(resCodeFile));
				String resCode = reader.readLine();
				reader.close();
				
				verCode = Integer.parseInt(resCode);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		
		return verCode;
	}
	
	/**
	 * Overwrites the whole file with the new version.
	 */
	private void SaveResourceVer(int nVerCode){
		File resCodeFile = new File(GetResourcePath(), "/godslayer");
		try {
			BufferedWriter writer = new BufferedWriter(new FileWriter(resCodeFile));
			writer.write(String.valueOf(nVerCode));
			writer.close();					
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	public void CallSafeDestroy() {

	}
	
	public void ClearTempFiles(){
		File tempDirectory = new File(GetDownloadCachePath());
		if( tempDirectory.exists() )
		{
			Common.deleteDir(tempDirectory);
		}
	}
	
	/** Hands an event from a worker thread to the listeners on the handler's (main) thread. */
	private void PostEvent(final E_EVENT etype, final String message) {
		m_handler.post(new Runnable() {
			public void run() {
				BroadcastEvent(etype, message);
			}
		});
	}

	private void BroadcastEvent(E_EVENT etype, String message) {
		synchronized (this) {
			// Clones the list under the lock, so a listener can add or remove listeners during a
			// callback without disturbing this pass. The message carries a failure code, a
			// percentage or "apk"/"res", depending on the event.
			Vector<GameUpdaterListener> tempVector = (Vector<GameUpdaterListener>) vectorListeners
					.clone();
			for (int i = 0; i < tempVector.size(); i++) {
				GameUpdaterListener ml = tempVector
						.elementAt(i);
				if (etype == E_EVENT.E_FINISH) {
					ml.onUpdateFinished();
				} else if (etype == E_EVENT.E_CANCEL) {
					ml.onUpdateCancel();
				} else if (etype == E_EVENT.E_FAILED) {
					ml.onUpdateFailed(message);
				} else if (etype == E_EVENT.E_PROGRESS) {
					ml.onNewUpdateProgress(message);
				} else if (etype == E_EVENT.E_DOWNLOAD_PROGRESS) {
					ml.onDownloadProgressValue(message);
				} else if (etype == E_EVENT.E_DOWNLOAD_START) {
					ml.onDownloadStart(message);
				} else if (etype == E_EVENT.E_DOWNLOAD_END) {
					ml.onDownloadEnd();
				} else if (etype == E_EVENT.E_UNZIP_START) {
					ml.onUnzipStart();
				} else if (etype == E_EVENT.E_UNZIP_END) {
					ml.onUnzipEnd();
				} else if (etype == E_EVENT.E_UNZIP_PROGRESS) {
					ml.onUnzipProgressValue(message);
				}
			}
		}
	}
	
}
