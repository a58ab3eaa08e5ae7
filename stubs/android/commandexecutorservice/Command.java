// Stand-in for commandexecutorservice.Command, part of the app maker's own command-executor
// library, which is not published and so cannot be had here. A unit of background work: built by
// ServiceHelper by reflection with the (Context, Intent) constructor, doWork() runs on a worker of
// CommandExecutorService and reports through postResult (0 ok, -1 error, -2 cancelled).
package commandexecutorservice;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.quanevio.skyresponsesharedsdk.logger.SkyresponseLogger;

public abstract class Command {
    protected final SkyresponseLogger LOG = SkyresponseLogger.INSTANCE;

    private final Context context;
    private volatile boolean cancelled;
    private volatile ServiceHelper serviceHelper;
    private volatile ServiceHelper.Request request;

    public Command(Context context, Intent requestIntent) {
        this.context = context;
    }

    /** An empty parameter bundle that command-specific prepareParameters(...) fill in. */
    public static Bundle prepareParameters() {
        return new Bundle();
    }

    public abstract void doWork();

    /**
     * Runs the command on the calling thread (LogoutCommand runs UploadBeaconsCommand inline this
     * way). Outside the executor its posted result only goes to the log.
     */
    public void run() {
        doWork();
    }

    /** Hands the result to the request's listeners; only the first result of a request counts. */
    protected void postResult(int resultCode, Bundle data) {
        ServiceHelper helper = serviceHelper;
        if (helper == null) {
            Log.w(CommandExecutorService.TAG, getClass().getName() + " posted " + resultCode + " outside the executor");
            return;
        }
        helper.onCommandResult(request, resultCode, data);
    }

    public Context getContext() {
        return context;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void cancel() {
        cancelled = true;
    }

    void attach(ServiceHelper serviceHelper, ServiceHelper.Request request) {
        this.serviceHelper = serviceHelper;
        this.request = request;
    }
}
