package dalrevio.module.combat;

import dalrevio.EventListener;
import dalrevio.ModuleDescriptor;
import dalrevio.event.CursorDeltaEvent;
import dalrevio.service.CombatManager;
import dalrevio.setting.BooleanSetting;
import dalrevio.setting.EntityTypeSetting;
import dalrevio.setting.NumberSetting;
import dalrevio.setting.SettingGroup;
import dalrevio.util.AimUtils;
import dalrevio.world.Rotation;
import dalrevio.world.RotationManager;

import eu.syrino.api.module.data.Category;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

@ModuleDescriptor(name = "Aim Assist", category = Category.COMBAT, subcategory = "BASICS", brief = "")
public class AimAssistModule extends dalrevio.Module {
    private static final SettingGroup gathering = new SettingGroup("Gathering");
    public static final EntityTypeSetting targets = new EntityTypeSetting("Targets", true, gathering, new EntityType[]{EntityTypes.PLAYER, EntityTypes.VILLAGER});
    public static final BooleanSetting teams = new BooleanSetting("Teams", false, gathering);
    private static final SettingGroup settings = new SettingGroup("Settings");
    public static final NumberSetting range = new NumberSetting("Range", 3.0D, 1.0D, 5.0D, 0.1D, settings);
    public static final NumberSetting aimSpeed = new NumberSetting("Aim speed", 1.0D, 1.0D, 60.0D, 0.01D, settings);

    public AimAssistModule(ModuleDescriptor moduleDescriptor) {
        super(moduleDescriptor);
    }

    @Override
    public void onEnable() {
        super.onEnable();

    }

    @Override
    public void onDisable() {
        super.onDisable();
    }

    private final EventListener<CursorDeltaEvent> aimListener = event -> {
        // 0. Must have a valid attack target
        LivingEntity target = CombatManager.getInstance().getTarget();
        if (target == null) {
            return;
        }

        // 1. Smart aim point selection (using the inflated bounding box)
        AABB box = target.getBoundingBox().inflate(target.getPickRadius());
        Vec3 aimPoint = AimUtils.getBestAimPoint(box);

        // 2. Compute current target's rotation
        Vec3 delta = aimPoint.subtract(gameClient.player.getEyePosition());
        Rotation targetRotation = AimUtils.getRotations(delta);

        // 3. Get player's current mouse/camera angle (this is absolute, NOT relative!)
        float currentYaw = gameClient.player.getYRot();
        float currentPitch = gameClient.player.getXRot();

        // 4. Compute rotation diff (smallest difference to target)
        float yawDiff = Mth.wrapDegrees(targetRotation.yaw() - currentYaw);
        float pitchDiff = Mth.wrapDegrees(targetRotation.pitch() - currentPitch);

        // 5. Convert "aim speed" into a fraction of the difference, capped at 1
        float turnRate = aimSpeed.getValue().floatValue();
        float fraction = turnRate / 180f;
        if (fraction > 1.0f) {
            fraction = 1.0f;
        }

        // 6. Apply only a fraction of the difference for this cursor update
        float aimYawStep = yawDiff * fraction;
        float aimPitchStep = pitchDiff * fraction;

        // 7. Convert the turn angles (degrees) into raw mouse delta
        float sensitivityStep = RotationManager.getSensitivityStep();
        if (sensitivityStep < 0.0001f) sensitivityStep = 0.0001f;

        double mouseDeltaX = aimYawStep / sensitivityStep;
        double mouseDeltaY = aimPitchStep / sensitivityStep;

        // 8. Apply aim correction (NOT reset/override, just adjust by a small step)
        event.setCursorDeltaX(event.getCursorDeltaX() + mouseDeltaX);
        event.setCursorDeltaY(event.getCursorDeltaY() + mouseDeltaY);
    };


}
