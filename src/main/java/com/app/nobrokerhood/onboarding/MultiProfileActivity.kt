/*
 * Shows a list of profiles passed in the launching intent and, once a profile is picked, saves the
 * user's data and sends them on along the route that fits the way they signed in. readIntentExtras
 * loads the profiles into the view model and reads the sign-in flags and credentials.
 * setupRecyclerView then gives those profiles to the adapter, so it must run after
 * readIntentExtras. observeViewModel waits for the view model's selection flag and picks one
 * routing method. Each routing method calls saveUserData first and does its real work only in the
 * userDataSaved callback. Most routes end in SelectLocalityActivity or HomeActivity, while two OTP
 * cases return a result to the caller.
 */
package com.app.nobrokerhood.onboarding

import app.ui.binding.MultiprofileLayoutBinding
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import base.BaseActivity
import base.BaseListAdapter
import com.app.nobrokerhood.R
import com.app.nobrokerhood.activities.HomeActivity
import com.app.nobrokerhood.activities.OTPVerificationActivity.RequestOtpType
import com.app.nobrokerhood.activities.SelectLocalityActivity
import com.app.nobrokerhood.app.DoorAppController
import com.app.nobrokerhood.features.forum.models.ForumQuestionModel
import com.app.nobrokerhood.fragments.SaveUserDataHelper
import com.app.nobrokerhood.app.SessionStore
import com.app.nobrokerhood.models.ThreadDetails
import com.app.nobrokerhood.models.UserContact
import com.app.nobrokerhood.models.UserDataWrapper
import com.orm.SugarRecord
import network.NetworkManager
import viewmodel.MultiProfileViewModel
import utils.AppLog
import utils.AnalyticsTracker
import utils.PreferenceStore
import storage.SecureStorage

class MultiProfileActivity : BaseActivity<MultiprofileLayoutBinding>() {
    lateinit var multiProfileViewModel: MultiProfileViewModel


    /**
     * Set only when the intent carries a "requestOtpType" extra. proceedAfterOtp reads it, so that
     * path needs the extra, or reading it throws UninitializedPropertyAccessException.
     */
    lateinit var requestOtpType: RequestOtpType
    /**
     * Set only when the "ivrOrVerifyPhoneNumber" extra is present. It is read only in the
     * CHANGE_IVR branch of proceedAfterOtp.
     */
    lateinit var ivrOrVerifyPhoneNumber: String
    private var isFromSignin = false
    private var deeplink: String? = null
    /**
     * These credential fields start as "", and readIntentExtras turns missing extras into "". The
     * TextUtils.isEmpty checks in the routing methods therefore decide whether each value gets
     * written to SecureStorage.
     */
    private var userName: String?=""
    private var password: String?=""
    private var accessToken: String?=""
    private var email: String?=""
    private var passCode: String?=""
    private var trueProfile: String?=""
    private var responseCode: String?=""
    private var title:String?=null
    private var showBackButton:Boolean=false
    /**
     * The sign-in flags are set only from intent extras and more than one can be true.
     * observeViewModel takes the first true one in this order: OTP, Truecaller, email OTP, auto
     * login, magic link. With none set, it falls back to saveCredentialsAndRoute.
     */
    var isOtpSignIn = false
        private set
    var isOtpSignInEmail = false
        private set
    var isAutoLoginSignIn = false
        private set
    var isFromTrueProfile = false
        private set
    var isFromMagicLink = false
        private set
    /**
     * Key names for the extras; profilesKey is the key readIntentExtras uses to read the profile
     * list.
     */
    companion object ExtraKeys{
        private val PROFILES_KEY = "profiles"
        private val TITLE_KEY = "title"

        val profilesKey:String  get()= PROFILES_KEY

        val titleKey:String  get()= TITLE_KEY
    }

    override fun getLayoutResId(): Int {
        return R.layout.multiprofile_layout
    }

    override fun getActivityName(): String {
       return "MultiProfileActivity"
    }

