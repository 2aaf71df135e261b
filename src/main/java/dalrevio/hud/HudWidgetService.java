/*
 * Service that owns the HUD widgets. start scans for concrete HudElement subclasses, registers
 * them, selects the FADE renderer and subscribes to events. On each 2D render event, while the
 * user interface module is on and the HUD editor is not open, it renders every widget: it first
 * loads the saved layout or the defaults once, then writes the layout back at most once a second
 * when its JSON has changed. Widgets map to their settings in creation order. stop saves, clears
 * the widgets and resets the load flag, so the layout loads again on the next render.
 */
package dalrevio.hud;

import dalrevio.ClientBuildInfo;
import dalrevio.EventListener;
import dalrevio.Service;
import dalrevio.ServicePriority;
import dalrevio.SyriNo;
import dalrevio.config.HudConfigurationCodec;
import dalrevio.event.Render2dEvent;
import dalrevio.module.render.UserInterfaceModule;
import dalrevio.render.RenderManager;
import dalrevio.render.Renderer;
import dalrevio.render.gl.GlowWidgetRenderer;
import dalrevio.service.EventBus;
import dalrevio.service.ModuleManager;
import dalrevio.setting.NumberSetting;

import eu.galmerix.VenturaEntrypoint;

import io.github.classgraph.ClassGraph;
import io.github.classgraph.ClassInfo;
import io.github.classgraph.ScanResult;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import lombok.Getter;
import lombok.Setter;

import net.minecraft.client.Minecraft;

import org.joml.Vector2f;

@ServicePriority(5000)
public class HudWidgetService extends Service {

    /**
     * Starts null, and only the Lombok setter assigns it.
     */
    @Getter
    @Setter
    private static HudWidgetService instance = null;
    /**
     * Discovered widget classes in discovery order. getWidgetClass and the default layout only use
     * classes found here.
     */
    @Getter
    private final Set< Class< ? extends HudElement > > widgetsClassRepository = new LinkedHashSet<>();
    /**
     * Declared as HashMap but built as LinkedHashMap, so the keys keep creation order.
     */
    private final HashMap< HudElement, HudWidgetSettings > widgets = new LinkedHashMap<>();
    /**
     * Set to NORMAL at the start of every renderWidgets call and copied onto each widget.
     */
    @Setter
    @Getter
    private HudWidgetServicePresenceMode presenceMode = null;
    /**
     * Null until setWidgetStyle runs, which start calls before registering for events.
     */
    @Getter
    private WidgetRenderer widgetRenderer = null;
    /** Whether the HUD layout has been loaded (or defaulted) for this session */
    private boolean layoutInitialized = false;
    /** Last persisted layout JSON, used to avoid redundant writes */
    private String lastSavedLayout = null;
    /**
     * Time of the last save check in milliseconds, used to limit checks to one per second.
     */
    private long lastLayoutSaveCheck = 0L;

    public void setWidgetStyle(UserInterfaceWidgetStyle style) {
        this.widgetRenderer = style.getWidgetRenderer();
    }

    /**
     * Non-release builds scan SyriNo's package; release builds scan the package built from
     * packagePattern with impl.widgets.
     */
    private static final String getPackage() {
        return !ClientBuildInfo.isRelease() ? SyriNo.class.getPackageName() : ClientBuildInfo.packagePattern.formatted("impl.widgets");
    }

    @SuppressWarnings("unchecked")
    private Collection< Class< ? extends HudElement > > discoverWidgetClasses() {
        final List< Class< ? > > classes = new ArrayList<>();
        final ClassLoader classLoader = HudWidgetService.class.getClassLoader();
        // try-with-resources closes the ScanResult once the loop ends.
        try (ScanResult scanResult = new ClassGraph().enableClassInfo().acceptPackages(getPackage()).scan()) {
            for (ClassInfo classInfo : scanResult.getSubclasses(HudElement.class.getName())) {
                if (classInfo.isAbstract()) {
                    continue;
                }

                try {
                    // Passing false loads the class without running its static initialisers during
                    // the scan.
                    final Class< ? > widgetClass = Class.forName(classInfo.getName(), false, classLoader);

                    // Checked again on the loaded class, because the scan works from class
                    // metadata; interfaces are excluded.
                    if (HudElement.class.isAssignableFrom(widgetClass) && !widgetClass.isInterface()) {
                        classes.add(widgetClass);
                    }
                } catch (Throwable ignored) {
                    // Classes that fail to load are skipped
                }
            }
        }

        // The raw cast holds because every added class passed the isAssignableFrom check against
        // HudElement.
        return (Collection) classes;
    }

