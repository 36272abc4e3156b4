/*
 * Drives a timeline tap bar: the user sets a three-value tap range, and the entries of a push
 * collection whose event times fall inside that range are published as Items on the UI thread.
 * setValues pushes into valuesChanges, which is combined with the player's start and end
 * positions, throttled, turned into times by the time value resolver, filtered, sorted by time and
 * cut to maxItems around the range center. A separate tap action controls Enabled. doEnable starts
 * it, and a scheduled deselect cancels it after deselectTimeout unless the user is tracking or
 * items are shown. dispose releases the subscriptions and the subject, and the disposed flag stops
 * later deselects from cancelling the action.
 */
package com.renrovo.diva.timeline.viewmodels;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import com.renrovo.analytics.IAnalyticsEventTracker;
import com.renrovo.analytics.core.AnalyticsCoreEvents;
import com.renrovo.core.ActionItem;
import com.renrovo.core.interfaces.IActionItemStore;
import com.renrovo.diva.common.Iterables;
import com.renrovo.diva.interactive.UiThreadScheduler;
import com.renrovo.diva.interactive.ViewModel;
import com.renrovo.diva.pushengine.IPushCollection;
import com.renrovo.diva.reactive.Func;
import com.renrovo.diva.reactive.IDisposable;
import com.renrovo.diva.reactive.ISubject;
import com.renrovo.diva.reactive.Observables;
import com.renrovo.diva.reactive.Observer;
import com.renrovo.diva.reactive.Predicate;
import com.renrovo.diva.reactive.Subject;
import com.renrovo.diva.reactive.Tuple;
import com.renrovo.diva.timeline.models.TimelineTapBarEntry;
import com.renrovo.playback.DivaPlayerContext;
import com.renrovo.playback.bootstrap.DefaultTimeValueResolver;
import com.renrovo.playback.interfaces.IDivaPlayerControl;
import com.renrovo.playback.interfaces.IDivaPlayerTimeValueResolver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.joda.time.Instant;

public class ThumbnailsViewModel extends ViewModel {

    private float minimumValue;
    private float maximumValue;
    private int maxItems = 5;
    private IDivaPlayerControl<Instant> divaPlayer;
    private ActionItem tapAction;
    private IAnalyticsEventTracker mTracker;
    /**
     * The tap range as slider values: index 0 is the low bound, 1 the center and 2 the high bound,
     * as isBetween and the center calculation read them. setValues stores a clone here.
     */
    private Float[] values = {0f, 0f, 0f};
    private ISubject<Float[]> valuesChanges = new Subject<>();
    private IDisposable subscription;
    private IDisposable valuesChangesSubscription;
    /**
     * The pending deselect timer. startDeselectTapAsync disposes any earlier one first, so at most
     * one is outstanding.
     */
    private IDisposable tapSchedulation;
    private IPushCollection<TimelineTapBarEntry> collection;
    private boolean disposed;
    private boolean tracking;
    private int areaDrawable;
    private Resources resources;
    private IDivaPlayerTimeValueResolver<Instant> timeValueResolver;
    private int tapAreaWidth;
    private List<TimelineTapBarEntry> currentItems;
    /**
     * Fallback tap area width, used when the drawable is missing or reports no positive intrinsic
     * width.
     */
    private static final int defaultIntrinsicWidth = 40;
    /**
     * Delay in milliseconds before an idle tap action is cancelled.
     */
    private int deselectTimeout = 3000;

