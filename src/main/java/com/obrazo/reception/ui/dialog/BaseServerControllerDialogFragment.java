/*
 * Dialog fragment that owns a ServerController and forwards its own lifecycle to it. The
 * controller is built in onActivityCreated with this fragment as its service-result listener, and
 * is then handed the saved state, onPause, onResume and onSaveInstanceState. Every lifecycle hook
 * also writes a debug log entry. The controller is null until onActivityCreated runs, so each
 * forwarding call is guarded. Here onServiceResult only logs; subclasses such as
 * ErrorDialogFragment call it first and then filter the results themselves.
 */
package com.obrazo.reception.ui.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quanevio.skyresponsesharedsdk.logger.LogSensitivity;
import com.quanevio.skyresponsesharedsdk.logger.LogSource;
import com.quanevio.skyresponsesharedsdk.logger.LogType;
import com.quanevio.skyresponsesharedsdk.logger.SkyresponseLogger;
import com.obrazo.reception.core.ObrazoCore;
import com.obrazo.reception.ui.ServerController;
import com.obrazo.reception.util.LogUtils;

import commandexecutorservice.ServiceHelper;

public class BaseServerControllerDialogFragment extends BaseDialogFragment implements ServiceHelper.OnServiceResultListener {

    /**
     * This hides the logger field inherited from BaseDialogFragment and stays null until onCreate
     * assigns it, so the logging in the later hooks depends on onCreate having run.
     */
    protected SkyresponseLogger LOG;
    protected ServerController serverController;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.LOG = SkyresponseLogger.INSTANCE;
        LOG.logDebug("onCreate", new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.GENERAL, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LOG.logDebug("onActivityCreated", new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.GENERAL, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
        // The controller is created only once the activity exists, and is then handed the saved
        // state. Hooks that run before this point see a null controller and skip forwarding.
        initServerController();
        if (this.serverController != null) {
            this.serverController.onCreate(savedInstanceState);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        LOG.logDebug("onPause", new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.GENERAL, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
        if (this.serverController != null) {
            this.serverController.onPause();
        }

        if (getView() != null) {
            getView().cancelPendingInputEvents();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        LOG.logDebug("onResume", new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.GENERAL, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
        if (this.serverController != null) {
            this.serverController.onResume();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LOG.logDebug("onCreateView", new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.GENERAL, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LOG.logDebug("onDestroyView", new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.GENERAL, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        LOG.logDebug("onSaveInstanceState", new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.GENERAL, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
        if (this.serverController != null) {
            this.serverController.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onServiceResult(long requestId, Intent requestIntent, int resultCode, Bundle data, long nestedRequestId) {
        // The request intent is dereferenced for its action, so callers must pass a non-null
        // intent.
        LOG.logInfo("onServiceResult," +
                "requestId:" + requestId +
                "requestIntent.action:" + requestIntent.getAction() +
                ",resultCode:" + resultCode + ",nestedRequestId:" + nestedRequestId, new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.GENERAL, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
    }

    public void initServerController() {
        // Each call replaces the controller with a new one. It is bound to the current activity,
        // the shared service helper from ObrazoCore, the parent fragment manager and this fragment
        // as the result listener.
        this.serverController = new ServerController(getActivity(), ObrazoCore.getInstance().getServiceHelper(), getParentFragmentManager(), 0, this);
    }

    public ServerController getServerController() {
        return this.serverController;
    }
}
