// Stand-in for skin-support 4.0.5 (skin.support.widget.SkinCompatSupportable), which no registry serves.
package skin.support.widget;

/** A view or screen that re-reads its skinned resources when the skin changes. */
public interface SkinCompatSupportable {
    void applySkin();
}
