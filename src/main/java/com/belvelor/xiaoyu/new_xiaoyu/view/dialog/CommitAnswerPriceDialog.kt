/*
 * Lets the user pick one of three answer prices and then a payment row, reporting the chosen price
 * to the left or right listener. onViewCreated wires clicks first and then fills the rows from
 * priceListBean, whose is_default flag sets the first highlight. selectedIndex is the shared
 * state: row taps and the default flag write it, and payment taps read it to pick the price handed
 * out.
 */
package com.belvelor.xiaoyu.new_xiaoyu.view.dialog

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.belvelor.xiaoyu.R
import com.belvelor.xiaoyu.new_xiaoyu.bean.CommitAnswerPrice
import com.belvelor.xiaoyu.new_xiaoyu.bean.CommitAnswerPriceListBean
import com.belvelor.xiaoyu.new_xiaoyu.utils.AppUtils

class CommitAnswerPriceDialog(
    private val priceListBean: CommitAnswerPriceListBean? = null
) : NewBaseFragmentDialog(R.layout.commit_answer_selected_price_dialog_layout) {
    /**
     * Stays 0 when no price is flagged default, so paying then reports the first price even though
     * no row is highlighted.
     */
    private var selectedIndex = 0

    private var leftClickListener: CommitAnswerPriceLeftListener? = null
    private var rightClickListener: CommitAnswerPriceRightListener? = null

    interface CommitAnswerPriceLeftListener {
        fun onPriceSelected(price: CommitAnswerPrice)
    }

    interface CommitAnswerPriceRightListener {
        fun onPriceSelected(price: CommitAnswerPrice)
    }

    private fun bindPrices() {
        // Without a bean the rows keep their layout text and no default is chosen.
        val bean = priceListBean ?: return
        val prices = bean.prices
        // Expects at least three prices: get on a shorter list throws, while a null list leaves
        // the text null.
        view!!.findViewById<TextView>(R.id.commit_answer_price_tv_1).text = prices?.get(0)?.price?.let { AppUtils.toPercent(it).toString() }
        view!!.findViewById<TextView>(R.id.commit_answer_price_content_tv_1).text = prices?.get(0)?.explain

        view!!.findViewById<TextView>(R.id.commit_answer_price_tv_2).text = prices?.get(1)?.price?.let { AppUtils.toPercent(it).toString() }
        view!!.findViewById<TextView>(R.id.commit_answer_price_content_tv_2).text = prices?.get(1)?.explain

        view!!.findViewById<TextView>(R.id.commit_answer_price_tv_3).text = prices?.get(2)?.price?.let { AppUtils.toPercent(it).toString() }
        view!!.findViewById<TextView>(R.id.commit_answer_price_content_tv_3).text = prices?.get(2)?.explain

        // If several prices carry is_default == 1, the last one wins.
        prices?.forEachIndexed { i, p ->
            if (p.is_default == 1) {
                selectedIndex = i
                updateSelection(i)
            }
        }
    }

    private fun bindClickListeners() {
        view!!.findViewById<ConstraintLayout>(R.id.commit_answer_price_1).setOnClickListener {
            selectedIndex = 0
            updateSelection(0)
        }
        view!!.findViewById<ConstraintLayout>(R.id.commit_answer_price_2).setOnClickListener {
            selectedIndex = 1
            updateSelection(1)
        }
        view!!.findViewById<ConstraintLayout>(R.id.commit_answer_price_3).setOnClickListener {
            selectedIndex = 2
            updateSelection(2)
        }
        view!!.findViewById<ImageView>(R.id.commit_answer_price_dialog_close).setOnClickListener {
            dismiss()
        }

        // 微信支付
        view!!.findViewById<LinearLayout>(R.id.commit_answer_price_weixin).setOnClickListener {
            leftClickListener?.let {
                // Returns without calling the listener when the bean or its price list is null.
                val price = priceListBean?.prices?.get(selectedIndex) ?: return@setOnClickListener
                it.onPriceSelected(price)
            }
        }
        // 支付宝支付
        view!!.findViewById<LinearLayout>(R.id.commit_answer_price_zhifubao).setOnClickListener {
            rightClickListener?.let {
                val price = priceListBean?.prices?.get(selectedIndex) ?: return@setOnClickListener
                it.onPriceSelected(price)
            }
        }
    }

    /**
     * Highlights by position among the parent's children: index i marks the i-th child and its
     * direct children selected and clears every other ViewGroup child, so the three price rows
     * must be the first three children; for i = 1 the second child is selected and the first and
     * third are cleared. Non-ViewGroup children are skipped but still take up an index.
     */
    private fun updateSelection(i: Int) {
        val parent = view!!.findViewById<ConstraintLayout>(R.id.commit_answer_price_parent)
        val count = parent.childCount
        for (index in 0 until count) {
            val child = parent.getChildAt(index)
            if (child is ViewGroup) {
                child.isSelected = i == index
                for (j in 0 until child.childCount) {
                    child.getChildAt(j).isSelected = i == index
                }
            }
        }
    }

    /**
     * Left empty because all wiring happens in onViewCreated, after the super call.
     */
    override fun bindViews(view: View) {}

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindClickListeners()
        bindPrices()
    }

    fun setOnLeftClickListener(onLeftClickListener: CommitAnswerPriceLeftListener) {
        this.leftClickListener = onLeftClickListener
    }

    fun setOnRightClickListener(onRightListener: CommitAnswerPriceRightListener) {
        this.rightClickListener = onRightListener
    }
}
