/*
 * Turns bound Item, Video or String values into drawables, text colors and visibility codes for
 * data-bound views, as IValueConverter instances that the constructor registers by name with the
 * settings manager's view binder. Every converter reads the static context, settings manager and
 * logger set by the constructor, so it must run before any conversion; until then the lookups
 * throw, and the catch blocks return each converter's fallback result. Resource names are resolved
 * at runtime with getIdentifier against the current package. Every convertBack returns null, so
 * the conversions are one-way.
 */
package renrovo.sports.whitelabel;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

import com.renrovo.binding.converters.IValueConverter;
import com.renrovo.binding.interfaces.IViewBinder;
import com.renrovo.common.ILogger;
import com.renrovo.common.NullLogger;
import com.renrovo.tdmf.Item;

import renrovo.sports.data.Video;
import renrovo.sports.settings.SettingsManager;

import java.util.Locale;

@SuppressLint("DefaultLocale")
public class SportsValueConverters {

    /**
     * These fields are static, so one constructor call configures every converter, and a later
     * construction replaces them for all of them.
     */
    private static SettingsManager mSettingsManager;
    private static Context mContext;
    /**
     * Starts as NullLogger.instance so the converters can log before construction; the constructor
     * swaps in the settings manager's logger.
     */
    private static ILogger mLogger = NullLogger.instance;

    //convert a video or an event item to resources
    public static IValueConverter DrawableForResultsAndScheduleStateBackground = new IValueConverter() {
        @Override
        public Object convert(Object value, Class<?> targetType, Object parameter, Locale culture) {
            // Both start as their empty instances so hasState can be called on whichever one the
            // value is not, with no null checks; a value of neither type leaves both empty and
            // takes the non-live branch.
            Item vItem = Item.empty;
            Video vVideo = Video.empty;
            try {
                if (value instanceof Item) vItem = (Item) value;
                if (value instanceof Video) vVideo = (Video) value;
                if (vItem.hasState("isLive") || vVideo.hasState("isLive")) {
                    // getIdentifier looks the drawable up by name in the current package; an
                    // unknown name gives 0, getDrawable then throws, and the catch turns that into
                    // null.
                    return mContext.getResources().getDrawable(mContext.getResources().getIdentifier("selector_state_live_bg", "drawable", mContext.getPackageName()));

                } else {
                    return mContext.getResources().getDrawable(mContext.getResources().getIdentifier("selector_state_empty_bg", "drawable", mContext.getPackageName()));
                }
            } catch (Exception e) {
                // Any failure, including a null context before construction, yields null.
                mLogger.debug("SportsValueConverters DrawableForResultsAndScheduleState exception = " + e.getMessage());
                return null;
            }
        }

        @Override
        public Object convertBack(Object value, Class<?> targetType, Object parameter, Locale culture) {
            return null;
        }
    };
    //get the banner drawable for the state; the parameter holds "liveDrawable,otherDrawable"
    public static IValueConverter DrawableForResultsAndScheduleStateForStateBanner = new IValueConverter() {
        @Override
        public Object convert(Object value, Class<?> targetType, Object parameter, Locale culture) {
            Item vItem = Item.empty;
            Video vVideo = Video.empty;
            // parameter must be a non-null String such as "live_banner,other_banner"; the split
            // runs before the try, so the catch below does not cover it.
            String[] pars = ((String) parameter).split(",");
            try {
                if (value instanceof Item) vItem = (Item) value;
                if (value instanceof Video) vVideo = (Video) value;

                //If a state label exists...
                if (vItem.StateLabel != null && !vItem.StateLabel.trim().equals("") || vVideo.StateLabel != null && !vVideo.StateLabel.trim().equals("")) {
                    // With "a,b", a live value gets drawable a and any other labelled value gets
                    // b; with only "a", the length check makes non-live values get null.
                    if (vItem.hasState("isLive") || vVideo.hasState("isLive")) {
                        int id = mContext.getResources().getIdentifier(pars[0].trim(), "drawable", mContext.getPackageName());
                        return mContext.getResources().getDrawable(id);
                    } else if (pars.length > 1) {
                        int id = mContext.getResources().getIdentifier(pars[1].trim(), "drawable", mContext.getPackageName());
                        return mContext.getResources().getDrawable(id);
                    } else
                        return null;
                } else
                    return null;
            } catch (Exception e) {
                mLogger.debug("SportsValueConverters DrawableForResultsAndScheduleState exception = " + e.getMessage());
                return null;
            }
        }

        @Override
        public Object convertBack(Object value, Class<?> targetType, Object parameter, Locale culture) {
            return null;
        }
    };

