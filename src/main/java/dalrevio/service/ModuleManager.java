package dalrevio.service;

import dalrevio.ClientBuildInfo;
import dalrevio.Module;
import dalrevio.ModuleDescriptor;
import dalrevio.Service;
import dalrevio.ServicePriority;
import dalrevio.SyriNo;
import dalrevio.gui.ClickGuiScreen;
import dalrevio.input.Keybind;
import dalrevio.input.KeybindActivation;
import dalrevio.input.KeybindLocation;

import com.google.common.collect.ClassToInstanceMap;
import com.google.common.collect.MutableClassToInstanceMap;

import eu.galmerix.Loader;
import eu.galmerix.VenturaEntrypoint;
import eu.syrino.api.module.data.Category;

import io.github.classgraph.ClassGraph;
import io.github.classgraph.ClassInfo;
import io.github.classgraph.ScanResult;

import it.unimi.dsi.fastutil.objects.Object2IntMap;
import it.unimi.dsi.fastutil.objects.Object2IntOpenHashMap;

import java.lang.invoke.MethodHandle;
import java.lang.reflect.AccessFlag;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;

import lombok.Generated;

@ServicePriority(450)
public final class ModuleManager extends Service {

    private static ModuleManager instance = null;

    private final ClassToInstanceMap<Module> modules;
    private final Object2IntMap<Category> categoryCounts = new Object2IntOpenHashMap<>();

    public static boolean loaded = false;

    private static int[] decodedConstants;
    public static final MethodHandle[] methodHandles = new MethodHandle[5];

    static {
        Loader.init(ModuleManager.class);
        int[] constants = new int[346];
        ByteBuffer.wrap(Base64.getDecoder()
                .decode("08L7msNI5WsABASyeCWkt/3nS6UJpQYgK4R8CKvWfPgAAAABAAAAANmMxQAy9WCIAAAAAEcmIyI1J/wFAAAADDL2Yr0AAABmAAAA/AAA//gAAAADAAAADQAA/AAAAAAKAAAABgAA8AAAAAAMAAAABJqAPEWHeYt+Bp/Q0QAAAADnGzqXJnHeRlqQ1Uo+RGLPcVhtLC2IrOJBJJzE3NjspV7WDK/83m6cH7aVLxXEAKN9x4irm1PQeYgLrH5W+QxBXvtc4WbiQNLIMtaCLCifZD1r/3dH1vjSMIoIRnbaeF9VBy8WNdQpcGtCQPB2TjOyIkSOKwrNkY5nBlfJK+B9WRzo2Q49yO69at4Z6FXOoccSkBuHm7mBEkVdYUqGdBWAnvSd+7RfEZjEZcn2aJJYvtXpaUFGuDASD6AkIyrYh+EWg94rYLGauSFN650W9mLdK6GTUnAaUW4ZJKFnVbt13QAAAAEAAAAAB+by2iJPDO4UUsAA3dLp1jcBHn8XajK8PT8n+Hy42i1EHwcwbpquOZvYP+ij8IT/GgwAhh88gf68r0Ic7hvw2R4AejeeyX8/pwh3hseEsbpi9j8KZv6/boibgkTRl1S78AWRDI1jChfuSaRcPgSmwxq2nOLECQPCx8nD8nTcpmBI6JBKRXlSfHUMWeD131/mblOsTNTa/eu1EhEOvRp/zwAAAAEAAAAAVHDCuh4i4zoUonFDJ525fjGcxxMAAAABAAAAAEYllF5WK8oVT15FRi/+HJqYRKfLPjunEbFXGq9eOoIgXjvSrDh37FecWyVgslBpUL2oMxiHPgTDJzCevwbrO4pVSxr172gRpe/oPe1Nhb12VR4xuggCULduOTmeWXLV9kHQUpCHsOZtgANHfMATb3xBR86kSXEj6M9x8/ylL1cpAAAAAHKf0DV/OSdqV9U2rRuGslcZ7qG0fVO/DTSSj/11skvll7318a3JEWoaVt2k+yZCWAcNMZty1N+nQd919RRAFztaJoF/URg9H91Pdgtinx5XiNOw+vPPCpw+k8lxfrYFeMk7rOPIYRA86JnRKkJXaS7jd/suW4W6COz+tqDc2KppAAAAASGXYBjoyfiEhQANy+8yvc8OOqqgWBX67RJpS3REjShtD7U0bDld9WGjht4dzinprhIBAQdyc53XcKQHR1H2VPcxHpeELZTwiymGcNFAG65mNE+FhynNsXJeHTbYAAAAtAAAACkAAACmAAAAGgAAwAAAAAAOAAAAAgzP4N9OZw5IAAAAAKAAEQFlrw3/Za8N6gAAAGwAAADbAAD/8AAAAAQAAAAMAAAA2gAAACAdBUiyMnJoEQAAAAAACIIJrlWKKuG8u6Um1i0DASQhoymmte9mL2WoY3wRd3b7F6EQE0VGWzMXOxlauYWF+PV2IcPX/ggBIAZ8C/o30K7om2FFYOJAqqAIHwxQlxGWMTiLjb95ZXJyAv968tJnYPmpmCRgk4zA7IvM4/2LewDB3dYgm3W7LmJYGwPsuEQoqZ5iOTJK638/6uBEJa5KlTgxiO9SSKr/WlgtdrQiO4Z7ECOSdVMS4D0wIRxLuQChT/t2Dyc1cWpIu03Nt8sLkxxGUqEWrDsUN6U+lwuzGRszVyGAsI4za1EzBeYRsjMP71dNOrQ0YjDkJO6f6kBVFs+n3//Pt5lzTjXZZ9jRfLhOzad6xS4xsmf6zRBhjzi6LjxZsizF9UJKS7biv0U6O7TOEbY15xp4Yi5GWXmOF5+zcXaA7FcAAAAAAAAAAe/zrG1ToG8v3cMxaf3/M/l8MNNAOnHGQYmtNrDpr3fwAAAAAH0S9oUYNWMyBf+oRwLrlQoTQ09zFHWSEg=="))
                .asIntBuffer().get(constants);
        decodedConstants = constants;
    }

public final String getModulesPackage() {
		return ClientBuildInfo.isRelease()
			? ClientBuildInfo.packagePattern
				.replace(".%s", "")
			: SyriNo.class.getPackageName();
	}

