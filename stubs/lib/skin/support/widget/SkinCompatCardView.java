// Stand-in for skin-support-cardview 4.0.5 (skin.support.widget.SkinCompatCardView), which no
// registry serves. No skin is loaded, so applying the skin keeps the app's own card colours.
package skin.support.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.cardview.widget.CardView;

public class SkinCompatCardView extends CardView implements SkinCompatSupportable {
    public SkinCompatCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void applySkin() {
    }
}
