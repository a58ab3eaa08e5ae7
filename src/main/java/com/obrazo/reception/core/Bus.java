/*
 * Delivers each posted object to every listener that is still reachable, in registration order,
 * while holding listeners only through weak references. Listeners are matched by identity when
 * added or removed, and entries whose referent has been collected are pruned during post. Add,
 * remove and post may overlap, because each loop walks a snapshot of the copy-on-write list.
 */
package com.obrazo.reception.core;

import com.quanevio.skyresponsesharedsdk.logger.LogSensitivity;
import com.quanevio.skyresponsesharedsdk.logger.LogSource;
import com.quanevio.skyresponsesharedsdk.logger.LogType;
import com.quanevio.skyresponsesharedsdk.logger.SkyresponseLogger;
import com.obrazo.reception.util.LogUtils;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Simple bus that posts events to weakly referenced listeners.
 */
public class Bus {
    /**
     * The bus never keeps a listener alive. A listener with no other strong reference, such as an
     * anonymous instance, can be collected and silently stop receiving events. Iteration runs over
     * a snapshot, so removing entries inside a loop does not throw.
     */
    private List<WeakReference<OnBusEventListener>> listeners = new CopyOnWriteArrayList<>();

    private final SkyresponseLogger LOG = SkyresponseLogger.INSTANCE;

    public interface OnBusEventListener {
        void onBusEvent(Object event);
    }

    public void addListener(OnBusEventListener listener) {
        if (listener != null ) {
            LOG.logInfo("addListener,listener:" + listener.getClass().getCanonicalName(),
                    new LogSource(LogUtils.getClassName(),
                    LogUtils.getLineNumber()), LogType.GENERAL, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);

            // Matching is by identity, so registering the same instance twice is ignored, while
            // two distinct but equal objects both get registered.
            for(WeakReference<OnBusEventListener> l: listeners){
                if (l.get() != null && l.get() == listener){
                    return;
                }
            }
            listeners.add(new WeakReference<>(listener));
        }
    }

    public void removeListener(OnBusEventListener listener) {
        if (listener != null ) {
            LOG.logInfo("removeListener,listener:" + listener.getClass().getCanonicalName(), new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.GENERAL, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
            for(WeakReference<OnBusEventListener> l: listeners){
                if (l.get() != null && l.get() == listener){
                    // This removes every entry holding this instance, and the loop still sees the
                    // whole snapshot.
                    listeners.remove(l);
                }
            }
        }
    }

    public void post(Object obj) {
        // A listener added or removed during delivery only counts from the next post. An exception
        // thrown by a listener propagates and skips the listeners after it.
        for(WeakReference<OnBusEventListener> l: listeners){
            // The referent is read once so that the null check and the call act on the same
            // object.
            OnBusEventListener listener = l.get();
            if (listener == null){
                // drop listeners that have been garbage collected
                listeners.remove(l);
            } else {
                listener.onBusEvent(obj);
            }
        }
    }
}
