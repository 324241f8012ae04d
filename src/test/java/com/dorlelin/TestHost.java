package com.dorlelin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ActivityInfo;
import android.os.Looper;

import com.avl.engine.AVLEngine;
import com.avl.engine.AVLUpdateCallback;
import com.dorlelin.service.OpenAVLService;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import server.StubServer;

/** Test helper: the stand-in server on port 80, the bound service, installed apps, waiting. */
public final class TestHost {

	public static StubServer server;
	public static File data;

	/** Serves the given virus names, definitions version and engine library (see StubServer). */
	public static void startServer(String virusNames, String version, String avlLibrary) throws IOException {
		data = Files.createTempDirectory("stubserver").toFile();
		write("viruslist.txt", virusNames);
		write("definition_version.txt", version);
		write("avl_library.txt", avlLibrary);
		server = new StubServer(data);
		server.start(80);
	}

	public static void write(String name, String text) throws IOException {
		Files.write(new File(data, name).toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	public static void stopServer() {
		server.stop();
	}

	/** Runs a step while the server is down. */
	public static void withServerDown(Runnable step) throws IOException {
		server.stop();
		try {
			step.run();
		} finally {
			server.start(80);
		}
	}

	/** Today as the screens write dates: dd/MM/yyyy. */
	public static String today() {
		return new SimpleDateFormat("dd/MM/yyyy").format(new Date());
	}

	public static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Runs the main looper until done holds: the engine and AsyncTasks post to it from threads. */
	public static void waitFor(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 15000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Lets bindService reach the real OpenAVLService, as Android would. */
	public static OpenAVLService serviceForBinding() {
		Intent intent = new Intent(app(), OpenAVLService.class);
		OpenAVLService service = Robolectric.buildService(OpenAVLService.class, intent).create().get();
		shadowOf(app()).setComponentNameAndServiceForBindService(
				new ComponentName(app(), OpenAVLService.class), service.onBind(intent));
		return service;
	}

	/** Fills the engine's library from the server, as an update does. */
	public static void updateEngineLibrary() {
		final AtomicInteger end = new AtomicInteger(-1);
		AVLEngine.Update(new AVLUpdateCallback() {
			public void UpdateStart() {
			}

			public void UpdateProgress(int percent) {
			}

			public void UpdateEnd(int result) {
				end.set(result);
			}
		});
		waitFor(() -> end.get() == 1);
	}

	/** Installs a package; with a label it gets a launcher entry too. */
	public static void install(String packageName, String label, boolean system) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = packageName;
		info.applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
		info.applicationInfo.sourceDir = "/data/app/" + packageName + "/base.apk";
		info.applicationInfo.nonLocalizedLabel = label;
		shadowOf(app().getPackageManager()).installPackage(info);
		if (label != null) {
			ResolveInfo launcher = new ResolveInfo();
			launcher.activityInfo = new ActivityInfo();
			launcher.activityInfo.packageName = packageName;
			launcher.activityInfo.name = packageName + ".Main";
			launcher.activityInfo.applicationInfo = info.applicationInfo;
			shadowOf(app().getPackageManager()).addResolveInfoForIntent(
					new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), launcher);
		}
	}
}
