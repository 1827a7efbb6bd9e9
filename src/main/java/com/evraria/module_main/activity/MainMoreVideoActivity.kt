/*
 * Shows the episode list of one video, with an item layout picked by a type code from the caller.
 * Callers launch it through start, which stores the video ID and type as intent extras. initView
 * reads them back, shows a loading dialog and asks the BiliVideoViewModel to load the episode
 * list. The type picks one of three item bindings, each with its own BindViewAdapterConfig and
 * adapter attached to rvMoreVideo. When the model's videoEpisodeNumber emits, the dialog is hidden
 * and the list goes to the chosen adapter.
 */
package com.evraria.module_main.activity

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.evraria.lib_base.model.BaseRvAdapter
import com.evraria.lib_base.model.BaseViewModelActivity
import com.evraria.lib_base.model.BindViewAdapterConfig
import com.evraria.lib_base.model.setOnFastClickListener
import com.evraria.module_main.R
import com.evraria.module_main.databinding.ActivityMainMoreVideoBinding
import com.evraria.module_main.databinding.AdapterMainThreeBottomBinding
import com.evraria.module_main.databinding.AdapterMainTwoChuBinding
import com.evraria.module_main.databinding.AdapterMainTwoGaoBinding
import com.evraria.module_video.entity.VideoPageListData
import com.evraria.module_video.model.BiliVideoViewModel
import com.evraria.module_video.utils.JumpVideoActivityUtils
import com.evraria.module_video.utils.RandomUtils

