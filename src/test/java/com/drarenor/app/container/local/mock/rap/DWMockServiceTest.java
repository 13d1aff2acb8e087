/*
 * Boots the back end on a random port with profile DWMock and checks the HTTP answers for the RAP
 * actions, using post and json from DWApplicationTest. The static block builds the module jars and
 * starts the RAP stub server before the Spring context is created, so both exist when the context
 * starts.
 */
package com.drarenor.app.container.local.mock.rap;

import com.drarenor.app.DWApplicationTest;
import com.drarenor.app.ModuleJars;
import org.junit.jupiter.api.Test;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.server.LocalServerPort;
import org.springframework.test.context.ActiveProfiles;

import static com.drarenor.app.DWApplicationTest.post;
import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * With profile DWMock, the back end serves the actions of the RAP project through the handler.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
@ActiveProfiles("DWMock")
class DWMockServiceTest {
    static {
        try {
            ModuleJars.ensureStartModules();
            DWRapMockInfoProviderTest.startRapStandIn();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @LocalServerPort
    int port;

    @Test
    void actionsOfTheProjectAnswerTheirMockData() throws Exception {
        // The expected bodies show 30 as 30.0, so numeric mock values come back as doubles.
        assertEquals("{\"response\":{\"id\":\"u-1\",\"name\":\"Ann\",\"age\":30.0,\"roles\":[\"admin\",\"editor\"]}}",
                post(port, "users/UserService/getUser", "t", "{\"userId\":\"u-1\"}").body());
        assertEquals("{\"response\":{\"orders\":[{\"no\":\"A-100\",\"paid\":false}]}}",
                post(port, "orders/OrderService/list", "t", "{\"status\":\"open\"}").body());
    }

    @Test
    void onlyAnAllowAnonymousActionAnswersWithoutToken() throws Exception {
        assertEquals("{\"response\":{\"total\":42.0}}", post(port, "users/UserService/count", null, "{}").body());
        // Only count is anonymous, so getUser without a token is refused with 401.
        assertEquals(401, post(port, "users/UserService/getUser", null, "{\"userId\":\"u-1\"}").statusCode());
    }

    @Test
    void anActionWhoseRequestUrlIsNotModuleServiceMethodIsNotServed() throws Exception {
        // legacy reaches the server but finds no method, so the error body names MethodNotFound.
        assertEquals("MethodNotFound", DWApplicationTest.json(post(port, "users/UserService/legacy", "t", "{}")).get("errorType"));
    }
}
