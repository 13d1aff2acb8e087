/*
 * Tests the standard and Falcon RAP mock-info providers against a RapStubServer fed from
 * stubs/rap, on the port named in RAP-setting.properties. The checks cover which DWMockMethods
 * each provider makes, how anonymous access is marked, when actions with the same name merge and
 * how the Falcon provider names its headers. DWMockServiceTest also calls startRapStandIn, so the
 * server starts once per JVM.
 */
package com.drarenor.app.container.local.mock.rap;

import com.drarenor.app.container.DWHeader;
import com.drarenor.app.container.DWMethod;
import com.drarenor.app.container.local.mock.DWMockHeader;
import com.drarenor.app.container.local.mock.DWMockMethod;
import com.drarenor.app.module.utils.DWResourceUtils;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import rap.RapStubServer;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Collectors;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The RAP providers against the RAP stand-in, on the address the shipped RAP-setting.properties names.
 */
public class DWRapMockInfoProviderTest {
    private static boolean started;

    public static synchronized void startRapStandIn() throws Exception {
        if (!started) {
            String ipPort = DWResourceUtils.getProperties("RAP-setting.properties").getProperty("serverIpPort");
            new RapStubServer(Integer.parseInt(ipPort.substring(ipPort.lastIndexOf(':') + 1)), Path.of("stubs/rap"));
            started = true;
        }
    }

    @BeforeAll
    static void start() throws Exception {
        startRapStandIn();
    }

    /**
     * Needs both names to match. If none does, orElseThrow fails the test with
     * NoSuchElementException.
     */
    private static DWMockHeader header(DWMockHeader[] headers, String module, String service) {
        return Arrays.stream(headers).filter(h -> h.getModuleName().equals(module) && h.getServiceName().equals(service))
                .findFirst().orElseThrow();
    }

    @Test
    void standardProviderMakesMethodsFromWellFormedRequestUrls() {
        DWMockHeader[] headers = new DWStandardRapMockInfoProvider().getMockHeaders();
        Map<String, List<DWMethod>> users = header(headers, "users", "UserService").getDWMethods();
        assertEquals(Set.of("getUser", "count"), users.keySet());
        assertTrue(users.get("count").get(0).allowAnonymous());
        assertFalse(users.get("getUser").get(0).allowAnonymous());

        // the two actions of orders/OrderService/list become one method holding both mock data
        List<DWMethod> list = header(headers, "orders", "OrderService").getDWMethods().get("list");
        assertEquals(1, list.size());
        assertEquals(2, ((DWMockMethod) list.get(0)).getMockDatas().size());
    }

    /**
     * Builds one RAP action as maps, with requestUrl m/S/<name> and parameters taken from
     * alternating name and type arguments. For example, ("find", "status", "string") gives one
     * parameter, status, of type string. An odd argument count throws
     * ArrayIndexOutOfBoundsException.
     */
    private static Map<String, Object> action(String method, String... parameterNamesAndTypes) {
        List<Map<String, Object>> parameters = new ArrayList<>();
        for (int i = 0; i < parameterNamesAndTypes.length; i += 2) {
            parameters.add(Map.of("identifier", parameterNamesAndTypes[i], "dataType", parameterNamesAndTypes[i + 1]));
        }
        return Map.of("name", method, "requestUrl", "m/S/" + method, "requestParameterList", parameters);
    }

    @Test
    void bothProvidersMergeAnActionOnlyIntoAMethodOfTheSameNameAndParameters() throws Exception {
        // The three find actions differ in a parameter name (page or size) or a type (string or
        // number), so none merge and find keeps 3 methods. The two identical all actions merge
        // into 1 method holding 2 mock data.
        List<Map<String, Object>> actions = List.of(action("find", "status", "string", "page", "string"),
                action("find", "status", "string", "size", "string"), action("find", "status", "string", "page", "number"),
                action("all"), action("all"));
        // The module, page and action nesting that getMockHeadersCore receives: one module m with
        // one page S.
        List<Map<String, Object>> modules = List.of(Map.of("name", "m", "pageList", List.of(Map.of("name", "S", "actionList", actions))));
        for (DWRapMockInfoProvider provider : List.of(new DWStandardRapMockInfoProvider(), new DWFalconRapMockInfoProvider())) {
            Map<String, List<DWMethod>> methods = header(provider.getMockHeadersCore(modules), "m", "S").getDWMethods();
            assertEquals(3, methods.get("find").size(), provider.getClass().getSimpleName());
            assertEquals(1, methods.get("all").size(), provider.getClass().getSimpleName());
            assertEquals(2, ((DWMockMethod) methods.get("all").get(0)).getMockDatas().size());
        }
    }

    @Test
    void anActionTheServerDoesNotKnowGivesNoData() throws Exception {
        assertNull(new DWStandardRapMockInfoProvider().getRealTimeMockDataObject("users/UserService/unknown"));
    }

    @Test
    void falconProviderGroupsHeadersByModuleAndPage() {
        DWMockHeader[] headers = new DWFalconRapMockInfoProvider().getMockHeaders();
        // Headers take their names from the module and page names (Users, Orders), and methods
        // take the full action names with spaces.
        assertEquals(Set.of("Users/UserService", "Orders/OrderService"),
                Arrays.stream(headers).map(h -> h.getModuleName() + "/" + h.getServiceName()).collect(Collectors.toSet()));
        assertEquals(new TreeSet<>(List.of("Get a user", "Count users @AllowAnonymous", "Old path")),
                new TreeSet<>(header(headers, "Users", "UserService").getDWMethods().keySet()));
        DWHeader orders = header(headers, "Orders", "OrderService");
        // The two list actions stay apart here under their own names, while the standard provider
        // merges them into one list method.
        assertEquals(Set.of("List orders", "List orders, second case"), orders.getDWMethods().keySet());
    }
}
