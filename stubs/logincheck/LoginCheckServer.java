/* Stand-in for the login-check server (an outside sign-in service): an HTTP server on 127.0.0.1, on a free port. */
package logincheck;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginCheckServer {

    private final HttpServer server;

    public LoginCheckServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::check);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/login";
    }

    public void stop() {
        server.stop(0);
    }

    /** A POST of a non-empty JSON object answers {"code":0,"data":<that object>}; anything else {"code":1,"msg":…}. */
    private void check(HttpExchange exchange) throws IOException {
        String reply;
        try {
            JSONObject data = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            if (!"POST".equals(exchange.getRequestMethod()) || data.length() == 0) {
                throw new JSONException("a POST of a non-empty JSON object is wanted");
            }
            reply = new JSONObject().put("code", 0).put("data", data).toString();
        } catch (JSONException e) {
            reply = "{\"code\":1,\"msg\":" + JSONObject.quote(e.getMessage()) + "}";
        }
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }
}
