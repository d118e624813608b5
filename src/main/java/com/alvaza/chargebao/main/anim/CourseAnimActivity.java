/*
 * Plays a Lottie animation for one of four optimization types and, for cooling and battery,
 * changes the status text as the animation progresses. When the animation ends it requests a
 * full-screen ad keyed "page_ad_result". If no ad is shown, or once it closes, openNextPage moves
 * to the result page, or to the discharge page when "is_to_other" is set. Back sets isCancelled
 * and requests the same ad with a "cancel" placement, and a close after that finishes the page
 * instead of moving on. isResultShown and isCancelled together decide in onResume whether to move
 * on, finish, or resume playback.
 */
package com.alvaza.chargebao.main.anim;

import app.battery.Analytics;
import app.battery.MediationListener;
import app.battery.AdConfig;
import app.battery.AdManager;
import app.battery.BaseActivity;
import app.battery.AdListener;
import app.battery.AnimationUtil;
import app.battery.EventLogger;
import app.battery.ActivityHelper;
import app.battery.ServiceFactory;
import app.battery.AnimTaskManager;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import cm.scene2.ui.simple.DisChargeActivity;

import com.airbnb.lottie.LottieAnimationView;
import com.alvaza.chargebao.R;
import com.alvaza.chargebao.view.MyToolbar;

public class CourseAnimActivity extends BaseActivity {


    public LottieAnimationView animationView;
    public MyToolbar toolbar;
    public TextView statusText;

    /**
     * Set only in onBackPressed. Once set, an ad close or a return in onResume finishes the page
     * instead of opening the next one.
     */
    public boolean isCancelled = false;
    /**
     * True once showAd reports that an ad was shown. It stops back from requesting a second ad and
     * drives onResume.
     */
    public boolean isResultShown;
    /**
     * Read from the "is_to_other" extra; when true, openNextPage goes to the discharge page
     * instead of the result page.
     */
    public boolean isToOther = false;

    public int animType;
    public AnimTaskManager scheduler;
    public AdManager adManager;

    /**
     * 结果页
     */
    public AdListener adListener = new MediationListener() {
        @Override
        public void onAdClosed(AdConfig adConfig, Object adObject) {
            super.onAdClosed(adConfig, adObject);

            if (adConfig == null) {
                return;
            }

            if (!"page_ad_result".equals(adConfig.getAdKey())) {
                return;
            }

            // Not cancelled means the ad followed a completed animation, so the flow moves
            // forward.
            if (!isCancelled) {
                openNextPage();
                return;
            }

            CourseAnimActivity.this.finish();
        }
    };

