/*
 * Turns an inflated summary_row tree into a binding with fixed, non-null references. bind resolves
 * the header row, status icon, four text views and three image actions by id, and fails at once
 * naming the first one absent. Two of the text views use the shared row ids that the action and
 * button rows use too.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.resources.LayoutIds;
import app.resources.ViewIds;

/**
 * Binds the summary_row layout. The root must be a RelativeLayout, and all nine child views are
 * required.
 */
public final class SummaryRowBinding implements ViewBinding {
  private final RelativeLayout rootView;

  public final LinearLayout headerRow;

  public final ImageView statusIcon;

  public final TextView labelView;

  public final TextView valueView;

  public final TextView detailView;

  public final TextView hintView;

  public final ImageView imageView5;

  public final ImageView imageView6;

  public final ImageView icClose;

  /**
   * Field names do not follow the ids: imageView5 and imageView6 hold summary_cancel and
   * summary_confirm, while detailView and hintView hold the row primary and secondary texts.
   */
  private SummaryRowBinding(RelativeLayout rootView, LinearLayout headerRow,
      ImageView statusIcon, TextView labelView, TextView valueView,
      TextView detailView, TextView hintView, ImageView imageView5, ImageView imageView6,
      ImageView icClose) {
    this.rootView = rootView;
    this.headerRow = headerRow;
    this.statusIcon = statusIcon;
    this.labelView = labelView;
    this.valueView = valueView;
    this.detailView = detailView;
    this.hintView = hintView;
    this.imageView5 = imageView5;
    this.imageView6 = imageView6;
    this.icClose = icClose;
  }

  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }

  public static SummaryRowBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params, and attaching happens through addView, so a null
    // parent must come with attachToParent false.
    View root = inflater.inflate(LayoutIds.summary_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static SummaryRowBinding bind(View rootView) {
    int id;
    // Lookups go header, status icon, label, value, detail, hint, cancel, confirm, close. A break
    // leaves id at the failing entry; for example, a missing summary_value means header, icon and
    // label were already found.
    missingId: {
      id = ViewIds.summary_header;
      LinearLayout headerRow = ViewBindings.findChildViewById(rootView, id);
      if (headerRow == null) {
        break missingId;
      }

      id = ViewIds.summary_status_icon;
      ImageView statusIcon = ViewBindings.findChildViewById(rootView, id);
      if (statusIcon == null) {
        break missingId;
      }

      id = ViewIds.summary_label;
      TextView labelView = ViewBindings.findChildViewById(rootView, id);
      if (labelView == null) {
        break missingId;
      }

      id = ViewIds.summary_value;
      TextView valueView = ViewBindings.findChildViewById(rootView, id);
      if (valueView == null) {
        break missingId;
      }

      // row_primary_text and row_secondary_text are searched only inside this root, so the same
      // ids in other inflated rows do not clash.
      id = ViewIds.row_primary_text;
      TextView detailView = ViewBindings.findChildViewById(rootView, id);
      if (detailView == null) {
        break missingId;
      }

      id = ViewIds.row_secondary_text;
      TextView hintView = ViewBindings.findChildViewById(rootView, id);
      if (hintView == null) {
        break missingId;
      }

      id = ViewIds.summary_cancel;
      ImageView imageView5 = ViewBindings.findChildViewById(rootView, id);
      if (imageView5 == null) {
        break missingId;
      }

      id = ViewIds.summary_confirm;
      ImageView imageView6 = ViewBindings.findChildViewById(rootView, id);
      if (imageView6 == null) {
        break missingId;
      }

      id = ViewIds.summary_close;
      ImageView icClose = ViewBindings.findChildViewById(rootView, id);
      if (icClose == null) {
        break missingId;
      }

      // Reached only with every view found. A root of another type throws ClassCastException here
      // instead of the missing-view error.
      return new SummaryRowBinding((RelativeLayout) rootView, headerRow, statusIcon, labelView,
          valueView, detailView, hintView, imageView5, imageView6, icClose);
    }
    // If the failing id is unknown to these resources, getResourceName itself throws, replacing
    // the missing-view message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
