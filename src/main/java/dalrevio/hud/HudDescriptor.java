/*
 * Runtime-retained annotation giving a HUD element its name and one-character icon.
 */
package dalrevio.hud;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface HudDescriptor {
  String name();
  
  char icon();
}
