/*
 * Stand-in for the app's server, which this module does not hold: a small HTTP server that answers
 * the keep actions from stubs/keep-data.json and keeps the one user's state in memory while it runs.
 * Start: mvn -q compile exec:java -Dexec.mainClass=com.syridex.stubs.StubServer (port: -Dkeep.port)
 */
package com.syridex.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

public class StubServer implements HttpHandler {
    private final JsonObject data;
    private final JsonArray plans;

    private StubServer(JsonObject data) {
        this.data = data;
        plans = data.getAsJsonArray("plans");
    }

    /** Starts a server on 127.0.0.1 with a fresh copy of the data file. */
    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        try (InputStreamReader in = new InputStreamReader(new FileInputStream("stubs/keep-data.json"), "UTF-8")) {
            server.createContext("/", new StubServer(JsonParser.parseReader(in).getAsJsonObject()));
        }
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        start(Integer.getInteger("keep.port", 8080));
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String query = "POST".equals(exchange.getRequestMethod())
                ? new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A").next()
                : exchange.getRequestURI().getRawQuery();
        Map<String, String> params = new HashMap<>();
        for (String pair : query.split("&")) {
            String[] kv = pair.split("=", 2);
            params.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
        }
        JsonObject reply = new JsonObject();
        try {
            reply.add("data", answer(params));
            reply.addProperty("code", 0);
        } catch (RuntimeException e) {
            reply.addProperty("code", 1);
            reply.addProperty("msg", e.getMessage());
        }
        byte[] body = reply.toString().getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    private synchronized JsonObject answer(Map<String, String> params) {
        JsonObject out = new JsonObject();
        JsonObject plan = null;
        for (JsonElement e : plans) {
            if (e.getAsJsonObject().get("id").getAsString().equals(params.get("plan_id"))) {
                plan = e.getAsJsonObject();
            }
        }
        String action = String.valueOf(params.get("action"));
        if (action.equals("plan_board")) {
            int category = Integer.parseInt(params.get("category_id"));
            int age = Integer.parseInt(params.get("query_age_id"));
            JsonObject recommendation = null;
            JsonArray list = new JsonArray();
            for (JsonElement e : plans) {
                JsonObject o = e.getAsJsonObject();
                if (age != 0 && o.get("age_id").getAsInt() != age
                        || category != 0 && o.get("category_id").getAsInt() != category) continue;
                if (recommendation == null && o.get("status").getAsInt() == 0) recommendation = o;
                else list.add(o);
            }
            out.add("category_list", data.get("categories"));
            out.add("plan_list", list);
            out.add("recommendation", recommendation);
        } else if (action.equals("user_complete_plan")) {
            out.add("plan_list", select(null, 1));
        } else if (plan == null && !action.equals("plan_detail")) {
            throw new IllegalStateException("没有找到这个计划");
        } else if (action.equals("plan_recommend")) {
            JsonArray list = select(plan.get("category_id"), -1);
            list.remove(plan);
            out.add("recommend", list);
        } else if (action.equals("rewards")) {
            int status = plan.get("status").getAsInt();
            if (status != 2) throw new IllegalStateException(status == 1 ? "这个计划的奖励已经领过了" : "还没有通过这个计划");
            JsonObject user = data.getAsJsonObject("user");
            user.addProperty("star", user.get("star").getAsInt() + plan.get("star_reward").getAsInt());
            user.addProperty("diamond", user.get("diamond").getAsInt() + plan.get("diamond_reward").getAsInt());
            plan.addProperty("status", 1);
            out.add("user_star", user.get("star"));
            out.add("user_diamond", user.get("diamond"));
        } else if (action.equals("plan_detail")) {
            if (plan != null) {
                JsonObject detail = new JsonObject();
                detail.add("id", plan.get("id"));
                detail.add("name", plan.get("name"));
                detail.add("island", plan.get("island"));
                out.add("plan_detail", detail);
            }
        } else if (action.equals("receive_plan")) {
            if (plan.get("status").getAsInt() != 0) throw new IllegalStateException("已经领取过这个计划了");
            plan.addProperty("status", 3);
            out.add("plan_id", plan.get("id"));
        } else if (action.equals("change_plan_scene")) {
            plan.addProperty("island", Integer.parseInt(params.get("island")));
        } else {
            throw new IllegalStateException("未知的请求: " + action);
        }
        return out;
    }

    /** Plans of a category (null: any) with a status (-1: any). */
    private JsonArray select(JsonElement category, int status) {
        JsonArray list = new JsonArray();
        for (JsonElement e : plans) {
            JsonObject o = e.getAsJsonObject();
            if ((category == null || category.equals(o.get("category_id")))
                    && (status == -1 || o.get("status").getAsInt() == status)) list.add(o);
        }
        return list;
    }
}
