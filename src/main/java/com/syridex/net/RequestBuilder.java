/*
 * Builds one HTTP request fluently. create fixes the requester, method and URL; cacheable,
 * cacheFirst, type or resultClass, and params may follow in any order. callback must come last,
 * because it reads those settings and sends the request at once. fetch runs on the io scheduler
 * and unwraps the data of a code-0 reply or throws the msg of any other, and the callback hears
 * results on the main thread until the requester's lifecycle ends. A static map shared by all
 * builders keeps raw data strings per URL and query, and the builder doubles as the Disposable for
 * its subscription.
 */
package com.syridex.net;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.support.v4.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.syridex.rx.RxCallback;
import com.trello.rxlifecycle2.LifecycleProvider;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * One request to the app's server, sent off the main thread and answered on it, bound to the
 * requester's lifecycle. The server replies {"code": 0, "data": ...}, or a refusal with another
 * code and its "msg"; data is parsed with Gson into the type given, if any.
 */
public class RequestBuilder implements Disposable {
    /**
     * Any method value other than 2 is sent as GET, not just 1.
     */
    private static final int POST = 2;
    /** Kept replies' data by URL and params, as JSON, so that each delivery is a new copy. */
    private static final Map<String, String> cache = new ConcurrentHashMap<>();

    /**
     * Bounds the subscription's life. callback also casts it to Fragment or Context to host the
     * loading dialog, so it must be one of those.
     */
    private final LifecycleProvider<?> requester;
    private final int method;
    private final String url;
    private boolean cacheable;
    private boolean cacheFirst;
    private Type type;
    /**
     * Empty until params is called, which gives the key url followed by a bare question mark, and
     * a GET URL ending in one.
     */
    private String query = "";
    /**
     * Set when callback subscribes and null before that, so dispose does nothing and isDisposed is
     * false until then.
     */
    private Disposable disposable;

    private RequestBuilder(LifecycleProvider<?> requester, int method, String url) {
        this.requester = requester;
        this.method = method;
        this.url = url;
    }

    /** method: 1 GET, 2 POST. */
    public static RequestBuilder create(LifecycleProvider<?> requester, int method, String url) {
        return new RequestBuilder(requester, method, url);
    }

    public RequestBuilder cacheable(boolean cacheable) {
        this.cacheable = cacheable;
        return this;
    }

    /** Delivers a kept reply at once, before the network one. */
    public RequestBuilder cacheFirst(boolean cacheFirst) {
        this.cacheFirst = cacheFirst;
        return this;
    }

    public RequestBuilder type(Type type) {
        this.type = type;
        return this;
    }

    public RequestBuilder resultClass(Class<?> resultClass) {
        // A Class is a Type, so this just forwards to type.
        return type(resultClass);
    }

    /** Name and value pairs. */
    public RequestBuilder params(String... params) {
        StringBuilder sb = new StringBuilder();
        try {
            // Pairs are read two at a time, and an odd trailing name has no value and is dropped;
            // for example ("id", "3", "age") gives id=3.
            for (int i = 0; i + 1 < params.length; i += 2) {
                // Names and values are form-encoded in UTF-8, so a space becomes + and & becomes
                // %26; a null name or value throws.
                sb.append(i == 0 ? "" : "&").append(URLEncoder.encode(params[i], "UTF-8"))
                        .append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
            }
        } catch (IOException e) {
            // Every Java platform supports UTF-8, so the encoding exception cannot occur here.
            throw new AssertionError(e);
        }
        // Each call replaces the query rather than adding to it.
        query = sb.toString();
        return this;
    }

