/*
 * Finds every concrete Service subclass on the classpath, creates them in ascending
 * @ServicePriority order and later shuts them down. The constructor runs both the scan and the
 * setup at once, so constructing a ServiceManager is what starts the services. For each new
 * instance, a matching static setter is called before initialize(), so a service's static accessor
 * already returns it while its own initialize() is still running. Only instances whose
 * initialize() returned normally are kept, keyed by class, and only those are shut down by
 * stopServices, which then sets the static stopped flag.
 */
package dalrevio.service;

import dalrevio.ClientBuildInfo;
import dalrevio.ExceptionReporter;
import dalrevio.Service;
import dalrevio.ServiceException;
import dalrevio.ServicePriority;
import dalrevio.SyriNo;
import dalrevio.module.render.ClickUIModule;
import dalrevio.world.RotationManager;

import com.google.common.collect.ClassToInstanceMap;
import com.google.common.collect.MutableClassToInstanceMap;

import io.github.classgraph.ClassGraph;
import io.github.classgraph.ClassInfo;
import io.github.classgraph.ScanResult;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ServiceManager {
   private static final Logger LOGGER = LoggerFactory.getLogger("ventura");
   private final ClassToInstanceMap<Service> services = MutableClassToInstanceMap.create(new java.util.LinkedHashMap<>());
   /**
    * Static and public, so any code can check whether stopServices has finished; it is only ever
    * set to true, at the end of stopServices.
    */
   public static boolean stopped = false;

   /**
    * Picks the package root to scan. In release builds the placeholder is stripped from the
    * pattern, so a pattern such as root.%s gives root; otherwise the package of SyriNo is
    * scanned.
    */
   private static final String getServicesPackage() {
      if (ClientBuildInfo.isRelease()) {
         return ClientBuildInfo.packagePattern.replace(".%s", "");
      } else {
         return SyriNo.class.getPackageName();
      }
   }

   public ServiceManager() {
      Collection<Class<Service>> services = this.findServices();
      this.initServices(services);
   }

   private Collection<Class<Service>> findServices() {
      List<Class<Service>> found = new ArrayList<>();
      ClassLoader loader = ServiceManager.class.getClassLoader();

      // Classes are loaded with initialize set to false, so their static initializers do not run
      // during the scan; a class that fails to load is logged and left out rather than ending
      // discovery.
      try (ScanResult scanResult = new ClassGraph()
         .enableClassInfo()
         .acceptPackages(getServicesPackage())
         .scan()) {
         for (ClassInfo classInfo : scanResult.getSubclasses(Service.class.getName())) {
            if (!classInfo.isAbstract()) {
               try {
                  Class<?> clazz = Class.forName(classInfo.getName(), false, loader);
                  if (Service.class.isAssignableFrom(clazz) && !clazz.isInterface()) {
                     found.add((Class<Service>)clazz);
                  }
               } catch (Throwable e) {
                  LOGGER.warn("[Ventura] failed to load service class {}", classInfo.getName(), e);
               }
            }
         }

         return found;
      }
   }

   private final boolean hasServicePriority(Class<?> serviceClass) {
      ServicePriority priority = serviceClass.getAnnotation(ServicePriority.class);
      return priority != null;
   }

   /**
    * Only called after initServices has checked every class with hasServicePriority, so the
    * annotation is never null here.
    */
   private final int getServicePriority(Class<?> serviceClass) {
      ServicePriority priority = serviceClass.getAnnotation(ServicePriority.class);
      return priority.value();
   }

   private final void initServices(Collection<Class<Service>> serviceClasses) {
      // The check runs up front: one class without the annotation stops the whole startup before
      // any service is constructed.
      if (serviceClasses.stream().anyMatch(serviceClass -> !this.hasServicePriority((Class<?>)serviceClass))) {
         throw new ServiceException("Found at least one invalid service!");
      } else {
         // Lower values start first, e.g. a service marked 500 is constructed and initialized
         // before one marked 10000; equal values keep the scan order, since the sort is stable on
         // an ordered list.
         serviceClasses.stream()
            .sorted(Comparator.comparingInt(this::getServicePriority))
            .forEachOrdered(
               serviceClass -> {
                  try {
                     // Needs a public no-argument constructor; a missing one throws, is caught
                     // below, and only that service is skipped.
                     Constructor<Service> constructor = serviceClass.getConstructor();
                     Service service = constructor.newInstance();
                     // A static method taking the service's own type (e.g. setInstance) receives the new instance
                     Method staticInit = (Method)Arrays.stream(service.getClass().getDeclaredMethods())
                        .filter(m -> Modifier.isStatic(m.getModifiers()))
                        .filter(m -> m.getParameterCount() == 1)
                        .filter(m -> m.getParameterTypes()[0] == serviceClass)
                        .findFirst()
                        .orElse(null);
                     if (staticInit != null) {
                        staticInit.setAccessible(true);
                        staticInit.invoke(null, service);
                     }

                     // Runs after the static setter, so code it calls can already reach this
                     // instance statically; the instance enters the map only if this returns
                     // normally.
                     service.start();
                     this.services.put(serviceClass, service);
                     LOGGER.info("[Ventura] started service {}", serviceClass.getSimpleName());
                  } catch (Throwable e) {
                     LOGGER.warn("[Ventura] failed to initialize service {}", serviceClass.getName(), e);
                  }
               }
            );
         // Runs once, after every service has been tried, whether or not some of them failed.
         ClickUIModule.onServicesLoaded();
      }
   }

   public final void stopServices() {
      // Works on a copy of the map's values; each shutdown is tried even if an earlier one throws,
      // because each exception is reported and swallowed per service.
      List<Service> servicesList = new ArrayList<>(this.services.values());
      Collections.reverse(servicesList);
      servicesList.stream().forEachOrdered(service -> {
         try {
            // RotationManager instances are never shut down here.
            if (!(service instanceof RotationManager)) {
               service.stop();
            }
         } catch (Exception e) {
            ExceptionReporter.reportException(e);
         }
      });
      stopped = true;
   }
}
