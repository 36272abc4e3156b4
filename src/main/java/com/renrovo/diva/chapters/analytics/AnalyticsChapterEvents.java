/*
 * Defines the chapter click analytics event: constants for the event name and its argument key, a
 * base event type built from an event name, and a click event that stores the chapter name under
 * that key and reads it back.
 */
package com.renrovo.diva.chapters.analytics;

import com.renrovo.analytics.AnalyticsEvent;

public class AnalyticsChapterEvents {
    public static class Chapter {
        public final static String chapterClick             = "chapter.click";
        public final static String chapterclick_arg_chapterName    = "chapterName";
    }
    public static class AnalyticsChapterEvent extends AnalyticsEvent {
        public AnalyticsChapterEvent(String forEvent) {super(forEvent);}
    }

    public static class AnalyticsChapterClick extends AnalyticsChapterEvent {
        public AnalyticsChapterClick(String chapterName) {
            super(Chapter.chapterClick);
            set(Chapter.chapterclick_arg_chapterName, chapterName);
        }
        /**
         * Casts the value stored under the key set in the constructor back to a String.
         */
        public String getChapterName() {return (String)get(Chapter.chapterclick_arg_chapterName);}
    }
}