    //get the drawable (selector) for the state
    public static IValueConverter DrawableForResultsAndScheduleStateForStateImage = new IValueConverter() {
        @Override
        public Object convert(Object value, Class<?> targetType, Object parameter, Locale culture) {
            Item vItem = Item.empty;
            Video vVideo = Video.empty;
            try {
                if (value instanceof Item) vItem = (Item) value;
                if (value instanceof Video) vVideo = (Video) value;
                // rowType is appended to each selector name, so "small" gives
                // selector_state_live_image_small.
                String rowType = (String) parameter;
                // Checks run in the order live, start list, finished, replay, so a value with
                // several states gets the first match. The start-list branch accepts four Item
                // states but only isStartlist on a Video.
                if (vItem.hasState("isLive") || vVideo.hasState("isLive")) {
                    return mContext.getResources().getDrawable(mContext.getResources().getIdentifier("selector_state_live_image_" + rowType, "drawable", mContext.getPackageName()));
                } else if (vItem.hasState("isStartlist") || vItem.hasState("isIfQualified") || vItem.hasState("isQualified") || vItem.hasState("isProvisionalEntry") || vVideo.hasState("isStartlist")) {
                    return mContext.getResources().getDrawable(mContext.getResources().getIdentifier("selector_state_starlist_image_" + rowType, "drawable", mContext.getPackageName()));
                } else if (vItem.hasState("isFinished") || vVideo.hasState("isFinished")) {
                    return mContext.getResources().getDrawable(mContext.getResources().getIdentifier("selector_state_finished_image_" + rowType, "drawable", mContext.getPackageName()));
                } else if (vItem.hasState("isReplay") || vVideo.hasState("isReplay")) {
                    return mContext.getResources().getDrawable(mContext.getResources().getIdentifier("selector_state_replay_image_" + rowType, "drawable", mContext.getPackageName()));
                }
            } catch (Exception e) {
                mLogger.debug("SportsValueConverters DrawableForResultsAndScheduleState exception = " + e.getMessage());
            }
            // Reached when no state matches or after a caught failure.
            return null;
        }

        @Override
        public Object convertBack(Object value, Class<?> targetType, Object parameter, Locale culture) {
            return null;
        }
    };

    public static IValueConverter DrawableForBehavior = new IValueConverter() {
        @Override
        public Object convert(Object value, Class<?> targetType, Object parameter, Locale culture) {
            Item vItem = Item.empty;
            try {
                if (value instanceof Item) vItem = (Item) value;

                // Only Item values are checked; isVideo wins over isPhotoGallery, and anything
                // else returns null.
                if (vItem.hasBehavior("isVideo")) {
                    return mContext.getResources().getDrawable(mContext.getResources().getIdentifier("placeh_video_2", "drawable", mContext.getPackageName()));
                } else if (vItem.hasBehavior("isPhotoGallery")) {
                    return mContext.getResources().getDrawable(mContext.getResources().getIdentifier("place_photo", "drawable", mContext.getPackageName()));
                } else
                    return null;
            } catch (Exception e) {
                mLogger.debug("SportsValueConverters DrawableForResultsAndScheduleState exception = " + e.getMessage());
            }
            return null;
        }

        @Override
        public Object convertBack(Object value, Class<?> targetType, Object parameter, Locale culture) {
            return null;
        }
    };

