/*
 * Runtime-retained method annotation naming an attack handler and flagging projectile handlers,
 * which repeat per amount.
 */
package dungeons.attack;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface AttackHandler {
    String name();
    boolean projectile() default false;
}
