/*
 * Registers the presentation layer's view models with Koin, so screens get them from the container
 * instead of building them by hand. Each viewModel block is a factory lambda. Koin runs it only
 * when that view model class is requested for an owner that has no instance yet. Every get<T>()
 * inside resolves a repository or use case that other modules must declare, so presenterModule has
 * to be loaded together with them. A missing definition fails when the view model is created, not
 * when Koin starts or at compile time.
 */
package com.quanevio.skyresponsesharedsdk.presenter.di

import com.quanevio.skyresponsesharedsdk.data.repository.AccountRepository
import com.quanevio.skyresponsesharedsdk.data.repository.AlarmsRepository
import com.quanevio.skyresponsesharedsdk.data.repository.SettingsRepository
import com.quanevio.skyresponsesharedsdk.domain.usecase.CheckLoginUseCase
import com.quanevio.skyresponsesharedsdk.domain.usecase.CheckSelectedRespondentGroupsUseCase
import com.quanevio.skyresponsesharedsdk.domain.usecase.CognitoLoginUseCase
import com.quanevio.skyresponsesharedsdk.domain.usecase.CompleteLoginUseCase
import com.quanevio.skyresponsesharedsdk.domain.usecase.ForcePasswordResetUseCase
import com.quanevio.skyresponsesharedsdk.domain.usecase.GetAlarmDetailsUseCase
import com.quanevio.skyresponsesharedsdk.domain.usecase.GetAlarmTemplateUseCase
import com.quanevio.skyresponsesharedsdk.domain.usecase.GetAlarmsUseCase
import com.quanevio.skyresponsesharedsdk.domain.usecase.GetResourcesUseCase
import com.quanevio.skyresponsesharedsdk.domain.usecase.GetResponseCenterMenusUseCase
import com.quanevio.skyresponsesharedsdk.domain.usecase.GetRespondentFromRespondentGroupsUseCase
import com.quanevio.skyresponsesharedsdk.domain.usecase.GetRespondentGroupsUseCase
import com.quanevio.skyresponsesharedsdk.domain.usecase.GetRespondentUseCase
import com.quanevio.skyresponsesharedsdk.domain.usecase.GetRespondentsUseCase
import com.quanevio.skyresponsesharedsdk.domain.usecase.GetToken2faUseCase
import com.quanevio.skyresponsesharedsdk.domain.usecase.GetTokenUseCase
import com.quanevio.skyresponsesharedsdk.domain.usecase.GetUnitsMetadataUseCase
import com.quanevio.skyresponsesharedsdk.domain.usecase.ResetPasswordUseCase
import com.quanevio.skyresponsesharedsdk.domain.usecase.SearchObjectUseCase
import com.quanevio.skyresponsesharedsdk.domain.usecase.SendAcknowledgmentUseCase
import com.quanevio.skyresponsesharedsdk.domain.usecase.SendInformationRequestUseCase
import com.quanevio.skyresponsesharedsdk.domain.usecase.SetRespondentGroupsUseCase
import com.quanevio.skyresponsesharedsdk.domain.usecase.SetUserStatusUseCase
import com.quanevio.skyresponsesharedsdk.presenter.viewmodel.AccountViewModel
import com.quanevio.skyresponsesharedsdk.presenter.viewmodel.AlarmDetailsViewModel
import com.quanevio.skyresponsesharedsdk.presenter.viewmodel.AlarmListViewModel
import com.quanevio.skyresponsesharedsdk.presenter.viewmodel.AlarmsViewModel
import com.quanevio.skyresponsesharedsdk.presenter.viewmodel.BaseViewModel
import com.quanevio.skyresponsesharedsdk.presenter.viewmodel.LoginViewModel
import com.quanevio.skyresponsesharedsdk.presenter.viewmodel.MainViewModel
import com.quanevio.skyresponsesharedsdk.presenter.viewmodel.OtherRespondentsViewModel
import com.quanevio.skyresponsesharedsdk.presenter.viewmodel.RespondentViewModel
import com.quanevio.skyresponsesharedsdk.presenter.viewmodel.SearchObjectsViewModel
import com.quanevio.skyresponsesharedsdk.presenter.viewmodel.SelectRespondentGroupViewModel
import org.koin.core.module.dsl.viewModel
import org.koin.dsl.module

/**
 * Building the module only records definitions; nothing is constructed until a consumer asks Koin
 * for one of these types after this module has been loaded.
 */
