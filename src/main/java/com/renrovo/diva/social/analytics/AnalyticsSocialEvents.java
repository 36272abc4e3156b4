/*
 * Defines analytics event types for social posts, in which AnalyticsSocialPost names the event
 * with a fixed constant and stores the network type under a fixed argument key. Its getter reads
 * that same key back from the base event.
 */
package com.renrovo.diva.social.analytics;

import com.renrovo.analytics.AnalyticsEvent;

public class AnalyticsSocialEvents {


    public static class Social {
        public static final String socialPost = "social.post";
        public static final String social_arg_socialNetworkType = "socialNetworkType";
    }

    public static class AnalyticsSocialEvent extends AnalyticsEvent {
        public AnalyticsSocialEvent(String eventName) {
            super(eventName);
        }
    }

    public static class AnalyticsSocialPost extends AnalyticsSocialEvent {
        public AnalyticsSocialPost(String networkType) {
            super(Social.socialPost);
            set(Social.social_arg_socialNetworkType, networkType);
        }
        /**
         * Returns the value the constructor stored under the same key, cast back to String.
         */
        public String getSocialNetworkType(){
            return (String)get(Social.social_arg_socialNetworkType);
        }
    }
}
