package ca.valrivo.carpagesconsumer.widget

import android.animation.Animator
import android.content.Context
import android.net.ConnectivityManager
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import ca.valrivo.carpagesconsumer.R
import app.ui.widget.LoadingViewHideListener
import app.ui.widget.ViewActionRunnable
import java.util.LinkedList

/**
 * View class which handles the loading of data. This has callbacks so things outside of this
 * control the statuses of the view (ie, loading, hidden, content, etc.)
 *
 */
class LoadingView(context: Context, attrs: AttributeSet) : RelativeLayout(context, attrs) {

    private val animationDuration: Int
        get() = resources.getInteger(android.R.integer.config_shortAnimTime)

    /**
     * The head is the action in progress. It stays queued until runNextAction removes it.
     */
    private val pendingActions = LinkedList<Runnable>()

    init {

        View.inflate(context, R.layout.loading_view, this)
        // Only the progress indicator starts visible.
        findViewById<View>(R.id.status_container).alpha = 0F
        findViewById<View>(R.id.retry_button).alpha = 0F
    }

    private fun setRetryButtonCallback(callback: () -> Unit) {
        val retryButton = findViewById<View>(R.id.retry_button)
        retryButton.setOnClickListener { callback() }
    }

    fun enqueue(runnable: Runnable) {
        pendingActions.offer(runnable)
        // An action runs immediately only if the queue was empty. Each action must end in
        // runNextAction, as fadeIn does, or every later action waits forever.
        if (pendingActions.size == 1) {
            pendingActions.peek().run()
        }
    }

    /**
     * Fade a particular view by its resource id to a given alpha value
     *
     * @param id The resource id of the view
     * @param alpha The ending alpha value
     */
    fun animateAlpha(id: Int, alpha: Float) {
        // No listener is set, so these fades do not advance the queue.
        findViewById<View>(id).animate()
            .alpha(alpha)
            .setDuration(animationDuration.toLong())
    }

    /**
     * Fades this view out once the content is ready
     */
    fun showLoading() {
        enqueue(Runnable {
            this@LoadingView.animate()
                .alpha(0f)
                .setDuration(animationDuration.toLong())
                .setListener(LoadingViewHideListener(this@LoadingView))
        })
    }

    /**
     * Make the network error view visible
     */
    fun showNetworkError() {
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val networkInfo = connectivityManager.activeNetworkInfo
        val title: Int
        val message: Int
        // A connected network that failed shows the connection-failure text. No network shows the
        // offline text.
        if (networkInfo != null && networkInfo.isConnected) {
            title = R.string.connection_failure_title
            message = R.string.connection_failure_message
        } else {
            title = R.string.internet_offline_title
            message = R.string.internet_offline_message
        }
        setStatusText(title, message)
    }

    /**
     * Sets the status text of the status view
     * @param title the resource ID of the string value for the title
     * @param message the resource ID of the string value for the body of the message
     */
    fun setStatusText(title: Int, message: Int) {
        (findViewById<View>(R.id.status_title) as TextView).setText(title)
        (findViewById<View>(R.id.status_message) as TextView).setText(message)
    }

    /**
     * Shows the progress indicator again and hides the status and the retry button
     */
    fun hideLoading() {
        enqueue(ViewActionRunnable(this, 0))
    }

    private fun resetToProgress() {
        run {
            // The retry button is cleared so an earlier retry callback cannot fire while loading.
            setRetryButtonCallback {}
            animateAlpha(R.id.progress, 1f)
            animateAlpha(R.id.status_container, 0f)
            animateAlpha(R.id.retry_button, 0f)
            fadeIn()
        }
    }

    /**
     * Shows the retry loading button
     * @param callback the callback to use when the button is clicked 
     */
    fun showRetry(callback: () -> Unit) {
        enqueue(Runnable {
            setRetryButtonCallback(callback)
            showStatus(true)
        })
    }

    /**
     * Shows the status text without the retry button
     */
    fun showEmptyStatus() {
        enqueue(ViewActionRunnable(this, 1))
    }

    private fun showLoadingWithoutRetry() {
        setRetryButtonCallback {}
        showStatus(false)
    }

    /**
     * Fades out the "Loading" or progress bar for the loading indicator
     * @param fadeInRetry if we should fade in the retry button (disable or enable)
     */
    fun showStatus(fadeInRetry: Boolean) {

        animateAlpha(R.id.progress, 0f)
        animateAlpha(R.id.status_container, 1f)
        animateAlpha(R.id.retry_button, if (fadeInRetry) 1f else 0f)
        fadeIn()

    }

    /**
     * Fades in the view by animating the alpha from 0.0f to 1.0f
     */
    fun fadeIn() {
        this.animate()
            .alpha(1f)
            .setDuration(animationDuration.toLong())
            .setListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                    // When hidden, alpha is reset to 0 first so the fade starts from transparent.
                    if (visibility != VISIBLE) {

                        alpha = 0f
                        visibility = VISIBLE

                    }
                }

                override fun onAnimationEnd(animation: Animator) {
                    runNextAction(this@LoadingView)
                }

                // A cancelled fade does not advance the queue.
                override fun onAnimationCancel(animation: Animator) {

                }

                override fun onAnimationRepeat(animation: Animator) {

                }
            })
    }

    companion object {
        /**
         * Removes the finished action and runs the next one enqueued in this loading view
         */
        @JvmStatic
        fun runNextAction(view: LoadingView) {
            val next = view.pendingActions

            // This drops the finished head. It throws if the queue is already empty.
            next.remove()
            if (!next.isEmpty()) {
                next.peek().run()
            }
        }

        /** The queued actions that ViewActionRunnable runs: back to progress, and status without retry */
        @JvmStatic fun resetToProgress(view: LoadingView) = view.resetToProgress()

        @JvmStatic fun showLoadingWithoutRetry(view: LoadingView) = view.showLoadingWithoutRetry()
    }
}
