/*
 * Applies the same inflate-and-bind pattern to button_row, binding a confirm button and a message
 * view. The message view is found through the shared row_primary_text id rather than an id of its
 * own.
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

public final class ButtonRowBinding implements ViewBinding {
  private final RelativeLayout rootView;

  public final Button confirmButton;

  public final TextView messageView;

  private ButtonRowBinding(RelativeLayout rootView, Button confirmButton,
      TextView messageView) {
    this.rootView = rootView;
    this.confirmButton = confirmButton;
    this.messageView = messageView;
  }

  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }

  public static ButtonRowBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The parent is passed only to derive layout params. addView does the attaching, so a null
    // parent with attachToParent true fails there.
    View root = inflater.inflate(LayoutIds.button_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ButtonRowBinding bind(View rootView) {
    int id;
    // A missing view breaks out with id still holding its resource id. For example, if
    // confirm_button is found but row_primary_text is not, the message names row_primary_text.
    missingId: {
      id = ViewIds.confirm_button;
      Button confirmButton = ViewBindings.findChildViewById(rootView, id);
      if (confirmButton == null) {
        break missingId;
      }

      id = ViewIds.row_primary_text;
      TextView messageView = ViewBindings.findChildViewById(rootView, id);
      if (messageView == null) {
        break missingId;
      }

      return new ButtonRowBinding((RelativeLayout) rootView, confirmButton, messageView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
