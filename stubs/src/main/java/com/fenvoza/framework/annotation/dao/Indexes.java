// Stand-in for the framework's @Indexes annotation on DAO classes.
package com.fenvoza.framework.annotation.dao;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface Indexes {
	String value();
}
