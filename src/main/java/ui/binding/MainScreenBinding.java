/*
 * Gives typed access to the seventeen child views of the main_screen layout, whose root is a
 * ConstraintLayout. inflate builds the layout, optionally attaches it, and then calls bind. bind
 * resolves each view by id in a fixed order. It either returns a binding in which every field is
 * non-null or throws naming the first id it could not find. Instances are immutable and come only
 * from bind.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.resources.LayoutIds;
import app.resources.ViewIds;

public final class MainScreenBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  public final ImageView iconView;

  public final FrameLayout container;

  public final ImageView imageOne;

  public final ImageView imageTwo;

  public final ImageView imageThree;

  public final ImageView imageFour;

  public final LinearLayout rowOne;

  public final LinearLayout rowTwo;

  public final LinearLayout rowThree;

  public final LinearLayout rowFour;

  public final RelativeLayout panelOne;

  public final RelativeLayout panelTwo;

  public final TextView titleView;

  public final TextView subtitleView;

  public final TextView valueView;

  public final TextView captionView;

  public final TextView footerView;

  /**
   * Receives only views already verified by bind, and the parameter order mirrors the lookup order
   * there.
   */
  private MainScreenBinding(ConstraintLayout rootView, ImageView iconView,
      FrameLayout container, ImageView imageOne, ImageView imageTwo,
      ImageView imageThree, ImageView imageFour, LinearLayout rowOne,
      LinearLayout rowTwo, LinearLayout rowThree,
      LinearLayout rowFour, RelativeLayout panelOne,
      RelativeLayout panelTwo, TextView titleView,
      TextView subtitleView, TextView valueView, TextView captionView,
      TextView footerView) {
    this.rootView = rootView;
    this.iconView = iconView;
    this.container = container;
    this.imageOne = imageOne;
    this.imageTwo = imageTwo;
    this.imageThree = imageThree;
    this.imageFour = imageFour;
    this.rowOne = rowOne;
    this.rowTwo = rowTwo;
    this.rowThree = rowThree;
    this.rowFour = rowFour;
    this.panelOne = panelOne;
    this.panelTwo = panelTwo;
    this.titleView = titleView;
    this.subtitleView = subtitleView;
    this.valueView = valueView;
    this.captionView = captionView;
    this.footerView = footerView;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Convenience for a detached root: with a null parent the inflater has no parent to build layout
   * params from, and nothing is attached.
   */
  public static MainScreenBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static MainScreenBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflates detached and attaches by hand, so both cases share the same bind path.
    // attachToParent true requires a non-null parent.
    View root = inflater.inflate(LayoutIds.main_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static MainScreenBinding bind(View rootView) {
    int id;
    // The labelled block is the single exit for failures. Any null lookup breaks out with id
    // holding the id just tried.
    missingId: {
      id = ViewIds.main_icon;
      ImageView iconView = ViewBindings.findChildViewById(rootView, id);
      if (iconView == null) {
        break missingId;
      }

      id = ViewIds.main_container;
      FrameLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      // The four images are checked in order, one to four. For example, if only main_image_three
      // is missing, images one and two are found first and the error names main_image_three.
      id = ViewIds.main_image_one;
      ImageView imageOne = ViewBindings.findChildViewById(rootView, id);
      if (imageOne == null) {
        break missingId;
      }

      id = ViewIds.main_image_two;
      ImageView imageTwo = ViewBindings.findChildViewById(rootView, id);
      if (imageTwo == null) {
        break missingId;
      }

      id = ViewIds.main_image_three;
      ImageView imageThree = ViewBindings.findChildViewById(rootView, id);
      if (imageThree == null) {
        break missingId;
      }

      id = ViewIds.main_image_four;
      ImageView imageFour = ViewBindings.findChildViewById(rootView, id);
      if (imageFour == null) {
        break missingId;
      }

      // Rows and then panels follow the same pattern. A wrong widget type under one of these ids
      // shows up as a ClassCastException here rather than the missing-view error.
      id = ViewIds.main_row_one;
      LinearLayout rowOne = ViewBindings.findChildViewById(rootView, id);
      if (rowOne == null) {
        break missingId;
      }

      id = ViewIds.main_row_two;
      LinearLayout rowTwo = ViewBindings.findChildViewById(rootView, id);
      if (rowTwo == null) {
        break missingId;
      }

      id = ViewIds.main_row_three;
      LinearLayout rowThree = ViewBindings.findChildViewById(rootView, id);
      if (rowThree == null) {
        break missingId;
      }

      id = ViewIds.main_row_four;
      LinearLayout rowFour = ViewBindings.findChildViewById(rootView, id);
      if (rowFour == null) {
        break missingId;
      }

      id = ViewIds.main_panel_one;
      RelativeLayout panelOne = ViewBindings.findChildViewById(rootView, id);
      if (panelOne == null) {
        break missingId;
      }

      id = ViewIds.main_panel_two;
      RelativeLayout panelTwo = ViewBindings.findChildViewById(rootView, id);
      if (panelTwo == null) {
        break missingId;
      }

      // The five text views come last, so a missing one is reported only when every layout and
      // image view above was found.
      id = ViewIds.main_title;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      id = ViewIds.main_subtitle;
      TextView subtitleView = ViewBindings.findChildViewById(rootView, id);
      if (subtitleView == null) {
        break missingId;
      }

      id = ViewIds.main_value;
      TextView valueView = ViewBindings.findChildViewById(rootView, id);
      if (valueView == null) {
        break missingId;
      }

      id = ViewIds.main_caption;
      TextView captionView = ViewBindings.findChildViewById(rootView, id);
      if (captionView == null) {
        break missingId;
      }

      id = ViewIds.main_footer;
      TextView footerView = ViewBindings.findChildViewById(rootView, id);
      if (footerView == null) {
        break missingId;
      }

      // The root itself is cast, not looked up, so it must already be a ConstraintLayout.
      return new MainScreenBinding((ConstraintLayout) rootView, iconView, container, imageOne,
          imageTwo, imageThree, imageFour, rowOne, rowTwo, rowThree, rowFour, panelOne, panelTwo,
          titleView, subtitleView, valueView, captionView, footerView);
    }
    // Reached only through a break. getResourceName turns the failing id into its full resource
    // name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
