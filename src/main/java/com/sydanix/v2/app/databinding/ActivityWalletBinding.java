/*
 * Binds the activity_wallet layout to typed references: three filter buttons, a log list, a
 * toolbar, and texts for balance, points, tvRedPacket and an empty state. inflate produces the
 * view tree and forwards its root to bind. bind resolves the nine children by ID in a fixed order
 * and builds the instance only when all are found, throwing with the missing view's resource name
 * otherwise. The resulting fields are final, so they keep pointing at the views found in that bind
 * call, and getRoot hands back the LinearLayout root.
 */
package com.sydanix.v2.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.sydanix.v2.app.R;

public final class ActivityWalletBinding implements ViewBinding {
  /**
   * Private and returned through getRoot, typed as LinearLayout so callers need no cast to reach
   * the root's concrete class.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton btnFilterAll;

  @NonNull
  public final MaterialButton btnFilterExpense;

  @NonNull
  public final MaterialButton btnFilterIncome;

  @NonNull
  public final RecyclerView rvLogs;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final TextView tvBalance;

  @NonNull
  public final TextView tvEmpty;

  @NonNull
  public final TextView tvPoints;

  @NonNull
  public final TextView tvRedPacket;

  private ActivityWalletBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton btnFilterAll, @NonNull MaterialButton btnFilterExpense,
      @NonNull MaterialButton btnFilterIncome, @NonNull RecyclerView rvLogs,
      @NonNull MaterialToolbar toolbar, @NonNull TextView tvBalance, @NonNull TextView tvEmpty,
      @NonNull TextView tvPoints, @NonNull TextView tvRedPacket) {
    this.rootView = rootView;
    this.btnFilterAll = btnFilterAll;
    this.btnFilterExpense = btnFilterExpense;
    this.btnFilterIncome = btnFilterIncome;
    this.rvLogs = rvLogs;
    this.toolbar = toolbar;
    this.tvBalance = tvBalance;
    this.tvEmpty = tvEmpty;
    this.tvPoints = tvPoints;
    this.tvRedPacket = tvRedPacket;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWalletBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the XML root's layout_ attributes produce no LayoutParams until
    // the root is added to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWalletBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A parent, when given, only informs LayoutParams, because attachToRoot is false. This keeps
    // the return value the layout root that bind casts. Attachment happens in the next step, so
    // parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_wallet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWalletBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Every step writes its ID to id before searching, so a break leaves id on the first view not
    // found. With btnFilterIncome and tvBalance both absent, btnFilterIncome breaks first and is
    // the one named; later lookups never run.
    missingId: {
      id = R.id.btnFilterAll;
      MaterialButton btnFilterAll = ViewBindings.findChildViewById(rootView, id);
      if (btnFilterAll == null) {
        break missingId;
      }

      id = R.id.btnFilterExpense;
      MaterialButton btnFilterExpense = ViewBindings.findChildViewById(rootView, id);
      if (btnFilterExpense == null) {
        break missingId;
      }

      id = R.id.btnFilterIncome;
      MaterialButton btnFilterIncome = ViewBindings.findChildViewById(rootView, id);
      if (btnFilterIncome == null) {
        break missingId;
      }

      id = R.id.rvLogs;
      RecyclerView rvLogs = ViewBindings.findChildViewById(rootView, id);
      if (rvLogs == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tvBalance;
      TextView tvBalance = ViewBindings.findChildViewById(rootView, id);
      if (tvBalance == null) {
        break missingId;
      }

      id = R.id.tvEmpty;
      TextView tvEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvEmpty == null) {
        break missingId;
      }

      id = R.id.tvPoints;
      TextView tvPoints = ViewBindings.findChildViewById(rootView, id);
      if (tvPoints == null) {
        break missingId;
      }

      id = R.id.tvRedPacket;
      TextView tvRedPacket = ViewBindings.findChildViewById(rootView, id);
      if (tvRedPacket == null) {
        break missingId;
      }

      // Casting assumes a LinearLayout root; a root of another type that holds all nine IDs still
      // fails here, with ClassCastException instead of the missing-view message.
      return new ActivityWalletBinding((LinearLayout) rootView, btnFilterAll, btnFilterExpense,
          btnFilterIncome, rvLogs, toolbar, tvBalance, tvEmpty, tvPoints, tvRedPacket);
    }
    // Only reached by breaking out of the block, since the complete path returns above.
    // getResourceName expands the stored ID into package:type/entry form for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
