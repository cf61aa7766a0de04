/*
 * Shows the string from the launching intent's "Result" extra in a text view, and gives
 * SCAN_RESULT_PAGE as its page name.
 */
package com.zenrevo.news.ui.activity

import android.os.Bundle
import android.widget.TextView
import com.zenrevo.news.R
import com.zenrevo.news.base.BaseActivity

class ScanResultActivity : BaseActivity() {

    override fun getPageName(): String {
        return "SCAN_RESULT_PAGE"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_scan_result)

        // A missing intent or extra yields null, which the TextView shows as empty text.
        findViewById<TextView>(R.id.tvResult).text = intent?.getStringExtra("Result")
    }
}
