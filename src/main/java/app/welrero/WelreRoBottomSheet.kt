/*
 * Shows a promotion in a bottom-sheet dialog, either as one static image or as a card made of a
 * thumbnail, a card background, a banner media item, three texts and up to two buttons. The
 * PromotionData is stored as JSON in the fragment arguments and read back lazily. onViewCreated
 * picks the path from useStaticImage, so setStaticImage has to be called before the view is
 * created. bindMedia sends each media item to Lottie, to Glide targets or to one shared ExoPlayer.
 * Taps log a "Jacket" event keyed by the promotion's jid and open a deeplink, while close and
 * cancel tell the optional listener.
 */
package app.welrero

import app.ui.binding.WelreRoBinding

import com.bumptech.glide.load.resource.bitmap.RoundedCorners

import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.LoadControl
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.DefaultLoadControl

import com.bumptech.glide.request.transition.Transition

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.content.res.ColorStateList
import android.content.res.Resources
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat

import com.app.nobrokerhood.R
import com.app.nobrokerhood.activities.BaseActivity
import com.app.nobrokerhood.app.DoorAppController
import com.app.nobrokerhood.app.VideoCache
import com.app.nobrokerhood.fragments.ForumNudgeBottomSheet
import com.app.nobrokerhood.newnobrokerhood.promotions.data.PromotionData
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

import app.deeplink.DeeplinkHandler

import com.google.android.exoplayer2.source.ProgressiveMediaSource

import com.google.android.exoplayer2.trackselection.DefaultTrackSelector

import utils.AnalyticsTracker
import utils.AppLog
import common.PrefKeys
import utils.AppHelper

import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory

import com.google.android.exoplayer2.upstream.cache.CacheDataSourceFactory

import com.google.android.exoplayer2.util.Util
import com.google.gson.Gson

class WelreRoBottomSheet() : BottomSheetDialogFragment() {

    /**
     * The promotion travels in the arguments, so a sheet that the fragment manager re-creates
     * (rotation, process restore) with the no-argument constructor has it too.
     */
    constructor(response: PromotionData) : this() {
        // Gson turns the whole PromotionData into one string under the "promotion" key. The lazy
        // property below reads that same key, so the two key strings must stay equal.
        arguments = Bundle().apply { putString("promotion", Gson().toJson(response)) }
    }

    // Its JVM getter is named apart from getPromotionData() below, which hands it out.
    @get:JvmName("promotionFromArguments")
    private val promotionData: PromotionData by lazy {
        // The JSON is parsed once, on first access, and then cached. A sheet built with the
        // no-argument constructor and never given arguments throws IllegalStateException from
        // requireArguments at that point.
        Gson().fromJson(requireArguments().getString("promotion"), PromotionData::class.java)
    }

    /**
     * View Binding
     */
    private lateinit var binding: WelreRoBinding

    /**
     * Variables for listener
     */
    private var listener: WelreRoEventListener? = null

    /**
     *  Custom font styles
     */
    private var lightTypeface: Typeface? = null
    private var regularTypeface: Typeface? = null
    private var semiboldTypeface: Typeface? = null
    private var boldTypeface: Typeface? = null
    /**
     * setStaticImage sets useStaticImage and imageUrl, and onViewCreated reads them. With the
     * default of false and an empty URL, the sheet shows the composed card.
     */
    private var useStaticImage = false
    private var imageUrl: String = ""

    /**
     * These buffer bounds are in milliseconds. Playback can start once 200 ms of media is
     * buffered, or 500 ms after a rebuffer, and loading aims to keep between 500 and 1500 ms
     * ahead.
     */
    val minBufferMs = 500
    val maxBufferMs = 1500
    val bufferForPlaybackMs = 200
    val bufferForPlaybackAfterRebufferMs = 500
    val loadControl: LoadControl by lazy {
        // setTargetBufferBytes(C.LENGTH_UNSET) together with
        // setPrioritizeTimeOverSizeThresholds(true) makes the durations above govern buffering
        // instead of a byte target.
        DefaultLoadControl.Builder()
            .setAllocator(com.google.android.exoplayer2.upstream.DefaultAllocator(true, 30))
            .setBufferDurationsMs(
                minBufferMs,
                maxBufferMs,
                bufferForPlaybackMs,
                bufferForPlaybackAfterRebufferMs
            ).setTargetBufferBytes(C.LENGTH_UNSET)
            .setPrioritizeTimeOverSizeThresholds(true)
            .build()
    }