    public ThumbnailsViewModel(Resources resources, final IDivaPlayerControl<Instant> divaPlayer, IPushCollection<TimelineTapBarEntry> pushEngine, IActionItemStore actionItems, IAnalyticsEventTracker tracker, String tapActionId, int drawableId) {
        mTracker = tracker;
        this.collection = pushEngine;
        this.timeValueResolver = new DefaultTimeValueResolver();
        this.resources = resources;
        this.divaPlayer = divaPlayer;
        this.areaDrawable = drawableId;
        this.tapAction = actionItems.get(tapActionId);

        // Example: a drawable whose intrinsic width is -1 (no intrinsic size) keeps the width at
        // 40, and so does a NotFoundException.
        int intrinsicWidth = defaultIntrinsicWidth;
        try {
            Drawable drawable = this.resources.getDrawable(this.areaDrawable);
            if (drawable.getIntrinsicWidth() > 0) {
                intrinsicWidth = drawable.getIntrinsicWidth();
            }
        }
        catch (Resources.NotFoundException ex)
        {
            intrinsicWidth = defaultIntrinsicWidth;
        }
        this.tapAreaWidth = intrinsicWidth;

        // Actions
        if (this.tapAction != null) {
            // Enabled follows the tap action's Running property. setEnabled ignores the boolean
            // and only raises a notification, so listeners re-read isEnabled.
            this.subscription = Observables.from(this.tapAction)
                    .where(propertyIs("Running"))
                    .select(isRunning())
                    .subscribe(new Observer<Boolean>() {
                        @Override
                        public void onNext(Boolean value) {
                            setEnabled(value);
                        }
                    })
            ;
        }

        // combineLatest emits nothing until a values array and a PlayerContext change have both
        // arrived. Only the values go on downstream, so the player stream just makes the items
        // recompute when the start or end position changes.
        this.valuesChangesSubscription = Observables.from(this.valuesChanges)
                .combineLatest(Observables.from(divaPlayer).where(propertyIs("PlayerContext")).select(startStopFromPlayerContext(this.divaPlayer)).distinctUntilChanged())
                .where(new Predicate<Tuple.Pair<Float[], Tuple.Pair<Instant, Instant>>>() {
                    @Override
                    public Boolean invoke(Tuple.Pair<Float[], Tuple.Pair<Instant, Instant>> value) {
                        return value.getFirstValue() != null;
                    }
                })
                .select(new Func<Tuple.Pair<Float[], Tuple.Pair<Instant, Instant>>, Float[]>() {
                    @Override
                    public Float[] invoke(Tuple.Pair<Float[], Tuple.Pair<Instant, Instant>> value) {
                        return value.getFirstValue();
                    }
                })
                .throttle(150, TimeUnit.MILLISECONDS)
                .select(new Func<Float[], List<TimelineTapBarEntry>>() {
                    @Override
                    public List<TimelineTapBarEntry> invoke(final Float[] values) {

                        // The bounds are strict, so an entry exactly at the low or high time is
                        // excluded.
                        List<TimelineTapBarEntry> list = Iterables.monoFrom(collection)
                                .where(isBetween(timeValueResolver, divaPlayer.getPlayerContext(), minimumValue, maximumValue, values)).toList();

                        // Sorts ascending by event time. Trimming below removes elements from this
                        // list instead of rebuilding it, so the kept items stay in time order.
                        Collections.sort(list, new Comparator<TimelineTapBarEntry>() {
                            @Override
                            public int compare(TimelineTapBarEntry one, TimelineTapBarEntry two) {
                                return one.getEventTime().compareTo(two.getEventTime());
                            }
                        });


                        DivaPlayerContext<Instant> playerContext = divaPlayer.getPlayerContext();
                        // The center time comes from values[1], mapped over the current player
                        // window and slider range.
                        final long centerInstantMillis = timeValueResolver.getTimeFromValue(values[1], playerContext.getStartPosition(), playerContext.getEndPosition(), minimumValue, maximumValue).getMillis();

                        if (list.size() > maxItems) {

                            // Example: 7 entries with maxItems 5. The copy is sorted by distance
                            // from the center, its elements at indexes 5 and 6 (the two farthest)
                            // are removed from the time-sorted list, and 5 entries remain in time
                            // order.
                            List<TimelineTapBarEntry> listCopy = new ArrayList(list);

                            // Keep only the entries closest to the center of the tap interval
                            Collections.sort(listCopy, new Comparator<TimelineTapBarEntry>() {
                                @Override
                                public int compare(TimelineTapBarEntry one, TimelineTapBarEntry two) {
                                    return (int) Math.abs(one.getEventTime().getMillis() - centerInstantMillis) - (int) Math.abs(two.getEventTime().getMillis() - centerInstantMillis);
                                }
                            });

                            for (int i = maxItems; i < listCopy.size(); i++) {
                                list.remove(listCopy.get(i));
                            }
                        }

                        return list;
                    }
                })
                .observeOn(UiThreadScheduler.instance)
                .subscribe(new Observer<List<TimelineTapBarEntry>>() {
                               @Override
                               public void onNext(List<TimelineTapBarEntry> value) {
                                   setItems(value);
                               }
                           }
                );
    }

