/*
 * Wraps the action_row layout. inflate builds the view tree, and bind locates the button and the
 * two text views, failing with the resource name of the first one missing. The root is cast to
 * RelativeLayout.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.resources.LayoutIds;
import app.resources.ViewIds;

public final class ActionRowBinding implements ViewBinding {
  private final RelativeLayout rootView;

  public final Button actionButton;

  public final TextView titleView;

  public final TextView subtitleView;

  private ActionRowBinding(RelativeLayout rootView, Button actionButton,
      TextView titleView, TextView subtitleView) {
    this.rootView = rootView;
    this.actionButton = actionButton;
    this.titleView = titleView;
    this.subtitleView = subtitleView;
  }

  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }

  public static ActionRowBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The inflater is given the parent but never attaches to it, so the parent only supplies
    // layout parameters. Attaching is done by hand below, which needs a non-null parent when
    // attachToParent is true.
    View root = inflater.inflate(LayoutIds.action_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActionRowBinding bind(View rootView) {
    int id;
    // Each step sets id before its lookup, so a break leaves id naming the missing view. Checks
    // run in field order, so when several views are absent only the first is reported.
    missingId: {
      id = ViewIds.action_button;
      Button actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = ViewIds.row_primary_text;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      id = ViewIds.row_secondary_text;
      TextView subtitleView = ViewBindings.findChildViewById(rootView, id);
      if (subtitleView == null) {
        break missingId;
      }

      // Only reached when all three views exist, so every public field of a returned binding is
      // non-null.
      return new ActionRowBinding((RelativeLayout) rootView, actionButton, titleView, subtitleView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
