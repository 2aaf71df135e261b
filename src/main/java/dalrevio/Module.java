/*
 * Base class for features that can be switched on and off. Each instance holds its annotation
 * descriptor and an enabled flag. Enabling registers the instance with the shared EventBus and
 * then calls onEnable. Disabling unregisters it and then calls onDisable, so subclasses react by
 * overriding those hooks. toggle also posts a HUD notification and plays a sound, while
 * toggleSilently changes state without either. Properties are added to and removed from the
 * PropertyManager singleton keyed by this module.
 */
package dalrevio;

import dalrevio.font.IconFont;
import dalrevio.hud.NotifyHud;
import dalrevio.input.Keybind;
import dalrevio.input.KeybindOwner;
import dalrevio.module.utility.SoundsModule;
import dalrevio.service.EventBus;
import dalrevio.service.ModuleManager;
import dalrevio.service.PropertyManager;
import dalrevio.util.Configurable;
import dalrevio.util.Property;

import eu.syrino.misc.misc.GameAccessor;

import java.util.Arrays;
import java.util.stream.Collectors;

import lombok.Getter;

import net.minecraft.ChatFormatting;

public class Module implements GameAccessor, Configurable, KeybindOwner {

    @Getter
    private final ModuleDescriptor descriptor;
    @Getter
    private boolean enabled = false;

    public Module(final ModuleDescriptor descriptor) {
        this.descriptor = descriptor;
    }

    /**
     * Returns the module registered for clz, or null while the ModuleManager singleton does not
     * exist yet, so callers must handle null.
     */
    protected static Object getSelfInstance(Class<?> clz) {
        return ModuleManager.getInstance() == null ? null : ModuleManager.getInstance().getModule(clz);
    }

    public void addProperties(final Property... settings) {
        // An empty argument list passes an empty list to the manager.
        PropertyManager.getInstance().addProperties(this, Arrays.stream(settings).toList());
    }

    protected void onEnable() {}

    protected void onDisable() {}

    public void toggle() {
        final EventBus eventBus = EventBus.getInstance();

        // The flag flips before branching, so onEnable and onDisable already see the new state.
        enabled = !enabled;

        if (enabled) {
            if (NotifyHud.getNotifyInstance() != null) {
                NotifyHud.postNotification(new NotifyHud.Notification(NotifyHud.NotificationSeverity.INFO, (ChatFormatting.GREEN + "Enabled " + ChatFormatting.WHITE + getDescriptor().name()), 2500L, NotifyHud.createIcon(IconFont.categoryGlyphs.get(this.getDescriptor().category()).charValue())));
            }
            SoundsModule.playEnableSound();
            // Registration happens before onEnable, and unregistration before onDisable, keeping
            // bus membership in step with the flag.
            eventBus.register(this);
            onEnable();
        } else {
            if (NotifyHud.getNotifyInstance() != null) {
                NotifyHud.postNotification(new NotifyHud.Notification(NotifyHud.NotificationSeverity.INFO, (ChatFormatting.RED + "Disabled " + ChatFormatting.WHITE + getDescriptor().name()), 2500L, NotifyHud.createIcon(IconFont.categoryGlyphs.get(this.getDescriptor().category()).charValue())));
            }
            SoundsModule.playDisableSound();
            eventBus.unregister(this);
            onDisable();
        }
    }

    public void removeProperties(final Property... settings) {
        // Collecting into a set means duplicate arguments collapse to a single entry.
        PropertyManager.getInstance().removeProperties(this, Arrays.stream(settings).collect(Collectors.toUnmodifiableSet()));
    }

    /**
     * Same state change and hook order as toggle, without the notification or sound.
     */
    public void toggleSilently() {
        final EventBus eventBus = EventBus.getInstance();

        enabled = !enabled;

        if (enabled) {
            eventBus.register(this);
            onEnable();
        } else {
            eventBus.unregister(this);
            onDisable();
        }
    }

    /**
     * A key press flips the module's state.
     */
    @Override
    public void onActivate(Keybind key) {
        this.toggle();
    }

    /**
     * A key release also calls toggle, so a bind reporting both press and release flips the state
     * twice.
     */
    @Override
    public void onDeactive(Keybind key) {
        this.toggle();
    }
}
