/*
 * Stand-in for a Facebook game request (app invite).
 */
package com.facebook.share.model;

public class GameRequestContent {
    private GameRequestContent() {
    }

    public static class Builder {
        public Builder setMessage(String message) {
            return this;
        }

        public GameRequestContent build() {
            return new GameRequestContent();
        }
    }
}
