/*
 * Watches incoming chat lines for a "/tpaccept <name>" mention, takes the name that follows, and
 * reacts with each selected action. Auto-accept sends the tpaccept command back for that name,
 * optionally only if the name is in the friends list. Notify posts a five-second HUD notice, and
 * play sound plays a sound at the player.
 */
package dalrevio.module.utility;

import dalrevio.EventListener;
import dalrevio.Module;
import dalrevio.ModuleDescriptor;
import dalrevio.event.ChatLineEvent;
import dalrevio.hud.NotifyHud;
import dalrevio.render.ItemIconRenderer;
import dalrevio.service.CombatManager;
import dalrevio.setting.BooleanSetting;
import dalrevio.setting.EnumSetting;
import dalrevio.setting.SettingGroup;

import eu.syrino.api.module.data.Category;

import net.minecraft.ChatFormatting;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.item.Items;

@ModuleDescriptor(name = "TPA", category = Category.UTILITY, subcategory = "PLAYER")
public class TPAModule extends Module {
	private static final SettingGroup generic = new SettingGroup("Generic");
	private static final EnumSetting<TPAAction> action = new EnumSetting<>("Action", true, generic,
			TPAAction.NOTIFY, TPAAction.PLAY_SOUND, TPAAction.AUTO_ACCEPT);

	/**
	 * This group's visibility lambda ties it to AUTO_ACCEPT being selected.
	 */
	private static final SettingGroup autoAccept = new SettingGroup("AutoAccept", () -> action.isSelected(TPAAction.AUTO_ACCEPT));
	private static final BooleanSetting acceptOnlyIfFriend = new BooleanSetting("Accept only if friend", true, autoAccept);

	public TPAModule(ModuleDescriptor moduleDescriptor) {
		super(moduleDescriptor);
	}

	private final EventListener<ChatLineEvent> chatListener = event -> {
		if (event.getLine().content().getString().contains("/tpaccept")) {
			// For example, "Type /tpaccept Steve to accept" splits into a second part "Steve to
			// accept", so the name becomes "Steve".
			String[] parts = event.getLine().content().getString().split("/tpaccept ");
			// the message may mention /tpaccept without a name after it
			if (parts.length < 2)
				return;
			String name = parts[1].split(" ")[0];
			// A name of "*" stops all actions for the line.
			if (!name.equalsIgnoreCase("*")) {
				boolean autoAccepted = false;

				if (action.isSelected(TPAAction.AUTO_ACCEPT)) {
					boolean isFriend = CombatManager.getInstance().getFriends().contains(name);
					// Accepts when the friend filter is off, or when it is on and the name is a
					// friend.
					if (isFriend && acceptOnlyIfFriend.getValue())
						autoAccepted = true;
					else if (!acceptOnlyIfFriend.getValue())
						autoAccepted = true;
				}

				if (autoAccepted)
					gameClient.getConnection().sendCommand("tpaccept " + name);

				// Each action is checked on its own, so any combination of selected actions runs.
				if (action.isSelected(TPAAction.NOTIFY)) {
					String title = name + " wants to teleport to you!";
					String suffix = autoAccepted ? ChatFormatting.GRAY + " (accepted)" : "";

					NotifyHud.postNotification(new NotifyHud.Notification(NotifyHud.NotificationSeverity.INFO, title + suffix, 5000L, new ItemIconRenderer(Items.PLAYER_HEAD)));
				}

				if (action.isSelected(TPAAction.PLAY_SOUND)) {
					gameClient.player.playSound(SoundEvents.ENDER_DRAGON_DEATH, 1f, 1f);
				}
			}
		}
	};

	enum TPAAction {
		PLAY_SOUND, NOTIFY, AUTO_ACCEPT
	}
}