    private void registerWidgetClasses(Collection< Class< ? extends HudElement > > discoveredClasses) {
        this.widgetsClassRepository.addAll(discoveredClasses);
    }

    public void renderWidgets(Renderer renderer) {
        presenceMode = HudWidgetServicePresenceMode.NORMAL;
        // Runs before the player check, so the layout loads even on frames without a player.
        ensureLayout();

        if (gameClient.player == null) {
            return;
        }

        final var widgets = getWidgets();

        // Iterates a snapshot, so adding or removing widgets during rendering does not disturb the
        // loop. The unmodifiable set has no defined order, so widgets are not necessarily drawn in
        // creation order.
        for (HudElement widget : widgets.collect(Collectors.toUnmodifiableSet())) {
            // Each widget's render returns its drawn size, which then becomes its bounds for this
            // frame.
            final var widgetSize = widget.render(renderer);

            widget.setPresenceMode(presenceMode);

            widget.getBounds().setWidth(widgetSize.x);
            widget.getBounds().setHeight(widgetSize.y);
        }

        saveLayoutIfNeeded();
    }

    /** Loads the saved layout the first time the HUD renders, falling back to defaults. */
    private void ensureLayout() {
        if (this.layoutInitialized) {
            return;
        }

        // Set before loading, so a load that throws is not retried every frame.
        this.layoutInitialized = true;
        try {
            if (!HudConfigurationCodec.loadLocal()) {
                createDefaultWidgets();
            }
        } catch (Throwable throwable) {
            VenturaEntrypoint.LOGGER.warn("[Ventura] could not initialise the HUD layout", throwable);

            // After a failed load, defaults are added only when no widget exists, so a partly
            // loaded layout is kept as it is.
            if (getWidgets().findAny().isEmpty()) {
                createDefaultWidgets();
            }
        }

        VenturaEntrypoint.LOGGER.info("[Ventura] HUD layout ready ({} widgets of {} available)", getWidgets().count(), this.widgetsClassRepository.size());
    }

    /** Places the default widgets for a first launch. */
    private void createDefaultWidgets() {
        final float screenWidth = getHudWidth();
        final float screenHeight = getHudHeight();

        // Positions are in HUD units, and Math.max keeps each widget at least 4 from the left and
        // top. At 854 by 480 the array list sits at x 724, the armour widget at y 432 and the
        // notifications at (327, 260).
        createDefaultWidget(WatermarkHud.class, 4, 4);
        createDefaultWidget(InformationsHud.class, 4, 56);
        createDefaultWidget(ArrayListHud.class, Math.max(4, screenWidth - 130), 4);
        createDefaultWidget(ArmorHud.class, 4, Math.max(4, screenHeight - 48));
        createDefaultWidget(NotifyHud.class, Math.max(4, screenWidth / 2 - 100), Math.max(4, screenHeight - 220));
    }

    private void createDefaultWidget(Class< ? > widgetClass, float x, float y) {
        // Classes the scan did not find are skipped, so a missing widget type does not stop the
        // others.
        if (!this.widgetsClassRepository.contains(widgetClass)) {
            return;
        }

        // Each failure is logged on its own, so the remaining defaults are still created.
        try {
            createWidget(widgetClass, new Vector2f(x, y));
        } catch (Throwable throwable) {
            VenturaEntrypoint.LOGGER.warn("[Ventura] could not create the default HUD widget {}", widgetClass.getName(), throwable);
        }
    }

    /**
     * Window size divided by the HUD scale, for example 1920 at scale 2 gives 960. Any failure
     * falls back to 854 by 480.
     */
    private static float getHudWidth() {
        try {
            return Minecraft.getInstance().getWindow().getScreenWidth() / RenderManager.getHudScale();
        } catch (Throwable throwable) {
            return 854;
        }
    }

    private static float getHudHeight() {
        try {
            return Minecraft.getInstance().getWindow().getScreenHeight() / RenderManager.getHudScale();
        } catch (Throwable throwable) {
            return 480;
        }
    }

