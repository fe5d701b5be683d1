package com.app.nobrokerhood.activities

/** The OTP step of sign-in, which is not in this program: a plain screen that names why an OTP was asked for. */
class OTPVerificationActivity : TitledActivity() {

    /** What an OTP was requested for. */
    enum class RequestOtpType { SIGN_IN, CHANGE_IVR, FAMILY_MEMBER_ADDITION }
}
