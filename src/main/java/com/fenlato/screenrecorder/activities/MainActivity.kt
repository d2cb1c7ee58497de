/*
 * Hosts the app's three pages (home, recordings, mine) in a ViewPager kept in step with a tab
 * strip, and routes incoming intents to the home page or a completion dialog. Fragments are cached
 * in a SparseArray by position, filled by both getItem and instantiateItem, and getItem reads that
 * cache first. Because getItemPosition returns POSITION_NONE, notifyDataSetChanged rebuilds every
 * page. toggleSpeedMode depends on this: it flips the stored preference and drops the cached home
 * fragment, so the rebuild builds the other home type. The adapter must be set before handleIntent
 * runs, since it reads the pager's adapter.
 */
package com.fenlato.screenrecorder.activities

import android.content.Intent
import android.content.SharedPreferences
import android.os.Build
import android.os.Bundle
import android.util.SparseArray
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import app.dialog.ActionItem
import app.dialog.Alignment
import app.dialog.TextSpec
import app.ui.listener.MainPagerListener
import app.ui.listener.MultiActionListener
import com.fenlato.screenrecorder.databinding.ActivityMainBinding
import com.fenlato.screenrecorder.fragment.BaseFragment
import com.fenlato.screenrecorder.fragment.FragmentHome
import com.fenlato.screenrecorder.fragment.FragmentHomeV2
import com.fenlato.screenrecorder.fragment.FragmentMine
import com.fenlato.screenrecorder.fragment.FragmentMyRecording
import com.umeng.umzid.R
import dialogview.LottieDialog
import com.fenlato.screenrecorder.app.AppHolder
import recording.RecordingFlags
import tab.TabEntity
import model.TabItem

class MainActivity : AppCompatActivity() {

    lateinit var binding: ActivityMainBinding
    /**
     * Page fragments keyed by pager position; an entry has to be removed before getItem will build
     * a new fragment for that position.
     */
    private val fragments = SparseArray<Fragment>()

    /**
     * List order fixes the positions getItem uses (0 home, 1 videos, 2 mine), and the size sets
     * both the page count and the offscreen limit.
     */
    private val tabs: ArrayList<TabEntity> = arrayListOf(
        TabItem(
            R.string.title_home, R.drawable.ic_fmd_active, R.drawable.ic_fmd_inactive
        ),
        TabItem(
            R.string.title_videos, R.drawable.ic_video_active, R.drawable.ic_video_inactive
        ),
        TabItem(
            R.string.title_mine, R.drawable.ic_mine_active, R.drawable.ic_mine_inactive
        ),
    )

    /**
     * Created on first use and kept, so later completions reuse the same dialog.
     */
    private var completeDialog: LottieDialog? = null

    private fun handleIntent(intent: Intent?) {
        when (intent?.action) {
            "record_intent" -> {
                // getItem returns the cached fragment at position 0 or builds and caches one; a
                // missing adapter or a fragment that isn't a BaseFragment falls through to the
                // pending flag.
                val fragment = (binding.viewPager.adapter as? FragmentStatePagerAdapter)?.getItem(0) as? BaseFragment
                if (fragment != null && fragment.isReadyForUi()) {
                    when (fragment) {
                        is FragmentHome -> {
                            fragment.startRecordingIfPermitted()
                        }
                        is FragmentHomeV2 -> {
                            fragment.requestRecordPermissions()
                        }
                        else -> {
                            // This home type has no direct start path, so the start is only marked
                            // as pending.
                            RecordingFlags.pendingStart = true
                        }
                    }
                } else {
                    // With no home fragment ready for UI, the start is marked as pending;
                    // RequestMediaActivity clears the flag when the capture prompt returns.
                    RecordingFlags.pendingStart = true
                }
                // Runs on every branch, so the home page is shown whether recording started or was
                // deferred.
                binding.viewPager.currentItem = 0
            }
            "record_complete_intent" -> {
                showRecordComplete()
            }
        }
    }

