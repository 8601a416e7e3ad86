/*
 * Typed view holder for the zk_activity_h5_shell layout. Both inflate methods inflate the layout
 * and pass its root to bind, which finds the required wv_h5 child and wraps the root and that
 * child in a binding with final fields. The root is itself a RelativeLayout and is exposed both as
 * getRoot() and as h5layout.
 */
package com.galratro.shellsdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.viewbinding.ViewBinding;
import android.viewbinding.ViewBindings;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galratro.shellsdk.R;
import com.galratro.ts.H5GameWebview;

public final class ZkActivityH5ShellBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout h5layout;

  @NonNull
  public final H5GameWebview wvH5;

  private ZkActivityH5ShellBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout h5layout, @NonNull H5GameWebview wvH5) {
    this.rootView = rootView;
    this.h5layout = h5layout;
    this.wvH5 = wvH5;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ZkActivityH5ShellBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ZkActivityH5ShellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflated without attaching, so bind receives the layout's own root; attaching is done
    // afterwards with addView, which needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.zk_activity_h5_shell, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ZkActivityH5ShellBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    RelativeLayout h5layout = (RelativeLayout) rootView;

    int id = R.id.wv_h5;
    H5GameWebview wvH5 = ViewBindings.findChildViewById(rootView, id);
    // A layout edit that removes or renames wv_h5 fails here, with an exception that names the
    // missing resource.
    if (wvH5 == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    return new ZkActivityH5ShellBinding((RelativeLayout) rootView, h5layout, wvH5);
  }
}
