// Stand-in for skin-support-constraint-layout 4.0.5 (skin.support.constraint.SkinCompatConstraintLayout),
// which no registry serves. No skin is loaded, so applying the skin keeps the app's own background.
package skin.support.constraint;

import android.content.Context;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

import skin.support.widget.SkinCompatSupportable;

public class SkinCompatConstraintLayout extends ConstraintLayout implements SkinCompatSupportable {
    public SkinCompatConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void applySkin() {
    }
}
