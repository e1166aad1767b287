package app.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.updateLayoutParams
import app.analytics.AnalyticsProvider
import app.base.BaseSheetFragment
import app.billing.GarberexRepository
import app.billing.ReportCallback
import app.billing.ReportEntry
import app.billing.ReportState
import app.billing.ViewState
import com.dorbetor.minifigscan.R
import com.google.firebase.analytics.FirebaseAnalytics

class MatchWarningFragment : BaseSheetFragment(), ReportCallback {

    /**
     * The companion's pendingMatch must be set before this fragment's view is created, because
     * onCreateView and updateImages read it and show nothing for the match when it is null.
     */
    private val layoutResId = R.layout.fragment_match_warning
    lateinit var imagesStackView: LinearLayout
    lateinit var leftImageView: ImageView
    lateinit var rightImageView: ImageView

    companion object{
        @JvmField var pendingMatch: ReportEntry? = null
        /**
         * Starts the view at 0.9 alpha and 0.9 scale, then eases it to 1 over 500 ms. A null view
         * is ignored.
         */
        @JvmStatic fun animateIn(fragmentToAnimate: MatchWarningFragment, viewToAnimate: View?){
            viewToAnimate?.apply {
                alpha = 1f - .1f
                scaleX = 1f - .1f
                scaleY = 1f - .1f
                animate().alpha(1f).scaleX(1f).scaleY(1f).setDuration(500).setInterpolator(DecelerateInterpolator(1f))
                    .start()
            }
        }
    }