	private Collection scanModuleClasses() {
		List<Class<?>> classes = new ArrayList<>();
		ClassLoader classLoader = ModuleManager.class.getClassLoader();
		try (ScanResult scan = new ClassGraph()
				.enableClassInfo()
				.enableAnnotationInfo()
				.acceptPackages(getModulesPackage())
				.scan()) {
			for (ClassInfo info : scan.getClassesWithAnnotation(ModuleDescriptor.class.getName())) {
				try {
					classes.add(Class.forName(info.getName(), false, classLoader));
				} catch (Throwable ignored) {
				}
			}
		}
		return classes;
	}

public ModuleManager() {
        this.modules = MutableClassToInstanceMap.create(new LinkedHashMap<>());
    }

    public int getModuleCountByCategory(final Category category) {
        int count = 0;
        for (final Module module : this.getModules()) {
            if (module.getDescriptor().category() == category) {
                ++count;
            }
        }
        return count;
    }

    @Override
    public void start() throws Exception {
        ModuleManager.instance = this;
        for (Class<? extends Module> type : (Collection<Class<? extends Module>>) this.scanModuleClasses()) {
            if (Module.class.isAssignableFrom(type) && type != Module.class
                    && !type.accessFlags().contains(AccessFlag.ABSTRACT)) {
                ModuleDescriptor descriptor = type.getAnnotation(ModuleDescriptor.class);
                if (descriptor != null) {
                    try {
                        Module instance = type.getConstructor(ModuleDescriptor.class).newInstance(descriptor);
                        this.modules.put(type, instance);
                        this.bindModuleKey(instance);
                    } catch (Throwable error) {
                        VenturaEntrypoint.LOGGER.warn("[Ventura] module " + type.getName() + " failed to register", error);
                    }
                }
            }
        }
        ClickGuiScreen.modules = this.getModules();
    }

    @Override
    public void stop() throws Exception {
        this.modules.clear();
        ModuleManager.instance = null;
    }

    public final Module getModule(final Class<?> clazz) {
        return this.modules.get(clazz);
    }

    public final Module getModule(final String name) {
        for (final Module module : this.getModules()) {
            if (hasName(name, module)) {
                return module;
            }
        }
        return null;
    }

    public final Collection<Module> getModules() {
        return this.modules.values();
    }

    public final Collection<Module> getModulesByCategory(final Category category) {
        final List<Module> modules = new ArrayList<>();
        for (final Module module : this.getModules()) {
            if (isInCategory(category, module)) {
                modules.add(module);
            }
        }
        return modules;
    }

    public final void registerModules(final Module... modules) {
        for (final Module module : modules) {
            this.modules.put(module.getClass(), module);
            this.bindModuleKey(module);
        }
    }

    @Generated
    public static ModuleManager getInstance() {
        return ModuleManager.instance;
    }

    @Generated
    public static void setInstance(final ModuleManager instance) {
        ModuleManager.instance = instance;
    }

    private void bindModuleKey(final Module module) {
        try {
            final int key = module.getDescriptor().key();
            final Repository repository = Repository.getInstance();
            if (repository != null) {
                KeybindLocation location;
                int value;
                // key codes 1-7 are treated as mouse buttons
                if (key > 0 && key < 8) {
                    location = KeybindLocation.MOUSE;
                    value = key;
                } else if (key > 0) {
                    location = KeybindLocation.KEYBOARD;
                    value = key;
                } else {
                    location = KeybindLocation.UNBOUND;
                    value = -1;
                }
                final Keybind bind = repository.getOrCreateBind(module, location, value);
                if (bind != null) {
                    bind.setActivation(KeybindActivation.TOGGLE);
                }
            }
            if (module.getDescriptor().enableByDefault()) {
                module.toggleSilently();
            }
        } catch (Throwable ignored) {
        }
    }

    private static boolean isInCategory(final Category category, final Module module) {
        return module.getDescriptor().category() == category;
    }

    private static boolean hasName(final String name, final Module module) {
        return module.getDescriptor().name().equalsIgnoreCase(name);
    }

    private int countModulesInCategory(final Category category) {
        return this.getModuleCountByCategory(category);
    }

    public static void guard() {
    }

}
