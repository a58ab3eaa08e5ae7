// Stand-in for commandexecutorservice.CommandExecutorService, part of the app maker's own
// command-executor library, which is not published and so cannot be had here. The Android Service
// that runs Commands (manifest: <service android:name="commandexecutorservice.CommandExecutorService"
// android:exported="false"/>).
//
// The commands run on a worker pool owned by this class's static part, not by a service instance:
// ServiceHelper hands each request to execute(), which submits it to the pool and starts this
// service so the process counts as busy while commands run; the started service stops itself once
// no command is running. Results therefore arrive also where the framework never creates the
// service, as under Robolectric (startService there only records the intent): a host test just
// queues through ServiceHelper and idles the main looper until the result is delivered. Starting the
// service can be refused (background-start limits); that is logged and the commands still run.
package commandexecutorservice;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import java.lang.reflect.Constructor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class CommandExecutorService extends Service {
    /** Logs every queued command, result and failure to android.util.Log when true. */
    public static volatile boolean LOG_ENABLED = false;

    static final String TAG = "CommandExecutorService";

    private static final AtomicInteger THREAD_NUMBER = new AtomicInteger(1);
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, TAG + "-" + THREAD_NUMBER.getAndIncrement());
        thread.setDaemon(true);
        return thread;
    });
    private static final Object LOCK = new Object();
    /** Commands submitted and not yet finished; guarded by LOCK. */
    private static int activeCommands;
    /** The created service, if the framework created it; guarded by LOCK. */
    private static CommandExecutorService runningService;

    static void execute(Context context, ServiceHelper serviceHelper, ServiceHelper.Request request) {
        synchronized (LOCK) {
            activeCommands++;
        }
        request.future = EXECUTOR.submit(() -> run(context, serviceHelper, request));
        try {
            context.startService(new Intent(context, CommandExecutorService.class));
        } catch (IllegalStateException | SecurityException e) {
            if (LOG_ENABLED) {
                Log.w(TAG, "service not started, commands run without it", e);
            }
        }
    }

    private static void run(Context context, ServiceHelper serviceHelper, ServiceHelper.Request request) {
        try {
            if (request.cancelled) {
                return;
            }
            Class<?> commandClass = Class.forName(request.intent.getAction(), true, context.getClassLoader());
            Constructor<?> constructor = commandClass.getDeclaredConstructor(Context.class, Intent.class);
            constructor.setAccessible(true);
            Command command = (Command) constructor.newInstance(context, request.intent);
            command.attach(serviceHelper, request);
            request.command = command;
            if (request.cancelled) {
                command.cancel();
                return;
            }
            if (LOG_ENABLED) {
                Log.d(TAG, "run " + request.intent.getAction() + ", requestId:" + request.id);
            }
            command.doWork();
            serviceHelper.onCommandEndedSilently(request);
        } catch (Throwable t) {
            Log.e(TAG, "command " + request.intent.getAction() + " failed, requestId:" + request.id, t);
            serviceHelper.onCommandResult(request, -1, null);
        } finally {
            synchronized (LOCK) {
                activeCommands--;
                if (activeCommands == 0 && runningService != null) {
                    runningService.stopSelf();
                }
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        synchronized (LOCK) {
            runningService = this;
            if (activeCommands == 0) {
                stopSelf(startId);
            }
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        synchronized (LOCK) {
            if (runningService == this) {
                runningService = null;
            }
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
