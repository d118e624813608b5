/*
 * Shows the result page after an optimization run and, in init, shows an inline ad in the
 * container. init reads the type from the launching intent, sets the title, icon and status text,
 * and slides the content up into view. Pressing back requests a full-screen ad keyed
 * "page_ad_result", and the ad listener finishes the page when that ad closes. onDestroy releases
 * that ad and removes the listener. init must run after setContentView because it looks up the
 * views.
 */
package com.alvaza.chargebao.main.anim;

import app.battery.Analytics;
import app.battery.MediationListener;
import app.battery.AdConfig;
import app.battery.AdManager;
import app.battery.Dispatcher;
import app.battery.BaseActivity;
import app.battery.AdListener;
import app.battery.EventLogger;
import app.battery.ServiceFactory;
import app.battery.AnimatorEndListener;
import app.battery.HealthManager;
import app.battery.ProtectStatusManager;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.alvaza.chargebao.R;
import com.alvaza.chargebao.view.MyToolbar;

public class CompletePageActivity extends BaseActivity {

    /**
     * Result text from the repository, set only in onCool and in the first-time branch of
     * onBattery, then inserted into the status string.
     */
    public String resultValue;
    public View contentView;
    public MyToolbar toolbar;
    public RelativeLayout container;
    public TextView statusText;
    public ImageView iconView;

    public AdManager adManager;
    public HealthManager repository;
    public ProtectStatusManager planProvider;
    /**
     * Read from the "optimize_type" extra in init and defaults to 1 when the extra is absent.
     */
    public int optimizeType;
    /**
     * 结果页广告展示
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
            CompletePageActivity.this.finish();
        }
    };

    /**
     * Passes the type as the "optimize_type" extra that init reads back, and replaces the default
     * transition with a fade-in.
     */
    public static void start(Activity activity, int optimizeType) {
        Intent intent = new Intent(activity, CompletePageActivity.class);
        intent.putExtra("optimize_type", optimizeType);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.fade_in, R.anim.out_anim);
    }

    public final void animateIn() {
        // Posting defers the animation until after the view has been laid out, so
        // getMeasuredHeight reflects the real content height.
        contentView.post(() -> {
            if (contentView == null) {
                return;
            }
            contentView.setVisibility(View.VISIBLE);
            int height = contentView.getMeasuredHeight();
            // The view starts shifted down by its own height and slides up to 0 over 700 ms; for
            // example, a height of 1200 px animates translationY from 1200 to 0.
            ObjectAnimator translateAnim = ObjectAnimator.ofFloat(contentView, "translationY", height, 0.0f);
            translateAnim.setDuration(700);
            translateAnim.start();
            translateAnim.addListener(new AnimatorEndListener(this));
        });

    }

    /**
     * For a type outside 1 to 4, the title stays empty and the icon resource id stays 0.
     */
    public final void applyOptimizeType(int optimizeType) {
        String title = "";
        int suffixId = 0;
        switch (optimizeType) {
            case 1:
                title = getString(R.string.title_anim);
                suffixId = R.drawable.image_cooler_suffix;
                break;
            case 2:
                title = getString(R.string.title_battery);
                suffixId = R.drawable.image_battery_suffix;
                break;
            case 3:
                title = getString(R.string.title_clean);
                suffixId = R.drawable.image_junk_suffix;
                break;
            case 4:
                title = getString(R.string.title_boost);
                suffixId = R.drawable.image_boost_suffix;
                break;
            default:
                break;
        }
        toolbar.setTitle(title);
        toolbar.setOnClickCloseListener(view -> onBackPressed());
        iconView.setImageResource(suffixId);

        // The callback that dispatchType picks for this type decides the status text.
        Anim.dispatchType(optimizeType, new Anim.AnimCallback() {
            @Override
            public void onCool() {
                // optimizeType is 1 here, since dispatchType only routes 1 to onCool. The result
                // text is read whether or not it was already marked.
                if (!planProvider.isOptimized(1)) {
                    planProvider.markOptimized(optimizeType);
                }

                resultValue = repository.getResultText(optimizeType);
                statusText.setText(getString(R.string.plan_complete_1, resultValue));
                onResultUpdated();
            }

            @Override
            public void onBattery() {
                // On the first battery run, the type is marked optimized and the result text is
                // shown. If it was already optimized, the generic plan_complete_3 text is shown
                // with no result value.
                if (!planProvider.isOptimized(2)) {
                    planProvider.markOptimized(optimizeType);
                    resultValue = repository.getResultText(optimizeType);
                    statusText.setText(getString(R.string.plan_complete_2, resultValue));
                } else {
                    statusText.setText(R.string.plan_complete_3);
                }
                onResultUpdated();
            }

            @Override
            public void onClean() {
                // Clean and boost always show plan_complete_3 and, unlike cool and battery, never
                // call onResultUpdated.
                statusText.setText(R.string.plan_complete_3);
            }

            @Override
            public void onBoost() {
                statusText.setText(R.string.plan_complete_3);
            }

        });

    }


    /**
     * Empty hook, called only from onCool and onBattery after the status text is set.
     */
    public final void onResultUpdated() {

    }

    /**
     * The services must be created before applyOptimizeType, because its callbacks use repository
     * and planProvider.
     */
    public final void init() {
        contentView = findViewById(R.id.layout_content);
        toolbar = findViewById(R.id.toolbar);
        container = findViewById(R.id.layout_container);
        statusText = findViewById(R.id.text_status);
        iconView = findViewById(R.id.icon_suffix);
        Drawable leftIcon = ContextCompat.getDrawable(this, R.drawable.icon_back_white);
        leftIcon.setTint(ContextCompat.getColor(this, R.color.white));
        toolbar.setLeftIcon(leftIcon);
        toolbar.setTitleColor(R.color.white);
        getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.color_2B9F49_2));
        adManager = ServiceFactory.getInstance().createInstance(AdManager.class);
        // The listener is added before any ad can be shown, so a later close of the back ad
        // reaches it.
        adManager.addListener(adListener);
        repository = ServiceFactory.getInstance().createInstance(HealthManager.class);
        planProvider = ServiceFactory.getInstance().createInstance(ProtectStatusManager.class);
        //AD 广告布局展示
        Analytics.track("view_ad_result");
        // The ad is placed inline in the container, and the value showAdInContainer returns is
        // passed to the logger together with that container.
        EventLogger.logAdView(adManager.showAdInContainer("view_ad_result", container), container);

        optimizeType = getIntent().getIntExtra("optimize_type", 1);
        applyOptimizeType(optimizeType);
        animateIn();
        // Runs after the UI is set up, with the record for the same type that was just applied.
        Dispatcher.dispatch(planProvider.getRecord(optimizeType));

    }

    @Override
    public void onBackPressed() {
        // The back ad uses the key the listener watches. super.onBackPressed runs whether or not
        // an ad was shown.
        if (adManager != null) {
            adManager.showAd(this, "page_ad_result", "back");
        }
        super.onBackPressed();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set first, since init looks up its views with findViewById.
        setContentView(getLayoutId());
        init();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here means later ad closes no longer call finish on this destroyed page.
        if (adManager != null) {
            adManager.releaseAd("page_ad_result");
            adManager.removeListener(adListener);
        }
    }

    public final int getLayoutId() {
        return R.layout.activity_complete;
    }
}
