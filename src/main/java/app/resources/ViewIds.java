/*
 * Holds view ids as public static int fields for findViewById lookups. The first long declaration
 * and the bannerContainer and nativeAdContainer pair are literal numbers, not read from R; the
 * remaining fields copy R.id values when the class is initialized. AdActivity reads
 * bannerContainer and nativeAdContainer to decide whether the current layout has ad containers.
 * Every field is mutable, so a reassignment is seen by every later read, including the reads in
 * AdActivity.
 */
package app.resources;

/**
 * View IDs (R.id)
 */
public abstract class ViewIds {
    /**
     * These literals do not depend on R, so findViewById with one of them finds a view only if
     * some view in the current layout carries that exact number.
     */
    public static int ID_7F0A000C = 2131361804, ID_7F0A0023 = 2131361827, ID_7F0A005C = 2131361884, ID_7F0A0068 = 2131361896, ID_7F0A00D5 = 2131362005, ID_7F0A00D6 = 2131362006, ID_7F0A00F0 = 2131362032, ID_7F0A00F1 = 2131362033, ID_7F0A00F2 = 2131362034,
            ID_7F0A00F3 = 2131362035, ID_7F0A00F4 = 2131362036, ID_7F0A00F6 = 2131362038, ID_7F0A00F7 = 2131362039, ID_7F0A00F8 = 2131362040, ID_7F0A00F9 = 2131362041, ID_7F0A00FA = 2131362042, ID_7F0A00FD = 2131362045, ID_7F0A00FE = 2131362046,
            ID_7F0A0100 = 2131362048, ID_7F0A0101 = 2131362049, ID_7F0A0102 = 2131362050, ID_7F0A0103 = 2131362051, ID_7F0A0104 = 2131362052, ID_7F0A0105 = 2131362053, ID_7F0A0106 = 2131362054, ID_7F0A0107 = 2131362055, ID_7F0A0108 = 2131362056,
            ID_7F0A010D = 2131362061, ID_7F0A0110 = 2131362064, ID_7F0A0136 = 2131362102, ID_7F0A0140 = 2131362112, ID_7F0A0145 = 2131362117, ID_7F0A0173 = 2131362163, ID_7F0A0174 = 2131362164, ID_7F0A017A = 2131362170, ID_7F0A017E = 2131362174,
            ID_7F0A0180 = 2131362176, ID_7F0A0186 = 2131362182, ID_7F0A0187 = 2131362183, ID_7F0A01CE = 2131362254, ID_7F0A01D4 = 2131362260, ID_7F0A01D5 = 2131362261, ID_7F0A01D6 = 2131362262, ID_7F0A01D7 = 2131362263, ID_7F0A01D8 = 2131362264,
            ID_7F0A01F3 = 2131362291, ID_7F0A01F4 = 2131362292, ID_7F0A0209 = 2131362313, ID_7F0A020A = 2131362314, ID_7F0A020B = 2131362315, ID_7F0A020C = 2131362316, ID_7F0A020D = 2131362317,
            ID_7F0A020E = 2131362318, ID_7F0A020F = 2131362319, ID_7F0A0210 = 2131362320, ID_7F0A0211 = 2131362321, ID_7F0A0212 = 2131362322, ID_7F0A0213 = 2131362323, ID_7F0A0214 = 2131362324, ID_7F0A0215 = 2131362325,
            ID_7F0A0217 = 2131362327, ID_7F0A0218 = 2131362328, ID_7F0A0219 = 2131362329, ID_7F0A0225 = 2131362341, ID_7F0A0226 = 2131362342, ID_7F0A0228 = 2131362344, ID_7F0A0229 = 2131362345, ID_7F0A022A = 2131362346,
            ID_7F0A022B = 2131362347, ID_7F0A022C = 2131362348, ID_7F0A022D = 2131362349, ID_7F0A022E = 2131362350, ID_7F0A022F = 2131362351, ID_7F0A0230 = 2131362352, ID_7F0A0232 = 2131362354, ID_7F0A0233 = 2131362355,
            ID_7F0A0235 = 2131362357, ID_7F0A0236 = 2131362358, ID_7F0A0237 = 2131362359, ID_7F0A0238 = 2131362360, ID_7F0A0239 = 2131362361, ID_7F0A023A = 2131362362, ID_7F0A023B = 2131362363, ID_7F0A023C = 2131362364,
            ID_7F0A0242 = 2131362370, ID_7F0A0246 = 2131362374, ID_7F0A024A = 2131362378, ID_7F0A024B = 2131362379, ID_7F0A024C = 2131362380, ID_7F0A0254 = 2131362388, ID_7F0A0255 = 2131362389, ID_7F0A0256 = 2131362390,
            ID_7F0A0259 = 2131362393, ID_7F0A025A = 2131362394, ID_7F0A025B = 2131362395, ID_7F0A025C = 2131362396, ID_7F0A025E = 2131362398, ID_7F0A025F = 2131362399, ID_7F0A0260 = 2131362400, ID_7F0A0261 = 2131362401,
            ID_7F0A0262 = 2131362402, ID_7F0A0263 = 2131362403, ID_7F0A0264 = 2131362404, ID_7F0A0265 = 2131362405, ID_7F0A0266 = 2131362406, ID_7F0A0267 = 2131362407, ID_7F0A0268 = 2131362408, ID_7F0A026C = 2131362412,
            ID_7F0A026D = 2131362413, ID_7F0A026E = 2131362414, ID_7F0A026F = 2131362415, ID_7F0A0270 = 2131362416, ID_7F0A0271 = 2131362417, ID_7F0A034C = 2131362636, ID_7F0A0369 = 2131362665, ID_7F0A036B = 2131362667,
            ID_7F0A0396 = 2131362710, ID_7F0A03A2 = 2131362722, ID_7F0A03A3 = 2131362723, ID_7F0A03A4 = 2131362724, ID_7F0A03AA = 2131362730, ID_7F0A03B0 = 2131362736, ID_7F0A03B2 = 2131362738, ID_7F0A03B3 = 2131362739, ID_7F0A03B4 = 2131362740,
            ID_7F0A03B6 = 2131362742, ID_7F0A03B9 = 2131362745, ID_7F0A03BA = 2131362746, ID_7F0A03BD = 2131362749, ID_7F0A03BE = 2131362750, ID_7F0A03CB = 2131362763, ID_7F0A03D1 = 2131362769, ID_7F0A03D3 = 2131362771,
            ID_7F0A03D4 = 2131362772, ID_7F0A03D6 = 2131362774, ID_7F0A03DD = 2131362781, ID_7F0A03E1 = 2131362785, ID_7F0A03E3 = 2131362787, ID_7F0A03E7 = 2131362791, ID_7F0A03FC = 2131362812, ID_7F0A03FD = 2131362813, ID_7F0A0401 = 2131362817,
            ID_7F0A0402 = 2131362818, ID_7F0A042E = 2131362862, ID_7F0A042F = 2131362863, ID_7F0A043A = 2131362874, ID_7F0A043D = 2131362877, ID_7F0A045A = 2131362906, ID_7F0A045B = 2131362907, ID_7F0A0466 = 2131362918, ID_7F0A0467 = 2131362919,
            ID_7F0A046E = 2131362926, ID_7F0A046F = 2131362927, ID_7F0A047F = 2131362943, ID_7F0A0480 = 2131362944, ID_7F0A0481 = 2131362945, ID_7F0A0482 = 2131362946, ID_7F0A0483 = 2131362947, ID_7F0A0485 = 2131362949, ID_7F0A0486 = 2131362950, ID_7F0A0487 = 2131362951, ID_7F0A0488 = 2131362952, ID_7F0A048A = 2131362954, ID_7F0A048C = 2131362956, ID_7F0A048D = 2131362957, ID_7F0A048E = 2131362958, ID_7F0A048F = 2131362959, ID_7F0A0492 = 2131362962, ID_7F0A0493 = 2131362963, ID_7F0A0494 = 2131362964, ID_7F0A0495 = 2131362965, ID_7F0A0497 = 2131362967, ID_7F0A0498 = 2131362968, ID_7F0A0499 = 2131362969, ID_7F0A049A = 2131362970, ID_7F0A049B = 2131362971, ID_7F0A049C = 2131362972, ID_7F0A049D = 2131362973, ID_7F0A049E = 2131362974, ID_7F0A049F = 2131362975, ID_7F0A04A0 = 2131362976, ID_7F0A04A1 = 2131362977, ID_7F0A04A2 = 2131362978, ID_7F0A04A3 = 2131362979, ID_7F0A04A4 = 2131362980, ID_7F0A04A5 = 2131362981, ID_7F0A04A6 = 2131362982, ID_7F0A04A8 = 2131362984, ID_7F0A04A9 = 2131362985, ID_7F0A04AB = 2131362987, ID_7F0A04AC = 2131362988, ID_7F0A04AD = 2131362989, ID_7F0A04AE = 2131362990, ID_7F0A04AF = 2131362991, ID_7F0A04B1 = 2131362993, ID_7F0A04B2 = 2131362994, ID_7F0A04B3 = 2131362995, ID_7F0A04B4 = 2131362996, ID_7F0A04B5 = 2131362997, ID_7F0A04B9 = 2131363001, ID_7F0A04BB = 2131363003, ID_7F0A04BE = 2131363006, ID_7F0A04C0 = 2131363008, ID_7F0A04C1 = 2131363009, ID_7F0A04C3 = 2131363011, ID_7F0A04CD = 2131363021, ID_7F0A04CE = 2131363022, ID_7F0A04D0 = 2131363024, ID_7F0A04D1 = 2131363025, ID_7F0A04D3 = 2131363027, ID_7F0A04DA = 2131363034, ID_7F0A04DF = 2131363039, ID_7F0A04E0 = 2131363040, ID_7F0A04E1 = 2131363041;
    /**
     * AdActivity passes these to findViewById; when the layout has no view with one of these
     * numbers the lookup returns null, and with both missing, onActivityResult skips its reload
     * loop.
     */
    public static int bannerContainer = 2131362768, nativeAdContainer = 2131362671;
    /**
     * Kept apart from bannerContainer above; the banner lookup in AdActivity does not use this id.
     */
    public static int BannerContainerResult = R.id.BannerContainerResult;
    public static int M2 = R.id.M2;
    public static int O1 = R.id.O1;
    public static int S1 = R.id.S1;
    public static int acceptButton = R.id.acceptButton;
    public static int action_button = R.id.action_button;
    /**
     * adContainer, fl_native_ad, fr_ads and rl_ads are ids distinct from nativeAdContainer, which
     * is the only native container id AdActivity looks up.
     */
    public static int adContainer = R.id.adContainer;
    public static int audioCutButton = R.id.audioCutButton;
    public static int audioDuration = R.id.audioDuration;
    public static int audioThumbnail = R.id.audioThumbnail;
    public static int audioTitle = R.id.audioTitle;
    /**
     * backButton, backIcon and back_button are three separate ids, so using the wrong one in
     * findViewById returns null or a different view.
     */
    public static int backButton = R.id.backButton;
    public static int backIcon = R.id.backIcon;
    public static int back_button = R.id.back_button;
    public static int bottomBar = R.id.bottomBar;
    public static int bottomLayout = R.id.bottomLayout;
    public static int btnAction = R.id.btnAction;
    public static int btnBack = R.id.btnBack;
    public static int btnDelete = R.id.btnDelete;
    public static int btnHome = R.id.btnHome;
    public static int btnPlay = R.id.btnPlay;
    public static int btnShare = R.id.btnShare;
    public static int btnViewFile = R.id.btnViewFile;
    public static int btn_back_mp3_newplay = R.id.btn_back_mp3_newplay;
    public static int btn_listService_convert = R.id.btn_listService_convert;
    public static int btn_list_audiofilename = R.id.btn_list_audiofilename;
    public static int btn_listservices_back = R.id.btn_listservices_back;
    public static int btn_rename_audiofilename = R.id.btn_rename_audiofilename;
    public static int btn_ringtone_mp3 = R.id.btn_ringtone_mp3;
    public static int btn_share_audiofilename = R.id.btn_share_audiofilename;
    public static int button_PlayPause = R.id.button_PlayPause;
    public static int cancelButton = R.id.cancelButton;
    public static int cancel_btn_rename = R.id.cancel_btn_rename;
    /**
     * confirmButton and confirm_button are different ids, and each one matches only views declared
     * with that exact name.
     */
    public static int confirmButton = R.id.confirmButton;
    public static int confirm_button = R.id.confirm_button;
    public static int constraint_bottom = R.id.constraint_bottom;
    public static int converter_audioOptionToggle = R.id.converter_audioOptionToggle;
    public static int converter_audio_aac = R.id.converter_audio_aac;
    public static int converter_audio_amr = R.id.converter_audio_amr;
    public static int converter_audio_label = R.id.converter_audio_label;
    public static int converter_audio_m4a = R.id.converter_audio_m4a;
    public static int converter_audio_mp3 = R.id.converter_audio_mp3;
    public static int converter_audio_ogg = R.id.converter_audio_ogg;
    public static int converter_audio_option = R.id.converter_audio_option;
    public static int converter_audio_wav = R.id.converter_audio_wav;
    public static int converter_gif_label = R.id.converter_gif_label;
    public static int converter_gif_landscape = R.id.converter_gif_landscape;
    public static int converter_gif_option = R.id.converter_gif_option;
    public static int converter_gif_sizeDropImg = R.id.converter_gif_sizeDropImg;
    public static int converter_gif_sizeOptionToggle = R.id.converter_gif_sizeOptionToggle;
    public static int converter_gif_square = R.id.converter_gif_square;
    public static int converter_optiondropImg = R.id.converter_optiondropImg;
    public static int converter_play = R.id.converter_play;
    public static int converter_play_img = R.id.converter_play_img;
    public static int converter_seeking = R.id.converter_seeking;
    public static int converter_select_file_name = R.id.converter_select_file_name;
    public static int converter_videoView = R.id.converter_videoView;
    public static int converter_video_btnconverter = R.id.converter_video_btnconverter;
    public static int converter_videoduration = R.id.converter_videoduration;
    public static int converter_videotime = R.id.converter_videotime;
    public static int createGifButton = R.id.createGifButton;
    public static int currentTimeText = R.id.currentTimeText;
    public static int currentTimeView = R.id.currentTimeView;
    public static int deleteButton = R.id.deleteButton;
    public static int descriptionView = R.id.descriptionView;
    public static int e3 = R.id.e3;
    public static int editButton = R.id.editButton;
    public static int edt_search = R.id.edt_search;
    /**
     * emptyLayout, empty_view, layoutEmpty, rl_empty and videoEmptyView are all separate ids, not
     * aliases of one view.
     */
    public static int emptyLayout = R.id.emptyLayout;
    public static int empty_view = R.id.empty_view;
    public static int endMarker = R.id.endMarker;
    public static int endText = R.id.endText;
    public static int favoriteIcon = R.id.favoriteIcon;
    public static int feedbackInput = R.id.feedbackInput;
    public static int feedbackLayout = R.id.feedbackLayout;
    public static int feedbackTitleView = R.id.feedbackTitleView;
    public static int fileNameText = R.id.fileNameText;
    public static int fileNameView = R.id.fileNameView;
    public static int fl_native_ad = R.id.fl_native_ad;
    public static int folder_list = R.id.folder_list;
    public static int folders_tab = R.id.folders_tab;
    public static int form_container = R.id.form_container;
    public static int form_error = R.id.form_error;
    public static int form_hint = R.id.form_hint;
    public static int form_input = R.id.form_input;
    public static int form_label = R.id.form_label;
    public static int fr_ads = R.id.fr_ads;
    public static int gifRecyclerView = R.id.gifRecyclerView;
    public static int gifView = R.id.gifView;
    public static int headerLayout = R.id.headerLayout;
    public static int headerText = R.id.headerText;
    public static int imgIcon = R.id.imgIcon;
    public static int img_imgDuration_animation_gif = R.id.img_imgDuration_animation_gif;
    public static int itemContainer = R.id.itemContainer;
    public static int ivFlag = R.id.ivFlag;
    public static int ivPlay = R.id.ivPlay;
    public static int ivThumbnail = R.id.ivThumbnail;
    public static int iv_allow = R.id.iv_allow;
    public static int iv_back = R.id.iv_back;
    public static int iv_close = R.id.iv_close;
    public static int iv_done = R.id.iv_done;
    public static int iv_library_back = R.id.iv_library_back;
    public static int j1 = R.id.j1;
    public static int languageLayout = R.id.languageLayout;
    public static int layoutButtons = R.id.layoutButtons;
    public static int layoutEmpty = R.id.layoutEmpty;
    public static int layoutLanguage = R.id.layoutLanguage;
    public static int layoutList = R.id.layoutList;
    public static int layoutMp3Converter = R.id.layoutMp3Converter;
    public static int layoutPlay = R.id.layoutPlay;
    public static int ll_convert = R.id.ll_convert;
    public static int ll_cut = R.id.ll_cut;
    public static int ll_main = R.id.ll_main;
    public static int loadingOverlay = R.id.loadingOverlay;
    public static int mVlp_listService_tabLayout = R.id.mVlp_listService_tabLayout;
    public static int mVlp_listService_titleTv = R.id.mVlp_listService_titleTv;
    public static int mVlp_listService_viewPager = R.id.mVlp_listService_viewPager;
    public static int main_caption = R.id.main_caption;
    public static int main_container = R.id.main_container;
    public static int main_footer = R.id.main_footer;
    public static int main_icon = R.id.main_icon;
    public static int main_image_four = R.id.main_image_four;
    public static int main_image_one = R.id.main_image_one;
    public static int main_image_three = R.id.main_image_three;
    public static int main_image_two = R.id.main_image_two;
    public static int main_panel_one = R.id.main_panel_one;
    public static int main_panel_two = R.id.main_panel_two;
    public static int main_row_four = R.id.main_row_four;
    public static int main_row_one = R.id.main_row_one;
    public static int main_row_three = R.id.main_row_three;
    public static int main_row_two = R.id.main_row_two;
    public static int main_subtitle = R.id.main_subtitle;
    public static int main_title = R.id.main_title;
    public static int main_value = R.id.main_value;
    public static int moreButton = R.id.moreButton;
    public static int nameLabel = R.id.nameLabel;
    public static int name_edit = R.id.name_edit;
    public static int optionDelete = R.id.optionDelete;
    public static int optionDetails = R.id.optionDetails;
    public static int optionRename = R.id.optionRename;
    public static int optionRingtone = R.id.optionRingtone;
    public static int p0 = R.id.p0;
    public static int placeholderImage = R.id.placeholderImage;
    public static int playButton = R.id.playButton;
    public static int playLayout = R.id.playLayout;
    public static int playheadMarker = R.id.playheadMarker;
    public static int popupClose = R.id.popupClose;
    public static int previewImage = R.id.previewImage;
    public static int privacyLayout = R.id.privacyLayout;
    public static int progressText = R.id.progressText;
    public static int rateLayout = R.id.rateLayout;
    public static int recyclerView = R.id.recyclerView;
    public static int renameButton = R.id.renameButton;
    public static int renameCancel = R.id.renameCancel;
    public static int renameInput = R.id.renameInput;
    public static int renameSave = R.id.renameSave;
    public static int rename_btn_rename = R.id.rename_btn_rename;
    public static int ringtoneIcon = R.id.ringtoneIcon;
    public static int rl_ads = R.id.rl_ads;
    public static int rl_empty = R.id.rl_empty;
    public static int row_primary_text = R.id.row_primary_text;
    public static int row_secondary_text = R.id.row_secondary_text;
    public static int rv_audio = R.id.rv_audio;
    public static int rv_language = R.id.rv_language;
    public static int saveButton = R.id.saveButton;
    public static int searchEdit = R.id.searchEdit;
    public static int seekBar = R.id.seekBar;
    public static int seekbar_newplay = R.id.seekbar_newplay;
    public static int sendButton = R.id.sendButton;
    public static int setRingtoneLayout = R.id.setRingtoneLayout;
    public static int shareButton = R.id.shareButton;
    public static int shareIcon = R.id.shareIcon;
    public static int shareLayout = R.id.shareLayout;
    public static int startMarker = R.id.startMarker;
    public static int startText = R.id.startText;
    public static int summary_header = R.id.summary_header;
    public static int summary_label = R.id.summary_label;
    public static int summary_status_icon = R.id.summary_status_icon;
    public static int summary_value = R.id.summary_value;
    public static int thumbnail = R.id.thumbnail;
    public static int titleText = R.id.titleText;
    public static int titleView = R.id.titleView;
    public static int toolbarContainer = R.id.toolbarContainer;
    public static int totalTimeView = R.id.totalTimeView;
    public static int tvCount = R.id.tvCount;
    public static int tvDetails = R.id.tvDetails;
    public static int tvDuration = R.id.tvDuration;
    public static int tvFileInfo = R.id.tvFileInfo;
    public static int tvFileName = R.id.tvFileName;
    public static int tvLanguage = R.id.tvLanguage;
    public static int tvLanguageName = R.id.tvLanguageName;
    public static int tvPath = R.id.tvPath;
    public static int tvSongName = R.id.tvSongName;
    public static int tvSubtitle = R.id.tvSubtitle;
    public static int tvTitle = R.id.tvTitle;
    public static int tvVideoName = R.id.tvVideoName;
    public static int tvVideoSize = R.id.tvVideoSize;
    public static int tv_audio = R.id.tv_audio;
    public static int tv_continue = R.id.tv_continue;
    public static int tv_settings = R.id.tv_settings;
    public static int tv_video = R.id.tv_video;
    public static int tv_video_to_audio = R.id.tv_video_to_audio;
    public static int tv_video_to_gif = R.id.tv_video_to_gif;
    public static int txtBut_main_newplay = R.id.txtBut_main_newplay;
    public static int txtCurrentTime_newplay = R.id.txtCurrentTime_newplay;
    public static int txtDuration = R.id.txtDuration;
    public static int txtDurationTime_newplay = R.id.txtDurationTime_newplay;
    public static int txtFileName_newplay = R.id.txtFileName_newplay;
    public static int txtList = R.id.txtList;
    public static int txtName_newplay = R.id.txtName_newplay;
    public static int txtPath_newplay = R.id.txtPath_newplay;
    public static int videoCutButton = R.id.videoCutButton;
    public static int video_list = R.id.video_list;
    public static int videos_tab = R.id.videos_tab;
    public static int view_pager = R.id.view_pager;
    public static int volumeSeekBar = R.id.volumeSeekBar;
    public static int volumeText = R.id.volumeText;
    public static int waveformView = R.id.waveformView;
    public static int form_cancel = R.id.form_cancel;
    public static int form_save = R.id.form_save;
    public static int ivIntroImage = R.id.ivIntroImage;
    public static int ratingBar = R.id.ratingBar;
    public static int ratingIcon = R.id.ratingIcon;
    public static int ratingMessage = R.id.ratingMessage;
    public static int ratingNegativeButton = R.id.ratingNegativeButton;
    public static int ratingPositiveButton = R.id.ratingPositiveButton;
    public static int ratingTitle = R.id.ratingTitle;
    public static int summary_cancel = R.id.summary_cancel;
    public static int summary_close = R.id.summary_close;
    public static int summary_confirm = R.id.summary_confirm;
    public static int tvIntroText = R.id.tvIntroText;
    public static int tvIntroTitle = R.id.tvIntroTitle;
    public static int videoEmptyView = R.id.videoEmptyView;
    public static int videoRecyclerView = R.id.videoRecyclerView;
    public static int rangeSeekbar = R.id.rangeSeekbar;
    public static int trimVideoView = R.id.trimVideoView;
    public static int txtEndDuration = R.id.txtEndDuration;
    public static int txtStartDuration = R.id.txtStartDuration;
    public static int imageBack = R.id.imageBack;
    public static int imageFrame = R.id.imageFrame;
    public static int imageName = R.id.imageName;
    public static int emptyVideoText = R.id.emptyVideoText;
    public static int ivSetting = R.id.ivSetting;
    public static int tvCutter = R.id.tvCutter;
    public static int tvLibrary = R.id.tvLibrary;
    public static int tvRingtoneMaker = R.id.tvRingtoneMaker;
    public static int tvVideoToAudio = R.id.tvVideoToAudio;
    public static int tvVideoToGif = R.id.tvVideoToGif;
    public static int tvVideoToImage = R.id.tvVideoToImage;
    public static int videoList = R.id.videoList;
}
