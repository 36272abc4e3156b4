/*
 * Base Android activity that builds a dependency-injection container for each screen and moves
 * shared components through the activity lifecycle. onCreate binds the activity, the logger and a
 * root FrameLayout, lets the subclass register its components, then resolves the lifecycle manager
 * and the analytics collector. It then runs each module's init, and each module's initUI on the UI
 * thread after the data approver's first value. The pause, resume and destroy callbacks push
 * states to the lifecycle manager and emit window open and close events. Child screens started for
 * a result can make this one close with them, and a save point bundle is kept across recreation.
 */
package com.renrovo.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.renrovo.analytics.IAnalyticsEventCollector;
import com.renrovo.analytics.core.AnalyticsCoreEvents;
import com.renrovo.core.interfaces.IDataApprover;
import com.renrovo.core.interfaces.ILifeCycleManager;
import com.renrovo.core.interfaces.IModule;
import com.renrovo.diva.common.AndroidLogger;
import com.renrovo.diva.common.ILogger;
import com.renrovo.diva.common.NullLogger;
import com.renrovo.diva.interactive.UiThreadScheduler;
import com.renrovo.diva.ioc.IInjector;
import com.renrovo.diva.ioc.Injector;
import com.renrovo.diva.reactive.CompositeDisposable;
import com.renrovo.diva.reactive.Observables;
import com.renrovo.diva.reactive.Observer;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

public abstract class DivaBaseActivity extends Activity {
    public static String EXTRA_DEEPLINK = "deeplink";
    public static String EXTRA_DEEPLINK_RELATIVE = "deeplinkRelative";
    public static String EXTRA_DEEPLINK_ABSOLUTE = "deeplinkAbsolute";

    protected boolean destroyed;

