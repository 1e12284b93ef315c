/*
 * Holds a hyperlink role and an href, with getters and no setters, so values can only be set while
 * building. Jackson deserializes JSON through the nested builder: it calls role and href for
 * matching properties, then build. The package-private constructor means code outside this package
 * must go through builder().
 */
package com.brinotia.polarion.extensions.scell.rest.controller;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonPOJOBuilder;

@JsonDeserialize(builder = LoadHyperLinkRequest.LoadHyperLinkRequestBuilder.class)
public class LoadHyperLinkRequest {

    private HyperlinkRole role;
    private String href;

    LoadHyperLinkRequest(HyperlinkRole role, String href){
        this.role = role;
        this.href = href;
    }

    public static LoadHyperLinkRequestBuilder builder() {
        return new LoadHyperLinkRequestBuilder();
    }

    public HyperlinkRole getRole(){
        return role;
    }

    public String getHref(){
        return href;
    }

    /**
     * An empty withPrefix lets Jackson match JSON property names directly to the methods role and
     * href; a property absent from the JSON leaves that field null.
     */
    @JsonPOJOBuilder(withPrefix = "", buildMethodName = "build")
    public static class LoadHyperLinkRequestBuilder {
        private HyperlinkRole role;
        private String href;

        LoadHyperLinkRequestBuilder() {
        }

        public LoadHyperLinkRequestBuilder role(HyperlinkRole role) {
            this.role = role;
            return this;
        }

        public LoadHyperLinkRequestBuilder href(String href) {
            this.href = href;
            return this;
        }

        /**
         * Copies the builder's current values, so later calls on the same builder do not change
         * instances already built.
         */
        public LoadHyperLinkRequest build() {
            return new LoadHyperLinkRequest(this.role, this.href);
        }

        @Override
        public String toString() {
            return "LoadHyperLinkRequest.LoadHyperLinkRequestBuilder(role=" + this.role + ", href=" + this.href + ")";
        }
    }
}
