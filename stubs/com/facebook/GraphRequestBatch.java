/*
 * Stand-in for a batch of Facebook Graph API requests: each request answers with no data, then the
 * batch callbacks run.
 */
package com.facebook;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GraphRequestBatch {
    private final List<GraphRequest> requests;
    private final List<Callback> callbacks = new ArrayList<>();

    public GraphRequestBatch(GraphRequest... requests) {
        this.requests = Arrays.asList(requests);
    }

    public void addCallback(Callback callback) {
        callbacks.add(callback);
    }

    public void executeAsync() {
        for (GraphRequest request : requests) request.answer();
        for (Callback callback : callbacks) callback.onBatchCompleted(this);
    }

    public interface Callback {
        void onBatchCompleted(GraphRequestBatch batch);
    }
}
