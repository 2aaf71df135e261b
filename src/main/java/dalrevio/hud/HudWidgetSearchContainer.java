/*
 * Backs the searchable popup used to add HUD widgets. Entries come from every class
 * HudWidgetService discovered, labelled from each class's HudDescriptor, and a class drops out of
 * the filter once a widget of exactly that class exists. Choosing an entry creates the widget at
 * the container's screen location and closes the popup.
 */
package dalrevio.hud;

import dalrevio.font.FontService;
import dalrevio.font.IconFont;
import dalrevio.gui.PopupController;
import dalrevio.gui.SearchEntry;
import dalrevio.gui.SearchableContainer;
import dalrevio.render.Level;
import dalrevio.render.Renderer;
import dalrevio.render.TextState;

import eu.syrino.misc.misc.GameAccessor;

import java.awt.Color;
import java.util.Collection;
import java.util.stream.Collectors;

import org.joml.Vector2f;

public class HudWidgetSearchContainer extends SearchableContainer< Class< ? extends HudElement > > {
    @Override
    public Collection< SearchEntry< Class< ? extends HudElement > > > getEntries() {
        // Built afresh on each call. The unmodifiable set has no defined iteration order, so the
        // repository's discovery order is not carried over.
        return HudWidgetService.getInstance().getWidgetsClassRepository()
                               .stream()
                               .map(widgetClass -> new HudWidgetSearchEntry(widgetClass,
                                                                            HudWidgetService.getWidgetInfo(widgetClass)))
                               .collect(Collectors.toUnmodifiableSet());
    }

    @Override
    public boolean isEntrySelected(SearchEntry< Class< ? extends HudElement > > entry) {
        // No entry is ever shown as selected.
        return false;
    }

    @Override
    public void selectEntry(SearchEntry< Class< ? extends HudElement > > entry) {
        // Creates the widget where the popup sits, then closes the popup through the scoped
        // controller.
        HudWidgetService.getInstance()
                        .createWidget(entry.getValue(),
                                      getScreenSpaceLocation());

        PopupController.getScopedController().closePopup(this);
    }

    @Override
    public boolean matchesFilter(Class< ? extends HudElement > elementClass) {
        // Compares classes exactly, so only a class that already has a live instance is hidden; a
        // subclass of that class still passes.
        return HudWidgetService.getInstance().getWidgets().noneMatch(w -> w.getClass().equals(elementClass));
    }

    static class HudWidgetSearchEntry extends SearchEntry< Class< ? extends HudElement > > implements GameAccessor {
        private final HudDescriptor descriptor;

        public HudWidgetSearchEntry(Class< ? extends HudElement > type, HudDescriptor descriptor) {
            // The descriptor's name is passed as both the first and the second SearchEntry
            // argument.
            super(descriptor.name(), descriptor.name(), type);
            this.descriptor = descriptor;
        }

        @Override
        public void renderIcon(Renderer renderer, Vector2f position) {
            // Draws the descriptor's icon character in the icon font at size 16, on the popup text
            // level.
            renderer.drawText(TextState.builder()
                                                    .setText(String.valueOf(descriptor.icon()))
                                                    .setLevel(Level.TEXT_POPUP_2)
                                                    .setFont(FontService.getInstance().getFont(IconFont.class))
                                                    .setColor(Color.white)
                                                    .setSize(16f)
                                                    .setPosition(position)
                                                    .build());
        }
    }
}
