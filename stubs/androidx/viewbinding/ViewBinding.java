/*
 * Stand-in for androidx.viewbinding (no registry serves it here): the interface that the
 * generated *Binding classes implement.
 */
package androidx.viewbinding;

import android.view.View;

public interface ViewBinding {
    View getRoot();
}