    /**
     * Each sheet has one player, built on first access with requireContext. onResume, onPause and
     * onDismiss all use it, so it is created even on the static-image path or when no video is
     * bound.
     */
    private val exoPlayer: SimpleExoPlayer by lazy {
        SimpleExoPlayer.Builder(requireContext()).setTrackSelector(DefaultTrackSelector(requireContext())).setLoadControl(loadControl).build()
    }

    /**
     * Builds a single-file source that reads through VideoCache's cache before falling back to
     * HTTP. The HTTP requests carry a user agent built from the app name, so replaying the same
     * URL can be served from cached bytes.
     */
    private fun buildMediaSource(url: String): ProgressiveMediaSource {
        val uri: Uri = Uri.parse(url)
        val userAgent: String = Util.getUserAgent(
            requireContext(), resources.getString(R.string.app_name)
        )
        val mediaSourceFactory = CacheDataSourceFactory(VideoCache.getCache(), DefaultHttpDataSourceFactory(userAgent)
        )
        return ProgressiveMediaSource.Factory(mediaSourceFactory).createMediaSource(com.google.android.exoplayer2.MediaItem.fromUri(uri))
    }

    /**
     * Does something only when both thumbnailIcon and its deeplink are non-null. The event label
     * is ea followed by "_clicked", so a null ea logs "image_clicked".
     */
    private fun onThumbnailClicked() {
        promotionData.genericContent?.thumbnailIcon?.let { redirectionDetails ->
            redirectionDetails.deeplink?.let { deeplink ->
                AnalyticsTracker.getInstance().logEvent(
                    "Jacket",
                    promotionData.jid, "clicked",
                    (redirectionDetails.ea ?: "image") + "_clicked", "",
                    hashMapOf()
                )
                // The host activity must be a BaseActivity; the cast throws otherwise, or when
                // the fragment has no activity.
                DeeplinkHandler(
                    activity as BaseActivity, deeplink,
                    Intent()
                ).handleDeeplink()
            }
        }
    }

    /**
     * Works like the thumbnail tap, but the label is ea with no "_clicked" suffix. A null ea logs
     * just "image".
     */
    private fun onCardBackgroundClicked() {
        promotionData.genericContent?.cardBackground?.let { redirectionDetails ->
            redirectionDetails.deeplink?.let { deeplink ->
                AnalyticsTracker.getInstance().logEvent(
                    "Jacket",
                    promotionData.jid, "clicked",
                    redirectionDetails.ea ?: "image", "",
                    hashMapOf()
                )
                DeeplinkHandler(
                    activity as BaseActivity, deeplink,
                    Intent()
                ).handleDeeplink()
            }
        }
    }

    /**
     * The listener hears about the close before dismiss starts tearing the dialog down.
     */
    private fun onCloseClicked() {
        listener?.onNudgeCloseEvent()
        dismiss()
    }

    /**
     * Handles taps on the static-image path. It logs with ga, then prefers rediDetails.rurl and
     * otherwise uses activityName. When both are null or empty, only the event is logged and the
     * sheet stays open.
     */
    private fun onRedirectClicked() {
        AnalyticsTracker.getInstance().logEvent(
            "Jacket",
            promotionData.jid,
            "clicked",
            (promotionData.ga ?: "image") + "_clicked",
            "",
            hashMapOf()
        )
        if (!promotionData.rediDetails?.rurl.isNullOrEmpty()) {
            AnalyticsTracker.openDeepLink(promotionData.rediDetails?.rurl, requireActivity())
            dismiss()
        } else if (!promotionData.rediDetails?.activityName.isNullOrEmpty()) {
            AnalyticsTracker.getInstance().openActivity(
                requireContext(),
                promotionData.rediDetails?.activityName, "", "", "", ""
            )
            dismiss()
        }
    }

    /**
     * Lets the host learn that the user closed or cancelled the sheet.
     */
    interface WelreRoEventListener {
        fun onNudgeCloseEvent()
    }

    /**
     * The listener is kept only in this field, not in the arguments, so a sheet the fragment
     * manager re-creates has no listener until this is called again.
     */
    fun setListener(listener: WelreRoEventListener) {
        this.listener = listener
    }

