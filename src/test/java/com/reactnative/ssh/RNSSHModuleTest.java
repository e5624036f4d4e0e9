/*
 * Starts one Apache SSHD server for the whole class and drives the SSH module through JsSide. Each
 * test checks the single "ssh" event that an execute call emits. The server accepts only user esa
 * with password secret, runs commands in /bin/sh and writes its host key to target/ssh-host-key.
 * The server is static and shared by every test, so a test that swaps its shell factory must put
 * the plain /bin/sh factory back before it ends.
 */
package com.reactnative.ssh;

import static host.Host.await;
import static org.junit.Assert.assertEquals;

import com.facebook.react.bridge.JsSide;

import org.apache.sshd.SshServer;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.apache.sshd.server.shell.ProcessShellFactory;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** SSH against a server on 127.0.0.1 port 22, the port the module uses, whose shell is /bin/sh. */
@RunWith(RobolectricTestRunner.class)
public class RNSSHModuleTest {
    private static SshServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = SshServer.setUpDefaultServer();
        server.setHost("127.0.0.1");
        server.setPort(22);
        // The host key pair is EC with a 256-bit size and is kept in this file.
        server.setKeyPairProvider(new SimpleGeneratorHostKeyProvider("target/ssh-host-key", "EC", 256));
        server.setPasswordAuthenticator((user, password, session) -> "esa".equals(user) && "secret".equals(password));
        server.setShellFactory(new ProcessShellFactory(new String[] {"/bin/sh"}));
        server.start();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.stop(true);
    }

    @Test
    public void commandOutputReachesJs() throws Exception {
        JsSide js = new JsSide(RuntimeEnvironment.getApplication()).add(new RNSSHPackage());
        // After JSON decoding, the command is printf 'state: {"resultCode":"0","ip":"%s"} done'
        // $((100+27)); the shell computes 127 for %s, so the output is state:
        // {"resultCode":"0","ip":"127"} done.
        js.call("SSH", "execute", "[{\"host\":\"127.0.0.1\",\"user\":\"esa\",\"password\":\"secret\"},"
                + "\"printf 'state: {\\\"resultCode\\\":\\\"0\\\",\\\"ip\\\":\\\"%s\\\"} done' $((100+27))\"]");
        String event = await(js, "emit [\"ssh\"", 20000);
        // The message holds only the braces-delimited object, without the "state: " prefix or the
        // " done" suffix, so the module must cut the JSON out of the surrounding output.
        assertEquals("emit [\"ssh\",{\"result\":true,\"message\":\"{\\\"resultCode\\\":\\\"0\\\",\\\"ip\\\":\\\"127\\\"}\"}]", event);
    }

    @Test
    public void outputAfterALoginBannerReachesJs() throws Exception {
        // This shell prints Welcome, waits a second and then becomes a plain /bin/sh, so a banner
        // line arrives before any command output.
        server.setShellFactory(new ProcessShellFactory(new String[] {"/bin/sh", "-c", "echo Welcome; sleep 1; exec /bin/sh"}));
        try {
            JsSide js = new JsSide(RuntimeEnvironment.getApplication()).add(new RNSSHPackage());
            js.call("SSH", "execute", "[{\"host\":\"127.0.0.1\",\"user\":\"esa\",\"password\":\"secret\"},\"echo {}\"]");
            // Only {} may be the message; the banner line must not leak into it.
            assertEquals("emit [\"ssh\",{\"result\":true,\"message\":\"{}\"}]", await(js, "emit [\"ssh\"", 20000));
        } finally {
            // Restored in finally so that a failure here cannot leave the banner shell in place
            // for the other tests on the shared server.
            server.setShellFactory(new ProcessShellFactory(new String[] {"/bin/sh"}));
        }
    }

    @Test
    public void wrongPasswordIsAFailure() throws Exception {
        JsSide js = new JsSide(RuntimeEnvironment.getApplication()).add(new RNSSHPackage());
        js.call("SSH", "execute", "[{\"host\":\"127.0.0.1\",\"user\":\"esa\",\"password\":\"wrong\"},\"echo {}\"]");
        // A failed login yields result false and no message field at all.
        assertEquals("emit [\"ssh\",{\"result\":false}]", await(js, "emit [\"ssh\"", 20000));
    }
}
