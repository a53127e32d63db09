/*
 * Runs TestClient against a PushServer on a free port and checks what the client prints to
 * standard output for one sent string.
 */
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import pushserver.PushServer;

public class TestClientTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void payloadComesBackWithItsTime() throws Exception {
		PushServer server = new PushServer(folder.getRoot());
		PrintStream stdout = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		try {
			// start(0) binds any free port and returns it.
			TestClient client = new TestClient("127.0.0.1", server.start(0));
			client.connect();
			// Output is captured only from this point, so anything printed by connect is excluded;
			// the finally block restores it even if sending fails.
			System.setOut(new PrintStream(printed, true, "UTF-8"));
			client.send("2BC0A039329D8FF6F4CB8BAA71A45FED");
			client.close();
		} finally {
			System.setOut(stdout);
			server.stop();
		}
		String out = printed.toString("UTF-8");
		// The sent string must come back as the content of a reply with code 400, and the whole
		// output must be one result line followed by a timing line.
		assertTrue(out, out.contains("<code>400</code><content>2BC0A039329D8FF6F4CB8BAA71A45FED</content>"));
		assertTrue(out, out.matches("(?s)回传结果:\\(\\d+\\)<message>.*程序运行时间\\(毫秒\\)： \\d+ms\\s*"));
	}
}
