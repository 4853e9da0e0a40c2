/*
 * Builds a Dialog from a fixed layout, filling its views from values the Builder's chained setters
 * collect. Nothing is read until build, so every setter must come first, and each build makes a
 * new dialog that the caller still has to show. The callback hears through the dismiss listener
 * whenever the dialog closes, after onRated or onNotNow when a button caused it.
 */
package rating;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import app.resources.LayoutIds;
import app.resources.ViewIds;
import callback.RatingCallback;

/**
 * The app's star-rating dialog: an icon, a title, a message, a row of stars and two buttons.
 * Submitting with at least one star passes the rating to the callback and closes the dialog; with
 * none the callback is told 0 and the dialog stays. "Not now" closes it.
 */
public class RatingDialog {

    public static class Builder {
        /**
         * Setters only store values and return this for chaining; nothing is checked until build.
         */
        private final Context context;
        private String title;
        private String message;
        private String positiveText;
        private String negativeText;
        private String positiveColor;
        private String negativeColor;
        private String textColor;
        private int icon;
        /**
         * Passed to TextView.setTextSize, which reads it as scaled pixels, and applied to the
         * title only.
         */
        private int textSize;
        /**
         * The number of stars shown in the rating bar.
         */
        private int starCount;
        private Typeface typeface;
        private RatingCallback callback;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setButtonTexts(String positiveText, String negativeText) {
            this.positiveText = positiveText;
            this.negativeText = negativeText;
            return this;
        }

        public Builder setButtonColors(String positiveColor, String negativeColor) {
            this.positiveColor = positiveColor;
            this.negativeColor = negativeColor;
            return this;
        }

        public Builder setIcon(int icon) {
            this.icon = icon;
            return this;
        }

        public Builder setTextSize(int textSize) {
            this.textSize = textSize;
            return this;
        }

        public Builder setTextColor(String textColor) {
            this.textColor = textColor;
            return this;
        }

        public Builder setStarCount(int starCount) {
            this.starCount = starCount;
            return this;
        }

        public Builder setTypeface(Typeface typeface) {
            this.typeface = typeface;
            return this;
        }

        public Builder setCallback(RatingCallback callback) {
            this.callback = callback;
            return this;
        }

        public Dialog build() {
            Dialog dialog = new Dialog(context);
            dialog.setContentView(LayoutIds.ratingDialog);
            // A transparent window background leaves only the layout's own views visible; the
            // window takes the full width and its height follows the content.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            ImageView iconView = dialog.findViewById(ViewIds.ratingIcon);
            TextView titleView = dialog.findViewById(ViewIds.ratingTitle);
            TextView messageView = dialog.findViewById(ViewIds.ratingMessage);
            RatingBar ratingBar = dialog.findViewById(ViewIds.ratingBar);
            TextView positiveButton = dialog.findViewById(ViewIds.ratingPositiveButton);
            TextView negativeButton = dialog.findViewById(ViewIds.ratingNegativeButton);
            // A drawable resource id, which stays 0 if setIcon was never called.
            iconView.setImageResource(icon);
            titleView.setText(title);
            titleView.setTextSize(textSize);
            // textColor and both button colours go through Color.parseColor, which throws on a
            // string it cannot parse, so they must be set before build.
            titleView.setTextColor(Color.parseColor(textColor));
            messageView.setText(message);
            ratingBar.setNumStars(starCount);
            positiveButton.setText(positiveText);
            positiveButton.setTextColor(Color.parseColor(positiveColor));
            negativeButton.setText(negativeText);
            negativeButton.setTextColor(Color.parseColor(negativeColor));
            // One typeface is applied to the title, the message and both buttons.
            titleView.setTypeface(typeface);
            messageView.setTypeface(typeface);
            positiveButton.setTypeface(typeface);
            negativeButton.setTypeface(typeface);
            positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Read at click time; the callback is first used here or in the other
                    // listeners, so it must be set before any button is pressed.
                    float rating = ratingBar.getRating();
                    callback.onRated(rating);
                    // Dismissing here also runs the dismiss listener, so a positive rating gives
                    // onRated and then onDismiss.
                    if (rating > 0.0F) {
                        dialog.dismiss();
                    }
                }
            });
            negativeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // onNotNow runs before dismiss, so it comes before onDismiss.
                    callback.onNotNow();
                    dialog.dismiss();
                }
            });
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    // Runs for every dismissal, whether by either button or by the dialog being
                    // cancelled.
                    callback.onDismiss();
                }
            });
            return dialog;
        }
    }
}
