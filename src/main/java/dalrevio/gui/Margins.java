/*
 * Mutable left, right, bottom and top spacing around a control; setAll gives all four sides one
 * value.
 */
package dalrevio.gui;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.Setter;

@AllArgsConstructor
@Getter
@Setter
public class Margins {
    /**
     * The field order sets the generated constructor's parameter order: left, right, bottom, top.
     */
    private float left, right, bottom, top;

    public void setAll(float margin) {
        this.left = margin;
        this.right = margin;
        this.bottom = margin;
        this.top = margin;
    }
}
