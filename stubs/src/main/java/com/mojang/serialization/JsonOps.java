// Stand-in for DFU's JsonOps: DynamicOps over gson trees.
package com.mojang.serialization;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class JsonOps implements DynamicOps<JsonElement> {
    public static final JsonOps INSTANCE = new JsonOps();

    @Override public JsonElement createNumeric(Number n) { return new JsonPrimitive(n); }
    @Override public JsonElement createString(String s) { return new JsonPrimitive(s); }
    @Override public JsonElement createBoolean(boolean b) { return new JsonPrimitive(b); }

    @Override
    public JsonElement createList(List<JsonElement> list) {
        JsonArray a = new JsonArray();
        list.forEach(a::add);
        return a;
    }

    @Override
    public JsonElement createMap(Map<String, JsonElement> map) {
        JsonObject o = new JsonObject();
        map.forEach(o::add);
        return o;
    }

    @Override
    public DataResult<Number> getNumberValue(JsonElement e) {
        return e.isJsonPrimitive() && e.getAsJsonPrimitive().isNumber() ? DataResult.success(e.getAsNumber())
                : DataResult.error(() -> "Not a number: " + e);
    }

    @Override
    public DataResult<String> getStringValue(JsonElement e) {
        // Numbers and booleans also read as strings here; DataFixerUpper's JsonOps accepts only
        // JSON strings.
        return e.isJsonPrimitive() ? DataResult.success(e.getAsString()) : DataResult.error(() -> "Not a string: " + e);
    }

    @Override
    public DataResult<Boolean> getBooleanValue(JsonElement e) {
        // Any primitive passes, and gson reads a number such as 1 as false; DataFixerUpper's
        // JsonOps reads nonzero numbers as true.
        return e.isJsonPrimitive() ? DataResult.success(e.getAsBoolean()) : DataResult.error(() -> "Not a boolean: " + e);
    }

    @Override
    public DataResult<List<JsonElement>> getList(JsonElement e) {
        if (!e.isJsonArray()) {
            return DataResult.error(() -> "Not a list: " + e);
        }
        List<JsonElement> l = new ArrayList<>();
        e.getAsJsonArray().forEach(l::add);
        return DataResult.success(l);
    }

    @Override
    public DataResult<Map<String, JsonElement>> getMap(JsonElement e) {
        if (!e.isJsonObject()) {
            return DataResult.error(() -> "Not a map: " + e);
        }
        Map<String, JsonElement> m = new LinkedHashMap<>();
        e.getAsJsonObject().entrySet().forEach(en -> m.put(en.getKey(), en.getValue()));
        return DataResult.success(m);
    }
}