    /**
     * setupViewModel must run before readIntentExtras, because readIntentExtras writes into the
     * view model and the binding. showBackButton is read only after readIntentExtras has set it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AnalyticsTracker.getInstance().trackEvent("MultiProfile", "MultiProfile_OPEN", null)
        setupViewModel()
        readIntentExtras()
        if(showBackButton)binding.backButton.visibility=View.VISIBLE
        setupRecyclerView()
        observeViewModel()
    }

    /**
     * Clears the "SELECTED" secure entry, the society id and the cached thread, forum question and
     * contact tables, then resets NetworkManager. After that it opens HomeActivity, passing on the
     * deeplink, and finishes with result code 101.
     */
    private fun logoutAndGoHome() {
        SecureStorage.getInstance().putString(DoorAppController.getInstance().applicationContext, "SELECTED", "")
        SessionStore.setSocietyId(null)
        SugarRecord.deleteAll(ThreadDetails::class.java)
        SugarRecord.deleteAll(ForumQuestionModel::class.java)
        SugarRecord.deleteAll(UserContact::class.java)
        NetworkManager.reset()
        val intent = Intent(this, HomeActivity::class.java)
        intent.putExtra("deeplink", deeplink)
        // NEW_TASK together with CLEAR_TASK starts HomeActivity in a fresh task, so Back cannot
        // return to the login screens.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        setResult(101)
        startActivity(intent)
        finish()
    }
    /**
     * Unlike logoutAndGoHome, this keeps the stored session data and uses no task flags, so the
     * screens behind it stay on the back stack.
     */
    private fun goToSelectLocality() {
        val intent = Intent(this, SelectLocalityActivity::class.java)
        startActivity(intent)
        setResult(101)
        finish()
    }
    /**
     * Used for phone-OTP sign-in. The CHANGE_IVR and FAMILY_MEMBER_ADDITION request types just
     * return a result to the caller; any other type routes on according to the saved apartments.
     */
    private fun proceedAfterOtp() {
        saveUserData(object : SaveUserDataHelper {
            override fun userDataSaved() {

                // Hands the number back to the calling activity under the "ivrNumber" extra with
                // result code 28645.
                if (requestOtpType == RequestOtpType.CHANGE_IVR) {
                    val returnIntent = Intent()
                    returnIntent.putExtra("ivrNumber", ivrOrVerifyPhoneNumber)
                    setResult(28645, returnIntent)
                    finish()
                } else if (requestOtpType == RequestOtpType.FAMILY_MEMBER_ADDITION) {
                    val returnIntent = Intent()
                    setResult(20001, returnIntent)
                    finish()
                } else {
                    val userDataWrapper =
                        PreferenceStore.getObject(
                            applicationContext,
                            "user_data",
                            UserDataWrapper::class.java
                        )
                    // A missing wrapper, missing data, a null apartment list or an empty one all
                    // count as "no apartments". The user then goes to locality selection.
                    if (userDataWrapper == null || userDataWrapper.data == null || userDataWrapper.data.apartments == null || userDataWrapper.data.apartments.size <= 0) {
                        AppLog.debug(TAG, "data updated")
                        val intent = Intent(this@MultiProfileActivity, SelectLocalityActivity::class.java)
                        intent.putExtra("fromLogin", true)
                        // CLEAR_TASK removes the current task, this screen included, when
                        // SelectLocalityActivity starts.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                        startActivity(intent)
                    } else {
                        val intent = Intent(this@MultiProfileActivity, HomeActivity::class.java)
                        // "bundleTitleKey" is added only when the launching intent did not set
                        // isFromSignin.
                        if (!isFromSignin)
                            intent.putExtra(
                                "bundleTitleKey",
                                true
                            )

                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                        startActivity(intent)
                        finish()
                    }
                }
            }
        })


    }
    /**
     * Default route: stores each non-empty username, password and access token, then picks a route
     * from the saved apartment data.
     */
    private fun saveCredentialsAndRoute() {
        saveUserData(object : SaveUserDataHelper {
            override fun userDataSaved() {
                if (!TextUtils.isEmpty(userName)){
                    SecureStorage.getInstance().putString(
                        DoorAppController.getInstance().applicationContext,
                        "user_email",
                        userName
                    )
                }
                if (!TextUtils.isEmpty(password)){
                    SecureStorage.getInstance().putString(
                        DoorAppController.getInstance().applicationContext,
                        "user_password",
                        password
                    )
                }
                if (!TextUtils.isEmpty(accessToken)){
                    SecureStorage.getInstance().putString(
                        DoorAppController.getInstance().applicationContext,
                        "accessToken",
                        accessToken
                    )
                }
                val userDataWrapper =
                    PreferenceStore.getObject(
                        applicationContext,
                        "user_data",
                        UserDataWrapper::class.java
                    )
                val apartmentList = userDataWrapper?.data?.apartments
                // apartmentList is null when the wrapper, its data or the list is null, so the
                // direct access after || runs only on a non-null list. For example, a saved user
                // with zero apartments goes to goToSelectLocality, and one with two apartments
                // goes to logoutAndGoHome.
                val hasNoApartments = apartmentList == null || userDataWrapper.data.apartments.isEmpty()
                if (hasNoApartments) {
                    goToSelectLocality()
                } else {
                    logoutAndGoHome()
                }
            }
        })


    }
    private fun saveAndGoHome() {
        saveUserData(object : SaveUserDataHelper {
            override fun userDataSaved() {
                 logoutAndGoHome()
            }
        })


    }
    /**
     * Fills in the user id from AnalyticsTracker when the view model has none, then lets
     * AnalyticsTracker save the data and call the helper back. Every routing method depends on
     * this callback to go on.
     */
    private fun saveUserData(saveUserDataHelper: SaveUserDataHelper) {
        if (TextUtils.isEmpty(multiProfileViewModel.getUserId())  ) {
            val userId: String =
                AnalyticsTracker.getInstance().getUserId(DoorAppController.getInstance())
            multiProfileViewModel.setUserId(userId)
        }
        AnalyticsTracker.getInstance().saveUserData(this, saveUserDataHelper, multiProfileViewModel.getUserId())
    }

