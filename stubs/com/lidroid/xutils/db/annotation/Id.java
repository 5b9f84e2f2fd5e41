// Stand-in for xUtils' (com.lidroid.xutils) @Id annotation: marks the primary-key field
// (an int or long field becomes an auto-increment key).
package com.lidroid.xutils.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Id {
	String column();
}
