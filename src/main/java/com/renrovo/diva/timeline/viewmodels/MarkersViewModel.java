/*
 * Exposes a marker collection as a lazily built drawable. The constructor subscribes to the push
 * collection, and each change drops the cached drawable and raises a Drawable change. The next
 * getDrawable call then rebuilds the drawable from a fresh snapshot. dispose ends the subscription
 * and makes getDrawable return null from then on.
 */
package com.renrovo.diva.timeline.viewmodels;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import com.renrovo.diva.common.Iterables;
import com.renrovo.diva.interactive.ViewModel;
import com.renrovo.diva.pushengine.CollectionEvent;
import com.renrovo.diva.pushengine.IPushCollection;
import com.renrovo.diva.reactive.IDisposable;
import com.renrovo.diva.reactive.Observables;
import com.renrovo.diva.reactive.Observer;
import com.renrovo.diva.timeline.drawables.TimelineMarkersDrawable;
import com.renrovo.diva.timeline.interfaces.ISkipStrategy;
import com.renrovo.diva.timeline.models.TimelineMarker;

@SuppressWarnings({"WeakerAccess", "unused"})
public class MarkersViewModel extends ViewModel {

    private Resources mResources;
    private IPushCollection<TimelineMarker> mCollection;
    private IDisposable mCollectionSubscription;

    private boolean mDisposed;
    private Drawable mDrawable;
    private ISkipStrategy<TimelineMarker> mSkipLogic;

    public MarkersViewModel(Resources resources, IPushCollection<TimelineMarker> collection) {
        mResources = resources;
        mCollection = collection;

        // The subscription is kept so dispose can end it; the event contents are not read, and any
        // change triggers a full rebuild.
        mCollectionSubscription = Observables.from(mCollection).subscribe(new Observer<CollectionEvent<TimelineMarker>>() {
            @Override
            public void onNext(CollectionEvent<TimelineMarker> value) {
                MarkersViewModel.this.refreshMarkers();
            }
        });
    }

    // Without this constructor the skip strategy is still null when the drawable is built.
    public MarkersViewModel(Resources resources, IPushCollection<TimelineMarker> collection, ISkipStrategy<TimelineMarker> skipLogic) {
        this(resources, collection);
        mSkipLogic = skipLogic;
    }

    private void refreshMarkers() {
        if (mCollection == null) return;
        setDrawable();
    }

    private void setDrawable() {
        // signal current drawable is dirty
        mDrawable = null;
        // notify the view the drawable has changed
        raisePropertyChanged("Drawable");
    }

    @Override
    public void dispose() {
        // Repeated calls return here, so the subscription is disposed only once.
        if (mDisposed) return;

        mDisposed = true;

        mCollectionSubscription.dispose();
        mCollectionSubscription = null;

        mCollection = null;
        mDrawable = null;
    }

    public Drawable getDrawable() {
        if (mCollection == null)
            return null;

        // Built from a list snapshot of the collection, so later changes reach the view only
        // through the next change notification.
        if (mDrawable == null)
            mDrawable = new TimelineMarkersDrawable(Iterables.monoFrom(mCollection).toList(), mResources, mSkipLogic);

        return mDrawable;
    }

}
