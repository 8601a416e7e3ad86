/*
 * Typed view holder for the zk_activity_h5_wv_test layout. Both inflate methods inflate the layout
 * and pass its root to bind, which finds the required title_tv ImageView and wraps the root and
 * that view in a binding with final fields. The root RelativeLayout is exposed both as getRoot()
 * and as h5layout.
 */
package com.galratro.shellsdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.viewbinding.ViewBinding;
import android.viewbinding.ViewBindings;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galratro.shellsdk.R;

public final class ZkActivityH5WvTestBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout h5layout;

  @NonNull
  public final ImageView titleTv;

  private ZkActivityH5WvTestBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout h5layout, @NonNull ImageView titleTv) {
    this.rootView = rootView;
    this.h5layout = h5layout;
    this.titleTv = titleTv;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ZkActivityH5WvTestBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ZkActivityH5WvTestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so that bind gets the layout root; attachToParent then needs a
    // non-null parent for addView.
    View root = inflater.inflate(R.layout.zk_activity_h5_wv_test, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ZkActivityH5WvTestBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    RelativeLayout h5layout = (RelativeLayout) rootView;

    int id = R.id.title_tv;
    ImageView titleTv = ViewBindings.findChildViewById(rootView, id);
    // If title_tv is missing or renamed, binding fails here with the resource name in the message.
    if (titleTv == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    return new ZkActivityH5WvTestBinding((RelativeLayout) rootView, h5layout, titleTv);
  }
}
