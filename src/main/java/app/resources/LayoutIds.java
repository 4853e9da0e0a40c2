/*
 * Holds layout resource ids as public static int fields that any code can read or reassign. The
 * first declaration assigns literal numbers that do not follow R, so they keep their values when R
 * changes. The rest copy R.layout values once, when the class is initialized. Some names share a
 * resource: dialogLoading and dialog_loading both hold R.layout.dialog_loading, and dialogRename
 * and dialog_rename both hold R.layout.dialog_rename.
 */
package app.resources;

public abstract class LayoutIds {
    public static int LAYOUT_7F0D0036 = 2131558454, LAYOUT_7F0D0037 = 2131558455, LAYOUT_7F0D0039 = 2131558457, LAYOUT_7F0D003D = 2131558461, LAYOUT_7F0D003E = 2131558462, LAYOUT_7F0D0041 = 2131558465, LAYOUT_7F0D0042 = 2131558466, LAYOUT_7F0D004B = 2131558475,
            LAYOUT_7F0D005B = 2131558491, LAYOUT_7F0D0075 = 2131558517, LAYOUT_7F0D0076 = 2131558518, LAYOUT_7F0D0079 = 2131558521, LAYOUT_7F0D007A = 2131558522, LAYOUT_7F0D007C = 2131558524, LAYOUT_7F0D007E = 2131558526, LAYOUT_7F0D0080 = 2131558528, LAYOUT_7F0D0084 = 2131558532,
            LAYOUT_7F0D0090 = 2131558544, LAYOUT_7F0D0091 = 2131558545, LAYOUT_7F0D0092 = 2131558546, LAYOUT_7F0D0094 = 2131558548, LAYOUT_7F0D0096 = 2131558550, LAYOUT_7F0D0097 = 2131558551, LAYOUT_7F0D0099 = 2131558553, LAYOUT_7F0D009A = 2131558554, LAYOUT_7F0D009B = 2131558555,
            LAYOUT_7F0D009C = 2131558556, LAYOUT_7F0D009D = 2131558557, LAYOUT_7F0D009E = 2131558558, LAYOUT_7F0D009F = 2131558559, LAYOUT_7F0D00A0 = 2131558560, LAYOUT_7F0D00A2 = 2131558562,
            LAYOUT_7F0D001C = 2131558428, LAYOUT_7F0D001D = 2131558429, LAYOUT_7F0D001E = 2131558430, LAYOUT_7F0D001F = 2131558431, LAYOUT_7F0D0020 = 2131558432, LAYOUT_7F0D0021 = 2131558433, LAYOUT_7F0D0022 = 2131558434, LAYOUT_7F0D0023 = 2131558435,
            LAYOUT_7F0D0024 = 2131558436, LAYOUT_7F0D0025 = 2131558437, LAYOUT_7F0D0026 = 2131558438, LAYOUT_7F0D0027 = 2131558439, LAYOUT_7F0D0028 = 2131558440, LAYOUT_7F0D0029 = 2131558441, LAYOUT_7F0D002A = 2131558442, LAYOUT_7F0D002B = 2131558443,
            LAYOUT_7F0D002C = 2131558444, LAYOUT_7F0D002D = 2131558445, LAYOUT_7F0D002E = 2131558446, LAYOUT_7F0D002F = 2131558447, LAYOUT_7F0D0030 = 2131558448, LAYOUT_7F0D0031 = 2131558449, LAYOUT_7F0D0032 = 2131558450, LAYOUT_7F0D0033 = 2131558451,
            LAYOUT_7F0D0034 = 2131558452, LAYOUT_7F0D0035 = 2131558453, LAYOUT_7F0D0120 = 2131558688, LAYOUT_7F0D0122 = 2131558690, LAYOUT_7F0D0133 = 2131558707, LAYOUT_7F0D0134 = 2131558708, LAYOUT_7F0D0135 = 2131558709, LAYOUT_7F0D014C = 2131558732;
    /**
     * Fields from here on copy R.layout values at class initialization; reassigning one changes
     * only that field, not R or any other field that holds the same layout.
     */
    public static int action_row = R.layout.action_row;
    public static int activityConvertSuccess = R.layout.activity_convert_success;
    public static int activityGifPreview = R.layout.activity_gif_preview;
    public static int activityProcessing = R.layout.activity_processing;
    public static int activityRingtoneMaker = R.layout.activity_ringtone_maker;
    public static int activitySplash = R.layout.activity_splash;
    public static int activity_audio_cut_list = R.layout.activity_audio_cut_list;
    public static int activity_converter_video = R.layout.activity_converter_video;
    public static int activity_language = R.layout.activity_language;
    public static int activity_language_start = R.layout.activity_language_start;
    public static int activity_library = R.layout.activity_library;
    public static int activity_library_convert = R.layout.activity_library_convert;
    public static int activity_library_cut = R.layout.activity_library_cut;
    public static int activity_list_video_mp3 = R.layout.activity_list_video_mp3;
    public static int activity_permission = R.layout.activity_permission;
    public static int activity_video_cut_list = R.layout.activity_video_cut_list;
    public static int adapter_gif_layout = R.layout.adapter_gif_layout;
    public static int adapter_recycler_layout = R.layout.adapter_recycler_layout;
    public static int button_row = R.layout.button_row;
    public static int convertDialog = R.layout.convert_dialog;
    /**
     * Holds the same resource as dialog_loading below; the two fields are independent, so
     * reassigning one leaves the other unchanged.
     */
    public static int dialogLoading = R.layout.dialog_loading;
    /**
     * Holds the same resource as dialog_rename below, with the same independence between the two
     * fields.
     */
    public static int dialogRename = R.layout.dialog_rename;
    public static int dialog_loading = R.layout.dialog_loading;
    public static int dialog_permission_settings = R.layout.dialog_permission_settings;
    public static int dialog_rename = R.layout.dialog_rename;
    public static int feedbackDialog = R.layout.feedback_dialog;
    public static int form = R.layout.form;
    public static int fragmentMyMusic = R.layout.fragment_my_music;
    public static int gifGalleryFragment = R.layout.gif_gallery_fragment;
    public static int itemAudio = R.layout.item_audio;
    public static int itemAudioCut = R.layout.item_audio_cut;
    public static int itemFile = R.layout.item_file;
    public static int itemFolder = R.layout.item_folder;
    public static int itemLanguage = R.layout.item_language;
    public static int itemLanguageCompact = R.layout.item_language_compact;
    public static int itemRingtone = R.layout.item_ringtone;
    public static int layout_native_permission = R.layout.layout_native_permission;
    public static int layout_native_shimmer = R.layout.layout_native_shimmer;
    public static int layout_native_shimmer_large = R.layout.layout_native_shimmer_large;
    public static int main_screen = R.layout.main_screen;
    public static int n = R.layout.n;
    public static int nativeLayout = R.layout.native_layout;
    public static int nativeLayoutLarge = R.layout.native_layout_large;
    public static int nativeLayoutSmall = R.layout.native_layout_small;
    public static int native_language_ad = R.layout.native_language_ad;
    public static int native_language_ad_alternate = R.layout.native_language_ad_alternate;
    public static int native_language_ad_fallback = R.layout.native_language_ad_fallback;
    public static int play_audio = R.layout.play_audio;
    public static int popupMenu = R.layout.popup_menu;
    public static int setRingLayout = R.layout.set_ring_layout;
    public static int settingLayout = R.layout.setting_layout;
    public static int subFolderLayout = R.layout.sub_folder_layout;
    public static int summary_row = R.layout.summary_row;
    public static int videoAudioCutLayout = R.layout.video_audio_cut_layout;
    public static int writeSettingsDialog = R.layout.write_settings_dialog;
    public static int fragmentVideoList = R.layout.fragment_video_list;
    public static int itemIntroPage = R.layout.item_intro_page;
    public static int ratingDialog = R.layout.rating_dialog;
    public static int actVideoTrimmer = R.layout.act_video_trimmer;
    public static int activityVideoToImage = R.layout.activity_video_to_image;
    public static int activity_exit_app = R.layout.activity_exit_app;
    public static int activity_main_screen = R.layout.activity_main_screen;
    public static int fragmentSelectedVideo = R.layout.fragment_selected_video;
    public static int audioCutLayout = R.layout.audio_cut_layout;
    public static int saveDialogLayout = R.layout.save_dialog_layout;
}
