/*
 * Checks, through full Spring Boot contexts without a web server, how methods marked with @Log are
 * reported. When an application defines its own ILogService bean, that bean is the only one of its
 * type and receives the annotation text and the current authentication for each call that returns,
 * while a call that throws adds nothing. Without such a bean, the captured console output shows
 * the user name, or null, followed by the text. The static CALLS list is filled only by the
 * recording bean and read by the first test.
 */
package vip.jcfd.log;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.springframework.boot.WebApplicationType;
import org.springframework.boot.autoconfigure.EnableAutoConfiguration;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;
import org.springframework.security.authentication.TestingAuthenticationToken;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;

import vip.jcfd.log.annotation.Log;

/**
 * Starts Spring Boot contexts in which LogConfig comes in through its auto-configuration registration.
 */
@ExtendWith(OutputCaptureExtension.class)
class LogConfigTest {

    private static final List<Call> CALLS = new ArrayList<>();

    private final Authentication alice = new TestingAuthenticationToken("alice", "secret");

    @AfterEach
    void signOut() {
        // Clearing the security context after every test means the next test starts with no
        // signed-in user.
        SecurityContextHolder.clearContext();
    }

    @Test
    void ownServiceReceivesCallsThatReturn() {
        try (ConfigurableApplicationContext context = start(OwnServiceApp.class)) {
            Orders orders = context.getBean(Orders.class);
            SecurityContextHolder.getContext().setAuthentication(alice);
            orders.create();
            // Signing out between the two calls makes the second call arrive with a null
            // authentication.
            SecurityContextHolder.clearContext();
            orders.create();
            // This call throws, and the assertion below shows that it left no entry in CALLS.
            assertThrows(IllegalStateException.class, orders::cancel);

            assertEquals(List.of(new Call("create order", alice), new Call("create order", null)),
                    CALLS);
            // The application's own bean is the only ILogService, so no default bean of that type
            // exists next to it.
            assertArrayEquals(new String[] {"recordingLogService"}, context.getBeanNamesForType(ILogService.class));
        }
    }

    @Test
    void consoleDefaultPrintsUserNameAndText(CapturedOutput output) {
        // The test raises logging for vip.jcfd.log to debug and relies on that level to see the
        // printed lines.
        try (ConfigurableApplicationContext context = start(App.class, "logging.level.vip.jcfd.log=debug")) {
            Orders orders = context.getBean(Orders.class);
            SecurityContextHolder.getContext().setAuthentication(alice);
            orders.create();
            SecurityContextHolder.clearContext();
            orders.create();
        }
        // The output is checked after the context closes, and the whole capture is passed as the
        // failure message.
        assertTrue(output.getOut().contains("alice create order"), output.getOut());
        assertTrue(output.getOut().contains("null create order"), output.getOut());
    }

    private static ConfigurableApplicationContext start(Class<?> app, String... properties) {
        return new SpringApplicationBuilder(app).web(WebApplicationType.NONE).properties(properties).run();
    }

    @Configuration
    @EnableAutoConfiguration
    static class App {

        @Bean
        Orders orders() {
            return new Orders();
        }
    }

    @Configuration
    @Import(App.class)
    static class OwnServiceApp {

        @Bean
        ILogService recordingLogService() {
            // The lambda stands in for ILogService, which therefore has a single abstract method
            // that takes the message and the authentication.
            return (msg, authentication) -> CALLS.add(new Call(msg, authentication));
        }
    }

    static class Orders {

        @Log("create order")
        public void create() {}

        @Log("cancel order")
        public void cancel() {
            throw new IllegalStateException("no such order");
        }
    }

    /**
     * Record equality compares msg and authentication, which lets the list comparison above match
     * calls by value.
     */
    record Call(String msg, Authentication authentication) {}
}
