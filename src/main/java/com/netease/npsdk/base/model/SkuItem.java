package com.netease.npsdk.base.model;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One product of the store, as the game is told of it.
 */
public class SkuItem {

    private final Map<String, String> fields = new LinkedHashMap<>();

    public SkuItem(String itemId, String type, String price, String name, String desc, String currency) {
        fields.put("itemId", itemId);
        fields.put("type", type);
        fields.put("price", price);
        fields.put("name", name);
        fields.put("desc", desc);
        fields.put("currency", currency);
    }

    /**
     * The six fields as a JSON object; a null field is JSON null.
     */
    @Override
    public String toString() {
        return new JSONObject(fields).toString();
    }
}
