// Stand-in for skin-support-appcompat 4.0.5 (skin.support.app.SkinAppCompatViewInflater), which no
// registry serves. With no skin loaded the AppCompat views need no replacement: it creates none.
package skin.support.app;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class SkinAppCompatViewInflater implements SkinLayoutInflater {
    @Override
    public View createView(Context context, String name, AttributeSet attrs) {
        // skin-support's inflater returns SkinCompat widgets here.
        return null;
    }
}
