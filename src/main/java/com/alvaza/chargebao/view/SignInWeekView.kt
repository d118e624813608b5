/*
 * Weekly sign-in strip of seven SignInDayView tiles. setupDays redraws every tile from the
 * signed-day count and the day-3 and day-7 claim flags. Unclaimed reward days get a red-envelope
 * icon and a click handler, and they shake once reached. Clicks are recorded with ClickTracker and
 * reported to the caller as the day number.
 */
package com.alvaza.chargebao.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import app.battery.ClickTracker
import app.battery.ViewSignInWeekBinding
import com.alvaza.chargebao.R

/**
 * 周签到
 */
class SignInWeekView(context: Context, attrs: AttributeSet) : FrameLayout(context, attrs) {
    private val binding: ViewSignInWeekBinding = ViewSignInWeekBinding.inflate(LayoutInflater.from(context))

    init {
        addView(binding.root)
    }

    /**
     * Handles a click on the day-3 reward icon: it records the click, then passes the day number
     * to the caller's listener.
     */
    class DayThreeClickListener constructor(
        private val day: Int,
        position: Int,
        daysSigned: Int,
        day3Claimed: Boolean,
        listener: (Int) -> Unit,
        day7Claimed: Boolean
    ) : View.OnClickListener {
        private val listener = listener

        override fun onClick(view: View) {
            ClickTracker.trackClick(view)
            listener.invoke(day)
        }
    }

    /**
     * Same behavior as the day-3 handler, used for the day-7 reward icon.
     */
    class DaySevenClickListener constructor(
        private val day: Int,
        position: Int,
        daysSigned: Int,
        day3Claimed: Boolean,
        listener: (Int) -> Unit,
        day7Claimed: Boolean
    ) : View.OnClickListener {
        private val listener = listener

        override fun onClick(view: View) {
            ClickTracker.trackClick(view)
            listener.invoke(day)
        }
    }

    /**
     * Can be called repeatedly; each call fully resets every tile. Example: daysSigned 4 with
     * nothing claimed marks days 1 to 4 signed. Day 3 shows the red envelope, shakes and is
     * clickable. Day 7 shows the red envelope and is clickable but does not shake, since 4 < 7.
     * Counts of 0 or less mark no day signed, and counts of 7 or more mark all seven.
     */
    fun setupDays(
        daysSigned: Int,
        day3Claimed: Boolean,
        day7Claimed: Boolean,
        listener: (day: Int) -> Unit,
    ) {
        // Array order defines the day number: index 0 is day 1.
        val dayViews = arrayOf(
            binding.day1,
            binding.day2,
            binding.day3,
            binding.day4,
            binding.day5,
            binding.day6,
            binding.day7
        )

        dayViews.forEachIndexed { index, signInDayView ->
            val day = index + 1
            signInDayView.setDay(day)
            // Any shake and click from an earlier setupDays call is dropped, so only tiles still
            // eligible shake and take clicks again.
            signInDayView.stopAll()
            signInDayView.mBinding.ivIcon.setOnClickListener(null)
            signInDayView.setBackground(
                if (day <= daysSigned) R.mipmap.ic_top_bg_signed
                else R.mipmap.ic_top_bg_unsign
            )
            signInDayView.setIcon(
                if (day <= daysSigned) R.mipmap.ic_check
                else R.mipmap.ic_signin_day
            )
            //第3天
            if (day == 3 && !day3Claimed) {
                signInDayView.setIcon(R.mipmap.ic_redpackage)
                if (daysSigned >= 3) {
                    signInDayView.startTimer()
                }
                signInDayView.mBinding.ivIcon.setOnClickListener(
                    DayThreeClickListener(
                        day,
                        index,
                        daysSigned,
                        day3Claimed,
                        listener,
                        day7Claimed
                    )
                )
            }
            //第7天
            else if (day == 7 && !day7Claimed) {
                signInDayView.setIcon(R.mipmap.ic_redpackage)
                if (daysSigned >= 7) {
                    signInDayView.startTimer()
                }
                signInDayView.mBinding.ivIcon.setOnClickListener(
                    DaySevenClickListener(
                        day,
                        index,
                        daysSigned,
                        day3Claimed,
                        listener,
                        day7Claimed
                    )
                )
            }
        }
    }
}
