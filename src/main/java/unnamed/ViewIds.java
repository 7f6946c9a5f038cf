/*
 * Gathers view identifiers from the app's generated resource class com.unnamed.R.id as static int
 * constants under one name, so code can refer to ViewIds.x. Each field just copies the R.id field
 * of the same name, so its value follows the resource build, and a missing layout id stops
 * compilation.
 */
package unnamed;

/**
 * Holds only static fields and is declared final, so it is never subclassed and nothing here needs
 * an instance.
 */
public final class ViewIds {
	// view element identifiers
    public final static int normal = com.unnamed.R.id.normal;
    public final static int small = com.unnamed.R.id.small;
    public final static int large = com.unnamed.R.id.large;
    public final static int none = com.unnamed.R.id.none;
    /**
     * The names copy the R.id entries exactly, so renaming an id in a layout means renaming the
     * field here too.
     */
    public final static int satellite = com.unnamed.R.id.satellite;
    public final static int terrain = com.unnamed.R.id.terrain;
    public final static int hybrid = com.unnamed.R.id.hybrid;
    
    public final static int scrollView1 = com.unnamed.R.id.scrollView1;
    
    /**
     * Like every field here, adLayout resolves only if some resource in com.unnamed declares this
     * id.
     */
    public final static int adLayout = com.unnamed.R.id.adLayout;
    
    /**
     * These ids carry the Facebook SDK's prefix but are read from the app's own R.id, so they
     * compile only while those ids are present in the app's merged resources.
     */
    public final static int com_facebook_picker_list_view = com.unnamed.R.id.com_facebook_picker_list_view;
    public final static int com_facebook_picker_activity_circle = com.unnamed.R.id.com_facebook_picker_activity_circle;
    public final static int com_facebook_login_activity_progress_bar = com.unnamed.R.id.com_facebook_login_activity_progress_bar;
    public final static int com_facebook_picker_row_activity_circle = com.unnamed.R.id.com_facebook_picker_row_activity_circle;
    public final static int com_facebook_picker_checkbox = com.unnamed.R.id.com_facebook_picker_checkbox;
    public final static int com_facebook_picker_image = com.unnamed.R.id.com_facebook_picker_image;
    public final static int com_facebook_picker_profile_pic_stub = com.unnamed.R.id.com_facebook_picker_profile_pic_stub;
    public final static int com_facebook_picker_title = com.unnamed.R.id.com_facebook_picker_title;
    public final static int com_facebook_picker_checkbox_stub = com.unnamed.R.id.com_facebook_picker_checkbox_stub;
    public final static int com_facebook_picker_list_section_header = com.unnamed.R.id.com_facebook_picker_list_section_header;
    public final static int com_facebook_picker_top_bar = com.unnamed.R.id.com_facebook_picker_top_bar;
    public final static int com_facebook_picker_done_button = com.unnamed.R.id.com_facebook_picker_done_button;
    public final static int com_facebook_picker_divider = com.unnamed.R.id.com_facebook_picker_divider;
    public final static int com_facebook_picker_title_bar_stub = com.unnamed.R.id.com_facebook_picker_title_bar_stub;
    public final static int com_facebook_picker_title_bar = com.unnamed.R.id.com_facebook_picker_title_bar;
    /**
     * picker_subtitle has no com_facebook_ prefix and is kept under its own name, like the rest.
     */
    public final static int picker_subtitle = com.unnamed.R.id.picker_subtitle;
    public final static int com_facebook_search_bar_view = com.unnamed.R.id.com_facebook_search_bar_view;
    public final static int com_facebook_picker_search_text = com.unnamed.R.id.com_facebook_picker_search_text;
    public final static int com_facebook_usersettingsfragment_logo_image = com.unnamed.R.id.com_facebook_usersettingsfragment_logo_image;
    public final static int com_facebook_usersettingsfragment_profile_name = com.unnamed.R.id.com_facebook_usersettingsfragment_profile_name;
    public final static int com_facebook_usersettingsfragment_login_button = com.unnamed.R.id.com_facebook_usersettingsfragment_login_button;

    
    // Android generated identifiers
    public final static int guideLayout = com.unnamed.R.id.guideLayout;
    /**
     * Ids from here on sit under a separate heading but are read the same way from
     * com.unnamed.R.id.
     */
    public final static int linkOptionsLayout = com.unnamed.R.id.linkOptionsLayout;
    public final static int signInButton = com.unnamed.R.id.signInButton;
    public final static int signOutButton = com.unnamed.R.id.signOutButton;
    public final static int quickGameButton = com.unnamed.R.id.quickGameButton;
    public final static int quickGamePrivateButton = com.unnamed.R.id.quickGamePrivateButton;
    public final static int invitePlayersButton = com.unnamed.R.id.invitePlayersButton;
    public final static int showInvitationsButton = com.unnamed.R.id.showInvitationsButton;
    public final static int showAchievementsButton = com.unnamed.R.id.showAchievementsButton;
	/**
	 * Written as public static final rather than public final static; the modifier order does not
	 * change the meaning.
	 */
	public static final int linkSetupLayout = com.unnamed.R.id.linkSetupLayout;
	public static final int nodeListLayout = com.unnamed.R.id.nodeListLayout;
	public static final int multiplayer_settings = com.unnamed.R.id.multiplayer_settings;
}
