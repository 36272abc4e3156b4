/*
 * Tracks the home and away team acronyms for the timeline. It listens to the player's String
 * notifications and keeps only the PlayerContext ones. Each of those is mapped to the player's
 * current context, and the score collection is then rescanned. The acronyms come from the first
 * entry whose two acronyms are both non-empty. Each acronym setter raises its own change only when
 * the value differs.
 */
package com.renrovo.diva.timeline.viewmodels;

import com.renrovo.data.AwayTeam;
import com.renrovo.data.HomeTeam;
import com.renrovo.data.ScoreEntry;
import com.renrovo.diva.common.Iterables;
import com.renrovo.diva.interactive.ViewModel;
import com.renrovo.diva.pushengine.IPushCollection;
import com.renrovo.diva.reactive.Func;
import com.renrovo.diva.reactive.IDisposable;
import com.renrovo.diva.reactive.Observables;
import com.renrovo.diva.reactive.Observer;
import com.renrovo.diva.reactive.Predicate;
import com.renrovo.playback.DivaPlayerContext;
import com.renrovo.playback.interfaces.IDivaPlayerControl;

import org.joda.time.Instant;

@SuppressWarnings({ "unused" })
public class TeamViewModel extends ViewModel {

	private String mAcronymHomeName;
	private String mAcronymAwayName;
	
	private IPushCollection<ScoreEntry> mScoreCollection;

	private IDisposable mCollectionSubscription;

	public TeamViewModel(IDivaPlayerControl<Instant> player, IPushCollection<ScoreEntry> scoreCollection) {
		mScoreCollection = scoreCollection;

		// where filters before select, so getPlayerContext is called only for PlayerContext
		// notifications.
		mCollectionSubscription = Observables.from(player).where(isPlayerContext).select(playerContext(player))
			.subscribe(new Observer<DivaPlayerContext<Instant>>() {
				public void onNext(DivaPlayerContext<Instant> playerContext) {
					refreshTimelineCollection(playerContext);
				}
			});
		// Starting with empty strings gives the setters' equals checks a non-null current value.
		mAcronymHomeName="";
		mAcronymAwayName="";
	}
	
	public String getAcronymHomeName() {
		return mAcronymHomeName;
	}
	public String getAcronymAwayName() {
		return mAcronymAwayName;
	}

	private static Predicate<String> isPlayerContext = new Predicate<String>() {
        public Boolean invoke(String e) {
            // Null notifications are rejected instead of throwing.
            return (e == null) ? false : e.equals("PlayerContext");
        }
    }; 
    
    private static Func<String, DivaPlayerContext<Instant>> playerContext(final IDivaPlayerControl<Instant> player) {
        return new Func<String, DivaPlayerContext<Instant>>() {
        public DivaPlayerContext<Instant> invoke(String e) {
            return player.getPlayerContext();
        }
    };
    }
    private void refreshTimelineCollection(DivaPlayerContext<Instant> playerContext)
    {
    	if (mScoreCollection != null) {
    		// Scans a list snapshot in order; if no entry has both acronyms, the current names
    		// stay as they are.
    		for(ScoreEntry entry : Iterables.monoFrom(mScoreCollection).toList()) {
    			HomeTeam homeTeam = entry.HomeTeam;
    			AwayTeam awayTeam = entry.AwayTeam;
    			if(!homeTeam.AcronymName.equals("") && !awayTeam.AcronymName.equals("")) {
    				setAcronymHomeName(homeTeam.AcronymName);
    				setAcronymAwayName(awayTeam.AcronymName);
    				break;
    			}
    		}
    	}
    }
    private void setAcronymHomeName(String value) {
        // Equal values return early, so bound views are not told about unchanged names.
        if (mAcronymHomeName.equals(value))
            return;

        mAcronymHomeName = value;

    	raisePropertyChanged("AcronymHomeName");
    }
    
    private void setAcronymAwayName(String value) {
        if (mAcronymAwayName.equals(value))
            return;

        mAcronymAwayName = value;

    	raisePropertyChanged("AcronymAwayName");
    }

    @Override
    public void dispose()
    {
    	// After the base disposal, the null check and reset make a second dispose call harmless.
    	super.dispose();
    	
        if (mCollectionSubscription != null)
        	mCollectionSubscription.dispose();
        mCollectionSubscription = null;

    }
    
    public Boolean isMatch()
    {
    	return true;
    }
    
}
