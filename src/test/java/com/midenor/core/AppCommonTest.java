/*
 * Tests Unity messaging and HTTP requests through AppCommon against a local HTTP server. Each test
 * gets a new server whose /echo path answers with the request method, a space and the request
 * body. The callback pushes 'ok ' or 'fail ' lines into a blocking queue, so the test can wait for
 * the worker thread.
 */
package com.midenor.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class AppCommonTest extends AppTestBase {

    private HttpServer server;
    private String base;
    private final BlockingQueue<String> results = new LinkedBlockingQueue<>();
    private final IHttpCallBack callBack = new IHttpCallBack() {
        @Override
        public void onSuccess(String response) {
            results.add("ok " + response);
        }

        @Override
        public void onFailure(String error) {
            results.add("fail " + error);
        }
    };

    /** Answers /echo with the method and the request body; other paths get 404. */
    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system choose a free loopback port, which is read back into base after
        // start.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/echo", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws java.io.IOException {
                byte[] body = (exchange.getRequestMethod() + " " + new String(exchange.getRequestBody().readAllBytes(),
                        StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(200, body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void messagesReachUnityAsNameAndPayload() {
        MsgDataStruct msg = new MsgDataStruct();
        msg.setValue("K", "v");
        AppCommon.SendMsgToUnity("NAME", msg);
        AppCommon.SendMsgToUnity("TEXT", "plain");
        AppCommon.SendMsgToUnity("", msg);
        // A table payload is turned into a data script, while a string is sent as is. The message
        // with an empty name must not appear at all.
        assertEquals(List.of("NAME;local data = {K=\"v\",}\nreturn data", "TEXT;plain"), unityMessages());
    }

    @Test
    public void getAndPostReturnTheBody() throws Exception {
        AppCommon.getInatance().getRequest(base + "/echo", callBack);
        // A GET sends no body, so the echo is just the method followed by a space.
        assertEquals("ok GET ", results.poll(10, TimeUnit.SECONDS));
        HashMap<String, String> form = new HashMap<>();
        form.put("name", "a b&c");
        AppCommon.getInatance().postRequest(base + "/echo", form, callBack);
        // Form values arrive URL-encoded: the space becomes + and the & becomes %26.
        assertEquals("ok POST name=a+b%26c", results.poll(10, TimeUnit.SECONDS));
    }

    @Test
    public void failuresReachTheCallbackAndRequestsBeforeStartUpAreDropped() throws Exception {
        AppCommon.getInatance().getRequest(base + "/missing", callBack);
        // /missing has no context, so the server answers 404, and that reaches onFailure.
        assertEquals("fail HTTP 404", results.poll(10, TimeUnit.SECONDS));
        // Clearing the instance without rerunning start-up leaves a new AppCommon that has no
        // worker. The test expects that request to be dropped, so the queue stays empty for 300
        // ms.
        setStatic(AppCommon.class, "instance", null);
        AppCommon.getInatance().getRequest(base + "/echo", callBack);
        assertNull(results.poll(300, TimeUnit.MILLISECONDS));
    }
}