    //get the text (ScheduleRowStateLabelForeground) color for the state
    public static IValueConverter TextColorForResultsAndScheduleState = new IValueConverter() {
        @Override
        public Object convert(Object value, Class<?> targetType, Object parameter, Locale culture) {
            Item vItem = Item.empty;
            Video vVideo = Video.empty;
            // parameter holds "liveColor,otherColor" color resource names; with a single name the
            // non-live path throws on pars[1], and the catch turns that into null.
            String[] pars = ((String) parameter).split(",");
            try {
                if (value instanceof Item) vItem = (Item) value;
                if (value instanceof Video) vVideo = (Video) value;
                if (vItem.hasState("isLive") || vVideo.hasState("isLive")) {
                    int id = mContext.getResources().getIdentifier(pars[0].trim(), "color", mContext.getPackageName());
                    // A single empty state set matches every view state, so the list gives the one
                    // resolved color whatever the pressed or focused state.
                    return new ColorStateList(new int[1][0], new int[]{mContext.getResources().getColor(id)});
                } else {
                    int id = mContext.getResources().getIdentifier(pars[1].trim(), "color", mContext.getPackageName());
                    return new ColorStateList(new int[1][0], new int[]{mContext.getResources().getColor(id)});
                }
            } catch (Exception e) {
                mLogger.warning("SportsValueConverters TextColorForResultsAndScheduleState exception = " + e.getMessage());
                return null;
            }
        }

        @Override
        public Object convertBack(Object value, Class<?> targetType, Object parameter, Locale culture) {
            return null;
        }
    };

    public static IValueConverter TextColorOnFocusedState = new IValueConverter() {
        @Override
        public Object convert(Object value, Class<?> targetType, Object parameter, Locale culture) {
            Item vItem = Item.empty;
            Video vVideo = Video.empty;
            String[] pars = ((String) parameter).split(",");
            try {
                if (value instanceof Item) vItem = (Item) value;
                if (value instanceof Video) vVideo = (Video) value;
                // Uses pars[0] when the Item has isFocus or the Video has isLive, and pars[1]
                // otherwise, each built into a one-color list as above.
                if (vItem.hasState("isFocus") || vVideo.hasState("isLive")) {
                    int id = mContext.getResources().getIdentifier(pars[0].trim(), "color", mContext.getPackageName());
                    return new ColorStateList(new int[1][0], new int[]{mContext.getResources().getColor(id)});
                } else {
                    int id = mContext.getResources().getIdentifier(pars[1].trim(), "color", mContext.getPackageName());
                    return new ColorStateList(new int[1][0], new int[]{mContext.getResources().getColor(id)});
                }
            } catch (Exception e) {
                mLogger.warning("SportsValueConverters TextColorForResultsAndScheduleState exception = " + e.getMessage());
                return null;
            }
        }

        @Override
        public Object convertBack(Object value, Class<?> targetType, Object parameter, Locale culture) {
            return null;
        }
    };

    public static IValueConverter IsItemSavedForLaterToVisibility = new IValueConverter() {
        @Override
        public Object convert(Object value, Class<?> targetType, Object parameter, Locale culture) {
            // 8 and 0 are the values of View.GONE and View.VISIBLE. The view stays gone unless
            // save-for-later is enabled and the value is an Item tagged isCanBeSaved.
            int visibility = 8;
            try {
                if (mSettingsManager.getSettings().getGeneralSettings().isSaveForLaterEnabled()) {
                    if (value != null && value instanceof Item) {
                        if (((Item) value).hasTag("isCanBeSaved")) { //if is a saveable Item
                            mLogger.debug("SportsValueConverters IsItemSavedForLaterToVisibility checking item id = " + ((Item) value).ID);
                            // The comparison ignores case; a null or any other parameter selects
                            // the normal mapping below.
                            if (parameter != null && ((String) parameter).equalsIgnoreCase("invert")) {
                                // visible when the item is NOT saved in storage
                                visibility = (mSettingsManager.getSaveForLaterDataSource().ifExistsID(((Item) value).ID)) ? 8 : 0;
                            } else {
                                // visible when the item is saved in storage
                                visibility = (mSettingsManager.getSaveForLaterDataSource().ifExistsID(((Item) value).ID)) ? 0 : 8;
                            }
                            mLogger.debug("SportsValueConverters IsItemSavedForLaterToVisibility ret = " + visibility + " - item id = " + ((Item) value).ID);
                        }
                    }
                }
            } catch (
                    Exception e
                    ) {
                // On failure the last assigned visibility, initially 8, is returned.
                mLogger.warning("SportsValueConverters IsItemSavedForLaterToVisibility exception = " + e.getMessage());
            }
            return visibility;
        }

        @Override
        public Object convertBack(Object value, Class<?> targetType, Object parameter, Locale culture) {
            return null;
        }
    };

