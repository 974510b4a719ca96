/*
 * Checks the StandInServer login endpoint over plain HTTP, without Robolectric. Each test starts a
 * server on port 0, so it takes a free port, and stops it afterwards. login() builds the query the
 * app sends and parses the JSON reply into maps. The seeded password gets code A00000 with an
 * authcookie and uid 10001; a wrong one gets P00117 and an error message.
 */
package standin.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class StandInServerTest {

    private StandInServer server;

    @Before
    public void setUp() {
        server = StandInServer.start(0);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> login(String password) throws Exception {
        // The password goes Base64-encoded and then URL-encoded, since Base64 output can hold '+',
        // '/' and '=', which would break the query string.
        String query = "account=13800000000&passwd="
                + URLEncoder.encode(Base64.getEncoder().encodeToString(password.getBytes(StandardCharsets.UTF_8)), "UTF-8")
                + "&agenttype=58&QC005=secapp0123u&device_id=secapp0123";
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "/apis/reglogin/mobile_login.action?" + query).openConnection();
        // The parameters travel in the URL even though the method is POST, and the server reads
        // them from there.
        c.setRequestMethod("POST");
        try (InputStream in = c.getInputStream()) {
            // parse turns the JSON text into maps and lists; numbers come back as Long, hence the
            // 10001L below.
            return (Map<String, Object>) StandInServer.parse(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    public void seededAccountLogsInAndGetsAnAuthcookie() throws Exception {
        Map<String, Object> reply = login("qis123456");
        assertEquals("A00000", reply.get("code"));
        Map<String, Object> data = (Map<String, Object>) reply.get("data");
        // Only non-emptiness is checked, since the cookie's value is not fixed by the test.
        assertFalse(((String) data.get("authcookie")).isEmpty());
        assertEquals(10001L, ((Map<String, Object>) data.get("userinfo")).get("uid"));
    }

    @Test
    public void wrongPasswordIsRefusedWithAMessage() throws Exception {
        Map<String, Object> reply = login("wrong-password");
        assertEquals("P00117", reply.get("code"));
        assertEquals("账号或密码错误", reply.get("msg"));
    }
}
