/*
 * Wires method-level @Log auditing: an aspect runs after each annotated method returns, reads the
 * annotation text and the current security authentication, and passes both to the ILogService
 * bean. The console implementation is registered only when no other ILogService bean exists, so an
 * application replaces it by declaring its own.
 */
package vip.jcfd.log.config;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.annotation.AfterReturning;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;
import org.aspectj.lang.reflect.MethodSignature;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.annotation.Order;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.stereotype.Component;

import vip.jcfd.log.ConsoleLogService;
import vip.jcfd.log.ILogService;
import vip.jcfd.log.annotation.Log;

/**
 * 日志配置类.
 *
 */
@Configuration("_logConfiguration")
public class LogConfig {

    @Bean("_defaultLogService")
    @ConditionalOnMissingBean
    @Order
    public ILogService defaultLogService() {
        return new ConsoleLogService();
    }


    @Aspect
    @Component
    public static class LogAspect {

        private final ILogService logService;

        public LogAspect(ILogService logService) {
            this.logService = logService;
        }

        @Pointcut("@annotation(vip.jcfd.log.annotation.Log)")
        public void logAspect() {}


        /**
         * Runs only on normal return, so a method that throws is never logged.
         */
        @AfterReturning("logAspect()")
        public void afterReturning(JoinPoint joinPoint) {

            final MethodSignature signature = (MethodSignature) joinPoint.getSignature();
            final Log log = signature.getMethod().getAnnotation(Log.class);
            // Read on the calling thread, so it reflects whoever invoked the annotated method.
            final Authentication authentication = SecurityContextHolder.getContext().getAuthentication();

            logService.log(log.value(), authentication);
        }
    }
}
