/*
 * Base for serializable models, carrying a cache key, extra values, a validity flag and a report
 * flag.
 */
package com.kwad.sdk.model;

import java.io.Serializable;
import java.util.HashMap;

public class ModelBase implements Serializable {
    /**
     * Transient, so it is not serialized and a restored object starts as false.
     */
    public transient boolean reported;
    public String cacheKey = "";
    public HashMap<String, Serializable> extras = new HashMap<>();
    public boolean valid = false;
}
