/*
 * Boots the program and sends one LoggerModule call for each level from trace to error. It then
 * reads my_log/my_log.log on external storage and checks that only the trace line is missing. Each
 * written line carries its level name in upper case, padded to five characters, as in "INFO  info
 * message".
 */
package logger;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import host.Start;

@RunWith(RobolectricTestRunner.class)
public class LoggerModuleTest {

    @Test
    public void messagesFromDebugUpReachTheLogFileOnThePhonesStorage() throws Exception {
        Start start = Start.boot(new PrintStream(new ByteArrayOutputStream()));
        // Each message is its level name plus " message", so each line can be found in the file by
        // its own text.
        for (String level : new String[]{"trace", "debug", "info", "warn", "error"}) {
            start.run("call LoggerModule " + level + " [\"" + level + " message\"]");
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
