/*
 * Gathers the layout and view resource ids for the main activity, advertising slots, action bar,
 * tablet bar, navigation drawer and content frames in one place.
 */
package renrovo.sports.whitelabel;

/**
 * Fields are public static and not final, so any code can swap an id at runtime and every later
 * reader sees the new value.
 */
public class SportsActivityResourceIDs {

	/**
	 * R.layout entries name whole layout files to inflate, whereas R.id entries name views found
	 * inside an inflated layout.
	 */
	public static int MAIN_ACTIVITY_LAYOUT = R.layout.renrovo_activity_main_layout;
	
	//ADVERTISEMENT RESOURCE IDs
	public static int ADVERTISEMENT_LAYOUT_RESID = R.id.ADV;
	public static int ADVERTISEMENT_TOP_LAYOUT_RESID = R.id.ADV_TOP;

	/**
	 * Layout inflated as a custom action bar title; the next two ids are views inside it.
	 */
	public static int ACTIONBAR_TITLE_LAYOUT_RESID = R.layout.renrovo_activity_main_layout_actionbar_title;
	public static int ACTIONBAR_TITLE_TEXTVIEW_RESID = R.id.custom_action_bar_title;
	public static int ACTIONBAR_TITLE_LOGO_RESID = R.id.custom_action_bar_title_logo;

	//TABLET FAKE ACTIONBAR RESOURCE IDs
	public static int TABLET_ACTIONBAR_LAYOUT_RESID = R.id.fake_action_bar;
	public static int TABLET_ACTIONBAR_PROGRESS_RESID = R.id.actionbar_progress;
	public static int TABLET_ACTIONBAR_SHARE_RESID = R.id.actionbar_share;
	public static int TABLET_ACTIONBAR_SEARCH_RESID = R.id.search_edit;

	public static int TABLET_ACTIONBAR_LAYOUT_LIVEBLOGGING = R.id.layout_liveblogging;
	public static int TABLET_ACTIONBAR_BUTTON_LIVEBLOGGING = R.id.button_liveblogging;

	//TABLET CONTENT LAYOUT RESOURCE IDs
	public static int TABLET_CONTENT_LAYOUT_RESID = R.id.layout_content;	

	//NAVIGATION MENU RESOURCE IDs
	public static int NAVIGATION_DRAWER_LAYOUT_RESID = R.id.iaaf_drawer_layout;
	public static int NAVIGATION_DRAWER_MENU_RESID = R.id.left_drawer_menu;

	/**
	 * Row layouts for the drawer list: ordinary items, section headers and spacers.
	 */
	public static int NAVIGATION_DRAWER_MENU_ITEM_RESID = R.layout.renrovo_navigationdrawer_list_item;
	public static int NAVIGATION_DRAWER_MENU_SECTION_RESID = R.layout.renrovo_navigationdrawer_list_section;
	public static int NAVIGATION_DRAWER_MENU_SPACER_RESID = R.layout.renrovo_navigationdrawer_list_spacer;

	//OTHER RESOURCE IDs
	public static int CONTENT_FRAME_FULL = R.id.content_frame_full;
	/**
	 * Left and right frames hold the split content panes; the full frame holds single-pane
	 * content.
	 */
	public static int CONTENT_FRAME_LEFT = R.id.content_frame_left;
	public static int CONTENT_FRAME_RIGHT = R.id.content_frame_right;
	public static int CONTENT_FRAME_LIVEBLOGGING = R.id.content_frame_liveblogging;
}
