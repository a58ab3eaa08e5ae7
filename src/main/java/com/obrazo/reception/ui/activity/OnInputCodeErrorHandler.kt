/*
 * Callback for the result of an input-code step. When both the throwable and loginViewModel.error
 * are null, it copies the reset-password flag, data, token value and token type into the activity
 * and opens the reset dialog. Otherwise it reports both errors through handleLoginError.
 */
package com.obrazo.reception.ui.activity

class OnInputCodeErrorHandler(private val activity: BaseLoginActivity) : (Throwable?) -> Unit {
    override fun invoke(throwable: Throwable?) {
        if (throwable == null && activity.loginViewModel.error.value == null) {
            activity.resetPasswordRequired = activity.loginViewModel.resetPasswordRequired.value
            activity.resetPasswordData = activity.loginViewModel.resetPasswordData.value
            activity.resetPasswordUserToken = activity.loginViewModel.authToken.value?.value
            activity.resetPasswordTokenType = activity.loginViewModel.authToken.value?.type
            activity.showResetPasswordDialog()
        } else {
            activity.handleLoginError(throwable, activity.loginViewModel.error.value)
        }
    }
}
