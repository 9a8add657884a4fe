package app.labels;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Runtime-retained annotation carrying an optional string value.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@DocumentedRetained
public @interface DaoConfig {

    /**
     * An omitted value reads as empty, indistinguishable from an explicit "".
     */
    String value() default "";

}
