package app.model;

/**
 * A language row of the language lists: its shown name, its code and whether it is selected.
 */
public class LanguageItem {
    private String name;
    private String languageCode;
    private boolean selected;

    public LanguageItem(String name, String languageCode) {
        this.name = name;
        this.languageCode = languageCode;
    }

    public String getName() {
        return name;
    }

    public String getLanguageCode() {
        return languageCode;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
