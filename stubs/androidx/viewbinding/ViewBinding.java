/*
 * Stand-in for androidx.viewbinding.ViewBinding (androidx.databinding:viewbinding is not served by any
 * registry reached here): the one-method interface the binding classes implement.
 */
package androidx.viewbinding;

import android.view.View;

import androidx.annotation.NonNull;

public interface ViewBinding {
    @NonNull
    View getRoot();
}
