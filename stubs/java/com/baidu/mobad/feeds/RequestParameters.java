/*
 * Stand-in for the Baidu ad SDK: a feed (H5) ad request. The size asked for is ignored: the
 * placeholder takes the size of its view.
 */
package com.baidu.mobad.feeds;

public class RequestParameters {

    public static class Builder {

        public Builder setWidth(int width) {
            return this;
        }

        public Builder setHeight(int height) {
            return this;
        }

        public RequestParameters build() {
            return new RequestParameters();
        }
    }
}