    public static void launch(Context context, int animType) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, CourseAnimActivity.class);
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, because
        // there is no existing task to join.
        if (!Activity.class.isAssignableFrom(context.getClass())) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("course_anim_type", animType);
        context.startActivity(intent);
    }

    public final void scheduleBackground() {
        // Called only for types 1 and 3; the scheduler runs ActivityHelper.process for this page.
        scheduler.runTask(() -> ActivityHelper.process(this));
    }

    /**
     * Runs from both finish and onDestroy, so it can be called twice for one instance.
     */
    public final void releaseResources() {

        if (animationView != null) {
            AnimationUtil.release(animationView);
        }


        if (adManager != null) {
            adManager.releaseAd("page_ad_result");
            adManager.removeListener(adListener);
        }
    }

    /**
     * Each branch finishes this page right after starting the next, so the animation page does not
     * stay in the back stack.
     */
    public final void openNextPage() {
        if (isToOther) {
            DisChargeActivity.start(this, true);
            finish();
        } else {
            //结果页
            CompletePageActivity.start(this, animType);
            finish();
        }
    }

    @Override
    public void finish() {
        // Releasing right after super.finish frees the animation and the ad listener before
        // onDestroy arrives.
        super.finish();
        releaseResources();
    }

    public final void init() {
        getWindow().setStatusBarColor(ResourcesCompat.getColor(getResources(), R.color.color_2B9F49_2, null));
        animationView = findViewById(R.id.actionAnimationView);

        toolbar = findViewById(R.id.toolbar);
        statusText = findViewById(R.id.text_desc);

        Drawable leftIcon = ContextCompat.getDrawable(this, R.drawable.icon_back_white);
        leftIcon.setTint(ContextCompat.getColor(this, R.color.white));
        toolbar.setLeftIcon(leftIcon);
        toolbar.setTitleColor(R.color.white);

        if (getIntent() != null) {
            // Defaults to type 1, the cooling animation, when the extra is absent.
            animType = getIntent().getIntExtra("course_anim_type", 1);
            isToOther = getIntent().getBooleanExtra("is_to_other", false);
        }
        scheduler = ServiceFactory.getInstance().createInstance(AnimTaskManager.class);
        adManager = ServiceFactory.getInstance().createInstance(AdManager.class);
        EventLogger.log("page_ad_result", "animation_create");
        EventLogger.logPage(this, "animation_create");

        // Registered before playback, so the close of the ad requested at the animation's end is
        // received.
        adManager.addListener(adListener);

        //清除之前动画
        animationView.clearAnimation();


        // Types 3 and 4 keep the status text from the layout. A type outside 1 to 4 sets no
        // animation.
        switch (animType) {
            case 1:

                statusText.setText(R.string.plan_cooling);
                animationView.setAnimation("anim/cool/cool.json");
                animationView.setImageAssetsFolder("anim/cool/images");
                scheduleBackground();
                toolbar.setTitle(getString(R.string.title_anim));

                break;
            case 2:

                statusText.setText(R.string.plan_battery);
                animationView.setAnimation("anim/battery/battery.json");
                animationView.setImageAssetsFolder("anim/battery/images");
                toolbar.setTitle(getString(R.string.title_battery));

                break;
            case 3:

                animationView.setAnimation("anim/clean/clean.json");
                animationView.setImageAssetsFolder("anim/clean/images");
                scheduleBackground();
                toolbar.setTitle(getString(R.string.title_clean));

                break;
            case 4:

                animationView.setAnimation("anim/boost/boost.json");
                animationView.setImageAssetsFolder("anim/boost/images");
                toolbar.setTitle(getString(R.string.title_boost));

            default:
                break;
        }
        animationView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                Analytics.track("page_ad_result");
                isResultShown = adManager.showAd(CourseAnimActivity.this, "page_ad_result", "complete");
                EventLogger.log("page_ad_result", "impression");

                if (!isResultShown) {
                    openNextPage();
                }

            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });

        //设置动画每一次更新监听/
        animationView.addAnimatorUpdateListener(valueAnim -> {
            if (valueAnim == null) {
                return;
            }
            if (statusText != null) {
                float percent = 0f;
                try {
                    // If the animated value is not a Float the cast throws and percent stays 0,
                    // which matches no range, so the text is left unchanged.
                    percent = (float) valueAnim.getAnimatedValue();
                } catch (Exception e) {

                }
                // Battery changes text in quarters and cooling in sixths. For example, percent 0.6
                // shows plan_battery_3 and 0.4 shows plan_cooling_3. Exact boundaries such as 0.5
                // match no branch and keep the previous text.
                if (animType == 2) {
                    if (percent > 0.25 && percent < 0.5) {

                        statusText.setText(R.string.plan_battery_2);

                    } else if (percent > 0.5 && percent < 0.75) {

                        statusText.setText(R.string.plan_battery_3);

                    } else if (percent > 0.75) {

                        statusText.setText(R.string.plan_battery_4);

                    }
                } else if (animType == 1) {
                    if (percent > 0.17 && percent < 0.34) {

                        statusText.setText(R.string.plan_cooling_2);

                    } else if (percent > 0.34 && percent < 0.5) {

                        statusText.setText(R.string.plan_cooling_3);

                    } else if (percent > 0.5 && percent < 0.67) {
                        statusText.setText(R.string.plan_cooling_4);
                    } else if (percent > 0.67 && percent < 0.84) {

                        statusText.setText(R.string.plan_cooling_5);

                    } else if (percent > 0.84) {

                        statusText.setText(R.string.plan_cooling_6);

                    }
                }
            }
        });


        // The toolbar close button takes the same path as the back key.
        toolbar.setOnClickCloseListener(view -> onBackPressed());

    }

    @Override
    public void onBackPressed() {
        // Set before the ad request, so the close listener finishes the page instead of opening
        // the next one.
        isCancelled = true;
        // Skipped if the completion ad is already shown, so at most one ad is requested per run.
        if (!isResultShown) {
            Analytics.track("page_ad_result");
            isResultShown = adManager.showAd(this, "page_ad_result", "cancel");
            EventLogger.log("page_ad_result", "impression");
        }
        // While an ad is shown the page stays open until the ad closes. Otherwise normal back
        // handling runs, and if it throws the page is finished directly.
        if (!isResultShown) {
            try {
                super.onBackPressed();
            } catch (Exception e) {
                e.printStackTrace();
                finish();
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_anim);
        init();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        releaseResources();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Playback pauses while the page is hidden, and onResume resumes it unless an ad has
        // already been shown.
        animationView.pauseAnimation();

    }

    @Override
    public void onResume() {
        super.onResume();

        // Coming back after the result ad was shown goes straight to the next page, unless back
        // cancelled the run.
        if (isResultShown && !isCancelled) {
            openNextPage();
            return;
        }
        // An ad was shown after back was pressed, so the page just closes.
        if (isResultShown && isCancelled) {
            finish();
            return;
        }
        // Reached only when no ad has been shown yet, so the animation continues from where
        // onPause stopped it.
        animationView.resumeAnimation();
    }

    @Override
    public void onStart() {
        super.onStart();

    }
}