    /** Sends the request; the callback gets the parsed reply. */
    public <T> RequestBuilder callback(RxCallback<T> callback) {
        // The key is the URL plus the query for both methods, so a GET and a POST with the same
        // URL and params share one cache entry.
        final String key = url + "?" + query;
        // Observable.create is lazy: fetch runs only once subscribed, on the io thread chosen
        // below.
        Observable<T> request = Observable.create(emitter -> {
            // A thrown IOException, or the IllegalStateException for a nonzero code, is passed by
            // create to onError, so nothing is cached or emitted.
            String data = fetch();
            // Only successful data reaches the cache, and a later cacheFirst request with the same
            // key reads it.
            if (cacheable) {
                cache.put(key, data);
            }
            // With no type, or with data that is JSON null (a reply with no data key also gives
            // the string null), parse returns null, and the callback hears only onComplete.
            T result = parse(data);
            // RxJava forbids null in onNext, hence the check.
            if (result != null) {
                emitter.onNext(result);
            }
            emitter.onComplete();
        });
        // The kept entry is read now, on the calling thread, not when the network reply arrives.
        String kept = cache.get(key);
        if (cacheFirst && kept != null && type != null) {
            // startWith delivers the kept result before the network one, so the callback's onNext
            // can run twice: once from the cache, once fresh. The kept data is parsed here,
            // eagerly, on the caller's thread.
            request = request.startWith(this.<T>parse(kept));
        }
        // A Fragment's activity hosts the dialog, and a detached fragment gives null; any other
        // requester is cast directly and must itself be a Context.
        Context context = requester instanceof Fragment ? ((Fragment) requester).getActivity() : (Context) requester;
        // The dialog appears before subscription, on the calling thread, and doFinally dismisses
        // it.
        Dialog loading = callback.isShowLoading() ? ProgressDialog.show(context, null, "加载中...") : null;
        // subscribeOn moves fetch to the io pool, and observeOn delivers results and errors on the
        // main thread. bindToLifecycle ends the stream at the requester's matching lifecycle
        // event, for example at onDestroy for a subscription made in onCreate. doOnSubscribe keeps
        // the upstream Disposable so that dispose can cancel the request.
        request.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(requester.<T>bindToLifecycle())
                .doFinally(() -> {
                    // doFinally runs on completion, error or disposal, so an ending by error or by
                    // lifecycle also closes the dialog.
                    if (loading != null) {
                        loading.dismiss();
                    }
                })
                .doOnSubscribe(d -> disposable = d)
                .subscribe(callback);
        // Returns the same builder, which now serves as the handle for cancelling.
        return this;
    }

    /**
     * Gson builds the type that was given, so the caller's T must match it; a mismatch shows up as
     * a ClassCastException where the result is used.
     */
    private <T> T parse(String data) {
        return type == null ? null : new Gson().<T>fromJson(data, type);
    }

    private String fetch() throws IOException {
        boolean post = method == POST;
        HttpURLConnection connection = (HttpURLConnection) new URL(post ? url : url + "?" + query).openConnection();
        if (post) {
            connection.setRequestMethod("POST");
            // setDoOutput must be set before getOutputStream. The body is the same encoded query
            // that a GET would put in the URL.
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            // Closing the stream finishes the body before the reply is read.
            try (OutputStream out = connection.getOutputStream()) {
                out.write(query.getBytes("UTF-8"));
            }
        }
        // getInputStream throws IOException for HTTP status 400 and above, so only other replies
        // are parsed.
        try (Reader in = new InputStreamReader(connection.getInputStream(), "UTF-8")) {
            // A reply that is not a JSON object throws IllegalStateException from getAsJsonObject.
            JsonObject reply = JsonParser.parseReader(in).getAsJsonObject();
            // Code 0 means success. For example, {"code": 3, "msg": "busy"} throws with message
            // busy, which the default callback shows as a toast.
            if (reply.get("code").getAsInt() != 0) {
                throw new IllegalStateException(reply.get("msg").getAsString());
            }
            // data is returned as raw JSON text so it can be cached and later parsed into any
            // type.
            return String.valueOf(reply.get("data"));
        }
    }

    @Override
    public void dispose() {
        // Disposing also triggers doFinally, so the loading dialog closes.
        if (disposable != null) {
            disposable.dispose();
        }
    }

    @Override
    public boolean isDisposed() {
        // False before subscription and while the request is still running.
        return disposable != null && disposable.isDisposed();
    }
}
