package logger;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import ch.qos.logback.classic.LoggerContext;
import ch.qos.logback.classic.util.ContextInitializer;

import com.facebook.react.bridge.JsSide;

import org.junit.Test;
import org.slf4j.LoggerFactory;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class LoggerModuleTest {

    @Test
    public void messagesFromDebugUpReachTheLogFile() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // the app starts here: its settings are read anew, with this run's external storage
        LoggerContext context = (LoggerContext) LoggerFactory.getILoggerFactory();
        context.reset();
        new ContextInitializer(context).autoConfig();
        JsSide js = new JsSide(RuntimeEnvironment.getApplication()).add(new LoggerPackage());
        for (String level : new String[]{"trace", "debug", "info", "warn", "error"}) {
            js.call("LoggerModule", level, "[\"" + level + " message\"]");
        }
        String log = new String(Files.readAllBytes(
                new File(Environment.getExternalStorageDirectory(), "my_log/my_log.log").toPath()),
                StandardCharsets.UTF_8);
        assertFalse(log, log.contains("trace message"));
        assertTrue(log, log.contains("DEBUG debug message"));
        assertTrue(log, log.contains("INFO  info message"));
        assertTrue(log, log.contains("WARN  warn message"));
        assertTrue(log, log.contains("ERROR error message"));
    }
}