    /**
     * Magic-link route. Each stored credential falls back to the other field: username, then
     * email; password, then passCode. The user always ends in logoutAndGoHome, whatever the
     * apartment data holds.
     */
    private fun saveLoginDataAndGoHome() {
        saveUserData(object : SaveUserDataHelper {
            override fun userDataSaved() {
                // Example: username "" and email set stores the email under "user_email". If both
                // are empty, the empty email value is still written.
                if (!TextUtils.isEmpty(userName)){
                        SecureStorage.getInstance().putString(
                        DoorAppController.getInstance().applicationContext,
                        "user_email",
                        userName
                    )
                }else SecureStorage.getInstance().putString(
                        DoorAppController.getInstance().applicationContext,
                        "user_email",
                        email
                    )
                if (!TextUtils.isEmpty(password)){
                    SecureStorage.getInstance().putString(
                        DoorAppController.getInstance().applicationContext,
                        "user_password",
                        password
                    )
                }else SecureStorage.getInstance().putString(
                        DoorAppController.getInstance().applicationContext,
                        "user_password",
                        passCode
                    )
                // The access token has no fallback and is written only when it is non-empty.
                if (!TextUtils.isEmpty(accessToken)) {
                    SecureStorage.getInstance().putString(
                        DoorAppController.getInstance().applicationContext,
                        "accessToken",
                        accessToken
                    )
                }
                val userDataWrapper = PreferenceStore.getObject(
                    applicationContext, "user_data", UserDataWrapper::class.java
                )
                val apartmentList = userDataWrapper?.data?.apartments
                logoutAndGoHome()
            }
        })


    }
    /**
     * Email-OTP route. It applies the same no-apartments test as proceedAfterOtp but writes no
     * credentials. Home is opened with "fromEmailOtpLogin" set.
     */
    private fun routeAfterEmailOtp() {
        saveUserData(object : SaveUserDataHelper {
            override fun userDataSaved() {
                val userDataWrapper =
                    PreferenceStore.getObject(
                        applicationContext,
                        "user_data",
                        UserDataWrapper::class.java
                    )
                if (userDataWrapper == null || userDataWrapper.data == null || userDataWrapper.data.apartments == null || userDataWrapper.data.apartments.size <= 0) {
                    AppLog.debug(TAG, "data updated")
                    val intent = Intent(this@MultiProfileActivity, SelectLocalityActivity::class.java)
                    intent.putExtra("fromLogin", true)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    startActivity(intent)
                } else {
                    val intent = Intent(this@MultiProfileActivity, HomeActivity::class.java)
                    intent.putExtra("fromEmailOtpLogin", true)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    startActivity(intent)
                }
            }
        })
    }
    /**
     * Truecaller route: the username is stored under "user_email" and responseCode under
     * "user_password", each only when non-empty.
     */
    private fun saveTruecallerDataAndRoute() {
        saveUserData(object : SaveUserDataHelper {
            override fun userDataSaved() {
                if (!TextUtils.isEmpty(userName)){
                    SecureStorage.getInstance().putString(
                        DoorAppController.getInstance().applicationContext,
                        "user_email",
                        userName
                    )
                }
                if (!TextUtils.isEmpty(responseCode)){
                    SecureStorage.getInstance().putString(
                        DoorAppController.getInstance().applicationContext,
                        "user_password",
                        responseCode
                    )
                }

                // readIntentExtras turns a missing "trueProfile" extra into "", so this check
                // passes after it runs. An empty string is then stored under "truecaller_data".
                if (trueProfile!=null){
                    SecureStorage.getInstance().putString(
                        DoorAppController.getInstance().applicationContext,
                        "truecaller_data",
                        trueProfile
                    )
                }
                val userDataWrapper =
                    PreferenceStore.getObject(
                        applicationContext,
                        "user_data",
                        UserDataWrapper::class.java
                    )
                // Only a loaded user with no apartments goes to locality selection
                val hasNoApartments =
                    userDataWrapper != null && userDataWrapper.data != null && (userDataWrapper.data.apartments == null || userDataWrapper.data.apartments.isEmpty())
                // This test differs from the other routes: a null wrapper or null data goes to
                // logoutAndGoHome. Only a present user whose apartment list is null or empty goes
                // to goToSelectLocality.
                if (hasNoApartments) {
                    goToSelectLocality()
                } else {
                    logoutAndGoHome()
                }
            }
        })


    }
    /**
     * The adapter gets the view model and the profile list once, from whatever readIntentExtras
     * stored earlier in onCreate.
     */
    private fun setupRecyclerView() {
        binding.profilesRecyclerView.layoutManager=LinearLayoutManager(this,RecyclerView.VERTICAL,false)
        val adapter=BaseListAdapter(viewModel = multiProfileViewModel)
        adapter.setItems(multiProfileViewModel.getProfiles())
        binding.profilesRecyclerView.adapter=adapter
    }

