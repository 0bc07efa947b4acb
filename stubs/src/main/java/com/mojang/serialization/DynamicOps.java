// Stand-in for DFU's DynamicOps: how to build and read a tree format (JSON, ...); reduced to what the codecs here need.
package com.mojang.serialization;

import java.util.List;
import java.util.Map;

public interface DynamicOps<T> {
    T createNumeric(Number n);

    T createString(String s);

    T createBoolean(boolean b);

    T createList(List<T> list);

    T createMap(Map<String, T> map);

    DataResult<Number> getNumberValue(T input);

    DataResult<String> getStringValue(T input);

    DataResult<Boolean> getBooleanValue(T input);

    DataResult<List<T>> getList(T input);

    DataResult<Map<String, T>> getMap(T input);
}
