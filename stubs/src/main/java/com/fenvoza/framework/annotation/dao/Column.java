// Stand-in for the framework's @Column annotation: 1 string, 2 bytes, 7 long, 8 int, 10 long text, 12 date-time.
package com.fenvoza.framework.annotation.dao;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface Column {
	int type();

	int length() default 0;

	boolean mandatory() default false;

	boolean pk() default false;
}
