/*
 * Typed view holder for the zk_dialog_h5_loading layout. Both inflate methods inflate the layout
 * and pass its root to bind, which requires a pb_progress_bar ProgressBar and a tv_loading
 * TextView below the root. The root LinearLayout is exposed both as getRoot() and as llDialog.
 * Binding either returns a complete holder or throws.
 */
package com.galratro.shellsdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.viewbinding.ViewBinding;
import android.viewbinding.ViewBindings;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galratro.shellsdk.R;

public final class ZkDialogH5LoadingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout llDialog;

  @NonNull
  public final ProgressBar pbProgressBar;

  @NonNull
  public final TextView tvLoading;

  private ZkDialogH5LoadingBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout llDialog,
      @NonNull ProgressBar pbProgressBar, @NonNull TextView tvLoading) {
    this.rootView = rootView;
    this.llDialog = llDialog;
    this.pbProgressBar = pbProgressBar;
    this.tvLoading = tvLoading;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ZkDialogH5LoadingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ZkDialogH5LoadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so that bind gets the layout root; attachToParent then needs a
    // non-null parent for addView.
    View root = inflater.inflate(R.layout.zk_dialog_h5_loading, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ZkDialogH5LoadingBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    LinearLayout llDialog = (LinearLayout) rootView;

    int id = R.id.pb_progress_bar;
    ProgressBar pbProgressBar = ViewBindings.findChildViewById(rootView, id);
    if (pbProgressBar != null) {
      // id is reused so the failure below names whichever lookup failed: if the progress bar is
      // missing, id still holds pb_progress_bar; if only the text is missing, id has already moved
      // on to tv_loading.
      id = R.id.tv_loading;
      TextView tvLoading = ViewBindings.findChildViewById(rootView, id);
      if (tvLoading != null) {
        return new ZkDialogH5LoadingBinding((LinearLayout) rootView, llDialog, pbProgressBar,
            tvLoading);
      }
    }

    // Reached only when one of the two required views was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
