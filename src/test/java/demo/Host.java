package demo;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.Vector;

import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;
import org.microemu.app.classloader.MIDletClassLoader;
import org.microemu.app.ui.Message;
import org.microemu.app.ui.MessageListener;
import org.microemu.app.classloader.MIDletClassLoaderConfig;
import org.microemu.app.util.MIDletResourceLoader;
import org.microemu.util.JadProperties;

/**
 * Runs a test body the way the host runs the MIDlet: the device set up once, then the body and the
 * project's classes it touches loaded and rewritten by a MIDletClassLoader of their own, with a
 * fresh copy of their static fields.
 */
public final class Host {

	private static boolean deviceReady;

	/** What the host has told the user, such as the URL of a platformRequest. */
	public static final Vector messages = new Vector();

	/** Runs body with the descriptor game.jad, which sets URL_ECAP_GMG, or with none. */
	public static void run(Class<? extends Runnable> body, boolean withDescriptor) throws Exception {
		// The device and the message listener are set up once per JVM; a second listener would
		// record every message twice.
		synchronized (Host.class) {
			if (!deviceReady) {
				Headless.main(new String[0]);
				Message.addListener(new MessageListener() {
					public void showMessage(int level, String title, String text, Throwable throwable) {
						messages.addElement(text);
					}
				});
				deviceReady = true;
			}
		}
		// What --propertiesjad does: the descriptor's attributes become the MIDlet's.
		Field jad = Common.class.getDeclaredField("jad");
		jad.setAccessible(true);
		JadProperties properties = (JadProperties) jad.get(MIDletBridge.getMicroEmulator());
		// Cleared on every run, so attributes read for one test never reach a later run made
		// without the descriptor.
		properties.clear();
		if (withDescriptor) {
			InputStream in = new FileInputStream("game.jad");
			properties.read(in);
			in.close();
		}
		MIDletClassLoader loader = new MIDletClassLoader(Host.class.getClassLoader());
		MIDletClassLoaderConfig config = new MIDletClassLoaderConfig();
		config.addAppClassPath(new File("target/classes").getAbsolutePath());
		config.addAppClassPath(new File("target/test-classes").getAbsolutePath());
		config.setDelegationType("delegating");
		loader.configure(config, false);
		loader.disableClassPreporcessing("org.microemu.Injected");
		loader.disableClassPreporcessing("org.microemu.app.util.MIDletThread");
		loader.disableClassPreporcessing("org.microemu.app.util.MIDletTimer");
		loader.disableClassPreporcessing("org.microemu.app.util.MIDletTimerTask");
		MIDletResourceLoader.classLoader = loader;
		// Loaded by name through the new loader, so this is not the class that body names, and it
		// sees the new loader's statics.
		final Runnable test = (Runnable) loader.loadClass(body.getName()).getDeclaredConstructor().newInstance();
		// A thread of its own, so that the MIDlet the body makes gets a MIDlet context of its own.
		final Throwable[] failure = new Throwable[1];
		Thread thread = new Thread() {
			public void run() {
				try {
					MIDletBridge.setThreadMIDletContext(null);
					test.run();
				} catch (Throwable t) {
					failure[0] = t;
				}
			}
		};
		thread.start();
		thread.join();
		// The body's failure is rethrown here, on the calling thread, so JUnit reports it as this
		// test's.
		if (failure[0] instanceof Error) {
			throw (Error) failure[0];
		} else if (failure[0] != null) {
			throw (Exception) failure[0];
		}
	}

	/**
	 * Runs body with game.jad loaded.
	 */
	public static void run(Class<? extends Runnable> body) throws Exception {
		run(body, true);
	}
}
