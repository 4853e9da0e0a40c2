package app.resources;

public abstract class StringRes {
    public static int appFolderName = R.string.appFolderName;
    public static int audioCutterTitle = R.string.audioCutterTitle;
    public static int cutterFolderName = R.string.cutterFolderName;
    public static int endMarkerDescription = R.string.endMarkerDescription;
    public static int errorTitle = R.string.errorTitle;
    public static int loadingTitle = R.string.loadingTitle;
    public static int noExtensionError = R.string.noExtensionError;
    public static int okButton = R.string.okButton;
    public static int playError = R.string.playError;
    public static int readError = R.string.readError;
    public static int ringtoneFolderName = R.string.ringtoneFolderName;
    public static int ringtoneMakerTitle = R.string.ringtoneMakerTitle;
    public static int saveLabel = R.string.saveLabel;
    public static int startMarkerDescription = R.string.startMarkerDescription;
    public static int successTitle = R.string.successTitle;
    public static int timeUnitLabel = R.string.timeUnitLabel;
    public static int unsupportedExtensionError = R.string.unsupportedExtensionError;
}