    fun showRecordComplete() {
        // Hides a dialog that is already showing before it is shown again, so repeated completions
        // do not stack.
        completeDialog?.dismiss()
        if (completeDialog == null) {
            completeDialog = LottieDialog(
                context = this,
                canCancel = true,
                message = TextSpec.PlainTextSpec(getString(R.string.record_finish_msg), Alignment.START),
                positiveButton = ActionItem(
                    getString(R.string.button_view), -111,
                    MultiActionListener(0, this),
                ),
                negativeButton = ActionItem(
                    getString(R.string.button_close), -111, null
                ),
                jsonPath = "lottie/record-complete.json"
            ).apply {
                // Plays the completion animation once instead of looping.
                animationView?.repeatCount = 0
            }
        }
        completeDialog?.show()
    }

    companion object {
        const val DEFAULT_TAB = 0
    }

    /**
     * New value is SDK >= Q && !current: on Q or later a stored false becomes true and true
     * becomes false, while below Q false is always written. Removing cached position 0 and
     * notifying the adapter makes getItem(0) build FragmentHome or FragmentHomeV2 from the new
     * value.
     */
    fun toggleSpeedMode() {
        with(AppHolder.instance) {
            putBoolean("prefs_use_speed_mode",
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !preferences.getBoolean("prefs_use_speed_mode", false))
        }
        fragments.remove(0)
        binding.viewPager.adapter?.notifyDataSetChanged()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)

        val fragmentStatePagerAdapter = object : FragmentStatePagerAdapter(supportFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            override fun getCount(): Int = tabs.size

            override fun getItem(position: Int): Fragment {
                // Any position other than 1 or 2 gets a home fragment, and FragmentHomeV2 needs
                // both the preference and Q or later, matching the check in toggleSpeedMode.
                return fragments.get(position) ?: when (position) {
                    1 -> FragmentMyRecording()
                    2 -> FragmentMine()
                    else -> if (AppHolder.instance.preferences.getBoolean("prefs_use_speed_mode", false) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) FragmentHomeV2() else FragmentHome()
                }.also { fragments.put(position, it) }
            }

            // super can return a fragment the FragmentManager already holds without calling
            // getItem, such as one restored after recreation, so caching here keeps the map
            // pointing at the fragment actually shown.
            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                val fragment = super.instantiateItem(container, position) as Fragment
                fragments.put(position, fragment)
                return fragment
            }

            // Pages are always rebuilt on notifyDataSetChanged so the home page can switch type
            override fun getItemPosition(obj: Any): Int {
                return POSITION_NONE
            }
        }

        binding.viewPager.run {
            // With a limit equal to the page count (3), every page stays alive once it has been
            // created.
            offscreenPageLimit = tabs.size
            adapter = fragmentStatePagerAdapter
            addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageSelected(position: Int) {
                    binding.tabLayout.currentTab = position
                    // Page 0 shows the app name, and other pages show their tab's title.
                    binding.toolbar.title.text = if (position == 0) getString(R.string.app_name) else tabs[position].tabTitle
                }

                override fun onPageScrollStateChanged(state: Int) {}
                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {}

            })
        }

        binding.tabLayout.run {
            setTabData(tabs)
            // Tab taps are handled by MainPagerListener, which receives the activity.
            setOnTabSelectListener(MainPagerListener(this@MainActivity))
        }

        // This runs after the adapter is set, because handleIntent reads the pager's adapter. A
        // recreated activity has handled its launch intent already.
        if (savedInstanceState == null) handleIntent(intent)
    }

    /**
     * Opens the launcher home screen instead of calling super, so back does not finish this
     * activity.
     */
    override fun onBackPressed() {
        val homeIntent = Intent(Intent.ACTION_MAIN)
        homeIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        homeIntent.addCategory(Intent.CATEGORY_HOME)
        this.startActivity(homeIntent)
    }

    /**
     * Intents delivered to the running activity are routed the same way as the launch intent in
     * onCreate.
     */
    override fun onNewIntent(intent: Intent?) {
        handleIntent(intent)
        super.onNewIntent(intent)
    }
}
