/*
 * Runtime-retained annotation holding a module's metadata; Module reads it back through
 * getDescriptor. Only name, category and subcategory have no default.
 */
package dalrevio;

import eu.syrino.api.module.data.Category;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface ModuleDescriptor {
    String name();

    Category category();

    String brief() default "";

    int key() default 0;

    boolean enableByDefault() default false;

    String subcategory();

    boolean inactive() default false;

    boolean onlyBeta() default false;
}
