/*
 * Gives a screen typed access to the form layout's views. inflate builds the layout and hands it
 * to bind, which resolves each child by id. The immutable binding is built only when every lookup
 * succeeds, and otherwise bind throws naming the first absent view.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.resources.LayoutIds;
import app.resources.ViewIds;

/**
 * Binds the form layout. The root must be a LinearLayout, and all seven child views are required.
 * inputField must be an EditText.
 */
public final class FormBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final TextView labelView;

  public final TextView hintView;

  public final LinearLayout formContainer;

  public final EditText inputField;

  public final TextView errorView;

  public final TextView btCancel;

  public final TextView btSave;

  /**
   * Private, so instances come only from bind, after every view has been resolved.
   */
  private FormBinding(LinearLayout rootView, TextView labelView,
      TextView hintView, LinearLayout formContainer,
      EditText inputField, TextView errorView, TextView btCancel, TextView btSave) {
    this.rootView = rootView;
    this.labelView = labelView;
    this.hintView = hintView;
    this.formContainer = formContainer;
    this.inputField = inputField;
    this.errorView = errorView;
    this.btCancel = btCancel;
    this.btSave = btSave;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static FormBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // attachToParent is honoured by addView below rather than by the inflater. The parent may be
    // null only when the flag is false.
    View root = inflater.inflate(LayoutIds.form, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static FormBinding bind(View rootView) {
    int id;
    // Lookups run in this order: label, hint, container, input, error, cancel, save. The first
    // null breaks here with id set to that view's id, and the later views are not searched.
    missingId: {
      id = ViewIds.form_label;
      TextView labelView = ViewBindings.findChildViewById(rootView, id);
      if (labelView == null) {
        break missingId;
      }

      id = ViewIds.form_hint;
      TextView hintView = ViewBindings.findChildViewById(rootView, id);
      if (hintView == null) {
        break missingId;
      }

      id = ViewIds.form_container;
      LinearLayout formContainer = ViewBindings.findChildViewById(rootView, id);
      if (formContainer == null) {
        break missingId;
      }

      id = ViewIds.form_input;
      // The lookup is generic, so a view with this id that is not an EditText throws
      // ClassCastException rather than the missing-view error.
      EditText inputField = ViewBindings.findChildViewById(rootView, id);
      if (inputField == null) {
        break missingId;
      }

      id = ViewIds.form_error;
      TextView errorView = ViewBindings.findChildViewById(rootView, id);
      if (errorView == null) {
        break missingId;
      }

      id = ViewIds.form_cancel;
      TextView btCancel = ViewBindings.findChildViewById(rootView, id);
      if (btCancel == null) {
        break missingId;
      }

      id = ViewIds.form_save;
      TextView btSave = ViewBindings.findChildViewById(rootView, id);
      if (btSave == null) {
        break missingId;
      }

      // The root is cast without a check, so a root of another type throws ClassCastException even
      // after every child was found.
      return new FormBinding((LinearLayout) rootView, labelView, hintView, formContainer,
          inputField, errorView, btCancel, btSave);
    }
    // getResourceName turns the numeric id into its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
