/*
 * Builds a fixed list of five schedule entries for tests, each a tdmf Item wrapped in an
 * ExtendedItem. Each entry is assembled from a Category, a start DateTime, state and feature
 * arrays, and three density-specific pictogram images. Each also gets an extra-info map holding a
 * TimeDuration and, for two entries, a Video. The only method rebuilds everything on every call,
 * stores the list in the static field and returns it.
 */
package renrovo.sports.testing;

import com.renrovo.tdmf.Category;
import com.renrovo.tdmf.Image;
import com.renrovo.tdmf.Item;

import renrovo.sports.data.ExtendedItem;
import renrovo.sports.data.TimeDuration;
import renrovo.sports.data.Video;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.joda.time.DateTime;

public class ItemsForTesting {

    /**
     * Reassigned on every call to getItemsForScheduleAndVideoByDay, so it only refers to the most
     * recently built list; a list handed out earlier is not changed by a later call.
     */
    private static List<Object> ItemsForScheduleAndVideoByDay;

    public static List<Object> getItemsForScheduleAndVideoByDay() {

        // A fresh list on each call means a caller that edits the returned list does not affect
        // what the next call returns.
        ItemsForScheduleAndVideoByDay = new ArrayList<Object>();

        // All five durations fall on the same UTC day and are not in order. They start at 18:00,
        // 14:00, 08:00, 11:25 and 08:45 and last one hour, three hours, one hour, two and a half
        // hours and half an hour.
        TimeDuration timeDuration1 = new TimeDuration(new DateTime("2014-02-06T18:00:00Z"), new DateTime("2014-02-06T19:00:00Z"));
        TimeDuration timeDuration2 = new TimeDuration(new DateTime("2014-02-06T14:00:00Z"), new DateTime("2014-02-06T17:00:00Z"));
        TimeDuration timeDuration3 = new TimeDuration(new DateTime("2014-02-06T08:00:00Z"), new DateTime("2014-02-06T09:00:00Z"));
        TimeDuration timeDuration4 = new TimeDuration(new DateTime("2014-02-06T11:25:00Z"), new DateTime("2014-02-06T13:55:00Z"));
        TimeDuration timeDuration5 = new TimeDuration(new DateTime("2014-02-06T08:45:00Z"), new DateTime("2014-02-06T09:15:00Z"));

        // Both videos are built with identical arguments: id 25402, its JSON URL, an empty String
        // array, an empty string and the window 11:25–13:55 UTC. That window equals timeDuration4
        // exactly; video5 repeats it although its entry's duration is 08:45–09:15.
        Video video4 = new Video("25402", "http://en.static.dev.sports.example/videodata/iis/json/25402.json",
                "application/json", new String[0], "", new DateTime("2014-02-06T11:25:00Z"), new DateTime("2014-02-06T13:55:00Z"));

        Video video5 = new Video("25402", "http://en.static.dev.sports.example/videodata/iis/json/25402.json",
                "application/json", new String[0], "", new DateTime("2014-02-06T11:25:00Z"), new DateTime("2014-02-06T13:55:00Z"));

        // Each entry gets its own map under the key TimeDuration. Entries four and five also add a
        // Video under the key Video, and only those two list the hasVideo feature.
        HashMap<String, Object> extraInfo1 = new HashMap<String, Object>();
        extraInfo1.put("TimeDuration", timeDuration1);

        HashMap<String, Object> extraInfo2 = new HashMap<String, Object>();
        extraInfo2.put("TimeDuration", timeDuration2);

        HashMap<String, Object> extraInfo3 = new HashMap<String, Object>();
        extraInfo3.put("TimeDuration", timeDuration3);

        HashMap<String, Object> extraInfo4 = new HashMap<String, Object>();
        extraInfo4.put("TimeDuration", timeDuration4);
        extraInfo4.put("Video", video4);

        HashMap<String, Object> extraInfo5 = new HashMap<String, Object>();
        extraInfo5.put("TimeDuration", timeDuration5);
        extraInfo5.put("Video", video5);

        // Every entry repeats the same steps. The category's two-letter code is also the pictogram
        // file name, as in fr.png. The first Item argument is the event code that reappears in the
        // rsc= segment of the details URL.
        Category category1 = new Category("fr", "Freestyle Skiing");
        // Start times use a +04:00 offset while the durations are in UTC, so 18:00+04:00 here is
        // 14:00Z, four hours before timeDuration1 begins.
        DateTime dateTime1 = new DateTime("2014-02-06T18:00:00+04:00");
        String[] states1 = new String[] {
                "isFinished"
        };
        String[] features1 = new String[] {
                "isDetails", "hasTimeDuration"
        };
        // The three images share the type SportPictogramBig and the file name and differ only in
        // density label and folder: mdpi, hdpi, xhdpi.
        Image[] images1 = new Image[] {
                new Image("SportPictogramBig", "mdpi", "http://en.static.dev.sports.example:21051/imagePicto/mdpi/fr.png"),
                new Image("SportPictogramBig", "hdpi", "http://en.static.dev.sports.example:21051/imagePicto/hdpi/fr.png"),
                new Image("SportPictogramBig", "xhdpi", "http://en.static.dev.sports.example:21051/imagePicto/xhdpi/fr.png")
        };
        Item item1 = new Item("FRW020900", "Freestyle Skiing", "Women's Moguls", "Qualification", category1, dateTime1,
                "http://en.static.dev.sports.example:21051/mobileapp/device=tablet/events/rsc=FRW020900/eventDetails.json",
                "application/json", "", states1, features1, "status_label_finished", images1, extraInfo1);

        Category category2 = new Category("fr", "Freestyle Skiing");
        DateTime dateTime2 = new DateTime("2014-02-06T18:00:00+04:00");
        String[] states2 = new String[] {
                "isFinished"
        };
        String[] features2 = new String[] {
                "isDetails", "hasTimeDuration"
        };
        Image[] images2 = new Image[] {
                new Image("SportPictogramBig", "mdpi", "http://en.static.dev.sports.example:21051/imagePicto/mdpi/fr.png"),
                new Image("SportPictogramBig", "hdpi", "http://en.static.dev.sports.example:21051/imagePicto/hdpi/fr.png"),
                new Image("SportPictogramBig", "xhdpi", "http://en.static.dev.sports.example:21051/imagePicto/xhdpi/fr.png")
        };
        Item item2 = new Item("FRW020700", "Freestyle Skiing", "Women's Moguls", "Prequalification", category2, dateTime2,
                "http://en.static.dev.sports.example:21051/mobileapp/device=tablet/events/rsc=FRW020700/eventDetails.json",
                "application/json", "", states2, features2, "status_label_finished", images2, extraInfo2);

        Category category3 = new Category("fr", "Freestyle Skiing");
        // Entry three starts at 08:00+04:00, that is 04:00Z, the only start time not set to
        // 18:00+04:00.
        DateTime dateTime3 = new DateTime("2014-02-06T08:00:00+04:00");
        String[] states3 = new String[] {
                "isFinished"
        };
        String[] features3 = new String[] {
                "isDetails", "hasTimeDuration"
        };
        Image[] images3 = new Image[] {
                new Image("SportPictogramBig", "mdpi", "http://en.static.dev.sports.example:21051/imagePicto/mdpi/fr.png"),
                new Image("SportPictogramBig", "hdpi", "http://en.static.dev.sports.example:21051/imagePicto/hdpi/fr.png"),
                new Image("SportPictogramBig", "xhdpi", "http://en.static.dev.sports.example:21051/imagePicto/xhdpi/fr.png")
        };
        Item item3 = new Item("FRW020600", "Freestyle Skiing", "Men's Moguls", "Prequalification", category3, dateTime3,
                "http://en.static.dev.sports.example:21051/mobileapp/device=tablet/events/rsc=FRW020600/eventDetails.json",
                "application/json", "", states3, features3, "status_label_finished", images3, extraInfo3);

        Category category4 = new Category("cc", "Cross-Country");
        DateTime dateTime4 = new DateTime("2014-02-06T18:00:00+04:00");
        String[] states4 = new String[] {
                "isFinished"
        };
        String[] features4 = new String[] {
                "isDetails", "hasTimeDuration", "hasVideo"
        };
        Image[] images4 = new Image[] {
                new Image("SportPictogramBig", "mdpi", "http://en.static.dev.sports.example:21051/imagePicto/mdpi/cc.png"),
                new Image("SportPictogramBig", "hdpi", "http://en.static.dev.sports.example:21051/imagePicto/hdpi/cc.png"),
                new Image("SportPictogramBig", "xhdpi", "http://en.static.dev.sports.example:21051/imagePicto/xhdpi/cc.png")
        };
        Item item4 = new Item("CCM015101", "Cross-Country", "Men's 15 km Classic", "", category4, dateTime4,
                "http://en.static.dev.sports.example:21051/mobileapp/device=tablet/events/rsc=CCM015101/eventDetails.json",
                "application/json", "", states4, features4, "status_label_finished", images4, extraInfo4);

        Category category5 = new Category("cu", "Curling");
        DateTime dateTime5 = new DateTime("2014-02-06T18:00:00+04:00");
        String[] states5 = new String[] {
                "isFinished"
        };
        String[] features5 = new String[] {
                "isDetails", "hasTimeDuration", "hasVideo"
        };
        Image[] images5 = new Image[] {
                new Image("SportPictogramBig", "mdpi", "http://en.static.dev.sports.example:21051/imagePicto/mdpi/cu.png"),
                new Image("SportPictogramBig", "hdpi", "http://en.static.dev.sports.example:21051/imagePicto/hdpi/cu.png"),
                new Image("SportPictogramBig", "xhdpi", "http://en.static.dev.sports.example:21051/imagePicto/xhdpi/cu.png")
        };
        // Here the first text argument, Men's Curling, differs from the category name Curling, and
        // the fourth argument is empty, as it is for entry four.
        Item item5 = new Item("CUM400925", "Men's Curling", "Round-Robin", "", category5, dateTime5,
                "http://en.static.dev.sports.example:21051/mobileapp/device=tablet/events/rsc=CUM400925/eventDetails.json",
                "application/json", "", states5, features5, "status_label_finished", images5, extraInfo5);

        // Every entry is wrapped with false as the ExtendedItem flag and appended in construction
        // order. The list therefore keeps the unsorted duration order 18:00, 14:00, 08:00, 11:25,
        // 08:45 UTC.
        ItemsForScheduleAndVideoByDay.add(new ExtendedItem(false, item1));
        ItemsForScheduleAndVideoByDay.add(new ExtendedItem(false, item2));
        ItemsForScheduleAndVideoByDay.add(new ExtendedItem(false, item3));
        ItemsForScheduleAndVideoByDay.add(new ExtendedItem(false, item4));
        ItemsForScheduleAndVideoByDay.add(new ExtendedItem(false, item5));

        // The caller receives the same list object the static field now holds.
        return ItemsForScheduleAndVideoByDay;
    }

}
