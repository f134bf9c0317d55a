/*
 * Turns the Android activity lifecycle callbacks into signals. The constructor registers a
 * listener on the application and creates one signal per callback. Each callback dispatches to its
 * signal and passes the activity, or for create and save-state the activity together with its
 * bundle. Subscribers reach the resumed, post-resumed, paused and destroyed signals through
 * getters.
 */
package de.renvilio.emag.android.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import de.renvilio.emag.android.MainApplication;
import de.renvilio.emag.android.signal.Signal;
import de.renvilio.emag.android.signal.SignalFactory;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class ActivityLifecycleService {

  /**
   * Pairs an activity with the bundle from onCreate or onSaveInstanceState; on a fresh creation
   * with no saved state, that bundle is null.
   */
  public static class ActivityBundle {
    public final Activity activity;
    public final Bundle bundle;

    public ActivityBundle(Activity activity, Bundle bundle) {
      this.activity = activity;
      this.bundle = bundle;
    }
  }

  private final SignalFactory.SignalImpl<ActivityBundle> _activityCreatedSignal;
  private final SignalFactory.SignalImpl<Activity> _activityStartedSignal;
  private final SignalFactory.SignalImpl<Activity> _activityResumedSignal;
  private final SignalFactory.SignalImpl<Activity> _activityPostResumedSignal;
  private final SignalFactory.SignalImpl<Activity> _activityPausedSignal;
  private final SignalFactory.SignalImpl<Activity> _activityStoppedSignal;
  private final SignalFactory.SignalImpl<ActivityBundle> _activitySaveInstanceStateSignal;
  private final SignalFactory.SignalImpl<Activity> _activityDestroyedSignal;

  @Inject
  public ActivityLifecycleService(MainApplication app, SignalFactory signalFactory) {
    // The listener stays registered with the application for its lifetime; the singleton scope
    // means the graph builds one service and so registers one listener.
    app.registerActivityLifecycleCallbacks(new ActivityLifecycleCallbackListener());

    _activityCreatedSignal = signalFactory.createSignal();
    _activityStartedSignal = signalFactory.createSignal();
    _activityResumedSignal = signalFactory.createSignal();
    _activityPostResumedSignal = signalFactory.createSignal();
    _activityPausedSignal  = signalFactory.createSignal();
    _activityStoppedSignal = signalFactory.createSignal();
    _activitySaveInstanceStateSignal = signalFactory.createSignal();
    _activityDestroyedSignal = signalFactory.createSignal();
  }

  public Signal<Activity> getActivityResumedSignal() {
    return _activityResumedSignal;
  }

  public Signal<Activity> getActivityPostResumedSignal() {
    return _activityPostResumedSignal;
  }

  public Signal<Activity> getActivityPausedSignal() {
    return _activityPausedSignal;
  }

  public Signal<Activity> getActivityDestroyedSignal() {
    return _activityDestroyedSignal;
  }

  /**
   * Non-static so each callback can reach the enclosing service's signal fields.
   */
  private class ActivityLifecycleCallbackListener implements Application.ActivityLifecycleCallbacks {

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
      _activityCreatedSignal.dispatch(new ActivityBundle(activity, savedInstanceState));
    }

    @Override
    public void onActivityStarted(Activity activity) {
      _activityStartedSignal.dispatch(activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
      // Resume subscribers are dispatched first and post-resume subscribers second, both for the
      // same activity.
      _activityResumedSignal.dispatch(activity);
      _activityPostResumedSignal.dispatch(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
      _activityPausedSignal.dispatch(activity);
    }

    @Override
    public void onActivityStopped(Activity activity) {
      _activityStoppedSignal.dispatch(activity);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
      // outState is the bundle the activity will be restored from, so subscribers can write their
      // own state into it.
      _activitySaveInstanceStateSignal.dispatch(new ActivityBundle(activity, outState));
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
      _activityDestroyedSignal.dispatch(activity);
    }
  }
}
