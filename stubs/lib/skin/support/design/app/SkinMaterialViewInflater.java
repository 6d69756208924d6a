// Stand-in for skin-support-design 4.0.5 (skin.support.design.app.SkinMaterialViewInflater), which
// no registry serves. With no skin loaded the Material views need no replacement: it creates none.
package skin.support.design.app;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import skin.support.app.SkinLayoutInflater;

public class SkinMaterialViewInflater implements SkinLayoutInflater {
    @Override
    public View createView(Context context, String name, AttributeSet attrs) {
        // skin-support returns its Material skin views.
        return null;
    }
}
