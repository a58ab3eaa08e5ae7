package com.quanevio.skyresponsesharedsdk.presenter.viewmodel

import com.quanevio.skyresponsesharedsdk.data.model.SdkUserStatus

/**
 *  Represents a data class that holds the current state of the account.
 *  userStatus: the SDKUserStatus of the account.
 *  error: Any errors that may have come up while trying to load/logout/login user.
 *  errorMessage: message from the error if it occurred
 *  isLoading: A boolean describing whether the account's status is being loaded or was logged out/in.
 */
data class AccountViewState(
    val userStatus: SdkUserStatus = SdkUserStatus("",0),
    val error: Throwable? = null,
    val errorMessage: String? = null,
    val isLoading: Boolean = false
)
