/*
 * Holds one instance of every ColorPalette implementation found in the themes package and tracks
 * which one is active. It runs as a service with priority 10000. initialize() scans, builds each
 * palette through its public no-argument constructor and selects VenturaTheme, so the active theme
 * is null until then. Switching is allowed only to palettes already registered, whether chosen by
 * instance, by class or by case-insensitive name. The static getTheme() reads the active palette
 * through the instance that ServiceManager stores via the Lombok setter before initialize() runs.
 */
package dalrevio.service;

import dalrevio.ClientBuildInfo;
import dalrevio.Service;
import dalrevio.ServiceInitializationException;
import dalrevio.ServicePriority;
import dalrevio.SyriNo;
import dalrevio.theme.ColorPalette;
import dalrevio.theme.CustomColorPalette;
import dalrevio.theme.UnregisteredThemeException;
import dalrevio.theme.VenturaTheme;

import com.google.common.collect.ClassToInstanceMap;
import com.google.common.collect.MutableClassToInstanceMap;
import com.google.gson.JsonObject;

import io.github.classgraph.ClassGraph;
import io.github.classgraph.ClassInfo;
import io.github.classgraph.ScanResult;

import java.awt.Color;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.stream.Stream;

import lombok.Getter;
import lombok.Setter;

@ServicePriority(10000)
public class ThemeManager extends Service {
   /**
    * Lombok generates a static setInstance(ThemeManager), the one-argument static method that
    * ServiceManager calls with the new instance.
    */
   @Getter
   @Setter
   private static ThemeManager instance = null;
   /**
    * Holds exactly one palette instance per class; putting the same class again would replace the
    * earlier instance.
    */
   private final ClassToInstanceMap<ColorPalette> themes = MutableClassToInstanceMap.create();
   private ColorPalette activeTheme;

   /**
    * Returns null until initialize() has selected a theme, and throws a NullPointerException if
    * called before the instance has been set.
    */
   public static final ColorPalette getTheme() {
      return getInstance().activeTheme;
   }

   private static final String getThemesPackage() {
      if (ClientBuildInfo.isRelease()) {
         // Release builds scan only the themes subpackage, e.g. a pattern root.%s becomes
         // root.impl.themes.
         return ClientBuildInfo.packagePattern.formatted("impl.themes");
      } else {
         return SyriNo.class.getPackageName();
      }
   }

   public final ColorPalette getTheme(Class<? extends ColorPalette> themeClass) {
      // Returns null for a class that was not registered.
      return (ColorPalette)this.themes.getInstance(themeClass);
   }

   public final void setTheme(ColorPalette theme) {
      if (theme == null) {
         throw new IllegalArgumentException("Theme cannot be null");
      } else if (!this.themes.containsValue(theme)) {
         String className = theme.getClass().getName();
         throw new UnregisteredThemeException("Theme " + className + " is not registered in ThemeManager");
      } else {
         this.activeTheme = theme;
      }
   }

   public final void setThemeByName(String name) {
      // Applies the first palette whose name matches while ignoring case; if none matches, the
      // call does nothing and the active theme stays as it was.
      if (name != null && !name.isEmpty()) {
         this.themes
            .entrySet()
            .stream()
            .filter(entry -> entry.getValue().getName().equalsIgnoreCase(name))
            .findFirst()
            .ifPresent(entry -> this.setTheme(entry.getValue()));
      } else {
         throw new IllegalArgumentException("Theme cannot be null / empty");
      }
   }

   public final void setThemeByClass(Class<? extends ColorPalette> themeClass) {
      if (themeClass == null) {
         throw new IllegalArgumentException("Theme cannot be null");
      } else if (!this.themes.containsKey(themeClass)) {
         String className = themeClass.getName();
         throw new UnregisteredThemeException("Theme " + className + " is not registered in ThemeManager");
      } else {
         this.activeTheme = this.getTheme(themeClass);
      }
   }

   public final Stream<ColorPalette> getThemes() {
      return this.themes.values().stream();
   }

   /**
    * The active theme's name and the custom theme's two colours, as ConfigStore keeps them.
    */
   public final JsonObject toJson() {
      JsonObject json = new JsonObject();
      json.addProperty("name", this.activeTheme.getName());
      CustomColorPalette custom = (CustomColorPalette)this.getTheme(CustomColorPalette.class);
      json.addProperty("color1", custom.getColor1().getRGB());
      json.addProperty("color2", custom.getColor2().getRGB());
      return json;
   }

   /**
    * Puts back what toJson wrote; a name that no palette has leaves the active theme as it is.
    */
   public final void fromJson(JsonObject json) {
      CustomColorPalette custom = (CustomColorPalette)this.getTheme(CustomColorPalette.class);
      custom.setColor1(new Color(json.get("color1").getAsInt(), true));
      custom.setColor2(new Color(json.get("color2").getAsInt(), true));
      this.setThemeByName(json.get("name").getAsString());
   }

   private final void registerThemes(Collection<Class<ColorPalette>> themeClasses) {
      // One palette that cannot be constructed stops registration by throwing, and initialize()
      // fails with that exception, unlike service discovery, which logs the failure and moves on;
      // palettes registered before it stay in the map.
      themeClasses.stream().forEachOrdered(themeClass -> {
         try {
            Constructor<ColorPalette> constructor = themeClass.getConstructor();
            ColorPalette theme = constructor.newInstance();
            this.themes.put(themeClass, theme);
         } catch (NoSuchMethodException e) {
            String name = themeClass.getName();
            throw new ServiceInitializationException("Failed to find constructor for theme " + name, e);
         } catch (InvocationTargetException | InstantiationException | IllegalAccessException e) {
            String name = themeClass.getName();
            throw new ServiceInitializationException("Failed to create instance for service " + name, e);
         }
      });
   }

   private Collection<Class<ColorPalette>> findThemes() {
      List<Class<ColorPalette>> found = new ArrayList<>();
      ClassLoader loader = ThemeManager.class.getClassLoader();

      try (ScanResult scanResult = new ClassGraph()
         .enableClassInfo()
         .acceptPackages(getThemesPackage())
         .scan()) {
         // Classes load without running static initializers; a palette class that fails to load is
         // skipped without a log entry.
         for (ClassInfo classInfo : scanResult.getClassesImplementing(ColorPalette.class.getName())) {
            if (!classInfo.isAbstract()) {
               try {
                  Class<?> clazz = Class.forName(classInfo.getName(), false, loader);
                  if (ColorPalette.class.isAssignableFrom(clazz) && !clazz.isInterface()) {
                     found.add((Class<ColorPalette>)clazz);
                  }
               } catch (Throwable e) {
                  // classes that cannot be loaded are skipped
               }
            }
         }

         return found;
      }
   }

   @Override
   public void start() throws Exception {
      Collection<Class<ColorPalette>> themes = this.findThemes();
      this.registerThemes(themes);
      // Throws UnregisteredThemeException if the scan did not find VenturaTheme, e.g. when it lies
      // outside the scanned package.
      this.setThemeByClass(VenturaTheme.class);
   }

   @Override
   public void stop() throws Exception {
   }
}
