/*
 * Registers the domain use cases with the Koin dependency graph so callers obtain them by type
 * instead of constructing them. Each entry is a factory, so every request builds a fresh use case.
 * Each get() inside resolves one constructor argument by its parameter type from the modules
 * loaded alongside this one. The annotation names the generated JVM class UseCaseModuleKt instead
 * of the default UseCaseModuleKtKt, so Java code reads the module through
 * UseCaseModuleKt.getUseCasesModule().
 */
@file:JvmName("UseCaseModuleKt")

package com.quanevio.skyresponsesharedsdk.domain.usecase.di

import com.quanevio.skyresponsesharedsdk.domain.usecase.CheckLoginUseCase
import com.quanevio.skyresponsesharedsdk.domain.usecase.CheckSelectedRespondentGroupsUseCase
import com.quanevio.skyresponsesharedsdk.domain.usecase.CognitoLoginUseCase
import com.quanevio.skyresponsesharedsdk.domain.usecase.CompleteLoginUseCase
import com.quanevio.skyresponsesharedsdk.domain.usecase.DoRegisterUseCase
import com.quanevio.skyresponsesharedsdk.domain.usecase.ForcePasswordResetUseCase
import com.quanevio.skyresponsesharedsdk.domain.usecase.GetAlarmDetailsUseCase
import com.quanevio.skyresponsesharedsdk.domain.usecase.GetAlarmTemplateUseCase
import com.quanevio.skyresponsesharedsdk.domain.usecase.GetAlarmsUseCase
import com.quanevio.skyresponsesharedsdk.domain.usecase.GetAppSettingsUseCase
import com.quanevio.skyresponsesharedsdk.domain.usecase.GetRenewalTokenUseCase
import com.quanevio.skyresponsesharedsdk.domain.usecase.GetResourcesUseCase
import com.quanevio.skyresponsesharedsdk.domain.usecase.GetRespondentFromRespondentGroupsUseCase
import com.quanevio.skyresponsesharedsdk.domain.usecase.GetRespondentGroupsUseCase
import com.quanevio.skyresponsesharedsdk.domain.usecase.GetRespondentUseCase
import com.quanevio.skyresponsesharedsdk.domain.usecase.GetRespondentsUseCase
import com.quanevio.skyresponsesharedsdk.domain.usecase.GetResponseCenterMenusUseCase
import com.quanevio.skyresponsesharedsdk.domain.usecase.GetToken2faUseCase
import com.quanevio.skyresponsesharedsdk.domain.usecase.GetTokenUseCase
import com.quanevio.skyresponsesharedsdk.domain.usecase.GetUnitsMetadataUseCase
import com.quanevio.skyresponsesharedsdk.domain.usecase.MediaDictUseCase
import com.quanevio.skyresponsesharedsdk.domain.usecase.ResetPasswordUseCase
import com.quanevio.skyresponsesharedsdk.domain.usecase.SearchObjectUseCase
import com.quanevio.skyresponsesharedsdk.domain.usecase.SendAcknowledgmentUseCase
import com.quanevio.skyresponsesharedsdk.domain.usecase.SendInformationRequestUseCase
import com.quanevio.skyresponsesharedsdk.domain.usecase.SendMessageUseCase
import com.quanevio.skyresponsesharedsdk.domain.usecase.SetRespondentGroupsUseCase
import com.quanevio.skyresponsesharedsdk.domain.usecase.SetUserStatusUseCase

import org.koin.dsl.module

/**
 * The module only describes definitions, and nothing is built until it is handed to Koin at
 * startup and a use case is requested. If a constructor parameter type has no definition in any
 * loaded module, the failure shows up at that request, not here.
 */
val useCasesModule = module {
    // Because this is a factory rather than a single, state kept inside a use case is never shared
    // between two callers.
    factory {
        MediaDictUseCase(get())
    }

    factory {
        SetUserStatusUseCase(get())
    }

    factory {
        DoRegisterUseCase(get())
    }

    factory {
        ForcePasswordResetUseCase(get())
    }

    factory {
        GetAppSettingsUseCase(get())
    }

    factory {
        GetRenewalTokenUseCase(get())
    }

    factory {
        GetRespondentUseCase(get())
    }

    factory {
        GetTokenUseCase(get())
    }

    factory {
        GetToken2faUseCase(get())
    }

    factory {
        GetRespondentGroupsUseCase(get())
    }

    factory {
        SendAcknowledgmentUseCase(get())
    }

    // The four get() calls fill the four constructor parameters in order, and each is resolved by
    // its own type. Two parameters of the same type would therefore resolve from the same
    // definition.
    factory {
        CompleteLoginUseCase(get(), get(), get(), get())
    }

    factory {
        CheckLoginUseCase(get())
    }

    factory {
        CognitoLoginUseCase(get())
    }

    factory {
        GetResponseCenterMenusUseCase(get())
    }

    factory {
        SetRespondentGroupsUseCase(get())
    }

    factory {
        ResetPasswordUseCase(get())
    }

    factory {
        GetResourcesUseCase(get())
    }

    factory {
        SendMessageUseCase(get())
    }

    factory {
        GetAlarmsUseCase(get())
    }

    factory {
        SearchObjectUseCase(get())
    }

    factory {
        SendInformationRequestUseCase(get())
    }

    factory {
        GetRespondentsUseCase(get())
    }

    factory {
        GetRespondentFromRespondentGroupsUseCase(get())
    }

    // Two dependencies are resolved the same way. Adding a parameter to this constructor needs
    // another get() here.
    factory {
        CheckSelectedRespondentGroupsUseCase(get(), get())
    }

    factory {
        GetAlarmDetailsUseCase(get())
    }

    factory {
        GetAlarmTemplateUseCase(get())
    }

    // The order of these factories has no effect on resolution, so a new use case can be added
    // anywhere in the block.
    factory {
        GetUnitsMetadataUseCase(get())
    }
}