    /**
     * low and high are computed once, when the predicate is created for an emission, and are not
     * recomputed for each entry.
     */
    private static Predicate<TimelineTapBarEntry> isBetween(final IDivaPlayerTimeValueResolver<Instant> timeValueResolver, final DivaPlayerContext<Instant> playerContext, final float minimumValue, final float maximumValue, final Float[] values) {
        return new Predicate<TimelineTapBarEntry>() {

            Instant low = timeValueResolver.getTimeFromValue(values[0], playerContext.getStartPosition(), playerContext.getEndPosition(), minimumValue, maximumValue);
            Instant high = timeValueResolver.getTimeFromValue(values[2], playerContext.getStartPosition(), playerContext.getEndPosition(), minimumValue, maximumValue);

            @Override
            public Boolean invoke(TimelineTapBarEntry i) {
                return i.getEventTime().isAfter(low) && i.getEventTime().isBefore(high);
            }
        };
    }

    // region IsRunning

    private Func<String, Boolean> isRunning() {
        // The property name passed in is ignored; the result is read straight from the tap action.
        return new Func<String, Boolean>() {
            @Override
            public Boolean invoke(String value) {
                if (tapAction == null) return false;
                return tapAction.isRunning();
            }
        };
    }

    // region CanEnable

    public boolean canEnable(Float[] values) {
        return true;
    }

    /**
     * Only a null entry is refused.
     */
    public boolean canSeekTo(TimelineTapBarEntry item) {
        if (item == null)
            return false;

        return true;
    }

    @Override
    public void dispose() {
        // super.dispose runs on every call. The disposed guard only stops the local teardown from
        // running twice.
        super.dispose();
        if (disposed) return;
        disposed = true;
        if (subscription != null) {
            subscription.dispose();
            subscription = null;
        }
        if (tapSchedulation != null) {
            tapSchedulation.dispose();
            tapSchedulation = null;
        }
        if (valuesChangesSubscription != null) {
            valuesChangesSubscription.dispose();
            valuesChangesSubscription = null;
        }
        if (valuesChanges != null) {
            valuesChanges.dispose();
            valuesChanges = null;
        }
    }

    // region DoEnable

    public void doEnable(Float[] values) {
        // Without a tap action there is nothing to enable, and the stored values are left
        // unchanged.
        if (tapAction == null) return;

        if (values == null || values.length != 3) {
            values = new Float[]{0f, 0f, 0f};
        }

        // Tests whether the new range [v0, v2] overlaps the stored one. Example: stored {10,15,20}
        // and new {18,22,25} give 18 <= 20 and 25 >= 10, so tap is true; if the action is already
        // running, nothing is updated and the timer is not restarted. New {30,35,40} fails 30 <=
        // 20, so the values are replaced.
        boolean tap = false;
        if (values[0] <= this.values[2] && values[2] >= this.values[0])
            tap = true;

        if (!tapAction.isRunning() || !tap) {
            setValues(values);

            if (!tapAction.isRunning()) {
                tapAction.run();
            }
            // Restarts the countdown to cancellation. Replacing the timer makes a second start,
            // after the one setValues may have made, harmless.
            startDeselectTapAsync();
        }
    }

    public void doSeekTo(TimelineTapBarEntry item) {
        if (item == null)
            return;

        // Seeks the player to the entry's event time, then records a marker analytics event with
        // the entry's subtype.
        divaPlayer.seek(item.getEventTime());

        mTracker.trackEvent(new AnalyticsCoreEvents.AnalyticsPlayByPlayMarker(item.getSubtype()));
    }

    // region Values Tracking

    public boolean canStartTrackValue() {
        return true;
    }

    /**
     * While tracking is true, a firing deselect timer will not cancel the tap action.
     */
    public void doStartTrackValue() {
        tracking = true;
    }

    public boolean canStopTrackValue() {
        return true;
    }

