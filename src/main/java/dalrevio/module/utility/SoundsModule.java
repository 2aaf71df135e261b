/*
 * Plays short WAV sounds when a module is enabled or disabled, or on a hit, as long as this module
 * is enabled and the matching trigger is selected. Each static play method looks up the registered
 * instance, checks its trigger against the "Play on" setting, then decodes and plays its clip on a
 * background thread. Scaling by the shared volume setting happens at play time.
 */
package dalrevio.module.utility;

import dalrevio.ExceptionReporter;
import dalrevio.ModuleDescriptor;
import dalrevio.service.ResourceService;
import dalrevio.setting.EnumSetting;
import dalrevio.setting.NumberSetting;
import dalrevio.setting.SettingGroup;

import eu.syrino.api.module.data.Category;

import java.io.ByteArrayInputStream;
import java.util.concurrent.CompletableFuture;

import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.FloatControl;
import javax.sound.sampled.LineEvent;

@ModuleDescriptor(name = "Sounds", category = Category.UTILITY, subcategory = "GAME")
public class SoundsModule extends dalrevio.Module {

    public static final SettingGroup generic = new SettingGroup("Generic");
    /**
     * Ranges 0 to 100 in steps of 1 and defaults to 100; it is read on each playback, so a change
     * applies to the next sound.
     */
    public static final NumberSetting volume = new NumberSetting("Volume", 100.0, 0.0, 100.0, 1.0, generic);
    /**
     * Each play method checks for its own SoundTrigger in this setting's selected values, so
     * triggers can be switched on separately.
     */
    public static final EnumSetting playOn = new EnumSetting<>("Play on", true, generic, SoundTrigger.values());

    /**
     * Sound bytes are loaded once in the static block and shared by every playback; each call
     * wraps them in a fresh stream.
     */
    private static final byte[] enableSound;

    private static final byte[] disableSound;

    private static final byte[] hitSound;

    public SoundsModule(ModuleDescriptor descriptor) {
        super(descriptor);
    }

    /**
     * Does nothing if no instance is registered, the module is off, or MODULE_ENABLE is not
     * selected; otherwise returns at once while the sound plays asynchronously.
     */
    public static void playEnableSound() {
        SoundsModule instance = (SoundsModule) getSelfInstance(SoundsModule.class);
        if (instance != null) {
            if (instance.isEnabled() && playOn.getValues().contains(SoundTrigger.MODULE_ENABLE)) {
                CompletableFuture.runAsync(() -> {
                    try {
                        Clip clip = AudioSystem.getClip();
                        // Closing on STOP frees the audio line once playback ends, since nothing
                        // else keeps a reference to the clip.
                        clip.addLineListener(event -> {
                            if (event.getType() == LineEvent.Type.STOP) {
                                clip.close();
                            }
                        });
                        clip.open(AudioSystem.getAudioInputStream(new ByteArrayInputStream(enableSound)));
                        FloatControl control = (FloatControl) clip.getControl(FloatControl.Type.MASTER_GAIN);
                        // The percentage is applied to the control's range: at 100, this gives max
                        // - min + min, which is the maximum gain.
                        control.setValue(control.getMaximum() - control.getMinimum() * (volume.getValue().floatValue() / 100.0F) + control.getMinimum());
                        clip.start();
                    } catch (Exception exception) {
                        // Failures such as no free line, an unreadable format or a missing gain
                        // control happen on the async thread, so they are reported here and never
                        // reach the caller.
                        ExceptionReporter.reportException(exception);
                    }
                });
            }
        }
    }

    /**
     * Follows the same steps as playEnableSound, gated on the HIT trigger and using the hit sound.
     */
    public static void playHitSound() {
        SoundsModule instance = (SoundsModule) getSelfInstance(SoundsModule.class);
        if (instance != null) {
            if (instance.isEnabled() && playOn.getValues().contains(SoundTrigger.HIT)) {
                CompletableFuture.runAsync(() -> {
                    try {
                        Clip clip = AudioSystem.getClip();
                        clip.addLineListener(event -> {
                            if (event.getType() == LineEvent.Type.STOP) {
                                clip.close();
                            }
                        });
                        clip.open(AudioSystem.getAudioInputStream(new ByteArrayInputStream(hitSound)));
                        FloatControl control = (FloatControl) clip.getControl(FloatControl.Type.MASTER_GAIN);
                        control.setValue(control.getMaximum() - control.getMinimum() * (volume.getValue().floatValue() / 100.0F) + control.getMinimum());
                        clip.start();
                    } catch (Exception exception) {
                        ExceptionReporter.reportException(exception);
                    }
                });
            }
        }
    }

    /**
     * Follows the same steps as playEnableSound, gated on MODULE_DISABLE and using the disable
     * sound.
     */
    public static void playDisableSound() {
        SoundsModule instance = (SoundsModule) getSelfInstance(SoundsModule.class);
        if (instance != null) {
            if (instance.isEnabled() && playOn.getValues().contains(SoundTrigger.MODULE_DISABLE)) {
                CompletableFuture.runAsync(() -> {
                    try {
                        Clip clip = AudioSystem.getClip();
                        clip.addLineListener(event -> {
                            if (event.getType() == LineEvent.Type.STOP) {
                                clip.close();
                            }
                        });
                        clip.open(AudioSystem.getAudioInputStream(new ByteArrayInputStream(disableSound)));
                        FloatControl control = (FloatControl) clip.getControl(FloatControl.Type.MASTER_GAIN);
                        control.setValue(control.getMaximum() - control.getMinimum() * (volume.getValue().floatValue() / 100.0F) + control.getMinimum());
                        clip.start();
                    } catch (Exception exception) {
                        ExceptionReporter.reportException(exception);
                    }
                });
            }
        }
    }

    static {
        // These loads run once, when the class is first initialized, before any play method can
        // use the arrays.
        enableSound = ResourceService.getInstance().getResourceBytes("sounds/enable.wav");
        disableSound = ResourceService.getInstance().getResourceBytes("sounds/disable.wav");
        hitSound = ResourceService.getInstance().getResourceBytes("sounds/hit.wav");
    }

    /**
     * Lists the events a sound can be tied to; these are the choices offered by the "Play on"
     * setting.
     */
    public enum SoundTrigger {
        MODULE_ENABLE, MODULE_DISABLE, HIT
    }
}