val presenterModule = module {

    // BaseViewModel takes no constructor arguments, so this definition resolves without any other
    // module.
    viewModel {
        BaseViewModel()
    }

    // ViewModels
    viewModel {
        // These arguments are positional, so their order must follow the constructor's parameter
        // order. The explicit type on each get turns a slot whose type no longer fits into a
        // compile error rather than a wrong injection at runtime.
        AccountViewModel(
            get<AccountRepository>(),
            get<SetUserStatusUseCase>(),
            get<SetRespondentGroupsUseCase>(),
            get<GetRespondentGroupsUseCase>(),
            get<GetResponseCenterMenusUseCase>(),
            get<GetResourcesUseCase>()
        )
    }
    viewModel {
        // Named arguments bind by parameter name, so these lines can be reordered freely. Renaming
        // a constructor parameter breaks this call at compile time.
        LoginViewModel(
            settingsRepository = get<SettingsRepository>(),
            checkLoginUseCase = get<CheckLoginUseCase>(),
            cognitoLoginUseCase = get<CognitoLoginUseCase>(),
            getTokenUseCase = get<GetTokenUseCase>(),
            getToken2faUseCase = get<GetToken2faUseCase>(),
            completeLoginUseCase = get<CompleteLoginUseCase>(),
            forcePasswordResetUseCase = get<ForcePasswordResetUseCase>(),
            resetPasswordUseCase = get<ResetPasswordUseCase>(),
            getRespondentGroupsUseCase = get<GetRespondentGroupsUseCase>()
        )
    }
    viewModel {
        AlarmsViewModel(
            sendAcknowledgmentUseCase = get<SendAcknowledgmentUseCase>(),
            getAlarmsUseCase = get<GetAlarmsUseCase>()
        )
    }
    viewModel {
        // GetRespondentGroupsUseCase, SetRespondentGroupsUseCase and the menu and resource use
        // cases are also requested by other view models here. Whether those view models share one
        // instance depends on how each type is declared in its own module, not on this one.
        SelectRespondentGroupViewModel(
            settingsRepository = get<SettingsRepository>(),
            setRespondentGroupsUseCase = get<SetRespondentGroupsUseCase>(),
            getRespondentGroupsUseCase = get<GetRespondentGroupsUseCase>(),
            getResponseCenterMenusUseCase = get<GetResponseCenterMenusUseCase>(),
            getResourcesUseCase = get<GetResourcesUseCase>()
        )
    }
    viewModel {
        SearchObjectsViewModel(
            searchObjectUseCase = get<SearchObjectUseCase>(),
            sendInformationRequestUseCase = get<SendInformationRequestUseCase>()
        )
    }
    viewModel {
        OtherRespondentsViewModel(
            getRespondentUseCase = get<GetRespondentUseCase>(),
            getRespondentsUseCase = get<GetRespondentsUseCase>(),
            getRespondentGroupsUseCase = get<GetRespondentGroupsUseCase>(),
            getRespondentsFromRespondentGroupsUseCase = get<GetRespondentFromRespondentGroupsUseCase>()
        )
    }
    viewModel {
        // Takes only GetRespondentUseCase, which OtherRespondentsViewModel also receives along
        // with its group-based use cases.
        RespondentViewModel(
            getRespondentUseCase = get<GetRespondentUseCase>()
        )
    }
    viewModel {
        MainViewModel(
            getResponseCenterMenusUseCase = get<GetResponseCenterMenusUseCase>(),
            checkSelectedRespondentGroupsUseCase = get<CheckSelectedRespondentGroupsUseCase>(),
            getResourcesUseCase = get<GetResourcesUseCase>()
        )
    }
    viewModel{
        // This view model receives repositories directly rather than use cases, so it needs
        // AlarmsRepository and SettingsRepository registered. As with AccountViewModel, positional
        // order must match the constructor.
        AlarmListViewModel(
            get<AlarmsRepository>(),
            get<SettingsRepository>()
        )
    }
    viewModel{
        // Three use cases and AlarmsRepository are passed positionally, each with an explicit
        // type, so a reordering that no longer fits the constructor's parameter types fails to
        // compile.
        AlarmDetailsViewModel(
            get<GetAlarmDetailsUseCase>(),
            get<GetAlarmTemplateUseCase>(),
            get<GetUnitsMetadataUseCase>(),
            get<AlarmsRepository>()
        )
    }

}
