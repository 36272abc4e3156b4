/*
 * Feeds video metadata into the path composer. After injection it registers itself as the
 * composer's provider for VideoData. start subscribes to the injected VideoData stream and stores
 * each item's entries in the composer, so later compose calls see the latest video; dispose ends
 * that subscription. entriesFor maps VideoData fields to V.* keys.
 */
package com.renrovo.path;

import com.renrovo.diva.interactive.VideoData;
import com.renrovo.diva.ioc.IInjector;
import com.renrovo.diva.reactive.IDisposable;
import com.renrovo.diva.reactive.IObservable;
import com.renrovo.diva.reactive.Observer;

import java.util.HashMap;
import java.util.Map;

public class VideoDataPathProvider implements IPathEntryProvider, IDisposable {
    @IInjector.Inject private IPathComposer composer;
    @IInjector.Inject private IObservable<VideoData> videoDatas;

    /**
     * Empty strings are skipped, so a blank field leaves the previous video's stored value in
     * place; a null field is still put, which removes the stored key.
     */
    private void setValueForKey(Map<String, String> map, String key, String val) {
        if (!"".equals(val)) {
            map.put(key, val);
        }
    }

    IDisposable videoDataSubscription;

    @IInjector.InjectCompleted protected void created() {
        composer.registerProvider(VideoData.class, this);
    }

    @Override
    public void dispose() {
        // The null check lets dispose be called again, or before start, without error.
        if (videoDataSubscription != null) {
            videoDataSubscription.dispose();
            videoDataSubscription = null;
        }
    }

    @Override
    public Map<String, String> entriesFor(Object data) {
        VideoData vData = (VideoData)data;
        Map<String, String> entries = new HashMap<>();
        setValueForKey(entries, "V.AssetId", vData.AssetID);
        setValueForKey(entries, "V.ID", vData.videoid);
        setValueForKey(entries, "V.Title", vData.title);
        // assetState is numeric, so its string is never empty and this key is always present.
        setValueForKey(entries, "V.AssetState", Integer.toString(vData.assetState));
        setValueForKey(entries, "V.Area", vData.area);
        setValueForKey(entries, "V.Section", vData.section);
        setValueForKey(entries, "V.Kind", vData.kind);
        setValueForKey(entries, "V.EventId", vData.eventID);
        setValueForKey(entries, "V.Tournament", vData.tournament);
        setValueForKey(entries, "V.Category1", vData.category1);
        setValueForKey(entries, "V.Category2", vData.category2);
        setValueForKey(entries, "V.Category3", vData.category3);
        setValueForKey(entries, "V.Category4", vData.category4);
        setValueForKey(entries, "V.Category5", vData.category5);
        setValueForKey(entries, "V.Category6", vData.category6);
        return entries;
    }

    /**
     * Must follow injection, since it uses both the injected stream and the composer.
     */
    public void start() {
        videoDataSubscription = videoDatas.subscribe(new Observer<VideoData>() {
            @Override
            public void onNext(VideoData value) {
                composer.setEntriesForData(value);
            }
        });
    }
}
