package de.talvano.common.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a class whose public members are reached by reflection (e.g. from OGNL expressions), so
 * shrinking and obfuscation keep the class and its public members under their names.
 */
@Documented
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface KeepPublicClassMembers {
}
