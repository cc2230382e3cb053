/*
 * Lets the user submit text feedback and lists the feedback they have sent before. onCreate
 * attaches a FeedbackAdapter to the RecyclerView and loads the list. After a successful submit the
 * input is cleared and the list is reloaded so the new entry appears.
 */
package com.sydanix.v2.app.ui.profile

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.sydanix.v2.app.data.ApiClient
import com.sydanix.v2.app.data.model.FeedbackRequest
import com.sydanix.v2.app.databinding.ActivityFeedbackBinding
import com.sydanix.v2.app.ui.BaseActivity
import com.sydanix.v2.app.ui.adapter.FeedbackAdapter

class FeedbackActivity : BaseActivity() {

    lateinit var binding: ActivityFeedbackBinding
    private val adapter = FeedbackAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityFeedbackBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.toolbar.setNavigationOnClickListener { finish() }
        binding.rvFeedbacks.layoutManager = LinearLayoutManager(this)
        binding.rvFeedbacks.adapter = adapter

        binding.btnSubmit.setOnClickListener { submitFeedback() }
        loadFeedbacks()
    }

    private fun submitFeedback() {
        val content = binding.etContent.text.toString().trim()
        // Input is trimmed first, so whitespace-only text is rejected without a request.
        if (content.isEmpty()) { toast("请输入反馈内容"); return }
        // The button is disabled while the request is in flight to block repeat taps. It is
        // re-enabled before handleResult, so it comes back on both success and failure.
        binding.btnSubmit.isEnabled = false
        launchApi {
            val result = ApiClient.feedback.submitFeedback(FeedbackRequest(content))
            binding.btnSubmit.isEnabled = true
            handleResult(result) {
                toast("提交成功")
                binding.etContent.text.clear()
                loadFeedbacks()
            }
        }
    }

    /**
     * Called from onCreate and again after every successful submit.
     */
    fun loadFeedbacks() {
        launchApi {
            val result = ApiClient.feedback.listMyFeedbacks()
            // A null list is shown as empty, which clears any earlier rows.
            handleResult(result) { list -> adapter.submitList(list ?: emptyList()) }
        }
    }
}
