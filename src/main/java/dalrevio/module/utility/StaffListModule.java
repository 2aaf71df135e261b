package dalrevio.module.utility;

import dalrevio.EventListener;
import dalrevio.Module;
import dalrevio.ModuleDescriptor;
import dalrevio.event.TickEvent;
import dalrevio.service.ModuleManager;
import dalrevio.setting.BooleanSetting;
import dalrevio.setting.SettingGroup;
import dalrevio.setting.StringSetting;

import eu.syrino.api.module.data.Category;
import eu.syrino.misc.misc.GameAccessor;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.world.level.GameType;

/**
 * Tracks DonutSMP staff and announces when they join, vanish (spectator
 * gamemode or off the tab list) or leave. A player known to the connection but
 * missing from {@link ClientPacketListener#getListedOnlinePlayers()} counts as
 * vanished.
 */
@ModuleDescriptor(name = "Staff List", category = Category.UTILITY, subcategory = "PLAYER", brief = "Tracks online DonutSMP staff and announces when they join, vanish or leave.")
public class StaffListModule extends Module {
	@Override
	protected void onEnable() {
		super.onEnable();
		this.staff.clear();
		this.ticks = 0;
		this.primed = false;
	}

	@Override
	protected void onDisable() {
		super.onDisable();
		this.staff.clear();
		this.primed = false;
	}

	private static final SettingGroup group = new SettingGroup("Generic");
	private static final BooleanSetting chatAlerts = new BooleanSetting("Chat alerts", true, group);
	private static final BooleanSetting rankTags = new BooleanSetting("Detect rank tags", true, group);
	private static final StringSetting extraNames = new StringSetting("Extra staff", "", group);

	/** Donut Management Team roster. */
	private static final Set<String> DONUT_STAFF = Set.of(
			"examplestaff01", "examplestaff02", "examplestaff03", "examplestaff04", "examplestaff05",
			"examplestaff06", "examplestaff07", "examplestaff08", "examplestaff09", "examplestaff10",
			"examplestaff11", "examplestaff12", "examplestaff13", "examplestaff14", "examplestaff15",
			"examplestaff16", "examplestaff17", "examplestaff18", "examplestaff19", "examplestaff20",
			"examplestaff21");

	/** Rank words looked for in the tab name, team name, prefix and suffix. */
	private static final Pattern RANK_PATTERN = Pattern.compile(
			"(?i)\\b(owner|co[- ]?owner|manager|administrator|admin|developer|dev|"
					+ "sr[- ]?admin|senior[- ]?admin|sr[- ]?mod|senior[- ]?mod|moderator|mod|"
					+ "trial[- ]?mod|sr[- ]?helper|senior[- ]?helper|helper|trial[- ]?helper|"
					+ "support|staff)\\b");

	/** Star glyphs treated as a staff marker. */
	private static final Pattern MARKER_PATTERN = Pattern.compile("[★☆✦✧✪✫✬✭✮✯⭐]");

	/** Team names with a two-digit prefix ("01-...") count as staff. */
	private static final Pattern TEAM_RANK_PATTERN = Pattern.compile("^\\d{2}-");

	private static final Pattern COLOR_PATTERN = Pattern.compile("§[0-9a-fk-orA-FK-OR]");

	enum Presence { ONLINE, SPECTATOR, VANISHED }

	private static final class Staff {
		final String name;
		final String rank;
		final Presence presence;

		Staff(String name, String rank, Presence presence) {
			this.name = name;
			this.rank = rank;
			this.presence = presence;
		}
	}

	private final Map<UUID, Staff> staff = new LinkedHashMap<>();
	private int ticks;
	private boolean primed;

	public StaffListModule(ModuleDescriptor moduleDescriptor) {
		super(moduleDescriptor);
	}

	private final EventListener<TickEvent> tick = event -> {
		if (++this.ticks % 10 != 0)
			return;
		this.scan();
	};