    protected ILogger logger = NullLogger.instance;
    protected Injector injector;
    protected ILifeCycleManager lifeCycleManager;
    protected IAnalyticsEventCollector analyticsCollector;
    /**
     * Request code that marks child activities started through startDivaActivityForResult, so
     * onActivityResult can recognise their replies.
     */
    private static int REQUEST_CODE_START_DIVA = 123456;
    protected Bundle savePoint;
    private static DateFormat deeplinkDateFormat =  new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH);

    static {
        // Sets the shared formatter to UTC so formatted times do not depend on the device's time
        // zone.
        deeplinkDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    public DivaBaseActivity() {
        // Replaces the NullLogger default at construction, so a real logger exists before onCreate
        // binds it into the injector.
        logger = new AndroidLogger("diva", AndroidLogger.LoggingLevel.NORMAL);
    }

    protected ViewGroup createRootLayout() {

        ViewGroup rootLayout = new FrameLayout(this);

        return rootLayout;
    }

    protected String getImageSizeIdentifier() {
        WindowManager window = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        Display display = window.getDefaultDisplay();
        display.getMetrics(outMetrics);

        // Buckets screen density by Android's constants of 120, 160 and 240 dpi. For example, 213
        // dpi is above 160 and at most 240, so it gives "hdpi", while 320 falls through to
        // "xhdpi".
        if (outMetrics.densityDpi <= DisplayMetrics.DENSITY_LOW)
            return "ldpi";
        else if (outMetrics.densityDpi <= DisplayMetrics.DENSITY_MEDIUM)
            return "mdpi";
        else if (outMetrics.densityDpi <= DisplayMetrics.DENSITY_HIGH)
            return "hdpi";
        return "xhdpi";
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_START_DIVA && data != null && data.getExtras() != null) {
            // A child that replies with PropagateClose set to true makes this activity close too,
            // passing on the child's result code and extras, so a chain of screens can unwind in
            // one step. Any other reply goes to the default handling.
            boolean propagateClose = data.getExtras().getBoolean("PropagateClose", false);
            if (propagateClose) {
                lifeCycleManager.close(
                        resultCode,
                        data != null ? data.getExtras() : new Bundle()
                );
                return;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    // region details
    @Override
    public void onBackPressed() {
        // Back does not simply finish; it goes through the lifecycle manager so the result carries
        // the path composer entries.
        lifeCycleManager.close();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Prefers the restored state and falls back to the launch intent extras. The save point is
        // a copy, so later changes to it leave the source bundle untouched.
        Bundle bundle = savedInstanceState;
        if (bundle == null)
            bundle = getIntent().getExtras();
        if (bundle != null)
            this.savePoint = new Bundle(bundle);
        else this.savePoint = new Bundle();

        ViewGroup rootLayout = createRootLayout();
        setContentView(rootLayout);

        injector = new Injector(logger);
        injector.setDisposeSingletons(true);

        // These core bindings are made before onRegisterComponents so that subclass components can
        // be injected with the activity, the logger and the root view.
        injector
                .bind(Context.class)
                .and(Activity.class)
                .to(this)
                .asSingleton();

        injector
                .bind(ILogger.class)
                .to(logger)
                .asSingleton();

        injector
                .bind(View.class)
                .and(ViewGroup.class)
                .to(rootLayout)
                .asSingleton();

        onRegisterComponents(injector);

        // Resolution happens only after the subclass has registered its components, so
        // ILifeCycleManager, IAnalyticsEventCollector and IDataApprover must be bound there.
        lifeCycleManager = injector.getInstance(ILifeCycleManager.class);

        analyticsCollector = injector.getInstance(IAnalyticsEventCollector.class);
        analyticsCollector.trackEvent(new AnalyticsCoreEvents.AnalyticsOpenWindow());
        lifeCycleManager.setCurrentState(ILifeCycleManager.State.Created);
        CompositeDisposable disposable = injector.getInstance(CompositeDisposable.class);

        // Every module gets init here, synchronously, before the data approver has emitted; UI
        // setup is deferred to the subscription below.
        for (IModule module : injector.<IModule>getAllInstances(IModule.class)) {
            module.init();
        }
        analyticsCollector.startSession();


        // take(1) makes initUI run once, on the UI thread, on the approver's first value. The
        // subscription is held in the injector's CompositeDisposable so it can be released with
        // the container.
        disposable.add(
                Observables
                        .from(injector.getInstance(IDataApprover.class))
                        .observeOn(UiThreadScheduler.instance)
                        .take(1)
                        .subscribe(new Observer<Boolean>() {
                            @Override
                            public void onNext(Boolean i) {
                                for (IModule module : injector.<IModule>getAllInstances(IModule.class)) {
                                    module.initUI();
                                }
                            }

                        })
        );

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The destroyed flag turns a repeated call into a no-op. Destroyed is announced before the
        // injector is disposed, while listeners still exist.
        if (destroyed)
            return;
        destroyed = true;
        lifeCycleManager.setCurrentState(ILifeCycleManager.State.Destroyed);
        injector.dispose();
    }

    /**
     * startActivity sets this so that the pause and resume caused by opening another screen emit
     * no window close or open events; onResume clears it again.
     */
    protected boolean isFromIntentAfterDiva = false;
    @Override
    protected void onPause() {
        super.onPause();
        Log.e("STATE", "ONPAUSE");
        if(!isFromIntentAfterDiva)
             analyticsCollector.trackEvent(new AnalyticsCoreEvents.AnalyticsCloseWindow());
        lifeCycleManager.setCurrentState(ILifeCycleManager.State.Background);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.e("STATE", "ONRESUME");
        if(!isFromIntentAfterDiva)
            analyticsCollector.trackEvent(new AnalyticsCoreEvents.AnalyticsOpenWindow());
        isFromIntentAfterDiva = false;
        lifeCycleManager.setCurrentState(ILifeCycleManager.State.Foreground);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Writes the save point into the outgoing state, and onCreate reads it back from
        // savedInstanceState on recreation.
        outState.putAll(savePoint);

    }
    // endregion

    protected abstract void onRegisterComponents(IInjector injector);

    protected boolean playOnResume;

    protected void setScreenAlwaysOn(boolean on) {
        if (on) {
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    @Override
    public void startActivity(Intent intent) {
        // The flag is set before launching so that the onPause that follows is not counted as
        // leaving the window.
        isFromIntentAfterDiva = true;
        super.startActivity(intent);
    }

    public void startDivaActivityForResult(Intent intent) {
        startActivityForResult(intent, REQUEST_CODE_START_DIVA);
    }
}
