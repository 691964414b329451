/*
 * Runs the module's Connector and the browser's Go command against an HttpServer on 127.0.0.1.
 * serve boots the emulator and starts the server on a free port before any test. The server
 * answers 200 with a two-line page at / and 404 at any other path, and records the User-Agent of
 * each request. stop shuts the server down after the tests.
 */
package garteria.microedition.io;

import static garteria.microedition.Emu.browser;
import static garteria.microedition.Emu.current;
import static garteria.microedition.Emu.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;

import javax.microedition.io.HttpConnection;
import javax.microedition.io.SocketConnection;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

import garteria.microedition.Emu;
import garteria.microedition.midlet.MIDlek;

/** The module's Connector against servers on this machine, and the browser's "Go". */
public class NetTest {

    static HttpServer server;
    static String site, agent;

    @BeforeClass
    public static void serve() throws Exception {
        Emu.boot();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            agent = exchange.getRequestHeaders().getFirst("User-Agent");
            // The page mixes CRLF and LF line ends, and the Go test expects both lines without
            // them.
            byte[] page = "Hello\r\nsecond line\n".getBytes();
            exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/") ? 200 : 404, page.length);
            exchange.getResponseBody().write(page);
            exchange.close();
        });
        server.start();
        site = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    @AfterClass
    public static void stop() {
        server.stop(0);
    }

    @Test
    public void goShowsThePageOrThatThereIsNoConnection() throws Exception {
        MIDlek.display.setCurrent(browser.canvas);
        press(browser.canvas, "Go");
        assertSame(browser.address, current());
        browser.address.setString(site);
        press(browser.address, "OK");
        assertSame(browser.canvas, current());
        assertEquals("Hello", browser.canvas.lines.elementAt(0));
        assertEquals("second line", browser.canvas.lines.elementAt(1));
        // The server saw the User-Agent that the module sends with its request.
        assertEquals("Browser/1.0", agent);

        int closed;
        // Binding port 0 and closing it again leaves a port with nobody listening, so the request
        // to it cannot connect.
        try (ServerSocket free = new ServerSocket(0)) {
            closed = free.getLocalPort();
        }
        browser.address.setString("http://127.0.0.1:" + closed + "/");
        press(browser.address, "OK");
        assertEquals("No connection: http://127.0.0.1:" + closed + "/", browser.canvas.lines.elementAt(0));
    }

    @Test
    public void httpGivesTheStatusSocketsExchangeBytesAndAWrongTypeGivesNull() throws Exception {
        HttpConnection http = Connector.openHttp(site + "missing");
        assertEquals(404, http.getResponseCode());
        http.close();

        assertNull(Connector.openHttps(site));

        // The client connects into the server's backlog before accept is called, so the three
        // bytes can be written first.
        try (ServerSocket echo = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"))) {
            SocketConnection socket = Connector.openSocket("socket://127.0.0.1:" + echo.getLocalPort());
            OutputStream out = socket.openOutputStream();
            out.write(new byte[]{1, 2, 3});
            out.flush();
            try (Socket peer = echo.accept()) {
                byte[] got = peer.getInputStream().readNBytes(3);
                // The peer sends back only the third byte, so reading 3 shows that all three bytes
                // arrived in order.
                peer.getOutputStream().write(got[2]);
            }
            InputStream in = socket.openInputStream();
            assertEquals(3, in.read());
            socket.close();
        }
    }
}
