// Stand-in for the Hawk game-server framework: holds the annotation that names a config class's file.
package org.hawk.config;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

public class HawkConfigManager {
	@Retention(RetentionPolicy.RUNTIME)
	@Target(ElementType.TYPE)
	public @interface KVResource {
		String file() default "";

		String[] files() default {};
	}
}
