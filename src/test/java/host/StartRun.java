package host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.io.Reader;

/**
 * The program's start: mvn -q test -Dtest=StartRun -Dstart.script=FILE (standard input without
 * it) [-Dstart.rom=emui|miui|oppo]. Runs the script's lines against the started program; see README.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class StartRun {
    @Test
    public void run() throws Exception {
        String script = System.getProperty("start.script");
        Start start = Start.boot(System.out);
        try (Reader source = script == null || script.isEmpty() ? new InputStreamReader(System.in, "UTF-8") : new FileReader(script);
             BufferedReader lines = new BufferedReader(source)) {
            for (String line; (line = lines.readLine()) != null; ) {
                start.run(line);
            }
        } finally {
            start.stopDevices();
        }
    }
}
