/*
 * Callback through which a control receives a scale factor; PopupController passes 1 before
 * rendering each popup.
 */
package dalrevio.gui;

public interface ScaleAware {
    void acceptScale(float scale);
}
