package app.core;

/**
 * Told the code of the language that the user tapped in a language list.
 */
public interface LanguageSelectListener {
    void onLanguageSelected(String code);
}
