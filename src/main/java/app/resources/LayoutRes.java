package app.resources;

public abstract class LayoutRes {
    public static int audioCutLayout = R.layout.audio_cut_layout;
    public static int saveDialogLayout = R.layout.save_dialog_layout;
}
