/*
 * Lets the user choose one of three text sizes, previews the choice and stores it. The chosen
 * index is kept in mCurrentFace, which is loaded from the "TYPEFACE" preference. Each size button
 * sets the index and redraws through showCurrentFace. Confirm writes the index back, posts the
 * string "FontChange" on the default EventBus for subscribers, and closes the screen.
 */
package com.zenrevo.news.ui.activity.user

import android.graphics.Color
import android.os.Bundle
import android.util.TypedValue

import com.zenrevo.news.R
import com.zenrevo.news.base.BaseActivity
import com.zenrevo.packlib.SharedPreferencesMgr

import kotlinx.android.synthetic.main.activity_typeface.*

import org.greenrobot.eventbus.EventBus

class FontSettingActivity : BaseActivity() {

    /**
     * Holds index 0, 1 or 2 for small, middle or big, and is 0 when no preference has been stored.
     */
    private var mCurrentFace: Int = 0

    override fun getPageName(): String {
        return "FONT_SET_PAGE"
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_typeface)
        initData()
    }

    private fun initData() {
        mCurrentFace = SharedPreferencesMgr.getInt("TYPEFACE", 0)
        showCurrentFace()
        initListener()
    }

    private fun initListener() {
        tv_smallTypeface.setOnClickListener { mCurrentFace = 0;showCurrentFace() }
        tv_middleTypeface.setOnClickListener { mCurrentFace = 1;showCurrentFace() }
        tv_bigTypeface.setOnClickListener { mCurrentFace = 2;showCurrentFace() }

        // This is the only place the choice is saved, so leaving the screen any other way keeps
        // the previously stored size.
        tv_confirm.setOnClickListener {
            SharedPreferencesMgr.saveInt("TYPEFACE",mCurrentFace)
            EventBus.getDefault().post("FontChange")
            finish()
        }
    }

    /**
     * Maps the index to a preview size of 16, 18 or 20 sp. It marks exactly one button as selected
     * with white text and leaves the other two unselected in #ff99cc00. An index outside 0..2,
     * such as a stored 3, matches no branch, so the preview and buttons keep whatever state they
     * already have.
     */
    private fun showCurrentFace() {
        when(mCurrentFace){
            0-> {
                tv_showTyface.setTextSize(TypedValue.COMPLEX_UNIT_SP,16f)
                tv_smallTypeface.isSelected=true
                tv_smallTypeface.setTextColor(Color.WHITE)
                tv_middleTypeface.isSelected=false
                tv_middleTypeface.setTextColor(Color.parseColor("#ff99cc00"))
                tv_bigTypeface.isSelected=false
                tv_bigTypeface.setTextColor(Color.parseColor("#ff99cc00"))
            }
            1-> {
                tv_showTyface.setTextSize(TypedValue.COMPLEX_UNIT_SP,18f)
                tv_smallTypeface.isSelected=false
                tv_smallTypeface.setTextColor(Color.parseColor("#ff99cc00"))
                tv_middleTypeface.isSelected=true
                tv_middleTypeface.setTextColor(Color.WHITE)
                tv_bigTypeface.isSelected=false
                tv_bigTypeface.setTextColor(Color.parseColor("#ff99cc00"))
            }
            2-> {
                tv_showTyface.setTextSize(TypedValue.COMPLEX_UNIT_SP,20f)
                tv_smallTypeface.isSelected=false
                tv_smallTypeface.setTextColor(Color.parseColor("#ff99cc00"))
                tv_middleTypeface.isSelected=false
                tv_middleTypeface.setTextColor(Color.parseColor("#ff99cc00"))
                tv_bigTypeface.isSelected=true
                tv_bigTypeface.setTextColor(Color.WHITE)
            }
        }
    }

}
