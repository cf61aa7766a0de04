package server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;
import io.moquette.interception.AbstractInterceptHandler;
import io.moquette.interception.messages.InterceptPublishMessage;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Properties;

/**
 * Backend replacement, the MQTT side: a real broker (Moquette) on 127.0.0.1:1883, the app's broker host
 * (mqtt.conf.example) being mapped there by setup.sh. Behaviour reports published to it are read like the
 * HTTP collector's and kept in {@link State#reports}.
 */
public class Broker {
    static Server server;

    static synchronized void start() throws Exception {
        if (server != null) return;
        Object old = System.getProperties().get("server.broker");
        if (old != null) ((Runnable) old).run();
        Properties p = new Properties();
        p.setProperty("host", System.getProperty("server.ip", "127.0.0.1"));
        p.setProperty("port", "1883");
        p.setProperty("persistence_enabled", "false");
        p.setProperty("allow_anonymous", "true");
        server = new Server();
        server.startServer(new MemoryConfig(p), List.of(new AbstractInterceptHandler() {
            public String getID() { return "reports"; }

            public void onSessionLoopError(Throwable error) { error.printStackTrace(); }

            public void onPublish(InterceptPublishMessage msg) {
                try {
                    JsonObject o = JsonParser.parseString(msg.getPayload().toString(StandardCharsets.UTF_8)).getAsJsonObject();
                    synchronized (Backend.st) {
                        AccountApi.events(msg.getTopicName(), "", Backend.s(o, "msg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }));
        System.getProperties().put("server.broker", (Runnable) Broker::stop);
    }

    /** Takes the broker down (a test's "no broker"); the next {@link Backend#start()} brings it back. */
    public static synchronized void stop() {
        if (server != null) server.stopServer();
        server = null;
        System.getProperties().remove("server.broker");
    }
}
