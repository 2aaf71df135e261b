package dalrevio.module.utility;

import dalrevio.EventListener;
import dalrevio.Module;
import dalrevio.ModuleDescriptor;
import dalrevio.event.TickEvent;
import dalrevio.setting.NumberSetting;
import dalrevio.setting.SettingGroup;
import dalrevio.setting.StringSetting;
import dalrevio.util.Stopwatch;

import eu.syrino.api.module.data.Category;

import java.util.Random;

@ModuleDescriptor(name = "Spammer", category = Category.UTILITY, subcategory = "PLAYER")
public class SpammerModule extends Module {
	private static final SettingGroup generic = new SettingGroup("Generic");
	private static final NumberSetting minDelay = new NumberSetting("Min delay", 200, 0, 20000, 1, generic);
	private static final NumberSetting maxDelay = new NumberSetting("Max delay", 200, 0, 20000, 1, generic);
	public static final StringSetting text = new StringSetting("Text",
			"buy ventura at client.example\nventura > you",
			new SettingGroup("quietmethod", () -> false));

	private final Random random = new Random();
	private final Stopwatch timer = new Stopwatch();
	private long nextDelay = 0L;

	public SpammerModule(ModuleDescriptor moduleDescriptor) {
		super(moduleDescriptor);
	}

	private final EventListener<TickEvent> tick = event -> {
		if (gameClient.player == null || gameClient.level == null || gameClient.getConnection() == null)
			return;

		if (text.getValue().isEmpty() || text.getValue().isBlank())
			return;

		String[] rawLines = text.getValue().split("\n");
		String[] lines = new String[rawLines.length];
		int lineCount = 0;
		for (String raw : rawLines) {
			String cleaned = stripFormatting(raw);
			if (!cleaned.isEmpty())
				lines[lineCount++] = cleaned;
		}

		if (lineCount == 0)
			return;

		if (!timer.hasElapsed(nextDelay))
			return;

		String line = lines[random.nextInt(lineCount)];
		sendLine(line);

		long min = minDelay.getValue().intValue();
		long max = maxDelay.getValue().intValue();
		if (min > max) {
			long tmp = min;
			min = max;
			max = tmp;
		}
		nextDelay = (min == max) ? min : min + random.nextInt((int) (max - min + 1));
		timer.reset();
	};

	public static void sendLine(String line) {
		var connection = gameClient.getConnection();
		if (connection == null || line == null)
			return;

		String cleaned = stripFormatting(line);
		if (cleaned.isEmpty())
			return;

		if (cleaned.startsWith("/")) {
			String command = cleaned.substring(1).trim();
			if (!command.isEmpty())
				connection.sendCommand(command);
		} else {
			connection.sendChat(cleaned);
		}
	}

	public static String stripFormatting(String input) {
		if (input == null)
			return "";

		StringBuilder sb = new StringBuilder(input.length());
		for (int i = 0; i < input.length(); i++) {
			char c = input.charAt(i);

			if (c == '§' || c == '&') {
				// hex color §#RRGGBB / &#RRGGBB
				if (i + 1 < input.length() && input.charAt(i + 1) == '#') {
					int hexEnd = i + 2;
					int hexCount = 0;
					while (hexEnd < input.length() && hexCount < 6 && isHexDigit(input.charAt(hexEnd))) {
						hexEnd++;
						hexCount++;
					}
					if (hexCount == 6) {
						i = hexEnd - 1;
						continue;
					}
				} else {
					// style code §x / &x
					if (i + 1 < input.length() && isFormatCode(input.charAt(i + 1))) {
						i++;
						continue;
					}
					// drop a lone §
					if (c == '§')
						continue;
				}
			}

			sb.append(c);
		}

		return sb.toString().trim();
	}

	private static boolean isFormatCode(char c) {
		return "0123456789abcdefklmnorxABCDEFKLMNORX".indexOf(c) >= 0;
	}

	private static boolean isHexDigit(char c) {
		return (c >= '0' && c <= '9') || (c >= 'a' && c <= 'f') || (c >= 'A' && c <= 'F');
	}

	public static void addLine(String line) {
		if (line == null || line.trim().isEmpty())
			return;

		String existing = text.getValue();
		if (existing.isEmpty()) {
			text.setValue(line);
		} else {
			text.setValue(existing + "\n" + line);
		}
	}

	public static boolean removeLine(String line) {
		if (line == null || line.trim().isEmpty())
			return false;

		String existing = text.getValue();
		if (existing == null || existing.isEmpty())
			return false;

		String[] lines = existing.split("\n");
		boolean found = false;
		StringBuilder sb = new StringBuilder();
		for (String l : lines) {
			if (l.trim().equals(line.trim())) {
				found = true;
				continue;
			}
			if (!l.trim().isEmpty()) {
				if (sb.length() > 0)
					sb.append("\n");
				sb.append(l.trim());
			}
		}

		if (found) {
			text.setValue(sb.toString());
		}
		return found;
	}
}
