package com.evdador.freemusicpalyer.gamelive;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.evdador.localmusic.localdb.LocalDBHelper;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowSystemClock;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Does Android's part under Robolectric and nothing more: it creates the activities and services
 * that the app starts, with the intents it gave, numbers each service's start commands, and
 * destroys a service that stopped itself.
 */
public class Host {
    public final Application app = RuntimeEnvironment.getApplication();
    private final ShadowApplication shadowApp = shadowOf(app);
    private final Map<String, ServiceController<? extends Service>> services = new LinkedHashMap<>();
    private final Map<String, Integer> startIds = new LinkedHashMap<>();
    private final List<ActivityController<? extends Activity>> activities = new ArrayList<>();

    /** Runs what is due on the main thread, then creates what the app started, until all is done. */
    public void run() {
        boolean more = true;
        while (more) {
            shadowOf(Looper.getMainLooper()).idle();
            more = false;
            for (ActivityController<? extends Activity> controller : activities) {
                if (controller.get().isFinishing() && !controller.get().isDestroyed()) {
                    controller.pause().stop().destroy();
                    more = true;
                }
            }
            for (String name : new ArrayList<>(services.keySet())) {
                if (shadowOf(services.get(name).get()).isStoppedBySelf()) {
                    destroy(name);
                    more = true;
                }
            }
            Intent intent;
            while ((intent = shadowApp.getNextStartedService()) != null) {
                startService(intent);
                more = true;
            }
            while ((intent = shadowApp.getNextStartedActivity()) != null) {
                startActivity(intent);
                more = true;
            }
        }
    }

    /** Lets time pass until the condition holds, while other threads (players, HTTP) work; fails after 10 s. */
    public void await(BooleanSupplier condition) {
        for (long end = System.currentTimeMillis() + 10000; !condition.getAsBoolean(); ) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            ShadowSystemClock.advanceBy(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            run();
        }
    }

    /** Opens the launcher, as a tap on the app's icon does, and taps the entry with that id. */
    public void launch(int entry) {
        startActivity(new Intent(app, MainActivity.class).setAction(Intent.ACTION_MAIN));
        activity(MainActivity.class).findViewById(entry).performClick();
        run();
    }

    @SuppressWarnings("unchecked")
    private void startService(Intent intent) {
        String name = intent.getComponent().getClassName();
        ServiceController<? extends Service> controller = services.get(name);
        try {
            if (controller == null) {
                controller = Robolectric.buildService((Class<? extends Service>) Class.forName(name), intent).create();
                services.put(name, controller);
                startIds.put(name, 0);
                publishRunningServices();
            }
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        int startId = startIds.merge(name, 1, Integer::sum);
        controller.withIntent(intent).startCommand(0, startId);
    }

    @SuppressWarnings("unchecked")
    private void startActivity(Intent intent) {
        try {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            activities.add(Robolectric.buildActivity(cls, intent).setup());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The newest live activity of that class, or null. */
    public <T extends Activity> T activity(Class<T> cls) {
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity activity = activities.get(i).get();
            if (cls.isInstance(activity) && !activity.isFinishing()) {
                return cls.cast(activity);
            }
        }
        return null;
    }

    /** The live service of that class, or null. */
    public <T extends Service> T service(Class<T> cls) {
        ServiceController<? extends Service> controller = services.get(cls.getName());
        return controller == null ? null : cls.cast(controller.get());
    }

    /** Sends a notification's PendingIntent, as a tap on it does. */
    public void tap(PendingIntent pendingIntent) throws PendingIntent.CanceledException {
        pendingIntent.send();
        run();
    }

    /** Removes the app's task from recents. */
    public void removeTask() {
        for (ServiceController<? extends Service> controller : services.values()) {
            controller.get().onTaskRemoved(new Intent());
        }
        run();
    }

    private void destroy(String name) {
        services.remove(name).destroy();
        publishRunningServices();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What ActivityManager.getRunningServices tells. */
    private void publishRunningServices() {
        List<ActivityManager.RunningServiceInfo> running = new ArrayList<>();
        for (String name : services.keySet()) {
            ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
            info.service = new ComponentName(app, name);
            running.add(info);
        }
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(running);
    }

    /** Ends what still runs and forgets the process's database, so that the next test starts anew. */
    public void close() {
        for (ActivityController<? extends Activity> controller : activities) {
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
        for (String name : new ArrayList<>(services.keySet())) {
            destroy(name);
        }
        try {
            Field database = LocalDBHelper.class.getDeclaredField("sInstance");
            database.setAccessible(true);
            LocalDBHelper.getInstance(app).close();
            database.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