    /**
     * The show listener runs after the dialog is on screen. By then the view is attached to the
     * sheet container that onDialogShown looks up through view.parent.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.window?.setWindowAnimations(R.style.CustomBottomSheetAnimation)
        dialog.setOnShowListener {
            onDialogShown()
        }
        return dialog
    }

    private fun onDialogShown() {
        // view.parent is the material dialog's sheet container. BottomSheetBehavior.from throws
        // IllegalArgumentException if that view's layout params hold no BottomSheetBehavior.
        val bottomSheet = view?.parent as? View
        view?.findViewById<ConstraintLayout>(R.id.container)?.visibility = View.VISIBLE
        // When visDetails or its fields are null, this passes a factor of 0.5 and a height of 0
        // dp.
        AppHelper.setViewHeightByFactor(
            view?.findViewById(R.id.container), context as Activity?,
            promotionData.visDetails?.hfact ?: 0.5f,
            promotionData.visDetails?.heightInDp ?: 0
        )
        val behavior = bottomSheet?.let { BottomSheetBehavior.from(it) }
        // skipCollapsed combined with STATE_EXPANDED opens the sheet fully, and dragging it down
        // hides it instead of stopping at a collapsed height.
        behavior?.skipCollapsed = true
        behavior?.state = BottomSheetBehavior.STATE_EXPANDED
        bottomSheet?.setBackgroundColor(Color.TRANSPARENT)
    }


    /**
     * show on create view
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // binding is lateinit and every bind and load method reads it, so it must be set here
        // before onViewCreated runs.
        binding = WelreRoBinding.inflate(inflater)
        return binding.root
    }

    /**
     * Handle events and implement funtioality
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The container is cleared here and again in onDialogShown, so the rounded card shows
        // without the default sheet background.
        val parent = view.parent as? View
        parent?.setBackgroundColor(Color.TRANSPARENT)

        if (promotionData.genericContent == null || promotionData.genericContent?.thumbnailIcon.toString().isEmpty()) {
            binding.thumbnailLayout.visibility = View.GONE
        }
        // Listeners are wired before any media loads. A DrawableImageTarget that loads later then
        // replaces the ones on roundedImageView and clBottomSheet.
        initListeners()
        // The static path hides the card and loads only imageUrl. Typefaces, texts, buttons and
        // the close-icon visibility are left as the layout has them.
        if (useStaticImage) {
            binding.clBottomSheet.visibility = View.GONE
            loadBackgroundImage()
        } else {
            // Typefaces must load before bindCtaButtons and bindTexts, because applyFontStyle
            // skips any style whose typeface is still null.
            loadTypefaces()
            promotionData.genericContent?.thumbnailIcon?.let {
                // The thumbnail is always bound as IMAGE, whatever media fields it carries. Only
                // its imageUrl is used, and a height of 0 keeps the layout height.
                bindMedia(
                    it.imageUrl ?: "",
                    it.lottieUrl ?: "",
                    it.videoUrl ?: "",
                    it.gifUrl ?: "",
                    it.deeplink ?: "",
                    binding.roundedImageView,
                    PrefKeys.MediaType.IMAGE.toString(),
                    binding.ivImage,
                    binding.playerView,
                    heightInDp = 0,
                    ea = it.ea ?: "image"
                )
            }
            promotionData.genericContent?.cardBackground?.let {
                // Also bound as IMAGE. The loaded drawable becomes clBottomSheet's background
                // through DrawableImageTarget.
                bindMedia(
                    it.imageUrl ?: "",
                    it.lottieUrl ?: "",
                    it.videoUrl ?: "",
                    it.gifUrl ?: "",
                    it.deeplink ?: "",
                    binding.clBottomSheet,
                    PrefKeys.MediaType.IMAGE.toString(),
                    binding.ivImage,
                    binding.playerView,
                    heightInDp = 0,
                    ea = it.ea ?: "image"
                )
            }
            promotionData.genericContent?.bannerImageDetails?.let {
                // The banner follows its own mediaType and defaults to 100 dp high. An empty or
                // unknown mediaType matches no branch in bindMedia, so nothing loads.
                bindMedia(
                    it.imageUrl ?: "",
                    it.lottieUrl ?: "",
                    it.videoUrl ?: "",
                    it.gifUrl ?: "",
                    it.deeplink ?: "",
                    binding.ivImage,
                    it.mediaType ?: "",
                    binding.ivImage,
                    binding.playerView,
                    heightInDp = it.heightInDp?.toInt() ?: 100,
                    ea = it.ea ?: "image"
                )
            }
            // These checks look only at imageUrl, whatever the mediaType. A video banner with no
            // imageUrl hides ivImage, yet playerView can still appear when the player reaches
            // STATE_READY.
            if (promotionData.genericContent?.thumbnailIcon?.imageUrl.isNullOrEmpty()) {
                binding.thumbnailLayout.visibility = View.GONE
            }
            if (promotionData.genericContent?.bannerImageDetails?.imageUrl.isNullOrEmpty()) {
                binding.ivImage.visibility = View.GONE
            }
            bindCtaButtons()
            bindTexts()
        }

    }

    /**
     * Runs on a back press or a tap outside the sheet. It notifies the listener just as the close
     * icon does, so the host hears about both ways of closing.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        listener?.onNudgeCloseEvent()
        dismiss()
    }

    /**
     * Clean up the player on dialog dismiss
     */
    override fun onDismiss(dialog: DialogInterface) {
        // The lazy property keeps the released instance, so the player is not rebuilt after this.
        super.onDismiss(dialog)
        exoPlayer.release()
    }

