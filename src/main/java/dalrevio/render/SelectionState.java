/*
 * Holds filter text, caret, scroll offsets and selection for one selectable control, with Lombok
 * getters and setters. The update methods raise change flags, and callers clear them through
 * clearSelectionChanged() and commitFilter().
 */
package dalrevio.render;

import dalrevio.util.AnimatedFloat;

import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class SelectionState {

    private String filterContent = "";
    private String prevFilterContent = null;
    private boolean active = true;
    private int cursorPosition = 0;
    private float scrollY = 0, scrollTarget = 0;
    private AnimatedFloat caretAnimation;
    private Object selectedValue = null;
    private boolean selectionChanged = false;
    private Set<Object> selectedValues = new HashSet<>();
    private boolean locked = false;
    private boolean multiSelect = false;
    public void clearSelectionChanged() {
        this.selectionChanged = false;
    }
    public void updateSelectedValue(Object newValue) {
        // This is a reference comparison, so an equal but distinct object still counts as a
        // change. The flag stays set until clearSelectionChanged().
        if (this.selectedValue != newValue) {
            this.selectedValue = newValue;
            this.selectionChanged = true;
        }
    }
    public boolean isFilterChanged() {
        // Starts true, because prevFilterContent is null while filterContent is empty, and stays
        // true until commitFilter() copies the current text.
        return !Objects.equals(this.prevFilterContent, this.filterContent);
    }
    public void commitFilter() {
        this.prevFilterContent = this.filterContent;
    }
}
