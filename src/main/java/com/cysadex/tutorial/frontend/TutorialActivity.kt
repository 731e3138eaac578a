/*
 * A pager of text pages, one for each string in PAGES, with a Next button whose clicks go to
 * ViewClickDispatcher with code 28. The page-change listener keeps isLastPage in step with the
 * selected page. finishTutorial stores SHOWN_KEY as true in AppSettings and then closes the
 * screen.
 */
package com.cysadex.tutorial.frontend

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.cysadex.cp.unyc.R
import max.AppSettings
import max.BaseActivity
import max.Logger
import max.ViewClickDispatcher
import org.koin.core.component.get

class TutorialBinding(@JvmField val viewPager: ViewPager)

/** The tutorial's pages: "Next" turns the page, and on the last one ends the tutorial, which is then not shown again. */
class TutorialActivity : BaseActivity() {
  /**
   * Changes only when a page is selected. With the three pages, selecting position 2 (3 - 1) sets
   * it true, and swiping back to position 1 sets it false again.
   */
  @JvmField
  var isLastPage = false

  private lateinit var binding: TutorialBinding

  fun getBinding() = binding

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.tutorial)
    // binding is set here, so getBinding must not be called before onCreate, or the lateinit read
    // throws.
    binding = TutorialBinding(findViewById(R.id.tutorial_pager))
    binding.viewPager.adapter = Pages()
    binding.viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
      override fun onPageSelected(position: Int) {
        isLastPage = position == PAGES.size - 1
      }
    })
    findViewById<View>(R.id.tutorial_next).setOnClickListener(ViewClickDispatcher(this, 28))
  }

  fun finishTutorial() {
    LOG.info("Tutorial finished")
    // Nothing in this file ever sets this flag back to false.
    get<AppSettings>().putBoolean(SHOWN_KEY, true)
    finish()
  }

  private inner class Pages : PagerAdapter() {
    override fun getCount() = PAGES.size

    /**
     * instantiateItem uses the page's view itself as its key, so a view matches a key only when
     * they are the same object.
     */
    override fun isViewFromObject(view: View, item: Any) = view === item

    override fun instantiateItem(container: ViewGroup, position: Int): Any =
      TextView(container.context).apply { setText(PAGES[position]) }.also { container.addView(it) }

    /**
     * Removes the view that instantiateItem added, by casting the key back to View.
     */
    override fun destroyItem(container: ViewGroup, position: Int, item: Any) = container.removeView(item as View)
  }

  companion object {
    const val SHOWN_KEY = "tutorial shown"
    /**
     * The page order follows this array, and its size drives both getCount and the last-page test.
     */
    private val PAGES = intArrayOf(R.string.tutorial_calls, R.string.tutorial_meetings, R.string.tutorial_chat)

    @JvmField
    val LOG = Logger(TutorialActivity::class.java)
  }
}
