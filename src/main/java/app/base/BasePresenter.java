/*
 * Sends GET requests to the data server on a new thread per call and posts the outcome back to the
 * main thread through an Answer. Presenters keep their page in view through attachView and call
 * request with a path relative to server_url. The shared JSON envelope decides between onAnswer
 * and onFail.
 */
package app.base;

import android.os.Handler;
import android.os.Looper;

import app.AppContextHolder;
import app.weather.core.util.Logger;

import com.fixture.tremble.detective.R;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Holds the page a presenter reports to, and asks the data server whose address is the
 * server_url setting. Requests run on their own thread and answer on the main thread.
 */
public class BasePresenter<V> {

    public V view;

    public void attachView(V view) {
        this.view = view;
    }

    public interface Answer<T> {
        void onAnswer(T data);

        void onFail(int code, String msg);
    }

    /**
     * Encodes a query value as UTF-8 form text, so "a b&c" becomes "a+b%26c"; null and encoding
     * failure both give "".
     */
    public static String enc(String value) {
        try {
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Asks path (with its query) and parses the answer's data as type. Every answer is
     * {"code":0,"msg":..,"data":..}; any other code, or no answer, goes to onFail.
     */
    public static <T> void request(final String path, final Type type, final Answer<T> answer) {
        final String url = AppContextHolder.getContext().getString(R.string.server_url) + path;
        // Made on the calling thread but bound to the main looper, so the Answer callbacks may
        // touch views.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Stays -1 with the default message when the connection, read or parse throws, so
                // such failures reach onFail(-1, ...).
                int code = -1;
                String msg = "网络连接失败";
                T data = null;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(10000);
                    // An HTTP error status makes getInputStream throw, so it ends in the catch.
                    try (Reader reader = new InputStreamReader(conn.getInputStream(), StandardCharsets.UTF_8)) {
                        JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                        code = json.get("code").getAsInt();
                        msg = json.get("msg").getAsString();
                        if (code == 0) {
                            // data is parsed only for code 0; if that parse throws, code is
                            // already 0 and onAnswer receives null.
                            data = new Gson().fromJson(json.get("data"), type);
                        }
                    }
                } catch (Exception e) {
                    Logger.d("BasePresenter", "request-->" + url + ": " + e);
                }
                final int resultCode = code;
                final String resultMsg = msg;
                final T result = data;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (resultCode == 0) {
                            answer.onAnswer(result);
                        } else {
                            answer.onFail(resultCode, resultMsg);
                        }
                    }
                });
            }
        }).start();
    }
}