	private void scan() {
		var connection = gameClient.getConnection();
		if (connection == null || gameClient.player == null) {
			this.staff.clear();
			this.primed = false;
			return;
		}

		// Players shown in the tab list; anyone else the connection knows counts as hidden.
		Set<UUID> visible = new HashSet<>();
		for (PlayerInfo info : connection.getListedOnlinePlayers())
			if (info.getProfile() != null && info.getProfile().id() != null)
				visible.add(info.getProfile().id());

		Map<UUID, Staff> current = new LinkedHashMap<>();
		for (PlayerInfo info : connection.getOnlinePlayers()) {
			if (info.getProfile() == null || info.getProfile().id() == null)
				continue;

			UUID id = info.getProfile().id();
			String name = info.getProfile().name();
			if (name == null || id.equals(gameClient.player.getUUID()))
				continue;

			String rank = rank(info, name);
			if (rank == null)
				continue;

			Presence presence = info.getGameMode() == GameType.SPECTATOR
					? Presence.SPECTATOR
					: (visible.contains(id) ? Presence.ONLINE : Presence.VANISHED);

			current.put(id, new Staff(name, rank, presence));
		}

		if (!this.primed) {
			if (current.isEmpty() && this.ticks <= 200)
				return;
			this.primed = true;
			this.staff.clear();
			this.staff.putAll(current);
			if (chatAlerts.getValue())
				GameAccessor.sendChatMessage("§7Tracking §b" + current.size() + " §7staff online");
			return;
		}

		for (Map.Entry<UUID, Staff> entry : current.entrySet()) {
			Staff before = this.staff.get(entry.getKey());
			if (before == null) {
				this.announce(entry.getValue(), "§ajoined");
				continue;
			}
			if (before.presence != entry.getValue().presence) {
				switch (entry.getValue().presence) {
					case ONLINE -> this.announce(entry.getValue(), "§ais visible again");
					case SPECTATOR -> this.announce(entry.getValue(), "§cvanished §7(spectator)");
					case VANISHED -> this.announce(entry.getValue(), "§cvanished §7(off TAB)");
					default -> {}
				}
			}
		}

		for (Map.Entry<UUID, Staff> entry : this.staff.entrySet())
			if (!current.containsKey(entry.getKey()))
				this.announce(entry.getValue(), "§7left");

		this.staff.clear();
		this.staff.putAll(current);
	}

	/** Rank detection: known roster → "Staff"; otherwise a rank word in tag/prefix/suffix/team, star markers, or a numbered team name. */
	private String rank(PlayerInfo info, String name) {
		if (isStaffName(name))
			return "Staff";
		if (!rankTags.getValue())
			return null;

		var team = info.getTeam();
		StringBuilder text = new StringBuilder();
		if (info.getTabListDisplayName() != null)
			text.append(info.getTabListDisplayName().getString()).append(' ');
		if (team != null) {
			text.append(team.getName()).append(' ');
			if (team.getPlayerPrefix() != null)
				text.append(team.getPlayerPrefix().getString()).append(' ');
			if (team.getPlayerSuffix() != null)
				text.append(team.getPlayerSuffix().getString()).append(' ');
		}
		String raw = COLOR_PATTERN.matcher(text.toString()).replaceAll(" ");
		// strip the player's own name so rank words inside their name don't match
		raw = raw.replaceAll("(?i)" + Pattern.quote(name), " ");

		Matcher rankWord = RANK_PATTERN.matcher(raw);
		if (rankWord.find())
			return prettyRank(rankWord.group());

		if (MARKER_PATTERN.matcher(raw).find())
			return "Staff";
		if (team != null && TEAM_RANK_PATTERN.matcher(team.getName()).find())
			return "Staff";
		return null;
	}

	private static String prettyRank(String raw) {
		String key = raw.toLowerCase(java.util.Locale.ROOT).replace(" ", "").replace("-", "");
		return switch (key) {
			case "coowner" -> "Co-Owner";
			case "administrator" -> "Admin";
			case "dev", "developer" -> "Dev";
			case "sradmin", "senioradmin" -> "Sr. Admin";
			case "moderator" -> "Mod";
			case "srmod", "seniormod" -> "Sr. Mod";
			case "trialmod" -> "Trial Mod";
			case "srhelper", "seniorhelper" -> "Sr. Helper";
			case "trialhelper" -> "Trial Helper";
			default -> Character.toUpperCase(key.charAt(0)) + key.substring(1);
		};
	}

	private void announce(Staff staff, String suffix) {
		if (chatAlerts.getValue())
			GameAccessor.sendChatMessage("§b" + staff.name + " §7(" + staff.rank + ") " + suffix);
	}

	public static boolean isStaffName(String name) {
		return name != null && staffKeys().contains(name.toLowerCase(java.util.Locale.ROOT));
	}

	/** Whether this uuid is currently tracked as online staff. */
	public static boolean isTrackedStaff(UUID id) {
		ModuleManager manager = ModuleManager.getInstance();
		if (manager == null || id == null)
			return false;
		Module m = manager.getModule(StaffListModule.class);
		return m instanceof StaffListModule s && s.staff.containsKey(id);
	}

	/** Snapshot for the HUD: name, rank label, and presence text. */
	public record StaffView(String name, String rank, String presence) {}

	public static List<StaffView> hudRows() {
		ModuleManager manager = ModuleManager.getInstance();
		if (manager == null)
			return List.of();
		Module m = manager.getModule(StaffListModule.class);
		if (!(m instanceof StaffListModule s))
			return List.of();
		List<StaffView> out = new ArrayList<>();
		for (Staff st : s.staff.values())
			out.add(new StaffView(st.name, st.rank, st.presence.name()));
		return out;
	}

	private static Set<String> staffKeys() {
		Set<String> all = new HashSet<>(DONUT_STAFF);
		String extra = extraNames.getValue();
		if (extra != null)
			for (String entry : extra.split(",")) {
				String key = entry.trim().toLowerCase(java.util.Locale.ROOT);
				if (!key.isEmpty())
					all.add(key);
			}
		return all;
	}
}
