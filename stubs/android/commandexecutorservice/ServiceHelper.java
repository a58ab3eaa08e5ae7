// Stand-in for commandexecutorservice.ServiceHelper, part of the app maker's own command-executor
// library, which is not published and so cannot be had here. Written from its callers: a command is
// queued by class name (the request intent's action), built by reflection with its (Context, Intent)
// constructor and run on a worker owned by CommandExecutorService; its one result reaches every
// listener on the Handler given here. Result codes are the commands' own: 0 ok, -1 error,
// -2 cancelled (also sent here when a request is cancelled). The listeners' last argument is the id
// of the nested command queued after a success (-1 if none), the name most callers give it. A
// request stays pending until its result has been handed to the listeners on the Handler.
//
// The two booleans of getRequest, as the callers use them: useTheSamePendingRequest returns the id
// of a pending request with the same action and equal parameters instead of queuing a second one
// (the plain overloads do this); cancelTheSameRequest cancels every pending request with the same
// action first (ObrazoCore's fresh alarm fetch, the NESTED_COMMAND_CANCEL_THE_SAME_REQUEST extra).
//
// Host tests (Robolectric, paused main looper): results are posted to the Handler, so idle it
// while waiting, e.g. `while (helper.isPending(id)) { shadowOf(getMainLooper()).idle(); Thread.sleep(5); }`
// (with a time limit). The service need not be created by the test: see CommandExecutorService.
package commandexecutorservice;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicLong;

public class ServiceHelper {
    static final String EXTRA_NESTED_COMMAND_CLASS = "com.welrirel.commandexecutorservice.extra.NESTED_COMMAND_CLASS";
    static final String EXTRA_NESTED_COMMAND_EXTRAS = "com.welrirel.commandexecutorservice.extra.NESTED_COMMAND_EXTRAS";
    static final String EXTRA_NESTED_COMMAND_CANCEL_THE_SAME_REQUEST = "com.welrirel.commandexecutorservice.extra.NESTED_COMMAND_CANCEL_THE_SAME_REQUEST";

    /** Ids start at 1, so they never collide with the callers' "no request" value -1. */
    private static final AtomicLong NEXT_REQUEST_ID = new AtomicLong(1);

    private final Context context;
    private final Handler handler;
    private final List<OnServiceResultListener> listeners = new CopyOnWriteArrayList<>();
    /** Requests not yet delivered, in queuing order; guarded by itself. */
    private final Map<Long, Request> pending = new LinkedHashMap<>();

    public interface OnServiceResultListener {
        /**
         * @param nestedRequestId id of the nested command queued after this success, or -1
         */
        void onServiceResult(long requestId, Intent requestIntent, int resultCode, Bundle data, long nestedRequestId);
    }