    /** Persists the layout, checked at most once a second, when it changed since the last write. */
    private void saveLayoutIfNeeded() {
        final long now = System.currentTimeMillis();

        // With a check at 1000 ms, a call at 1500 returns here, and the next check runs at 2000 or
        // later.
        if (now - this.lastLayoutSaveCheck < 1000) {
            return;
        }

        this.lastLayoutSaveCheck = now;

        try {
            final String layout = SyriNo.GSON.toJson(HudConfigurationCodec.buildWidgetLayout());

            // Compares the JSON text, so an unchanged layout causes no write.
            if (layout.equals(this.lastSavedLayout)) {
                return;
            }

            // Recorded before writing, so a write that throws is not retried until the layout JSON
            // changes again.
            this.lastSavedLayout = layout;
            HudConfigurationCodec.saveLocalRaw(layout);
        } catch (Throwable ignored) {
            // Saving is best effort
        }
    }

    public final Class< ? extends HudElement > getWidgetClass(String name) {
        // Returns the first registered class whose HudDescriptor name equals the given name, or
        // null when none does.
        return this.widgetsClassRepository.stream()
                                          .filter(w -> w.getAnnotation(HudDescriptor.class)
                                                        .name()
                                                        .equals(name))
                                          .findFirst()
                                          .orElse(null);

    }

    public final void createWidget(Class< ? > widgetClass, Vector2f position) {
        try {
            // The class needs a public constructor, and the first one getConstructors returns must
            // take no arguments. Reflection failures are rethrown as IllegalStateException naming
            // the class.
            HudElement widget = (HudElement) widgetClass.getConstructors()[0].newInstance();
            HudWidgetSettings settings = new HudWidgetSettings(widget);

            // The position goes straight into the bounds; width and height are filled in by the
            // next render.
            widget.getBounds().setX(position.x);
            widget.getBounds().setY(position.y);
            widget.setInstance(settings);

            this.widgets.put(widget,
                             settings);
        } catch (InstantiationException | IllegalAccessException | IllegalArgumentException |
                InvocationTargetException e) {
            final String name = widgetClass.getName();
            throw new IllegalStateException("Failed to instantiate widget: " + name, e);
        }
    }

    public Stream< HudElement > getWidgets() {
        // Copies the keys into a new set before streaming, so callers can add or remove widgets
        // while consuming the stream.
        return (new LinkedHashSet<>(widgets.keySet())).stream();
    }

    public HudWidgetSettings getInstance(HudElement widget) {
        // Null for a widget this service does not hold.
        return widgets.getOrDefault(widget,
                                    null);
    }

    public void removeWidget(HudElement widget) {
        this.widgets.remove(widget);
    }

    public static HudDescriptor getWidgetInfo(Class< ? > clazz) {
        return clazz.getAnnotation(HudDescriptor.class);
    }

    public void clearWidgets() {
        this.widgets.clear();
    }

    @Override
    public void start() throws Exception {
        // Runs discovery, then style selection, then event registration, so the widget renderer is
        // already set when render events start arriving.
        registerWidgetClasses(discoverWidgetClasses());
        setWidgetStyle(UserInterfaceWidgetStyle.FADE);
        EventBus.getInstance().register(this);
    }

    public static class HudWidgetSettings {

        private final long createdAt;
        @Getter
        private final HudElement widget;
        @Getter
        private NumberSetting scale = new NumberSetting(
                "Scale",
                1.0,
                0.1f,
                4.0,
                0.1
        );

        public HudWidgetSettings(HudElement widget) {
            this.createdAt = System.currentTimeMillis();
            this.widget = widget;
        }

    }

    @Getter
    public enum UserInterfaceWidgetStyle {
        /**
         * The only style, and the one start selects.
         */
        FADE(new GlowWidgetRenderer());

        private final WidgetRenderer widgetRenderer;

        UserInterfaceWidgetStyle(WidgetRenderer widgetRenderer) {
            this.widgetRenderer = widgetRenderer;
        }

    }

    @Override
    public void stop() throws Exception {
        try {
            // Save errors are ignored, so stop still resets and clears the widgets.
            HudConfigurationCodec.saveLocal();
        } catch (Throwable ignored) {
            // Best effort at shutdown
        }
        // Reset so that the next render loads the saved layout again.
        this.layoutInitialized = false;
        clearWidgets();
    }

    private final EventListener< Render2dEvent > handleRender2d = event -> {
        final UserInterfaceModule userInterface = (UserInterfaceModule) ModuleManager.getInstance().getModule(UserInterfaceModule.class);

        // Skips drawing while the user interface module is off or a HudEditorScreen is open.
        if (userInterface.isEnabled() && !(gameClient.gui.screen() instanceof HudEditorScreen)) {
            renderWidgets(event.getRenderer());
        }
    };

}
