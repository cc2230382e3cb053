/*
 * Wraps the item_console_action layout, a LinearLayout root holding an ImageView, icon_action, and
 * two TextViews for title and subtitle. Both inflate overloads build the tree and go through bind.
 * bind looks up the three children and constructs the binding only if all are found; otherwise it
 * throws with the missing id's resource name.
 */
package com.sydanix.v2.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydanix.v2.app.R;

public final class ItemConsoleActionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView iconAction;

  @NonNull
  public final TextView textActionSubtitle;

  @NonNull
  public final TextView textActionTitle;

  private ItemConsoleActionBinding(@NonNull LinearLayout rootView, @NonNull ImageView iconAction,
      @NonNull TextView textActionSubtitle, @NonNull TextView textActionTitle) {
    this.rootView = rootView;
    this.iconAction = iconAction;
    this.textActionSubtitle = textActionSubtitle;
    this.textActionTitle = textActionTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemConsoleActionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemConsoleActionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Returns the LinearLayout root itself because attachToRoot is false; when a parent is given,
    // it only supplies layout params until addView below.
    View root = inflater.inflate(R.layout.item_console_action, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemConsoleActionBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id so the error can name it.
    int id;
    missingId: {
      // Lookups run icon, subtitle, title. For example, a layout without text_action_subtitle
      // stops there and reports that id, even if text_action_title is also absent.
      id = R.id.icon_action;
      ImageView iconAction = ViewBindings.findChildViewById(rootView, id);
      if (iconAction == null) {
        break missingId;
      }

      id = R.id.text_action_subtitle;
      TextView textActionSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (textActionSubtitle == null) {
        break missingId;
      }

      id = R.id.text_action_title;
      TextView textActionTitle = ViewBindings.findChildViewById(rootView, id);
      if (textActionTitle == null) {
        break missingId;
      }

      // Both text arguments are TextViews, so passing subtitle and title in the wrong order would
      // still compile; this order must match the constructor's parameter list.
      return new ItemConsoleActionBinding((LinearLayout) rootView, iconAction, textActionSubtitle,
          textActionTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
