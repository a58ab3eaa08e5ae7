/*
 * Handles the result of a login attempt. When there is no throwable and loginViewModel.error holds
 * no value, it copies the reset-password flag, data, token value and token type into the activity
 * and shows the reset dialog. Otherwise it passes both errors to handleLoginError.
 */
package com.obrazo.reception.ui.activity

class DoLoginErrorHandler(private val activity: BaseLoginActivity) : (Throwable?) -> Unit {
    override fun invoke(throwable: Throwable?) {
        if (throwable == null && activity.loginViewModel.error.value == null) {
            activity.resetPasswordRequired = activity.loginViewModel.resetPasswordRequired.value
            activity.resetPasswordData = activity.loginViewModel.resetPasswordData.value
            // A null authToken leaves both the token and its type null.
            activity.resetPasswordUserToken = activity.loginViewModel.authToken.value?.value
            activity.resetPasswordTokenType = activity.loginViewModel.authToken.value?.type
            activity.showResetPasswordDialog()
        } else {
            activity.handleLoginError(throwable, activity.loginViewModel.error.value)
        }
    }
}
