/*
 * Default ILogService that writes each logged action and the caller's name at debug level through
 * an SLF4J logger.
 */
package vip.jcfd.log;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.security.core.Authentication;

/**
 * 控制台 {@link ILogService} 实现.
 *
 * 默认将使用 {@link Logger} 进行打印
 *
 */
public class ConsoleLogService implements ILogService {

    private final Logger logger = LoggerFactory.getLogger(ConsoleLogService.class);

    @Override
    public void log(String msg, Authentication authentication) {
        // A missing authentication prints as null, so anonymous calls still get logged.
        logger.debug("{} {}", authentication == null ? null : authentication.getName(), msg);
    }
}