    public static IValueConverter SponsorDrawableForName = new IValueConverter() {
        @Override
        public Object convert(Object value, Class<?> targetType, Object parameter, Locale culture) {
            try {
                // Null or non-String values return null.
                if (value != null && value instanceof String) {
                    mLogger.debug("SportsValueConverters SponsorDrawableForName name = " + (String) value);
                    // Resolves through the settings manager's parent activity rather than
                    // mContext, so setParentActivity does not change this converter's lookups.
                    int res_id = mSettingsManager.getParentActivity().getResources().getIdentifier((String) value, "drawable", mSettingsManager.getParentActivity().getPackageName());
                    // getIdentifier returns 0 for an unknown name, which lands here; a missing
                    // sponsor then yields the pixel1x1 drawable instead of null.
                    if (res_id <= 1) {
                        mLogger.warning("SportsValueConverters SponsorDrawableForName name = " + (String) value + " not found. Set default");
                        res_id = R.drawable.pixel1x1;
                    }
                    Drawable drawable = mSettingsManager.getParentActivity().getResources().getDrawable(res_id);
                    mLogger.info("SportsValueConverters SponsorDrawableForName sponsor_drawable = " + drawable.toString());
                    return drawable;
                }
            } catch (Exception e) {
                mLogger.warning("SportsValueConverters SponsorDrawableForName exception = " + e.getMessage());
            }
            return null;
        }

        @Override
        public Object convertBack(Object value, Class<?> targetType, Object parameter, Locale culture) {
            return null;
        }
    };


    /**
     * Each converter is registered under a name equal to its field name.
     */
    private void registerValueConverters(IViewBinder binder) {
        binder.registerConverter("DrawableForResultsAndScheduleStateBackground", DrawableForResultsAndScheduleStateBackground);
        binder.registerConverter("TextColorForResultsAndScheduleState", TextColorForResultsAndScheduleState);
        binder.registerConverter("DrawableForResultsAndScheduleStateForStateImage", DrawableForResultsAndScheduleStateForStateImage);
        binder.registerConverter("DrawableForResultsAndScheduleStateForStateBanner", DrawableForResultsAndScheduleStateForStateBanner);
        binder.registerConverter("IsItemSavedForLaterToVisibility", IsItemSavedForLaterToVisibility);
        binder.registerConverter("SponsorDrawableForName", SponsorDrawableForName);
        binder.registerConverter("DrawableForBehavior", DrawableForBehavior);
        binder.registerConverter("TextColorOnFocusedState", TextColorOnFocusedState);
    }

    /**
     * The settings manager must be assigned first because the logger and the view binder both come
     * from it; registration runs last, after the context is set.
     */
    public SportsValueConverters(Activity parentActivity, SettingsManager settingsManager) {
        mSettingsManager = settingsManager;
        mLogger = mSettingsManager.getLogger();
        mContext = parentActivity;
        registerValueConverters(mSettingsManager.getViewBinder());
    }

    /**
     * Replaces the context for every converter that uses mContext, since the field is static.
     */
    public void setParentActivity(Activity parentActivity) {
        mContext = parentActivity;
    }
}
