/*
 * Exposes match scores, team names and team logo URLs for data binding. The constructor subscribes
 * to the player's notifications. Each "PlayerContext" notification fetches the current player
 * context and recomputes everything from two push collections. Score-type timeline entries pick
 * which ScoreEntry supplies the scores, and the score collection supplies names and logos. Setters
 * raise a property change only when the stored text changes, except the two logo URL setters;
 * dispose ends the player subscription.
 */
package com.renrovo.diva.title.viewmodels;

import android.util.Log;

import com.renrovo.data.AwayTeam;
import com.renrovo.data.HomeTeam;
import com.renrovo.data.ScoreEntry;
import com.renrovo.data.TimelineEntry;
import com.renrovo.diva.common.Iterables;
import com.renrovo.diva.interactive.ViewModel;
import com.renrovo.diva.pushengine.IPushCollection;
import com.renrovo.diva.reactive.Func;
import com.renrovo.diva.reactive.IDisposable;
import com.renrovo.diva.reactive.Observables;
import com.renrovo.diva.reactive.Observer;
import com.renrovo.diva.reactive.Predicate;
import com.renrovo.path.IPathComposer;
import com.renrovo.path.PathEntry;
import com.renrovo.playback.DivaPlayerContext;
import com.renrovo.playback.interfaces.IDivaPlayerControl;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.joda.time.Instant;

public class TitleScoreViewModel extends ViewModel {

    /**
     * Only the "PlayerContext" notification triggers a refresh; any other name, or null, is
     * filtered out.
     */
    private static Predicate<String> isPlayerContext = new Predicate<String>() {
        public Boolean invoke(String contextName) {
            return (contextName != null && contextName.equals("PlayerContext")) ? true : false;
        }
    };
    private static String PLACEHOLDER_ID = "TeamID";
    private static String PLACEHOLDER_SIZE = "Size";

    private String acronymAwayName;
    private String acronymHomeName;
    private String awayName;
    private String awayScore;
    private String basePath;
    private IPushCollection<TimelineEntry> collection;
    private IDisposable collectionSubscription;
    private IDivaPlayerControl<Instant> divaPlayer;
    private String homeName;
    private String homeScore;
    private IPathComposer pathComposer;
    private TitleScoreViewModel score;
    private IPushCollection<ScoreEntry> scoreCollection;
    private String size;
    private String urlImageAway;
    private String urlImageHome;

    public TitleScoreViewModel(IDivaPlayerControl<Instant> divaPlayer, IPushCollection<TimelineEntry> collection,
                               IPushCollection<ScoreEntry> scoreCollection, String basePath, String size,
                               IPathComposer pathComposer) {
        this.divaPlayer = divaPlayer;
        this.collection = collection;
        this.scoreCollection = scoreCollection;
        // Each matching notification is mapped to the player's context at that moment, which then
        // drives a refresh.
        collectionSubscription = Observables
                .from(divaPlayer)
                .where(isPlayerContext)
                .select(playerContext(divaPlayer))
                .subscribe(new Observer<DivaPlayerContext<Instant>>() {
                    public void onNext(DivaPlayerContext<Instant> playerContext) {
                        refreshTimelineCollection(playerContext);
                    }
                });
        // Empty starting text gives the setters' equals checks a non-null receiver, so the first
        // real value raises a change.
        urlImageHome = "";
        urlImageAway = "";
        acronymHomeName = "";
        acronymAwayName = "";
        awayScore = "";
        awayName = "";
        homeScore = "";
        homeName = "";
        this.basePath = basePath;
        this.size = size;
        this.pathComposer = pathComposer;
    }

    /**
     * @param current must be in millis
     */
    private static Predicate<TimelineEntry> isBefore(final long current) {
        // Strict comparison: an entry stamped exactly at the current position is not yet counted.
        return new Predicate<TimelineEntry>() {
            public Boolean invoke(TimelineEntry entry) {
                return (entry != null && entry.TimeCode.getMillis() < current) ? true : false;
            }
        };
    }

    /**
     * The emitted notification name is ignored; only the player's current context is read.
     */
    private static Func<String, DivaPlayerContext<Instant>> playerContext(final IDivaPlayerControl<Instant> player) {
        return new Func<String, DivaPlayerContext<Instant>>() {
            public DivaPlayerContext<Instant> invoke(String s) {
                return player.getPlayerContext();
            }
        };
    }

