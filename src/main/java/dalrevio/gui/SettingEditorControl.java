package dalrevio.gui;

import dalrevio.render.Bounds;
import dalrevio.render.Level;
import dalrevio.setting.Setting;
import dalrevio.util.AnimatedFloat;

import lombok.Getter;
import lombok.Setter;

/**
 * A base control for editing one Setting: it takes its bounds at construction, keeps the setting,
 * lets owners change the background and text draw levels, and reports a hide progress that stays 0
 * until a subclass sets hideAnimation.
 */
public class SettingEditorControl extends Control {
    @Getter
    private final Setting<?> setting;

    @Setter
    protected Level backgroundLevel = Level.BACKGROUND_1;
    @Setter
    protected Level textLevel = Level.TEXT_1;

    protected AnimatedFloat hideAnimation;

    public SettingEditorControl(Bounds bounds, Setting<?> setting) {
        super("SettingEditorControl");
        this.setBounds(bounds);
        this.setting = setting;
    }

    public float getHideProgress() {
        return hideAnimation != null ? hideAnimation.getValue() : 0;
    }
}