    /**
     * Returns without change when there is no pending match. It throws if the repository is not
     * initialized. The right image is set only when the replacement has a garberex, so it keeps its old
     * bitmap otherwise.
     */
    fun updateImages() {
        val record = pendingMatch ?: return // Early return if no pending match
        val garberex = record.garberex
        val correctGarberex = record.replacement?.garberex
        val garberexRepo = GarberexRepository.instance ?: throw IllegalStateException("GarberexMatcher not initialized")

        val garberexBitmap = garberexRepo.getGarberexBitmap(garberex)
        leftImageView.setImageBitmap(garberexBitmap)

        correctGarberex?.let {
            val correctGarberexBitmap = garberexRepo.getGarberexBitmap(it)
            rightImageView.setImageBitmap(correctGarberexBitmap)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        val parentView = super.onCreateView(inflater, container, savedInstanceState)
        addSpacer(5)
        // The !! throws if the drawable cannot be loaded.
        val icon = ResourcesCompat.getDrawable(resources, R.drawable.msg_warning_2, null)!!
        addImageView(icon, 120)

        addSpacer(25)

        val layoutInflater = LayoutInflater.from(context)
        val imagesView:View = layoutInflater.inflate(R.layout.view_match_images, container, false)

        imagesStackView = imagesView.findViewById(R.id.images_stack_view)
        leftImageView = imagesView.findViewById(R.id.left_image_view)
        rightImageView = imagesView.findViewById(R.id.right_image_view)
        val gapView = imagesView.findViewById<View>(R.id.gap_view)

        // The second argument tells the shared listener which image was tapped: 0 for left, 1 for
        // right.
        leftImageView.setOnClickListener(ImageClickListener(this,0))
        rightImageView.setOnClickListener(ImageClickListener(this,1))

        // Size the two images by the replacement probability; without a replacement only the left image is shown
        val replacementProbability = pendingMatch?.replacement?.probability
        // Each ratio's width equals the sum of the weights, so a weight-10 image comes out square.
        // With 19:10 and weights 8+1+10, one image is 0.8 of the height and the other is 1.0. A
        // probability above 50 enlarges the right image, below 50 the left, and exactly 50 uses 21:10
        // with equal sizes.
        if(replacementProbability != null){
            if(replacementProbability > 50){
                imagesStackView.updateLayoutParams<ConstraintLayout.LayoutParams> { dimensionRatio = "19:10" }
                leftImageView.updateLayoutParams<LinearLayout.LayoutParams> { weight = 8f }
                gapView.updateLayoutParams<LinearLayout.LayoutParams> { weight = 1f }
                rightImageView.updateLayoutParams<LinearLayout.LayoutParams> { weight = 10f }
            }
            else if(replacementProbability < 50){
                imagesStackView.updateLayoutParams<ConstraintLayout.LayoutParams> { dimensionRatio = "19:10" }
                leftImageView.updateLayoutParams<LinearLayout.LayoutParams> { weight = 10f }
                gapView.updateLayoutParams<LinearLayout.LayoutParams> { weight = 1f }
                rightImageView.updateLayoutParams<LinearLayout.LayoutParams> { weight = 8f }
            }
            else{
                imagesStackView.updateLayoutParams<ConstraintLayout.LayoutParams> { dimensionRatio = "21:10" }
                leftImageView.updateLayoutParams<LinearLayout.LayoutParams> { weight = 10f }
                gapView.updateLayoutParams<LinearLayout.LayoutParams> { weight = 1f }
                rightImageView.updateLayoutParams<LinearLayout.LayoutParams> { weight = 10f }
            }
        }
        else{
            // With no replacement the gap and right image get zero weight, so the left image fills a
            // square.
            imagesStackView.updateLayoutParams<ConstraintLayout.LayoutParams> { dimensionRatio = "10:10" }
            leftImageView.updateLayoutParams<LinearLayout.LayoutParams> { weight = 10f }
            gapView.updateLayoutParams<LinearLayout.LayoutParams> { weight = 0f }
            rightImageView.updateLayoutParams<LinearLayout.LayoutParams> { weight = 0f }
        }

        updateImages()
        layout.addView(imagesView)

        val message = context?.let {
            val record = pendingMatch

            val replacement = record?.replacement
            val correctGarberex = replacement?.garberex

            if (record != null && replacement != null && correctGarberex != null) {
                val parsedRecordString = "\"" + record.garberex.displayName + "\""
                val correctGarberexString = "\"" + correctGarberex.displayName + "\""

                // The info line names the correct garberex above 50 and the recorded state below
                // 50. At exactly 50 only the front text is shown.
                if(replacement.probability > 50){
                    listOf(
                        String.format(it.getString(R.string.warning_diagnosis_front), parsedRecordString, correctGarberexString),
                        "\n\n",
                        String.format(it.getString(R.string.warning_diagnosis_info), correctGarberexString)
                    ).joinToString("")
                }
                else if(replacement.probability < 50){
                    listOf(
                        String.format(it.getString(R.string.warning_diagnosis_front), parsedRecordString, correctGarberexString),
                        "\n\n",
                        String.format(it.getString(R.string.warning_diagnosis_info), parsedRecordString)
                    ).joinToString("")
                }
                else{
                    String.format(it.getString(R.string.warning_diagnosis_front), parsedRecordString, correctGarberexString)
                }
            }
            else{
                // Without a full replacement, the record's warning is shown instead. Null or blank text
                // adds no paragraph.
                record?.warning
            }
        }

        if (message != null && !message.isBlank()) {
            addSpacer(5)
            addParagraph(this, message, 6)
        }

        (GarberexRepository.instance ?: throw IllegalStateException("GarberexMatcher not initialized")).listeners.add(this)

        return parentView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        (GarberexRepository.instance ?: throw IllegalStateException("GarberexMatcher not initialized")).listeners.remove(this)
    }

    /**
     * Logs a screen view on every resume, not only the first.
     */
    override fun onResume() {
        super.onResume()

        val simpleName = MatchWarningFragment::class.java.simpleName
        val firebaseAnalytics = AnalyticsProvider.getAnalytics()
        val params: Bundle = Bundle()
        params.putString(FirebaseAnalytics.Param.SCREEN_NAME,"Warning")
        params.putString(FirebaseAnalytics.Param.SCREEN_CLASS, simpleName)
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, params)
    }


    override fun onNewsChanged(code: Int, prefix: String) {

    }

    override fun onDataReloaded() {
    }

    override fun onNewsCleared() {
    }

    override fun onSerieListImageLoaded(viewState: ViewState) {
    }

    override fun onSerieImageLoaded(viewState: ViewState) {
    }

    override fun onAssociationsChanged() {
    }

    fun onStarted() {
    }

    fun onStopped() {
    }

    override fun onRefreshSucceeded() {
    }

    /**
     * Images are reloaded only when the loaded code matches either the shown garberex or the
     * replacement garberex.
     */
    override fun onGarberexImageLoaded(garberex: ReportState) {
        val replacementKey = pendingMatch?.replacement?.garberex?.code
        val pendingStateKey = pendingMatch?.garberex?.code
        val loadedKey = garberex.code

        if((replacementKey != null && replacementKey==loadedKey) || (pendingStateKey != null && pendingStateKey==loadedKey)){
            updateImages()
        }
    }

    override fun getLayoutResId(): Int {
        return layoutResId
    }
}