    /**
     * Picks the newest timeline entry before the playhead that has a ScoreEntry with the same Id.
     * For example, entries at 10s, 40s and 70s with the playhead at 50s keep 40s and 10s, newest
     * first. If 40s has no matching Id, the 10s entry's scores are used. When nothing matches,
     * score stays a fresh ScoreEntry, and its teams are applied only when non-null.
     */
    private void refreshTimelineCollection(DivaPlayerContext<Instant> playerContext) {
        if (collection == null)
            return;

        ScoreEntry score = new ScoreEntry();

        long current = playerContext.getCurrentPosition().getMillis();
        Iterable<TimelineEntry> entries = Iterables.monoFrom(collection).where(isBefore(current)).toList();
        // The filtered entries are turned into a List because Collections.sort needs one.
        List<TimelineEntry> entriesList = Iterables.monoFrom(entries).toList();
        // Sorts descending by TimeCode, so the first match found in the loop below is the most
        // recent one.
        Collections.sort(entriesList, new Comparator<TimelineEntry>() {
            @Override
            public int compare(TimelineEntry obj1, TimelineEntry obj2) {
                return obj2.TimeCode.compareTo(obj1.TimeCode);
            }
        });

        Iterable<ScoreEntry> listScore = Iterables.monoFrom(scoreCollection).toList();
        List<ScoreEntry> entriesScoreList = Iterables.monoFrom(listScore).toList();

        // The inner loop stops at the first ScoreEntry with this Id; the outer loop stops at the
        // first timeline entry that found one.
        for (TimelineEntry entry : entriesList) {
            boolean foundScoreById = false;
            String id = entry.Id;

            for (ScoreEntry entryScore : entriesScoreList) {
                if (entryScore.Id.equals(id)) {
                    score = entryScore;
                    foundScoreById = true;
                    break;
                }
            }

            if (foundScoreById == true) {
                break;
            }
        }

        if (score.HomeTeam != null) {
            setHomeScore(score.HomeTeam.Score);
        }
        if (score.AwayTeam != null) {
            setAwayScore(score.AwayTeam.Score);
        }

        // Names and logos come from the first ScoreEntry, in collection order, whose home and away
        // Id and Name are all non-empty. It need not be the entry chosen for the scores.
        for (ScoreEntry entryScore : entriesScoreList) {
            HomeTeam homeTeamEntry = entryScore.HomeTeam;
            AwayTeam awayTeamEntry = entryScore.AwayTeam;

            if (homeTeamEntry.Id.equals("") || homeTeamEntry.Name.equals("") || awayTeamEntry.Id.equals("")
                    || awayTeamEntry.Name.equals("")) {
                continue;
            }

            setUrlImageHome(resolveUri(homeTeamEntry.Id));
            setHomeName(homeTeamEntry.Name);
            setUrlImageAway(resolveUri(awayTeamEntry.Id));
            setAwayName(awayTeamEntry.Name);
            break;
        }
    }

    /**
     * Fills the TeamID and Size placeholders of the base path, which is the settings' logo URL,
     * with the team id and the configured size.
     */
    private String resolveUri(String id) {
        Log.e("ID TEAM", id);
        return pathComposer.compose(basePath, PathEntry.of(PLACEHOLDER_ID, id), PathEntry.of(PLACEHOLDER_SIZE, size));
    }

    private void setAcronymAwayName(String acronymAwayName) {
        if (this.acronymAwayName.equals(acronymAwayName))
            return;

        this.acronymAwayName = acronymAwayName;
        raisePropertyChanged("AcronymAwayName");
    }

    private void setAcronymHomeName(String acronymHomeName) {
        if (this.acronymHomeName.equals(acronymHomeName))
            return;

        this.acronymHomeName = acronymHomeName;
        raisePropertyChanged("AcronymHomeName");
    }

    /**
     * Names are stored upper-cased, and the check compares the upper-cased form, so "Lions"
     * arriving after "LIONS" raises no change.
     */
    private void setAwayName(String awayName) {
        if (this.awayName.equals(awayName.toUpperCase()))
            return;

        this.awayName = awayName.toUpperCase();
        raisePropertyChanged("AwayName");
    }

    /**
     * Scores are kept as decimal text, so 3 becomes "3" and the getters and binding see strings.
     */
    private void setAwayScore(int awayScore) {
        if (this.awayScore.equals(Integer.toString(awayScore)))
            return;

        this.awayScore = Integer.toString(awayScore);
        raisePropertyChanged("AwayScore");
    }

    private void setHomeName(String homeName) {
        if (this.homeName.equals(homeName.toUpperCase()))
            return;

        this.homeName = homeName.toUpperCase();
        raisePropertyChanged("HomeName");
    }

    private void setHomeScore(int homeScore) {
        if (this.homeScore.equals(Integer.toString(homeScore)))
            return;

        this.homeScore = Integer.toString(homeScore);
        raisePropertyChanged("HomeScore");
    }

    /**
     * Clearing the handle makes a second dispose skip the inner dispose.
     */
    @Override
    public void dispose() {
        super.dispose();
        if (collectionSubscription != null)
            collectionSubscription.dispose();
        collectionSubscription = null;
    }

    public String getAcronymAwayName() {
        return this.acronymAwayName;
    }

    public String getAcronymHomeName() {
        return this.acronymHomeName;
    }

    public String getAwayName() {
        return this.awayName;
    }

    public String getAwayScore() {
        return this.awayScore;
    }

    public String getHomeName() {
        return this.homeName;
    }

    public String getHomeScore() {
        return this.homeScore;
    }

    public String getUrlImageAway() {
        return this.urlImageAway;
    }

    public String getUrlImageHome() {
        return this.urlImageHome;
    }

    /**
     * Unlike the other setters, the logo URL setters raise a change even when the value is
     * unchanged.
     */
    public void setUrlImageAway(String urlImageAway) {
        this.urlImageAway = urlImageAway;
        raisePropertyChanged("UrlImageAway");
    }

    public void setUrlImageHome(String urlImageHome) {
        this.urlImageHome = urlImageHome;
        raisePropertyChanged("UrlImageHome");
    }
}
