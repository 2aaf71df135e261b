package dalrevio.module.utility;

import dalrevio.EventListener;
import dalrevio.ModuleDescriptor;
import dalrevio.event.ChatLineEvent;
import dalrevio.event.TickEvent;
import dalrevio.hud.NotifyHud;
import dalrevio.render.ItemIconRenderer;
import dalrevio.setting.BooleanSetting;
import dalrevio.setting.NumberSetting;
import dalrevio.setting.SettingGroup;
import dalrevio.setting.StringSetting;
import dalrevio.util.Stopwatch;

import eu.syrino.api.module.data.Category;

import net.minecraft.world.item.Items;

@ModuleDescriptor(
    name = "Auto Auth",
    category = Category.UTILITY,
    subcategory = "PLAYER"
)
public class AutoAuthModule extends dalrevio.Module {
    private static final SettingGroup generic = new SettingGroup("Generic");
    private static final StringSetting password = new StringSetting("Password", "", generic);
    private static final BooleanSetting register = new BooleanSetting("Auto register", true, generic);
    private static final NumberSetting delay = new NumberSetting("Delay", 400.0, 0.0, 5000.0, 50.0, generic);
    private static final NumberSetting cooldown = new NumberSetting("Cooldown", 3000.0, 0.0, 30000.0, 100.0, generic);
    private static final BooleanSetting notify = new BooleanSetting("Notify", true, generic);

    private final Stopwatch timer = new Stopwatch();
    private String pendingCommand;
    private long sendAt;
    private String lastSent = "";
    private long lastSentAt;

    public AutoAuthModule(ModuleDescriptor descriptor) {
        super(descriptor);
    }

    private void queue(String command, String summary, boolean force) {
        String pass = password.getValue();
        if (pass == null || pass.isBlank()) {
            NotifyHud.postNotification(new NotifyHud.Notification(NotifyHud.NotificationSeverity.WARNING,
                "Auto Auth: set a password first", 5_000L, new ItemIconRenderer(Items.IRON_DOOR)));
            return;
        }
        if (command.equals("register") && !register.getValue()) return;
        if (pendingCommand != null) return;
        long now = System.currentTimeMillis();
        if (!force && command(command, pass).equals(lastSent) && now - lastSentAt < cooldown.getValue().longValue()) return;
        pendingCommand = command(command, pass);
        sendAt = now + delay.getValue().longValue();
        if (notify.getValue()) {
            NotifyHud.postNotification(new NotifyHud.Notification(NotifyHud.NotificationSeverity.INFO,
                "Auto Auth: " + (command.equals("register") ? "registering" : "logging in"), 2_500L,
                new ItemIconRenderer(Items.IRON_DOOR)));
        }
    }

    private static String command(String command, String pass) {
        return command.equals("register") ? "register " + pass + " " + pass : "login " + pass;
    }

    private final EventListener<ChatLineEvent> chatListener = event -> {
        String text = event.getLine().content().getString().replaceAll("(?i)\u00A7.", "").toLowerCase();
        if (wantsRegister(text)) {
            queue("register", "Zarejestrowano", false);
        } else if (wantsLogin(text)) {
            queue("login", "Zalogowano", false);
        } else if (text.contains("already registered") || text.contains("ju\u017C zarejestrowan")
                || text.contains("juz zarejestrowan") || text.contains("account already exists")) {
            queue("login", "Zalogowano", true);
        } else if (text.contains("incorrect password") || text.contains("invalid password")
                || text.contains("nieprawid\u0142owe has\u0142o") || text.contains("nieprawidlowe haslo")
                || text.contains("z\u0142e has\u0142o") || text.contains("wrong password")) {
            NotifyHud.postNotification(new NotifyHud.Notification(NotifyHud.NotificationSeverity.ERROR,
                "Auto Auth: wrong password", 5_000L, new ItemIconRenderer(Items.BARRIER)));
        }
    };

    static boolean wantsRegister(String text) {
        return text.contains("/register") || text.contains("/reg ") || text.contains("zarejestruj")
                || text.contains("rejestracj") || text.contains("create a password") || text.contains("please register");
    }

    static boolean wantsLogin(String text) {
        return text.contains("/login") || text.contains("/log ") || text.contains("/l ")
                || text.contains("log in") || text.contains("zaloguj") || text.contains("please login");
    }

    private final EventListener<TickEvent> tickListener = event -> {
        if (pendingCommand == null || System.currentTimeMillis() < sendAt) return;
        String command = pendingCommand;
        pendingCommand = null;
        if (gameClient.player != null && gameClient.getConnection() != null) {
            gameClient.getConnection().sendCommand(command);
            lastSent = command;
            lastSentAt = System.currentTimeMillis();
        }
    };
}