    /**
     * Pause the Video on Onpause
     */
    override fun onPause() {
        super.onPause()
        // Pauses the video without releasing it, so playback resumes from the same position in
        // onResume.
        exoPlayer.playWhenReady = false
    }

    /**
     * Play the Video on OnResume
     */
    override fun onResume() {
        super.onResume()
        // On first resume this is also the access that creates the player.
        exoPlayer.playWhenReady = true
    }

    /**
     * Handling Cta Visibilty based on the data
     */
    private fun bindCtaButtons() {
        // For example, a null or empty list hides both buttons. If the first entry has no text and
        // the list has one entry, both are hidden; with two or more entries, btnAccept keeps its
        // layout visibility and stays unbound. If the first entry has text, it goes to btn and
        // btnAccept is hidden.
        if (promotionData.genericContent?.cta.isNullOrEmpty()) {
            binding.btn.visibility = View.GONE
            binding.btnAccept.visibility = View.GONE
        } else {
            if (promotionData.genericContent?.cta?.get(0)?.text?.value == null) {
                binding.btn.visibility = View.GONE
                if (promotionData.genericContent?.cta?.size == 1) {
                    binding.btnAccept.visibility = View.GONE
                }
            } else {
                binding.btnAccept.visibility = View.GONE
                bindButton(
                    binding.btn, promotionData.genericContent?.cta?.get(0)?.text?.value ?: "",
                    promotionData.genericContent?.cta?.get(0)?.text?.size?.toFloat() ?: 14f,
                    promotionData.genericContent?.cta?.get(0)?.backgroundColor
                    ?: "#FFFFFF", promotionData.genericContent?.cta?.get(0)?.deeplink ?: "",
                    promotionData.genericContent?.cta?.get(0)?.text?.color ?: "#FFFFFF",
                    promotionData.genericContent?.cta?.get(0)?.text?.fontStyle ?: "regular",
                    promotionData.genericContent?.cta?.get(0)?.trackingContext?.ea ?: ""
                )
                // btnAccept comes back only when the list has exactly two entries. With three or
                // more, every entry after the first is ignored and btnAccept stays hidden.
                if (promotionData.genericContent?.cta?.size == 2) {
                    binding.btnAccept.visibility = View.VISIBLE
                    bindButton(
                        binding.btnAccept, promotionData.genericContent?.cta?.get(1)?.text?.value ?: "",
                        promotionData.genericContent?.cta?.get(1)?.text?.size?.toFloat() ?: 14f,
                        promotionData.genericContent?.cta?.get(1)?.backgroundColor
                        ?: "#FFFFFF", promotionData.genericContent?.cta?.get(1)?.deeplink ?: "",
                        promotionData.genericContent?.cta?.get(1)?.text?.color ?: "#FFFFFF",
                        promotionData.genericContent?.cta?.get(1)?.text?.fontStyle ?: "regular",
                        promotionData.genericContent?.cta?.get(1)?.trackingContext?.ea ?: ""
                    )
                }
            }
        }

        // The close icon shows only when hasClsBtn is exactly true. A null value hides it.
        if (promotionData.visDetails?.hasClsBtn == true) {
            binding.ivClose.visibility = View.VISIBLE
        }else{
            binding.ivClose.visibility = View.GONE
        }
    }

