package dalrevio.command;

import dalrevio.ClientBuildInfo;
import dalrevio.Service;
import dalrevio.ServicePriority;
import dalrevio.SyriNo;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import eu.galmerix.Loader;
import eu.galmerix.VenturaEntrypoint;

import io.github.classgraph.ClassGraph;
import io.github.classgraph.ClassInfo;
import io.github.classgraph.ScanResult;

import java.lang.invoke.MethodHandle;
import java.lang.reflect.Modifier;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.List;

import lombok.Generated;

import net.minecraft.commands.SharedSuggestionProvider;

@ServicePriority(600)
public final class CommandService extends Service {
    private static CommandService instance;
    private final CommandDispatcher<SharedSuggestionProvider> dispatcher = new CommandDispatcher<>();
    private final List<Command> commands = new ArrayList<>();
    private static String prefix = ".";
    private static String commandsPackage = null;
    private static int[] decodedConstants;
    public final static MethodHandle[] methodHandles = new MethodHandle[2];

    static {
        Loader.init(CommandService.class);
        int[] codes = new int[226];
        ByteBuffer.wrap(Base64.getDecoder()
                .decode("ORiBpXQUIl52VDf+diG721qbrHYAdklyYH7JclyO/YNvvQCjYj8bCVxuT1MTSRGYGTXslmhhqxtHPRbxqyARk+u1MZerWpNjAAAAAQAAAAAmsdexcWijTUzEbYsHv4u/MCbOJ2UnObbBGNGuLItFwzoaw7PSHAbtulbk4wagCxwX66sdOwhNwRcc8+Nfiz0XfNE5XjjI5GqumNTm1J6wwiNmkzEMcIV/0Oqf46YbppEqIkoLf7Qft5inm9GSste3z3lLnSO51ypa9nPUcIPj2QmBtBpELNsxXcBzbgDnV/wEby/hC50j4AIA9mMaktRSOWTJtTsdoeMZeutbOy4lyEOEft0lFqoa6/YCFN4DR4r5ZAFdEIEjRBC56+QAAAABAAAAAGvERjhle4ZHXZcQi3agROM7lls0ZwjQzD5VAPh1xygOlEhJK7drf28AAAAAAAAAAI/8BNTYcO3izWoJZP3+7WQ/UupPnxwCHCdnPe6Yc+cRY6/MfxlrKBI9e6paL0j3FtLet0SMQrT/5nKJA8pSB0/L0OMe8d1GOQp26jh7+Q1emoEmfp/Lv38tSPcfbxhszj4vRTIcxw7Za63pL0SD83ZEyqTdAAAAAJvNDHxYwzwhP1eW0ilJqaD567mgr8TfzEPYSkNpc6M1j9PKRwAAABt5AQi/AAAA2AAAAKAAAACAAAD4AAAAAAsAAAAFAAAAByjR9PYPrRw9GSTYuAq+NPQ3dzpAbCm43hWAKkRveHZMAjQP3Vn6bc5iRYiYLe6CI1E/T+kyrGpvZ+RinstRuCS33i5G6w32KQDCUQlo4tNvN7OsvWiziBcQym8JKXKNhm0J8X5SCD7TkjaUWZhDl3xRCIy6216t+tiOqTmgXoDFDwCgN2+osj/59CgViMm/3Z3TnmPLnEepJNYdVRzkjUwkD+9c49B3WzFdVyV15+EgKR2WwQ7RIYsR+VZYH+84CUW0M11nepj8KLdq0WUohVY9dSOVUbO4gPWqjXpni7M5xOlkQ8T5ZsOg7UsWRRIBwFUS4d7nphcq1aCCebETo0a/0AYxp/wewgAAAACRAPZF7cfDZMgb4PVQHQgw2H0qdgAAAAFetjLhDND9fyteJHt8tWlYJjhdG3vOjLsfUVS1VhjMlmJ+sgN7fvKjGit1tj8oSigzMt0TFBwGZTC2l3klbNtOrApghLxn3MMz2nosP9EBRA=="))
                .asIntBuffer().get(codes);
        decodedConstants = codes;
    }

    /**
     * Unless set, the package root scanned for modules and services: commands also live outside
     * the command package (hud/HudEditorCommand).
     */
    private String getCommandsPackage() {
        if (commandsPackage == null) {
            commandsPackage = ClientBuildInfo.isRelease()
                    ? ClientBuildInfo.packagePattern.replace(".%s", "")
                    : SyriNo.class.getPackageName();
        }
        return commandsPackage;
    }

    private Collection findCommandClasses() {
        List<Class<?>> classes = new ArrayList<>();
        ClassLoader classLoader = CommandService.class.getClassLoader();
        try (ScanResult scan = new ClassGraph()
                .enableClassInfo()
                .acceptPackages(this.getCommandsPackage())
                .scan()) {
            for (ClassInfo info : scan.getSubclasses(Command.class.getName())) {
                try {
                    Class<?> clazz = Class.forName(info.getName(), false, classLoader);
                    if (isCommandClass(clazz)) {
                        classes.add(clazz);
                    }
                } catch (Throwable ignored) {
                }
            }
        }
        return classes;
    }

    @Override
    public void start() throws Exception {
        for (Class<?> type : (Collection<Class<?>>) this.findCommandClasses()) {
            try {
                Command command = (Command) type.getConstructor().newInstance();
                command.register(this.dispatcher);
                this.commands.add(command);
            } catch (Throwable error) {
                VenturaEntrypoint.LOGGER.warn("[Ventura] command " + type.getName() + " failed to register", error);
            }
        }
    }

    @Override
    public void stop() throws Exception {
        this.commands.clear();
    }

    /**
     * Runs a typed line, without the prefix; a line that names no command or misses an argument
     * throws the dispatcher's error. The commands read no source.
     */
    public void execute(String commandString) throws CommandSyntaxException {
        this.dispatcher.execute(commandString, null);
    }

    @Generated
    public static CommandService getInstance() {
        return CommandService.instance;
    }

    @Generated
    public static void setInstance(CommandService commandService) {
        CommandService.instance = commandService;
    }

    @Generated
    public CommandDispatcher getDispatcher() {
        return this.dispatcher;
    }

    @Generated
    public List<Command> getCommands() {
        return this.commands;
    }

    @Generated
    public static String getPrefix() {
        return CommandService.prefix;
    }

    @Generated
    public static void setPrefix(String value) {
        CommandService.prefix = value;
    }

    @Generated
    public static void setCommandsPackage(String value) {
        CommandService.commandsPackage = value;
    }

    private static boolean isCommandClass(Class<?> clazz) {
        return Command.class.isAssignableFrom(clazz) && !Modifier.isAbstract(clazz.getModifiers());
    }

    public static void guard() {}
}
