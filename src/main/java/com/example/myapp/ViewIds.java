/*
 * Mirrors a set of view id resources as int constants of the same names, so other classes can
 * write ViewIds.x where they would write R.id.x. Every value is read from the generated R.id
 * class. The resource compiler can number ids differently from one build to the next, so these
 * values should not be stored or persisted beyond the running process. The class adds no behavior:
 * there is no lookup by name and no check that a view with the id exists in the current layout.
 * Adding a constant needs a matching id in a resource file, or the class no longer compiles.
 */
package com.example.myapp;

import de.velvetec.lovidoo.R;

/**
 * View ids of the later version, by name: each field is the id resource of the same name.
 */
public final class ViewIds {

    /**
     * These two keep upper-case names because every field is spelled exactly like its resource;
     * the Java name carries no other meaning.
     */
    public static final int REMAIN_ANIMATED = R.id.REMAIN_ANIMATED;
    public static final int REMAIN_TEXT = R.id.REMAIN_TEXT;
    /**
     * Constants are sorted by name in plain character order, upper case before lower case, which
     * is why camel-case ids such as heartsAnimationView sit among the lower-case ones. Keep that
     * order when adding a field.
     */
    public static final int char_count_text = R.id.char_count_text;
    public static final int circular_char_counter = R.id.circular_char_counter;
    public static final int edittext_expanded = R.id.edittext_expanded;
    public static final int edittext_expanded_with_gallery = R.id.edittext_expanded_with_gallery;
    public static final int fade_target_view = R.id.fade_target_view;
    public static final int fade_view = R.id.fade_view;
    public static final int fullscreen_image_view = R.id.fullscreen_image_view;
    public static final int header_recycler_view = R.id.header_recycler_view;
    public static final int heartsAnimationView = R.id.heartsAnimationView;
    public static final int image_loading_progress = R.id.image_loading_progress;
    public static final int img_from_camera_btn = R.id.img_from_camera_btn;
    public static final int img_from_gallery_btn = R.id.img_from_gallery_btn;
    public static final int initial_app_start_btn_continue_with_apple = R.id.initial_app_start_btn_continue_with_apple;
    public static final int initial_app_start_btn_continue_with_facebook = R.id.initial_app_start_btn_continue_with_facebook;
    public static final int initial_app_start_btn_continue_with_google = R.id.initial_app_start_btn_continue_with_google;
    public static final int initial_app_start_btn_sign_up = R.id.initial_app_start_btn_sign_up;
    public static final int initial_app_start_btn_tunnel = R.id.initial_app_start_btn_tunnel;
    public static final int initial_app_start_button_bar = R.id.initial_app_start_button_bar;
    /**
     * initial_app_start_root_motion_layout and root_motion_layout are separate resources with
     * separate values even though the names overlap; using the wrong one finds no view or a
     * different one.
     */
    public static final int initial_app_start_root_motion_layout = R.id.initial_app_start_root_motion_layout;
    /**
     * State and transition ids such as this one are declared just like the view ids; the class
     * does not tell a view id from any other id resource.
     */
    public static final int initial_app_start_state_done = R.id.initial_app_start_state_done;
    public static final int initial_app_start_state_splash = R.id.initial_app_start_state_splash;
    public static final int initial_app_start_top_spacer = R.id.initial_app_start_top_spacer;
    public static final int initial_app_start_tv_csae = R.id.initial_app_start_tv_csae;
    public static final int initial_app_start_tv_generalterms = R.id.initial_app_start_tv_generalterms;
    public static final int initial_app_start_tv_help = R.id.initial_app_start_tv_help;
    public static final int initial_app_start_tv_login = R.id.initial_app_start_tv_login;
    public static final int initial_app_start_tv_privacy_policy = R.id.initial_app_start_tv_privacy_policy;
    public static final int main_activity_start_state = R.id.main_activity_start_state;
    public static final int main_activity_transition = R.id.main_activity_transition;
    public static final int media_fullscreen_expanded = R.id.media_fullscreen_expanded;
    public static final int media_preview_expanded = R.id.media_preview_expanded;
    public static final int media_preview_expanded_with_keyboard = R.id.media_preview_expanded_with_keyboard;
    public static final int menu_profile_icon = R.id.menu_profile_icon;
    public static final int message_edit_text = R.id.message_edit_text;
    public static final int message_options_icon = R.id.message_options_icon;
    public static final int messages_recycler_view = R.id.messages_recycler_view;
    public static final int new_message_badge = R.id.new_message_badge;
    public static final int options_expanded = R.id.options_expanded;
    public static final int options_expanded_with_media = R.id.options_expanded_with_media;
    public static final int profile_icon_image = R.id.profile_icon_image;
    public static final int profile_icon_progress = R.id.profile_icon_progress;
    public static final int profile_icon_wrapper = R.id.profile_icon_wrapper;
    public static final int root_motion_layout = R.id.root_motion_layout;
    public static final int send_message_btn = R.id.send_message_btn;
    public static final int show_stickers_btn = R.id.show_stickers_btn;
    public static final int sliderCardBackground = R.id.sliderCardBackground;
    public static final int spam_protection_layout = R.id.spam_protection_layout;
    public static final int staticToolbarIcon = R.id.staticToolbarIcon;
    public static final int sticker_groups_recycler_view = R.id.sticker_groups_recycler_view;
    public static final int sticker_preview = R.id.sticker_preview;
    public static final int sticker_preview_expanded = R.id.sticker_preview_expanded;
    public static final int sticker_preview_expanded_with_keyboard = R.id.sticker_preview_expanded_with_keyboard;
    public static final int stickers_expanded = R.id.stickers_expanded;
    public static final int stickers_view_pager = R.id.stickers_view_pager;
    public static final int toggle_message_options_button = R.id.toggle_message_options_button;
    public static final int toolbar_container = R.id.toolbar_container;
    public static final int top_progress_bar = R.id.top_progress_bar;

    /**
     * Private, so the class only holds constants and is never instantiated.
     */
    private ViewIds() {
    }
}
