/*
 * Shows the alarm list as a Compose screen inside a fragment and adds a toolbar menu for sorting
 * and beacon scanning. The shared AlarmListViewModel, obtained through Koin, drives the screen and
 * reports load errors, which the fragment turns into an error alert. Choosing sort opens a dialog
 * preset from the stored shared sort settings. The dialog's answer comes back through
 * onSelectionOption and is passed to the view model. The menu depends on the operating mode, an
 * app setting and whether a beacon UUID is configured.
 */
package com.obrazo.reception.ui.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import com.quanevio.skyresponsesharedsdk.data.repository.model.SdkSortType
import com.quanevio.skyresponsesharedsdk.presenter.viewmodel.AlarmListViewModel
import com.obrazo.reception.R
import com.obrazo.reception.business.BusinessLogicRules
import com.obrazo.reception.business.OperatingMode
import com.obrazo.reception.core.LegacyAlarmActivityRouter
import com.obrazo.reception.core.ObrazoCore
import com.obrazo.reception.storage.UserSettings
import com.obrazo.reception.ui.compose.screens.AlarmListScreen
import com.obrazo.reception.ui.compose.theme.SkyresponseTheme
import com.obrazo.reception.ui.dialog.ScanningBeaconDialogFragment
import com.obrazo.reception.ui.dialog.SortOptionsDialogFragment
import com.obrazo.reception.util.showErrorAlert
import javax.inject.Inject
import org.koin.androidx.viewmodel.ext.android.viewModel

class AlarmsListFragment : BaseServerControllerFragment(), SortOptionsDialogFragment.OnSortOptionsDialogListener {
    @Inject
    lateinit var legacyAlarmActivityRouter: LegacyAlarmActivityRouter

    /**
     * Set in onCreate; onCreateOptionsMenu dereferences it with !!, so the menu must not be built
     * before onCreate runs.
     */
    private var userSettings: UserSettings? = null

    internal val alarmListViewModel: AlarmListViewModel by viewModel()

    /**
     * One fixed tag, built from the class name, for every error alert this fragment raises.
     */
    private val errorTag: String = javaClass.name + ".ERROR_DIALOG"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ObrazoCore.getInstance().applicationComponent.inject(this)
        setHasOptionsMenu(true)
        userSettings = ObrazoCore.getInstance().userSettings
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return ComposeView(requireContext()).apply {
            // Disposes the composition when the view tree's lifecycle owner is destroyed, which
            // ties it to the fragment's view rather than the fragment itself.
            setViewCompositionStrategy(
                    ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed
            )
            setContent {
                SkyresponseTheme {
                    // Reads the error state during composition, so showError is called on each
                    // composition where the error is non-null.
                    alarmListViewModel.error.collectAsState().value?.let { showError(it) }
                    AlarmListScreen(alarmListViewModel)
                }
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // In Room mode nothing is inflated, so the fragment contributes no menu items.
        if (BusinessLogicRules.getSupportedOperatingMode() != OperatingMode.Room) {
            inflater.inflate(R.menu.menu_alarm_list, menu)
            // True only when the ALARMLISTALLOWSORT default value equals "false", ignoring case. A
            // missing setting or value makes the chain null, so the sort item stays.
            val isSortingAllowed = userSettings!!.getAppSetting("ALARMLISTALLOWSORT")?.defaultValue?.equals(FALSE, ignoreCase = true) == true
            if (isSortingAllowed) {
                menu.removeItem(R.id.menu_sort)
            }

            // TextUtils.isEmpty is true for both null and "", so the scan item is removed unless a
            // UUID is set.
            if (TextUtils.isEmpty(BusinessLogicRules.getBeaconUUID())) {
                menu.removeItem(R.id.menu_scan_beacon)
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem) = when (item.itemId) {
        R.id.menu_sort -> {
            val sortingOptions: ArrayList<String> = ArrayList()
            sortingOptions.add(getString(R.string.sort_by_priority))
            sortingOptions.add(getString(R.string.sort_by_alarm_time))
            sortingOptions.add(getString(R.string.sort_alphabetically))

            val sharedSettings = ObrazoCore.getInstance().sharedSettings
            // With nothing stored, the dialog opens in descending order sorted by priority.
            val isAscendingOrder = sharedSettings.sortOrderAscending ?: false
            val sortType = (sharedSettings.selectedSortType ?: SdkSortType.SortTypePriority)

            val sortOptionsDialog = SortOptionsDialogFragment.newInstance(
                getString(R.string.sort_menu_option),
                    sortingOptions,
                    R.style.AppTheme_AlertDialogTheme,
                    sortType.value,
                    isAscendingOrder,
                    TAG_SORT_OPTIONS_DIALOG)
            sortOptionsDialog.setSortOptionsDialogListener(this)
            // Shown on the child manager, so the dialog belongs to this fragment and its listener
            // is set before it appears.
            sortOptionsDialog.show(childFragmentManager, TAG_SORT_OPTIONS_DIALOG)
            true
        }

        R.id.menu_scan_beacon -> {
            ScanningBeaconDialogFragment.newInstance().show(parentFragmentManager, ScanningBeaconDialogFragment::class.java.canonicalName)
            true
        }

        else -> {
            // Returning false lets other handlers process items this fragment does not own.
            false
        }
    }

    internal fun showError(error: Throwable) {
        showErrorAlert(
                errorTag,
                true,
                error,
                getString(R.string.failure_parse_get_alarms),
                getString(R.string.failure_get_alarms)
        )
    }

    /**
     * Sort options dialog
     */
    override fun onSelectionOption(option: Int, checkBoxState: Boolean, tag: String?) {
        // Only the sort dialog's tag is acted on, so callbacks from other dialogs are ignored.
        if (TAG_SORT_OPTIONS_DIALOG == tag) {
            // The dialog was preset with sortType.value, and the returned index maps back to a
            // type through fromInteger. The checkbox state is passed as the ascending flag.
            val sortType = SdkSortType.fromInteger(option)
            alarmListViewModel.updateSortSettings(sortType, checkBoxState)
        }
    }

    companion object {

        private const val TAG_SORT_OPTIONS_DIALOG = "TAG_SORT_OPTIONS_DIALOG"

        const val FALSE = "false"

        @JvmStatic
        fun newInstance(): AlarmsListFragment {
            val fragment = AlarmsListFragment()
            // The arguments bundle is empty, so the fragment needs no parameters.
            val arguments = Bundle()
            fragment.arguments = arguments
            return fragment
        }
    }

}