    public void doStopTrackValue() {
        tracking = false;
        // Restarts the timer so the timeout is counted from when tracking stops.
        startDeselectTapAsync();
    }

    // region DoDeselectTap

    private void onDeselectTapAsync() {
        if (tapAction == null) return;
        // Cancels only when not tracking, not disposed and no items are shown. Otherwise the
        // action keeps running and no new timer is scheduled, so it stays on until something calls
        // startDeselectTapAsync again.
        if (!tracking && !disposed && (this.currentItems == null || this.currentItems.size() <= 0)) {
            this.tapSchedulation = null;
            tapAction.cancel();
        }
    }

    private void startDeselectTapAsync() {
        // Disposing the previous schedule makes only the most recent request fire.
        if (this.tapSchedulation != null) {
            this.tapSchedulation.dispose();
            this.tapSchedulation = null;
        }
        this.tapSchedulation = UiThreadScheduler.instance.schedule(new Runnable() {
            @Override
            public void run() {
                onDeselectTapAsync();
            }
        }, this.deselectTimeout, TimeUnit.MILLISECONDS);
    }

    private void setEnabled(boolean value) {
        raisePropertyChanged("Enabled");
    }

    /**
     * Raises tapAreaWidth only when the width actually changes.
     */
    private void setTapAreaWidth(int value) {
        if (this.tapAreaWidth == value) {
            return;
        }

        this.tapAreaWidth = value;

        raisePropertyChanged("tapAreaWidth");
    }

    public void setItems(List<TimelineTapBarEntry> value) {
        this.currentItems = value;
        raisePropertyChanged("Items");
    }

    public void setMaximumValue(Float value) {
        // Changing the bounds raises Value as well, but does not push into valuesChanges. Items
        // are recomputed only on the next values or player window change.
        if (value == this.maximumValue) {
            return;
        }

        this.maximumValue = value;

        raisePropertyChanged("MaximumValue");
        raisePropertyChanged("Value");
    }

    public void setMinimumValue(float value) {
        if (value == this.minimumValue) {
            return;
        }

        this.minimumValue = value;

        raisePropertyChanged("MinimumValue");
        raisePropertyChanged("Value");
    }

    public void setValues(Float[] values) {
        if (values == null || values.length != 3) {
            values = new Float[]{0f, 0f, 0f};
        }

        // Arrays that are null or not three long become all zeros. The clone keeps later changes
        // to the caller's array from reaching the stored values.
        this.values = values.clone();

        raisePropertyChanged("Values");
        // Emits the stored copy, which starts the item pipeline.
        valuesChanges.onNext(this.values);

        // The deselect timer restarts only while the tap action is running.
        if (isEnabled()) {
            startDeselectTapAsync();
        }
    }

    // region Properties

    public List<TimelineTapBarEntry> getItems() {
        return this.currentItems;
    }

    public Float getMaximumValue() {
        return this.maximumValue;
    }

    public float getMinimumValue() {
        return this.minimumValue;
    }

    public int getTapAreaWidth() {
        return tapAreaWidth;
    }

    public Float[] getValues() {
        return this.values;
    }

    public boolean isEnabled() {
        return this.tapAction != null && this.tapAction.isRunning();
    }

    /**
     * Reads the player context when the Func is invoked, not when it is created, so each
     * PlayerContext change yields the current start and end.
     */
    private static Func<String, Tuple.Pair<Instant, Instant>> startStopFromPlayerContext(final IDivaPlayerControl<Instant> divaPlayer) {
        return new Func<String, Tuple.Pair<Instant, Instant>>() {
            @Override
            public Tuple.Pair<Instant, Instant> invoke(String value) {
                DivaPlayerContext<Instant> playerContext = divaPlayer.getPlayerContext();
                return new Tuple.Pair<Instant, Instant>(playerContext.getStartPosition(), playerContext.getEndPosition());
            }
        };
    }

    private static Predicate<String> propertyIs(final String property) {
        return new Predicate<String>() {
            @Override
            public Boolean invoke(String value) {
                // Matches by reference or by equals. A null value matches only a null property.
                return value == property || (value != null && property != null && value.equals(property));
            }
        };
    }
}