    /**
     * set text size font style and color to the text title, subtitle and promotional text
     */
    private fun bindTexts() {
        // A null value clears the text. The size setter takes sp, and it falls back to 14 when
        // size is null.
        binding.tvTitle.text = promotionData.genericContent?.title?.value
        binding.tvTitle.textSize = promotionData.genericContent?.title?.size?.toFloat() ?: 14f
        // Passing a null button makes applyFontStyle style the TextView.
        promotionData.genericContent?.title?.fontStyle?.let {
            applyFontStyle(binding.tvTitle, it, null)
        }
        // Each text color must be a string Color.parseColor accepts, such as "#RRGGBB"; an unknown
        // one throws IllegalArgumentException and stops the view setup. A missing one keeps the
        // layout's color.
        promotionData.genericContent?.title?.color?.let { binding.tvTitle.setTextColor(Color.parseColor(it)) }

        binding.tvSubtitle.text = promotionData.genericContent?.subtitle?.value
        binding.tvSubtitle.textSize = promotionData.genericContent?.subtitle?.size?.toFloat() ?: 14f
        promotionData.genericContent?.subtitle?.fontStyle?.let {
            applyFontStyle(binding.tvSubtitle, it, null)
        }
        promotionData.genericContent?.subtitle?.color?.let { binding.tvSubtitle.setTextColor(Color.parseColor(it)) }

        binding.tvPromotionalText.text = promotionData.genericContent?.promotionalText?.value
        binding.tvPromotionalText.textSize = promotionData.genericContent?.promotionalText?.size?.toFloat() ?: 14f
        promotionData.genericContent?.promotionalText?.fontStyle?.let {
            applyFontStyle(binding.tvPromotionalText, it, null)
        }
        promotionData.genericContent?.promotionalText?.color?.let { binding.tvPromotionalText.setTextColor(Color.parseColor(it)) }
    }

    /**
     * Get the promotion Data
     */
    fun getPromotionData() = promotionData

    /**
     * Loading multiple Styles of fonts
     */
    private fun loadTypefaces() {
        // Load each typeface individually and store it for future use
        boldTypeface = loadTypeface("bold")
        lightTypeface = loadTypeface("light")
        regularTypeface = loadTypeface("regular")
        semiboldTypeface = loadTypeface("semibold")
    }

    /**
     * Load a specific typeface based on the font style
     */
    private fun loadTypeface(style: String): Typeface? {
        // Each known style maps to its font, and any other string falls back to regular. The font
        // is loaded from the application context, so it does not depend on the fragment being
        // attached.
        try {
            // Use the appropriate resource ID based on the font style
            val typeface = when (style) {
                "bold" -> ResourcesCompat.getFont(DoorAppController.getAppContext(), R.font.aeonik_bold)
                "light" -> ResourcesCompat.getFont(DoorAppController.getAppContext(), R.font.aeonik_light)
                "regular" -> ResourcesCompat.getFont(DoorAppController.getAppContext(), R.font.aeonik_regular)
                "semibold" -> ResourcesCompat.getFont(DoorAppController.getAppContext(), R.font.aeonik_semibold)
                else -> ResourcesCompat.getFont(DoorAppController.getAppContext(), R.font.aeonik_regular)
            }

            // A null result or a caught exception falls through to the system fallback below.
            if (typeface != null) return typeface // Return the loaded typeface
        } catch (e: Resources.NotFoundException) {
            // Log if the font resource is missing
            AppLog.e(e)
        } catch (e: Exception) {
            AppLog.e(e)
        }

        // Fallback to the default system font if loading fails
        return if (style.contains("bold")) Typeface.defaultFromStyle(Typeface.BOLD) else Typeface.defaultFromStyle(
            Typeface.NORMAL
        )
    }

    /**
     * Applying dynamic font styles
     */
    private fun applyFontStyle(textView: TextView?, fontStyle: String, button: AppCompatButton?) {
        // When both are given, the button wins. Matching ignores case, so "SemiBold" gets the
        // semibold typeface drawn with BOLD. "regular" or any unknown string gets the regular
        // typeface with NORMAL.
        val view = button ?: textView

        when {
            fontStyle.equals("BOLD", ignoreCase = true) -> {
                boldTypeface?.let { view?.setTypeface(it, Typeface.BOLD) }
            }

            fontStyle.equals("SEMIBOLD", ignoreCase = true) -> {
                semiboldTypeface?.let { view?.setTypeface(it, Typeface.BOLD) }
            }

            fontStyle.equals("LIGHT", ignoreCase = true) -> {
                lightTypeface?.let { view?.setTypeface(it, Typeface.NORMAL) }
            }

            else -> {
                regularTypeface?.let { view?.setTypeface(it, Typeface.NORMAL) }
            }
        }
    }


