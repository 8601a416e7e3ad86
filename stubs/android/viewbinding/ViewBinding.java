/*
 * Stand-in for androidx's view binding runtime (android.viewbinding.ViewBinding): the interface the
 * generated binding classes implement.
 */
package android.viewbinding;

import android.view.View;

public interface ViewBinding {
    View getRoot();
}
