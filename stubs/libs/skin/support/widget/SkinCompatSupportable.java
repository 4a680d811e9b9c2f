// Stand-in for skin-support (views that re-apply their colours on a skin change): written for this app, only the members it calls.
package skin.support.widget;

public interface SkinCompatSupportable {
    void applySkin();
}
