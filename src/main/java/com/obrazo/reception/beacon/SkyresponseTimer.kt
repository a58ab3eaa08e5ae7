package com.obrazo.reception.beacon

import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicBoolean

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Timer special, prend le dispatcher de coroutine en parametre
 */
class SkyresponseTimer(private val delayMs : Long = 0, private val repeat: Long = 0,
                       private val coroutineDispatcher: CoroutineDispatcher,
                       action: suspend () -> Unit)
{
    companion object
    {
        fun start(delayMs : Long = 0, repeatMs : Long = 0,
                  coroutineDispatcher: CoroutineDispatcher,
                  action : suspend () -> Unit) : SkyresponseTimer
        {
            val timer = SkyresponseTimer(delayMs, repeatMs, coroutineDispatcher, action)
            timer.start()
            return timer
        }
    }

    /**
     * Atomic so that a shutdown() from another thread is seen by the running loop.
     */
    private val keepRunning = AtomicBoolean(true)
    private var job: Job? = null

    /**
     * Runs the action; an error in the action must not stop the timer
     */
    private val tryAction : suspend () -> Unit = {
        try
        {
            action()
        }
        catch (e: Exception)
        {
        }
    }

    /**
     * Start the timer
     */
    fun start()
    {
        // Launched in GlobalScope, so the job is not tied to any caller and runs until cancel().
        job = GlobalScope.launch(coroutineDispatcher)
        {
            // The first delay runs before the flag is checked, so a shutdown() during it skips the
            // single run.
            delay(delayMs)

            if (repeat == 0L)
            {
                if (keepRunning.get())
                    tryAction()
            }
            else
            {
                // The flag is read only between runs, so after shutdown() the current action and
                // its delay still finish.
                while (keepRunning.get())
                {
                    tryAction()
                    delay(repeat)
                }
            }
        }
    }

    /**
     * Stops the timer after the current run
     */
    fun shutdown()
    {
        keepRunning.set(false)
    }

    /**
     * Stops the timer and cancels the job
     */
    fun cancel()
    {
        shutdown()
        // Cancelling interrupts a pending delay instead of waiting for the next flag check.
        job?.cancel(CancellationException("cancel() called"))
    }
}
