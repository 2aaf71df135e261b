/*
 * Collects the static SettingGroup and Setting fields of every Configurable class in the client
 * package and indexes them by that class, so other code can look them up. It runs as a service
 * with priority 500, so ServiceManager initializes it before services with larger values such as
 * ThemeManager. initialize() scans and then registers, and saveDefault is called on each
 * registered setting during registration. shutdown() empties both indexes, after which lookups
 * return empty collections.
 */
package dalrevio.service;

import dalrevio.ClientBuildInfo;
import dalrevio.Module;
import dalrevio.Service;
import dalrevio.ServicePriority;
import dalrevio.SettingRegistrationException;
import dalrevio.SyriNo;
import dalrevio.setting.BooleanSetting;
import dalrevio.setting.EnumSetting;
import dalrevio.setting.NumberSetting;
import dalrevio.setting.Setting;
import dalrevio.setting.SettingGroup;
import dalrevio.util.Configurable;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.ListMultimap;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import io.github.classgraph.ClassGraph;
import io.github.classgraph.ClassInfo;
import io.github.classgraph.ScanResult;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import lombok.Getter;
import lombok.Setter;

@ServicePriority(500)
public final class SettingsManager extends Service {
   /**
    * Lombok generates a static setInstance(SettingsManager) here; ServiceManager finds it by its
    * parameter type and calls it with the new instance before initialize().
    */
   @Getter
   @Setter
   private static SettingsManager instance = null;
   /**
    * Keys are the concrete Configurable classes found by the scan; one class can map to many
    * groups, and duplicates are kept.
    */
   private final ListMultimap<Class<?>, SettingGroup> groups = ArrayListMultimap.create();
   private final ListMultimap<Class<?>, Setting<?>> settings = ArrayListMultimap.create();

   private static final String getPackage() {
      if (ClientBuildInfo.isRelease()) {
         // Gives the same package root that ServiceManager uses, e.g. a pattern root.%s becomes
         // root in release builds.
         return ClientBuildInfo.packagePattern.replaceAll(".%s", "");
      } else {
         return SyriNo.class.getPackageName();
      }
   }

   /**
    * Uses getClassesImplementing because Configurable is matched as an interface; classes load
    * without running static initializers, and those that fail to load are dropped without a log
    * entry.
    */
   private Collection findConfigurables() {
      List<Class<?>> found = new ArrayList<>();
      ClassLoader loader = SettingsManager.class.getClassLoader();

      try (ScanResult scanResult = new ClassGraph().enableClassInfo().acceptPackages(getPackage()).scan()) {
         for (ClassInfo classInfo : scanResult.getClassesImplementing(Configurable.class.getName())) {
            if (!classInfo.isAbstract()) {
               try {
                  Class<?> clazz = Class.forName(classInfo.getName(), false, loader);
                  if (Configurable.class.isAssignableFrom(clazz) && !clazz.isInterface()) {
                     found.add(clazz);
                  }
               } catch (Throwable e) {
                  // classes that cannot be loaded are skipped
               }
            }
         }

         return found;
      }
   }

   private void registerSettings(Collection<Class<? extends Configurable>> configurables) {
      configurables.forEach(configurable -> {
         // Walks from the concrete class up through its superclasses and stops before Object, so
         // settings declared in a shared base class are registered under every concrete subclass's
         // key.
         Class current = configurable;

         while (current != null && current != Object.class) {
            for (Field field : current.getDeclaredFields()) {
               try {
                  // The field is read with a null receiver, so only static fields supply a value;
                  // fields whose type is neither a SettingGroup nor a Setting are ignored.
                  if (!Modifier.isStatic(field.getModifiers())) {
                     continue;
                  }
                  field.setAccessible(true);
                  if (SettingGroup.class.isAssignableFrom(field.getType())) {
                     this.groups.put(configurable, (SettingGroup)field.get(null));
                  } else if (Setting.class.isAssignableFrom(field.getType())) {
                     this.settings.put(configurable, (Setting<?>)field.get(null));
                  }
               } catch (IllegalAccessException e) {
                  throw new SettingRegistrationException("Setting field isn't static!", e);
               }
            }

            current = current.getSuperclass();
         }

         // Defaults are saved only after the whole class chain has been read, so inherited
         // settings get saveDefault too; a setting reached from several configurables gets it once
         // per class.
         this.getSettings(configurable).forEach(Setting::saveDefault);
      });
      // JSON description of every module and its settings
      JsonArray modulesJson = new JsonArray();
      for (Module module : ModuleManager.getInstance().getModules()) {
         JsonObject moduleJson = new JsonObject();
         moduleJson.addProperty("name", module.getDescriptor().name());
         moduleJson.addProperty("category", module.getDescriptor().category().name());
         JsonArray settingsJson = new JsonArray();

         for (Map.Entry entry : this.settings.entries()) {
            if (entry.getKey() == module.getClass()) {
               JsonObject settingJson = new JsonObject();
               settingJson.addProperty("name", ((Setting)entry.getValue()).getName());
               settingJson.addProperty("type", ((Setting)entry.getValue()).getClass().getSimpleName());
               if (entry.getValue() instanceof BooleanSetting) {
                  BooleanSetting boolSetting = (BooleanSetting)entry.getValue();
                  settingJson.addProperty("checked", boolSetting.getValue());
               }

               if (entry.getValue() instanceof NumberSetting) {
                  NumberSetting numberSetting = (NumberSetting)entry.getValue();
                  settingJson.addProperty("value", numberSetting.getValue());
                  settingJson.addProperty("min", Double.valueOf(numberSetting.getMin()));
                  settingJson.addProperty("max", Double.valueOf(numberSetting.getMax()));
                  settingJson.addProperty("inc", Double.valueOf(numberSetting.getInc()));
               }

               if (entry.getValue() instanceof EnumSetting) {
                  EnumSetting enumSetting = (EnumSetting)entry.getValue();
                  settingJson.add("values", new Gson().toJsonTree(enumSetting.getValues()));
                  settingJson.add("possibleValues", new Gson().toJsonTree(enumSetting.getPossibleValues()));
                  settingJson.addProperty("multi", Boolean.valueOf(enumSetting.isMultiChoice()));
               }

               settingsJson.add(settingJson);
            }
         }

         moduleJson.add("settings", settingsJson);
         modulesJson.add(moduleJson);
      }
   }

   /**
    * Returns Guava's multimap view for the key: never null, empty for an unknown class, and
    * showing later changes such as the clear in shutdown.
    */
   public Collection<SettingGroup> getGroups(Class<?> clazz) {
      return this.groups.get(clazz);
   }

   public Collection<Setting<?>> getSettings(Class<?> clazz) {
      return this.settings.get(clazz);
   }

   @Override
   public void start() throws Exception {
      Collection<Class<? extends Configurable>> configurables = this.findConfigurables();
      this.registerSettings(configurables);
   }

   @Override
   public void stop() throws Exception {
      // After this, every getGroups and getSettings call returns an empty view until settings are
      // registered again.
      this.groups.clear();
      this.settings.clear();
   }
}
