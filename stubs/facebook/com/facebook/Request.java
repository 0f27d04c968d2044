// Stand-in for the Facebook SDK (not served on Maven Central): Request, a Graph API request.
// /me answers with the user the session was opened for (id and name; no username); other requests (the app's
// posts) are kept for tests in Request.posts (graphPath, parameters, httpMethod) and answer without error.
// A request on a session that is not open answers with an error.
package com.facebook;

import android.os.Bundle;

import com.facebook.model.GraphUser;

import java.util.ArrayList;
import java.util.List;

public class Request {

    /** Every request other than /me that was executed on an open session, oldest first. */
    public static final List<Request> posts = new ArrayList<Request>();

    private static final String ME = "me";

    public final String graphPath;
    public final Bundle parameters;
    public final HttpMethod httpMethod;

    private final Session session;
    private Callback callback;
    private GraphUserCallback userCallback;

    public Request(Session session, String graphPath, Bundle parameters, HttpMethod httpMethod) {
        this.session = session;
        this.graphPath = graphPath;
        this.parameters = parameters != null ? parameters : new Bundle();
        this.httpMethod = httpMethod != null ? httpMethod : HttpMethod.GET;
    }

    public static Request newMeRequest(Session session, GraphUserCallback callback) {
        Request request = new Request(session, ME, null, HttpMethod.GET);
        request.userCallback = callback;
        return request;
    }

    public static void executeBatchAsync(Request... requests) {
        for (Request request : requests) {
            request.executeAsync();
        }
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void executeAsync() {
        if (session == null || !session.isOpened()) {
            answer(null, new Response(new FacebookRequestError(new IllegalStateException("Session is not open"))));
            return;
        }
        if (ME.equals(graphPath)) {
            final String[] account = session.account();
            GraphUser user = new GraphUser() {
                @Override
                public String getId() {
                    return account[0];
                }

                @Override
                public String getUsername() {
                    return null;
                }

                @Override
                public String getName() {
                    return account[1];
                }
            };
            answer(user, new Response(null));
            return;
        }
        posts.add(this);
        answer(null, new Response(null));
    }

    private void answer(GraphUser user, Response response) {
        if (userCallback != null) {
            userCallback.onCompleted(user, response);
        }
        if (callback != null) {
            callback.onCompleted(response);
        }
    }

    public interface Callback {

        void onCompleted(Response response);
    }

    public interface GraphUserCallback {

        void onCompleted(GraphUser user, Response response);
    }
}