    public ServiceHelper(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    public long getRequest(String commandClassName) {
        return getRequest(commandClassName, null, true, false);
    }

    public long getRequest(String commandClassName, Bundle parameters) {
        return getRequest(commandClassName, parameters, true, false);
    }

    public long getRequest(String commandClassName, boolean useTheSamePendingRequest, boolean cancelTheSameRequest) {
        return getRequest(commandClassName, null, useTheSamePendingRequest, cancelTheSameRequest);
    }

    public long getRequest(String commandClassName, Bundle parameters, boolean useTheSamePendingRequest, boolean cancelTheSameRequest) {
        Request request = enqueue(commandClassName, parameters, useTheSamePendingRequest, cancelTheSameRequest);
        start(request);
        return request.id;
    }

    /** Registers the request as pending (or finds the same pending one); start() runs it. */
    private Request enqueue(String commandClassName, Bundle parameters, boolean useTheSamePendingRequest, boolean cancelTheSameRequest) {
        synchronized (pending) {
            if (cancelTheSameRequest) {
                for (long id : getPendingRequestsWithTheSameAction(commandClassName)) {
                    cancelRequest(id);
                }
            } else if (useTheSamePendingRequest) {
                for (Request r : pending.values()) {
                    if (!r.finished && commandClassName.equals(r.intent.getAction()) && sameBundles(r.parameters, parameters)) {
                        return r;
                    }
                }
            }
            Intent intent = new Intent(commandClassName);
            if (parameters != null) {
                intent.putExtras(parameters);
            }
            Request request = new Request(NEXT_REQUEST_ID.getAndIncrement(), intent, parameters);
            pending.put(request.id, request);
            return request;
        }
    }

    private void start(Request request) {
        synchronized (pending) {
            if (request.started) {
                return;
            }
            request.started = true;
        }
        if (CommandExecutorService.LOG_ENABLED) {
            Log.d(CommandExecutorService.TAG, "queued " + request.intent.getAction() + ", requestId:" + request.id);
        }
        CommandExecutorService.execute(context, this, request);
    }

    public boolean isPending(long requestId) {
        synchronized (pending) {
            return pending.containsKey(requestId);
        }
    }

    public List<Long> getPendingRequestsWithTheSameAction(String action) {
        List<Long> ids = new ArrayList<>();
        synchronized (pending) {
            for (Request r : pending.values()) {
                if (!r.finished && Objects.equals(action, r.intent.getAction())) {
                    ids.add(r.id);
                }
            }
        }
        return ids;
    }

    /**
     * Stops the request: a queued command never starts, a running one is marked cancelled and its
     * worker interrupted. Listeners get -2 for it; whatever the command posts later is dropped.
     */
    public void cancelRequest(long requestId) {
        Request request;
        synchronized (pending) {
            request = pending.get(requestId);
            if (request == null || request.finished) {
                return;
            }
            request.finished = true;
            request.cancelled = true;
        }
        Command command = request.command;
        if (command != null) {
            command.cancel();
        }
        Future<?> future = request.future;
        if (future != null) {
            future.cancel(true);
        }
        deliver(request, -2, null, -1);
    }

    public void cancelAllRequests() {
        List<Long> ids;
        synchronized (pending) {
            ids = new ArrayList<>(pending.keySet());
        }
        for (long id : ids) {
            cancelRequest(id);
        }
    }

    public void addListener(OnServiceResultListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(OnServiceResultListener listener) {
        listeners.remove(listener);
    }

    /** Called by Command.postResult: the first result ends the request, later ones are dropped. */
    void onCommandResult(Request request, int resultCode, Bundle data) {
        synchronized (pending) {
            if (request.finished) {
                if (CommandExecutorService.LOG_ENABLED) {
                    Log.d(CommandExecutorService.TAG, "result " + resultCode + " dropped, request " + request.id + " already ended");
                }
                return;
            }
            request.finished = true;
        }
        // The nested command is registered first, for its id, but started only after this result
        // is posted, so listeners get the results in that order.
        Request nested = null;
        String nestedClass = request.intent.getStringExtra(EXTRA_NESTED_COMMAND_CLASS);
        if (resultCode == 0 && nestedClass != null) {
            boolean cancelTheSame = request.intent.getBooleanExtra(EXTRA_NESTED_COMMAND_CANCEL_THE_SAME_REQUEST, false);
            nested = enqueue(nestedClass, request.intent.getBundleExtra(EXTRA_NESTED_COMMAND_EXTRAS), !cancelTheSame, cancelTheSame);
        }
        deliver(request, resultCode, data, nested != null ? nested.id : -1);
        if (nested != null) {
            start(nested);
        }
    }

    /** Ends a request whose command returned without posting a result: nobody is told. */
    void onCommandEndedSilently(Request request) {
        synchronized (pending) {
            if (request.finished) {
                return;
            }
            request.finished = true;
        }
        handler.post(() -> {
            synchronized (pending) {
                pending.remove(request.id);
            }
        });
    }

    private void deliver(Request request, int resultCode, Bundle data, long nestedRequestId) {
        if (CommandExecutorService.LOG_ENABLED) {
            Log.d(CommandExecutorService.TAG, "result " + resultCode + " of " + request.intent.getAction() + ", requestId:" + request.id + ", nestedRequestId:" + nestedRequestId);
        }
        handler.post(() -> {
            synchronized (pending) {
                pending.remove(request.id);
            }
            for (OnServiceResultListener listener : listeners) {
                listener.onServiceResult(request.id, request.intent, resultCode, data, nestedRequestId);
            }
        });
    }

    @SuppressWarnings("deprecation")
    private static boolean sameBundles(Bundle a, Bundle b) {
        if (a == null || a.isEmpty()) {
            return b == null || b.isEmpty();
        }
        if (b == null || !a.keySet().equals(b.keySet())) {
            return false;
        }
        for (String key : a.keySet()) {
            Object x = a.get(key);
            Object y = b.get(key);
            if (x instanceof Bundle && y instanceof Bundle) {
                if (!sameBundles((Bundle) x, (Bundle) y)) {
                    return false;
                }
            } else if (!Arrays.deepEquals(new Object[]{x}, new Object[]{y}) && !Objects.equals(x, y)) {
                return false;
            }
        }
        return true;
    }

    /** One queued command: its request intent, the command once built, and its worker task. */
    static final class Request {
        final long id;
        final Intent intent;
        final Bundle parameters;
        volatile Command command;
        volatile Future<?> future;
        volatile boolean cancelled;
        /** Handed to CommandExecutorService; guarded by the pending map. */
        boolean started;
        /** Set once a result (or the cancellation) is decided; written under the pending map's lock. */
        volatile boolean finished;

        Request(long id, Intent intent, Bundle parameters) {
            this.id = id;
            this.intent = intent;
            this.parameters = parameters;
        }
    }
}
