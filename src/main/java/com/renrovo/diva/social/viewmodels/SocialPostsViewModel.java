/*
 * Backs a social feed screen: it polls a URL for posts, publishes them to the view and offers
 * sharing to Twitter or Facebook. The constructor starts a timed pipeline. The pipeline fetches
 * text on a pool thread, drops empty or unchanged content, parses it into posts and hands them to
 * setPosts on the UI thread, where each post receives the shared retweet command. The sharing
 * methods build a plain-text message and pass it to checkerSocial, which starts a matching
 * installed client or opens its market page. dispose must be called to stop the polling.
 */
package com.renrovo.diva.social.viewmodels;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.renrovo.analytics.IAnalyticsEventTracker;
import com.renrovo.diva.binding.interfaces.ICommand;
import com.renrovo.diva.common.Exceptional;
import com.renrovo.diva.common.HttpTextProvider;
import com.renrovo.diva.common.IContentProvider;
import com.renrovo.diva.common.IParser;
import com.renrovo.diva.interactive.UiThreadScheduler;
import com.renrovo.diva.interactive.ViewModel;
import com.renrovo.diva.reactive.Func;
import com.renrovo.diva.reactive.IDisposable;
import com.renrovo.diva.reactive.Observables;
import com.renrovo.diva.reactive.Observer;
import com.renrovo.diva.reactive.Predicate;
import com.renrovo.diva.reactive.ThreadPoolScheduler;
import com.renrovo.diva.social.analytics.AnalyticsSocialEvents;
import com.renrovo.diva.social.models.SocialPost;
import com.renrovo.diva.social.parsers.SocialPostsParser;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class SocialPostsViewModel extends ViewModel {
	private IContentProvider<String> provider;
	private IParser<List<SocialPost>> parser;
	private List<SocialPost> posts;
	private IDisposable postsSubscription;
	// service-related settings:
	private String hashTag;
	private String postsUrl;
	private int pollMillis;
	private Context context;
	private IAnalyticsEventTracker eventTracker;
	// social network settings:
	private boolean buttonTwitterEnabled;
	private boolean buttonFacebookEnabled;
	/**
	 * Limit used by doRetweet; shortened text plus its three-dot suffix never exceeds it.
	 */
	private static final int messageLength = 140;
	private static final String network_social_twitter = "twitter";
	private static final String network_social_facebook = "facebook";
	private String messageShare;
	/**
	 * Activity class names, not package names, that checkerSocial matches against the resolved
	 * share targets.
	 */
	private List<String> clientTwitter;
	private List<String> clientFacebook;
	/**
	 * Created once in the constructor and attached to every post that setPosts receives; it
	 * refuses any parameter that is not a SocialPost.
	 */
	private ICommand retweetCommand;

	public SocialPostsViewModel(Context context, String newPostsUrl,
								int newPollMillis, String hashTag, String messageShare,
								boolean buttonFacebookEnabled, boolean buttonTwitterEnabled,
								List<String> clientTwitter, List<String> clientFacebook,
								IAnalyticsEventTracker eventTracker) {
		// HTTP service, polling interval and parser
		this.hashTag = hashTag;
		pollMillis = newPollMillis;
		this.context = context;
		postsUrl = newPostsUrl;
		this.eventTracker = eventTracker;
		this.buttonFacebookEnabled = buttonFacebookEnabled;
		this.buttonTwitterEnabled = buttonTwitterEnabled;
		this.messageShare = messageShare;
		this.clientFacebook = clientFacebook;
		this.clientTwitter = clientTwitter;
		provider = new HttpTextProvider();
		parser = new SocialPostsParser();
		// Polling starts here, before the constructor returns, and runs until dispose. A failed
		// fetch yields an empty string that the where step drops, so the last posts stay shown and
		// distinctUntilChanged compares against the last nonempty content.
		postsSubscription = Observables.every(pollMillis, TimeUnit.MILLISECONDS, ThreadPoolScheduler.instance)
				.select(contentFromUrl()) // I/O letting it called on a pool thread by default (direct call) - this is done by default
				.where(isNotEmpty())
				.distinctUntilChanged() // skips unchanged content
				.select(postsFromContent()) // CPU letting it called in the same thread by default (direct call)
				.observeOn(UiThreadScheduler.instance) // switching to UI pro visualizzare i risultati
				.subscribe(new Observer<List<SocialPost>>() {
					public void onNext(List<SocialPost> newPosts) {
						setPosts(newPosts);
					}
				});

		retweetCommand = new ICommand() {
			@Override
			public boolean canExecute(Object parameter) {
				if (!(parameter instanceof SocialPost)) return false;

				return canRetweet((SocialPost) parameter);
			}

			@Override
			public void execute(Object parameter) {
				if (!(parameter instanceof SocialPost)) return;

				doRetweet((SocialPost) parameter);
			}

		};
	}


	/*
	 * verifica dell'installazione del social grazie al nome dell'activity
	 * */
	private void checkerSocial(String market, List<String> applications, String socialNet, String message){
		// Set only when a resolved activity matches a configured name; otherwise the market page
		// is opened and an analytics event is sent.
		boolean isInstalled = false;
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		shareIntent.putExtra(Intent.EXTRA_TEXT, message);

		PackageManager pm = context.getPackageManager();
		// Lists the activities that can take a plain-text share; an empty applications list
		// therefore always falls through to install.
		List<ResolveInfo> resInfos = pm.queryIntentActivities(shareIntent, 0);
		search:
		for(ResolveInfo ri : resInfos)
			for(String s : applications){
				if(ri.activityInfo.name.equals(s)) {
					isInstalled = true;
					shareIntent.setComponent(new ComponentName(ri.activityInfo.applicationInfo.packageName, ri.activityInfo.name));
					context.startActivity(shareIntent);
					// This leaves both loops, so later resolved activities are not compared.
					break search;
				}
			}

		if(!isInstalled) {
			doInstall(market);
			eventTracker.trackEvent(new AnalyticsSocialEvents.AnalyticsSocialPost(socialNet));
		}
	}

	private Func<Long, String> contentFromUrl() {
		return new Func<Long, String>() {
			public String invoke(Long arg) {
				Exceptional<String> newContent = provider.getContent(postsUrl);

				// A failed result from the provider becomes an empty string, which isNotEmpty then
				// filters out.
				if (newContent.hasValue())
					return newContent.value();

				return "";
			}
		};
	}

	private Predicate<String> isNotEmpty() {
		return new Predicate<String>() {
			public Boolean invoke(String value) {
				return !(value == null || value.equals(""));
			}
		};
	}

	private Func<String, List<SocialPost>> postsFromContent() {
		return new Func<String, List<SocialPost>>() {
			public List<SocialPost> invoke(String s) {
				return parser.parse(s);
			}
		};
	}

	private void setPosts(List<SocialPost> newPosts) {
		posts = newPosts;
		// assegno ad ogni post il comando di retweet
		if(posts != null)
			for(SocialPost post : posts)
				post.setRetweetCommand(retweetCommand);

		// Raised after the commands are attached, so listeners never see a post without one.
		raisePropertyChanged("Posts");
	}

	public List<SocialPost> getPosts() {
		return posts;
	}

	public void dispose() {
		// Nulling the subscription makes a repeated dispose call do nothing.
		if (postsSubscription != null) {
			postsSubscription.dispose();
			postsSubscription = null;
		}
	}

	public boolean canInstall() {
		return true;
	}


	public boolean getTwitterEnable() { return buttonTwitterEnabled; }

	public boolean getFacebookEnable() {
		return buttonFacebookEnabled;
	}

	public void doInstall(String marketPath){
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// marketPath is a market: URI, such as the ones doCommentFacebook and doCommentTwitter
		// pass.
		intent.setData(Uri.parse(marketPath));
		context.startActivity(intent);
	}


	public boolean canCommentFacebook() {
		return true;
	}

	public boolean canCommentTwitter() {
		return true;
	}

	// invoke Android intent of Facebook/Twitter or further installation of the related app
	public void doCommentFacebook(){
		checkerSocial("market://details?id=com.facebook.katana", clientFacebook, network_social_facebook, messageShare);
	}

	public void doCommentTwitter() {
		checkerSocial("market://details?id=com.twitter.android", clientTwitter, network_social_twitter, messageShare);
	}

	public boolean canRetweet(SocialPost socialPost) {
		return true;
	}

	public void doRetweet(SocialPost socialPost) {
		// max message length on Twitter 140
		StringBuilder message = new StringBuilder(hashTag + " " + socialPost.getMsg());
		if (message.length() > messageLength) {
			int lastSpaceIndex = message.length() - 1;
			// Walks back through the spaces until one sits at index 137 or earlier, which leaves
			// room for the three dots; it ends at -1 only when no such space exists. Example: a
			// 200-character message whose last qualifying space is at 130 keeps 130 characters and
			// becomes 133 with the suffix.
			while (lastSpaceIndex >=0 && lastSpaceIndex > messageLength - 3) {
				lastSpaceIndex = message.lastIndexOf(" ", lastSpaceIndex - 1);
			}

			if (lastSpaceIndex < 0) {
				// With no space to break on, the text is cut hard at 137 characters.
				message.delete(messageLength - 3, message.length());
			} else {
				message.delete(lastSpaceIndex, message.length());
			}
			message.append("...");
		}
		// Retweets use the Twitter client list and market page.
		checkerSocial("market://details?id=com.twitter.android", clientTwitter, network_social_twitter, message.toString());
	}
}
