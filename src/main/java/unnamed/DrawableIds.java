/*
 * Gives each drawable name a fixed int constant in a final class that is used only through its
 * static fields. The fields are static final compile-time constants, so Java copies their values
 * into each class that reads them, and a changed value reaches only code recompiled against this
 * class. Most values go up by one in the alphabetical order of the names, but the numbering is not
 * fully continuous.
 */
package unnamed;

public final class DrawableIds {
    public static final int cancel = 2130837504;
    public static final int colorpalette = 2130837505;
    public static final int com_facebook_button_blue = 2130837506;
    public static final int com_facebook_button_blue_focused = 2130837507;
    public static final int com_facebook_button_blue_normal = 2130837508;
    public static final int com_facebook_button_blue_pressed = 2130837509;
    public static final int com_facebook_button_check = 2130837510;
    public static final int com_facebook_button_check_off = 2130837511;
    public static final int com_facebook_button_check_on = 2130837512;
    public static final int com_facebook_button_grey_focused = 2130837513;
    public static final int com_facebook_button_grey_normal = 2130837514;
    public static final int com_facebook_button_grey_pressed = 2130837515;
    public static final int com_facebook_close = 2130837516;
    public static final int com_facebook_inverse_icon = 2130837517;
    public static final int com_facebook_list_divider = 2130837518;
    public static final int com_facebook_list_section_header_background = 2130837519;
    public static final int com_facebook_loginbutton_silver = 2130837520;
    public static final int com_facebook_logo = 2130837521;
    /**
     * Its value is the largest in the class and follows voicemsgrec, although the name sorts among
     * the other com_facebook entries.
     */
    public static final int com_facebook_picker_default_separator_color = 2130837617;
    public static final int com_facebook_picker_item_background = 2130837522;
    public static final int com_facebook_picker_list_focused = 2130837523;
    public static final int com_facebook_picker_list_longpressed = 2130837524;
    public static final int com_facebook_picker_list_pressed = 2130837525;
    public static final int com_facebook_picker_list_selector = 2130837526;
    public static final int com_facebook_picker_list_selector_background_transition = 2130837527;
    public static final int com_facebook_picker_list_selector_disabled = 2130837528;
    public static final int com_facebook_picker_magnifier = 2130837529;
    public static final int com_facebook_picker_top_button = 2130837530;
    public static final int com_facebook_place_default_icon = 2130837531;
    public static final int com_facebook_profile_default_icon = 2130837532;
    public static final int com_facebook_profile_picture_blank_portrait = 2130837533;
    public static final int com_facebook_profile_picture_blank_square = 2130837534;
    public static final int com_facebook_top_background = 2130837535;
    public static final int com_facebook_top_button = 2130837536;
    public static final int com_facebook_usersettingsfragment_background_gradient = 2130837537;
    /**
     * The sequence jumps here: no constant in this class takes the values between
     * com_facebook_usersettingsfragment_background_gradient and facebook_pencil.
     */
    public static final int facebook_pencil = 2130837562;
    public static final int gplus100 = 2130837563;
    public static final int gplus_pencil = 2130837564;
    public static final int ic_gallery = 2130837565;
    public static final int ic_help = 2130837566;
    public static final int ic_icon_accept_light = 2130837567;
    public static final int ic_icon_draw_light = 2130837568;
    public static final int ic_icon_guess_light = 2130837569;
    public static final int ic_icon_joingame_light = 2130837570;
    public static final int ic_icon_newgame_light = 2130837571;
    public static final int ic_icon_newpage_light = 2130837572;
    public static final int ic_icon_play_light = 2130837573;
    public static final int ic_icon_refresh_light = 2130837574;
    public static final int ic_icon_rewind_light = 2130837575;
    public static final int ic_icon_settings_light = 2130837576;
    public static final int ic_icon_undo_light = 2130837577;
    public static final int ic_icon_voice_light = 2130837578;
    public static final int ic_icon_winner_light = 2130837579;
    public static final int ic_launcher = 2130837580;
    public static final int ic_multiplayer = 2130837581;
    public static final int ic_newpage = 2130837582;
    public static final int ic_settings = 2130837583;
    public static final int linkbg = 2130837584;
    public static final int linktile = 2130837585;
    public static final int logobytesinarow = 2130837586;
    public static final int logobytesinarow_bn = 2130837587;
    public static final int logoquellion = 2130837588;
    public static final int logoquellion_bn = 2130837589;
    public static final int palette = 2130837590;
    public static final int paper_tile_bottom = 2130837591;
    public static final int paper_tile_center = 2130837592;
    public static final int paper_tile_left = 2130837593;
    public static final int paper_tile_top = 2130837594;
    public static final int paper_tile_top_b = 2130837595;
    public static final int paperbg = 2130837596;
    public static final int paperbottombg = 2130837597;
    public static final int paperleftbg = 2130837598;
    public static final int papertopbg = 2130837599;
    public static final int rewind = 2130837600;
    /**
     * Values follow the alphabetical order of the names, so thumbsup10 lies between thumbsup1 and
     * thumbsup2, and thumbsupN is not thumbsup0 plus N for N of 2 or more: thumbsup2 is thumbsup0
     * plus 3.
     */
    public static final int thumbsup0 = 2130837601;
    public static final int thumbsup1 = 2130837602;
    public static final int thumbsup10 = 2130837603;
    public static final int thumbsup2 = 2130837604;
    public static final int thumbsup3 = 2130837605;
    public static final int thumbsup4 = 2130837606;
    public static final int thumbsup5 = 2130837607;
    public static final int thumbsup6 = 2130837608;
    public static final int thumbsup7 = 2130837609;
    public static final int thumbsup8 = 2130837610;
    public static final int thumbsup9 = 2130837611;
    public static final int twitter_pencil = 2130837612;
    public static final int voiceguess = 2130837613;
    public static final int voiceguessrec = 2130837614;
    public static final int voicemsg = 2130837615;
    public static final int voicemsgrec = 2130837616;

    public DrawableIds() {
        super();
    }
}
