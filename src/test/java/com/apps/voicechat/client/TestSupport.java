package com.apps.voicechat.client;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import com.apps.voicechat.client.activity.main.mi.core.MiConversationDB;
import com.apps.voicechat.client.database.DBReadTextManager;
import com.apps.voicechat.client.stub.BackendServer;
import com.apps.voicechat.client.util.PersistTool;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;
import org.greenrobot.eventbus.EventBus;

/** Shared by the tests: fresh singletons, the backend stand-in, waiting on background threads. */
public class TestSupport {
    private static HttpServer server;

    /** Robolectric keeps static state between tests: the app's singletons start anew. */
    public static void reset() throws Exception {
        DBReadTextManager.getInstance().close();
        setStatic(DBReadTextManager.class, "instance", null);
        setStatic(EventBus.class, "defaultInstance", null);
        for (String name : new String[]{"listAll", "mCurrentChattingAccount"}) {
            Field field = MiConversationDB.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(MiConversationDB.getInstance(), null);
        }
        stopBackend();
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Starts the backend stand-in on a free port with these data lines, and points the app at it. */
    public static void startBackend(String... lines) throws Exception {
        File data = File.createTempFile("backend", ".tsv");
        Files.write(data.toPath(), String.join("\n", lines).getBytes(StandardCharsets.UTF_8));
        server = BackendServer.start(0, data.toPath());
        PersistTool.saveString("server_url", "http://127.0.0.1:" + server.getAddress().getPort());
    }

    public static void stopBackend() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** Runs the main looper until the condition holds, for at most 10 s. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("condition not met in time", condition.getAsBoolean());
    }
}
