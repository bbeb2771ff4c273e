/*
 * Receives each action message with the caller's authentication, which may be null.
 */
package vip.jcfd.log;

import org.springframework.security.core.Authentication;

/**
 * 日志存储实现接口.
 *
 * 该接口的实现类, 应该是非抽象类.
 *
 */
public interface ILogService {

    void log(String msg, Authentication authentication);
}