    /**
     * Has to be called before the view is created. loadBackgroundImage later loads this URL into
     * ivStaticImage.
     */
    fun setStaticImage(enabled: Boolean, url: String) {
        this.useStaticImage = enabled
        this.imageUrl = url
    }

    private fun loadBackgroundImage() {
        // The image is fit-centered and cached on disk in both raw and transformed form.
        com.bumptech.glide.Glide
            .with(binding.ivStaticImage.context)
            .load(imageUrl)
            .apply(com.bumptech.glide.request.RequestOptions.fitCenterTransform())
            .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)
            .listener(object : com.bumptech.glide.request.RequestListener<Drawable> {
                override fun onResourceReady(
                    resource: Drawable,
                    model: Any,
                    target: com.bumptech.glide.request.target.Target<Drawable>,
                    dataSource: com.bumptech.glide.load.DataSource,
                    isFirstResource: Boolean
                ): Boolean {
                    binding.ivStaticImage.visibility = View.VISIBLE
                    // Returning false lets Glide still put the drawable into ivStaticImage after
                    // the view is made visible.
                    return false
                }

                override fun onLoadFailed(
                    e: com.bumptech.glide.load.engine.GlideException?,
                    model: Any?,
                    target: com.bumptech.glide.request.target.Target<Drawable>,
                    isFirstResource: Boolean
                ): Boolean {
                    // On failure the event is only logged, and ivStaticImage keeps its layout
                    // visibility.
                    AppLog.debug(
                        ForumNudgeBottomSheet.TAG,
                        "Resource Load Failed"
                    )
                    return false
                }
            })
            .into(binding.ivStaticImage)
    }

    /**
     * Binding Media (Lottie, Gif, Video,Image) to respective Media Views
     */
    private fun bindMedia(
        imageUrl: String,
        lottieUrl: String,
        videoUrl: String,
        gifUrl: String,
        landingUrl: String,
        imageTarget: View,
        mediaType: String,
        gifView: ImageView?,
        videoSource: PlayerView?,
        heightInDp: Int,
        ea: String
    ) {

        // The type is matched by string equality with PrefKeys.MediaType's toString. A value that
        // matches nothing binds no media at all.
        when {
            mediaType == PrefKeys.MediaType.LOTTIE.toString() -> {
                // Loads asynchronously, and the composition is applied when it arrives. No failure
                // listener is added, so a failed load leaves lottieView as the layout has it.
                com.airbnb.lottie.LottieCompositionFactory.fromUrl(context, lottieUrl)
                    .addListener { composition ->
                        applyLottieComposition(
                            this,
                            heightInDp,
                            ea,
                            landingUrl,
                            composition
                        )
                    }
            }

            mediaType == PrefKeys.MediaType.GIF.toString() -> {
                // Skipped when the fragment has no context, so a GIF request made after detach
                // does nothing.
                context?.let { context ->
                    com.bumptech.glide.Glide.with(context)
                        .asGif()
                        .centerCrop()
                        .load(gifUrl)
                        .into(GifImageTarget(gifView, heightInDp, this, ea, landingUrl))

                }
            }

            mediaType == PrefKeys.MediaType.VIDEO.toString() -> {
                // Attaches the shared player and hides the playback controls. The view itself
                // stays hidden until PlayerEventListener sees STATE_READY.
                if (videoSource != null) {
                    videoSource.player = exoPlayer
                    videoSource.useController = false
                }
                val params = videoSource?.layoutParams
                // Height and the tap handler are set only for a nonzero height. With heightInDp of
                // 0, tapping the video container does nothing.
                if (params != null && heightInDp != 0) {
                    params.height = AnalyticsTracker.dpToPx(heightInDp).toInt()
                    videoSource?.layoutParams = params
                    // The tap is caught on videoContainer rather than on the PlayerView.
                    binding.videoContainer.setOnClickListener {
                        AnalyticsTracker.getInstance().logEvent(
                            "Jacket",
                            promotionData.jid,
                            "clicked",
                            ea + "_clicked", "",
                            hashMapOf()
                        )
                        AnalyticsTracker.openDeepLink(landingUrl, requireActivity())
                    }
                }
                exoPlayer.apply {
                    // Playback starts on its own once the source is ready, and REPEAT_MODE_ONE
                    // loops the clip. Each video bind adds another PlayerEventListener to the same
                    // player.
                    this.prepare(buildMediaSource(videoUrl))
                    playWhenReady = true
                    repeatMode = Player.REPEAT_MODE_ONE
                    this.volume = 1f
                    addListener(PlayerEventListener(videoSource))
                }
            }

            mediaType == PrefKeys.MediaType.IMAGE.toString() -> {
                // CenterCrop runs before RoundedCorners, so the corners, with a radius of 16 px,
                // are cut from the already cropped bitmap.
                val requestOptions =
                    com.bumptech.glide.request.RequestOptions().transform(com.bumptech.glide.load.resource.bitmap.CenterCrop(), RoundedCorners(16)).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)
                // Glide.with(this) ties the request to the fragment's lifecycle, so it stops when
                // the fragment is destroyed.
                com.bumptech.glide.Glide.with(this)
                    .load(imageUrl)
                    .apply(requestOptions)
                    .into(DrawableImageTarget(imageTarget, heightInDp, this, ea, landingUrl))

            }
        }
    }

    /**
     * Apply the lottie composition, using the given height for its container
     */
    private fun applyLottieComposition(
        sheet: WelreRoBottomSheet,
        heightInDp: Int,
        ga: String,
        landingUrl: String,
        composition: com.airbnb.lottie.LottieComposition
    ) {
        // The view becomes visible before its size is set. As with video and GIF, the click
        // handler is wired only for a nonzero height.
        binding.lottieView.visibility = View.VISIBLE
        // The only call passes this as sheet, so sheet.binding and binding are the same binding.
        val params = sheet.binding.lottieView.layoutParams
        if (params != null && heightInDp != 0) {
            params.height = AnalyticsTracker.dpToPx(heightInDp).toInt()
            sheet.binding.lottieView.layoutParams = params
            sheet.binding.lottieView.setOnClickListener {
                onLottieClicked(sheet, ga, landingUrl)
            }
        }
        binding.lottieView.setComposition(composition)
    }

    private fun onLottieClicked(
        sheet: WelreRoBottomSheet,
        ga: String,
        landingUrl: String
    ) {
        // Logs ga followed by "_clicked", then opens landingUrl from the sheet's activity.
        AnalyticsTracker.getInstance().logEvent(
            "Jacket",
            promotionData.jid,
            "clicked",
            ga + "_clicked", "",
            hashMapOf()
        )
        AnalyticsTracker.openDeepLink(landingUrl, sheet.requireActivity())
    }

    /**
     * Bind button Contents & styles Accroding to the CTA list
     */
    private fun bindButton(
        button: AppCompatButton,
        text: String,
        size: Float,
        backgroundColor: String,
        deeplink: String,
        textColor: String,
        fontStyle: String,
        ea: String
    ) {
        // The size is in sp. bindCtaButtons defaults both colors to "#FFFFFF", so an empty string
        // appears only when the data itself sends one. Any other value must be valid for
        // Color.parseColor, which throws on bad input.
        button.textSize = size
        button.text = text
        if (backgroundColor.isNotEmpty()) {
            button.backgroundTintList = ColorStateList.valueOf(Color.parseColor(backgroundColor))
        }
        button.setOnClickListener {
            // An empty ea logs nothing, but the deeplink still opens. A non-empty ea is logged
            // twice: once alone and once as a "Jacket" event.
            if (!TextUtils.isEmpty(ea)) {
                AnalyticsTracker.getInstance().logEvent(ea)
                AnalyticsTracker.getInstance().logEvent(
                    "Jacket",
                    promotionData.jid,
                    "clicked",
                    "${ea}_clicked", "",
                    hashMapOf()
                )

            }
            // The deeplink is "" when the CTA had none, and DeeplinkHandler is called anyway.
            DeeplinkHandler(
                activity as BaseActivity, deeplink,
                Intent()
            ).handleDeeplink()
        }
        if (textColor.isNotEmpty()) {
            button.setTextColor(Color.parseColor(textColor))
        }
        // Passing a null TextView makes applyFontStyle style the button.
        applyFontStyle(null, fontStyle, button)

    }

    /**
     * Event Listeners
     */
    private fun initListeners() {
        // These handlers are the defaults. For the thumbnail and the card background,
        // DrawableImageTarget replaces them once their images load.
        binding.roundedImageView.setOnClickListener {
            onThumbnailClicked()
        }
        binding.clBottomSheet.setOnClickListener {
            onCardBackgroundClicked()
        }
        binding.ivClose.setOnClickListener {
            onCloseClicked()
        }
        binding.ivStaticImage.setOnClickListener {
            onRedirectClicked()
        }
    }


    /**
     * GifTarget For Gif Format
     */
    inner class GifImageTarget(
        private val imageView: ImageView?,
        private val heightDp: Int,
        private val owner: WelreRoBottomSheet,
        private val ea: String,
        private val landingUrl: String
    ) : com.bumptech.glide.request.target.CustomTarget<com.bumptech.glide.load.resource.gif.GifDrawable>() {
        /**
         * Shows the GIF right away, but sets the height and the tap handler only when heightDp is
         * nonzero.
         */
        override fun onResourceReady(
            resource: com.bumptech.glide.load.resource.gif.GifDrawable,
            transition: Transition<in com.bumptech.glide.load.resource.gif.GifDrawable>?
        ) {
            imageView?.visibility = View.VISIBLE
            imageView?.setImageDrawable(resource)
            imageView?.layoutParams?.let { params ->
                if (heightDp != 0) {
                    params.height = AnalyticsTracker.dpToPx(heightDp).toInt()
                    imageView?.layoutParams = params
                    imageView?.setOnClickListener {
                        AnalyticsTracker.getInstance().logEvent(
                            "Jacket",
                            owner.getPromotionData().jid, "clicked",
                            ea + "_clicked", "",
                            hashMapOf()
                        )
                        AnalyticsTracker.openDeepLink(landingUrl, owner.requireActivity())
                    }
                }
            }
            // GifDrawable starts animating only when start is called, and a custom target does not
            // call it on its own.
            resource.start()
        }

        override fun onLoadFailed(
            errorDrawable: Drawable?
        ) {
            // Only the default behavior runs, so the view keeps whatever visibility and image it
            // had before.
            super.onLoadFailed(errorDrawable)
        }

        override fun onLoadCleared(placeholder: Drawable?) {}
    }

    /**
     * Player Event Listener
     */
    inner class PlayerEventListener(
        private val playerView: PlayerView?
    ) : Player.EventListener {
        /**
         * The visibility rule is described inside the method.
         */
        override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
            super.onPlayerStateChanged(playWhenReady, playbackState)
            if (playbackState == Player.STATE_READY) {
                // Only STATE_READY shows the player; it is hidden again only on error.
                playerView?.visibility = View.VISIBLE
            }
        }

        /**
         * The player view is hidden and playback is not retried.
         */
        override fun onPlayerError(error: com.google.android.exoplayer2.ExoPlaybackException) {
            playerView?.visibility = View.GONE
            super.onPlayerError(error)
        }
    }

    /**
     * Drawable Target For Other static formats
     */
    inner class DrawableImageTarget(
        private val targetView: View,
        private val heightDp: Int,
        private val owner: WelreRoBottomSheet,
        private val ea: String,
        private val landingUrl: String
    ) : com.bumptech.glide.request.target.CustomTarget<Drawable>() {
        /**
         * Every image bound with type IMAGE ends up here, both the thumbnail and the card
         * background.
         */
        override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
            targetView.visibility = View.VISIBLE
            targetView.layoutParams.apply {
                if (heightDp != 0) {
                    height = AnalyticsTracker.dpToPx(heightDp).toInt()
                    targetView.layoutParams = this
                }
            }
            // This replaces any listener set earlier on the same view, so once the thumbnail or
            // card background image loads, a click goes to openDeepLink with landingUrl instead of the
            // handlers wired in initListeners.
            targetView.setOnClickListener {
                AnalyticsTracker.getInstance().logEvent(
                    "Jacket",
                    owner.getPromotionData().jid, "clicked", ea + "_clicked", "",
                    hashMapOf()
                )
                AnalyticsTracker.openDeepLink(landingUrl, owner.requireActivity())
            }

            // The drawable is set as the view's background rather than its image content, so it
            // fills the view's bounds.
            targetView.background = resource
        }

        override fun onLoadCleared(placeholder: Drawable?) {
        }

    }
}
