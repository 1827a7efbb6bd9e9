/*
 * RecyclerView base over view bindings: a subclass inflates a binding per holder and fills it per
 * item. refreshData swaps the whole list, and obDataList says whether the list is empty.
 * BindViewAdapterConfig keeps a bind callback and a layout manager, and setOnFastClickListener
 * drops repeated taps.
 */
package com.evraria.lib_base.model

import android.content.Context
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

abstract class BaseRvAdapter<T, VB : ViewBinding> : RecyclerView.Adapter<BaseRvAdapter.ViewHolder<VB>>() {
    /**
     * Set from the parent in onCreateViewHolder, so reading it before the first holder is made
     * throws.
     */
    lateinit var context: Context
    var sSelectPosition = -1
    /** Whether the list holds any item. */
    val obDataList = MutableLiveData<Boolean>()
    private val dataList = mutableListOf<T>()

    abstract fun getViewBinding(viewType: Int, from: LayoutInflater, parent: ViewGroup): VB

    abstract fun bindView(binding: VB, entity: T?, position: Int)

    fun refreshData(list: List<T>) {
        // The items are copied in, so later changes to the caller's list do not reach the adapter
        // until the next refreshData.
        dataList.clear()
        dataList.addAll(list)
        // LiveData's value setter requires the main thread, so refreshData must be called there.
        obDataList.value = dataList.isNotEmpty()
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder<VB> {
        context = parent.context
        return ViewHolder(getViewBinding(viewType, LayoutInflater.from(context), parent))
    }

    override fun onBindViewHolder(holder: ViewHolder<VB>, position: Int) =
        bindView(holder.binding, dataList[position], position)

    override fun getItemCount() = dataList.size

    class ViewHolder<VB : ViewBinding>(val binding: VB) : RecyclerView.ViewHolder(binding.root)
}

class BindViewAdapterConfig<VB : ViewBinding, T> {
    var layoutManger: RecyclerView.LayoutManager? = null
    /**
     * Null until onBindView runs; bindView does nothing before that.
     */
    private var onBind: ((VB, T, Int, Int) -> Unit)? = null

    fun onBindView(block: (binding: VB, item: T, position: Int, selectPosition: Int) -> Unit) {
        onBind = block
    }

    fun bindView(binding: VB, item: T, position: Int, selectPosition: Int) {
        onBind?.invoke(binding, item, position, selectPosition)
    }
}

private const val FAST_CLICK_GAP = 500L

/** Runs [block] on a tap, ignoring a second tap within [FAST_CLICK_GAP] ms of the last one. */
fun View.setOnFastClickListener(block: (View) -> Unit) {
    // Starts one gap in the past, so the first tap always runs, even when elapsedRealtime is still
    // below 500.
    var last = -FAST_CLICK_GAP
    // last lives in this listener's closure, so each view keeps its own gap.
    setOnClickListener {
        val now = SystemClock.elapsedRealtime()
        // Only taps that run move last. Taps at 1000, 1300 and 1600 ms run at 1000 and 1600: 1300
        // is 300 ms after the last run, and 1600 is 600.
        if (now - last >= FAST_CLICK_GAP) {
            last = now
            block(it)
        }
    }
}
