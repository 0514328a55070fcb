// Stand-in for the framework's Priv annotation: marks a UI method as needing a privilege.
package com.fenvoza.framework.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface Priv {
	String value() default "";
}
