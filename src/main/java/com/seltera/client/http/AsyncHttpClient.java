/*
 * Holds an Apache async HTTP client with its pending response futures. awaitAndClose polls every
 * 50 ms until all futures are done and then closes the client.
 */
package com.seltera.client.http;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.Future;

import org.apache.http.HttpResponse;
import org.apache.http.impl.nio.client.CloseableHttpAsyncClient;

public class AsyncHttpClient {

    private CloseableHttpAsyncClient client;
    private List<Future<HttpResponse>> futures;

    public AsyncHttpClient() {

    }

    public void awaitAndClose() {
        // Calling this on a client that is not running throws instead of waiting.
        if (!client.isRunning()) {
            throw new IllegalStateException("Http Client is not running...");
        }

        // An interrupt does not end the wait; it is remembered and restored on the thread after
        // all futures finish.
        boolean interrupted = false;
        while (!futures.stream().allMatch(Future::isDone)) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                e.printStackTrace();
                interrupted = true;
            }
        }
        if (interrupted) {
            Thread.currentThread().interrupt();
        }

        try {
            client.close();
        } catch (IOException e) {
            // A failure to close is rethrown unchecked, with the IOException as its cause.
            throw new IllegalStateException("Client could not close properly.", e);
        }
    }


    public boolean isRunning() {
        return client.isRunning();
    }

}
