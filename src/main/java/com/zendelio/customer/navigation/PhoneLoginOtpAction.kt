/*
 * Callback that receives a phone number and navigates to the route Routes.otpVerify builds from
 * it.
 */
package com.zendelio.customer.navigation

import androidx.navigation.NavHostController

internal class PhoneLoginOtpAction(private val navController: NavHostController) : Function1<String, Unit> {
    override fun invoke(phone: String) {
        navController.navigate(Routes.otpVerify(phone))
    }
}
