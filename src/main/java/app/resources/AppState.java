package app.resources;

/**
 * The app's shared state: the current module (3 = audio, 7 = image, 12 = GIF) and the links and
 * font that several screens read.
 */
public abstract class AppState {
    public static int mode;
    public static int appFont = FontIds.appFont;
    public static String shareTextPrefix = "Convert videos to MP3, GIF and ringtones: ";
    public static String storeLink = "https://play.google.com/store/apps/details?id=com.video.converter.audio.mp3";
    public static String privacyPolicyUrl = "https://sites.google.com/view/video-converter-privacy-policy";
}