class MainMoreVideoActivity :
    BaseViewModelActivity<ActivityMainMoreVideoBinding, BiliVideoViewModel>() {

    override fun createViewBinding() = ActivityMainMoreVideoBinding.inflate(layoutInflater)

    override fun createViewModel() = BiliVideoViewModel()

    companion object {
        // The extra keys must match the ones read in initView. A pType of 0, 1 or 2 selects the
        // item layout; any other value leaves the list without an adapter.
        fun start(context: Context, pVideoId: String, pType: Int) {
            context.startActivity(
                Intent(context, MainMoreVideoActivity::class.java)
                    .putExtra("VIDEO_ID", pVideoId)
                    .putExtra("VIDEO_TYPE", pType)
            )
        }
    }

    override fun initView() {
        // A missing ID becomes an empty string and a missing type becomes 0, so an intent without
        // VIDEO_TYPE gets the two-column layout.
        val videoID = intent.getStringExtra("VIDEO_ID") ?: ""
        val videoType = intent.getIntExtra("VIDEO_TYPE", 0)
        // Without an ID there is nothing to load, so the screen closes before it shows the dialog
        // or requests data.
        if (videoID.isEmpty()) {
            finish()
            return
        }
        // The request starts before any adapter exists; its result is read only by the observer
        // added at the end of this method.
        showLoadingDialog()
        model.loadVideoEpisodeNumber(this, videoID)
        // Holds whichever adapter the type branch builds so the shared observer below can feed it.
        // It stays null for any type other than 0 to 2.
        var homeVideoAdapter: BaseRvAdapter<VideoPageListData.DataBean, *>? = null
        when (videoType) {
            0 -> {
                val adapterConfig =
                    BindViewAdapterConfig<AdapterMainTwoChuBinding, VideoPageListData.DataBean>().apply {
                        // Each row shows the episode part as its title, a fixed cover drawable and
                        // a view count that RandomUtils derives from the episode cid as a string.
                        onBindView { adapterBinding, itemData, position, _ ->
                            adapterBinding.tvTitle.text = itemData.part
                            adapterBinding.ivCover.setImageResource(R.drawable.ic_main_two_cover_chu)
                            adapterBinding.tvAuthor.text =
                                RandomUtils.getSeeCount(itemData.cid.toString()).toString()
                            // Tapping a row calls the jump helper with a fixed video ID and the
                            // row position. For example, the fourth row passes position 3.
                            adapterBinding.root.setOnFastClickListener {
                                JumpVideoActivityUtils.jumpBiliVideo(this@MainMoreVideoActivity, "BV1ZA411g7Sb", position)
                            }
                        }
                        // Two-column grid whose canScrollVertically returns false, so the
                        // RecyclerView does not scroll vertically itself while this manager is
                        // used.
                        layoutManger = object : GridLayoutManager(
                            this@MainMoreVideoActivity,
                            2,
                        ) {
                            override fun canScrollVertically() = false
                        }
                    }
                val adapter = object :
                    BaseRvAdapter<VideoPageListData.DataBean, AdapterMainTwoChuBinding>() {
                    // Inflates the item binding through its generated static inflate method
                    override fun getViewBinding(
                        viewType: Int,
                        from: LayoutInflater,
                        parent: ViewGroup
                    ): AdapterMainTwoChuBinding {
                        // Looks up the binding's generated static inflate(LayoutInflater,
                        // ViewGroup, boolean) by name. If that signature is absent, getMethod
                        // throws NoSuchMethodException when a row is created.
                        val method = AdapterMainTwoChuBinding::class.java.getMethod(
                            "inflate",
                            LayoutInflater::class.java,
                            ViewGroup::class.java,
                            Boolean::class.javaPrimitiveType
                        )
                        // The receiver is null because inflate is static. attachToParent is false
                        // because RecyclerView attaches item views itself.
                        return method.invoke(null, LayoutInflater.from(context), parent, false) as AdapterMainTwoChuBinding
                    }

                    override fun bindView(
                        binding: AdapterMainTwoChuBinding,
                        entity: VideoPageListData.DataBean?,
                        position: Int
                    ) {
                        // Forwards to the lambda given to onBindView. The non-null assertion
                        // throws if the adapter hands over a null entity.
                        adapterConfig.bindView(binding, entity!!, position, sSelectPosition)
                    }

                }.apply {
                    binding.rvMoreVideo.adapter = this
                }
                homeVideoAdapter = adapter
                // Seeds the adapter with an empty list so the screen shows no rows until the
                // episode data arrives.
                adapter.refreshData(mutableListOf<VideoPageListData.DataBean>())
                // Each emission reassigns the layout manager. Any value except false uses the
                // config's layoutManger, or a LinearLayoutManager if that is null. A value of
                // false always gets a LinearLayoutManager.
                adapter.obDataList.observe(this) {
                    binding.rvMoreVideo.layoutManager =
                        if (it != false) adapterConfig.layoutManger
                            ?: LinearLayoutManager(binding.rvMoreVideo.context)
                        else LinearLayoutManager(binding.rvMoreVideo.context)
                }
            }
            // Uses the same wiring as type 0 with the Gao item layout. This config sets no
            // layoutManger of its own, so the observer below decides the layout from whatever the
            // config holds.
            1 -> {
                val adapterConfig =
                    BindViewAdapterConfig<AdapterMainTwoGaoBinding, VideoPageListData.DataBean>().apply {
                        onBindView { adapterBinding, itemData, position, _ ->
                            adapterBinding.tvTitle.text = itemData.part
                            adapterBinding.ivCover.setImageResource(R.drawable.ic_main_two_cover_gao)
                            // The label is the view count followed by a fixed suffix. For example,
                            // a count of 1200 shows as 1200人观看.
                            adapterBinding.tvWatch.text = "${RandomUtils.getSeeCount(itemData.cid.toString())}人观看"
                            adapterBinding.root.setOnFastClickListener {
                                JumpVideoActivityUtils.jumpBiliVideo(this@MainMoreVideoActivity,"BV1G54y1E7PT", position)
                            }
                        }
                    }
                val adapter = object :
                    BaseRvAdapter<VideoPageListData.DataBean, AdapterMainTwoGaoBinding>() {
                    // Inflates the item binding through its generated static inflate method
                    override fun getViewBinding(
                        viewType: Int,
                        from: LayoutInflater,
                        parent: ViewGroup
                    ): AdapterMainTwoGaoBinding {
                        val method = AdapterMainTwoGaoBinding::class.java.getMethod(
                            "inflate",
                            LayoutInflater::class.java,
                            ViewGroup::class.java,
                            Boolean::class.javaPrimitiveType
                        )
                        return method.invoke(null, LayoutInflater.from(context), parent, false) as AdapterMainTwoGaoBinding
                    }

                    override fun bindView(
                        binding: AdapterMainTwoGaoBinding,
                        entity: VideoPageListData.DataBean?,
                        position: Int
                    ) {
                        adapterConfig.bindView(binding, entity!!, position, sSelectPosition)
                    }

                }.apply {
                    binding.rvMoreVideo.adapter = this
                }
                homeVideoAdapter = adapter
                adapter.refreshData(mutableListOf<VideoPageListData.DataBean>())
                adapter.obDataList.observe(this) {
                    binding.rvMoreVideo.layoutManager =
                        if (it != false) adapterConfig.layoutManger
                            ?: LinearLayoutManager(binding.rvMoreVideo.context)
                        else LinearLayoutManager(binding.rvMoreVideo.context)
                }
            }
            // The bottom-list binding has no cover image, so only the title, the count and the
            // click handler are bound.
            2 -> {
                val adapterConfig =
                    BindViewAdapterConfig<AdapterMainThreeBottomBinding, VideoPageListData.DataBean>().apply {
                        onBindView { adapterBinding, itemData, position, _ ->
                            adapterBinding.tvTitle.text = itemData.part
                            adapterBinding.tvAuthor.text =
                                RandomUtils.getSeeCount(itemData.cid.toString()).toString()
                            adapterBinding.root.setOnFastClickListener {
                                JumpVideoActivityUtils.jumpBiliVideo(this@MainMoreVideoActivity,"BV1Ui4y1A7B6", position)
                            }
                        }
                    }
                val adapter = object :
                    BaseRvAdapter<VideoPageListData.DataBean, AdapterMainThreeBottomBinding>() {
                    // Inflates the item binding through its generated static inflate method
                    override fun getViewBinding(
                        viewType: Int,
                        from: LayoutInflater,
                        parent: ViewGroup
                    ): AdapterMainThreeBottomBinding {
                        val method = AdapterMainThreeBottomBinding::class.java.getMethod(
                            "inflate",
                            LayoutInflater::class.java,
                            ViewGroup::class.java,
                            Boolean::class.javaPrimitiveType
                        )
                        return method.invoke(null, LayoutInflater.from(context), parent, false) as AdapterMainThreeBottomBinding
                    }

                    override fun bindView(
                        binding: AdapterMainThreeBottomBinding,
                        entity: VideoPageListData.DataBean?,
                        position: Int
                    ) {
                        adapterConfig.bindView(binding, entity!!, position, sSelectPosition)
                    }

                }.apply {
                    binding.rvMoreVideo.adapter = this
                }
                // All three branches store their adapter here so the single episode observer does
                // not need to know which binding is in use.
                homeVideoAdapter = adapter
                adapter.refreshData(mutableListOf<VideoPageListData.DataBean>())
                adapter.obDataList.observe(this) {
                    binding.rvMoreVideo.layoutManager =
                        if (it != false) adapterConfig.layoutManger
                            ?: LinearLayoutManager(binding.rvMoreVideo.context)
                        else LinearLayoutManager(binding.rvMoreVideo.context)
                }
            }

            else -> {}
        }
        // Runs only when a branch built an adapter. The observer hides the loading dialog and
        // replaces the adapter's rows with each episode list the model publishes.
        homeVideoAdapter?.apply {
            model.videoEpisodeNumber.observe(this@MainMoreVideoActivity) {
                hideLoadingDialog()
                refreshData(it)
            }
        }

    }
}
