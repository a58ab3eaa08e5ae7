package com.obrazo.reception.dosell.screens.menu.main.interactor;

import com.obrazo.reception.dosell.mappers.DosellInfoMapper;
import com.obrazo.reception.dosell.repository.bluetooth.DosellManager;

import io.reactivex.Observable;

/**
 * Display values of the menu, read from the Dosell.
 */
public class DosellMenuFragmentInteractor {

    private final DosellManager dosellManager;
    private final DosellInfoMapper dosellInfoMapper;

    public DosellMenuFragmentInteractor(DosellManager dosellManager, DosellInfoMapper dosellInfoMapper) {
        this.dosellManager = dosellManager;
        this.dosellInfoMapper = dosellInfoMapper;
    }

    /**
     * The next dispensing time, formatted; emits again whenever the device reschedules. A time of
     * 0 (nothing loaded) gives "".
     */
    public Observable<String> getNextDispensingTimeText() {
        return dosellManager.getNextDispensingTimeObservable()
                .map(time -> time == 0L ? "" : dosellInfoMapper.getFullNextDispensingTime(time));
    }
}
