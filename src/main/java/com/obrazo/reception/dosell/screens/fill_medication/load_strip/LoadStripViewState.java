/*
 * Holds the inputs of the strip-loading screen: the operation type and the first and last dispense
 * dates. It also holds the next dispensing time the presenter fills in. It saves these values to
 * an Android Bundle and restores them from one. saveState writes each Long only when it is
 * non-null, and restoreState reads only keys that are present, so an absent key leaves the current
 * field value untouched instead of setting it to null.
 */
package com.obrazo.reception.dosell.screens.fill_medication.load_strip;

import android.os.Bundle;

import com.quanevio.skyresponsesharedsdk.logger.LogSensitivity;
import com.quanevio.skyresponsesharedsdk.logger.LogSource;
import com.quanevio.skyresponsesharedsdk.logger.LogType;
import com.quanevio.skyresponsesharedsdk.logger.SkyresponseLogger;
import com.obrazo.reception.util.LogUtils;
import com.obrazo.reception.util.Utils;
import com.welrirel.mvp_template.MVPBaseViewState;

public class LoadStripViewState extends MVPBaseViewState implements LoadStripContract.ViewState {

    private final SkyresponseLogger LOG = SkyresponseLogger.INSTANCE;

    /**
     * Each key is prefixed with the class's canonical name, which keeps it apart from other
     * entries in the same Bundle.
     */
    private static final String KEY_MEDICAL_OPERATION_TYPE = LoadStripViewState.class.getCanonicalName() + ".extra.KEY_MEDICAL_OPERATION_TYPE";
    private static final String KEY_DATE_OF_LAST_SATCHET = LoadStripViewState.class.getCanonicalName() + ".extra.KEY_DATE_OF_LAST_SATCHET";
    private static final String KEY_DATE_TIME_OF_FIRST_SATCHET = LoadStripViewState.class.getCanonicalName() + ".extra.KEY_DATE_TIME_OF_FIRST_SATCHET";
    private static final String KEY_NEXT_DISPENSING_TIME = LoadStripViewState.class.getCanonicalName() + ".extra.KEY_NEXT_DISPENSING_TIME";

    private int medicalOperationType;
    /**
     * The Long dates may be null; the presenter treats null, and for the first date also 0, as not
     * set.
     */
    private Long dateOfLastSatchet;
    private Long dateTimeOfFirstSatchet;
    /**
     * Not a constructor input: the presenter sets it once the device reports a next dispensing
     * time later than now.
     */
    private Long nextDispensingTime;

    public LoadStripViewState(int medicalOperationType,
                              Long dateOfLastSatchet,
                              Long dateTimeOfFirstSatchet) {
        this.medicalOperationType = medicalOperationType;
        this.dateOfLastSatchet = dateOfLastSatchet;
        this.dateTimeOfFirstSatchet = dateTimeOfFirstSatchet;
    }

    @Override
    public int getMedicalOperationType() {
        return medicalOperationType;
    }

    @Override
    public void setMedicalOperationType(int medicalOperationType) {
        this.medicalOperationType = medicalOperationType;
    }

    @Override
    public Long getDateOfLastSatchet() {
        return dateOfLastSatchet;
    }

    @Override
    public void setDateOfLastSatchet(Long dateOfLastSatchet) {
        this.dateOfLastSatchet = dateOfLastSatchet;
    }

    @Override
    public Long getDateTimeOfFirstSatchet() {
        return dateTimeOfFirstSatchet;
    }

    @Override
    public void setDateTimeOfFirstSatchet(Long dateTimeOfFirstSatchet) {
        this.dateTimeOfFirstSatchet = dateTimeOfFirstSatchet;
    }

    @Override
    public void setNextDispensingTime(Long nextDispensingTime) {
        this.nextDispensingTime = nextDispensingTime;
    }

    @Override
    public Long getNextDispensingTime() {
        return this.nextDispensingTime;
    }

    @Override
    public void saveState(Bundle bundle) {
        // The int is always written. The Longs are written only when non-null, because
        // Bundle.putLong takes a primitive and unboxing null would throw.
        bundle.putInt(KEY_MEDICAL_OPERATION_TYPE, medicalOperationType);
        if (dateOfLastSatchet != null) bundle.putLong(KEY_DATE_OF_LAST_SATCHET, dateOfLastSatchet);
        if (dateTimeOfFirstSatchet != null)
            bundle.putLong(KEY_DATE_TIME_OF_FIRST_SATCHET, dateTimeOfFirstSatchet);
        if (nextDispensingTime != null)
            bundle.putLong(KEY_NEXT_DISPENSING_TIME, nextDispensingTime);

        LOG.logInfo("saveState, bundle: " + Utils.bundle2string(bundle),
                new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()),
                LogType.GENERAL, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
    }

    @Override
    public void restoreState(Bundle bundle) {
        if (bundle != null) {
            // getInt returns 0 for a missing key, which the presenter's switch handles as its case
            // 0.
            medicalOperationType = bundle.getInt(KEY_MEDICAL_OPERATION_TYPE);
            // containsKey keeps a missing entry from overwriting the constructor value with
            // getLong's default of 0.
            if (bundle.containsKey(KEY_DATE_OF_LAST_SATCHET)) dateOfLastSatchet = bundle.getLong(KEY_DATE_OF_LAST_SATCHET);
            if (bundle.containsKey(KEY_DATE_TIME_OF_FIRST_SATCHET))
                dateTimeOfFirstSatchet = bundle.getLong(KEY_DATE_TIME_OF_FIRST_SATCHET);
            if (bundle.containsKey(KEY_NEXT_DISPENSING_TIME))
                nextDispensingTime = bundle.getLong(KEY_NEXT_DISPENSING_TIME);

            LOG.logInfo("restoreState, bundle: " + Utils.bundle2string(bundle),
                    new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()),
                    LogType.GENERAL, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
        }
    }
}
