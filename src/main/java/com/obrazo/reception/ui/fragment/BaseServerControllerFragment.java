/*
 * Keeps an ordered list of ServerController objects for a fragment and passes the fragment's
 * create, pause, resume and save-state events on to each one in list order. Controllers are built
 * in onActivityCreated through the overridable initServerControllers, and addServerController tags
 * each with its index in the list. Subclasses reach a controller by index, as the last one added,
 * or by request id. The class also logs each lifecycle callback at debug level. It clears the
 * shared disposables on pause and tracks in canDoFragmentTransaction whether state has been saved.
 */
package com.obrazo.reception.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.quanevio.skyresponsesharedsdk.logger.LogSensitivity;
import com.quanevio.skyresponsesharedsdk.logger.LogSource;
import com.quanevio.skyresponsesharedsdk.logger.LogType;
import com.quanevio.skyresponsesharedsdk.logger.SkyresponseLogger;
import com.obrazo.reception.core.ObrazoCore;
import com.obrazo.reception.ui.ServerController;
import com.obrazo.reception.ui.dialog.ErrorDialogFragment;
import com.obrazo.reception.util.LogUtils;

import commandexecutorservice.ServiceHelper;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;

public class BaseServerControllerFragment extends Fragment implements ServiceHelper.OnServiceResultListener, ErrorDialogFragment.OnErrorDialogListener {
    /**
     * List order is meaningful: a controller's index here is the postfix given to it in
     * addServerController and the position used by getServerController.
     */
    private ArrayList<ServerController> serverControllers = new ArrayList<>();
    /**
     * Assigned only in onCreate; the logging in the later callbacks depends on onCreate running
     * before them.
     */
    protected SkyresponseLogger LOG;
    /**
     * Cleared rather than disposed in onPause, so the same container still accepts the
     * subscriptions a subclass adds again on resume.
     */
    protected CompositeDisposable disposables = new CompositeDisposable();

    /**
     * True from onResume until onSaveInstanceState, because a fragment transaction committed after
     * state is saved throws IllegalStateException.
     */
    protected boolean canDoFragmentTransaction = false;

    @Override
    public void onStart() {
        super.onStart();
        LOG.logDebug("onStart", new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.GENERAL, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LOG = SkyresponseLogger.INSTANCE;
        LOG.logDebug("onCreate", new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.GENERAL, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
    }
    @Override
    public void onStop() {
        super.onStop();
        LOG.logDebug("onStop", new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.GENERAL, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        LOG.logDebug("onActivityCreated", new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.GENERAL, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);

        // Controllers are created here, where getActivity() is available for their constructor,
        // and then get onCreate with the bundle, which is null on a first creation.
        initServerControllers(savedInstanceState);
        for (ServerController serverController: serverControllers){
            serverController.onCreate(savedInstanceState);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        LOG.logDebug("onPause", new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.GENERAL, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);

        // Ends every subscription added since the last resume before the controllers are paused.
        disposables.clear();
        for (ServerController serverController: serverControllers){
            serverController.onPause();
        }
        // getView() is null when the fragment created no view; cancelling drops touch events
        // already queued for a view that is going out of focus.
        if (getView()!=null){
            getView().cancelPendingInputEvents();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        LOG.logDebug("onResume", new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.GENERAL, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);

        canDoFragmentTransaction = true;

        for (ServerController serverController: serverControllers){
            serverController.onResume();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LOG.logDebug("onCreateView", new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.GENERAL, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);

        // The plain Fragment returns null here unless it was given a layout id, so subclasses that
        // show UI override this.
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

        // Set before the controllers run, so nothing triggered from them sees a stale true.
        canDoFragmentTransaction = false;

        for (ServerController serverController: serverControllers){
            // Every controller writes into the same outState bundle, in list order.
            serverController.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onServiceResult(final long requestId, Intent requestIntent, int resultCode, Bundle resultData, long nestedRequestId) {
        // Only logs the result; requestIntent must be non-null because its action is read.
        // Subclasses call this and then do their own handling.
        LOG.logInfo("onServiceResult,requestId:"+requestId+"requestIntent.action:"+requestIntent.getAction()+",resultCode:"+resultCode+",nestedRequestId:"+nestedRequestId,new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.NETWORK, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
    }

    /**
     * No-op; subclasses that show error dialogs override it.
     */
    @Override
    public void onErrorDialogDismiss(String tag, com.obrazo.reception.model.response.Error error) {

    }

    protected void initServerControllers(Bundle savedInstanceState) {
        // By default the fragment gets one controller, which reports results back to this fragment
        // as its listener.
        addServerController(new ServerController(getActivity(), ObrazoCore.getInstance().getServiceHelper(), getParentFragmentManager(),0, this));
    }

    public ServerController getServerController(int position) {
        // Throws IndexOutOfBoundsException if position is out of range, for example when called
        // before onActivityCreated has added any controller.
        return serverControllers.get(position);
    }

    public ServerController getLastServerController() {
        // On an empty list this calls get(-1) and throws.
        return serverControllers.get(serverControllers.size() - 1);
    }

    /**
     * Linear search in list order; the first controller with a matching id wins, and null is
     * returned when none matches.
     */
    public ServerController getServerControllerByRequestId(long requestId) {
        ServerController result = null;

        for (int i = 0; i < serverControllers.size(); i++) {
            ServerController serverController = serverControllers.get(i);
            if (serverController.getRequestId() == requestId) {
                result = serverController;
                break;
            }
        }

        return result;
    }

    protected void addServerController(ServerController serverController) {
        serverControllers.add(serverController);
        // The postfix is the new controller's index: the first one added gets 0, the second 1.
        serverController.setRequestIdKeyWithPostfix(serverControllers.size() - 1);
    }

    public int getServerControllersCount() {
        return serverControllers.size();
    }
}
