package com.calvotro.jewel;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwnerInitializer;
import androidx.recyclerview.widget.RecyclerView;

import com.calvotro.clover_cloud.net.CSCloudNetController;
import com.calvotro.jewel.data.ListDataRepository;
import com.calvotro.jewel.data.UserFavDataRepository;
import com.calvotro.jewel.net.NetController;
import com.calvotro.jewel.ui.activity.MainActivity;
import com.calvotro.jewel.ui.application.AppApplication;
import com.calvotro.jewel.ui.utils.LocationHelper;
import com.calvotro.stubkeystore.AndroidKeyStoreProvider;
import com.calvotro.stubserver.StubServer;
import com.calvotro.watch.R;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.security.Security;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** The host's part of a start under Robolectric: the stub server, the launcher activity, and a settled main looper. */
public final class AppHost {
    private static boolean retrofitOnMainLooper;

    private AppHost() {
    }

    /** Starts the stub server and the launcher activity, and waits for the Today list's first page. */
    public static MainActivity start() {
        StubServer.start();
        newProcess();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        settle(() -> {
            RecyclerView list = activity.findViewById(R.id.recycler_main);
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() > 0;
        });
        return activity;
    }

    /**
     * Each test is a new start of the app, but Robolectric keeps static fields from test to test in one JVM: the app's
     * process-wide singletons are pointed at this test's Application (or dropped, to be rebuilt), the old activities'
     * EventBus goes with them, and the signed-in token of an earlier test is gone. A device also has an ANDROID_ID
     * (the app sends it as device[device_uuid] and in the session path); Robolectric's is unset.
     */
    private static void newProcess() {
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "robolectric-device");
        CSCloudNetController.mContext = app;
        NetController.getInstance(app).setContext(app);
        LocationHelper.getInstance(app).setContext(app);
        AppApplication.USER_TOKEN = null;
        // Fresco's native memory chunks need its Android .so files, which the JVM can't load (a fetch then never
        // finishes): the host runs the pipeline on Java buffers and Fresco's Java transcoder instead.
        Fresco.shutDown();
        Fresco.initialize(app, ImagePipelineConfig.newBuilder(app).setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY).build(), null, false);
        try {
            setField(ListDataRepository.class, null, "instance", null);
            setField(UserFavDataRepository.class, null, "instance2", null);
            setField(EventBus.class, null, "defaultInstance", null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        forgetFileProviderRoots();
        processLifecycle();
    }

    /**
     * A device creates the manifest's providers as the process starts, and ProcessLifecycleOwnerInitializer starts
     * ProcessLifecycleOwner, which then follows the activities; Robolectric creates a provider only when it is asked
     * for. The owner is one object for the JVM: at each start it begins again, as in a new process.
     */
    public static void processLifecycle() {
        LifecycleOwner owner = ProcessLifecycleOwner.get();
        try {
            setField(ProcessLifecycleOwner.class, owner, "mStartedCounter", 0);
            setField(ProcessLifecycleOwner.class, owner, "mResumedCounter", 0);
            setField(ProcessLifecycleOwner.class, owner, "mPauseSent", true);
            setField(ProcessLifecycleOwner.class, owner, "mStopSent", true);
            setField(ProcessLifecycleOwner.class, owner, "mRegistry", new LifecycleRegistry(owner));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class, "com.calvotro.watch.lifecycle-process");
    }

    /**
     * Robolectric runs this (registered in META-INF/services) before it creates each test's Application, as a device's
     * system is there before any app starts.
     */
    public static final class Device implements TestEnvironmentLifecyclePlugin {
        @Override
        public void onSetupApplicationState() {
            device();
        }
    }

    /**
     * What a device's system has: the AndroidKeyStore provider (Robolectric has none; its entries outlive each start,
     * as a device's keystore outlives the app's process), and Retrofit on its Android platform, which delivers callbacks
     * on the main looper. Retrofit picks that platform only when java.vm.name reads Dalvik as its Platform class loads;
     * OkHttp's platform is loaded first, so that OkHttp keeps the JVM's.
     */
    private static void device() {
        if (!(Security.getProvider("AndroidKeyStore") instanceof AndroidKeyStoreProvider)) {
            Security.removeProvider("AndroidKeyStore");
            Security.addProvider(new AndroidKeyStoreProvider());
        }
        if (!retrofitOnMainLooper) {
            okhttp3.internal.platform.Platform.get();
            String vm = System.getProperty("java.vm.name");
            System.setProperty("java.vm.name", "Dalvik");
            try {
                Method get = Class.forName("retrofit2.Platform").getDeclaredMethod("get");
                get.setAccessible(true);
                retrofitOnMainLooper = get.invoke(null).getClass().getSimpleName().equals("Android");
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            } finally {
                System.setProperty("java.vm.name", vm);
            }
            if (!retrofitOnMainLooper) {
                throw new AssertionError("Retrofit was loaded before the host set up the device");
            }
        }
    }

    /** FileProvider keeps the roots it found, i.e. the directories of the Application of the test that used it first. */
    static void forgetFileProviderRoots() {
        try {
            Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Sets a private field of cls on target (null for a static field). */
    private static void setField(Class<?> cls, Object target, String field, Object value) throws ReflectiveOperationException {
        Field f = cls.getDeclaredField(field);
        f.setAccessible(true);
        f.set(target, value);
    }

    /** Runs the main looper (its clock 100 ms a step), letting background work post back, until the condition holds (at most 20 s). */
    public static void settle(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the app");
            }
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The texts of the shown TextViews below root, in layout order. */
    public static List<String> visibleTexts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (!v.isShown()) {
            return;
        }
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.toString().trim().length() > 0) {
                out.add(t.toString().trim());
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out);
            }
        }
    }

    /** Draws the activity's window into a PNG file. */
    public static File screenshot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        File out = new File("target/screenshots/" + name + ".png");
        out.getParentFile().mkdirs();
        try (FileOutputStream fos = new FileOutputStream(out)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        return out;
    }
}
