package dalrevio.module.utility;

import dalrevio.EventListener;
import dalrevio.Module;
import dalrevio.ModuleDescriptor;
import dalrevio.TimerMultiplier;
import dalrevio.event.TickEvent;
import dalrevio.setting.NumberSetting;
import dalrevio.setting.SettingGroup;

import eu.syrino.api.module.data.Category;

@ModuleDescriptor(name = "Timer", category = Category.UTILITY, subcategory = "RAGE", brief = "Speeds up your game.")
public class TimerModule extends Module {
	private final static SettingGroup group = new SettingGroup("Generic");
	private final static NumberSetting value = new NumberSetting("Value", 1, 0.01, 10, 0.001, group);

	public TimerModule(ModuleDescriptor moduleDescriptor) {
		super(moduleDescriptor);
	}

	private final EventListener<TickEvent> tick = event -> {
		TimerMultiplier.setMultiplier(value.getValue().floatValue());
	};

	@Override
	protected void onDisable() {
		super.onDisable();
		TimerMultiplier.setMultiplier(1);
	}
}
