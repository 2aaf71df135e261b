package dalrevio.module.utility;

import dalrevio.ModuleDescriptor;
import dalrevio.setting.EnumSetting;
import dalrevio.setting.NumberSetting;
import dalrevio.setting.SettingGroup;

import eu.syrino.api.module.data.Category;

/**
 * Settings of the silent rotations every module requests through RotationManager: how a request
 * is turned into per-tick steps (RotationRequest, RotationAngleSmooth, NeuroRotationSmoother).
 */
@ModuleDescriptor(name = "Rotations", category = Category.UTILITY, subcategory = "PLAYER")
public class RotationsModule extends dalrevio.Module {
    public static final EnumSetting<RotationsRotationMode> rotationMode = new EnumSetting<>("Rotation Mode", false, RotationsRotationMode.LINEAR);

    // Adaptive smoothing, which Neuro falls back to while the model is unavailable or has no target
    private static final SettingGroup smoothing = new SettingGroup("Smoothing", () -> rotationMode.isSelected(RotationsRotationMode.NEURO));
    public static final NumberSetting rotationBaseSpeed = new NumberSetting("Base Speed", 1.0, 0.1, 2.0, 0.01, smoothing);
    public static final NumberSetting rotationDecelerationRate = new NumberSetting("Deceleration Rate", 0.6, 0.0, 2.0, 0.01, smoothing);
    public static final NumberSetting rotationSlowRate = new NumberSetting("Slow Rate", 0.5, 0.0, 1.0, 0.01, smoothing);
    public static final NumberSetting rotationBoostRate = new NumberSetting("Boost Rate", 1.3, 1.0, 2.0, 0.01, smoothing);
    public static final NumberSetting rotationNoiseRate = new NumberSetting("Noise Rate", 0.5, 0.0, 5.0, 0.01, smoothing);
    public static final NumberSetting rotationAlignmentRate = new NumberSetting("Alignment Rate", 0.5, 0.0, 1.0, 0.01, smoothing);
    public static final NumberSetting rotationAlignmentStart = new NumberSetting("Alignment Start", 0.5, 0.0, 1.0, 0.01, smoothing);

    private static final SettingGroup neuro = new SettingGroup("Neuro", () -> rotationMode.isSelected(RotationsRotationMode.NEURO));
    public static final NumberSetting neuroMaxStep = new NumberSetting("Max Step", 30.0, 1.0, 180.0, 0.5, neuro);
    public static final NumberSetting neuroCorrection = new NumberSetting("Correction", 0.3, 0.0, 1.0, 0.01, neuro);
    public static final NumberSetting neuroNoise = new NumberSetting("Noise", 0.5, 0.0, 2.0, 0.01, neuro);

    public RotationsModule(ModuleDescriptor descriptor) {
        super(descriptor);
    }

    public enum RotationsRotationMode {
        /** Steps at the request's speed, clamped per axis. */
        LINEAR,
        /** The Neuro model for combat requests, adaptive smoothing otherwise. */
        NEURO,
        /** Jumps straight to the requested rotation. */
        RAW
    }
}
