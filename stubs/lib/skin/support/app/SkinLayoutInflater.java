// Stand-in for skin-support 4.0.5 (skin.support.app.SkinLayoutInflater), which no registry serves.
package skin.support.app;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** Creates a skinnable view for a tag name, or null to leave the name to the next inflater. */
public interface SkinLayoutInflater {
    View createView(Context context, String name, AttributeSet attrs);
}
