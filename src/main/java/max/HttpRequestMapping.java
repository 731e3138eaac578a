/*
 * A method annotation kept at runtime. It holds an HTTP method, a path that defaults to empty, and
 * whether the request has a body, false by default.
 */
package max;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Target({ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface HttpRequestMapping {
    String method();

    String path() default "";

    boolean hasBody() default false;
}
