/*
 * Wraps the ad templates returned for a request and gives access to the first one.
 */
package com.kwad.sdk.model;

import java.util.ArrayList;

public class AdResultData extends ModelBase {
    public ArrayList<AdTemplate> templates;

    /**
     * Returns null when the list is null or empty; otherwise the entry at index 0.
     */
    public AdTemplate getFirstTemplate() {
        if (this.templates == null || this.templates.size() <= 0) {
            return null;
        }
        return this.templates.get(0);
    }
}
