package vip.jcfd.log.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 日志标记点.
 *
 * 如果要用这个注解, 要确保实现了 {@link vip.jcfd.log.ILogService}
 *
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface Log {

    /**
     * 操作详情
     */
    String value();
}
