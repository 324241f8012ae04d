/*
 * Stand-in for the AVL anti-virus engine SDK, which no registry serves (see README). It does the
 * engine's work on a small scale: its virus library is a list of malicious package names under a
 * version, kept in the app's private files (empty, with no version, on a new install) and
 * downloaded from the engine's update server, whose stand-in is stubs/server. A scan compares the
 * installed packages with that list. Scans, checks and updates run on a worker thread; each
 * listener call is made on the main thread, and the worker waits for it.
 */
package com.avl.engine;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.FutureTask;
import java.util.function.IntConsumer;

public class AVLEngine {

	/** The update server; stubs/hosts points this name at this machine. */
	static final String UPDATE_URL = "http://avl-update.example/avl/";
	static final String LIBRARY_FILE = "avl_virus.lib";
	static final String FILE_TYPE = "apk";

	private static Context appContext;
	private static volatile boolean stopRequested;

	public static int Init(Context context) {
		appContext = context.getApplicationContext();
		return 0;
	}

	/** Scans the apps the user installed. */
	public static void FastScan(Context context, AVLScanListener listener) {
		scan(context, listener, false);
	}

	/** Scans every installed package. */
	public static void DeepScan(Context context, AVLScanListener listener) {
		scan(context, listener, true);
	}

	/** A running scan ends with ScanStop before its next package. */
	public static void StopScan(Context context) {
		stopRequested = true;
	}

	public static void InstallScan(Context context, String packageName,
			AVLInstallScanListener listener) {
		String apk = null;
		try {
			apk = context.getPackageManager().getApplicationInfo(packageName, 0).sourceDir;
		} catch (PackageManager.NameNotFoundException e) {
			// Scanned by name alone.
		}
		listener.installScanSart(packageName, apk);
		int isVirus;
		try {
			isVirus = virusNames().contains(packageName) ? 1 : 0;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		Bundle data = new Bundle();
		data.putString("packageName", packageName);
		data.putString("filePath", apk);
		data.putInt("isVirus", isVirus);
		listener.installScanEnd(isVirus, data);
	}

	/** Asks the update server for its library version and compares it with the local one. */
	public static void CheckUpdate(final AVLUpdateCheckCallBack callback) {
		onWorker(() -> {
			onMain(callback::UpdateCheckStart);
			AVLCheckUpdate check = null;
			try {
				String version = new String(fetch("version", null), StandardCharsets.UTF_8).trim();
				check = new AVLCheckUpdate();
				check.engine_update = 1;
				check.virusLib_version = version;
				check.virusLib_update = version.equals(libraryVersion()) ? 1 : 0;
			} catch (IOException e) {
				check = null;
			}
			final AVLCheckUpdate result = check;
			onMain(() -> callback.UpdateCheckEnd(result));
		});
	}

	/** Downloads the server's library and keeps it with its version. */
	public static void Update(final AVLUpdateCallback callback) {
		onWorker(() -> {
			onMain(callback::UpdateStart);
			int result = 0;
			try {
				byte[] library = fetch("library",
						percent -> onMain(() -> callback.UpdateProgress(percent)));
				if (lines(library).get(0).trim().length() > 0) {
					File file = libraryFile();
					File part = new File(file.getPath() + ".part");
					Files.write(part.toPath(), library);
					Files.move(part.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
					result = 1;
				}
			} catch (IOException e) {
				result = 0;
			}
			final int end = result;
			onMain(() -> callback.UpdateEnd(end));
		});
	}

	private static void scan(final Context context, final AVLScanListener listener,
			final boolean deep) {
		stopRequested = false;
		onWorker(() -> {
			try {
				Set<String> viruses = virusNames();
				final List<ApplicationInfo> apps = new ArrayList<ApplicationInfo>();
				for (ApplicationInfo app : context.getPackageManager().getInstalledApplications(0)) {
					if (deep || (app.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
						apps.add(app);
					}
				}
				onMain(listener::ScanStart);
				onMain(() -> listener.ScanCount(apps.size()));
				for (final ApplicationInfo app : apps) {
					if (stopRequested) {
						onMain(listener::ScanStop);
						return;
					}
					final int found = viruses.contains(app.packageName) ? 1 : 0;
					onMain(() -> listener.ScanSingleIng(app.packageName, app.sourceDir, FILE_TYPE));
					onMain(() -> listener.ScanSingleEnd(found, app.packageName, app.sourceDir,
							FILE_TYPE));
				}
				onMain(listener::ScanFinished);
			} catch (Exception e) {
				onMain(listener::onCrash);
			}
		});
	}

	private static File libraryFile() {
		return new File(appContext.getFilesDir(), LIBRARY_FILE);
	}

	/** The library's lines: its version, then one package name a line; none before an update. */
	private static List<String> library() throws IOException {
		try {
			return lines(Files.readAllBytes(libraryFile().toPath()));
		} catch (NoSuchFileException e) {
			return new ArrayList<String>();
		}
	}

	private static String libraryVersion() throws IOException {
		List<String> library = library();
		return library.isEmpty() ? null : library.get(0).trim();
	}

	private static Set<String> virusNames() throws IOException {
		List<String> library = library();
		Set<String> names = new HashSet<String>();
		for (String name : library.subList(Math.min(1, library.size()), library.size())) {
			if (name.trim().length() > 0) {
				names.add(name.trim());
			}
		}
		return names;
	}

	private static List<String> lines(byte[] text) {
		return Arrays.asList(new String(text, StandardCharsets.UTF_8).split("\n"));
	}

	/** GETs a file of the update server, reporting the percent read when progress is given. */
	private static byte[] fetch(String name, IntConsumer progress) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(UPDATE_URL + name).openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(10000);
		try {
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException(name + ": HTTP " + conn.getResponseCode());
			}
			long size = conn.getContentLengthLong();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			InputStream in = conn.getInputStream();
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) != -1;) {
				out.write(buffer, 0, n);
				if (progress != null && size > 0) {
					progress.accept((int) (out.size() * 100 / size));
				}
			}
			return out.toByteArray();
		} finally {
			conn.disconnect();
		}
	}

	private static void onWorker(Runnable work) {
		Thread worker = new Thread(work, "AVLEngine");
		worker.setDaemon(true);
		worker.start();
	}

	/** Runs a listener call on the main thread and waits for it. */
	private static void onMain(Runnable call) {
		FutureTask<Void> task = new FutureTask<Void>(call, null);
		new Handler(Looper.getMainLooper()).post(task);
		try {
			task.get();
		} catch (Exception e) {
			throw new IllegalStateException("listener call failed", e);
		}
	}
}
