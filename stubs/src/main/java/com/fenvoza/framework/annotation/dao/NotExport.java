// Stand-in for the framework's @NotExport annotation: marks a DAO kept out of data export.
package com.fenvoza.framework.annotation.dao;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface NotExport {
}