    /**
     * Binding the view model and setting the lifecycle owner lets the layout's bindings follow the
     * view model's observable data.
     */
    private fun setupViewModel() {
        multiProfileViewModel = ViewModelProvider(this).get(MultiProfileViewModel::class.java)
        binding.setViewModel(multiProfileViewModel)
        binding.setLifecycleOwner(this)
    }
    /**
     * When a profile is selected, the flag is reset through the view model before routing. The
     * same selection is then not routed again if the value is delivered anew.
     */
    private fun observeViewModel() {
        multiProfileViewModel.getOnProfileSelected().observe(this,{
            if(it){
                multiProfileViewModel.setProfileSelected(false)
                // Only the first matching branch runs, so the order of the flags decides the route
                // when more than one is true.
                when{
                    isOtpSignIn->{
                        proceedAfterOtp()
                    }
                    isFromTrueProfile->{
                        saveTruecallerDataAndRoute()
                    }
                    isOtpSignInEmail->{
                        routeAfterEmailOtp()
                    }
                    isAutoLoginSignIn->{
                        saveAndGoHome()
                    }
                    isFromMagicLink->{
                        saveLoginDataAndGoHome()
                    }
                    else->{
                        saveCredentialsAndRoute()
                    }

                }

            }
        })
        // The close signal just finishes the activity without setting a result or saving anything.
        multiProfileViewModel.getOnClose().observe(this,{
            if(it){
                finish()
            }
        })
    }
    /**
     * If there is no intent, nothing is read and every field keeps its default. String extras
     * become "" when missing, but title stays nullable before it goes to the binding.
     */
    private fun readIntentExtras(){
        if(intent==null)return
        // The profile list is read with the same key that ExtraKeys.profilesKey exposes, and
        // setupRecyclerView later reads it back from the view model.
        multiProfileViewModel.setProfiles(intent.getParcelableArrayListExtra(profilesKey))
        val requestOtpTypeExtra = intent.getSerializableExtra("requestOtpType")
        // requestOtpType is assigned only when the extra exists, so it stays uninitialized for
        // callers that do not send it.
        if (requestOtpTypeExtra != null) requestOtpType = requestOtpTypeExtra as RequestOtpType
        isFromSignin = intent.getBooleanExtra("isFromSignin", false)
        val ivrNumberExtra = intent.getStringExtra("ivrOrVerifyPhoneNumber")
        if(ivrNumberExtra!=null)
            ivrOrVerifyPhoneNumber = ivrNumberExtra
        userName=intent.getStringExtra("username")?:""
        password=intent.getStringExtra("password")?:""
        accessToken=intent.getStringExtra("accessToken")?:""
        deeplink=intent.getStringExtra("deeplink")?:""
        email=intent.getStringExtra("email")?:""
        passCode=intent.getStringExtra("passCode")?:""
        isOtpSignIn = intent.getBooleanExtra("otpSignIn", false)
        isOtpSignInEmail = intent.getBooleanExtra("otpSignInEmail", false)
        isAutoLoginSignIn = intent.getBooleanExtra("autoLoginSignIn", false)
        isFromTrueProfile = intent.getBooleanExtra("fromTrueProfile", false)
        isFromMagicLink = intent.getBooleanExtra("fromMagicLink", false)
        trueProfile = intent.getStringExtra("trueProfile")?:""
        responseCode = intent.getStringExtra("responseCode")?:""
        title = intent.getStringExtra("title")
        binding.setTitle(title)
        showBackButton = intent.getBooleanExtra("showBackButton", false)
    }

}
